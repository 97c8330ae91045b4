/*
 * Holds the plain login form's user bean and user id as properties; the form and page read and
 * write them, and no checks are made here.
 */
package com.vallaza.command;

import com.vallaza.domain.impl.UserBean;

import java.io.Serializable;

/**
 * Command of the plain login form.
 */
public class LoginCommand implements Serializable {

	/**
	 * Null until set, like the user id.
	 */
	private UserBean userBeanObj;
	private String userId;

	public UserBean getUserBeanObj() {
		return userBeanObj;
	}

	public void setUserBeanObj(UserBean userBeanObj) {
		this.userBeanObj = userBeanObj;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
