/*
 * Streams a PDF of one user's roles, always named UserRoles.pdf, straight into the HTTP response.
 * It derives the same web-context paths as the job report controller and gives them to the
 * user-roles DAO as a parameter map before asking the DAO to write the report. The DAO writes to
 * the servlet output stream. No view is returned.
 */
package com.vallaza.web;

import com.vallaza.dao.UserRolesReportDAO;
import com.vallaza.factory.AMBeanFactory;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ViewUserRolesReportController extends AbstractController {

	protected ModelAndView handleRequestInternal (final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {
		// The user whose roles are reported comes from the request, not from the session.
		final int userId = Integer.parseInt(request.getParameter("userId").toString());
		final String reportName = "UserRoles.pdf";
		setResponse(response, reportName);
		final UserRolesReportDAO userRolesReportDAO = (UserRolesReportDAO) AMBeanFactory.get("userRolesReportDAO");
		final ServletContext context = request.getSession().getServletContext();
		final String strWebPath = context.getRealPath("/web");
		// Cutting the three characters of "web" leaves the context root ending with its separator,
		// such as "/opt/app/".
		final String strContextPath = strWebPath.substring(0, strWebPath.length() - 3);
		// The separator is the last character of that root, so paths work with either "/" or "\".
		final String strDelimiter = strContextPath.substring(strContextPath.length() - 1, strContextPath.length());
		final String amLogo = strContextPath + "images" + strDelimiter + "vallaza_head.gif";
		final String reportPath = strContextPath + "reports" + strDelimiter;
		final HashMap<String, String> reportParamMap = new HashMap<String, String>();
		reportParamMap.put("webContextPath", strContextPath);
		reportParamMap.put("pathDelimiter", strDelimiter);
		reportParamMap.put("amLogo", amLogo);
		reportParamMap.put("reportPath", reportPath);
		ServletOutputStream stream = null;
		try {
			stream = response.getOutputStream();
		} catch (final IllegalStateException e) {
		}
		try {
			// The map must be set before generation because the DAO reads the logo and report
			// paths from it.
			userRolesReportDAO.setReportParamMap(reportParamMap);
			userRolesReportDAO.generateUserRolesReport(userId, reportName, stream);
		} catch (final Exception e) {
			// On failure, the error message is written as HTML into the same stream.
			response.setContentType("text/html");
			stream.write(("Error :" + e.getMessage()).getBytes());
		}
		// Null means Spring renders no view.
		return null;
	}

	private void setResponse (final HttpServletResponse response,
			final String fileName) {
		response.setContentType("application/pdf");
		// The file name here is a constant, so it is not sanitized.
		response.addHeader("Content-Disposition", "inline; filename=\""
				+ fileName + "\"");
		response.setHeader("Pragma", "");
		response.setHeader("Cache-Control", "");
		response.setDateHeader("Expires", 0);
	}
}
