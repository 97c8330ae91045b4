/*
 * Holds what the sign-in and password change forms submit, plus the user id and the end of the
 * active period, as plain properties with no checks; being Serializable, it can be serialized
 * together with its String, Integer and Date fields.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.Date;

/** Login credentials and validity of the user signing in or changing a password; kept in the session. */
public class UserLoginBean implements Serializable {
	private String userName;
	private String userPassword;
	/**
	 * The old and new passwords belong to the password change form; sign-in binds userName and
	 * userPassword.
	 */
	private String oldPassword;
	private String newPassword;
	private Integer userID;
	/**
	 * This is a Date here, while UserBean keeps its active dates as strings.
	 */
	private Date endDateActive;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public Date getEndDateActive() {
		return endDateActive;
	}

	public void setEndDateActive(Date endDateActive) {
		this.endDateActive = endDateActive;
	}
}
