/*
 * Handles the login form: showing it ends any existing session, and submitting it checks the user
 * name and password through the injected DAO. On submit it first looks up the user id and the
 * top-level menu HTML for the request locale, then counts matching credentials. Exactly one match
 * stores the user id, menu and user bean in the session and shows the success view; anything else
 * shows the "AMLogin" view.
 */
package com.vallaza.web;

import com.vallaza.command.LoginCommand;
import com.vallaza.dao.LoginDAO;
import com.vallaza.domain.impl.UserBean;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class LoginController extends SimpleFormController  {
	/**
	 * Injected through setLoginDAO and must be set before onSubmit runs.
	 */
	private LoginDAO loginDAO;
	private static final Log logger = LogFactory.getLog(LoginController.class);
	
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		// getSession() creates a session if none exists, then invalidates it, so displaying the
		// form always discards any previous login state.
		request.getSession().invalidate();
		
		LoginCommand logincommand = new LoginCommand();
		
		UserBean userBean = new UserBean();
		
		logincommand.setUserBeanObj(userBean);
		
		
		return logincommand;
	}
	
	public ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response, Object commandObject, BindException bindexception) throws Exception {
		
		String uName = request.getParameter("uname");
		String uPass = request.getParameter("upass");
		logger.info("User Name : "+uName);
		
		UserBean userBean = new UserBean();
		userBean.setUserName(uName);
		
		// The id and menu are fetched before the password is checked, but they reach the session
		// only when the check passes.
		Integer userId = loginDAO.getUserId(uName);
		logger.info("User Id : "+userId);
		
		userBean.setUserId(userId);
		
		final LoginCommand loginCommand = (LoginCommand) commandObject;
		loginCommand.setUserId(String.valueOf(userId));
		
		Locale userLocale = request.getLocale();
		String menuHTML = loginDAO.getMenuHtml(String.valueOf(userId), "-1", userLocale);//parentId -1 for top level
		
		loginCommand.setUserBeanObj(userBean);
		
		UserBean userBeanObj = loginCommand.getUserBeanObj();
		
		int count = loginDAO.getLoginDetails(uName,uPass);
		
		if(request.getSession()==null){
			logger.info("Session is null");
		}else{
			logger.info("Session is not null");
		}
		
		// Zero matches, or more than one, both send the user back to the login page.
		if(count==1){
			logger.info("Setting the UserBeanObj");
			// JobAutoRefreshController reads this attribute as the user id for scheduler actions.
			request.getSession().setAttribute("VALLAZA_USERID",userId);
			request.getSession().setAttribute("menu",menuHTML);
			request.getSession().setAttribute("userBeanObj", userBeanObj);
			
			return new ModelAndView(getSuccessView());
		}else{
			logger.info("Wrong Loging .. returning back to Login Page.");
			return new ModelAndView("AMLogin");
		}
	}
	
	public LoginDAO getLoginDAO() {
		return loginDAO;
	}

	public void setLoginDAO(LoginDAO loginDAO) {
		this.loginDAO = loginDAO;
	}
}
