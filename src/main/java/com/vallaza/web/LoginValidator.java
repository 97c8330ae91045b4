/*
 * Validates a user login command in three stages: authentication, the account end date and role
 * lookup. The first failing stage rejects the userLoginBean.userPassword field with a message code
 * and default text and then stops; when the audit DAO has login auditing switched on, it also
 * records the failure messages with the remote IP. On success the roles and the authenticated bean
 * are copied into the command for later use. Any exception in these stages is reported as an
 * invalid user or password.
 */
package com.vallaza.web;

import com.vallaza.audit.bean.AuditHeaderBean;
import com.vallaza.audit.dao.AuditDAO;
import com.vallaza.authenticate.Authenticator;
import com.vallaza.authorize.Authorizer;
import com.vallaza.command.UserLoginCommand;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.jdbc.AMJdbcTemplate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class LoginValidator implements Validator {
	private final Log logger = LogFactory.getLog(getClass()); 
	public AMJdbcTemplate jdbcTemplate;
	public Authenticator authenticator;
	public Authorizer authorizer;
	/**
	 * Uses equals, so only UserLoginCommand itself is supported, not its subclasses.
	 */
	public boolean supports(@SuppressWarnings("rawtypes") Class clazz) {
		return clazz.equals(UserLoginCommand.class);
	}
	
	public void validate(final Object obj,final Errors errors){
		// audit for the login event
		boolean auditrequired = false;//assume false...
		AuditHeaderBean auditHeaderBean = null;
		// The audit DAO is fetched from the bean factory on every call rather than injected like
		// the authenticator and authorizer.
		AuditDAO auditDAO = (AuditDAO) AMBeanFactory.get("auditDAO");
		// The header is built only when auditing is enabled; otherwise it stays null and every
		// audit call below is skipped because auditrequired is false.
		if(auditDAO.isAuditEnabled("level_login")){//user login audit is on
			//prepare audit header bean
			auditHeaderBean = new AuditHeaderBean();
			auditHeaderBean.setDestRepName("ILM");
			auditHeaderBean.setObjType(null);
			auditHeaderBean.setObjID(null);
			auditHeaderBean.setObjName(null);
			auditHeaderBean.setComponent("Data Archive");
			auditHeaderBean.setSrcRepID(null);
			auditHeaderBean.setSrcRepName(null);
			auditHeaderBean.setAction("action_login");
			auditHeaderBean.setAuditLevel("level_login");
			auditrequired = true;
		}else{
			logger.info("user login is not to be audited... auditrequired = "+auditrequired);
		}
		// Collects the failure reason that is passed to the audit log.
		List<String> messages = new ArrayList<String>();
		
		
		logger.info("UserLoginValidator:validate "+getClass().getName());
		UserLoginCommand loginCommand = (UserLoginCommand) obj;
		String ip = loginCommand.getRemoteIP();
		
		UserLoginBean userLoginBeanBeforeAuthentication = loginCommand.getUserLoginBean();
		UserLoginBean userLoginBean  = null;
		try{
			logger.info("Authenticating "+userLoginBeanBeforeAuthentication.getUserName());
			// A null result means the credentials did not match.
			userLoginBean  = authenticator.authenticate(userLoginBeanBeforeAuthentication);
			if(userLoginBean==null){
				logger.info("Authentication failed for"+userLoginBeanBeforeAuthentication.getUserName());
				errors.rejectValue("userLoginBean.userPassword","error.InvalidUser",null,"Invalid User or Password.");
				
				messages.add("Authentication failed for "+userLoginBeanBeforeAuthentication.getUserName()+"Invalid User or Password.");
				if(auditrequired){
					auditDAO.addAuditLog(auditHeaderBean, messages,ip);
					logger.info("audit required...");
				}				
				return;
			}
			java.sql.Date currentDate =  new java.sql.Date(System.currentTimeMillis());
			
			// A null end date means the account never expires; an end date earlier than the
			// current time rejects the login.
			if(userLoginBean.getEndDateActive()!=null && userLoginBean.getEndDateActive().before(currentDate)){
				logger.info("Invalid User "+userLoginBean.getUserName());
				errors.rejectValue("userLoginBean.userPassword","error.InvalidUser",null,"Invalid User");
				messages.add("Authentication failed for"+userLoginBean.getUserName()+"Invalid User");
				if(auditrequired){
					auditDAO.addAuditLog(auditHeaderBean, messages,ip);
					logger.info("audit required...");
				}				
				return;
				
			}
			
			
			logger.info("Authorizing user "+userLoginBean.getUserName());
			
			List<UserRoleBean> userRoles = authorizer.getAuthorizedRoles(userLoginBean.getUserName());
			// Both a null and an empty role list reject the login.
			if(userRoles==null || userRoles.isEmpty()){
				logger.info("Authorization successfull ");
				errors.rejectValue("userLoginBean.userPassword","error.NoRoles",null,"User does not have any roles.");
				messages.add("User does not have any roles.");
				if(auditrequired){
					auditDAO.addAuditLog(auditHeaderBean, messages,ip);
					logger.info("audit required...");
				}				
				return;				
			}
			logger.info("Setting user roles to command. ");
			loginCommand.setUserRoles(userRoles);
			
			// The authenticated bean replaces the one built from the form, so later steps see the
			// values the authenticator returned.
			loginCommand.setUserLoginBean(userLoginBean);
			
		}catch(Exception ex){
			logger.error("Authentication of "+userLoginBeanBeforeAuthentication.getUserName()+" failed", ex);
			errors.rejectValue("userLoginBean.userPassword","error.InvalidUser",null,"Invalid User or Password.");
			// The list is replaced so the audit record holds only this generic message, not any
			// reason added earlier.
			messages = new ArrayList<String>();
			messages.add("Invalid User or Password.");
			if(auditrequired){
				auditDAO.addAuditLog(auditHeaderBean, messages,ip);
				logger.info("audit required...");
			}
			return;			
		}
	}
	
	
	public Authenticator getAuthenticator() {
		return authenticator;
	}
	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}
	public Authorizer getAuthorizer() {
		return authorizer;
	}
	public void setAuthorizer(Authorizer authorizer) {
		this.authorizer = authorizer;
	}
}
