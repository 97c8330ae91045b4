/*
 * Backs the user list, edit user and user profile forms with plain properties that hold the form's
 * state. Two methods look up the UserDAO in AMBeanFactory on every call and return its answer
 * without storing it. No DAO is kept in a field, so nothing here needs marking transient for
 * serialization, unlike a command that caches its DAO. Getters and setters hand lists over as
 * given, without copying, so a caller that changes a returned list changes this command's state.
 */
package com.vallaza.command;

import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;

/**
 * Command of the user list, edit user and user profile forms.
 */
public class EditUserCommand implements Serializable {

	/**
	 * userAction, roleAction, saveAction and cancelType are free strings taken as set; no value is
	 * checked here.
	 */
	private String userAction;
	private String roleAction;
	private String saveAction;
	private String cancelType;
	/**
	 * Primitive int, so editUserId and deletedRoleIndex read 0 when never set, and an unset value
	 * cannot be told apart from a real 0.
	 */
	private int editUserId;
	private int deletedRoleIndex;
	private UserBean userBean;
	/**
	 * Held beside userBean rather than inside it; this class never compares the two.
	 */
	private String confirmPassword;
	private String successMsg;
	/**
	 * Set only through its setter; it is not derived here from isLDAPAuthenticationEnabled.
	 */
	private boolean editUsersEnabled;
	private List<UserBean> users;
	private List<RepositoryAttributeBean> userAttributes;
	/**
	 * Holds only what setProducts last stored; getProductsFromDb reads the DAO afresh and does not
	 * fill this field.
	 */
	private List<DefaultKeyValue> products;
	private List<UserRoleBean> userRoles;
	private List<UserRoleBean> initialUserRoles;
	private List<UserRoleBean> deletedUserRoles;
	private List<UserRoleBean> roles;
	private List<UserRoleBean> loginUserRoles;

	/**
	 * Returns the products (id, name) roles can be granted for.
	 */
	public List<DefaultKeyValue> getProductsFromDb() {
		// Each call does a new lookup and query, so repeated calls hit the DAO again. The cast
		// fails with ClassCastException if the registered userDAO bean is not a UserDAO.
		return ((UserDAO) AMBeanFactory.get("userDAO")).getProducts();
	}

	/**
	 * Returns whether users are authenticated against LDAP (then only AMADMIN edits users).
	 */
	public boolean isLDAPAuthenticationEnabled() {
		return ((UserDAO) AMBeanFactory.get("userDAO")).isLDAPAuthenticationEnabled();
	}

	public String getUserAction() {
		return userAction;
	}

	public void setUserAction(String userAction) {
		this.userAction = userAction;
	}

	public String getRoleAction() {
		return roleAction;
	}

	public void setRoleAction(String roleAction) {
		this.roleAction = roleAction;
	}

	public String getSaveAction() {
		return saveAction;
	}

	public void setSaveAction(String saveAction) {
		this.saveAction = saveAction;
	}

	public String getCancelType() {
		return cancelType;
	}

	public void setCancelType(String cancelType) {
		this.cancelType = cancelType;
	}

	public int getEditUserId() {
		return editUserId;
	}

	public void setEditUserId(int editUserId) {
		this.editUserId = editUserId;
	}

	public int getDeletedRoleIndex() {
		return deletedRoleIndex;
	}

	public void setDeletedRoleIndex(int deletedRoleIndex) {
		this.deletedRoleIndex = deletedRoleIndex;
	}

	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getSuccessMsg() {
		return successMsg;
	}

	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}

	public boolean isEditUsersEnabled() {
		return editUsersEnabled;
	}

	public void setEditUsersEnabled(boolean editUsersEnabled) {
		this.editUsersEnabled = editUsersEnabled;
	}

	public List<UserBean> getUsers() {
		return users;
	}

	public void setUsers(List<UserBean> users) {
		this.users = users;
	}

	public List<RepositoryAttributeBean> getUserAttributes() {
		return userAttributes;
	}

	public void setUserAttributes(List<RepositoryAttributeBean> userAttributes) {
		this.userAttributes = userAttributes;
	}

	public List<DefaultKeyValue> getProducts() {
		return products;
	}

	public void setProducts(List<DefaultKeyValue> products) {
		this.products = products;
	}

	public List<UserRoleBean> getUserRoles() {
		return userRoles;
	}

	public void setUserRoles(List<UserRoleBean> userRoles) {
		this.userRoles = userRoles;
	}

	public List<UserRoleBean> getInitialUserRoles() {
		return initialUserRoles;
	}

	public void setInitialUserRoles(List<UserRoleBean> initialUserRoles) {
		this.initialUserRoles = initialUserRoles;
	}

	public List<UserRoleBean> getDeletedUserRoles() {
		return deletedUserRoles;
	}

	public void setDeletedUserRoles(List<UserRoleBean> deletedUserRoles) {
		this.deletedUserRoles = deletedUserRoles;
	}

	public List<UserRoleBean> getRoles() {
		return roles;
	}

	public void setRoles(List<UserRoleBean> roles) {
		this.roles = roles;
	}

	public List<UserRoleBean> getLoginUserRoles() {
		return loginUserRoles;
	}

	public void setLoginUserRoles(List<UserRoleBean> loginUserRoles) {
		this.loginUserRoles = loginUserRoles;
	}
}
