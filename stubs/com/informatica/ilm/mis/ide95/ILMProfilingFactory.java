package com.informatica.ilm.mis.ide95;

/**
 * Stand-in for the outside profiling library, which cannot be had here. It hands out a service whose
 * destroy() only records that it was called; no profiling engine runs behind it.
 */
public class ILMProfilingFactory {

	private static final ProfilingService SERVICE = new ProfilingService();

	public static ProfilingService getService() {
		return SERVICE;
	}

	/** The profiling service; the listener destroys it when the application stops. */
	public static class ProfilingService {

		private boolean destroyed;

		public void destroy() {
			destroyed = true;
		}

		public boolean isDestroyed() {
			return destroyed;
		}
	}
}
