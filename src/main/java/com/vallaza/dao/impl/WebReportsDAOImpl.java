package com.vallaza.dao.impl;

import com.vallaza.dao.WebReportsDAO;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Reports of job steps, built from the home repository.
 */
public class WebReportsDAOImpl extends AMHomeDAOImpl implements WebReportsDAO {

	private HashMap<String, String> reportParamMap;

	public void setReportParamMap(HashMap<String, String> reportParamMap) {
		this.reportParamMap = reportParamMap;
	}

	public void generateWebReport(int jobId, int jobStepId, String reportName, OutputStream stream, int userId) {
		throw new UnsupportedOperationException("Job monitoring");
	}
}
