/*
 * Drives the schedule page, the definition picker and the future jobs page with mock requests on
 * one admin session. The schedule page keeps the selected items in the session's programsSelected
 * command, and the picker adds to that list. Scheduling writes an AM_SCHEDULES row, and the
 * scheduler turns it into a job. The first test walks the whole path: select, delete, save a
 * parameter, schedule, wait for the job, then delete the queued schedule on the future jobs page.
 * The second checks the picker's list and its filters.
 */
package com.vallaza.scheduling;

import static com.vallaza.scheduling.Jobs.db;
import static com.vallaza.scheduling.Jobs.definition;
import static com.vallaza.scheduling.Jobs.jobOf;
import static com.vallaza.scheduling.Jobs.stepStatuses;
import static com.vallaza.scheduling.Jobs.waitForJobStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallaza.WebApp;
import com.vallaza.command.DefinitionSelectionCommand;
import com.vallaza.command.FutureJobsCommand;
import com.vallaza.command.SchedulerCommand;
import com.vallaza.domain.impl.ScheduleJobBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The schedule page, the definition picker and the future jobs page. */
public class SchedulePageTest {

	/**
	 * A new instance is made for each test, so each test signs in again. State kept in the
	 * session, such as the selection, carries from one request to the next.
	 */
	private final WebApp app;
	private final HttpSession session;

	public SchedulePageTest() throws Exception {
		app = WebApp.get();
		session = app.signInAsAdmin();
	}

	/**
	 * Adds the varargs as name/value pairs, two at a time. An odd count makes the last name throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private MockHttpServletResponse send(String method, String uri, String... nameValues) throws Exception {
		MockHttpServletRequest request = app.request(method, uri, session);
		for (int i = 0; i < nameValues.length; i += 2) {
			request.addParameter(nameValues[i], nameValues[i + 1]);
		}
		return app.perform(request);
	}

	/** Picks the program or definition in the picker, then the schedule page reloads as the picker closes. */
	private void add(int id, String type) throws Exception {
		// The hidden boxes send the id, the name N plus the id, and the description D plus the id.
		// The sent name later appears as the job's step name, for example N2207.
		MockHttpServletResponse picked = send("POST", "/definitionSelection.htm", "selectValue", "Y", "DefIdhiddenBox", "" + id,
				"DefNamehiddenBox", "N" + id, "DefDeschiddenBox", "D" + id, "ProducthiddenBox", "Platform", "TypehiddenBox", type);
		assertEquals("/WEB-INF/jsp/RedirectToPopup.jsp", picked.getForwardedUrl());
		// Reloading the schedule page after the picker closes is how each add is followed here.
		assertEquals("/WEB-INF/jsp/scheduler.jsp", send("GET", "/scheduler.htm").getForwardedUrl());
	}

	private List<ScheduleJobBean> selected() {
		return ((SchedulerCommand) session.getAttribute("programsSelected")).getJobList();
	}

	/**
	 * After a filter post forwards to the redirect page, a GET reloads the picker, and its list is
	 * read from the request attribute.
	 */
	private List<ScheduleJobBean> picked(MockHttpServletResponse response) throws Exception {
		assertEquals("/WEB-INF/jsp/RedirectToPopup.jsp", response.getForwardedUrl());
		MockHttpServletRequest request = app.request("GET", "/definitionSelection.htm", session);
		app.perform(request);
		return ((DefinitionSelectionCommand) request.getAttribute("definitionSelectionCommand")).getJobList();
	}

	private static List<String> names(List<ScheduleJobBean> items) {
		List<String> names = new ArrayList<String>();
		for (ScheduleJobBean item : items) {
			// Gives type:name, for example P:MINING or D:DEF_2207.
			names.add(item.getType() + ":" + item.getDefName());
		}
		return names;
	}

