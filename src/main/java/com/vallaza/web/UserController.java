/*
 * Lists users and routes the user management form to its create or edit view. formBackingObject
 * builds a fresh EditUserCommand with all users and the login user's roles, decides whether
 * editing is allowed, and writes a view-user audit entry. It stores the command in the session
 * under the command name. onSubmit reads that stored command and picks the next view from its
 * userAction.
 */
package com.vallaza.web;

import com.vallaza.audit.bean.AuditHeaderBean;
import com.vallaza.audit.dao.AuditDAO;
import com.vallaza.command.EditUserCommand;
import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.factory.AMBeanFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller class for the UserController page
 */
public class UserController extends SimpleFormController {

	/**
	 * Holds the commons logging object to make entries into the log file.
	 */
	private static final Log logger = LogFactory.getLog(UserController.class);

	/**
	 * String declaration indicating that the user is creating an object
	 */
	private static final String CREATE = "create";

	/** Indicate that the system is editting an object */
	private static final String EDIT = "edit";
	private static final String VIEW = "view";

	/** Holds the UserDAO object for accesing the User Data Access Object */
	private UserDAO userDAO;

	/**
	 * View names for the edit and create pages, set through the setters below.
	 */
	private String editUserView;

	private String createUserView;

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		// A session must exist, because getSession(false) returns null otherwise and the next call
		// fails.
		HttpSession session = request.getSession(false);

		EditUserCommand editUserCommand = null;

		// Any command left from an earlier request is removed and then always replaced by a new
		// one, so earlier edits never carry over.
		editUserCommand = (EditUserCommand) session
				.getAttribute(getCommandName());
		if (editUserCommand != null) {
			session.removeAttribute(getCommandName());
		}
		editUserCommand = new EditUserCommand();
		List<UserBean> users = userDAO.getUsers();
		editUserCommand.setUsers(users);
		// userBeanObj must hold the logged-in user; its id drives the role lookup and the audit
		// entry.
		UserLoginBean userLoginBean = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
		int loggedInUserId = userLoginBean.getUserID();
		
		
		//Audit LOG
		AuditDAO auditDAO = (AuditDAO) AMBeanFactory.get("auditDAO");
		//Get the Roles for the logged in user
		editUserCommand.setLoginUserRoles(userDAO.getUserRoles(loggedInUserId));
		
		// A user named AMADMIN, in any case, can always edit; any other user can edit only when
		// LDAP authentication is disabled.
		if (!userLoginBean.getUserName().equalsIgnoreCase("AMADMIN")) {
			if(editUserCommand.isLDAPAuthenticationEnabled() == true){
				editUserCommand.setEditUsersEnabled(false);
			}else{
				editUserCommand.setEditUsersEnabled(true);
			}
		} else {
			editUserCommand.setEditUsersEnabled(true);
		}
		// The audit entry is logged against the logged-in user with no object id and an empty
		// message list, together with the client address.
		AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
		auditHeaderBean.setUserID(loggedInUserId);
		auditHeaderBean.setDestRepName("ILM");
		auditHeaderBean.setObjType("User");
		auditHeaderBean.setObjID(null);
		auditHeaderBean.setObjName("USER ID");
		auditHeaderBean.setComponent("Archive Workbench");
		auditHeaderBean.setSrcRepID(null);
		auditHeaderBean.setSrcRepName(null);
		auditHeaderBean.setAction("action_view_user");
		auditHeaderBean
				.setAuditLevel("level_view_user");
		List<String> messages = new ArrayList<String>();
		auditDAO.addAuditLog(auditHeaderBean, messages, request.getRemoteAddr());
		// Stored so that onSubmit can read the command back from the session.
		request.getSession(false).setAttribute(getCommandName(), editUserCommand);
		
		String helpPage = userDAO.getHelpRecord("View Users");
	    if (request.getSession(false) != null) {
	        request.getSession(false).setAttribute("HelpPage", helpPage);
	    }
		return editUserCommand;
	}

	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException bindexception)
			throws Exception {

		// The command comes from the session, not from the command argument.
		EditUserCommand editUserCommand = (EditUserCommand) request.getSession(
				false).getAttribute(getCommandName());
		String userAction = editUserCommand.getUserAction();
		String nextView = "";
		// CREATE and VIEW ignore case but EDIT does not, so "edit" reaches the edit view while
		// "Edit" falls to the error branch, where nextView stays "" and a ModelAndView with an
		// empty view name is returned.
		if (CREATE.equalsIgnoreCase(userAction)) {
			nextView = createUserView;
		} else if (EDIT.equals(userAction) || VIEW.equalsIgnoreCase(userAction)) {
			nextView = editUserView;
		} else {
			logger.error("THIS SHOULD NOT BE REACHED");
		}
		request.getSession(false).setAttribute(getCommandName(), editUserCommand);
		return new ModelAndView(nextView);
	}

	public void setCreateUserView(String createUserView) {
		this.createUserView = createUserView;
	}

	public void setEditUserView(String editUserView) {
		this.editUserView = editUserView;
	}

	public void setUserDAO(UserDAO userDAO) {
		this.userDAO = userDAO;
	}

}
