package com.vallaza.dao;

/**
 * Access to the job rows of the home repository.
 */
public interface JobDAO {

	/**
	 * Sets every job that is still marked as running to the error status (used when the
	 * application stops).
	 */
	void markRunningJobsAsError();
}
