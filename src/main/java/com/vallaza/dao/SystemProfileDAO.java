package com.vallaza.dao;

/**
 * Access to the system profile settings.
 */
public interface SystemProfileDAO {

	/**
	 * Returns 1 when external storage is enabled for the product platforms, else 0.
	 */
	int getProductPlatform();

	/**
	 * Enables external storage for the product platforms.
	 */
	void updateProductPlatforms();

	/**
	 * Returns the help page link of the named page.
	 */
	String getHelpRecord(String pageName);
}
