/*
 * Keeps users, their attribute values and their product roles in the home repository. createUser
 * takes the next id as the highest id plus one, stores the user with an encrypted password, writes
 * the id back to the bean and then saves attributes and roles. updateUser rewrites the details,
 * changes the password only when one is given, replaces each attribute value and applies three
 * separate lists of roles to create, update and delete. Dates cross between the pages and the
 * database as text in DATE_FORMAT, through toText and toDate. The encryptor is looked up from the
 * bean factory on every use.
 */
package com.vallaza.dao.impl;

import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;
import org.springframework.jdbc.core.RowMapper;

/**
 * Users, their attributes and roles in the home repository. Passwords are stored encrypted and handed out
 * decrypted; the user's dates are handed out as text in the pages' date format.
 */
public class UserDAOImpl extends AMHomeDAOImpl implements UserDAO {

	/** The date format of the user pages (the edit page's binder uses it too). */
	static final String DATE_FORMAT = "dd-MMM-yyyy";

	/**
	 * Package-visible so other code can append its own WHERE and ORDER BY; the inner join drops
	 * user roles whose role row is missing.
	 */
	static final String SELECT_USER_ROLES = "SELECT UR.USER_ID, UR.PRODUCT_ID, UR.ROLE_ID, R.ROLE_NAME, R.ROLE_DESCRIPTION,"
			+ " UR.ENABLED_FLAG, UR.START_DATE_ACTIVE, UR.END_DATE_ACTIVE FROM AM_USER_ROLES UR JOIN AM_ROLES R ON R.ROLE_ID = UR.ROLE_ID";

	/**
	 * USER_ID and PRODUCT_ID are read with getObject so SQL NULL, as GET_ROLES returns, stays null
	 * instead of becoming 0.
	 */
	static final RowMapper<UserRoleBean> USER_ROLE_MAPPER = new RowMapper<UserRoleBean>() {
		public UserRoleBean mapRow(ResultSet rs, int rowNum) throws SQLException {
			UserRoleBean role = new UserRoleBean();
			role.setUserId((Integer) rs.getObject("USER_ID"));
			role.setProductId((Integer) rs.getObject("PRODUCT_ID"));
			role.setRoleId(rs.getInt("ROLE_ID"));
			role.setRoleName(rs.getString("ROLE_NAME"));
			role.setRoleDescription(rs.getString("ROLE_DESCRIPTION"));
			role.setEnabeledFlag(rs.getString("ENABLED_FLAG"));
			role.setStartDateActive(rs.getDate("START_DATE_ACTIVE"));
			role.setEndDateActive(rs.getDate("END_DATE_ACTIVE"));
			return role;
		}
	};

