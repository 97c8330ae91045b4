/*
 * Reads the product's patches, name and version for the product patch page through the system
 * profile DAO, which it looks up afresh from the bean factory on each call.
 */
package com.vallaza.command;

import com.vallaza.dao.SystemProfileDAO;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Command of the product patch page.
 */
public class ProductPatchCommand implements Serializable {

	private List<String> productPatchList;
	private String productName;
	private String productVersion;

	/**
	 * Returns the patches applied to the product.
	 */
	public List<String> fetchProductPatchList() {
		// Returns the DAO's list as it comes; productPatchList is not filled here, so a caller
		// sets it if the page needs it.
		return getSystemProfileDAO().getProductPatches();
	}

	/**
	 * Loads the product's name and version.
	 */
	public void fetchProductDetails() {
		// Read by the keys PRODUCT_NAME and PRODUCT_VERSION; a missing key leaves the field null.
		Map<String, Object> details = getSystemProfileDAO().getProductDetails();
		productName = (String) details.get("PRODUCT_NAME");
		productVersion = (String) details.get("PRODUCT_VERSION");
	}

	private SystemProfileDAO getSystemProfileDAO() {
		return (SystemProfileDAO) AMBeanFactory.get("systemProfileDAO");
	}

	public List<String> getProductPatchList() {
		return productPatchList;
	}

	public void setProductPatchList(List<String> productPatchList) {
		this.productPatchList = productPatchList;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}
}
