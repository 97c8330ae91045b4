package com.vallaza.authenticate;

import com.vallaza.dao.LoginDAO;
import com.vallaza.domain.impl.UserLoginBean;

/**
 * Checks a user's name and password against the user table.
 */
public class Authenticator {

	private LoginDAO loginDAO;

	public void setLoginDAO(LoginDAO loginDAO) {
		this.loginDAO = loginDAO;
	}

	/**
	 * Returns the user, with its end date, when the name and password match; else null.
	 */
	public UserLoginBean authenticate(UserLoginBean userLoginBean) {
		return loginDAO.getLoginUser(userLoginBean.getUserName(), userLoginBean.getUserPassword());
	}
}
