package com.vallaza.dao;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Builds the report of a user's roles.
 */
public interface UserRolesReportDAO {

	/**
	 * Sets the paths (webContextPath, pathDelimiter, amLogo, reportPath) the report uses.
	 */
	void setReportParamMap(HashMap<String, String> reportParamMap);

	/**
	 * Writes the roles report of the given user to the stream as a PDF.
	 */
	void generateUserRolesReport(int userId, String reportName, OutputStream stream);
}
