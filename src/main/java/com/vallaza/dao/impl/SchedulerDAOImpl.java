/*
 * Stores runnable programs, saved definitions of their parameters and schedules, and turns
 * schedules into jobs whose steps are tracked by status. A user picks standalone programs or their
 * own completed definitions with getSchedulableItems, saves parameter values with createDefinition
 * and orders definitions into a schedule with createSchedule. getDueSchedules finds schedules
 * whose next run time has passed; createJob copies their items into Pending steps and moves or
 * ends the schedule. Steps then go through setStepStatus and addStepLog until endJob. Status
 * changes use WHERE STATUS guards, so an update applies only from the allowed states, and
 * resumeJob and terminateJob throw when no row matched.
 */
package com.vallaza.dao.impl;

import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProcessBean;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.schedule.AMScheduler;
import com.vallaza.services.thread.AMThreadQueueManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Schedules and their jobs in the home repository.
 */
public class SchedulerDAOImpl extends AMHomeDAOImpl implements SchedulerDAO {

	/**
	 * The same id is bound three times: rows whose definition matches rank ahead of rows whose
	 * program matches, and within a rank the newest job wins. For id 7, a step with DEF_ID 7 is
	 * chosen over one with PROGRAM_ID 7 even if the latter has a higher JOB_ID.
	 */
	private static final String GET_JOB_ID = "SELECT S.JOB_ID FROM AM_JOB_STEPS S WHERE S.DEF_ID = ? OR S.PROGRAM_ID = ? "
			+ "ORDER BY CASE WHEN S.DEF_ID = ? THEN 0 ELSE 1 END, S.JOB_ID DESC LIMIT 1";
	/**
	 * Only a Paused or Error job can resume; its completion time is cleared because it is running
	 * again.
	 */
	private static final String RESUME_JOB = "UPDATE AM_JOBS SET STATUS = 'Running', COMPLETION_TIME = NULL, LAST_UPDATED_BY = ? "
			+ "WHERE JOB_ID = ? AND STATUS IN ('Paused', 'Error')";
	/**
	 * A job already Completed, Terminated or in any other unlisted status is left unchanged, which
	 * terminateJob reports as an error.
	 */
	private static final String TERMINATE_JOB = "UPDATE AM_JOBS SET STATUS = 'Terminated', COMPLETION_TIME = CURRENT_TIMESTAMP, "
			+ "LAST_UPDATED_BY = ? WHERE JOB_ID = ? AND STATUS IN ('Running', 'Paused', 'Error')";
	/**
	 * Only the step that is Running is marked Terminated; Pending steps keep their status.
	 */
	private static final String TERMINATE_STEPS = "UPDATE AM_JOB_STEPS SET STATUS = 'Terminated', COMPLETION_TIME = CURRENT_TIMESTAMP "
			+ "WHERE JOB_ID = ? AND STATUS = 'Running'";
	private static final String PAUSE_JOB = "UPDATE AM_JOBS SET STATUS = 'Paused', LAST_UPDATED_BY = ? WHERE JOB_ID = ? AND STATUS = 'Running'";
	private static final String GET_PROGRAM = "SELECT PROGRAM_NAME, DESCRIPTION FROM AM_PROGRAMS WHERE PROGRAM_ID = ?";
	/**
	 * The program's default is returned as PARAM_VALUE and the display value as NULL, so the rows
	 * have the same shape as definition parameters and share one row mapper.
	 */
	private static final String GET_PROGRAM_PARAMS = "SELECT PROGRAM_PARAM_ID, PARAM_NAME, DEFAULT_VALUE AS PARAM_VALUE, "
			+ "NULL AS PARAM_DISPLAY_VALUE FROM AM_PROGRAM_PARAMS WHERE PROGRAM_ID = ? ORDER BY PARAM_ORDER";
	/**
	 * The left join keeps a saved parameter even when its program parameter row is gone; it is
	 * only needed for the ordering.
	 */
	private static final String GET_DEFINITION_PARAMS = "SELECT D.PROGRAM_PARAM_ID, D.PARAM_NAME, D.PARAM_VALUE, D.PARAM_DISPLAY_VALUE "
			+ "FROM AM_DEFINITION_PARAMS D LEFT JOIN AM_PROGRAM_PARAMS P ON P.PROGRAM_PARAM_ID = D.PROGRAM_PARAM_ID "
			+ "WHERE D.DEF_ID = ? ORDER BY P.PARAM_ORDER";
	/**
	 * Only standalone programs are listed; the name match is case-insensitive, and the caller's
	 * pattern must carry its own LIKE wildcards. TYPE 'P' marks a program row, as against 'D' for
	 * definitions.
	 */
	private static final String GET_PROGRAMS = "SELECT P.PROGRAM_ID AS ID, P.PROGRAM_NAME AS NAME, P.DESCRIPTION, P.PRODUCT, "
			+ "P.PROGRAM_TYPE, 'P' AS TYPE FROM AM_PROGRAMS P WHERE P.STANDALONE = 'Y' AND UPPER(P.PROGRAM_NAME) LIKE UPPER(?) "
			+ "ORDER BY P.PROGRAM_NAME";
	/**
	 * Definitions are filtered by the owning user and by the program name, not the definition
	 * name, newest first.
	 */
	private static final String GET_DEFINITIONS = "SELECT D.DEF_ID AS ID, D.DEF_NAME AS NAME, D.DESCRIPTION, P.PRODUCT, "
			+ "P.PROGRAM_TYPE, 'D' AS TYPE FROM AM_DEFINITIONS D JOIN AM_PROGRAMS P ON P.PROGRAM_ID = D.PROGRAM_ID "
			+ "WHERE D.STATUS = 'Completed' AND D.CREATED_BY = ? AND UPPER(P.PROGRAM_NAME) LIKE UPPER(?) ORDER BY D.DEF_ID DESC";
	private static final String INSERT_DEFINITION = "INSERT INTO AM_DEFINITIONS (PROGRAM_ID, DEF_NAME, DESCRIPTION, STATUS, "
			+ "CREATED_BY, CREATION_DATE) VALUES (?, ?, ?, 'Completed', ?, CURRENT_TIMESTAMP)";
	private static final String INSERT_DEFINITION_PARAM = "INSERT INTO AM_DEFINITION_PARAMS (DEF_ID, PROGRAM_PARAM_ID, PARAM_NAME, "
			+ "PARAM_VALUE, PARAM_DISPLAY_VALUE) VALUES (?, ?, ?, ?, ?)";
	/**
	 * The same start time fills both START_TIME and NEXT_RUN_TIME, so a new schedule is first due
	 * at its start.
	 */
	private static final String INSERT_SCHEDULE = "INSERT INTO AM_SCHEDULES (START_TIME, REPEAT_TYPE, NEXT_RUN_TIME, "
			+ "NOTIFICATION_TYPE, STATUS, CREATED_BY, LAST_UPDATED_BY, CREATION_DATE) "
			+ "VALUES (?, ?, ?, ?, 'Scheduled', ?, ?, CURRENT_TIMESTAMP)";
	private static final String INSERT_SCHEDULE_ITEM = "INSERT INTO AM_SCHEDULE_ITEMS (SCHEDULE_ID, ITEM_ORDER, DEF_ID) VALUES (?, ?, ?)";
	private static final String COUNT_SCHEDULE = "SELECT COUNT(*) FROM AM_SCHEDULES WHERE SCHEDULE_ID = ?";
	/**
	 * One row per pending schedule, with its item names joined by ", " in item order; an item
	 * without a definition row shows as "Definition " followed by its id.
	 */
	private static final String GET_FUTURE_SCHEDULES = "SELECT S.SCHEDULE_ID, S.REPEAT_TYPE, S.NEXT_RUN_TIME, S.NOTIFICATION_TYPE, "
			+ "LISTAGG(COALESCE(D.DEF_NAME, 'Definition ' || I.DEF_ID), ', ') WITHIN GROUP (ORDER BY I.ITEM_ORDER) AS ITEMS "
			+ "FROM AM_SCHEDULES S LEFT JOIN AM_SCHEDULE_ITEMS I ON I.SCHEDULE_ID = S.SCHEDULE_ID "
			+ "LEFT JOIN AM_DEFINITIONS D ON D.DEF_ID = I.DEF_ID WHERE S.STATUS = 'Scheduled' "
			+ "GROUP BY S.SCHEDULE_ID, S.REPEAT_TYPE, S.NEXT_RUN_TIME, S.NOTIFICATION_TYPE ORDER BY S.NEXT_RUN_TIME";
	private static final String TERMINATE_SCHEDULE = "UPDATE AM_SCHEDULES SET STATUS = 'Terminated' WHERE SCHEDULE_ID = ? "
			+ "AND STATUS = 'Scheduled'";
	/**
	 * A schedule is due once its next run time is at or before now; the oldest come first.
	 */
	private static final String GET_DUE_SCHEDULES = "SELECT SCHEDULE_ID, REPEAT_TYPE, NEXT_RUN_TIME, CREATED_BY FROM AM_SCHEDULES "
			+ "WHERE STATUS = 'Scheduled' AND NEXT_RUN_TIME <= CURRENT_TIMESTAMP ORDER BY NEXT_RUN_TIME";
	private static final String INSERT_JOB = "INSERT INTO AM_JOBS (SCHEDULE_ID, STATUS, START_TIME, SUBMITTED_BY, LAST_UPDATED_BY) "
			+ "VALUES (?, 'Running', CURRENT_TIMESTAMP, ?, ?)";
	/**
	 * One Pending step per schedule item, with the item order as step order and the program taken
	 * from the definition; a missing definition leaves PROGRAM_ID null and gives the step the
	 * fallback name.
	 */
	private static final String INSERT_JOB_STEPS = "INSERT INTO AM_JOB_STEPS (JOB_ID, STEP_ORDER, DEF_ID, PROGRAM_ID, STEP_NAME, STATUS) "
			+ "SELECT ?, I.ITEM_ORDER, I.DEF_ID, D.PROGRAM_ID, COALESCE(D.DEF_NAME, 'Definition ' || I.DEF_ID), 'Pending' "
			+ "FROM AM_SCHEDULE_ITEMS I LEFT JOIN AM_DEFINITIONS D ON D.DEF_ID = I.DEF_ID WHERE I.SCHEDULE_ID = ?";
	/**
	 * The job is named after its steps joined in step order, cut to 255 characters.
	 */
	private static final String NAME_JOB = "UPDATE AM_JOBS SET JOB_NAME = (SELECT LEFT(LISTAGG(STEP_NAME, ', ') WITHIN GROUP "
			+ "(ORDER BY STEP_ORDER), 255) FROM AM_JOB_STEPS WHERE JOB_ID = ?) WHERE JOB_ID = ?";
	private static final String MOVE_SCHEDULE = "UPDATE AM_SCHEDULES SET NEXT_RUN_TIME = ? WHERE SCHEDULE_ID = ?";
	private static final String END_SCHEDULE = "UPDATE AM_SCHEDULES SET STATUS = 'Done' WHERE SCHEDULE_ID = ?";
	private static final String GET_JOB_STEPS = "SELECT S.JOB_STEP_ID, S.DEF_ID, S.PROGRAM_ID, S.STEP_NAME, S.STATUS, "
			+ "P.PROGRAM_NAME, P.DESCRIPTION FROM AM_JOB_STEPS S LEFT JOIN AM_PROGRAMS P ON P.PROGRAM_ID = S.PROGRAM_ID "
			+ "WHERE S.JOB_ID = ? ORDER BY S.STEP_ORDER";
	private static final String GET_JOB_STATUS = "SELECT STATUS FROM AM_JOBS WHERE JOB_ID = ?";
	private static final String START_STEP = "UPDATE AM_JOB_STEPS SET STATUS = 'Running', START_TIME = CURRENT_TIMESTAMP, "
			+ "COMPLETION_TIME = NULL WHERE JOB_STEP_ID = ?";
	/**
	 * Only a Running step can end, so a step already Terminated by terminateJob keeps that status
	 * when its runner reports back.
	 */
	private static final String END_STEP = "UPDATE AM_JOB_STEPS SET STATUS = ?, COMPLETION_TIME = CURRENT_TIMESTAMP "
			+ "WHERE JOB_STEP_ID = ? AND STATUS = 'Running'";
	private static final String INSERT_STEP_LOG = "INSERT INTO AM_JOB_STEP_LOGS (JOB_STEP_ID, LOG_TIME, LOG_TEXT) "
			+ "VALUES (?, CURRENT_TIMESTAMP, ?)";
	/**
	 * Likewise a job that was paused or terminated meanwhile keeps that status instead of taking
	 * the final one.
	 */
	private static final String END_JOB = "UPDATE AM_JOBS SET STATUS = ?, COMPLETION_TIME = CURRENT_TIMESTAMP "
			+ "WHERE JOB_ID = ? AND STATUS = 'Running'";

