package com.vallaza.dao;

/**
 * Access to the lists of values offered by lookup popups.
 */
public interface LovDAO {
}