	@Test
	public void schedulesTheSelectedItemsInOrderAsARepeatingJob() throws Exception {
		// Opening from the menu is expected to leave nothing selected.
		send("GET", "/scheduler.htm", "fromMenu", "Y");
		assertTrue(selected().isEmpty());
		session.setAttribute("SCHEDULE_CANCEL_URL", "redirect:/viewFutureJobs.htm");
		// Cancel goes to the URL stored in SCHEDULE_CANCEL_URL, without its redirect: prefix.
		assertEquals("/viewFutureJobs.htm", send("POST", "/scheduler.htm", "submitType", "cancel").getRedirectedUrl());
		// The same cancel now goes to the default job list, so the stored URL applies only once.
		assertEquals("/currentJobList.htm?fromSchedulePage=Y", send("POST", "/scheduler.htm", "submitType", "cancel").getRedirectedUrl());
		int def = definition(2527, "PFV_ID", "3");
		add(2207, "P");
		// Adds the definition as type D, between two programs.
		add(def, "D");
		add(2447, "P");
		// Deleting the middle item renumbers the rest, deleting the last frees its order; each add takes the next
		send("POST", "/scheduler.htm", "DefIdForDelete", selected().get(1).getDatedDefnId(), "DefTypeForDelete", "D");
		add(2327, "P");
		assertEquals(Arrays.asList(1, 2, 3), orders());
		// Index 2 is now program 2327. Removing it leaves orders 1, 2, and 3008 takes 3. This
		// gives the step names N2207, N2447, N3008.
		send("POST", "/scheduler.htm", "DefIdForDelete", selected().get(2).getDatedDefnId(), "DefTypeForDelete", "P");
		add(3008, "P");
		assertEquals(Arrays.asList(1, 2, 3), orders());

		// Binds HR into the third parameter of the second item. The join further down reads it
		// back as SCHEMA_NAME of step 2.
		MockHttpServletResponse saved = send("POST", "/scheduler.htm", "submitType", "SAVED", "jobList[1].params[2].paramValue", "HR");
		assertEquals("/WEB-INF/jsp/DefinitionsIndex.jsp", saved.getForwardedUrl());
		assertEquals("HR", selected().get(1).getParams().get(2).getParamValue());

		// a start that is no date is shown as an error and the items stay selected
		assertEquals("/WEB-INF/jsp/error.jsp", send("POST", "/scheduler.htm", "submitType", "Schedule", "startDateTime", "tomorrow").getForwardedUrl());
		// All three items are still selected after the date error.
		assertEquals(3, selected().size());
		// An empty start is accepted, and the job runs at once, as the wait that follows shows.
		MockHttpServletResponse scheduled = send("POST", "/scheduler.htm", "submitType", "Schedule", "selectedRepeatType", "Daily",
				"Notification", "Y", "schedulerNotificationType", "EMAIL", "startDateTime", "");
		assertEquals("/currentJobList.htm?fromSchedulePage=Y", scheduled.getRedirectedUrl());
		// Scheduling removes the selection from the session.
		assertEquals(null, session.getAttribute("programsSelected"));
		// Takes the newest schedule by MAX(SCHEDULE_ID), so it depends on no other schedule being
		// created at the same time.
		Map<String, Object> schedule = db().queryForMap("SELECT * FROM AM_SCHEDULES WHERE SCHEDULE_ID = (SELECT MAX(SCHEDULE_ID) FROM AM_SCHEDULES)");
		int scheduleId = ((Number) schedule.get("SCHEDULE_ID")).intValue();
		// CREATED_BY 1 is the admin who signed in.
		assertEquals(Arrays.asList("Daily", "EMAIL", 1), Arrays.asList(schedule.get("REPEAT_TYPE"), schedule.get("NOTIFICATION_TYPE"), schedule.get("CREATED_BY")));
		int jobId = jobOf(scheduleId);
		assertEquals("Completed", waitForJobStatus("Completed", jobId));
		assertEquals(Arrays.asList("Completed", "Completed", "Completed"), stepStatuses(jobId));
		// Step names follow the selection order, not the order the items were added.
		assertEquals(Arrays.asList("N2207", "N2447", "N3008"), db().queryForList(
				"SELECT STEP_NAME FROM AM_JOB_STEPS WHERE JOB_ID = ? ORDER BY STEP_ORDER", String.class, jobId));
		// The value saved on the page reached the stored parameters of the second step's
		// definition.
		assertEquals("HR", db().queryForObject("SELECT P.PARAM_VALUE FROM AM_JOB_STEPS S JOIN AM_DEFINITION_PARAMS P ON P.DEF_ID = S.DEF_ID"
				+ " WHERE S.JOB_ID = ? AND S.STEP_ORDER = 2 AND P.PARAM_NAME = 'SCHEMA_NAME'", String.class, jobId));
		// Queued again for the next day, the schedule is a future job until deleted there
		assertEquals("Scheduled", db().queryForObject("SELECT STATUS FROM AM_SCHEDULES WHERE SCHEDULE_ID = ?"
				+ " AND NEXT_RUN_TIME > DATEADD(HOUR, 23, CURRENT_TIMESTAMP)", String.class, scheduleId));
		// The future jobs page must list exactly this schedule, so no other future schedule may be
		// in the database.
		assertEquals(Arrays.asList(scheduleId), futureScheduleIds());
		MockHttpServletResponse deleted = send("POST", "/viewFutureJobs.htm", "submitType", "delete", "deleteScheduleId", "" + scheduleId);
		assertEquals("/WEB-INF/jsp/RedirectJspForViewFutureJobs.jsp", deleted.getForwardedUrl());
		assertTrue(futureScheduleIds().isEmpty());
		// The schedule button goes back to the schedule page as if it were opened from the menu.
		assertEquals("/scheduler.htm?fromMenu=Y", send("POST", "/viewFutureJobs.htm", "submitType", "schedule").getRedirectedUrl());
	}

