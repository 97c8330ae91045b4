package com.vallaza.domain.impl;

import java.io.Serializable;

/** A lookup option (its code), such as a log line count or a number of jobs to show. */
public class LookupBean implements Serializable {
	private String reportTypeCode;

	public String getReportTypeCode() {
		return reportTypeCode;
	}

	public void setReportTypeCode(String reportTypeCode) {
		this.reportTypeCode = reportTypeCode;
	}
}
