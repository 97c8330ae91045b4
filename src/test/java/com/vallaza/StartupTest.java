/*
 * Boots the whole web application once through WebApp and checks that start-up leaves the
 * scheduler running and the root path set, and that a GET of the login page is forwarded to its
 * JSP.
 */
package com.vallaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallaza.factory.AMBeanFactory;
import com.vallaza.schedule.AMScheduler;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

public class StartupTest {

	@Test
	public void startsAndServesTheLoginPage() throws Exception {
		WebApp app = WebApp.get();
		assertTrue(((AMScheduler) AMBeanFactory.get("amScheduler")).isStarted());
		assertNotNull(AMBeanFactory.mainPath);
		MockHttpServletResponse response = app.perform(app.request("GET", "/AMLogin.htm", null));
		assertEquals("/WEB-INF/jsp/AMLogin.jsp", response.getForwardedUrl());
	}
}
