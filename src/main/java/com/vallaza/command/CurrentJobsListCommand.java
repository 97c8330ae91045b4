package com.vallaza.command;

import com.vallaza.dao.CurrentJobsListWebDAO;
import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepLogBean;
import com.vallaza.domain.impl.JobStepReportsBean;
import com.vallaza.domain.impl.JobStepsBean;
import com.vallaza.domain.impl.LookupBean;
import com.vallaza.domain.impl.SearchJobsBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command of the current jobs list and search jobs pages.
 */
public class CurrentJobsListCommand implements Serializable {

	private static final String JOBS = "SELECT JOB_ID, JOB_NAME, STATUS, START_TIME, COMPLETION_TIME FROM AM_JOBS";
	private static final String COUNT = "SELECT COUNT(*) FROM AM_JOBS";
	private static final String NEWEST_FIRST = " ORDER BY JOB_ID DESC";
	/** The statuses a search may pick; only these words go into the search SQL. */
	private static final String[] STATUSES = { "Running", "Completed", "Error", "Terminated", "Paused" };
	private static final int DEFAULT_LOG_LINES = 10;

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
		return dao().getJobs(JOBS + NEWEST_FIRST, null, from, to);
	}

	/**
	 * Returns the jobs from position "from" to position "to" of a search built by one of the
	 * buildQuery methods, with its time bounds.
	 */
	public List<JobBean> getCurrentJobs(int from, int to, String searchSql, Timestamp startDateEndTime,
			Timestamp startDateStartTime, Timestamp endDateEndTime, Timestamp endDateStartTime,
			Timestamp yesterdayEndTime, Timestamp yesterdayStartTime) {
		return dao().getJobs(searchSql, args(startDateEndTime, startDateStartTime, endDateEndTime, endDateStartTime,
				yesterdayEndTime, yesterdayStartTime), from, to);
	}

	/**
	 * Returns the number of jobs in the current jobs list.
	 */
	public int getTotalNoOfJobs() {
		return dao().getJobCount(COUNT, null);
	}

	/**
	 * Returns the number of jobs a search built by one of the buildQuery methods finds.
	 */
	public int getTotalNoOfJobs(String countSql, Timestamp startDateEndTime,
			Timestamp startDateStartTime, Timestamp endDateEndTime, Timestamp endDateStartTime,
			Timestamp yesterdayEndTime, Timestamp yesterdayStartTime) {
		return dao().getJobCount(countSql, args(startDateEndTime, startDateStartTime, endDateEndTime, endDateStartTime,
				yesterdayEndTime, yesterdayStartTime));
	}

	/**
	 * Returns the steps of a job.
	 */
	public List<JobStepsBean> getCurrentJobSteps(int jobId) {
		return dao().getJobSteps(jobId);
	}

	/**
	 * Returns the log of a job step (default number of lines).
	 */
	public List<JobStepLogBean> getCurrentJobStepLogs(int jobStepId) {
		List<LookupBean> counts = getAMLookups("viewLog");
		int lines = DEFAULT_LOG_LINES;
		if (!counts.isEmpty()) {
			lines = Integer.parseInt(counts.get(0).getReportTypeCode().trim());
		}
		return dao().getJobStepLogs(jobStepId, lines);
	}

	/**
	 * Returns the last given number of log lines of a job step.
	 */
	public List<JobStepLogBean> getCurrentJobStepLogs(int jobStepId, int noOfLines) {
		return dao().getJobStepLogs(jobStepId, noOfLines);
	}

	/**
	 * Returns the number of log lines chosen for the step in the page's step/lines string
	 * ("stepId:lines" pairs separated by commas, the step's last pair counting), or -1 when the
	 * string does not name the step.
	 */
	public int getSelectedNoOfLogLines(int jobStepId, String jobStepLogLines) {
		int lines = -1;
		for (String pair : jobStepLogLines.split(",")) {
			String[] stepAndLines = pair.split(":");
			if (stepAndLines.length == 2 && stepAndLines[0].trim().equals(String.valueOf(jobStepId))) {
				try {
					lines = Integer.parseInt(stepAndLines[1].trim());
				} catch (NumberFormatException e) {
					// not a count: the pair is ignored
				}
			}
		}
		return lines;
	}

	/**
	 * Returns the reports of a job step.
	 */
	public List<JobStepReportsBean> getJobStepReports(int jobStepId) {
		return dao().getJobStepReports(jobStepId);
	}

	/**
	 * Returns, per step of the job, the program and its parameters with their display values.
	 */
	public List<Map<String, String>> getCurrentJobProgramMap(int jobId) {
		List<Map<String, String>> programs = new ArrayList<Map<String, String>>();
		for (JobStepsBean step : dao().getJobSteps(jobId)) {
			programs.add(dao().getJobStepParams(step.getJobStepId()));
		}
		return programs;
	}

	/**
	 * Returns the lookups of the given type (e.g. "viewLog", "noOfJobsToShow").
	 */
	public List<LookupBean> getAMLookups(String lookupType) {
		return dao().getLookups(lookupType);
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getHelpRecord(String pageName) {
		return dao().getHelpRecord(pageName);
	}

	/**
	 * Builds the search of the search form's criteria: "sqlMain", "sqlCount" and the time bounds
	 * the SQL takes as parameters.
	 */
	public HashMap<String, Object> buildQueryForButtonSearch(SearchJobsBean searchJobsBean) {
		HashMap<String, Object> query = new HashMap<String, Object>();
		List<String> conditions = new ArrayList<String>();
		Timestamp[] day = dayOf(searchJobsBean.getStartDate());
		if (day != null) {
			conditions.add("START_TIME < ? AND START_TIME >= ?");
			query.put("startDateEndTime", day[1]);
			query.put("startDateStartTime", day[0]);
		}
		day = dayOf(searchJobsBean.getEndDate());
		if (day != null) {
			conditions.add("COMPLETION_TIME < ? AND COMPLETION_TIME >= ?");
			query.put("endDateEndTime", day[1]);
			query.put("endDateStartTime", day[0]);
		}
		if (notEmpty(searchJobsBean.getStatus())) {
			conditions.add("STATUS = '" + knownStatus(searchJobsBean.getStatus()) + "'");
		}
		if (notEmpty(searchJobsBean.getJobId())) {
			try {
				conditions.add("JOB_ID = " + Integer.parseInt(searchJobsBean.getJobId().trim()));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("The job id must be a number: " + searchJobsBean.getJobId());
			}
		}
		return withSql(query, conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions));
	}

	/**
	 * Builds the search of the user's previous paused and errored jobs.
	 */
	public HashMap<String, Object> buildQueryForPreviousPandEJobs(SearchJobsBean searchJobsBean, int userId) {
		return withSql(new HashMap<String, Object>(), " WHERE SUBMITTED_BY = " + userId + " AND STATUS IN ('Paused', 'Error')");
	}

	/**
	 * Builds the search of yesterday's jobs.
	 */
	public HashMap<String, Object> buildQueryForAllYestrDayJobs(SearchJobsBean searchJobsBean, int userId) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("yesterDayEndTime", new Timestamp(day.getTimeInMillis()));
		day.add(Calendar.DATE, -1);
		query.put("yesterDayStartTime", new Timestamp(day.getTimeInMillis()));
		return withSql(query, " WHERE START_TIME < ? AND START_TIME >= ?");
	}

	/**
	 * Builds the search of errored jobs.
	 */
	public HashMap<String, Object> buildQueryForAllErrored(SearchJobsBean searchJobsBean, int userId) {
		return withSql(new HashMap<String, Object>(), " WHERE STATUS = 'Error'");
	}

	/**
	 * Builds the search of paused jobs.
	 */
	public HashMap<String, Object> buildQueryForAllPaused(SearchJobsBean searchJobsBean, int userId) {
		return withSql(new HashMap<String, Object>(), " WHERE STATUS = 'Paused'");
	}

	protected static CurrentJobsListWebDAO dao() {
		return (CurrentJobsListWebDAO) AMBeanFactory.get("currentJobsListWebDAO");
	}

	/** The given time bounds that are set, in the order the search SQL takes them. */
	private static Object[] args(Timestamp... bounds) {
		List<Object> args = new ArrayList<Object>();
		for (Timestamp bound : bounds) {
			if (bound != null) {
				args.add(bound);
			}
		}
		return args.toArray();
	}

	private static HashMap<String, Object> withSql(HashMap<String, Object> query, String where) {
		query.put("sqlMain", JOBS + where + NEWEST_FIRST);
		query.put("sqlCount", COUNT + where);
		return query;
	}

	private static boolean notEmpty(String text) {
		return text != null && text.trim().length() > 0;
	}

	private static String knownStatus(String status) {
		for (String known : STATUSES) {
			if (known.equalsIgnoreCase(status.trim())) {
				return known;
			}
		}
		throw new IllegalArgumentException("Unknown job status: " + status);
	}

	/** Start of the day typed as yyyy-MM-dd and start of the next day, or null when no day is typed. */
	private static Timestamp[] dayOf(String text) {
		if (!notEmpty(text)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		Calendar day = Calendar.getInstance();
		try {
			day.setTime(format.parse(text.trim()));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Dates are typed as yyyy-MM-dd: " + text);
		}
		Timestamp start = new Timestamp(day.getTimeInMillis());
		day.add(Calendar.DATE, 1);
		return new Timestamp[] { start, new Timestamp(day.getTimeInMillis()) };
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