	public Integer getJobId(int defId) {
		// queryForList is used so that no match yields an empty list and then null, rather than an
		// exception.
		List<Integer> ids = getAmJdbcTemplate().queryForList(GET_JOB_ID, Integer.class, defId, defId, defId);
		return ids.isEmpty() ? null : ids.get(0);
	}

	public void resumeJob(int jobId, int userId) {
		// The status change comes first; only when a row changed to Running is the scheduler bean
		// asked to start the job.
		if (getAmJdbcTemplate().update(RESUME_JOB, userId, jobId) == 0) {
			throw new IllegalStateException("Job " + jobId + " is neither paused nor in error");
		}
		((AMScheduler) AMBeanFactory.get("amScheduler")).startJob(jobId);
	}

	public void terminateJob(int jobId, int userId) {
		// Order matters: the job row is ended, then its running step, then the thread registered
		// for the job is interrupted. The interrupt only sets the thread's flag; the running code
		// has to notice it.
		if (getAmJdbcTemplate().update(TERMINATE_JOB, userId, jobId) == 0) {
			throw new IllegalStateException("Job " + jobId + " has already ended");
		}
		getAmJdbcTemplate().update(TERMINATE_STEPS, jobId);
		Thread thread = AMThreadQueueManager.getThread(jobId);
		if (thread != null) {
			thread.interrupt();
		}
	}

