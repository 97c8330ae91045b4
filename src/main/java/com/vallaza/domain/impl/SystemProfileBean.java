/*
 * Carries one system profile parameter as four strings: the name that identifies it, its value,
 * the tab it is grouped under and the name to show for it, each read and written through a plain
 * getter and setter with no checks.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;

/** A system profile parameter and its value. */
public class SystemProfileBean implements Serializable {
	/**
	 * This is the parameter's key; the display name is kept separately.
	 */
	private String paramName;
	private String paramValue;
	private String tabName;
	private String paramDisplayName;

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getParamDisplayName() {
		return paramDisplayName;
	}

	public void setParamDisplayName(String paramDisplayName) {
		this.paramDisplayName = paramDisplayName;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
