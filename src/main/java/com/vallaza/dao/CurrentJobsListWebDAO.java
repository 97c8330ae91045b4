package com.vallaza.dao;

/**
 * Access to the jobs shown on the job lists.
 */
public interface CurrentJobsListWebDAO {

	/**
	 * Returns whether the job runs a smart partitioning program.
	 */
	boolean isSmartPartitioningJob(int jobId);
}
