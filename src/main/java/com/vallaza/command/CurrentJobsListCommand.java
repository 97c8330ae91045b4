package com.vallaza.command;

import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepLogBean;
import com.vallaza.domain.impl.JobStepReportsBean;
import com.vallaza.domain.impl.JobStepsBean;
import com.vallaza.domain.impl.LookupBean;
import com.vallaza.domain.impl.SearchJobsBean;
import com.vallaza.domain.impl.UserRoleBean;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command of the current jobs list and search jobs pages.
 */
public class CurrentJobsListCommand implements Serializable {

	private List<JobBean> lstCurrentJobs;
	private List<LookupBean> lstAMLookUpsForViewLogBean;
	private List<LookupBean> lstAMLookUpsFornoOfJobs;
	private List<UserRoleBean> userRoleBean;
	private SearchJobsBean searchjobBean;
	private String submitType;
	private String status;
	private String reportName;
	private String noOfLines;
	private String jobCount;
	private String strJobIds;
	private String selectedNoofJobs;
	private String noOfJobsFrom;
	private String noOfJobsTo;
	private int intPageNoToDisplay;
	private int intTotalNoOfPages;
	private String pagenationType;
	private String selectedJobIdForStatusChange;
	private String selectedJobIdForReport;
	private String selectedJobStepIdForReport;
	private String selectedJobIdForSteps;
	private String jobStrForExpand;
	private String jobStepStrForExpand;
	private String jobStepLogStrToSet;
	private String timePeriodForAutoRfrsh;

