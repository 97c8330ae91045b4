/*
 * Carries one user's account details between the user pages and the code that reads and writes
 * them: a numeric id, login name, the password in encrypted and decrypted form, full name, email,
 * organisation and active period. Every field is set and read through plain accessors with no
 * checks or conversion.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;

/** A user's account details as shown and edited on the user pages. */
public class UserBean implements Serializable {
	/**
	 * Integer rather than int, so an id that was never set stays null instead of becoming 0.
	 */
	private Integer userId;
	private String userName;
	/**
	 * The two password forms are stored independently, so setting one never updates the other.
	 */
	private String encryptedPassword;
	private String decryptedPassword;
	private String fullName;
	private String emailAddress;
	private String organizationName;
	/**
	 * The active period is kept as text here, while UserLoginBean and UserRoleBean hold their
	 * dates as Date.
	 */
	private String startDateActive;
	private String endDateActive;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	public String getDecryptedPassword() {
		return decryptedPassword;
	}

	public void setDecryptedPassword(String decryptedPassword) {
		this.decryptedPassword = decryptedPassword;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getStartDateActive() {
		return startDateActive;
	}

	public void setStartDateActive(String startDateActive) {
		this.startDateActive = startDateActive;
	}

	public String getEndDateActive() {
		return endDateActive;
	}

	public void setEndDateActive(String endDateActive) {
		this.endDateActive = endDateActive;
	}
}
