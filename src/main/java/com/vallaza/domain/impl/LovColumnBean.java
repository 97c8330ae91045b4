package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.List;

/** A column of a list of values with its values and the values left by a filter. */
public class LovColumnBean implements Serializable {
	private String columnName;
	private String columnTitle;
	private List<Object> values;
	private List<Object> filterValues;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnTitle() {
		return columnTitle;
	}

	public void setColumnTitle(String columnTitle) {
		this.columnTitle = columnTitle;
	}

	public List<Object> getValues() {
		return values;
	}

	public void setValues(List<Object> values) {
		this.values = values;
	}

	public List<Object> getFilterValues() {
		return filterValues;
	}

	public void setFilterValues(List<Object> filterValues) {
		this.filterValues = filterValues;
	}
}
