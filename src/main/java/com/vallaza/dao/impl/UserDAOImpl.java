package com.vallaza.dao.impl;

import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserRoleBean;

import java.util.List;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;

/**
 * Users, their attributes and roles in the home repository.
 */
public class UserDAOImpl extends AMHomeDAOImpl implements UserDAO {

	public List<RepositoryAttributeBean> getUserAttributes() {
		throw new UnsupportedOperationException("Users");
	}

	public List<RepositoryAttributeBean> getUserAttributes(int userId) {
		throw new UnsupportedOperationException("Users");
	}

	public List<UserBean> getUsers() {
		throw new UnsupportedOperationException("Users");
	}

	public UserBean getUser(int userId) {
		throw new UnsupportedOperationException("Users");
	}

	public List<UserRoleBean> getUserRoles(int userId) {
		throw new UnsupportedOperationException("Users");
	}

	public List<UserRoleBean> getRoles() {
		throw new UnsupportedOperationException("Users");
	}

	public List<DefaultKeyValue> getProducts() {
		throw new UnsupportedOperationException("Users");
	}

	public String getHelpRecord(String pageName) {
		throw new UnsupportedOperationException("Users");
	}

	public void createUser(UserBean userBean, List<RepositoryAttributeBean> userAttributes,
			List<UserRoleBean> rolesToCreate, int loginUserId) {
		throw new UnsupportedOperationException("Users");
	}

	public void updateUser(UserBean userBean, List<RepositoryAttributeBean> userAttributes,
			List<UserRoleBean> rolesToCreate, List<UserRoleBean> rolesToUpdate,
			List<UserRoleBean> rolesToDelete, int loginUserId) {
		throw new UnsupportedOperationException("Users");
	}

	public boolean userExists(String userName) {
		throw new UnsupportedOperationException("Users");
	}

	public boolean isPasswordChanged(UserBean userBean) {
		throw new UnsupportedOperationException("Users");
	}

	public boolean isPasswordChangedOnNextLogin(int userId) {
		throw new UnsupportedOperationException("Sign-in");
	}

	public boolean isPasswordExpired(int userId) {
		throw new UnsupportedOperationException("Sign-in");
	}
}
