/*
 * Holds one job's state and carries no logic. It keeps status, start and completion times both as
 * Date values and as preformatted strings, a refresh time kept only as a string, parameter maps,
 * the list of steps, and three boolean flags. Each Date and its string are set separately and are
 * not derived from each other.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** A job with its status, times, parameters and steps. */
public class JobBean implements Serializable {
	/**
	 * The id defaults to 0 when not set.
	 */
	private int jobId;
	private String jobName;
	private String status;
	private Date startDate;
	private Date completionDate;
	private String startDateString;
	private String completionDateString;
	/**
	 * Stored as text only; no Date is kept alongside it.
	 */
	private String lastRefreshedDate;
	/**
	 * Each list element is its own name-to-value map. Null until set.
	 */
	private List<Map<String, String>> programParamMapList;
	/**
	 * Null until set. The jobStepsAdded flag is held separately and is not updated by setSteps.
	 */
	private List<JobStepsBean> steps;
	private boolean jobStepsAdded;
	private boolean partitionJob;
	/**
	 * The getter is named getIsTerminateAllowed, so JavaBeans tools see a property called
	 * "isTerminateAllowed" rather than "terminateAllowed".
	 */
	private boolean isTerminateAllowed;

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Date completionDate) {
		this.completionDate = completionDate;
	}

	public String getStartDateString() {
		return startDateString;
	}

	public void setStartDateString(String startDateString) {
		this.startDateString = startDateString;
	}

	public String getCompletionDateString() {
		return completionDateString;
	}

	public void setCompletionDateString(String completionDateString) {
		this.completionDateString = completionDateString;
	}

	public String getLastRefreshedDate() {
		return lastRefreshedDate;
	}

	public void setLastRefreshedDate(String lastRefreshedDate) {
		this.lastRefreshedDate = lastRefreshedDate;
	}

	public List<Map<String, String>> getProgramParamMapList() {
		return programParamMapList;
	}

	public void setProgramParamMapList(List<Map<String, String>> programParamMapList) {
		this.programParamMapList = programParamMapList;
	}

	public List<JobStepsBean> getSteps() {
		return steps;
	}

	public void setSteps(List<JobStepsBean> steps) {
		this.steps = steps;
	}

	public boolean isJobStepsAdded() {
		return jobStepsAdded;
	}

	public void setJobStepsAdded(boolean jobStepsAdded) {
		this.jobStepsAdded = jobStepsAdded;
	}

	public boolean isPartitionJob() {
		return partitionJob;
	}

	public void setPartitionJob(boolean partitionJob) {
		this.partitionJob = partitionJob;
	}

	public boolean getIsTerminateAllowed() {
		return isTerminateAllowed;
	}

	public void setIsTerminateAllowed(boolean isTerminateAllowed) {
		this.isTerminateAllowed = isTerminateAllowed;
	}
}
