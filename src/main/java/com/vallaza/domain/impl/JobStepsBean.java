/*
 * Holds one job step's state and carries no logic: id, program name, status, start and completion
 * times as both Date and preformatted string, elapsed time and log line count as strings, and
 * lists of log lines and report names. WebReportsDAOImpl finds a step by comparing getJobStepId
 * with the requested id.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** A step of a job with its times, log lines and reports. */
public class JobStepsBean implements Serializable {
	/**
	 * Defaults to 0 when not set, which a lookup could match if 0 is ever requested.
	 */
	private int jobStepId;
	private String programName;
	private String status;
	private Date startDate;
	private Date completionDate;
	private String startDateString;
	private String completionDateString;
	/**
	 * Held as text; it is not computed from the two dates here.
	 */
	private String elapsedTimeString;
	/**
	 * A string, so it is not checked as a number by this class.
	 */
	private String noOfLogLines;
	/**
	 * Despite the singular name, this holds a list of log lines. Null until set.
	 */
	private List<JobStepLogBean> jobStepLogBean;
	/**
	 * Also a list, one bean per report. Null until set.
	 */
	private List<JobStepReportsBean> jobStepReportsBean;

	public int getJobStepId() {
		return jobStepId;
	}

	public void setJobStepId(int jobStepId) {
		this.jobStepId = jobStepId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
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

	public String getElapsedTimeString() {
		return elapsedTimeString;
	}

	public void setElapsedTimeString(String elapsedTimeString) {
		this.elapsedTimeString = elapsedTimeString;
	}

	public String getNoOfLogLines() {
		return noOfLogLines;
	}

	public void setNoOfLogLines(String noOfLogLines) {
		this.noOfLogLines = noOfLogLines;
	}

	public List<JobStepLogBean> getJobStepLogBean() {
		return jobStepLogBean;
	}

	public void setJobStepLogBean(List<JobStepLogBean> jobStepLogBean) {
		this.jobStepLogBean = jobStepLogBean;
	}

	public List<JobStepReportsBean> getJobStepReportsBean() {
		return jobStepReportsBean;
	}

	public void setJobStepReportsBean(List<JobStepReportsBean> jobStepReportsBean) {
		this.jobStepReportsBean = jobStepReportsBean;
	}
}
