package com.vallaza.dao.impl;

import com.vallaza.dao.CurrentJobsListWebDAO;

/**
 * Jobs of the job lists in the home repository.
 */
public class CurrentJobsListWebDAOImpl extends AMHomeDAOImpl implements CurrentJobsListWebDAO {

	public boolean isSmartPartitioningJob(int jobId) {
		throw new UnsupportedOperationException("Job monitoring");
	}
}
