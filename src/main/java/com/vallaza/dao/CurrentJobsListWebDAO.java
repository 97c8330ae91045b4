package com.vallaza.dao;

import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepLogBean;
import com.vallaza.domain.impl.JobStepReportsBean;
import com.vallaza.domain.impl.JobStepsBean;
import com.vallaza.domain.impl.LookupBean;

import java.util.List;
import java.util.Map;

/**
 * Access to the jobs shown on the job lists.
 */
public interface CurrentJobsListWebDAO {

	/**
	 * Returns whether the job runs a smart partitioning program.
	 */
	boolean isSmartPartitioningJob(int jobId);

	/**
	 * Runs a job query (columns JOB_ID, JOB_NAME, STATUS, START_TIME, COMPLETION_TIME) with its
	 * arguments and returns the rows from position "from" to position "to" (1-based).
	 */
	List<JobBean> getJobs(String sql, Object[] args, int from, int to);

	/**
	 * Runs a count query with its arguments.
	 */
	int getJobCount(String countSql, Object[] args);

	/**
	 * Returns the job, or null if there is none.
	 */
	JobBean getJob(int jobId);

	/**
	 * Returns the steps of a job in their order.
	 */
	List<JobStepsBean> getJobSteps(int jobId);

	/**
	 * Returns the last noOfLines log lines of a job step in their order (every line when noOfLines &lt;= 0).
	 */
	List<JobStepLogBean> getJobStepLogs(int jobStepId, int noOfLines);

	/**
	 * Returns the reports the step's program has.
	 */
	List<JobStepReportsBean> getJobStepReports(int jobStepId);

	/**
	 * Returns the step's program ("Program") and its parameters' display names and values, in order.
	 */
	Map<String, String> getJobStepParams(int jobStepId);

	/**
	 * Returns the lookups of a type in their display order.
	 */
	List<LookupBean> getLookups(String lookupType);

	/**
	 * Returns the help link of a page, or null.
	 */
	String getHelpRecord(String pageName);
}
