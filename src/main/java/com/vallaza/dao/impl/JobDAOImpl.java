/*
 * Sets every job step and every job still in 'Running' status to 'Error' with the current time as
 * its completion time, updating the steps first and then the jobs.
 */
package com.vallaza.dao.impl;

import com.vallaza.dao.JobDAO;

/**
 * Job rows of the home repository.
 */
public class JobDAOImpl extends AMHomeDAOImpl implements JobDAO {

	public void markRunningJobsAsError() {
		getAmJdbcTemplate().update("UPDATE AM_JOB_STEPS SET STATUS = 'Error', COMPLETION_TIME = CURRENT_TIMESTAMP WHERE STATUS = 'Running'");
		getAmJdbcTemplate().update("UPDATE AM_JOBS SET STATUS = 'Error', COMPLETION_TIME = CURRENT_TIMESTAMP WHERE STATUS = 'Running'");
	}
}
