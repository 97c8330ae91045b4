/*
 * Builds a fresh ProductPatchCommand on each form load, filling its patch list and then its
 * product details before returning it.
 */
package com.vallaza.web;

import com.vallaza.command.ProductPatchCommand;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class ProductPatchController extends SimpleFormController{
	
	public Object formBackingObject(HttpServletRequest request)throws Exception {
		ProductPatchCommand productPatchCommand = new ProductPatchCommand();
		productPatchCommand.setProductPatchList(productPatchCommand.fetchProductPatchList());
		productPatchCommand.fetchProductDetails();
		return productPatchCommand;
	}

}
