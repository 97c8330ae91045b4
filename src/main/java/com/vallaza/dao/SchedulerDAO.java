package com.vallaza.dao;

/**
 * Access to schedules and the jobs made from them.
 */
public interface SchedulerDAO {

	/**
	 * Returns the id of the latest job made for the given definition, or null if there is none.
	 */
	Integer getJobId(int defId);

	/**
	 * Resumes a paused or errored job on behalf of the given user.
	 */
	void resumeJob(int jobId, int userId);

	/**
	 * Terminates a job on behalf of the given user.
	 */
	void terminateJob(int jobId, int userId);

	/**
	 * Pauses a running job at the given step on behalf of the given user; returns whether the job
	 * was paused.
	 */
	boolean pauseJob(int jobId, int jobStepId, int userId);
}
