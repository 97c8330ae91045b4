package com.vallaza.scheduling;

import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.factory.AMBeanFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/** Database reads shared by the scheduling tests. */
final class Jobs {

	static JdbcTemplate db() {
		return (JdbcTemplate) AMBeanFactory.get("amJdbcTemplate");
	}

	static SchedulerDAO dao() {
		return (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
	}

	/** Polls the query's first value for up to 10 s until it equals the expected one; returns the last value. */
	static String waitFor(String expected, String sql, Object... args) throws InterruptedException {
		String value = null;
		for (int i = 0; i < 100 && !expected.equals(value); i++) {
			Thread.sleep(100);
			List<String> values = db().queryForList(sql, String.class, args);
			value = values.isEmpty() ? null : values.get(0);
		}
		return value;
	}

	static String waitForJobStatus(String status, int jobId) throws InterruptedException {
		return waitFor(status, "SELECT STATUS FROM AM_JOBS WHERE JOB_ID = ?", jobId);
	}

	/** The id of the job the scheduler makes of the schedule (waits for it). */
	static int jobOf(int scheduleId) throws InterruptedException {
		waitFor("1", "SELECT COUNT(*) FROM AM_JOBS WHERE SCHEDULE_ID = ?", scheduleId);
		return db().queryForObject("SELECT JOB_ID FROM AM_JOBS WHERE SCHEDULE_ID = ?", Integer.class, scheduleId);
	}

	static List<String> stepStatuses(int jobId) {
		return db().queryForList("SELECT STATUS FROM AM_JOB_STEPS WHERE JOB_ID = ? ORDER BY STEP_ORDER", String.class, jobId);
	}

	static List<String> log(int jobStepId) {
		return db().queryForList("SELECT LOG_TEXT FROM AM_JOB_STEP_LOGS WHERE JOB_STEP_ID = ? ORDER BY LOG_ID", String.class, jobStepId);
	}

	/** A definition of the program made by user 1, with the given name/value pairs among its parameters. */
	static int definition(int programId, String... nameValues) {
		List<ProgramParamBean> params = new ArrayList<ProgramParamBean>();
		for (ProgramParamBean param : dao().getParams(programId, false)) {
			for (int i = 0; i < nameValues.length; i += 2) {
				if (nameValues[i].equals(param.getParamName())) {
					param.setParamValue(nameValues[i + 1]);
					params.add(param);
				}
			}
		}
		return dao().createDefinition(programId, "DEF_" + programId, "Test definition", params, 1);
	}
}
