package com.vallaza.services.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of the threads that run jobs, by job id.
 */
public class AMThreadQueueManager {

	private static final Map<Integer, Thread> JOB_THREADS = new ConcurrentHashMap<Integer, Thread>();

	public static void addThread(int jobId, Thread thread) {
		JOB_THREADS.put(jobId, thread);
	}

	/**
	 * Forgets the job's thread if it is the given one (a resumed job may have a newer thread).
	 */
	public static void removeThread(int jobId, Thread thread) {
		JOB_THREADS.remove(jobId, thread);
	}

	public static Thread getThread(int jobId) {
		return JOB_THREADS.get(jobId);
	}

	/**
	 * Interrupts every job thread still running.
	 */
	public static void abortAllThreads() {
		for (Thread thread : JOB_THREADS.values()) {
			thread.interrupt();
		}
		JOB_THREADS.clear();
	}
}
