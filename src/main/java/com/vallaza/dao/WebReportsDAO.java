package com.vallaza.dao;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Builds the reports of job steps.
 */
public interface WebReportsDAO {

	/**
	 * Sets the paths (webContextPath, pathDelimiter, amLogo, reportPath) the reports use.
	 */
	void setReportParamMap(HashMap<String, String> reportParamMap);

	/**
	 * Writes the named report of a job step to the stream.
	 */
	void generateWebReport(int jobId, int jobStepId, String reportName, OutputStream stream, int userId);
}
