/*
 * Completes a user's sign-in. formBackingObject builds a fresh command holding an empty login bean
 * and the caller's remote address, and Spring binds the form into it before calling onSubmit.
 * onSubmit gives the session a new id and stores in it the user id, an optional logo path, the
 * user's roles, the menu HTML, the login bean, the URLs those roles may open and a set of user
 * ids. It also records the last login date and, if login auditing is on, writes an audit entry. It
 * then redirects, checking in this order: forced password change, expired password, a configured
 * welcome page, the audit view for audit-only users, and finally the current job list.
 */
package com.vallaza.web;

import com.vallaza.audit.bean.AuditHeaderBean;
import com.vallaza.audit.dao.AuditDAO;
import com.vallaza.command.UserLoginCommand;
import com.vallaza.dao.LoginDAO;
import com.vallaza.dao.UserDAO;
import com.vallaza.dao.impl.AMHomeDAOImpl;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.jdbc.AMJdbcTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;
import org.springframework.web.servlet.view.RedirectView;

/**
 * This is a Controller class for UserLoginCommand (UserLoginBean) that extends the SimpleFormController class.
 * Code associated with authenticating a User goes here. When a User successfully logs in, we show the User's current List of Jobs to start with. The Main Menu 
 * also recorded in the Application session, is available all the time.
 */
public class UserLoginController extends SimpleFormController{
	
	private static final Log logger = LogFactory.getLog(UserLoginController.class);
    private LoginDAO loginDAO;
    private UserDAO userDAO;
    /**
     * Role name that, when it is the user's sole role, sends the user to the audit view instead of
     * the job list.
     */
    private final String AUDITLOG_VIEWER = "AUDIT_LOG_VIEWER" ;
    /**
     * Query key passed to AMJdbcTemplate.query in setAccessibleUrl; its rows must supply MENU_URL
     * and ROLE_ID columns.
     */
    private final String GET_URL = "GET#ALL#URL";

