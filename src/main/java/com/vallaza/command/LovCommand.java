package com.vallaza.command;

import com.vallaza.domain.impl.LovBean;

import java.io.Serializable;

/**
 * Command of the list of values popup.
 */
public class LovCommand implements Serializable {

	private LovBean lovBean;
	private String displayFieldId;
	private String returnFieldId;
	private String formName;
	private String parentSubmitType;
	private String filterExpression;
	private String selectedColumnTitle;
	private String errors;

	/**
	 * Loads the definition of the bean's list of values (its query and columns).
	 */
	public void fetchLovDetails(LovBean lovBean) {
		throw new UnsupportedOperationException("Admin tools");
	}

	/**
	 * Runs the list's query with the bean's parameters against the given repository (0 is the
	 * home repository) and fills its columns.
	 */
	public void fetchLov(LovBean lovBean, int repositoryId) {
		throw new UnsupportedOperationException("Admin tools");
	}

	public LovBean getLovBean() {
		return lovBean;
	}

	public void setLovBean(LovBean lovBean) {
		this.lovBean = lovBean;
	}

	public String getDisplayFieldId() {
		return displayFieldId;
	}

	public void setDisplayFieldId(String displayFieldId) {
		this.displayFieldId = displayFieldId;
	}

	public String getReturnFieldId() {
		return returnFieldId;
	}

	public void setReturnFieldId(String returnFieldId) {
		this.returnFieldId = returnFieldId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getParentSubmitType() {
		return parentSubmitType;
	}

	public void setParentSubmitType(String parentSubmitType) {
		this.parentSubmitType = parentSubmitType;
	}

	public String getFilterExpression() {
		return filterExpression;
	}

	public void setFilterExpression(String filterExpression) {
		this.filterExpression = filterExpression;
	}

	public String getSelectedColumnTitle() {
		return selectedColumnTitle;
	}

	public void setSelectedColumnTitle(String selectedColumnTitle) {
		this.selectedColumnTitle = selectedColumnTitle;
	}

	public String getErrors() {
		return errors;
	}

	public void setErrors(String errors) {
		this.errors = errors;
	}
}
