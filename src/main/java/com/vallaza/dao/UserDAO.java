package com.vallaza.dao;

import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserRoleBean;

import java.util.List;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;

/**
 * Access to users, their attributes and their roles.
 */
public interface UserDAO {

	/**
	 * Returns the user attribute definitions with their default values.
	 */
	List<RepositoryAttributeBean> getUserAttributes();

	/**
	 * Returns the attributes of the given user with their values.
	 */
	List<RepositoryAttributeBean> getUserAttributes(int userId);

	/**
	 * Returns all users.
	 */
	List<UserBean> getUsers();

	/**
	 * Returns the given user.
	 */
	UserBean getUser(int userId);

	/**
	 * Returns the roles granted to the given user.
	 */
	List<UserRoleBean> getUserRoles(int userId);

	/**
	 * Returns every role that can be granted.
	 */
	List<UserRoleBean> getRoles();

	/**
	 * Returns the products (id, name) roles are granted for.
	 */
	List<DefaultKeyValue> getProducts();

	/**
	 * Returns the help page link of the named page.
	 */
	String getHelpRecord(String pageName);

	/**
	 * Creates a user with its attributes and roles on behalf of the given user.
	 */
	void createUser(UserBean userBean, List<RepositoryAttributeBean> userAttributes,
			List<UserRoleBean> rolesToCreate, int loginUserId);

	/**
	 * Updates a user, its attributes and roles on behalf of the given user.
	 */
	void updateUser(UserBean userBean, List<RepositoryAttributeBean> userAttributes,
			List<UserRoleBean> rolesToCreate, List<UserRoleBean> rolesToUpdate,
			List<UserRoleBean> rolesToDelete, int loginUserId);

	/**
	 * Returns whether a user with the given login name exists.
	 */
	boolean userExists(String userName);

	/**
	 * Returns true when the password held by the bean differs from the user's stored password.
	 */
	boolean isPasswordChanged(UserBean userBean);

	/**
	 * Returns whether the user must change the password at this sign-in.
	 */
	boolean isPasswordChangedOnNextLogin(int userId);

	/**
	 * Returns whether the user's password has expired.
	 */
	boolean isPasswordExpired(int userId);

	/**
	 * Stores a new password and clears the must-change and expired state.
	 */
	void updatePassword(int userId, String password);

	/**
	 * Returns whether users are authenticated against LDAP (system profile LDAP_AUTHENTICATION).
	 */
	boolean isLDAPAuthenticationEnabled();
}