	/**
	 * Interface method to initialize the UserLoginCommand.
	 * 
	 * @return Object
	 * @param request
	 * @throws Exception
	 */
	 protected Object formBackingObject(HttpServletRequest request) throws Exception { 
		
		logger.debug("Start formBackingObject "+this.getClass().getName());
		UserLoginCommand loginCommand = new UserLoginCommand();	
		UserLoginBean userLoginBean = new UserLoginBean();
		loginCommand.setUserLoginBean(userLoginBean);
		// The remote address is captured when the form object is built, so it travels with the
		// command through binding.
		loginCommand.setRemoteIP(request.getRemoteAddr());
		logger.debug("End of formBackingObject"+this.getClass().getName());
		return loginCommand;
		
		}
	
    

	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object commandObject, BindException bindexception) throws Exception {
				
		logger.debug("start onSubmit of "+this.getClass().getName());		
		
		UserLoginCommand loginCommand = (UserLoginCommand) commandObject;
		UserLoginBean userLoginBean = loginCommand.getUserLoginBean();
		String uName = userLoginBean.getUserName();		
        logger.debug("User Name : "+uName);

        // Every later step keys on this id: the session attributes, the role and menu lookups, the
        // login date, the audit entry and the password checks.
        Integer userId = userLoginBean.getUserID();

        // The session keeps its attributes but not the id it had before sign-in
        request.changeSessionId();

        // Stuff logo in session
        String customerLogoPath = loginCommand.getCustomerLogoPath();
        // UserLogoutController reads this attribute back as an Integer to put the user id in its
        // logout audit entry, so the key and type must stay in step with that class.
        request.getSession().setAttribute("VALLAZA_USERID", userId);
		if (customerLogoPath != null) {
			request.getSession().setAttribute("CLIENT_LOGO",customerLogoPath);
		}
		
		//Add userroles to session
        List<UserRoleBean> userRoles = userDAO.getUserRoles(userId);
        // ViewFutureJobsController reads this attribute and casts it to ArrayList, so it relies on
        // getUserRoles returning that list type.
        request.getSession().setAttribute("UserRoleBean",userRoles);
		
		//Add menu string to session
		Locale userLocale = request.getLocale();
	    String menuHTML = loginDAO.getMenuHtml(String.valueOf(userId), "-1", userLocale);
        logger.debug("Menu String : "+menuHTML);
        request.getSession().setAttribute("menu",menuHTML);

		request.getSession().setAttribute("userBeanObj",userLoginBean);
		
		//Update user login date
		loginDAO.updateLastLoginDate(userId);
		
		logger.debug("end onSubmit of "+this.getClass().getName());


		// Log Audit User Login Record
		AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
		boolean isAuditingEnabled = false;
		

		isAuditingEnabled =  auditDAO.isAuditEnabled("level_login");



		if (isAuditingEnabled) {
			AuditHeaderBean auditHeaderBean = new AuditHeaderBean();

			auditHeaderBean.setUserID(userId);
			auditHeaderBean.setDestRepName("ILM");
			auditHeaderBean.setObjType(null);
			auditHeaderBean.setObjID(null);
			auditHeaderBean.setObjName(null);
			auditHeaderBean.setComponent("Data Archive");
			auditHeaderBean.setSrcRepID(null);
			auditHeaderBean.setSrcRepName(null);
			auditHeaderBean.setAction("action_login");
			auditHeaderBean.setAuditLevel("level_login");


			List<String> msgList = new ArrayList();
			msgList.add("Success");
			auditDAO.addAuditLog(auditHeaderBean, msgList,request.getRemoteAddr());
		}
		// setAccessibleUrl runs a query on each login. A SQLException there leaves onSubmit after
		// the last login date and any audit entry have already been written.
		request.getSession().setAttribute("AccessibleURLSet", setAccessibleUrl(userRoles));
		

		Set<String> dirtyUserSet = null; 
		
		// If the session already holds a set, it is reused so that ids added earlier in the same
		// session are kept. Adding the same id twice leaves one entry, and the copy-on-write set
		// can be iterated while other requests add to it.
		if ( request.getSession().getAttribute("DirtyUserIdForKSCache") == null) {
			
			dirtyUserSet = new CopyOnWriteArraySet<String>();
			dirtyUserSet.add(userId+"");
		}
		else {
			
			dirtyUserSet = (Set)request.getSession().getAttribute("DirtyUserIdForKSCache");
			dirtyUserSet.add(userId+"");
		}
		// The attribute is set again even when the existing set was changed in place, so the
		// first-login case and the reuse case end in the same state.
		request.getSession().setAttribute("DirtyUserIdForKSCache", dirtyUserSet);
		
		
		// A forced change takes precedence over expiry. Only the expiry branch sets pwdExpired,
		// which is how the change page can tell the two cases apart.
		if (userDAO.isPasswordChangedOnNextLogin(userId)) {
			
			return new ModelAndView("redirect:ChangePassword.htm");
		}
		
		 
       if (userDAO.isPasswordExpired(userId)) {
			
			request.getSession().setAttribute("pwdExpired", "true");
			return new ModelAndView("redirect:ChangePassword.htm");
		}
			
			// The informia.welcomePage system property overrides the role-based landings below but
			// not the password redirects above.
			String welcomePage = System.getProperty("informia.welcomePage");		
			if(welcomePage != null){
				 return  new ModelAndView(new RedirectView(welcomePage) );
			}
			
			
			// Only a user whose one role is AUDIT_LOG_VIEWER lands on the audit view. With that
			// role plus any other role, or with no roles at all, the user goes to the job list.
			if (userRoles.size() == 1 && userRoles.get(0).getRoleName().equals(AUDITLOG_VIEWER)){
				return new ModelAndView("redirect:/audit_view.htm");
			}
			
		
          return new ModelAndView("redirect:/currentJobList.htm?fromMenu=Y");
           

	}


	public LoginDAO getLoginDAO() {
		return loginDAO;
	}
	public void setLoginDAO(LoginDAO loginDAO) {
		this.loginDAO = loginDAO;
	}
	public UserDAO getUserDAO() {
		return userDAO;
	}
	public void setUserDAO(UserDAO userDAO) {
		this.userDAO = userDAO;
	}

	/**
	 * Loads every menu URL/role pair for the home platform and keeps the URLs whose role id is
	 * among the user's roles, with any query string removed. For example, the row "jobs.htm?x=1 ##
	 * 3" with user role 3 yields "jobs.htm". The same URL granted through two roles appears once
	 * in the set.
	 */
	private Set<String> setAccessibleUrl(List<UserRoleBean> userRoleBean) throws SQLException
	{
		Set<String>  accessibleURLSet = new HashSet<String>();
		
		AMHomeDAOImpl amHomeDAO = (AMHomeDAOImpl)AMBeanFactory.get("amhomeDao");
		AMJdbcTemplate amJDBCtemplate = amHomeDAO.getAmJdbcTemplate();
		List<String> urlList = (List<String>)amJDBCtemplate.query(GET_URL, amHomeDAO.getHomePlatformId(), new RowMapper()
		{
			public Object mapRow(ResultSet rs, int rowNum)
			throws SQLException
			{
				String url = rs.getString("MENU_URL");
				String roleId = rs.getString("ROLE_ID");
				// Both columns are trimmed, so each row needs non-null MENU_URL and ROLE_ID.
				// Joining them with "##" lets one string carry the pair into the loop below.
				return url.trim() + "##" + roleId.trim();
			}

		});
			
		
		// The user's role ids go into a set so that each lookup in the loop is a hash check.
		Set<Integer> userRoleId =  new HashSet<Integer>();
		for(UserRoleBean roleBean : userRoleBean)
		{
			userRoleId.add(roleBean.getRoleId());
		}
		
		 
		for(String url : urlList)
		{
			// ROLE_ID must parse as an integer; otherwise a NumberFormatException ends the login.
			int roleId = Integer.parseInt(url.split("##")[1].trim());
			url = url.split("##")[0].trim();
			if(userRoleId.contains(roleId))
			{
				// Only the path is kept, so "currentJobList.htm?fromMenu=Y" is stored as
				// "currentJobList.htm".
				if(url.contains("?")) 
				{
					url=url.substring(0,url.indexOf("?")); 
				}
				accessibleURLSet.add(url.trim());
			}
		}
		return accessibleURLSet;
		
	}
	
}
