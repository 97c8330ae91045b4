/*
 * Servlet filter that decides, per request URI, whether to pass the request down the chain or
 * refuse it with a ServletException. The checks run in this order: an exact match against the
 * exclusion list, an empty or root URI, static-resource prefixes and suffixes, the lov.htm prefix,
 * and then membership of the URI, with its leading slash stripped, in the session's
 * AccessibleURLSet. That set is populated outside this filter; when the session has none, the
 * request is passed through.
 */
package com.vallaza.web;

import java.io.IOException;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ControlAccessFilter implements Filter {

	private static final Log logger = LogFactory.getLog(ControlAccessFilter.class);   
   
	/**
	 * Each entry is compared case-insensitively against the whole request URI, so "/AMLOGIN.htm"
	 * matches but "/AMLogin.htm/x" or a context-prefixed path does not.
	 */
	private static String  excludeUrls[] = {"/profileData.htm", 
										    "/jsp/getPassword.jsp", 
										    "/AMLogin.htm", 
										    "/AMLogout.htm", 
										    "/jsp/runOldFASToNewFASMigrationUtil.jsp", 
										    "/jsp/tqm.jsp",
										    "/jsp/SearchRepositoryWithQuery.jsp", 
										    "/jsp/encrypt.jsp", 
										    "/jsp/RunUpdateRetention.jsp",
										    "/jsp/JobHandler.jsp", 
										    "/jsp/RunDefinition.jsp",
										    "/copyEntity.htm",
										    "/testMining.htm",
										    "/testRetrAutoEnt.htm",
										    "/lovDisplay.htm",
										    "/retrLovDisplay.htm",
										    "/dashboardDisplay.htm",
										    "/viewTrendGraph.htm",
										    "/ChangePassword.htm",
										    "/autorefresh.htm", 
										    "/jsp/GetJobStatus.jsp",
										    "/legalhold.htm",
										    "/jsp/ShowExternalAttachments.jsp",
										    "/indexColumns.htm"
										    };
	
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {

    	boolean excluded = false;
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
	
		// This trimmed copy is used for the empty, root, lov.htm and set checks, while the
		// exclusion and static-resource tests use the untrimmed URI.
		String reqURI = request.getRequestURI().trim();

		// getSession() creates a session if none exists, so every request through this filter ends
		// up with one.
		Set accessibleURLSet = (Set) request.getSession().getAttribute("AccessibleURLSet");
		
		try{
			
			for(String exclude : excludeUrls){
			
				if(exclude.equalsIgnoreCase(request.getRequestURI())){
					excluded = true;
					break;
				}
			}
			
			if(excluded){
				
				System.out.println("---URI Excluded---------" + request.getRequestURI());
				chain.doFilter(request, response);
				
				return;
				
			}else{

				// An empty URI or "/" skips all privilege checks and passes straight through.
				if(!(reqURI.isEmpty()) && !(reqURI.equalsIgnoreCase("/"))){
				
					// Separates script folders from JSP pages: "/js/lib/x" counts as static, but
					// "/jsp/tqm.jsp" does not.
					boolean isJS = request.getRequestURI().startsWith("/js") && !request.getRequestURI().startsWith("/jsp");
					
					// Static resources pass through without a privilege check
					if (request.getRequestURI().startsWith("/css") 
					  || request.getRequestURI().startsWith("/images") 
					  || request.getRequestURI().startsWith("/help") 
					  || isJS
					  || request.getRequestURI().endsWith(".ico")
					  || request.getRequestURI().endsWith(".jar")
					  || request.getRequestURI().endsWith(".js") 
					  || request.getRequestURI().endsWith(".css")
					  || request.getRequestURI().startsWith("/resources")
					  || request.getRequestURI().startsWith("/base")
					  || request.getRequestURI().startsWith("/debug")
					  || request.getRequestURI().startsWith("/edm")
					  || request.getRequestURI().startsWith("/file_archive")
					  || request.getRequestURI().startsWith("/reports")
					  || request.getRequestURI().startsWith("/themes")
					  || request.getRequestURI().startsWith("/widgeticons")
					  || request.getRequestURI().startsWith("/widgets")
					  || request.getRequestURI().startsWith("/xsl")) {
					
						chain.doFilter(request, response);
						
						return;
						
					}
					else{
							if(reqURI.startsWith("/lov.htm")){
								
								chain.doFilter(request, response);
								
								return;
								
							}else{
								
								// Drops everything up to and including the first slash, e.g.
								// "/admin/users.htm" becomes "admin/users.htm"; entries in the set
								// must use this form.
								reqURI = reqURI.substring(reqURI.indexOf("/") + 1);
				
								// With no set in the session there is no privilege list to check
								// against, so the request passes through after logging.
								if (accessibleURLSet == null) {
				
									logger.info("URL---------> " + reqURI);
									logger.info("Url Set is null .User may not have login and trying to access a URL");
					
									chain.doFilter(request, response);
									return;
								}
								else if (accessibleURLSet.contains(reqURI)) {
										
									chain.doFilter(request, response);
									return;
								} else {
					
									logger.info("--------------------------REQUESTED URI IS ------- "+ reqURI);
									logger.info("User doesn't have privileges to access this page.");
					
									ServletException se = new ServletException("User doesn't have privileges to access this page Or this page doesn't exist.");
									// The message is stored in the session before the throw, so it
									// stays available there after the exception propagates.
									request.getSession().setAttribute("ErrorMessage", se.getMessage());
									
									throw se;
								}								
							}						
						}
				}
				else{
					chain.doFilter(request, response);
					return;
				}				
			}
			
	    }
		catch(ServletException e){
			// Both catch blocks only print the stack trace and rethrow, so the container still
			// receives the original exception.
			e.printStackTrace();
			
			throw e;
		}
		catch (IOException ie) {
				ie.printStackTrace();
				
				throw ie;
		}
    }

    public void destroy() {
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }

}