	private List<Integer> orders() {
		List<Integer> orders = new ArrayList<Integer>();
		for (ScheduleJobBean item : selected()) {
			orders.add(item.getSelectedOrder());
		}
		// Sorted, so the check depends only on the set of orders and not on list order.
		Collections.sort(orders);
		return orders;
	}

	/**
	 * Collects the SCHEDULE_ID of each map that the future jobs page puts in its command.
	 */
	private List<Object> futureScheduleIds() throws Exception {
		MockHttpServletRequest request = app.request("GET", "/viewFutureJobs.htm", session);
		app.perform(request);
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> schedule : ((FutureJobsCommand) request.getAttribute("futureJobsCommand")).getFutureJobs()) {
			ids.add(schedule.get("SCHEDULE_ID"));
		}
		return ids;
	}

	@Test
	public void pickerListsDefinitionsOrProgramsAndFindsByNameOrType() throws Exception {
		int def = definition(2207, "PFVID", "1");
		MockHttpServletRequest request = app.request("GET", "/definitionSelection.htm", session);
		// With radioButtonArr 0 the picker is expected to list definitions, with the one just made
		// first.
		request.addParameter("radioButtonArr", "0");
		app.perform(request);
		List<ScheduleJobBean> definitions = ((DefinitionSelectionCommand) request.getAttribute("definitionSelectionCommand")).getJobList();
		assertEquals(def, definitions.get(0).getDefId());
		assertTrue(names(definitions).contains("D:DEF_2207"));

		// The filter's case and wildcards differ from the stored name. The definition and its
		// program both match by program name, and each match has program type Mining.
		List<ScheduleJobBean> found = picked(send("POST", "/definitionSelection.htm", "filterExpression", "*mIN%", "filterExpressionType", "ProgramName"));
		assertTrue(names(found).containsAll(Arrays.asList("D:DEF_2207", "P:MINING")));
		for (ScheduleJobBean item : found) {
			assertEquals("Mining", item.getProgramType());
		}
		// The filter matches program types that contain port, so it finds both EXPORTING and
		// IMPORT, and only those, in that order.
		assertEquals(Arrays.asList("P:EXPORTING", "P:IMPORT"), names(picked(send("POST", "/definitionSelection.htm",
				"filterExpression", "%port", "filterExpressionType", "ProgramType"))));
		// A filter of one space finds nothing.
		assertTrue(picked(send("POST", "/definitionSelection.htm", "filterExpression", " ", "filterExpressionType", "ProgramType")).isEmpty());
	}
}
