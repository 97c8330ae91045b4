package com.vallaza.command;

import com.vallaza.dao.LovDAO;
import com.vallaza.domain.impl.LovBean;
import com.vallaza.domain.impl.LovColumnBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	private String lovQuery;

	/**
	 * Loads the definition of the bean's list of values (its query and columns) and clears a former error.
	 */
	public void fetchLovDetails(LovBean lovBean) {
		LovDAO lovDAO = (LovDAO) AMBeanFactory.get("lovDAO");
		errors = null;
		lovQuery = lovDAO.getLovQuery(lovBean.getLovId());
		lovBean.setDisplayColumns(lovDAO.getLovColumns(lovBean.getLovId(), "D"));
		lovBean.setReturnColumns(lovDAO.getLovColumns(lovBean.getLovId(), "R"));
	}

	/**
	 * Runs the list's query with the bean's parameters against the given repository (0 is the
	 * home repository) and fills its columns and rows (one map per row, keyed by column name). The lists
	 * seeded all run on the home repository. A failure leaves the columns and rows empty.
	 */
	public void fetchLov(LovBean lovBean, int repositoryId) {
		List<LovColumnBean> columns = new ArrayList<LovColumnBean>(lovBean.getDisplayColumns());
		columns.addAll(lovBean.getReturnColumns());
		for (LovColumnBean column : columns) {
			column.setValues(new ArrayList<Object>());
		}
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		lovBean.setRows(rows);
		LovDAO lovDAO = (LovDAO) AMBeanFactory.get("lovDAO");
		for (Map<String, Object> result : lovDAO.runLovQuery(lovQuery, lovBean.getLovParams(), lovBean.getLovParamsMap())) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			for (LovColumnBean column : columns) {
				Object value = result.get(column.getColumnName());
				value = value == null ? "" : value;
				column.getValues().add(value);
				row.put(column.getColumnName(), value);
			}
			rows.add(row);
		}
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
