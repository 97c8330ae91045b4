/*
 * Looks up users by login name ignoring case, checks a password by decrypting the stored one and
 * comparing exactly, and builds the user's menu as nested HTML lists. getUserId, getLoginUser and
 * getLoginDetails all start from findUser, and getLoginDetails also rejects users whose end date
 * has passed. Role queries reuse the select and row mapper of UserDAOImpl.
 */
package com.vallaza.dao.impl;

import com.vallaza.dao.LoginDAO;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.jdbc.core.RowMapper;

/**
 * Sign-in data of the users in the home repository.
 */
public class LoginDAOImpl extends AMHomeDAOImpl implements LoginDAO {

	private static final String GET_USER = "SELECT USER_ID, USER_NAME, USER_PASSWORD, END_DATE_ACTIVE FROM AM_USERS"
			+ " WHERE UPPER(USER_NAME) = UPPER(?)";
	/**
	 * A role is active when it is enabled and today falls between its start and end dates; a null
	 * date leaves that side open.
	 */
	private static final String GET_ACTIVE_ROLES = UserDAOImpl.SELECT_USER_ROLES + " JOIN AM_USERS U ON U.USER_ID = UR.USER_ID"
			+ " WHERE UPPER(U.USER_NAME) = UPPER(?) AND UR.ENABLED_FLAG = 'Y'"
			+ " AND (UR.START_DATE_ACTIVE IS NULL OR UR.START_DATE_ACTIVE <= CURRENT_DATE)"
			+ " AND (UR.END_DATE_ACTIVE IS NULL OR UR.END_DATE_ACTIVE >= CURRENT_DATE)";
	/**
	 * DISTINCT keeps a menu granted through several roles from appearing once per role; only menus
	 * flagged for display are read.
	 */
	private static final String GET_MENUS = "SELECT DISTINCT M.MENU_ID, M.PARENT_ID, M.MENU_NAME, M.MENU_URL, M.DISPLAY_ORDER"
			+ " FROM AM_MENUS M JOIN AM_ROLE_MENUS RM ON RM.MENU_ID = M.MENU_ID JOIN AM_USER_ROLES UR ON UR.ROLE_ID = RM.ROLE_ID"
			+ " WHERE UR.USER_ID = ? AND M.SHOW_IN_MENU = 'Y' ORDER BY M.DISPLAY_ORDER, M.MENU_ID";
	private static final String UPDATE_LAST_LOGIN = "UPDATE AM_USERS SET LAST_LOGIN_DATE = CURRENT_TIMESTAMP WHERE USER_ID = ?";

	public Integer getUserId(String userName) {
		UserLoginBean user = findUser(userName);
		return user == null ? null : user.getUserID();
	}

	public String getMenuHtml(String userId, String parentId, Locale locale) {
		List<String[]> menus = getAmJdbcTemplate().query(GET_MENUS, new RowMapper<String[]>() {
			public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new String[] { rs.getString("MENU_ID"), rs.getString("PARENT_ID"), rs.getString("MENU_NAME"),
						rs.getString("MENU_URL") };
			}
		}, Integer.valueOf(userId));
		// All of the user's menus are read in one query, and the tree is built in memory.
		return menuHtml(menus, parentId);
	}

	/** Builds nested lists of the menus below the parent; an entry without URL is a heading. */
	private String menuHtml(List<String[]> menus, String parentId) {
		StringBuilder html = new StringBuilder();
		for (String[] menu : menus) {
			// Parent ids are compared as text, so the top level "-1" matches only rows whose
			// PARENT_ID reads "-1", and a null parent matches nothing. Each match recurses with
			// its own MENU_ID.
			if (parentId.equals(menu[1])) {
				html.append("<li>").append(menu[3] == null ? menu[2] : "<a href=\"" + menu[3] + "\">" + menu[2] + "</a>")
						.append(menuHtml(menus, menu[0])).append("</li>");
			}
		}
		// A menu without children returns "", so leaf entries get no empty list.
		return html.length() == 0 ? "" : "<ul>" + html + "</ul>";
	}

	public int getLoginDetails(String userName, String password) {
		UserLoginBean user = getLoginUser(userName, password);
		// The end date comes from getDate as a date at midnight, so an end date of today is
		// already before now and counts as ended.
		boolean ended = user != null && user.getEndDateActive() != null && user.getEndDateActive().before(new Date());
		return user == null || ended ? 0 : 1;
	}

	public void updateLastLoginDate(int userId) {
		getAmJdbcTemplate().update(UPDATE_LAST_LOGIN, userId);
	}

	public UserLoginBean getLoginUser(String userName, String password) {
		UserLoginBean user = findUser(userName);
		// An unknown user or a null password gives null.
		if (user == null || password == null) {
			return null;
		}
		Encryptor encryptor = (Encryptor) AMBeanFactory.get("encryptor");
		// The decrypted stored password must equal the given one exactly, case included.
		if (!password.equals(encryptor.decrypt(user.getUserPassword()))) {
			return null;
		}
		// The password is cleared before the bean is handed out.
		user.setUserPassword(null);
		return user;
	}

	public List<UserRoleBean> getActiveRoles(String userName) {
		// The user name is matched ignoring case.
		return getAmJdbcTemplate().query(GET_ACTIVE_ROLES, UserDAOImpl.USER_ROLE_MAPPER, userName);
	}

	private UserLoginBean findUser(String userName) {
		List<UserLoginBean> users = getAmJdbcTemplate().query(GET_USER, new RowMapper<UserLoginBean>() {
			public UserLoginBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				UserLoginBean user = new UserLoginBean();
				user.setUserID(rs.getInt("USER_ID"));
				user.setUserName(rs.getString("USER_NAME"));
				user.setUserPassword(rs.getString("USER_PASSWORD"));
				user.setEndDateActive(rs.getDate("END_DATE_ACTIVE"));
				return user;
			}
		}, userName);
		// When several users differ only in the case of their names, the first row returned is
		// used.
		return users.isEmpty() ? null : users.get(0);
	}
}
