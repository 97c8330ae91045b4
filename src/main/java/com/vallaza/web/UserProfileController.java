/*
 * Lets the signed-in user edit their profile. formBackingObject removes any command left in the
 * session under the command name, then builds a new EditUserCommand from the user found through
 * userBeanObj: user data, attributes, the user's roles, all products, all roles, and the help
 * page. onSubmit expects the password field to hold the current and the new password separated by
 * a comma. If the current password is confirmed, it stores the new one and calls updateUser with
 * empty attribute and role lists. A wrong current password sets a session message and redirects
 * back to the profile page; any other failure is rethrown as a RuntimeException.
 */
package com.vallaza.web;

import com.vallaza.command.EditUserCommand;
import com.vallaza.dao.MenuDAO;
import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * This is a Controller class that extends the SimpleFormController class. Code associated with the editing of a User's Profile goes here.
 */
public class UserProfileController extends SimpleFormController{

	private static final Log logger = LogFactory.getLog(UserProfileController.class);

	/**
	 * Value used for loggedInUserId, together with a warning, when the session's login bean holds
	 * user id 0.
	 */
	private static final int DEFAULT_LOGIN_USER_ID = 0;
	private UserDAO userDAO;
	private MenuDAO menuDAO;

	/**
	 * 
	 * @return Object
	 * @param request
	 * @throws Exception
	 */

	 protected Object formBackingObject(
	                         HttpServletRequest request
	                         ) throws Exception {

		 // getSession(false) does not create a session, so this method assumes the session opened
		 // at login, holding userBeanObj, is still present.
		 EditUserCommand userProfileCommand = (EditUserCommand)request.getSession(false).getAttribute(getCommandName());
		 Encryptor encryptPassword = (Encryptor)AMBeanFactory.get("encryptor");
		 // Any command left from an earlier visit is dropped, so the form always starts from
		 // freshly loaded data.
		 if (userProfileCommand != null)
			 request.getSession(false).removeAttribute(getCommandName());
		 userProfileCommand = new EditUserCommand();

		 //Take the logged in user's id from session to retrieve the user details
		UserLoginBean userLoginBean = (UserLoginBean)request.getSession(false).getAttribute("userBeanObj");
		
		int loggedInUserId;

		if (userLoginBean.getUserID()==0) {
			loggedInUserId = DEFAULT_LOGIN_USER_ID;
			logger.warn("Login userId changed to "+DEFAULT_LOGIN_USER_ID);
		}
		else {
			loggedInUserId = userLoginBean.getUserID();
		}

		//Get the User Bean of the logged in user
		UserBean userBean = userDAO.getUser(loggedInUserId);
		userProfileCommand.setUserBean(userBean);
		// The value read from getEncryptedPassword is copied into decryptedPassword. The encrypted
		// form then replaces it and is also set as the confirm password, so both password fields
		// start equal.
		userBean.setDecryptedPassword(userBean.getEncryptedPassword());
		userBean.setEncryptedPassword(encryptPassword.encrypt(userBean.getEncryptedPassword()));
		userProfileCommand.setConfirmPassword(userBean.getEncryptedPassword());
		List<RepositoryAttributeBean> userAttributes = userDAO.getUserAttributes(loggedInUserId);
		userProfileCommand.setUserAttributes(userAttributes);
		
		List<UserRoleBean> userRoles = userDAO.getUserRoles(loggedInUserId);
		userProfileCommand.setUserRoles(userRoles);

		List<DefaultKeyValue> products =userDAO.getProducts();
		userProfileCommand.setProducts(products);
		
		List<UserRoleBean> roles = userDAO.getRoles();
		userProfileCommand.setRoles(roles);
		
		String helpPage = menuDAO.getHelpRecord("User Profile");


		
		if (request.getSession(false) != null)
		    request.getSession(false).setAttribute("HelpPage", helpPage);



		 return userProfileCommand;

	 }

	 public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException bindexception)throws Exception
	 {

		 EditUserCommand userProfileCommand = (EditUserCommand)command;
		 UserBean userBean = userProfileCommand.getUserBean();

		 try{

			 	// This list and the three role lists below are passed to updateUser empty; the
			 	// profile form does not change attributes or roles.
			 	List<RepositoryAttributeBean> userAttributes = new ArrayList<RepositoryAttributeBean>();
				// The submitted value holds the current and the new password separated by a comma
				String userInput = userBean.getEncryptedPassword();
				// For the input "old,new", enteredPassword is "old" and the stored value becomes
				// "new". Input without a comma makes indexOf return -1, and the substring throws;
				// that exception reaches the general catch and is rethrown as a RuntimeException.
				String enteredPassword = userInput.substring(0 ,userInput.indexOf(','));
				userBean.setEncryptedPassword(enteredPassword);
				// A true result is handled as a mismatch between the entered and the stored
				// current password.
				boolean isChanged = userDAO.isPasswordChanged(userBean);
				if ( isChanged ) {
						throw new IllegalAccessException("The password does not match the current password.");
				 }else{			
					// Everything after the first comma becomes the new password, so for "a,b,c"
					// the current password is "a" and the new one is "b,c".
					userBean.setEncryptedPassword(userInput.substring( userInput.indexOf(',')+1 ));
				 }
				List<UserRoleBean> rolesToCreate = new ArrayList<UserRoleBean>();
				List<UserRoleBean> rolesToUpdate = new ArrayList<UserRoleBean>();
				List<UserRoleBean> rolesToDelete = new ArrayList<UserRoleBean>();
                 
				
				userDAO.updateUser(userBean, userAttributes,rolesToCreate,rolesToUpdate,rolesToDelete, userBean.getUserId());

				

		 }catch(IllegalAccessException e){
			 logger.error("Exception :: "+e.getMessage());
			 // true stands for if session does not exisit, create a new one
			 HttpSession session = request.getSession(true);
			 // The message is stored in the session so that it survives the redirect back to
			 // UserProfile.htm.
			 session.setAttribute("wrongPass", "Please check your current password.");
 			 return  new ModelAndView("redirect:UserProfile.htm");
	     }catch(Exception e){
			 logger.error("Exception :: "+e, e);
			 throw new RuntimeException(e);
	     }

		 



		 return new ModelAndView(getSuccessView());


	 }
	 protected void onBind(HttpServletRequest request,
 			Object command,
					      BindException bindException)
    throws Exception {

	 // Binding errors are logged at error level on every bind, even when the list is empty.
	 logger.error(bindException.getAllErrors());
	 	
	}
	public void setUserDAO(UserDAO userDAO) {
		this.userDAO = userDAO;
	}

	public void setMenuDAO(MenuDAO menuDAO){
		this.menuDAO = menuDAO;
	}
}
