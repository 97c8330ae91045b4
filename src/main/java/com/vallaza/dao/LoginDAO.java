package com.vallaza.dao;

import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.domain.impl.UserRoleBean;

import java.util.List;
import java.util.Locale;

/**
 * Access to the sign-in data of the users.
 */
public interface LoginDAO {

	/**
	 * Returns the id of the user with the given login name, or null if there is none.
	 */
	Integer getUserId(String userName);

	/**
	 * Returns the HTML of the menu the user may reach below the given parent menu ("-1" for the
	 * top level), in the given locale.
	 */
	String getMenuHtml(String userId, String parentId, Locale locale);

	/**
	 * Returns the number of active users matching the login name and password (1 on success).
	 */
	int getLoginDetails(String userName, String password);

	/**
	 * Records now as the user's last sign-in date.
	 */
	void updateLastLoginDate(int userId);

	/**
	 * Returns the user (id, name, end date) when the login name and password match; else null.
	 */
	UserLoginBean getLoginUser(String userName, String password);

	/**
	 * Returns the enabled roles of the named user that are active today.
	 */
	List<UserRoleBean> getActiveRoles(String userName);
}
