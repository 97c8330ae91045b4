/*
 * Serves a job report straight into the HTTP response body, with no view rendered. The request's
 * jobId, jobStepId and reportName pick the report, and the name also decides whether the download
 * is a zip, csv or pdf file and which id prefixes its file name. Paths derived from the deployed
 * web directory go to the reports DAO in a parameter map. The DAO must get that map before it
 * generates the report with the session user's id.
 */
package com.vallaza.web;

import com.vallaza.constants.InformiaConstants;
import com.vallaza.dao.WebReportsDAO;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.factory.AMBeanFactory;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ViewReportController extends AbstractController implements InformiaConstants {
	protected ModelAndView handleRequestInternal (final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {
		final int jobIdFromUI = Integer.parseInt(request.getParameter("jobId").toString());
		final int jobStepIdFromUI = Integer.parseInt(request.getParameter("jobStepId").toString());
		final String reportName = request.getParameter("reportName").toString();
		// Only the first name is matched ignoring case; the other two must match exactly. For
		// example, jobStepId 7 with "METADATA EXPORT" gives "7_METADATA EXPORT.zip".
		if(reportName.equalsIgnoreCase("EXPORT ALL RECORDS OF FAS")
				|| reportName.equals("BROWSE DATA EXPORT")
				|| reportName.equals("METADATA EXPORT") ) {
			setResponse(response, jobStepIdFromUI + "_" + reportName + ".zip");
		} else if(reportName.trim().equalsIgnoreCase("Migrated Tables Row Count Report") 
				|| reportName.trim().equalsIgnoreCase("Index Columns")){
			// The csv reports are prefixed with the job id rather than the step id.
			setResponse(response, jobIdFromUI + "_" + reportName + ".csv");
		}
		 else {
			setResponse(response, jobStepIdFromUI + "_" + reportName + ".pdf");
		}
		final WebReportsDAO webReportsDao = (WebReportsDAO) AMBeanFactory
				.get("webReportsDao");
		final ServletContext context = request.getSession().getServletContext();
		final String strWebPath = context.getRealPath("/web");
		// Drops the trailing "web" and keeps the separator, so "/opt/app/web" becomes "/opt/app/".
		final String strContextPath = strWebPath.substring(0,
				strWebPath.length() - 3);
		// Takes the separator the container uses from the last character, for example "/" or "\".
		final String strDelimiter = strContextPath.substring(strContextPath
				.length() - 1, strContextPath.length());
		final String amLogo = strContextPath + "images" + strDelimiter
				+ "vallaza_head.gif";
		final String reportPath = strContextPath + "reports" + strDelimiter;
		final HashMap<String,String> reportParamMap = new HashMap<String,String>();
		reportParamMap.put("webContextPath", strContextPath);
		reportParamMap.put("pathDelimiter", strDelimiter);
		reportParamMap.put("amLogo", amLogo);
		reportParamMap.put("reportPath", reportPath);
		ServletOutputStream stream = null;
		final UserLoginBean userBeanObj = ((UserLoginBean) request.getSession()
				.getAttribute("userBeanObj"));
		final int userId = userBeanObj.getUserID();
		try {
			stream = response.getOutputStream();
		} catch (final IllegalStateException e) {
		}
		try {
			// The map is set on the shared DAO bean before generation so the report can find its
			// logo and templates.
			webReportsDao.setReportParamMap(reportParamMap);
			webReportsDao.generateWebReport(jobIdFromUI, jobStepIdFromUI,
					reportName, stream, userId);
		} catch (final Exception e) {
			e.printStackTrace();
			// The content type becomes text/html and the error text is written to the same stream.
			response.setContentType("text/html");
			stream.write(("Error :" + e.getMessage()).getBytes());
		}
		// Null tells Spring the response is already written and no view should render.
		return null;
	}

	
	private void setResponse (final HttpServletResponse response,
			final String fileName) {
		// The content type follows the extension that handleRequestInternal chose.
		if (fileName.endsWith(".zip")) {
			response.setContentType("application/zip");
		} else if(fileName.endsWith(".csv")){
			response.setContentType("application/csv");
		}
		else {
			response.setContentType("application/pdf");
		}
		response.addHeader("Content-Disposition", "inline; filename=\""
				+ fileName.replaceAll("[\"\\\\\\r\\n]", "_") + "\"");
		response.setHeader("Pragma", "");
		response.setHeader("Cache-Control", "");
		response.setDateHeader("Expires", 0);
	}
}
