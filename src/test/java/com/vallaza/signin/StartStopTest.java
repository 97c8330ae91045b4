/*
 * Checks that stopping the web application releases what starting it set up. WebApp.get() starts
 * the application, and the scheduler is expected to be running by then. The test then calls the
 * listener's contextDestroyed by hand. It expects the scheduler to be stopped, the data source
 * closed, the profiling service destroyed and every JDBC driver deregistered. It also expects a
 * job left in 'Running' to be marked 'Error', while a finished job keeps its status.
 */
package com.vallaza.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.informatica.ilm.mis.ide95.ILMProfilingFactory;
import com.vallaza.WebApp;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.jdbc.AMBasicDataSource;
import com.vallaza.schedule.AMScheduler;

import java.sql.DriverManager;

import javax.servlet.ServletContextEvent;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;

public class StartStopTest {

	@Test
	public void startSetsUpAndStopShutsDown() throws Exception {
		WebApp app = WebApp.get();
		AMScheduler scheduler = (AMScheduler) AMBeanFactory.get("amScheduler");
		assertTrue(scheduler.isStarted());
		assertNotNull(AMBeanFactory.mainPath);
		JdbcTemplate db = (JdbcTemplate) AMBeanFactory.get("amJdbcTemplate");
		// Job 9001 is mid-run and job 9002 is finished, so the status rewrite at shutdown is
		// checked on both kinds of row.
		db.update("INSERT INTO AM_JOBS (JOB_ID, JOB_NAME, STATUS) VALUES (9001, 'running', 'Running')");
		db.update("INSERT INTO AM_JOBS (JOB_ID, JOB_NAME, STATUS) VALUES (9002, 'done', 'Completed')");
		AMBasicDataSource dataSource = (AMBasicDataSource) AMBeanFactory.get("amhomeDataSource");

		// Passes an event built on the application's own servlet context, which is the same call a
		// container makes when it stops the application.
		app.amListener.contextDestroyed(new ServletContextEvent(app.servletContext));

		assertFalse(scheduler.isStarted());
		assertTrue(dataSource.isClosed());
		assertTrue(ILMProfilingFactory.getService().isDestroyed());
		assertFalse(DriverManager.getDrivers().hasMoreElements());
		// The application's data source is closed and its drivers are gone, so this opens a new H2
		// driver directly. It reads the same named in-memory database with the closed pool's
		// credentials.
		JdbcTemplate after = new JdbcTemplate(new SimpleDriverDataSource(new org.h2.Driver(), "jdbc:h2:mem:amhome",
				dataSource.getUsername(), dataSource.getPassword()));
		assertEquals("Error", after.queryForObject("SELECT STATUS FROM AM_JOBS WHERE JOB_ID = 9001", String.class));
		assertEquals("Completed", after.queryForObject("SELECT STATUS FROM AM_JOBS WHERE JOB_ID = 9002", String.class));
	}
}
