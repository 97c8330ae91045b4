/*
 * Checks the single-job pages: the auto-refresh view with its pause, terminate and resume actions,
 * the full-screen log views, and the report download. Before each test a running job is seeded
 * with one step of program 2327 that holds 30 log lines, and two reports are merged for that
 * program. Each test then sends GET requests in the signed-in session and reads either the command
 * model or the raw response.
 */
package com.vallaza.monitoring;

import static com.vallaza.monitoring.JobRows.*;
import static org.junit.Assert.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.vallaza.WebApp;
import com.vallaza.command.JobAutoRefreshCommand;
import com.vallaza.command.ViewFullScreenLogCommand;
import com.vallaza.domain.impl.JobBean;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class JobViewsTest {

	private HttpSession session;
	/**
	 * Ids of the job and step seeded in runningJob, used by the requests below.
	 */
	private int jobId, stepId;

	@Before
	public void runningJob() throws Exception {
		session = WebApp.get().signInAsAdmin();
		db().update("MERGE INTO AM_PROGRAM_REPORTS KEY (PROGRAM_ID, REPORT_NAME) VALUES (2327, 'STEP SUMMARY'), (2327, 'Index Columns')");
		jobId = job("export job", "Running", minutesAgo(3), null, 1);
		stepId = step(jobId, 2327, "Running", minutesAgo(3), null, 30);
	}

	private JobAutoRefreshCommand autoRefresh(String... params) throws Exception {
		MockHttpServletRequest request = send(session, "GET", "/autorefresh.htm", params);
		assertEquals("/WEB-INF/jsp/jobAutoRefresh.jsp", response(request).getForwardedUrl());
		return (JobAutoRefreshCommand) request.getAttribute("command");
	}

	@Test
	public void autoRefreshShowsTheJobAndChangesItsStatus() throws Exception {
		JobBean job = autoRefresh("jobId", "" + jobId).getLstJobBean().get(0);
		assertEquals("Running", job.getStatus());
		assertNotNull(job.getLastRefreshedDate());
		assertTrue(job.getIsTerminateAllowed());
		assertEquals(10, job.getSteps().get(0).getJobStepLogBean().size());
		// Three reports: the two merged for program 2327 in runningJob, plus METADATA EXPORT,
		// which steps of this program also offer.
		assertEquals(3, job.getSteps().get(0).getJobStepReportsBean().size());

		// Pause names the step as well as the job. Each action reports success in statusMsg, and
		// the new status is then read from the table.
		assertEquals("success", autoRefresh("jobId", "" + jobId, "submitType", "pauseJob", "jobStepId", "" + stepId).getStatusMsg());
		assertEquals("Paused", status(jobId));
		assertEquals("success", autoRefresh("jobId", "" + jobId, "submitType", "terminateJob").getStatusMsg());
		assertEquals("Terminated", status(jobId));
		// Once the job is terminated, the page no longer offers terminate.
		assertFalse(autoRefresh("jobId", "" + jobId).getLstJobBean().get(0).getIsTerminateAllowed());
		int paused = job("paused job", "Paused", minutesAgo(3), null, 1);
		assertEquals("success", autoRefresh("jobId", "" + paused, "submitType", "resumeJob").getStatusMsg());
		assertNotEquals("Paused", status(paused));
	}

	@Test
	public void fullScreenLogShowsEveryLineWithAndWithoutRefresh() throws Exception {
		// Both full-screen pages use the same command type and must give the same result, so one
		// loop checks each against its own JSP.
		for (String page : new String[] { "viewFullScreenLog", "viewFullScreenAutoRefresh" }) {
			MockHttpServletRequest request = send(session, "GET", "/" + page + ".htm", "jobId", "" + jobId, "jobStepId", "" + stepId);
			assertEquals("/WEB-INF/jsp/" + page + ".jsp", response(request).getForwardedUrl());
			ViewFullScreenLogCommand command = (ViewFullScreenLogCommand) request.getAttribute("command");
			assertEquals(30, command.getJobStepLogBeanLst().size());
			assertEquals("line 1", command.getJobStepLogBeanLst().get(0).getLogText());
			assertNotNull(command.getLastRefreshedTime());
		}
	}

	private MockHttpServletResponse report(int job, int step, String name) throws Exception {
		return response(send(session, "GET", "/viewReport.htm", "jobId", "" + job, "jobStepId", "" + step, "reportName", name));
	}

	@Test
	public void reportsLayOutTheStepAsPdfZipOrCsv() throws Exception {
		MockHttpServletResponse pdf = report(jobId, stepId, "STEP SUMMARY");
		assertEquals("application/pdf", pdf.getContentType());
		// The PDF is parsed back to text so that its content is checked, not only its type: the
		// report name, job name and last log line must be on page 1.
		String text = new PdfTextExtractor(new PdfReader(pdf.getContentAsByteArray())).getTextFromPage(1);
		assertTrue(text, text.contains("STEP SUMMARY") && text.contains("export job") && text.contains("line 30"));

		MockHttpServletResponse zip = report(jobId, stepId, "METADATA EXPORT");
		assertEquals("application/zip", zip.getContentType());
		ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip.getContentAsByteArray()));
		// METADATA EXPORT comes as a zip whose first entry is named from the step id and report
		// name, e.g. 41_METADATA EXPORT.pdf for step 41.
		assertEquals(stepId + "_METADATA EXPORT.pdf", entries.getNextEntry().getName());

		String csv = report(jobId, stepId, "Index Columns").getContentAsString();
		// The CSV quotes its values, and its Job row joins id and name, e.g. "Job","7 export job"
		// for job 7.
		assertTrue(csv, csv.contains("\"Job\",\"" + jobId + " export job\"") && csv.contains("Log,\"line 30\""));
	}

	@Test
	public void reportOfAnUnknownJobStepOrReportAnswersAnError() throws Exception {
		// Ids 1000 past the seeded ones point at a job or step that is not there; like an unknown
		// report name, these get a body starting with Error :.
		assertTrue(report(jobId + 1000, stepId, "STEP SUMMARY").getContentAsString().startsWith("Error :"));
		assertTrue(report(jobId, stepId + 1000, "STEP SUMMARY").getContentAsString().startsWith("Error :"));
		assertTrue(report(jobId, stepId, "OTHER REPORT").getContentAsString().startsWith("Error :"));
		// Double quotes in a report name become underscores in the file name: A"B" for step 41
		// gives 41_A_B_.pdf inside the quoted filename.
		assertEquals("inline; filename=\"" + stepId + "_A_B_.pdf\"", report(jobId, stepId, "A\"B\"").getHeader("Content-Disposition"));
	}
}
