package com.vallaza.schedule;

import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.services.thread.AMThreadQueueManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns due schedules into jobs and runs them. Started and stopped by the servlet context listener.
 * Each job runs its steps in order on a thread of its own: a step logs its program and parameters;
 * the programs' own work belongs to an engine that is not part of this program.
 */
public class AMScheduler {

	private static final Log logger = LogFactory.getLog(AMScheduler.class);

	private static final long POLL_SECONDS = 2;
	private ScheduledExecutorService executor;
	private SchedulerDAO schedulerDAO;

	public void setSchedulerDAO(SchedulerDAO schedulerDAO) {
		this.schedulerDAO = schedulerDAO;
	}

	public boolean isStarted() {
		return executor != null && !executor.isShutdown();
	}

	public synchronized void startScheduler() {
		if (isStarted()) {
			return;
		}
		executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "AMScheduler");
				thread.setDaemon(true);
				return thread;
			}
		});
		executor.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				try {
					runDueSchedules();
				} catch (Exception e) {
					logger.error("Scheduler poll failed", e);
				}
			}
		}, POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS);
		logger.info("Scheduler started");
	}

	public synchronized void shutDownScheduler() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		logger.info("Scheduler stopped");
	}

	/**
	 * Turns every schedule whose time has come into a job and starts it.
	 */
	protected void runDueSchedules() {
		for (Map<String, Object> schedule : schedulerDAO.getDueSchedules()) {
			int scheduleId = ((Number) schedule.get("SCHEDULE_ID")).intValue();
			Number userId = (Number) schedule.get("CREATED_BY");
			Date next = nextRunTime((String) schedule.get("REPEAT_TYPE"), (Date) schedule.get("NEXT_RUN_TIME"), new Date());
			int jobId = schedulerDAO.createJob(scheduleId, userId == null ? 0 : userId.intValue(), next);
			logger.info("Schedule " + scheduleId + " made job " + jobId);
			startJob(jobId);
		}
	}

	/**
	 * Returns the first time after now that the repeat type gives from the last run, or null
	 * when the schedule does not repeat.
	 */
	static Date nextRunTime(String repeatType, Date lastRun, Date now) {
		int field;
		if ("Hourly".equals(repeatType)) {
			field = Calendar.HOUR_OF_DAY;
		} else if ("Daily".equals(repeatType)) {
			field = Calendar.DAY_OF_MONTH;
		} else if ("Weekly".equals(repeatType)) {
			field = Calendar.WEEK_OF_YEAR;
		} else if ("Monthly".equals(repeatType)) {
			field = Calendar.MONTH;
		} else {
			return null;
		}
		Calendar next = Calendar.getInstance();
		next.setTime(lastRun);
		do {
			next.add(field, 1);
		} while (!next.getTime().after(now));
		return next.getTime();
	}

	/**
	 * Runs the job's steps not yet completed, in order, on a new thread.
	 */
	public void startJob(final int jobId) {
		Thread previous = AMThreadQueueManager.getThread(jobId);
		if (previous != null) {
			try {
				previous.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		Thread thread = new Thread(new Runnable() {
			public void run() {
				runJob(jobId);
			}
		}, "AMJob-" + jobId);
		AMThreadQueueManager.addThread(jobId, thread);
		thread.start();
	}

	/**
	 * Runs the steps; stops before the next step once the job is no longer Running (paused or
	 * terminated) or its thread is interrupted.
	 */
	protected void runJob(int jobId) {
		try {
			for (Map<String, Object> step : schedulerDAO.getJobSteps(jobId)) {
				if ("Completed".equals(step.get("STATUS"))) {
					continue;
				}
				if (Thread.currentThread().isInterrupted() || !"Running".equals(schedulerDAO.getJobStatus(jobId))) {
					return;
				}
				int stepId = ((Number) step.get("JOB_STEP_ID")).intValue();
				schedulerDAO.setStepStatus(stepId, "Running");
				try {
					runStep(stepId, step);
					schedulerDAO.setStepStatus(stepId, "Completed");
				} catch (RuntimeException e) {
					logger.error("Job " + jobId + " failed at step " + stepId, e);
					schedulerDAO.addStepLog(stepId, "Error: " + e.getMessage());
					schedulerDAO.setStepStatus(stepId, "Error");
					schedulerDAO.endJob(jobId, "Error");
					return;
				}
			}
			schedulerDAO.endJob(jobId, "Completed");
		} finally {
			AMThreadQueueManager.removeThread(jobId, Thread.currentThread());
		}
	}

	/** Logs the step's program, each parameter's display value (passwords hidden), start and end. */
	private void runStep(int stepId, Map<String, Object> step) {
		if (step.get("PROGRAM_ID") == null) {
			throw new IllegalStateException("Definition " + step.get("DEF_ID") + " does not exist");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		schedulerDAO.addStepLog(stepId, "Started: " + format.format(new Date()));
		schedulerDAO.addStepLog(stepId, "Program: " + step.get("PROGRAM_NAME") + " (" + step.get("DESCRIPTION") + ")");
		Number defId = (Number) step.get("DEF_ID");
		for (ProgramParamBean param : defId == null ? new ArrayList<ProgramParamBean>() : schedulerDAO.getParams(defId.intValue(), true)) {
			String name = param.getParamName();
			String value = param.getParamDisplayValue() != null ? param.getParamDisplayValue() : param.getParamValue();
			if (name.toUpperCase().contains("PASSWORD") || name.toUpperCase().contains("PWD")) {
				value = "********";
			}
			schedulerDAO.addStepLog(stepId, name + ": " + (value == null ? "" : value));
		}
		schedulerDAO.addStepLog(stepId, "Ended: " + format.format(new Date()));
	}
}
