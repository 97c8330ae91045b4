/*
 * Stores each resolved exception in the session as AMEXCEPTION, then leaves the choice of view to
 * SimpleMappingExceptionResolver.
 */
package com.vallaza.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.SimpleMappingExceptionResolver;

public class UIExceptionHandler extends SimpleMappingExceptionResolver
{
	@Override
	protected ModelAndView doResolveException(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
	{
		// getSession(true) creates a session if the failing request had none.
		request.getSession(true).setAttribute("AMEXCEPTION",ex);
		return super.doResolveException(request, response, handler, ex);
	}	
}