	/**
	 * Returns the jobs from position "from" to position "to" (1-based) of the current jobs list.
	 */
	public List<JobBean> getCurrentJobs(int from, int to) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the jobs from position "from" to position "to" of a search built by one of the
	 * buildQuery methods, with its time bounds.
	 */
	public List<JobBean> getCurrentJobs(int from, int to, String searchSql, Timestamp startDateEndTime,
			Timestamp startDateStartTime, Timestamp endDateEndTime, Timestamp endDateStartTime,
			Timestamp yesterdayEndTime, Timestamp yesterdayStartTime) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the number of jobs in the current jobs list.
	 */
	public int getTotalNoOfJobs() {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the number of jobs a search built by one of the buildQuery methods finds.
	 */
	public int getTotalNoOfJobs(String countSql, Timestamp startDateEndTime,
			Timestamp startDateStartTime, Timestamp endDateEndTime, Timestamp endDateStartTime,
			Timestamp yesterdayEndTime, Timestamp yesterdayStartTime) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the steps of a job.
	 */
	public List<JobStepsBean> getCurrentJobSteps(int jobId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the log of a job step (default number of lines).
	 */
	public List<JobStepLogBean> getCurrentJobStepLogs(int jobStepId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the last given number of log lines of a job step.
	 */
	public List<JobStepLogBean> getCurrentJobStepLogs(int jobStepId, int noOfLines) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the number of log lines chosen for the step in the page's step/lines string, or -1
	 * when the string does not name the step.
	 */
	public int setSelectedNoOfLogLines(int jobStepId, String jobStepLogLines) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the reports of a job step.
	 */
	public List<JobStepReportsBean> getJobStepReports(int jobStepId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns, per step of the job, the program and its parameters with their display values.
	 */
	public List<Map<String, String>> getCurrentJobProgramMap(int jobId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the lookups of the given type (e.g. "viewLog", "noOfJobsToShow").
	 */
	public List<LookupBean> getAMLookups(String lookupType) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getHelpRecord(String pageName) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Builds the search of the search form's criteria: "sqlMain", "sqlCount" and the time bounds
	 * the SQL takes as parameters.
	 */
	public HashMap<String, Object> buildQueryForButtonSearch(SearchJobsBean searchJobsBean) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Builds the search of the user's previous paused and errored jobs.
	 */
	public HashMap<String, Object> buildQueryForPreviousPandEJobs(SearchJobsBean searchJobsBean, int userId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Builds the search of yesterday's jobs.
	 */
	public HashMap<String, Object> buildQueryForAllYestrDayJobs(SearchJobsBean searchJobsBean, int userId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Builds the search of errored jobs.
	 */
	public HashMap<String, Object> buildQueryForAllErrored(SearchJobsBean searchJobsBean, int userId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Builds the search of paused jobs.
	 */
	public HashMap<String, Object> buildQueryForAllPaused(SearchJobsBean searchJobsBean, int userId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	public List<JobBean> getLstCurrentJobs() {
		return lstCurrentJobs;
	}

	public void setLstCurrentJobs(List<JobBean> lstCurrentJobs) {
		this.lstCurrentJobs = lstCurrentJobs;
	}

	public List<LookupBean> getLstAMLookUpsForViewLogBean() {
		return lstAMLookUpsForViewLogBean;
	}

	public void setLstAMLookUpsForViewLogBean(List<LookupBean> lstAMLookUpsForViewLogBean) {
		this.lstAMLookUpsForViewLogBean = lstAMLookUpsForViewLogBean;
	}

	public List<LookupBean> getLstAMLookUpsFornoOfJobs() {
		return lstAMLookUpsFornoOfJobs;
	}

	public void setLstAMLookUpsFornoOfJobs(List<LookupBean> lstAMLookUpsFornoOfJobs) {
		this.lstAMLookUpsFornoOfJobs = lstAMLookUpsFornoOfJobs;
	}

	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}

	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}

	public SearchJobsBean getSearchjobBean() {
		return searchjobBean;
	}

	public void setSearchjobBean(SearchJobsBean searchjobBean) {
		this.searchjobBean = searchjobBean;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getNoOfLines() {
		return noOfLines;
	}

	public void setNoOfLines(String noOfLines) {
		this.noOfLines = noOfLines;
	}

	public String getJobCount() {
		return jobCount;
	}

	public void setJobCount(String jobCount) {
		this.jobCount = jobCount;
	}

	public String getStrJobIds() {
		return strJobIds;
	}

	public void setStrJobIds(String strJobIds) {
		this.strJobIds = strJobIds;
	}

	public String getSelectedNoofJobs() {
		return selectedNoofJobs;
	}

	public void setSelectedNoofJobs(String selectedNoofJobs) {
		this.selectedNoofJobs = selectedNoofJobs;
	}

	public String getNoOfJobsFrom() {
		return noOfJobsFrom;
	}

	public void setNoOfJobsFrom(String noOfJobsFrom) {
		this.noOfJobsFrom = noOfJobsFrom;
	}

	public String getNoOfJobsTo() {
		return noOfJobsTo;
	}

	public void setNoOfJobsTo(String noOfJobsTo) {
		this.noOfJobsTo = noOfJobsTo;
	}

	public int getIntPageNoToDisplay() {
		return intPageNoToDisplay;
	}

	public void setIntPageNoToDisplay(int intPageNoToDisplay) {
		this.intPageNoToDisplay = intPageNoToDisplay;
	}

	public int getIntTotalNoOfPages() {
		return intTotalNoOfPages;
	}

	public void setIntTotalNoOfPages(int intTotalNoOfPages) {
		this.intTotalNoOfPages = intTotalNoOfPages;
	}

	public String getPagenationType() {
		return pagenationType;
	}

	public void setPagenationType(String pagenationType) {
		this.pagenationType = pagenationType;
	}

	public String getSelectedJobIdForStatusChange() {
		return selectedJobIdForStatusChange;
	}

	public void setSelectedJobIdForStatusChange(String selectedJobIdForStatusChange) {
		this.selectedJobIdForStatusChange = selectedJobIdForStatusChange;
	}

	public String getSelectedJobIdForReport() {
		return selectedJobIdForReport;
	}

	public void setSelectedJobIdForReport(String selectedJobIdForReport) {
		this.selectedJobIdForReport = selectedJobIdForReport;
	}

	public String getSelectedJobStepIdForReport() {
		return selectedJobStepIdForReport;
	}

	public void setSelectedJobStepIdForReport(String selectedJobStepIdForReport) {
		this.selectedJobStepIdForReport = selectedJobStepIdForReport;
	}

	public String getSelectedJobIdForSteps() {
		return selectedJobIdForSteps;
	}

	public void setSelectedJobIdForSteps(String selectedJobIdForSteps) {
		this.selectedJobIdForSteps = selectedJobIdForSteps;
	}

	public String getJobStrForExpand() {
		return jobStrForExpand;
	}

	public void setJobStrForExpand(String jobStrForExpand) {
		this.jobStrForExpand = jobStrForExpand;
	}

	public String getJobStepStrForExpand() {
		return jobStepStrForExpand;
	}

	public void setJobStepStrForExpand(String jobStepStrForExpand) {
		this.jobStepStrForExpand = jobStepStrForExpand;
	}

	public String getJobStepLogStrToSet() {
		return jobStepLogStrToSet;
	}

	public void setJobStepLogStrToSet(String jobStepLogStrToSet) {
		this.jobStepLogStrToSet = jobStepLogStrToSet;
	}

	public String getTimePeriodForAutoRfrsh() {
		return timePeriodForAutoRfrsh;
	}

	public void setTimePeriodForAutoRfrsh(String timePeriodForAutoRfrsh) {
		this.timePeriodForAutoRfrsh = timePeriodForAutoRfrsh;
	}
}
