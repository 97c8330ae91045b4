package com.vallaza.dao.impl;

import com.vallaza.dao.LoginDAO;

import java.util.Locale;

/**
 * Sign-in data of the users in the home repository.
 */
public class LoginDAOImpl extends AMHomeDAOImpl implements LoginDAO {

	public Integer getUserId(String userName) {
		throw new UnsupportedOperationException("Sign-in");
	}

	public String getMenuHtml(String userId, String parentId, Locale locale) {
		throw new UnsupportedOperationException("Sign-in");
	}

	public int getLoginDetails(String userName, String password) {
		throw new UnsupportedOperationException("Sign-in");
	}

	public void updateLastLoginDate(int userId) {
		throw new UnsupportedOperationException("Sign-in");
	}
}
