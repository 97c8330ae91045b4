package com.vallaza.dao;

import com.vallaza.domain.impl.SystemProfileBean;

import java.util.List;
import java.util.Map;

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

	/**
	 * Returns the profile parameters ordered by tab and display order.
	 */
	List<SystemProfileBean> getProfileParameters();

	/**
	 * Stores the parameters' values on behalf of the given user.
	 */
	void updateProfileParameters(List<SystemProfileBean> parameters, int userId);

	/**
	 * Returns the names of the patches applied to the product, in the order applied.
	 */
	List<String> getProductPatches();

	/**
	 * Returns the product's PRODUCT_NAME and PRODUCT_VERSION.
	 */
	Map<String, Object> getProductDetails();
}
