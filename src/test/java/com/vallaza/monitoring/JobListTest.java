/*
 * Drives the current jobs page through the web app as a signed-in admin and checks the command
 * object the page puts in the request. Each test seeds AM_JOBS rows with the JobRows helpers,
 * opens the list with fromMenu=Y, then posts actions. After every action, post() sends a plain GET
 * of the same page, so the assertions read the list as the session left it. The page keeps its
 * state, such as the current page, in the session between requests, so the calls in a test must
 * run in the order written.
 */
package com.vallaza.monitoring;

import static com.vallaza.monitoring.JobRows.*;
import static org.junit.Assert.*;

import com.vallaza.WebApp;
import com.vallaza.command.CurrentJobsListCommand;
import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepsBean;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class JobListTest {

	/**
	 * Set afresh for each test by signIn; every request of a test uses it, and that is what
	 * carries the list's state from one request to the next.
	 */
	private HttpSession session;

	@Before
	public void signIn() throws Exception {
		session = WebApp.get().signInAsAdmin();
	}

	/**
	 * A forward to anything but the list JSP fails the test here; the page's model is read from
	 * the request attribute command.
	 */
	private CurrentJobsListCommand list(String... params) throws Exception {
		MockHttpServletRequest request = send(session, "GET", "/currentJobList.htm", params);
		assertEquals("/WEB-INF/jsp/currentJobList.jsp", response(request).getForwardedUrl());
		return (CurrentJobsListCommand) request.getAttribute("command");
	}

	/** Posts, then shows the list as the redirect does. */
	private CurrentJobsListCommand post(String... params) throws Exception {
		// An action answers with the redirect page rather than the list, so the list is then
		// fetched with no parameters and shows only what the action stored in the session.
		MockHttpServletRequest request = send(session, "POST", "/currentJobList.htm", params);
		assertEquals("/WEB-INF/jsp/redirectJspForViewJobs.jsp", response(request).getForwardedUrl());
		return list();
	}

	/**
	 * Searches by id rather than by position because rows from other tests share the table; a job
	 * that is not listed fails with its id in the message.
	 */
	private JobBean find(CurrentJobsListCommand command, int jobId) {
		for (JobBean job : command.getLstCurrentJobs()) {
			if (job.getJobId() == jobId) {
				return job;
			}
		}
		throw new AssertionError("job " + jobId + " not listed");
	}

	@Test
	public void listsNewestJobsFirstWithParametersLookupsAndRefreshPeriod() throws Exception {
		// MERGE keeps the seed repeatable when the row already exists. The job whose step points
		// at 9901 is expected to be a partition job, and the older job without such a step is not.
		db().update("MERGE INTO AM_PROGRAMS (PROGRAM_ID, PROGRAM_NAME, PROGRAM_TYPE) VALUES (9901, 'SPLIT', 'Smart Partitioning')");
		int older = job("older", "Completed", minutesAgo(10), minutesAgo(9), 1);
		int newer = job("newer", "Running", minutesAgo(1), null, 1);
		// step() inserts the step with PROGRAM_ID 9901 and returns its id, which this update uses
		// to point the step's DEF_ID at the definition whose parameter is merged next.
		db().update("UPDATE AM_JOB_STEPS SET DEF_ID = 9901 WHERE JOB_STEP_ID = ?", step(newer, 9901, "Running", minutesAgo(1), null, 0));
		db().update("MERGE INTO AM_DEFINITION_PARAMS KEY (DEF_ID, PROGRAM_PARAM_ID) VALUES (9901, 99011, 'TABLE', 'T1', 'Table one')");
		CurrentJobsListCommand command = list("fromMenu", "Y");
		assertEquals(newer, command.getLstCurrentJobs().get(0).getJobId());
		// The count covers the whole table, not just the two jobs seeded here, and is compared as
		// text because the command holds it as a string.
		assertEquals(db().queryForObject("SELECT COUNT(*) FROM AM_JOBS", Integer.class).toString(), command.getJobCount());
		assertEquals("{Program=SPLIT, TABLE=Table one}", command.getLstCurrentJobs().get(0).getProgramParamMapList().get(0).toString());
		assertTrue(command.getLstCurrentJobs().get(0).isPartitionJob());
		assertFalse(find(command, older).isPartitionJob());
		assertNotNull(find(command, older).getCompletionDateString());
		// Matches the home repository's JOBS_AUTO_REFRESH_TIME_PERIOD of 10, times 1000.
		assertEquals("10000", command.getTimePeriodForAutoRfrsh());
		assertEquals("100", command.getLstAMLookUpsFornoOfJobs().get(3).getReportTypeCode());
	}

	@Test
	public void stepsShowLogLinesReportsAndElapsedTime() throws Exception {
		int jobId = job("export", "Completed", minutesAgo(5), minutesAgo(3), 1);
		// Start and end are fixed epoch timestamps 65000 ms apart, which gives 65 s, shown below
		// as 00:01:05; the step gets 30 log lines.
		int stepId = step(jobId, 2327, "Completed", new java.sql.Timestamp(0), new java.sql.Timestamp(65000), 30);
		list("fromMenu", "Y");
		JobStepsBean step = find(post("submitType", "getStepsForJob", "selectedJobIdForSteps", "" + jobId), jobId).getSteps().get(0);
		assertEquals(10, step.getJobStepLogBean().size());
		assertEquals("line 30", step.getJobStepLogBean().get(9).getLogText());
		assertEquals("METADATA EXPORT", step.getJobStepReportsBean().get(0).getReportName());
		assertEquals("00:01:05", step.getElapsedTimeString());

		// viewLog with noOfLines 25 widens only this step's log, to 25 lines.
		step = find(post("submitType", "viewLog", "noOfLines", "25", "selectedJobIdForReport", "" + jobId,
				"selectedJobStepIdForReport", "" + stepId), jobId).getSteps().get(0);
		assertEquals(25, step.getJobStepLogBean().size());

		// jobStepLogStrToSet is a comma list of stepId:lines pairs. This step appears twice and
		// the later value, 50, is the one kept, while the entry for step 1 leaves this step alone.
		step = find(post("submitType", "getStepsForJob", "selectedJobIdForSteps", "" + jobId,
				"jobStepLogStrToSet", ",1:25," + stepId + ":10," + stepId + ":50"), jobId).getSteps().get(0);
		assertEquals("50", step.getNoOfLogLines());
		// Asking for 50 lines of a 30-line log returns all 30, even though the chosen size is
		// still reported as 50.
		assertEquals(30, step.getJobStepLogBean().size());
	}

	@Test
	public void expandAllLoadsEveryListedJobsSteps() throws Exception {
		int jobId = job("expand", "Completed", minutesAgo(2), minutesAgo(1), 1);
		step(jobId, 2327, "Completed", minutesAgo(2), minutesAgo(1), 3);
		list("fromMenu", "Y");
		CurrentJobsListCommand command = post("submitType", "expandAllJobs");
		// Expand all loads the steps of every listed job, including the one seeded here; a step
		// with only 3 lines shows all 3, fewer than the default ten.
		assertEquals(3, find(command, jobId).getSteps().get(0).getJobStepLogBean().size());
		for (JobBean job : command.getLstCurrentJobs()) {
			assertNotNull(job.getSteps());
		}
	}

	@Test
	public void statusChangeTerminatesOrResumesTheJob() throws Exception {
		int running = job("to terminate", "Running", minutesAgo(2), null, 1);
		int paused = job("to resume", "Paused", minutesAgo(2), null, 1);
		list("fromMenu", "Y");
		post("submitType", "statusChange", "selectedJobIdForStatusChange", "" + running, "status", "Terminate");
		assertEquals("Terminated", status(running));
		// the page's timed refresh
		assertEquals("Terminated", find(post("submitType", "currentJobList"), running).getStatus());
		post("submitType", "statusChange", "selectedJobIdForStatusChange", "" + paused, "status", "Resume");
		// Resume is only checked to move the job off Paused, since the test does not fix which
		// status follows.
		assertNotEquals("Paused", status(paused));
	}

	@Test
	public void viewReportWritesThePdfInline() throws Exception {
		// Gives program 9900 a report named STEP SUMMARY, so the viewReport action below has a
		// report to render for the step.
		db().update("MERGE INTO AM_PROGRAM_REPORTS KEY (PROGRAM_ID, REPORT_NAME) VALUES (9900, 'STEP SUMMARY')");
		int jobId = job("report", "Completed", minutesAgo(2), minutesAgo(1), 1);
		int stepId = step(jobId, 9900, "Completed", minutesAgo(2), minutesAgo(1), 2);
		list("fromMenu", "Y");
		MockHttpServletRequest request = send(session, "POST", "/currentJobList.htm", "submitType", "viewReport",
				"selectedJobIdForReport", "" + jobId, "selectedJobStepIdForReport", "" + stepId, "reportName", "STEP SUMMARY");
		assertEquals("application/pdf", response(request).getContentType());
		// %PDF is how every PDF file begins, so the report bytes were written into this response
		// instead of a forward.
		assertTrue(response(request).getContentAsString().startsWith("%PDF"));
	}

	/** Paging 10 a page: first, next, last, next past the end, previous before the start, typed pages, two sessions. */
	@Test
	public void pagingRules() throws Exception {
		// The 25 jobs created here, added to any rows already in the table, give at least three
		// pages of ten.
		for (int i = 0; i < 25; i++) {
			job("page " + i, "Completed", minutesAgo(60), minutesAgo(59), 1);
		}
		// Assumes newest-first order follows descending JOB_ID, so ids.get(n - 1) is the job
		// expected at row n.
		List<Integer> ids = db().queryForList("SELECT JOB_ID FROM AM_JOBS ORDER BY JOB_ID DESC", Integer.class);
		int total = ids.size();
		list("fromMenu", "Y");
		assertPage(page("First", 0), 1, ids);
		assertPage(page("Next", 0), 11, ids);
		CurrentJobsListCommand last = page("Last", 0);
		// With 25 jobs in all, (25 - 1) / 10 * 10 + 1 = 21 is the first row of the last page, and
		// (25 + 9) / 10 = 3 pages.
		assertPage(last, (total - 1) / 10 * 10 + 1, ids);
		assertEquals((total + 9) / 10, last.getIntTotalNoOfPages());
		// Next from the last page stays on the last page, just as Previous from the first page
		// stays on row 1 below.
		assertPage(page("Next", 0), (total - 1) / 10 * 10 + 1, ids);
		assertPage(page("First", 0), 1, ids);
		assertPage(page("Previous", 0), 1, ids);
		assertPage(page("enterPage", 2), 11, ids);
		// another user opening the list leaves this session's page as it was
		send(WebApp.get().signInAsAdmin(), "GET", "/currentJobList.htm", "fromMenu", "Y");
		// This session was on page 2 after enterPage, so Next moves it to row 21.
		assertPage(page("Next", 0), 21, ids);
		// A typed page beyond the last, here 999, falls back to the first page.
		assertPage(page("enterPage", 999), 1, ids);
	}

	/**
	 * Every paging post asks for 10 jobs a page; intPageNoToDisplay matters only for the enterPage
	 * type.
	 */
	private CurrentJobsListCommand page(String type, int pageNo) throws Exception {
		return post("submitType", "Pagenation", "selectedNoofJobs", "10", "pagenationType", type,
				"intPageNoToDisplay", "" + pageNo);
	}

	/**
	 * Checks both the from number the page shows and that the first listed job is the one at that
	 * 1-based position in the id list.
	 */
	private void assertPage(CurrentJobsListCommand command, int from, List<Integer> ids) {
		assertEquals("" + from, command.getNoOfJobsFrom());
		assertEquals(ids.get(from - 1).intValue(), command.getLstCurrentJobs().get(0).getJobId());
	}
}
