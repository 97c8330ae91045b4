package com.vallaza.dao;

/**
 * Access to menus and their help records.
 */
public interface MenuDAO {

	/**
	 * Returns the help page link of the named page.
	 */
	String getHelpRecord(String pageName);
}
