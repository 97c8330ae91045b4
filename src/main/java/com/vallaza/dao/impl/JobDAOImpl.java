package com.vallaza.dao.impl;

import com.vallaza.dao.JobDAO;

/**
 * Job rows of the home repository.
 */
public class JobDAOImpl extends AMHomeDAOImpl implements JobDAO {

	public void markRunningJobsAsError() {
		throw new UnsupportedOperationException("Scheduling");
	}
}
