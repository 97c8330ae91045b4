/*
 * Checks the scheduler's job status rules against the running application. Each test builds
 * definitions, schedules and jobs through the scheduler DAO, puts the job into a state, and reads
 * AM_JOBS, AM_JOB_STEPS and the step logs back through the shared Jobs helpers. In the first test
 * the scheduler itself picks up a schedule that is due now. The other two make a job whose
 * schedule is an hour away, so the test sets its step statuses by hand before it terminates,
 * pauses or resumes the job.
 */
package com.vallaza.scheduling;

import static com.vallaza.scheduling.Jobs.dao;
import static com.vallaza.scheduling.Jobs.db;
import static com.vallaza.scheduling.Jobs.definition;
import static com.vallaza.scheduling.Jobs.jobOf;
import static com.vallaza.scheduling.Jobs.log;
import static com.vallaza.scheduling.Jobs.stepStatuses;
import static com.vallaza.scheduling.Jobs.waitForJobStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vallaza.WebApp;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.schedule.AMScheduler;
import com.vallaza.services.thread.AMThreadQueueManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The scheduler's status rules: complete, error, terminate, pause, resume. */
public class JobStatusRulesTest {

	/**
	 * Must run before any test, because every AMBeanFactory lookup that the helpers make needs the
	 * application to be up.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebApp.get();
	}

	/** A running job of the definitions with pending steps and no thread (its schedule is not due). */
	private static int runningJob(Integer... defIds) {
		// 3600000 ms is one hour ahead. The definition list is passed in order, and the steps take
		// that order.
		int scheduleId = dao().createSchedule(Arrays.asList(defIds), new Date(System.currentTimeMillis() + 3600000L), "Once", "NONE", 1);
		// Creates the job here and returns its id, so the test does not wait for the scheduler.
		return dao().createJob(scheduleId, 1, null);
	}

	private static List<Integer> stepIds(int jobId) {
		// Ordered by STEP_ORDER so that index 0 is the first step, in the same order as
		// stepStatuses.
		return db().queryForList("SELECT JOB_STEP_ID FROM AM_JOB_STEPS WHERE JOB_ID = ? ORDER BY STEP_ORDER", Integer.class, jobId);
	}

	@Test
	public void stepsRunInOrderAndAFailingStepEndsTheJobInError() throws Exception {
		int def = definition(2447, "PFV_ID", "7", "SCHEMA_NAME", "HR");
		// Due now, with the missing definition 999999 placed between two copies of a valid one.
		// Step 1 should complete, step 2 should fail, and step 3 should never start.
		int scheduleId = dao().createSchedule(Arrays.asList(def, 999999, def), new Date(), "Once", "NONE", 1);
		int jobId = jobOf(scheduleId);
		// waitForJobStatus polls for up to 10 s and returns the last value it read, so a timeout
		// fails here and shows the actual status.
		assertEquals("Error", waitForJobStatus("Error", jobId));
		assertEquals(Arrays.asList("Completed", "Error", "Pending"), stepStatuses(jobId));
		// Although the job failed, the one-time schedule is expected to end as Done.
		assertEquals("Done", db().queryForObject("SELECT STATUS FROM AM_SCHEDULES WHERE SCHEDULE_ID = ?", String.class, scheduleId));
		// The first step's log is expected to hold five lines: Started, the program line, the two
		// parameters given to definition in that order, then Ended.
		List<String> log = log(stepIds(jobId).get(0));
		assertTrue(log.get(0).startsWith("Started: "));
		assertEquals(Arrays.asList("Program: RETIREMENT_AUTO_ENT_CREATION (Retirement Auto Entity Creation)", "PFV_ID: 7",
				"SCHEMA_NAME: HR"), log.subList(1, 4));
		assertTrue(log.get(4).startsWith("Ended: "));
		// The failing step logs only its error, with no Started or Ended line.
		assertEquals(Arrays.asList("Error: Definition 999999 does not exist"), log(stepIds(jobId).get(1)));
	}

	@Test
	public void terminateEndsTheJobForTheUserAndInterruptsItsThread() throws Exception {
		int def = definition(2447);
		int jobId = runningJob(def, def);
		// Gives the job one running step and one pending step to terminate.
		dao().setStepStatus(stepIds(jobId).get(0), "Running");
		// This thread sleeps for a minute and returns as soon as it is interrupted. It is
		// registered under the job id, so it is only alive after the join if terminateJob did not
		// interrupt it.
		Thread thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					return;
				}
			}
		};
		thread.start();
		AMThreadQueueManager.addThread(jobId, thread);
		dao().terminateJob(jobId, 5);
		thread.join(2000);
		assertFalse(thread.isAlive());
		// The status is only found when terminateJob recorded user 5 and a completion time.
		// Otherwise no row matches and queryForObject throws.
		assertEquals("Terminated", db().queryForObject("SELECT STATUS FROM AM_JOBS WHERE JOB_ID = ? AND LAST_UPDATED_BY = 5"
				+ " AND COMPLETION_TIME IS NOT NULL", String.class, jobId));
		// The running step becomes Terminated. The step that never started stays Pending.
		assertEquals(Arrays.asList("Terminated", "Pending"), stepStatuses(jobId));
		try {
			dao().terminateJob(jobId, 5);
			fail("a terminated job cannot be terminated again");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void pauseHoldsTheJobBeforeItsNextStepAndResumeRunsTheStepsNotCompleted() throws Exception {
		int def = definition(2527, "PFV_ID", "1");
		int jobId = runningJob(def, def);
		List<Integer> steps = stepIds(jobId);
		// Moves the step from Running to Completed, in that order, as a runner would.
		dao().setStepStatus(steps.get(0), "Running");
		dao().setStepStatus(steps.get(0), "Completed");
		// The first pause by user 6 at step 2 succeeds. Pausing the job again returns false.
		assertTrue(dao().pauseJob(jobId, steps.get(1), 6));
		assertFalse(dao().pauseJob(jobId, steps.get(1), 6));
		assertEquals(6, db().queryForObject("SELECT LAST_UPDATED_BY FROM AM_JOBS WHERE JOB_ID = ?", Integer.class, jobId).intValue());
		// A runner started on the paused job stops before running a step
		((AMScheduler) AMBeanFactory.get("amScheduler")).startJob(jobId);
		// Waits up to 50 × 100 ms = 5 s for the runner's thread entry to go.
		for (int i = 0; i < 50 && AMThreadQueueManager.getThread(jobId) != null; i++) {
			Thread.sleep(100);
		}
		// The runner stopped before the pending step ran.
		assertEquals(Arrays.asList("Completed", "Pending"), stepStatuses(jobId));
		assertEquals("Paused", db().queryForObject("SELECT STATUS FROM AM_JOBS WHERE JOB_ID = ?", String.class, jobId));

		dao().resumeJob(jobId, 7);
		assertEquals("Completed", waitForJobStatus("Completed", jobId));
		assertEquals(Arrays.asList("Completed", "Completed"), stepStatuses(jobId));
		// The first step was completed by hand and wrote no log, so an empty log shows that resume
		// did not run it again.
		assertTrue(log(steps.get(0)).isEmpty());
		assertTrue(log(steps.get(1)).contains("PFV_ID: 1"));
		assertEquals(7, db().queryForObject("SELECT LAST_UPDATED_BY FROM AM_JOBS WHERE JOB_ID = ?", Integer.class, jobId).intValue());
		try {
			// A job that has completed cannot be resumed, and the call throws
			// IllegalStateException.
			dao().resumeJob(jobId, 7);
			fail("a completed job cannot be resumed");
		} catch (IllegalStateException expected) {
		}
	}
}
