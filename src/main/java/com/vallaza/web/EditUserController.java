package com.vallaza.web;

import com.vallaza.audit.bean.AuditHeaderBean;
import com.vallaza.audit.dao.AuditDAO;
import com.vallaza.command.EditUserCommand;
import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class EditUserController extends SimpleFormController
{
	/** Get the Log */
	private static final Log logger = LogFactory.getLog(EditUserController.class);
	
	/** Request action for a create */
	private static final String CREATE = "create";

	/** Request action for an edit */
	private static final String EDIT = "edit";

	/** Request action for a view */
	private static final String VIEW = "view";

	/** Request action for a delete */
	private static final String DELETE = "delete";
	
	/** Request action for a save */
	private static final String SAVE = "save";
	
	/** Default user ID to run user commands with */
	private static final int DEFAULT_LOGIN_USER_ID = 0;

	/** The UserDAO */
	private UserDAO userDAO;

	/** The view for a role */
	private String roleView;

	/**
	 * This method builds the view for a user (create, update, delete or view)
	 * 
	 * @param request
	 * @return constructed object
	 * @throws Exception
	 */
	protected Object formBackingObject(HttpServletRequest request)
		throws Exception
	{

		// Get the Command
		EditUserCommand editUserCommand = (EditUserCommand) request.getSession(false).getAttribute(
				getCommandName());

		String userAction = editUserCommand.getUserAction();
		String roleAction = editUserCommand.getRoleAction();
		String helpPage = "";
		// Get a handle to the encryptor
	    Encryptor encryptPassword = (Encryptor) AMBeanFactory.get("encryptor");
			
		// CREATE USER OR DISPLAY EMPTY ROLE TABLE
		if (CREATE.equalsIgnoreCase(roleAction) || DELETE.equalsIgnoreCase(roleAction))
		{
			// Store the command back into the session
			request.getSession(false).setAttribute(getCommandName(), editUserCommand);
			return editUserCommand;
		}
		else
		{
			// EDIT OR VIEW USER
			if (EDIT.equalsIgnoreCase(userAction) || VIEW.equalsIgnoreCase(userAction))
			{
				// Edit Id is set from the displayUserList page where you can
				// select edit from the dropDown
				int editUserId = editUserCommand.getEditUserId();
				// Get the initial user Bean and store into the Command
				UserBean userBean = userDAO.getUser(editUserId);
				// Encrypt the password before it is shown in the form
				editUserCommand.setUserBean(userBean);
				userBean.setEncryptedPassword(encryptPassword.encrypt(userBean
						.getEncryptedPassword()));
				editUserCommand.setConfirmPassword(userBean.getEncryptedPassword());
				List<RepositoryAttributeBean> userAttributes = userDAO
						.getUserAttributes(editUserId);
				editUserCommand.setUserAttributes(userAttributes);
				// Get the role details
				List<UserRoleBean> userRoles = userDAO.getUserRoles(editUserId);
				editUserCommand.setUserRoles(userRoles);

				List<DefaultKeyValue> products = editUserCommand.getProductsFromDb();
				editUserCommand.setProducts(products);

				// Setting the model object of initial user roles
				List<UserRoleBean> initialUserRoles = userDAO.getUserRoles(editUserId);
				editUserCommand.setInitialUserRoles(initialUserRoles);

				// Get all available roles
				List<UserRoleBean> roles = userDAO.getRoles();
				editUserCommand.setRoles(roles);

				// Initialize a deleted userRoles object
				List<UserRoleBean> deletedUserRoles = new ArrayList<UserRoleBean>();
				editUserCommand.setDeletedUserRoles(deletedUserRoles);
				
				//Retrieve the help page record from DB
				helpPage = userDAO.getHelpRecord("Edit User");
				UserLoginBean userLoginBean = (UserLoginBean)request.getSession().getAttribute("userBeanObj");
				int loggedInUserId = userLoginBean.getUserID();
				editUserCommand.setLoginUserRoles(userDAO.getUserRoles(loggedInUserId));
								
			}

			// CREATE USER
			else if (CREATE.equalsIgnoreCase(userAction))
			{
				UserBean userBean = new UserBean();
				editUserCommand.setUserBean(userBean);
				// Setting the command object of user Attributes
				List<RepositoryAttributeBean> userAttributes = userDAO
						.getUserAttributes();
				editUserCommand.setUserAttributes(userAttributes);

				// Get the role details
				List<UserRoleBean> userRoles = new ArrayList<UserRoleBean>();
				editUserCommand.setUserRoles(userRoles);

				// Setting the products list in command object
				List<DefaultKeyValue> products = editUserCommand.getProductsFromDb();
				editUserCommand.setProducts(products);

				// Get all available roles
				List<UserRoleBean> roles = userDAO.getRoles();
				editUserCommand.setRoles(roles);

				// Initialize a deleted userRoles object
				List<UserRoleBean> deletedUserRoles = new ArrayList<UserRoleBean>();
				editUserCommand.setDeletedUserRoles(deletedUserRoles);
				
				//Retrieve the help page record from DB
				helpPage = userDAO.getHelpRecord("Create User");
				
			}
			else
			{
				// This should not occur
				logger.error("THIS SHOULD NOT BE REACHED");
			}

			// Add them to the session
			request.getSession(false).setAttribute(getCommandName(), editUserCommand);
			//Setting the help page
			if(request.getSession(false)!=null) {
				request.getSession(false).setAttribute("HelpPage", helpPage);
			}
			// return the UI bean
			return editUserCommand;
		}
	}

	/**
	 * This method allows the creation of a user roles list which is then
	 * validated when the "apply changes" button is selected.
	 *
	 * This method is also used to validate and override the Save button
	 * 
	 * @param request
	 * @param response
	 * @param command
	 * @param bindexception
	 * @return model and view
	 * @throws Exception
	 */
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException bindexception)
			throws Exception
	{
		
		EditUserCommand editUserCommand = (EditUserCommand) request.getSession(false)
				.getAttribute(getCommandName());
		String userAction = editUserCommand.getUserAction();
		String roleAction = editUserCommand.getRoleAction();
		String saveAction = editUserCommand.getSaveAction();

		// Exit the dialog box with not saving changes
		String cancelType = editUserCommand.getCancelType();
		if ((cancelType != null) && ("true".equalsIgnoreCase(cancelType)))
		{
			return (new ModelAndView("redirect:/viewUserList.htm"));
		}

		// Workbench is creating the user and adding user role information
		// Create a blank role bean and stay at jsp
		if ((CREATE.equalsIgnoreCase(roleAction))
				&& (!SAVE.equalsIgnoreCase(saveAction)))
		{
			UserRoleBean userRoleBean = new UserRoleBean();
			//Setting enabled flag to Y
			userRoleBean.setEnabeledFlag("Y");
			//Start date of user role has defaulted to today's date
			Date currentDate = Calendar.getInstance().getTime();
			userRoleBean.setStartDateActive(currentDate);
			editUserCommand.getUserRoles().add(userRoleBean);
			// add it back to the session and stay at jsp
			request.getSession(false).setAttribute(getCommandName(), editUserCommand);
			return new ModelAndView(roleView);
		}
		else if ((DELETE.equals(roleAction))
				&& (!SAVE.equalsIgnoreCase(saveAction)))
		{
			// Remove the index from the list and then go back to the jsp
			// This just deletes it from the UI listing
			int deletedRoleIndex = editUserCommand.getDeletedRoleIndex();
			// Setting the command object of deleted user role
			UserRoleBean deletedUserRole = editUserCommand.getUserRoles().remove(
					deletedRoleIndex);
			editUserCommand.getDeletedUserRoles().add(deletedUserRole); 
			request.getSession(false).setAttribute(getCommandName(), editUserCommand);
			return new ModelAndView(roleView);
		}
		else
		{
			// Resolve the logged in user for the audit trail
			UserLoginBean userLoginBean = (UserLoginBean)request.getSession(false).getAttribute("userBeanObj");
			int loggedInUserId = 0;
			if(userLoginBean.getUserID()==0){
				loggedInUserId = DEFAULT_LOGIN_USER_ID;
				logger.warn("Login userId changed to "+loggedInUserId);
			}else{
				loggedInUserId = userLoginBean.getUserID();
			}

			try
			{
				if ((CREATE.equalsIgnoreCase(userAction))
						&& (SAVE.equalsIgnoreCase(saveAction)))
				{
					// Get the user bean and add the userRoles to it
					UserBean userBean = editUserCommand.getUserBean();
					List<RepositoryAttributeBean> userAttributes = editUserCommand
							.getUserAttributes();
					
					List<UserRoleBean> rolesToCreate = editUserCommand.getUserRoles();
					
					// Fill in the role details for the audit trail
					rolesToCreate = populateRoleDetails(editUserCommand, rolesToCreate );
					
					userDAO.createUser(userBean, userAttributes, rolesToCreate,loggedInUserId);
 
					// Capture the role details of the newly created user in the audit trail
					AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
					AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
					
					auditHeaderBean.setUserID(loggedInUserId);
					auditHeaderBean.setDestRepName("ILM");
					auditHeaderBean.setObjType("User");
					auditHeaderBean.setObjID(null);
					auditHeaderBean.setObjName("USER ID");
					auditHeaderBean.setComponent("Archive Workbench");
					auditHeaderBean.setSrcRepID(null);
					auditHeaderBean.setSrcRepName(null);
					auditHeaderBean.setAction("action_create_user");
					auditHeaderBean.setAuditLevel("level_create_user");
					List<String> messages = new ArrayList<String>();
					StringBuilder strBldrCreate = new StringBuilder();
					if(null!=rolesToCreate && rolesToCreate.size() >0){
						for(UserRoleBean roleBean:rolesToCreate){
							strBldrCreate.append(roleBean.getRoleDescription());
							if(rolesToCreate.size()>1)
								strBldrCreate.append(",");
						}
					}
					
					if(null!= strBldrCreate &&  strBldrCreate.length()> 0){
						messages.add("User - " + userBean.getUserName() + " is created with the Role(s): " + strBldrCreate.toString());
					}else{
						messages.add("User - " + userBean.getUserName() + " is created");
					}
					auditDAO.addAuditLog(auditHeaderBean,messages, request.getRemoteAddr());
					
				}
				else
				{
					if ((EDIT.equalsIgnoreCase(userAction))
							&& (SAVE.equalsIgnoreCase(saveAction)))
					{
						// Get the initial user Bean that was bound at the
						// beginning
						int editUserId = editUserCommand.getEditUserId();
						UserBean existingUserBean = userDAO.getUser(editUserId);
						//Getting the encrypted password using decrypt method
						Encryptor decryptPassword = (Encryptor) AMBeanFactory.get("encryptor");
						String decryptedPassword = decryptPassword.decrypt(editUserCommand.getUserBean().getEncryptedPassword());
	
						//Set the decrypted password to the user bean if neither of them has changed
						if(decryptedPassword.equalsIgnoreCase(existingUserBean.getEncryptedPassword())){
							editUserCommand.getUserBean().setEncryptedPassword(decryptedPassword);
						}
						// Create the 3 lists to set up the info. to be sent to
						// the dao
						List<UserRoleBean> rolesToCreate = new ArrayList<UserRoleBean>();
						List<UserRoleBean> rolesToUpdate = new ArrayList<UserRoleBean>();
						for (UserRoleBean currentRole : editUserCommand.getUserRoles())
						{
							if (roleIsInList(currentRole, editUserCommand.getInitialUserRoles()))
							{
								rolesToUpdate.add(currentRole);
							}
							else
							{
								rolesToCreate.add(currentRole);
							}
		
							if (currentRole.getStartDateActive() != null
									&& currentRole.getEndDateActive() != null
									&& currentRole.getStartDateActive().after(
											currentRole.getEndDateActive()))
							{
								request.getSession().setAttribute("SuccesMsg",
										"User role start date should be before User role end date.");
								editUserCommand
										.setSuccessMsg("Set the Start Date for the user role to a date earlier than the End Date.");
								request.getSession(false).setAttribute(getCommandName(),
										editUserCommand);
								return new ModelAndView(roleView);
							}
						}
						// Get all roles that require deleting
						List<UserRoleBean> rolesToDelete = new ArrayList<UserRoleBean>();
						for (UserRoleBean initialRole : editUserCommand.getInitialUserRoles())
						{
							if (roleIsInList(initialRole, rolesToUpdate) == false)
							{
								rolesToDelete.add(initialRole);
							}
						}
						
						// Collect the changed user details for the audit trail
						String editedUserDetails = getModifiedUserDetails(editUserCommand,editUserId,userDAO);
						
						//Finally do the update operation
						userDAO.updateUser(editUserCommand.getUserBean(), editUserCommand
								.getUserAttributes(), rolesToCreate, rolesToUpdate, rolesToDelete, loggedInUserId);
						
						AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
						AuditHeaderBean auditHeaderBean = new AuditHeaderBean();
						
						auditHeaderBean.setUserID(loggedInUserId);
						auditHeaderBean.setDestRepName("ILM");
						auditHeaderBean.setObjType("User");
						auditHeaderBean.setObjID(null);
						auditHeaderBean.setObjName("USER ID");
						auditHeaderBean.setComponent("Archive Workbench");
						auditHeaderBean.setSrcRepID(null);
						auditHeaderBean.setSrcRepName(null);
							
					    List<String> messages = new ArrayList<String>();
					    
					    // Fill in the role details for the audit trail
					    rolesToCreate = populateRoleDetails(editUserCommand, rolesToCreate );
					    
					    StringBuilder strBldrCreate = new StringBuilder();
					    
					    // Code for getting the information of new roles created for particular user.
					    if(null!=rolesToCreate && rolesToCreate.size() >0){
					    	for(UserRoleBean roleBean:rolesToCreate){
					    		strBldrCreate.append(roleBean.getRoleDescription());
					    		if(rolesToCreate.size()>1)
					    			strBldrCreate.append(",");
					    	}
					    }
					    
					    StringBuilder strBldrDelete = new StringBuilder();
					    
					    // Code for getting the information of roles deleted for particular user.
					    if(null!=rolesToDelete && rolesToDelete.size() >0){
					    	for(UserRoleBean roleBean:rolesToDelete){
					    		strBldrDelete.append(roleBean.getRoleDescription());
					    		if(rolesToDelete.size()>1)
					    			strBldrDelete.append(",");
					    	}
					    }
					    
					    StringBuilder finalBldr = new StringBuilder();
					    
					    if(null!= strBldrCreate && strBldrCreate.length()> 0){
					    	finalBldr.append(":New Roles: ");
					    	finalBldr.append(strBldrCreate.toString());
					    	finalBldr.append(",");
					    }
					    
					    if(null != strBldrDelete && strBldrDelete.length()>0){
					    	finalBldr.append(":Deleted Roles: ");
					    	finalBldr.append(strBldrDelete.toString());
					    	finalBldr.append(",");
					    }
					    
					    if(null!= editedUserDetails && editedUserDetails.length()> 0){
					    	
					    	String editUserRoles = editedUserDetails.toString();
					    	
					    	if( editUserRoles.trim().endsWith(",")){
					    		editUserRoles = editUserRoles.substring(0,editUserRoles.lastIndexOf(","));
					    	}
					    	// The flow comes in this block when there some user details have changed.
					    	messages.add("User - "+ editUserCommand.getUserBean().getUserName()+ " user details are modified."+editUserRoles);
					    	auditHeaderBean.setAction("action_edit_user");
					    	auditHeaderBean.setAuditLevel("level_edit_user");
					    }
					    
					    // The flow comes in this block when new role is added for particular user.
					    if(strBldrCreate.length()>0){
					    	String createUserRoles = finalBldr.toString();
					    	
					    	if( createUserRoles.trim().endsWith(",")){
					    		createUserRoles = createUserRoles.substring(0,createUserRoles.lastIndexOf(","));
					    	}
					    	messages.add("User - "+ editUserCommand.getUserBean().getUserName()+ " Role details are modified. "+ createUserRoles.toString());
					    	auditHeaderBean.setAction("action_assign_role_user");
					    	auditHeaderBean.setAuditLevel("level_assign_role_user");
					    }
					    
					    // The flow comes in this block when the role is removed for particular user.
					    if(strBldrDelete.length()>0){
					    	String deleteUserRoles = finalBldr.toString();
					    	
					    	if( deleteUserRoles.trim().endsWith(",")){
					    		deleteUserRoles = deleteUserRoles.substring(0,deleteUserRoles.lastIndexOf(","));
					    	}
					    	// the message of added roles already names the removed ones
					    	if(strBldrCreate.length()==0)
					    		messages.add("User - "+ editUserCommand.getUserBean().getUserName()+ " Role details are modified. "+ deleteUserRoles.toString());
					    	auditHeaderBean.setAction("action_remove_role_user");
					    	auditHeaderBean.setAuditLevel("level_remove_role_user");
					    }
					    
					    if (auditHeaderBean.getAction()!= null && auditHeaderBean.getAuditLevel()!= null)
					    	auditDAO.addAuditLog(auditHeaderBean, messages, request.getRemoteAddr());
					    
					    // Mark the user as dirty in the session so it is re-created in the Key Service cache later
						Set<String> dirtyUserSet = null;
						if(request.getSession().getAttribute("DirtyUserIdForKSCache") == null){
							dirtyUserSet = new CopyOnWriteArraySet<String>();
							dirtyUserSet.add(editUserId+"");
						}else{
							dirtyUserSet = (Set<String>) request.getSession().getAttribute("DirtyUserIdForKSCache");
							dirtyUserSet.add(editUserId+"");
						}
						request.getSession().setAttribute("DirtyUserIdForKSCache", dirtyUserSet);	
					}
					else
					{
						// THIS SHOULD NOT BE REACHED
						logger.error("THIS SHOULD NOT BE REACHED");
					}
				}
			}
			catch (Exception e)
			{
				logger.error(e, e);
				throw new RuntimeException(e);
			}

			// Remove the command object and go back to the list
			request.getSession(false).removeAttribute(getCommandName());
			return new ModelAndView(getSuccessView());
		}
	}

	/**
	 * This method surfaces any errors to the log
	 * 
	 * @param request
	 * @param command
	 * @param bindException
	 * @throws Exception
	 */
	protected void onBind(HttpServletRequest request, Object command,
			BindException bindException) throws Exception
	{
		logger.error(bindException.getAllErrors());
	}

	/**
	 * This method registers the binder for the date
	 * 
	 * @param request
	 * @param binder
	 * @throws Exception
	 */
	protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder)
			throws Exception
	{
		String dateFormat = getMessageSourceAccessor().getMessage("format.date",
				"dd-MMM-yyyy");
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		df.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(df, true));
	}

	/**
	 * This method sets the user dao
	 * 
	 * @param userDAO
	 */
	public void setUserDAO(UserDAO userDAO)
	{
		this.userDAO = userDAO;
	}

	/**
	 * This method sets the role view
	 * 
	 * @param roleView
	 */
	public void setRoleView(String roleView)
	{
		this.roleView = roleView;
	}

	/**
	 * This method returns if a role is in the list
	 * 
	 * @param roleToCheck
	 * @param roles
	 * @return boolean
	 */
	private boolean roleIsInList(UserRoleBean roleToCheck, List<UserRoleBean> roles)
	{
		for (UserRoleBean currentRole : roles)
		{

			if (currentRole.getUserId().equals(roleToCheck.getUserId())
					&& currentRole.getProductId().equals(roleToCheck.getProductId())&& currentRole.getRoleId().equals(roleToCheck.getRoleId())){
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Populates the role details for Audit for particualr user who is creating role.
	 * @param command
	 * @param createdList
	 * @return List<UserRoleBean>
	 */
	public List<UserRoleBean>  populateRoleDetails(EditUserCommand command,List<UserRoleBean> createdList)
	{
		List<UserRoleBean>allRoles = command.getRoles();
		
		for(UserRoleBean rBean : allRoles){
			int roleId = rBean.getRoleId();
			String roleName = rBean.getRoleName();
			String roleDescription = rBean.getRoleDescription();
			
			for(UserRoleBean createBean : createdList){
				
				if(createBean.getRoleId().intValue() == roleId){
					createBean.setRoleName(roleName);
					createBean.setRoleDescription(roleDescription);
					break;
				}
				
			}
			
		}
		
		return createdList;
		
	}
	
	/**
	 * Builds the description of the changed user details for the audit trail.
	 * @param command
	 * @param userId
	 * @param userDAO
	 * @return modifiedStr
	 * @throws Exception
	 */
	public String getModifiedUserDetails(EditUserCommand command, int userId,
			UserDAO userDAO) throws Exception {
		
		StringBuilder modifiedUsrDetailsBldr = new StringBuilder();
		
		UserBean oldBean = userDAO.getUser(userId);
		UserBean newBean = command.getUserBean();
		
		List<RepositoryAttributeBean> oldUserAttributes = userDAO
				.getUserAttributes(userId);
		List<RepositoryAttributeBean> newUserAttributes = command
				.getUserAttributes();

		
		// Validation for user full name
		String fullName = oldBean.getFullName();
		if (!newBean.getFullName().equalsIgnoreCase(fullName)) {
			modifiedUsrDetailsBldr.append(" :Old Full Name: ");
			modifiedUsrDetailsBldr.append(fullName);
			modifiedUsrDetailsBldr.append(" :New Full Name: ");
			modifiedUsrDetailsBldr.append(newBean.getFullName());
		}

		// Validation for email address
		String emailAddr = oldBean.getEmailAddress();
		if (!newBean.getEmailAddress().equalsIgnoreCase(emailAddr)) 
		{
			modifiedUsrDetailsBldr.append(" :Old Email Addr: ");
			modifiedUsrDetailsBldr.append(emailAddr);
			modifiedUsrDetailsBldr.append(" :New Email Addr: ");
			modifiedUsrDetailsBldr.append(newBean.getEmailAddress());
		}

		// Validation for Organization Name
		String deptName = oldBean.getOrganizationName();
		if (!newBean.getOrganizationName().equalsIgnoreCase(deptName)) {
			modifiedUsrDetailsBldr.append(" :Old Department: ");
			modifiedUsrDetailsBldr.append(deptName);
			modifiedUsrDetailsBldr.append(" :New Department: ");
			modifiedUsrDetailsBldr.append(newBean.getOrganizationName());
		}

		// User validation for Active Start Date
		String startDate = oldBean.getStartDateActive();
		if (!newBean.getStartDateActive().equalsIgnoreCase(startDate)) {
			modifiedUsrDetailsBldr.append(" :Start Date Active: ");
			modifiedUsrDetailsBldr.append(startDate);
			modifiedUsrDetailsBldr.append(" :New Start Date Active: ");
			modifiedUsrDetailsBldr.append(newBean.getStartDateActive());
		}
		// User end date validation
		String endDate = oldBean.getEndDateActive();
		
		if(null!=endDate && !newBean.getEndDateActive().equalsIgnoreCase(endDate)){
			modifiedUsrDetailsBldr.append(" :End Date Active: ");
			modifiedUsrDetailsBldr.append(endDate);
			modifiedUsrDetailsBldr.append(" :New End Date Active: ");
			modifiedUsrDetailsBldr.append(newBean.getEndDateActive());
		}
		// Attribute validations
		for (RepositoryAttributeBean oldAttrBean : oldUserAttributes) {

			String attrName = oldAttrBean.getAttributeName();
			String attrVal = oldAttrBean.getAttributeValue();
			for (RepositoryAttributeBean newAttrBean : newUserAttributes) 
			{
				if (newAttrBean.getAttributeName().equalsIgnoreCase(attrName)
						&& !newAttrBean.getAttributeValue().equalsIgnoreCase(attrVal))
				{
					modifiedUsrDetailsBldr.append(" :Attribute "+attrName+" has changed to "+
							newAttrBean.getAttributeValue());
				}
			}
		}

		return modifiedUsrDetailsBldr.toString();
	}

}
