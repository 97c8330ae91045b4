/*
 * Servlet context listener that hands the Spring web context to AMBeanFactory at start-up and
 * releases shared resources at shutdown. Start-up stores the context, starts the scheduler,
 * configures log4j, records the root path and starts the quick restore handler's queue. Shutdown
 * aborts worker threads, stops the scheduler and marks running jobs as errors, then, whether or
 * not those succeeded, closes the data source, the profiling service and the JDBC drivers. The
 * static schedulerStarted flag links the two scheduler hooks.
 */
package com.vallaza.listener;

import com.vallaza.dao.JobDAO;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.jdbc.AMBasicDataSource;
import com.vallaza.schedule.AMScheduler;
import com.vallaza.services.thread.AMThreadQueueManager;
import com.informatica.ilm.mis.ide95.ILMProfilingFactory;

import java.lang.reflect.Method;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.springframework.util.Log4jConfigurer;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AMServletContextListener implements ServletContextListener {
    
    private static Logger log = Logger.getLogger(AMServletContextListener.class);
    /**
     * Set only after a successful start, so stopScheduler skips shutdown when start failed or was
     * overridden.
     */
    private static boolean schedulerStarted = false;
    
	/**
	 * Shares its name with the log4j field: log(...) goes to standard error, while log.debug or
	 * log.info go to log4j.
	 */
	public static void log(String message) {
		System.err.println(message);
	}

	public void contextInitialized(ServletContextEvent contextEvent) {
		try {
			log("AMServletContextListener: Getting WebApplicationContext");
			WebApplicationContext factory = WebApplicationContextUtils.getRequiredWebApplicationContext(contextEvent.getServletContext());
			log("AMServletContextListener: Setting WebApplicationContext");
			AMBeanFactory.setBeanFactory(factory);
			AMBeanFactory.setContext(contextEvent.getServletContext());
			log("AMServletContextListener: Checking AMBeanFactory");
			// Fetched only as a check; the bean itself is discarded.
			AMBeanFactory.get("amLogAdvice");
			log("AMServletContextListener: AMBeanFactory Checked");
			// A scheduler failure is thrown here, so logging setup and the later steps are skipped
			// and start-up fails with a RuntimeException.
			startScheduler(contextEvent.getServletContext());
			startLogging(contextEvent.getServletContext());
			AMBeanFactory.mainPath = contextEvent.getServletContext().getRealPath("/") + "/";
			
			try {
				// The class is loaded by name and startQueue is called through reflection; any
				// failure, including a missing class, is only logged at debug level and start-up
				// continues.
				Class quickTxnRestoreClass = Class.forName("com.vallaza.archive.services.jobhandler.impl.QuickTxnRestoreJobHandlerImpl");
				Object obj = AMBeanFactory.get("quickTxnRestoreJobHandler");
				Method startQueueMethod = quickTxnRestoreClass.getMethod("startQueue");
				startQueueMethod.invoke(obj);
			}catch(Exception e){
				log.debug("Exception while initializing QuickTxnRestoreJobHandlerImpl", e);
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw new RuntimeException(e);
		} catch (Error e) {
			e.printStackTrace(System.out);
			throw e;
		}
	}

	
	public void contextDestroyed(ServletContextEvent contextEvent) {
		try {
			try {
				AMThreadQueueManager.abortAllThreads();
				// Pauses of 1.5 s and 2 s separate the thread abort, the scheduler stop and the
				// job update; each step runs only if the one before did not throw.
				Thread.sleep(1500);
				stopScheduler();
				Thread.sleep(2000);
				markRunningJobsAsError();
			} finally {
	        // Runs even when a step above threw; that exception is still rethrown wrapped
	        // afterwards.
	        AMBasicDataSource basicDataSource = (AMBasicDataSource)AMBeanFactory.get("amhomeDataSource");
	        basicDataSource.close();
	        ILMProfilingFactory.getService().destroy();
	        
	        // Manually deregister all registered JDBC drivers
	        Enumeration<Driver> drivers = DriverManager.getDrivers();
	        // A driver that fails to deregister is logged and the loop moves on to the next.
	        while (drivers.hasMoreElements()) {
	            Driver driver = drivers.nextElement();
	            try {
	                DriverManager.deregisterDriver(driver);
	     			log.info(String.format("deregistering jdbc driver: %s", driver));
	            } catch (SQLException e) {
	     			log.fatal(String.format("Error deregistering driver %s", driver), e);
	            }
	        }
			}
			
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw new RuntimeException(e);
		} catch (Error e) {
			e.printStackTrace(System.out);
			throw e;
		}

	}
	
	/**
	 * Only Error is caught; an exception from the DAO reaches contextDestroyed, which runs its
	 * cleanup and then rethrows it wrapped.
	 */
	protected void markRunningJobsAsError() {
		try {
			JobDAO jobDAO = (JobDAO) AMBeanFactory.get("jobDao");
			log("AMServletContextListener: Marking Running Jobs to Error Status");
			jobDAO.markRunningJobsAsError();
			log("AMServletContextListener: Running Jobs were set to Error Status");
		} catch (Error e) {
			log("AMServletContextListener: Error while marking the Running Jobs to Error Status");
			e.printStackTrace(System.out);
		}
	}
	
	protected void startLogging(ServletContext servletContext) throws Exception {
        String strWebPath;
        String strContextPath;
        String strDelimiter;
        String resourcesPath;
        String logfilePath;
        
		try {
	    	strWebPath = servletContext.getRealPath("/web"); 
	    	
	    	// Drops the trailing "web" and keeps the separator before it as the delimiter, e.g.
	    	// /srv/app/web gives /srv/app/ and then /srv/app/WEB-INF/log4j.properties.
	    	strContextPath = strWebPath.substring(0,strWebPath.length()-3); 
	    	strDelimiter = strContextPath.substring(strContextPath.length()-1,strContextPath.length()); 
	    	resourcesPath = strContextPath+"WEB-INF"+strDelimiter; 
	    	log("AMServletContextListener: Configuring logging");
	    	logfilePath = resourcesPath + "log4j.properties";
			Log4jConfigurer.initLogging(logfilePath);	
			log("AMServletContextListener: Configured Logging");
		}
		catch(Exception e){
	    	e.printStackTrace(System.out);
	   	}
	}

	protected void startScheduler(ServletContext servletContext) throws Exception {
		try {
			log("AMServletContextListener: Starting Scheduler");
			AMScheduler scheduler = (AMScheduler) AMBeanFactory.get("amScheduler");
			scheduler.startScheduler();
			schedulerStarted = true;
			log("AMServletContextListener: Scheduler Started");
		} catch (Exception e) {
			e.printStackTrace(System.out);
			// The new exception carries only the original message text; the stack trace is printed
			// just before.
			throw (new Exception("AMServletContextListener: Exception occurred while starting the scheduler " + e.getMessage()));
		}
	}
	
	
	protected void stopScheduler() throws Exception {
		try {
			if (schedulerStarted) {
				log("AMServletContextListener: Stopping Scheduler");
				AMScheduler scheduler = (AMScheduler) AMBeanFactory.get("amScheduler");
				scheduler.shutDownScheduler();
				log("AMServletContextListener: Scheduler Stopped");
			} else {
				log("AMServletContextListener: Scheduler is not running, no need to shutdown");
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			throw (new Exception("AMServletContextListener: Exception occurred while stopping the scheduler. " + e.getMessage()));
		}
	}

}
