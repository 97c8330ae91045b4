/*
 * Serves the full screen log of a job step. It carries the job and step ids as strings from the
 * request, the log lines shown and the last refresh time, and reads the lines through the DAO of
 * CurrentJobsListCommand.
 */
package com.vallaza.command;

import com.vallaza.domain.impl.JobStepLogBean;

import java.io.Serializable;
import java.util.List;

/**
 * Command of the full screen log of a job step.
 */
public class ViewFullScreenLogCommand implements Serializable {

	private String jobId;
	private String jobStepId;
	private List<JobStepLogBean> jobStepLogBeanLst;
	private String lastRefreshedTime;

	/**
	 * Returns every log line of a job step.
	 */
	public List<JobStepLogBean> getAllJobStepLogs(int jobStepId) {
		// Passing 0 asks for every line, since getJobStepLogs returns all lines when noOfLines is
		// at most 0; the result is returned, not stored in jobStepLogBeanLst.
		return CurrentJobsListCommand.dao().getJobStepLogs(jobStepId, 0);
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobStepId() {
		return jobStepId;
	}

	public void setJobStepId(String jobStepId) {
		this.jobStepId = jobStepId;
	}

	public List<JobStepLogBean> getJobStepLogBeanLst() {
		return jobStepLogBeanLst;
	}

	public void setJobStepLogBeanLst(List<JobStepLogBean> jobStepLogBeanLst) {
		this.jobStepLogBeanLst = jobStepLogBeanLst;
	}

	public String getLastRefreshedTime() {
		return lastRefreshedTime;
	}

	public void setLastRefreshedTime(String lastRefreshedTime) {
		this.lastRefreshedTime = lastRefreshedTime;
	}
}