	private static final String SELECT_USERS = "SELECT USER_ID, USER_NAME, USER_PASSWORD, FULL_NAME, EMAIL_ADDRESS,"
			+ " ORGANIZATION_NAME, START_DATE_ACTIVE, END_DATE_ACTIVE FROM AM_USERS";
	/**
	 * The default value doubles as the value, which gives a new user's form its starting values.
	 */
	private static final String GET_ATTRIBUTES = "SELECT ATTRIBUTE_ID, ATTRIBUTE_NAME, DEFAULT_VALUE,"
			+ " DEFAULT_VALUE AS ATTRIBUTE_VALUE FROM AM_USER_ATTRIBUTES ORDER BY ATTRIBUTE_ID";
	/**
	 * The user id sits in the join condition, so every attribute appears once; COALESCE falls back
	 * to the default when the user has no value row or a null value.
	 */
	private static final String GET_USER_ATTRIBUTES = "SELECT A.ATTRIBUTE_ID, A.ATTRIBUTE_NAME, A.DEFAULT_VALUE,"
			+ " COALESCE(V.ATTRIBUTE_VALUE, A.DEFAULT_VALUE) AS ATTRIBUTE_VALUE FROM AM_USER_ATTRIBUTES A"
			+ " LEFT JOIN AM_USER_ATTRIBUTE_VALUES V ON V.ATTRIBUTE_ID = A.ATTRIBUTE_ID AND V.USER_ID = ? ORDER BY A.ATTRIBUTE_ID";
	/**
	 * User-specific columns are filled with NULL so the plain role list fits USER_ROLE_MAPPER.
	 */
	private static final String GET_ROLES = "SELECT NULL AS USER_ID, NULL AS PRODUCT_ID, ROLE_ID, ROLE_NAME, ROLE_DESCRIPTION,"
			+ " NULL AS ENABLED_FLAG, NULL AS START_DATE_ACTIVE, NULL AS END_DATE_ACTIVE FROM AM_ROLES ORDER BY ROLE_ID";
	private static final String GET_PRODUCTS = "SELECT PRODUCT_ID, PRODUCT_NAME FROM AM_PRODUCTS ORDER BY PRODUCT_ID";
	/**
	 * The next id is one above the highest: ids 1, 2 and 5 give 6, and an empty table gives 1.
	 */
	private static final String NEXT_USER_ID = "SELECT COALESCE(MAX(USER_ID), 0) + 1 FROM AM_USERS";
	private static final String INSERT_USER = "INSERT INTO AM_USERS (USER_ID, USER_NAME, USER_PASSWORD, FULL_NAME, EMAIL_ADDRESS,"
			+ " ORGANIZATION_NAME, START_DATE_ACTIVE, END_DATE_ACTIVE, CHANGE_PASSWORD, CREATED_BY, LAST_UPDATED_BY, LAST_UPDATE_DATE)"
			+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'N', ?, ?, CURRENT_TIMESTAMP)";
	private static final String UPDATE_USER = "UPDATE AM_USERS SET FULL_NAME = ?, EMAIL_ADDRESS = ?, ORGANIZATION_NAME = ?,"
			+ " START_DATE_ACTIVE = ?, END_DATE_ACTIVE = ?, LAST_UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE USER_ID = ?";
	/**
	 * Setting a password also clears the must-change flag and the expiry date.
	 */
	private static final String UPDATE_PASSWORD = "UPDATE AM_USERS SET USER_PASSWORD = ?, CHANGE_PASSWORD = 'N',"
			+ " PASSWORD_EXPIRY_DATE = NULL, LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE USER_ID = ?";
	private static final String DELETE_ATTRIBUTE = "DELETE FROM AM_USER_ATTRIBUTE_VALUES WHERE USER_ID = ? AND ATTRIBUTE_ID = ?";
	private static final String INSERT_ATTRIBUTE = "INSERT INTO AM_USER_ATTRIBUTE_VALUES (USER_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE)"
			+ " VALUES (?, ?, ?)";
	private static final String INSERT_ROLE = "INSERT INTO AM_USER_ROLES (ENABLED_FLAG, START_DATE_ACTIVE, END_DATE_ACTIVE,"
			+ " USER_ID, PRODUCT_ID, ROLE_ID) VALUES (?, ?, ?, ?, ?, ?)";
	private static final String UPDATE_ROLE = "UPDATE AM_USER_ROLES SET ENABLED_FLAG = ?, START_DATE_ACTIVE = ?, END_DATE_ACTIVE = ?"
			+ " WHERE USER_ID = ? AND PRODUCT_ID = ? AND ROLE_ID = ?";
	private static final String DELETE_ROLE = "DELETE FROM AM_USER_ROLES WHERE USER_ID = ? AND PRODUCT_ID = ? AND ROLE_ID = ?";
	private static final String COUNT_USERS_NAMED = "SELECT COUNT(*) FROM AM_USERS WHERE UPPER(USER_NAME) = UPPER(?)";
	private static final String GET_PASSWORD = "SELECT USER_PASSWORD FROM AM_USERS WHERE USER_ID = ?";
	private static final String COUNT_MUST_CHANGE = "SELECT COUNT(*) FROM AM_USERS WHERE USER_ID = ? AND CHANGE_PASSWORD = 'Y'";
	private static final String COUNT_EXPIRED = "SELECT COUNT(*) FROM AM_USERS WHERE USER_ID = ?"
			+ " AND PASSWORD_EXPIRY_DATE <= CURRENT_DATE";
	private static final String GET_PROFILE_VALUE = "SELECT PARAM_VALUE FROM AM_SYSTEM_PROFILE WHERE PARAM_NAME = ?";

	private static final RowMapper<RepositoryAttributeBean> ATTRIBUTE_MAPPER = new RowMapper<RepositoryAttributeBean>() {
		public RepositoryAttributeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
			RepositoryAttributeBean attribute = new RepositoryAttributeBean();
			attribute.setAttributeId(rs.getInt("ATTRIBUTE_ID"));
			attribute.setAttributeName(rs.getString("ATTRIBUTE_NAME"));
			attribute.setDefaultvalue(rs.getString("DEFAULT_VALUE"));
			attribute.setAttributeValue(rs.getString("ATTRIBUTE_VALUE"));
			return attribute;
		}
	};

	public List<RepositoryAttributeBean> getUserAttributes() {
		return getAmJdbcTemplate().query(GET_ATTRIBUTES, ATTRIBUTE_MAPPER);
	}

	public List<RepositoryAttributeBean> getUserAttributes(int userId) {
		return getAmJdbcTemplate().query(GET_USER_ATTRIBUTES, ATTRIBUTE_MAPPER, userId);
	}

	public List<UserBean> getUsers() {
		// The list is built without passwords, so each bean's password is left unset.
		return getAmJdbcTemplate().query(SELECT_USERS + " ORDER BY USER_NAME", userMapper(false));
	}

	public UserBean getUser(int userId) {
		// A single user is loaded with the decrypted password; queryForObject throws when no user
		// has this id.
		return getAmJdbcTemplate().queryForObject(SELECT_USERS + " WHERE USER_ID = ?", userMapper(true), userId);
	}

	public List<UserRoleBean> getUserRoles(int userId) {
		return getAmJdbcTemplate().query(SELECT_USER_ROLES + " WHERE UR.USER_ID = ? ORDER BY UR.PRODUCT_ID, UR.ROLE_ID",
				USER_ROLE_MAPPER, userId);
	}

	public List<UserRoleBean> getRoles() {
		return getAmJdbcTemplate().query(GET_ROLES, USER_ROLE_MAPPER);
	}

	public List<DefaultKeyValue> getProducts() {
		return getAmJdbcTemplate().query(GET_PRODUCTS, new RowMapper<DefaultKeyValue>() {
			public DefaultKeyValue mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new DefaultKeyValue(rs.getInt("PRODUCT_ID"), rs.getString("PRODUCT_NAME"));
			}
		});
	}

	public void createUser(UserBean userBean, List<RepositoryAttributeBean> userAttributes,
			List<UserRoleBean> rolesToCreate, int loginUserId) {
		int userId = getAmJdbcTemplate().queryForObject(NEXT_USER_ID, Integer.class);
		java.sql.Date startDate = toDate(userBean.getStartDateActive());
		// The bean's password field holds clear text, which is encrypted here before storing; a
		// blank start date becomes today.
		getAmJdbcTemplate().update(INSERT_USER, userId, userBean.getUserName(), encrypt(userBean.getEncryptedPassword()),
				userBean.getFullName(), userBean.getEmailAddress(), userBean.getOrganizationName(),
				startDate == null ? new java.sql.Date(System.currentTimeMillis()) : startDate,
				toDate(userBean.getEndDateActive()), loginUserId, loginUserId);
		// The id is written back so the caller can use the new user afterwards.
		userBean.setUserId(userId);
		saveAttributes(userId, userAttributes);
		saveRoles(INSERT_ROLE, userId, rolesToCreate);
	}

	/**
	 * Updates the user's details; the password only when one is given.
	 */
	public void updateUser(UserBean userBean, List<RepositoryAttributeBean> userAttributes,
			List<UserRoleBean> rolesToCreate, List<UserRoleBean> rolesToUpdate,
			List<UserRoleBean> rolesToDelete, int loginUserId) {
		int userId = userBean.getUserId();
		getAmJdbcTemplate().update(UPDATE_USER, userBean.getFullName(), userBean.getEmailAddress(),
				userBean.getOrganizationName(), toDate(userBean.getStartDateActive()), toDate(userBean.getEndDateActive()),
				loginUserId, userId);
		String password = userBean.getEncryptedPassword();
		// A null or empty password leaves the stored one as it is.
		if (password != null && password.length() > 0) {
			getAmJdbcTemplate().update(UPDATE_PASSWORD, encrypt(password), userId);
		}
		saveAttributes(userId, userAttributes);
		saveRoles(INSERT_ROLE, userId, rolesToCreate);
		saveRoles(UPDATE_ROLE, userId, rolesToUpdate);
		// Roles are deleted by product and role id only; other fields of the beans are ignored.
		for (UserRoleBean role : rolesToDelete) {
			getAmJdbcTemplate().update(DELETE_ROLE, userId, role.getProductId(), role.getRoleId());
		}
	}

	public boolean userExists(String userName) {
		// The name check ignores case, so names differing only in case count as taken.
		return getAmJdbcTemplate().queryForObject(COUNT_USERS_NAMED, Integer.class, userName) > 0;
	}

	public boolean isPasswordChanged(UserBean userBean) {
		List<String> passwords = getAmJdbcTemplate().queryForList(GET_PASSWORD, String.class, userBean.getUserId());
		// A missing user counts as changed; otherwise the stored value is decrypted and compared
		// with the bean's clear text, so a null password on the bean also counts as changed.
		return passwords.isEmpty() || !encryptor().decrypt(passwords.get(0)).equals(userBean.getEncryptedPassword());
	}

	public boolean isPasswordChangedOnNextLogin(int userId) {
		return getAmJdbcTemplate().queryForObject(COUNT_MUST_CHANGE, Integer.class, userId) > 0;
	}

	public boolean isPasswordExpired(int userId) {
		return getAmJdbcTemplate().queryForObject(COUNT_EXPIRED, Integer.class, userId) > 0;
	}

	public void updatePassword(int userId, String password) {
		getAmJdbcTemplate().update(UPDATE_PASSWORD, encrypt(password), userId);
	}

	public boolean isLDAPAuthenticationEnabled() {
		// A missing LDAP_AUTHENTICATION row means disabled; the value is compared with "Y"
		// ignoring case.
		List<String> values = getAmJdbcTemplate().queryForList(GET_PROFILE_VALUE, String.class, "LDAP_AUTHENTICATION");
		return !values.isEmpty() && "Y".equalsIgnoreCase(values.get(0));
	}

	private void saveAttributes(int userId, List<RepositoryAttributeBean> userAttributes) {
		for (RepositoryAttributeBean attribute : userAttributes) {
			// Delete then insert replaces a value that exists and creates one that does not; the
			// value is stored even when it equals the default.
			getAmJdbcTemplate().update(DELETE_ATTRIBUTE, userId, attribute.getAttributeId());
			getAmJdbcTemplate().update(INSERT_ATTRIBUTE, userId, attribute.getAttributeId(), attribute.getAttributeValue());
		}
	}

	/** Runs the insert or update statement of a user role for each role. */
	private void saveRoles(String sql, int userId, List<UserRoleBean> roles) {
		for (UserRoleBean role : roles) {
			// Both INSERT_ROLE and UPDATE_ROLE put the flag and two dates first and the user,
			// product and role ids last, so one argument order serves both statements.
			getAmJdbcTemplate().update(sql, role.getEnabeledFlag(), sqlDate(role.getStartDateActive()),
					sqlDate(role.getEndDateActive()), userId, role.getProductId(), role.getRoleId());
		}
	}

	/**
	 * withPassword chooses whether the stored password is decrypted into the bean.
	 */
	private RowMapper<UserBean> userMapper(final boolean withPassword) {
		return new RowMapper<UserBean>() {
			public UserBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				UserBean user = new UserBean();
				user.setUserId(rs.getInt("USER_ID"));
				user.setUserName(rs.getString("USER_NAME"));
				if (withPassword) {
					user.setEncryptedPassword(encryptor().decrypt(rs.getString("USER_PASSWORD")));
				}
				// empty text rather than null, as the form sends it back: the edit audit compares the two
				user.setFullName(nullToEmpty(rs.getString("FULL_NAME")));
				user.setEmailAddress(nullToEmpty(rs.getString("EMAIL_ADDRESS")));
				user.setOrganizationName(nullToEmpty(rs.getString("ORGANIZATION_NAME")));
				// Dates become text in DATE_FORMAT, and a null date becomes empty text, matching
				// the other fields.
				user.setStartDateActive(toText(rs.getDate("START_DATE_ACTIVE")));
				user.setEndDateActive(toText(rs.getDate("END_DATE_ACTIVE")));
				return user;
			}
		};
	}

	private static Encryptor encryptor() {
		return (Encryptor) AMBeanFactory.get("encryptor");
	}

	private static String encrypt(String password) {
		return encryptor().encrypt(password);
	}

	private static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	private static String toText(Date date) {
		// A new formatter is made per call because SimpleDateFormat keeps mutable state and is not
		// thread-safe; the month abbreviation follows the default locale.
		return date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	private static java.sql.Date toDate(String text) {
		// Null or blank text means no date, stored as NULL.
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			// The formatter is lenient by default, so an out-of-range day rolls into the next
			// month instead of failing; text that does not parse at all becomes an
			// IllegalArgumentException carrying the expected format.
			return new java.sql.Date(new SimpleDateFormat(DATE_FORMAT).parse(text.trim()).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a date (" + DATE_FORMAT + "): " + text, e);
		}
	}

	private static java.sql.Date sqlDate(Date date) {
		// Keeps the same millisecond value; a null date stays null so the column is stored as
		// NULL.
		return date == null ? null : new java.sql.Date(date.getTime());
	}
}
