/*
 * Prepares and receives the create-user form. formBackingObject assembles a UserCommand holding
 * empty user and attribute beans, the repository's user attributes each defaulted to "N", and the
 * current user list, all read through the injected UserDAO. onSubmit logs each submitted attribute
 * and returns the success view, and onBind logs the binding errors.
 */
package com.vallaza.web;

import com.vallaza.command.UserCommand;
import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;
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

public class CreateUserController extends SimpleFormController {

	private static Log logger = LogFactory.getLog(CreateUserController.class);
	/**
	 * Injected through setUserDAO; it must be set before a form is built, because
	 * formBackingObject calls it without a null check.
	 */
	private UserDAO userDAO;
	private String errorView;

	protected Object formBackingObject(HttpServletRequest request) throws Exception {

		logger.info("Entering....");
		List<RepositoryAttributeBean> userAttributes = new ArrayList<RepositoryAttributeBean>();
		List<UserBean> users = new ArrayList<UserBean>();
		
		UserCommand userCommand = new UserCommand();
		UserBean userBean = new UserBean();
		userCommand.setUserBeanObj(userBean);
		RepositoryAttributeBean attrBean = new RepositoryAttributeBean();
		userCommand.setRepositoryAttrBean(attrBean);
		userAttributes = userDAO.getUserAttributes();
		
		// Every attribute starts with the value "N", whatever value the DAO returned.
		for (RepositoryAttributeBean attr : userAttributes){
			attr.setAttributeValue("N");
		}
		
		userCommand.setAttributeBeanList(userAttributes);
		
		users = userDAO.getUsers();
		
		userCommand.setUsers(users);
		logger.info("exiting....");
		
		return userCommand;
	}
	
	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException bindexception) throws Exception{

		logger.info("entering.....");
		UserCommand userCommand = (UserCommand) command;
		// This list is the one bound from the request into the command, not a fresh read from the
		// DAO.
		List<RepositoryAttributeBean> userAttributes = userCommand.getAttributeBeanList();
		
		logger.info("User Attributes");
		
		for(RepositoryAttributeBean attr : userAttributes){
			logger.info(attr.getAttributeId() + " :: " + attr.getAttributeName() + " :: " + attr.getAttributeValue() + " :: " + attr.getDefaultvalue());			
		}
		
		UserLoginBean userLoginBean = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		userLoginBean.getUserID();

		return new ModelAndView(getSuccessView());
	}
	
	/**
	 * Spring calls this after binding and before validation; it only logs, so any errors still go
	 * through the normal form flow.
	 */
	protected void onBind(HttpServletRequest request, Object command, BindException bindException)throws Exception {

		logger.info("Entering.....");
		// The whole error list is logged at error level, even when it is empty.
		logger.error(bindException.getAllErrors());
	}

	public UserDAO getUserDAO() {
		return userDAO;
	}

	public void setUserDAO(UserDAO userDAO) {
		this.userDAO = userDAO;
	}

	public String getErrorView() {
		return errorView;
	}

	public void setErrorView(String errorView) {
		this.errorView = errorView;
	}
}
