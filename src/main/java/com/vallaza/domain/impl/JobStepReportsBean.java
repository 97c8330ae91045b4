package com.vallaza.domain.impl;

import java.io.Serializable;

/** A report a job step produced. */
public class JobStepReportsBean implements Serializable {
	private String reportName;

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
}
