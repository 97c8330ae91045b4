package com.vallaza.authorize;

import com.vallaza.dao.LoginDAO;
import com.vallaza.domain.impl.UserRoleBean;

import java.util.List;

/**
 * Finds the roles a user may act in.
 */
public class Authorizer {

	private LoginDAO loginDAO;

	public void setLoginDAO(LoginDAO loginDAO) {
		this.loginDAO = loginDAO;
	}

	/**
	 * Returns the user's active roles.
	 */
	public List<UserRoleBean> getAuthorizedRoles(String userName) {
		return loginDAO.getActiveRoles(userName);
	}
}
