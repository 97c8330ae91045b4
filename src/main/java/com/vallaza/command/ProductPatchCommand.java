package com.vallaza.command;

import java.io.Serializable;
import java.util.List;

/**
 * Command of the product patch page.
 */
public class ProductPatchCommand implements Serializable {

	private List<String> productPacthList;

	/**
	 * Returns the patches applied to the product.
	 */
	public List<String> fetchProductPatchList() {
		throw new UnsupportedOperationException("Admin tools");
	}

	/**
	 * Loads the product's name and version.
	 */
	public void fetchProductDetails() {
		throw new UnsupportedOperationException("Admin tools");
	}

	public List<String> getproductPacthList() {
		return productPacthList;
	}

	public void setproductPacthList(List<String> productPacthList) {
		this.productPacthList = productPacthList;
	}
}