	public boolean pauseJob(int jobId, int jobStepId, int userId) {
		// True only when exactly one Running job became Paused; a missing or non-running job gives
		// false. Only the stored status changes here.
		return getAmJdbcTemplate().update(PAUSE_JOB, userId, jobId) == 1;
	}

	public ProcessBean getProcessDetails(int programId) {
		// queryForMap expects exactly one program row and throws otherwise.
		Map<String, Object> row = getAmJdbcTemplate().queryForMap(GET_PROGRAM, programId);
		ProcessBean process = new ProcessBean();
		process.setProcessName((String) row.get("PROGRAM_NAME"));
		process.setProcessDesc((String) row.get("DESCRIPTION"));
		return process;
	}

	public List<ProgramParamBean> getParams(int id, boolean definition) {
		// With definition true the id is a definition id and its saved values are read; otherwise
		// it is a program id and the defaults are read.
		return getAmJdbcTemplate().query(definition ? GET_DEFINITION_PARAMS : GET_PROGRAM_PARAMS, new RowMapper<ProgramParamBean>() {
			public ProgramParamBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				ProgramParamBean param = new ProgramParamBean();
				param.setProgramParamId(rs.getInt("PROGRAM_PARAM_ID"));
				param.setParamName(rs.getString("PARAM_NAME"));
				param.setParamValue(rs.getString("PARAM_VALUE"));
				// PARAM_VALUE fills both the value and the default, so for a definition the
				// default is the saved value.
				param.setDefaultValue(rs.getString("PARAM_VALUE"));
				param.setParamDisplayValue(rs.getString("PARAM_DISPLAY_VALUE"));
				return param;
			}
		}, id);
	}

	public List<ScheduleJobBean> getSchedulableItems(boolean definitions, String namePattern, int userId) {
		RowMapper<ScheduleJobBean> mapper = new RowMapper<ScheduleJobBean>() {
			public ScheduleJobBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				ScheduleJobBean item = new ScheduleJobBean();
				item.setDefId(rs.getInt("ID"));
				item.setDefName(rs.getString("NAME"));
				item.setDefDescription(rs.getString("DESCRIPTION"));
				item.setProduct(rs.getString("PRODUCT"));
				item.setProgramType(rs.getString("PROGRAM_TYPE"));
				item.setType(rs.getString("TYPE"));
				return item;
			}
		};
		if (definitions) {
			// Arguments follow the placeholder order of GET_DEFINITIONS: user id, then name
			// pattern.
			return getAmJdbcTemplate().query(GET_DEFINITIONS, mapper, userId, namePattern);
		}
		return getAmJdbcTemplate().query(GET_PROGRAMS, mapper, namePattern);
	}

	public int createDefinition(int programId, String name, String description, List<ProgramParamBean> params, int userId) {
		// The definition row is inserted first because its generated DEF_ID keys each parameter
		// row; an empty parameter list gives a definition without parameters.
		int defId = insert(INSERT_DEFINITION, "DEF_ID", programId, name, description, userId);
		for (ProgramParamBean param : params) {
			getAmJdbcTemplate().update(INSERT_DEFINITION_PARAM, defId, param.getProgramParamId(), param.getParamName(),
					param.getParamValue(), param.getParamDisplayValue());
		}
		return defId;
	}

	public int createSchedule(List<Integer> defIds, Date startTime, String repeatType, String notificationType, int userId) {
		// startTime must not be null, as its millisecond value is read here.
		Timestamp start = new Timestamp(startTime.getTime());
		int scheduleId = insert(INSERT_SCHEDULE, "SCHEDULE_ID", start, repeatType, start, notificationType, userId, userId);
		// Items are numbered from 1 in list order: defIds [12, 5] give items (1, 12) and (2, 5).
		for (int i = 0; i < defIds.size(); i++) {
			getAmJdbcTemplate().update(INSERT_SCHEDULE_ITEM, scheduleId, i + 1, defIds.get(i));
		}
		return scheduleId;
	}

	public boolean isJobScheduled(int scheduleId) {
		// Counts the schedule whatever its status, so a Done or Terminated schedule still gives
		// true.
		return getAmJdbcTemplate().queryForObject(COUNT_SCHEDULE, Integer.class, scheduleId) > 0;
	}

	public List<Map<String, Object>> getFutureSchedules() {
		return getAmJdbcTemplate().queryForList(GET_FUTURE_SCHEDULES);
	}

	public void terminateSchedule(int scheduleId) {
		// Only a schedule still Scheduled changes; any other leaves the row as it is, without
		// error.
		getAmJdbcTemplate().update(TERMINATE_SCHEDULE, scheduleId);
	}

	public List<Map<String, Object>> getDueSchedules() {
		return getAmJdbcTemplate().queryForList(GET_DUE_SCHEDULES);
	}

	public int createJob(int scheduleId, int userId, Date nextRunTime) {
		// The job is inserted first to get its id; the steps must exist before NAME_JOB, which
		// builds the name from them.
		int jobId = insert(INSERT_JOB, "JOB_ID", scheduleId, userId, userId);
		getAmJdbcTemplate().update(INSERT_JOB_STEPS, jobId, scheduleId);
		getAmJdbcTemplate().update(NAME_JOB, jobId, jobId);
		// A null next run time means no repeat, so the schedule becomes Done; otherwise its next
		// run time moves forward and getDueSchedules skips it until then.
		if (nextRunTime == null) {
			getAmJdbcTemplate().update(END_SCHEDULE, scheduleId);
		} else {
			getAmJdbcTemplate().update(MOVE_SCHEDULE, new Timestamp(nextRunTime.getTime()), scheduleId);
		}
		return jobId;
	}

	public List<Map<String, Object>> getJobSteps(int jobId) {
		return getAmJdbcTemplate().queryForList(GET_JOB_STEPS, jobId);
	}

	public String getJobStatus(int jobId) {
		// queryForObject throws when no job has this id.
		return getAmJdbcTemplate().queryForObject(GET_JOB_STATUS, String.class, jobId);
	}

	public void setStepStatus(int jobStepId, String status) {
		// "Running" starts the step and clears a previous completion time; any other status ends a
		// running step with that status.
		if ("Running".equals(status)) {
			getAmJdbcTemplate().update(START_STEP, jobStepId);
		} else {
			getAmJdbcTemplate().update(END_STEP, status, jobStepId);
		}
	}

	public void addStepLog(int jobStepId, String text) {
		getAmJdbcTemplate().update(INSERT_STEP_LOG, jobStepId, text);
	}

	public void endJob(int jobId, String status) {
		getAmJdbcTemplate().update(END_JOB, status, jobId);
	}

	/** Runs an insert and returns the generated key of the given column. */
	private int insert(final String sql, final String keyColumn, final Object... args) {
		// The driver is asked to return only keyColumn, so the holder holds a single key that
		// getKey can read.
		KeyHolder keyHolder = new GeneratedKeyHolder();
		getAmJdbcTemplate().update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
				PreparedStatement ps = con.prepareStatement(sql, new String[] { keyColumn });
				// Arguments are bound in order to placeholders 1, 2, ... with setObject, so the
				// array must match the statement's placeholder order.
				for (int i = 0; i < args.length; i++) {
					ps.setObject(i + 1, args[i]);
				}
				return ps;
			}
		}, keyHolder);
		return keyHolder.getKey().intValue();
	}
}
