package com.vallaza;

import com.vallaza.filter.XSSFilter;
import com.vallaza.listener.AMServletContextListener;
import com.vallaza.web.ControlAccessFilter;

import java.nio.file.Files;
import java.util.Collections;

import javax.servlet.Filter;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.descriptor.JspConfigDescriptor;
import javax.servlet.http.HttpSession;

import org.apache.jasper.servlet.JasperInitializer;
import org.apache.jasper.servlet.JspServlet;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Boots the program once per test run as Tomcat does from web.xml: the listeners in order, the two
 * filters and the DispatcherServlet, over src/main/webapp, with H2 in memory.
 */
public final class WebApp {

	public static final String ADMIN = "AMADMIN";
	public static final String ADMIN_PASSWORD = "Admin#123";

	private static WebApp instance;

	public final MockServletContext servletContext;
	public final AMServletContextListener amListener = new AMServletContextListener();
	private final ContextLoaderListener contextLoaderListener = new ContextLoaderListener();
	private final DispatcherServlet servlet = new DispatcherServlet();
	private final Filter[] filters = { new XSSFilter(), new ControlAccessFilter() };
	private JspServlet jspServlet;

	private WebApp() throws Exception {
		System.setProperty("jdbc.url", "jdbc:h2:mem:amhome;DB_CLOSE_DELAY=-1");
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader()) {
			// web.xml has no jsp-config, as the error page's JSP engine asks
			public JspConfigDescriptor getJspConfigDescriptor() {
				return null;
			}
		};
		servletContext.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext.xml");
		ServletContextEvent event = new ServletContextEvent(servletContext);
		contextLoaderListener.contextInitialized(event);
		amListener.contextInitialized(event);
		for (Filter filter : filters) {
			filter.init(new MockFilterConfig(servletContext));
		}
		servlet.init(new MockServletConfig(servletContext, "vallaza"));
	}

	public static synchronized WebApp get() throws Exception {
		if (instance == null) {
			instance = new WebApp();
		}
		return instance;
	}

	/** A request for the URI (query string apart), in the given session when there is one. */
	public MockHttpServletRequest request(String method, String uri, HttpSession session) {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, method, uri) {
			// as Tomcat does: the session's attributes under a new id
			public String changeSessionId() {
				HttpSession old = getSession(false);
				MockHttpSession renewed = new MockHttpSession(servletContext);
				for (String name : Collections.list(old.getAttributeNames())) {
					renewed.setAttribute(name, old.getAttribute(name));
				}
				setSession(renewed);
				return renewed.getId();
			}
		};
		request.setServletPath(uri);
		if (session != null) {
			request.setSession(session);
		}
		return request;
	}

	/** Sends the request through the filters to the DispatcherServlet. */
	public MockHttpServletResponse perform(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		new MockFilterChain(servlet, filters).doFilter(request, response);
		return response;
	}

	/**
	 * Shows the error page for the request, as Tomcat does after an exception (given) or as the
	 * error view does (null), and answers the page.
	 */
	public String errorPage(MockHttpServletRequest request, Throwable exception) throws Exception {
		if (jspServlet == null) {
			servletContext.setAttribute(ServletContext.TEMPDIR, Files.createTempDirectory("jsp").toFile());
			servletContext.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			new JasperInitializer().onStartup(null, servletContext);
			jspServlet = new JspServlet();
			jspServlet.init(new MockServletConfig(servletContext, "jsp"));
		}
		request.setAttribute(RequestDispatcher.ERROR_EXCEPTION, exception);
		request.setServletPath("/WEB-INF/jsp/error.jsp");
		MockHttpServletResponse response = new MockHttpServletResponse();
		jspServlet.service(request, response);
		return response.getContentAsString();
	}

	/** Signs in and returns the session. */
	public HttpSession signIn(String userName, String password) throws Exception {
		MockHttpServletRequest request = request("POST", "/AMLogin.htm", null);
		request.addParameter("userLoginBean.userName", userName);
		request.addParameter("userLoginBean.userPassword", password);
		perform(request);
		return request.getSession();
	}

	public HttpSession signInAsAdmin() throws Exception {
		return signIn(ADMIN, ADMIN_PASSWORD);
	}
}
