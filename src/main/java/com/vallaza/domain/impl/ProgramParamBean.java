/*
 * Holds one program parameter: its id, name, stored value, display value and default value, each
 * set independently with no logic.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;

/** A parameter of a program scheduled in a job, with its value and display value. */
public class ProgramParamBean implements Serializable {
	private int programParamId;
	private String paramName;
	/**
	 * The stored value and the display value are separate fields. Setting one does not update the
	 * other.
	 */
	private String paramValue;
	private String paramDisplayValue;
	/**
	 * Nothing here applies the default when paramValue is null; callers must do so themselves.
	 */
	private String defaultValue;

	public int getProgramParamId() {
		return programParamId;
	}

	public void setProgramParamId(int programParamId) {
		this.programParamId = programParamId;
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

	public String getParamDisplayValue() {
		return paramDisplayValue;
	}

	public void setParamDisplayValue(String paramDisplayValue) {
		this.paramDisplayValue = paramDisplayValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
