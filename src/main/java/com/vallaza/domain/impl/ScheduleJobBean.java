/*
 * Holds one entry chosen for scheduling: ids, name, description, product, type code, program type,
 * selection order and parameter list. Two derived checks classify the entry by its type code.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A program (type P) or definition (type D) chosen for scheduling, with its order and parameters. */
public class ScheduleJobBean implements Serializable {
	/** The program types a standalone program can have. */
	public static final List<String> PROGRAM_TYPES = Collections.unmodifiableList(Arrays.asList(
			"Mining", "Export", "Import", "Retirement", "Profiling", "Copy Entity", "Smart Partitioning"));

	/**
	 * Defaults to 0 when not set.
	 */
	private int defId;
	/**
	 * A string, unlike the int defId. The two are set separately.
	 */
	private String datedDefnId;
	private String defName;
	private String defDescription;
	private String product;
	private String type;
	/**
	 * Free text here; nothing checks it against PROGRAM_TYPES.
	 */
	private String programType;
	/**
	 * Defaults to 0. Uniqueness and gaps across entries are left to callers.
	 */
	private int selectedOrder;
	/**
	 * Starts as an empty list, so getParams returns a non-null list unless setParams is given
	 * null.
	 */
	private List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();

	public int getDefId() {
		return defId;
	}

	public void setDefId(int defId) {
		this.defId = defId;
	}

	public String getDatedDefnId() {
		return datedDefnId;
	}

	public void setDatedDefnId(String datedDefnId) {
		this.datedDefnId = datedDefnId;
	}

	public String getDefName() {
		return defName;
	}

	public void setDefName(String defName) {
		this.defName = defName;
	}

	public String getDefDescription() {
		return defDescription;
	}

	public void setDefDescription(String defDescription) {
		this.defDescription = defDescription;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProgramType() {
		return programType;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public int getSelectedOrder() {
		return selectedOrder;
	}

	public void setSelectedOrder(int selectedOrder) {
		this.selectedOrder = selectedOrder;
	}

	public List<ProgramParamBean> getParams() {
		return params;
	}

	public void setParams(List<ProgramParamBean> params) {
		this.params = params;
	}

	public boolean isTypeProgram() {
		// A null type, or lowercase "p", gives false. The constant-first equals never throws on
		// null.
		return "P".equals(type);
	}

	public boolean isTypeDefinition() {
		// A type that is neither "P" nor "D", including null, gives false from both checks.
		return "D".equals(type);
	}
}
