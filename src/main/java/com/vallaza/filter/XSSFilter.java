/*
 * Servlet filter that runs each value of each request parameter through the matcher's
 * isInsecureParamValue check before passing the request on. The first flagged value stops the
 * scan: the filter stores the error message and an isSecurityException flag of "Y" as request
 * attributes, then throws a ServletException, so the chain is never called. The config is set by
 * init or, only before any init, by setFilterConfig.
 */
package com.vallaza.filter;

import com.vallaza.util.InsecurePatternMatcher;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>This filter checks the request parameters for insecure values. If one is found the request is rejected with a
 * ServletException; otherwise the request is passed downstream.
 *</p>
 */
public class XSSFilter implements Filter {
	private static final Log logger = LogFactory.getLog(XSSFilter.class);
	private FilterConfig config = null;
	/**
	 * Static, so it is shared by every instance; after any init, setFilterConfig on any instance
	 * ignores its argument.
	 */
	private static boolean no_init = true;
		
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		config = filterConfig;
		no_init = false;
		logger.debug("In the initmethod of XSS filter Class");
	}

	@Override
	public void destroy() {
		config = null;
	}

	public FilterConfig getFilterConfig() {
		return config;
	}

	public void setFilterConfig(FilterConfig filterConfig) {
		if (no_init == true) {
			no_init = false;
			config = filterConfig;
		} else {
			return;
		}
		logger.debug("In the setFilterConfig of XSS filter Class");
	}

	@Override
	public void doFilter(ServletRequest request,ServletResponse response, FilterChain chain)
					throws IOException, ServletException {
		logger.debug("Before DoFilter of XSS filter Class");
		try {
			// Clears any flag already on the request before the scan, so an earlier Y does not
			// survive a request that passes.
			request.removeAttribute("isSecurityException");

			InsecurePatternMatcher patternMatcher = new InsecurePatternMatcher();

			Map<String, String[]> requestParamsMap = request.getParameterMap();
			for (Map.Entry<String, String[]> entry : requestParamsMap.entrySet()) {
				// A parameter with several values is checked value by value, each paired with the
				// parameter name.
				for (String paramValue : entry.getValue()) {
					if (patternMatcher.isInsecureParamValue(entry.getKey(),paramValue)) {
						String exceptionMessage = "You have been logged out because Data Archive has detected an attempt at illegal access.";
						ServletException se = new ServletException(exceptionMessage);
						se.printStackTrace();
						request.setAttribute("ErrorMessage", se.getMessage());
						request.setAttribute("isSecurityException", "Y");
						throw se; 
					}
				}
			}
		
			chain.doFilter(request, response);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (ServletException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
}
