/*
 * Builds and submits the change-password form through Spring's SimpleFormController flow.
 * formBackingObject creates a UserLoginCommand wrapping a UserLoginBean that carries the session's
 * user id. The form then binds its fields into that command, and onSubmit passes the bound command
 * to updateNewPassword before showing the configured success view.
 */
package com.vallaza.web;

import com.vallaza.command.UserLoginCommand;
import com.vallaza.domain.impl.UserLoginBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ChangePasswordController extends SimpleFormController {

	private static final Log logger = LogFactory.getLog(ChangePasswordController.class);
	
	/**
	 * Spring calls this only after binding and any configured validation succeed; the command is
	 * the same object that formBackingObject returned.
	 */
	protected ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response,Object command,BindException error) throws Exception{
		logger.debug("Inside Onsubmit method of Controller");
		
		UserLoginCommand userLoginCommand = (UserLoginCommand) command;
		logger.debug("Got the controller");
		
		userLoginCommand.updateNewPassword();
		
		return new ModelAndView(getSuccessView());
	}
	
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		
		UserLoginCommand userLoginCommand = new UserLoginCommand();
		UserLoginBean userBean = new UserLoginBean();
		
		Object obj = request.getSession().getAttribute("VALLAZA_USERID");
		
		// Without a session user id, the bean is passed on with no id set.
		if(obj != null){
			
			// The session value is parsed through toString, so a stored Integer or a numeric
			// String both work; a non-numeric value throws NumberFormatException.
			int userId = Integer.parseInt(obj.toString());
			
			userBean.setUserID(userId);			
			
		}
	
		userLoginCommand.setUserLoginBean(userBean);
		
		return userLoginCommand;
	}


}
