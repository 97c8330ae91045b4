/*
 * Holds the Search Jobs criteria as five plain string properties, each read and written through a
 * getter and setter with no checks, so nothing here parses or validates the dates, status or job
 * id.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;

/** Criteria of the Search Jobs page; dates as typed on the page. */
public class SearchJobsBean implements Serializable {
	private String searchType;
	/**
	 * Start and end stay strings in the page's format; no parsing, and no check that start comes
	 * before end, happens in this class.
	 */
	private String startDate;
	private String endDate;
	private String status;
	private String jobId;

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
}
