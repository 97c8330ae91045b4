package com.vallaza.domain.impl;

import java.io.Serializable;

/** Criteria of the Search Jobs page; dates as typed on the page. */
public class SearchJobsBean implements Serializable {
	private String searchType;
	private String startDate;
	private String endDate;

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
}
