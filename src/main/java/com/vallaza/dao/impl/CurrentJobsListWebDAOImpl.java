/*
 * Reads jobs, job steps, step logs, step reports, step parameters and lookup codes from the home
 * repository for the job list pages. getJobs pages a query supplied by the caller by appending
 * LIMIT and OFFSET, and getJobCount runs the caller's count query. Both getJobs and getJob map
 * rows through the shared JOB_MAPPER. The log, report and parameter methods are keyed by the
 * JOB_STEP_ID values that getJobSteps returns.
 */
package com.vallaza.dao.impl;

import com.vallaza.dao.CurrentJobsListWebDAO;
import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepLogBean;
import com.vallaza.domain.impl.JobStepReportsBean;
import com.vallaza.domain.impl.JobStepsBean;
import com.vallaza.domain.impl.LookupBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

/**
 * Jobs of the job lists in the home repository.
 */
public class CurrentJobsListWebDAOImpl extends AMHomeDAOImpl implements CurrentJobsListWebDAO {

	/**
	 * A job counts as smart partitioning when at least one of its steps runs a program of that
	 * type.
	 */
	private static final String SMART_PARTITIONING_COUNT = "SELECT COUNT(*) FROM AM_JOB_STEPS S JOIN AM_PROGRAMS P"
			+ " ON P.PROGRAM_ID = S.PROGRAM_ID WHERE S.JOB_ID = ? AND P.PROGRAM_TYPE = 'Smart Partitioning'";
	private static final String JOB = "SELECT JOB_ID, JOB_NAME, STATUS, START_TIME, COMPLETION_TIME FROM AM_JOBS WHERE JOB_ID = ?";
	/**
	 * The LEFT JOIN with COALESCE makes steps without a program row show their own STEP_NAME;
	 * JOB_STEP_ID breaks ties between equal STEP_ORDER values.
	 */
	private static final String STEPS = "SELECT S.JOB_STEP_ID, COALESCE(P.PROGRAM_NAME, S.STEP_NAME) PROGRAM_NAME, S.STATUS,"
			+ " S.START_TIME, S.COMPLETION_TIME FROM AM_JOB_STEPS S LEFT JOIN AM_PROGRAMS P ON P.PROGRAM_ID = S.PROGRAM_ID"
			+ " WHERE S.JOB_ID = ? ORDER BY S.STEP_ORDER, S.JOB_STEP_ID";
	private static final String ALL_LOGS = "SELECT LOG_TEXT FROM AM_JOB_STEP_LOGS WHERE JOB_STEP_ID = ? ORDER BY LOG_ID";
	/**
	 * Newest lines come first so that LIMIT keeps the latest ones; getJobStepLogs turns them back
	 * into oldest-first order.
	 */
	private static final String LAST_LOGS = "SELECT LOG_TEXT FROM AM_JOB_STEP_LOGS WHERE JOB_STEP_ID = ? ORDER BY LOG_ID DESC LIMIT ?";
	private static final String REPORTS = "SELECT R.REPORT_NAME FROM AM_PROGRAM_REPORTS R JOIN AM_JOB_STEPS S"
			+ " ON S.PROGRAM_ID = R.PROGRAM_ID WHERE S.JOB_STEP_ID = ? ORDER BY R.REPORT_NAME";
	/**
	 * Each row is one definition parameter, with its display name and display value preferred over
	 * the raw ones; a step without definition parameters still yields one row whose parameter
	 * columns are null.
	 */
	private static final String STEP_PARAMS = "SELECT COALESCE(P.PROGRAM_NAME, S.STEP_NAME) PROGRAM_NAME,"
			+ " COALESCE(PP.PARAM_DISPLAY_NAME, DP.PARAM_NAME) PARAM_NAME, COALESCE(DP.PARAM_DISPLAY_VALUE, DP.PARAM_VALUE) PARAM_VALUE"
			+ " FROM AM_JOB_STEPS S LEFT JOIN AM_PROGRAMS P ON P.PROGRAM_ID = S.PROGRAM_ID"
			+ " LEFT JOIN AM_DEFINITION_PARAMS DP ON DP.DEF_ID = S.DEF_ID"
			+ " LEFT JOIN AM_PROGRAM_PARAMS PP ON PP.PROGRAM_PARAM_ID = DP.PROGRAM_PARAM_ID"
			+ " WHERE S.JOB_STEP_ID = ? ORDER BY PP.PARAM_ORDER, DP.PROGRAM_PARAM_ID";
	private static final String LOOKUPS = "SELECT LOOKUP_CODE FROM AM_LOOKUPS WHERE LOOKUP_TYPE = ? ORDER BY DISPLAY_ORDER";

