/*
 * Holds a list of values: its id, the logged-in user id, the product family version id, parameters
 * kept both as an ordered list and as a name-keyed map, display and return column definitions, and
 * rows as name-to-value maps. Each part is set separately, and no code here keeps the parameter
 * list and map, or the columns and rows, consistent.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A list of values: its id, parameters, columns and filtered rows. */
public class LovBean implements Serializable {
	/**
	 * The int ids default to 0 when not set.
	 */
	private int lovId;
	private int loginUserId;
	private int productFamilyVersionId;
	/**
	 * The list and the map below are independent; setting one does not fill the other.
	 */
	private List<String> lovParams;
	private Map<String, Object> lovParamsMap;
	/**
	 * Display columns and return columns are separate lists of the same type and may differ.
	 */
	private List<LovColumnBean> displayColumns;
	private List<LovColumnBean> returnColumns;
	/**
	 * Each row is a HashMap from a key to a cell value. Null until set.
	 */
	private List<HashMap<String, Object>> rows;

	public int getLovId() {
		return lovId;
	}

	public void setLovId(int lovId) {
		this.lovId = lovId;
	}

	public int getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(int loginUserId) {
		this.loginUserId = loginUserId;
	}

	public int getProductFamilyVersionId() {
		return productFamilyVersionId;
	}

	public void setProductFamilyVersionId(int productFamilyVersionId) {
		this.productFamilyVersionId = productFamilyVersionId;
	}

	public List<String> getLovParams() {
		return lovParams;
	}

	public void setLovParams(List<String> lovParams) {
		this.lovParams = lovParams;
	}

	public Map<String, Object> getLovParamsMap() {
		return lovParamsMap;
	}

	public void setLovParamsMap(Map<String, Object> lovParamsMap) {
		this.lovParamsMap = lovParamsMap;
	}

	public List<LovColumnBean> getDisplayColumns() {
		return displayColumns;
	}

	public void setDisplayColumns(List<LovColumnBean> displayColumns) {
		this.displayColumns = displayColumns;
	}

	public List<LovColumnBean> getReturnColumns() {
		return returnColumns;
	}

	public void setReturnColumns(List<LovColumnBean> returnColumns) {
		this.returnColumns = returnColumns;
	}

	public List<HashMap<String, Object>> getRows() {
		return rows;
	}

	public void setRows(List<HashMap<String, Object>> rows) {
		this.rows = rows;
	}
}
