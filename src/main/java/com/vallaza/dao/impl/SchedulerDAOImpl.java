package com.vallaza.dao.impl;

import com.vallaza.dao.SchedulerDAO;

/**
 * Schedules and their jobs in the home repository.
 */
public class SchedulerDAOImpl extends AMHomeDAOImpl implements SchedulerDAO {

	public Integer getJobId(int defId) {
		throw new UnsupportedOperationException("Scheduling");
	}

	public void resumeJob(int jobId, int userId) {
		throw new UnsupportedOperationException("Scheduling");
	}

	public void terminateJob(int jobId, int userId) {
		throw new UnsupportedOperationException("Scheduling");
	}

	public boolean pauseJob(int jobId, int jobStepId, int userId) {
		throw new UnsupportedOperationException("Scheduling");
	}
}
