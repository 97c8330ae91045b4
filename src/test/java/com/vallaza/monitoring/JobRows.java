/*
 * Static helpers shared by the monitoring tests. They insert job, step and log rows through the
 * application's JdbcTemplate and send mock requests through the web app. Each response is kept on
 * its request, so one object carries both the model and the reply.
 */
package com.vallaza.monitoring;

import com.vallaza.WebApp;
import com.vallaza.factory.AMBeanFactory;

import java.sql.Timestamp;

import javax.servlet.http.HttpSession;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Job rows of the monitoring tests and requests to the job pages. */
final class JobRows {

	/**
	 * Milliseconds per minute, the unit minutesAgo subtracts from the current clock.
	 */
	static final long MINUTE = 60000L;

	private JobRows() {
	}

	static JdbcTemplate db() {
		return (JdbcTemplate) AMBeanFactory.get("amJdbcTemplate");
	}

	static Timestamp minutesAgo(long minutes) {
		return new Timestamp(System.currentTimeMillis() - minutes * MINUTE);
	}

	static int job(String name, String status, Timestamp start, Timestamp completion, int submittedBy) {
		db().update("INSERT INTO AM_JOBS (JOB_NAME, STATUS, START_TIME, COMPLETION_TIME, SUBMITTED_BY) VALUES (?, ?, ?, ?, ?)",
				name, status, start, completion, submittedBy);
		// The new id is read back as the largest JOB_ID, so it is right only while each insert
		// takes a higher id and no other insert runs in between.
		return db().queryForObject("SELECT MAX(JOB_ID) FROM AM_JOBS", Integer.class);
	}

	/** A step of the program with logLines log lines "line 1".."line n". */
	static int step(int jobId, int programId, String status, Timestamp start, Timestamp completion, int logLines) {
		db().update("INSERT INTO AM_JOB_STEPS (JOB_ID, STEP_ORDER, PROGRAM_ID, STEP_NAME, STATUS, START_TIME, COMPLETION_TIME)"
				+ " VALUES (?, 1, ?, 'step', ?, ?, ?)", jobId, programId, status, start, completion);
		// The same rule as in job() holds for the step id; each of the logLines rows below is
		// stamped with the step's start time.
		int stepId = db().queryForObject("SELECT MAX(JOB_STEP_ID) FROM AM_JOB_STEPS", Integer.class);
		for (int i = 1; i <= logLines; i++) {
			db().update("INSERT INTO AM_JOB_STEP_LOGS (JOB_STEP_ID, LOG_TIME, LOG_TEXT) VALUES (?, ?, ?)", stepId, start, "line " + i);
		}
		return stepId;
	}

	static String status(int jobId) {
		return db().queryForObject("SELECT STATUS FROM AM_JOBS WHERE JOB_ID = ?", String.class, jobId);
	}

	/** Sends the request; name/value pairs are its parameters. */
	static MockHttpServletRequest send(HttpSession session, String method, String uri, String... params) throws Exception {
		WebApp app = WebApp.get();
		MockHttpServletRequest request = app.request(method, uri, session);
		// Parameters come as name, value pairs; an odd count would index past the end of the
		// array.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		// The response is stored as the request attribute response, which is where response()
		// reads it back.
		request.setAttribute("response", app.perform(request));
		return request;
	}

	static MockHttpServletResponse response(MockHttpServletRequest request) {
		return (MockHttpServletResponse) request.getAttribute("response");
	}
}
