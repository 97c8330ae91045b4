package com.vallaza.schedule;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns due schedules into jobs and runs them. Started and stopped by the servlet context listener.
 */
public class AMScheduler {

	private static final Log logger = LogFactory.getLog(AMScheduler.class);

	private long pollSeconds = 2;
	private ScheduledExecutorService executor;

	public void setPollSeconds(long pollSeconds) {
		this.pollSeconds = pollSeconds;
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
		}, pollSeconds, pollSeconds, TimeUnit.SECONDS);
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
		throw new UnsupportedOperationException("Scheduling");
	}
}
