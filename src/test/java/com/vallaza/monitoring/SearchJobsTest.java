/*
 * Checks the job search form. Each search posts to searchJobs.htm, which answers with the redirect
 * page, and the filtered list is then read with a plain GET of the jobs list in the same session.
 * Five jobs are seeded before each test with different statuses, submitters and start days. The
 * tests check which of them each quick search, typed search and paging step leaves in the list.
 */
package com.vallaza.monitoring;

import static com.vallaza.monitoring.JobRows.*;
import static org.junit.Assert.*;

import com.vallaza.WebApp;
import com.vallaza.command.CurrentJobsListCommand;
import com.vallaza.domain.impl.JobBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SearchJobsTest {

	private HttpSession session;
	/**
	 * Ids of the seeded jobs: Paused and Error jobs submitted by user 1, an Error job of user 2,
	 * and completed jobs started a day ago and a minute ago.
	 */
	private int pausedMine, erroredMine, erroredOther, yesterdays, todays;

	@Before
	public void jobs() throws Exception {
		session = WebApp.get().signInAsAdmin();
		pausedMine = job("paused", "Paused", minutesAgo(1), null, 1);
		erroredMine = job("errored", "Error", minutesAgo(1), minutesAgo(1), 1);
		erroredOther = job("errored other", "Error", minutesAgo(1), minutesAgo(1), 2);
		yesterdays = job("yesterday", "Completed", minutesAgo(24 * 60), minutesAgo(24 * 60), 1);
		todays = job("today", "Completed", minutesAgo(1), minutesAgo(1), 1);
	}

	/** Searches, then shows the list as the redirect does. */
	private List<Integer> search(String... params) throws Exception {
		List<String> all = new ArrayList<String>(Arrays.asList(params));
		// all.remove(0) runs while the new list is built, so the search type is taken off the
		// front and sent last, after submitType Pagenation. For example, search("allErrored")
		// sends submitType, Pagenation, searchjobBean.searchType, allErrored.
		all.addAll(Arrays.asList("submitType", "Pagenation", "searchjobBean.searchType", all.remove(0)));
		MockHttpServletRequest request = send(session, "POST", "/searchJobs.htm", all.toArray(new String[0]));
		assertEquals("/WEB-INF/jsp/redirectJspForViewJobs.jsp", response(request).getForwardedUrl());
		CurrentJobsListCommand command = list();
		List<Integer> ids = new ArrayList<Integer>();
		for (JobBean job : command.getLstCurrentJobs()) {
			ids.add(job.getJobId());
		}
		// The job count must equal the rows listed, so each search here must fit on the first
		// page.
		assertEquals("" + ids.size(), command.getJobCount());
		return ids;
	}

	/**
	 * A sorted set gives a stable text such as [Error, Paused], whatever the order of the ids and
	 * however often a status repeats.
	 */
	private static String statuses(List<Integer> ids) {
		Set<String> statuses = new TreeSet<String>();
		for (int id : ids) {
			statuses.add(status(id));
		}
		return statuses.toString();
	}

	@Test
	public void quickSearchesFilterTheList() throws Exception {
		List<Integer> ids = search("previousPEs");
		assertTrue(ids.containsAll(Arrays.asList(pausedMine, erroredMine)));
		// previousPEs keeps to jobs of the submitter: user 1's paused and errored jobs are listed,
		// user 2's is not.
		assertFalse(ids.contains(erroredOther));
		assertEquals("[Error, Paused]", statuses(ids));
		ids = search("allErrored");
		assertTrue(ids.containsAll(Arrays.asList(erroredMine, erroredOther)));
		assertEquals("[Error]", statuses(ids));
		ids = search("allPAused");
		assertTrue(ids.contains(pausedMine));
		assertEquals("[Paused]", statuses(ids));
		ids = search("allYesterdays");
		assertTrue(ids.contains(yesterdays));
		// A job started exactly 24 hours ago counts as yesterday's; one started a minute ago does
		// not.
		assertFalse(ids.contains(todays));
	}

	@Test
	public void buttonSearchTakesDatesStatusAndJobIdAsValues() throws Exception {
		// Dates are typed as yyyy-MM-dd, and a status typed in lower case still matches the Error
		// rows.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(minutesAgo(1));
		List<Integer> ids = search("buttonSeacrh", "searchjobBean.startDate", today, "searchjobBean.endDate", today,
				"searchjobBean.status", "error");
		assertTrue(ids.containsAll(Arrays.asList(erroredMine, erroredOther)));
		assertEquals("[Error]", statuses(ids));
		// A job id with a leading space is still accepted and finds just that job.
		assertEquals(Arrays.asList(todays), search("buttonSeacrh", "searchjobBean.jobId", " " + todays));

		// A job id that is not a number, a status with quotes and a date not in yyyy-MM-dd form
		// must each make the search answer with the error page.
		String[][] refused = { { "searchjobBean.jobId", "1 OR 1=1" }, { "searchjobBean.status", "Error' OR 'a'='a" },
				{ "searchjobBean.startDate", "yesterday" } };
		for (String[] typed : refused) {
			assertEquals("/WEB-INF/jsp/error.jsp", response(send(session, "POST", "/searchJobs.htm",
					"searchjobBean.searchType", "buttonSeacrh", typed[0], typed[1])).getForwardedUrl());
		}
	}

	@Test
	public void searchFromALaterPageListsFromTheFirstAndPagesWithinTheSearch() throws Exception {
		for (int i = 0; i < 10; i++) {
			job("more", "Completed", minutesAgo(1), minutesAgo(1), 1);
		}
		send(session, "GET", "/currentJobList.htm", "fromMenu", "Y");
		// Moving to page 2 first shows that a new search starts its list again from row 1.
		page("Next");
		assertEquals("11", list().getNoOfJobsFrom());
		search("allErrored");
		assertEquals("1", list().getNoOfJobsFrom());
		// Last keeps paging inside the search: the count is still the number of Error rows.
		page("Last");
		assertEquals(db().queryForObject("SELECT COUNT(*) FROM AM_JOBS WHERE STATUS = 'Error'", String.class),
				list().getJobCount());
		// reset drops the stored search conditions and sets the session's submitType to
		// searchJobs.
		send(session, "POST", "/searchJobs.htm", "submitType", "Pagenation", "searchjobBean.searchType", "reset");
		assertNull(session.getAttribute("sqlMap"));
		assertEquals("searchJobs", session.getAttribute("submitType"));
	}

	private void page(String type) throws Exception {
		send(session, "POST", "/currentJobList.htm", "submitType", "Pagenation", "selectedNoofJobs", "10", "pagenationType", type);
	}

	private CurrentJobsListCommand list() throws Exception {
		// No forward check here; this only reads the command that the GET leaves in the request.
		return (CurrentJobsListCommand) send(session, "GET", "/currentJobList.htm").getAttribute("command");
	}
}