	/**
	 * Any SQL given to getJobs must select these five columns, because the mapper reads them by
	 * name.
	 */
	private static final RowMapper<JobBean> JOB_MAPPER = new RowMapper<JobBean>() {
		public JobBean mapRow(ResultSet rs, int rowNum) throws SQLException {
			JobBean job = new JobBean();
			job.setJobId(rs.getInt("JOB_ID"));
			job.setJobName(rs.getString("JOB_NAME"));
			job.setStatus(rs.getString("STATUS"));
			job.setStartDate(rs.getTimestamp("START_TIME"));
			job.setCompletionDate(rs.getTimestamp("COMPLETION_TIME"));
			return job;
		}
	};

	public boolean isSmartPartitioningJob(int jobId) {
		return getAmJdbcTemplate().queryForObject(SMART_PARTITIONING_COUNT, Integer.class, jobId) > 0;
	}

	/**
	 * from and to are 1-based, inclusive row positions; a from below 1 is raised to 1, and if to
	 * lies before it an empty list is returned without querying.
	 */
	public List<JobBean> getJobs(String sql, Object[] args, int from, int to) {
		int first = Math.max(from, 1);
		if (to < first) {
			return new ArrayList<JobBean>();
		}
		List<Object> allArgs = new ArrayList<Object>();
		if (args != null) {
			Collections.addAll(allArgs, args);
		}
		// The row count and offset go after the caller's arguments because their placeholders are
		// appended at the end of the SQL; for example, from=11 and to=20 bind LIMIT 10 OFFSET 10.
		allArgs.add(to - first + 1);
		allArgs.add(first - 1);
		return getAmJdbcTemplate().query(sql + " LIMIT ? OFFSET ?", allArgs.toArray(), JOB_MAPPER);
	}

	public int getJobCount(String countSql, Object[] args) {
		return getAmJdbcTemplate().queryForObject(countSql, args, Integer.class);
	}

	public JobBean getJob(int jobId) {
		// Returns null when no job has the id.
		List<JobBean> jobs = getAmJdbcTemplate().query(JOB, JOB_MAPPER, jobId);
		return jobs.isEmpty() ? null : jobs.get(0);
	}

	public List<JobStepsBean> getJobSteps(int jobId) {
		return getAmJdbcTemplate().query(STEPS, new RowMapper<JobStepsBean>() {
			public JobStepsBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				JobStepsBean step = new JobStepsBean();
				step.setJobStepId(rs.getInt("JOB_STEP_ID"));
				step.setProgramName(rs.getString("PROGRAM_NAME"));
				step.setStatus(rs.getString("STATUS"));
				step.setStartDate(rs.getTimestamp("START_TIME"));
				step.setCompletionDate(rs.getTimestamp("COMPLETION_TIME"));
				return step;
			}
		}, jobId);
	}

	public List<JobStepLogBean> getJobStepLogs(int jobStepId, int noOfLines) {
		RowMapper<JobStepLogBean> mapper = new RowMapper<JobStepLogBean>() {
			public JobStepLogBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				JobStepLogBean line = new JobStepLogBean();
				line.setLogText(rs.getString("LOG_TEXT"));
				return line;
			}
		};
		// A line count of zero or less returns the whole log, oldest line first.
		if (noOfLines <= 0) {
			return getAmJdbcTemplate().query(ALL_LOGS, mapper, jobStepId);
		}
		List<JobStepLogBean> lines = getAmJdbcTemplate().query(LAST_LOGS, mapper, jobStepId, noOfLines);
		Collections.reverse(lines);
		return lines;
	}

	public List<JobStepReportsBean> getJobStepReports(int jobStepId) {
		return getAmJdbcTemplate().query(REPORTS, new RowMapper<JobStepReportsBean>() {
			public JobStepReportsBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				JobStepReportsBean report = new JobStepReportsBean();
				report.setReportName(rs.getString("REPORT_NAME"));
				return report;
			}
		}, jobStepId);
	}

	public Map<String, String> getJobStepParams(int jobStepId) {
		// LinkedHashMap keeps "Program" as the first key and the parameters after it in
		// PARAM_ORDER; an unknown step id gives an empty map.
		final Map<String, String> params = new LinkedHashMap<String, String>();
		getAmJdbcTemplate().query(STEP_PARAMS, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				// Every row carries the same program name, so this put only rewrites the value;
				// the key keeps its first position.
				params.put("Program", rs.getString("PROGRAM_NAME"));
				// A null name comes from a step without definition parameters, which leaves only
				// the Program entry.
				if (rs.getString("PARAM_NAME") != null) {
					params.put(rs.getString("PARAM_NAME"), rs.getString("PARAM_VALUE"));
				}
			}
		}, jobStepId);
		return params;
	}

	public List<LookupBean> getLookups(String lookupType) {
		return getAmJdbcTemplate().query(LOOKUPS, new RowMapper<LookupBean>() {
			public LookupBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				LookupBean lookup = new LookupBean();
				// The lookup code is stored as the bean's report type code.
				lookup.setReportTypeCode(rs.getString("LOOKUP_CODE"));
				return lookup;
			}
		}, lookupType);
	}
}
