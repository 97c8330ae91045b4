/*
 * Shows and saves the system profile settings. formBackingObject loads the profile parameters,
 * sets the external storage flag from the product platform, and adds the user's roles and the help
 * text. onSubmit either cancels, keeps the command in the session while the user switches tabs, or
 * saves the settings for the logged-in user.
 */
package com.vallaza.web;

import com.vallaza.command.SystemProfileCommand;
import com.vallaza.dao.SystemProfileDAO;
import com.vallaza.domain.impl.SystemProfileBean;
import com.vallaza.domain.impl.UserLoginBean;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller class for the System Profile page
 */
public class SystemProfileController extends SimpleFormController {

	/**
	 * Holds the systemProfileDAO object for accesing the DAO methods
	 */
	private SystemProfileDAO systemProfileDAO;
	private List<SystemProfileBean> sysProfileBeanList = new ArrayList<SystemProfileBean>();

	private static final Log logger = LogFactory
			.getLog(SystemProfileController.class);

	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		logger.info("### ur in SystemProfieController  -- onsubmit");
		SystemProfileCommand systemProfileCommand = (SystemProfileCommand) command;
		String submitType = systemProfileCommand.getSubmitType();
		// Cancel drops the stored command and sets submitType so the job list view shows the
		// latest current jobs.
		if ("cancel".equalsIgnoreCase(submitType)) {
			request.getSession(false).setAttribute("submitType",
					"showlatestcurrentJobsList");
			request.getSession(false).removeAttribute("systemProfileCommand");
			return new ModelAndView("redirectJspForViewJobs");
		} else if ("changeTab".equalsIgnoreCase(submitType)) {
			
			// Switching tabs keeps the edited command in the session and redisplays the same form
			// without saving anything.
			request.getSession(false).setAttribute("systemProfileCommand",
					command);
			
			return new ModelAndView(getFormView());
		}

		// A save also clears the copy kept for tab switching.
		request.getSession(false).removeAttribute("systemProfileCommand");
		
		boolean externalStorageValue = systemProfileCommand
				.isExternalStorageFlag();
		// Only a ticked external storage flag updates the product platforms; an unticked flag
		// makes no DAO call here.
		if (externalStorageValue) {
			systemProfileDAO.updateProductPlatforms();
		}
		// The logged-in user must be in the session as userBeanObj; its id is passed to
		// updateSysProfileDetails.
		UserLoginBean user = (UserLoginBean) request.getSession().getAttribute(
				"userBeanObj");
		systemProfileCommand.updateSysProfileDetails(user.getUserID());
		return new ModelAndView(getSuccessView());
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		logger
				.info("#----------ur in form controller of system profile formBackingObject-------#");
		SystemProfileCommand systemProfileCommand = new SystemProfileCommand();

		systemProfileCommand.loadProfileParameters();
		int productPlatform = systemProfileDAO.getProductPlatform();
		// Platform value 1 ticks the external storage flag, and any other value clears it.
		if (productPlatform == 1) {
			systemProfileCommand.setExternalStorageFlag(true);
		} else {
			systemProfileCommand.setExternalStorageFlag(false);
		}
		if (request.getSession().getAttribute("UserRoleBean") != null) {
			// The session's UserRoleBean must be an ArrayList, since it is cast to one.
			systemProfileCommand.setUserRoleBean((ArrayList) request.getSession().getAttribute("UserRoleBean"));
		}
		String helpPage = systemProfileDAO.getHelpRecord("System Profile");
		if (request.getSession(false) != null) {
            request.getSession(false).setAttribute("HelpPage", helpPage);
        }
		return systemProfileCommand;
	}

	/**
	 * @return the systemProfileDAO
	 */
	public SystemProfileDAO getSystemProfileDAO() {
		return systemProfileDAO;
	}

	/**
	 * @param systemProfileDAO
	 *            the systemProfileDAO to set
	 */
	public void setSystemProfileDAO(SystemProfileDAO systemProfileDAO) {
		this.systemProfileDAO = systemProfileDAO;
	}

}
