package com.vallaza.dao;

import com.vallaza.domain.impl.ProcessBean;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Access to schedules and the jobs made from them.
 */
public interface SchedulerDAO {

	/**
	 * Returns the id of the latest job of the given definition (else of the given program), or null if there is none.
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

	/**
	 * Returns the help page link of the named page, or null.
	 */
	String getHelpRecord(String pageName);

	/**
	 * Returns the name and description of the given program.
	 */
	ProcessBean getProcessDetails(int programId);

	/**
	 * Returns the parameters of a definition (with its values) or of a program (with its defaults).
	 */
	List<ProgramParamBean> getParams(int id, boolean definition);

	/**
	 * Returns the user's completed definitions (or the standalone programs) whose program name is
	 * like the pattern.
	 */
	List<ScheduleJobBean> getSchedulableItems(boolean definitions, String namePattern, int userId);

	/**
	 * Stores a completed definition of the program with the given parameter values; returns its id.
	 */
	int createDefinition(int programId, String name, String description, List<ProgramParamBean> params, int userId);

	/**
	 * Stores a schedule of the given definition ids, in order; returns its id.
	 */
	int createSchedule(List<Integer> defIds, Date startTime, String repeatType, String notificationType, int userId);

	/**
	 * Returns whether the schedule is stored.
	 */
	boolean isJobScheduled(int scheduleId);

	/**
	 * Returns the schedules still to run: SCHEDULE_ID, REPEAT_TYPE, NEXT_RUN_TIME, NOTIFICATION_TYPE, ITEMS.
	 */
	List<Map<String, Object>> getFutureSchedules();

	/**
	 * Ends the schedule so that it makes no further jobs.
	 */
	void terminateSchedule(int scheduleId);

	/**
	 * Returns the schedules whose time has come: SCHEDULE_ID, REPEAT_TYPE, NEXT_RUN_TIME, CREATED_BY.
	 */
	List<Map<String, Object>> getDueSchedules();

	/**
	 * Makes a running job of the schedule, one pending step per item in order, and moves the
	 * schedule to its next run time (null: the schedule is done); returns the job id.
	 */
	int createJob(int scheduleId, int userId, Date nextRunTime);

	/**
	 * Returns the steps of the job in order: JOB_STEP_ID, DEF_ID, PROGRAM_ID, STEP_NAME, STATUS.
	 */
	List<Map<String, Object>> getJobSteps(int jobId);

	/**
	 * Returns the status of the job.
	 */
	String getJobStatus(int jobId);

	/**
	 * Sets a step's status: Running stamps its start, any other its end (only while it runs).
	 */
	void setStepStatus(int jobStepId, String status);

	/**
	 * Adds a line to a step's log.
	 */
	void addStepLog(int jobStepId, String text);

	/**
	 * Ends a running job with the given status.
	 */
	void endJob(int jobId, String status);
}
