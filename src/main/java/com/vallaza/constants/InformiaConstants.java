package com.vallaza.constants;

/**
 * Constants shared by the job pages.
 */
public interface InformiaConstants {
}
