/*
 * Holds one attribute of a repository, storage or user: id, name, value, default value, display
 * element, map id, and flags for a changed password and a required attribute, plus the choices
 * list. It carries no logic, and each setter stores its argument as given.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.List;

/** An attribute of a repository, storage or user with its value and display element. */
public class RepositoryAttributeBean implements Serializable {
	private int attributeId;
	private String attributeName;
	private String attributeValue;
	/**
	 * The lowercase "v" carries into the accessors getDefaultvalue and setDefaultvalue, so the
	 * bean property is named "defaultvalue".
	 */
	private String defaultvalue;
	/**
	 * A string; this class does not limit it to any set of values.
	 */
	private String attributeDisplayElement;
	private int repMapId;
	/**
	 * Defaults to false. Only setPasswordChanged changes it, and setAttributeValue does not touch
	 * it.
	 */
	private boolean passwordChanged;
	/** Shown on the repository definition page: a required attribute and the choices of a LIST. */
	private boolean required;
	/**
	 * Null until set.
	 */
	private List<String> listValues;

	public int getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	public String getAttributeDisplayElement() {
		return attributeDisplayElement;
	}

	public void setAttributeDisplayElement(String attributeDisplayElement) {
		this.attributeDisplayElement = attributeDisplayElement;
	}

	public int getRepMapId() {
		return repMapId;
	}

	public void setRepMapId(int repMapId) {
		this.repMapId = repMapId;
	}

	public boolean isPasswordChanged() {
		return passwordChanged;
	}

	public void setPasswordChanged(boolean passwordChanged) {
		this.passwordChanged = passwordChanged;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public List<String> getListValues() {
		return listValues;
	}

	public void setListValues(List<String> listValues) {
		this.listValues = listValues;
	}
}
