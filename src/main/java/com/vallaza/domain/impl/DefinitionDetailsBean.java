package com.vallaza.domain.impl;

/** Details of a definition offered for scheduling. */
public class DefinitionDetailsBean {
}
