package com.vallaza.dao.impl;

import com.vallaza.dao.UserRolesReportDAO;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Report of a user's roles, built from the home repository.
 */
public class UserRolesReportDAOImpl extends AMHomeDAOImpl implements UserRolesReportDAO {

	private HashMap<String, String> reportParamMap;

	public void setReportParamMap(HashMap<String, String> reportParamMap) {
		this.reportParamMap = reportParamMap;
	}

	public void generateUserRolesReport(int userId, String reportName, OutputStream stream) {
		throw new UnsupportedOperationException("Users");
	}
}
