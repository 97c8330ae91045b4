/*
 * Drives user administration end to end through the WebApp helper. It signs in, sends mock
 * requests to the user list, edit-user, profile and report controllers, and checks each result in
 * two places. One is the editUserCommand the controllers keep in the session, and the other is the
 * tables read straight through JdbcTemplate. Tests seed their own accounts with fixed ids 801 to
 * 803 so they don't disturb AMADMIN. Opening the edit page takes two requests in order: a POST to
 * the list, which redirects, then a GET that fills the session command.
 */
package com.vallaza.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallaza.WebApp;
import com.vallaza.command.EditUserCommand;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.factory.AMBeanFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.validation.BindingResult;

public class UsersTest {

	private static final String EDIT_FORM = "/WEB-INF/jsp/editUser.jsp";
	/**
	 * Uses the dd-MMM-yyyy pattern of the form's date fields, so posted dates and a role's
	 * displayed start date can be compared as text. It is computed once, when the class loads.
	 */
	private static final String TODAY = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());

	private final WebApp app;
	private final JdbcTemplate db;

	public UsersTest() throws Exception {
		app = WebApp.get();
		db = (JdbcTemplate) AMBeanFactory.get("amJdbcTemplate");
	}

	/**
	 * Inserts the plain password together with one enabled role row (product 1, role 1) starting
	 * today. That row is what lets the new account sign in.
	 */
	private void addUser(int id, String name, String password) {
		db.update("INSERT INTO AM_USERS (USER_ID, USER_NAME, USER_PASSWORD, FULL_NAME, START_DATE_ACTIVE) VALUES (?, ?, ?, ?, CURRENT_DATE)",
				id, name, password, name);
		db.update("INSERT INTO AM_USER_ROLES (USER_ID, PRODUCT_ID, ROLE_ID, ENABLED_FLAG, START_DATE_ACTIVE) VALUES (?, 1, 1, 'Y', CURRENT_DATE)", id);
	}

	/**
	 * Params alternate name, value, name, value, so an odd count throws at params[i + 1]. After
	 * the request runs, any validation errors bound for editUserCommand are copied into an
	 * "errors" header. The header is an empty string when there is no binding result, so tests can
	 * search it with contains().
	 */
	private MockHttpServletResponse post(HttpSession session, String uri, String... params) throws Exception {
		MockHttpServletRequest request = app.request("POST", uri, session);
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = app.perform(request);
		BindingResult errors = (BindingResult) request.getAttribute(BindingResult.MODEL_KEY_PREFIX + "editUserCommand");
		response.setHeader("errors", errors == null ? "" : errors.getAllErrors().toString());
		return response;
	}

	/**
	 * The controllers keep this object in the session between requests, so it shows the state left
	 * by the last request made.
	 */
	private EditUserCommand command(HttpSession session) {
		return (EditUserCommand) session.getAttribute("editUserCommand");
	}

	/** Chooses the action on the user list and opens the edit page. */
	private HttpSession open(String userAction, int userId) throws Exception {
		HttpSession session = app.signInAsAdmin();
		// The list controller is expected to redirect to the edit page. The user id travels as a
		// string, and 0 is used with "create".
		assertEquals("/editUser.htm", post(session, "/viewUserList.htm", "userAction", userAction, "editUserId", "" + userId)
				.getRedirectedUrl());
		assertEquals(EDIT_FORM, app.perform(app.request("GET", "/editUser.htm", session)).getForwardedUrl());
		return session;
	}

	private int count(String sql, Object... args) {
		return db.queryForObject(sql, Integer.class, args);
	}

	@Test
	public void userListShowsUsersAndOnlyAdminEditsUnderLdap() throws Exception {
		// Takes the audit count first, so the check below expects exactly one new row no matter
		// what earlier tests logged.
		int audits = count("SELECT COUNT(*) FROM AM_AUDIT_HEADERS WHERE AUDIT_ACTION = 'action_view_user'");
		HttpSession session = app.signInAsAdmin();
		assertEquals("/WEB-INF/jsp/userList.jsp", app.perform(app.request("GET", "/viewUserList.htm", session)).getForwardedUrl());
		EditUserCommand list = command(session);
		assertEquals("AMADMIN", list.getUsers().get(0).getUserName());
		assertEquals("ADMINISTRATOR", list.getLoginUserRoles().get(0).getRoleName());
		assertTrue(list.isEditUsersEnabled());
		assertEquals(audits + 1, count("SELECT COUNT(*) FROM AM_AUDIT_HEADERS WHERE AUDIT_ACTION = 'action_view_user'"));

		addUser(801, "OTHERADMIN", "Other#1");
		// With LDAP authentication on, only AMADMIN is expected to keep edit rights. OTHERADMIN
		// loses them even though it holds the same role. The flag is set back to 'N' at the end.
		db.update("UPDATE AM_SYSTEM_PROFILE SET PARAM_VALUE = 'Y' WHERE PARAM_NAME = 'LDAP_AUTHENTICATION'");
		HttpSession other = app.signIn("OTHERADMIN", "Other#1");
		app.perform(app.request("GET", "/viewUserList.htm", other));
		assertFalse(command(other).isEditUsersEnabled());
		app.perform(app.request("GET", "/viewUserList.htm", session));
		assertTrue(command(session).isEditUsersEnabled());
		db.update("UPDATE AM_SYSTEM_PROFILE SET PARAM_VALUE = 'N' WHERE PARAM_NAME = 'LDAP_AUTHENTICATION'");
	}

	@Test
	public void createdUserWithRolesIsListedAndSignsIn() throws Exception {
		HttpSession session = open("create", 0);
		assertEquals("Email notification", command(session).getUserAttributes().get(0).getAttributeName());
		// Each added role redirects back to the edit page. A GET then redisplays the form before
		// the role count is checked, and deleting index 1 leaves the first role, whose start date
		// defaults to today.
		for (int i = 0; i < 2; i++) {
			assertEquals("/editUser.htm", post(session, "/editUser.htm", "roleAction", "create").getRedirectedUrl());
		}
		assertEquals(EDIT_FORM, app.perform(app.request("GET", "/editUser.htm", session)).getForwardedUrl());
		assertEquals(2, command(session).getUserRoles().size());
		assertEquals("/editUser.htm", post(session, "/editUser.htm", "roleAction", "delete", "deletedRoleIndex", "1").getRedirectedUrl());
		assertEquals(1, command(session).getUserRoles().size());
		assertEquals(TODAY, new SimpleDateFormat("dd-MMM-yyyy").format(command(session).getUserRoles().get(0).getStartDateActive()));

		// roleAction is empty so only the save runs. The role flag field is named enabeledFlag, as
		// the form binds it.
		MockHttpServletResponse saved = post(session, "/editUser.htm", "saveAction", "save", "roleAction", "",
				"userBean.userName", "NEWUSER", "userBean.encryptedPassword", "New#user1", "userBean.fullName", "New User",
				"userBean.emailAddress", "new@example.com", "userBean.organizationName", "IT", "userBean.startDateActive", TODAY,
				"userBean.endDateActive", "", "userAttributes[0].attributeValue", "Y",
				"userRoles[0].productId", "1", "userRoles[0].roleId", "1", "userRoles[0].enabeledFlag", "Y");
		assertEquals("/viewUserList.htm", saved.getRedirectedUrl());
		int id = db.queryForObject("SELECT USER_ID FROM AM_USERS WHERE USER_NAME = 'NEWUSER'", Integer.class);
		assertEquals(1, count("SELECT COUNT(*) FROM AM_USER_ROLES WHERE USER_ID = ? AND ROLE_ID = 1 AND PRODUCT_ID = 1", id));
		assertEquals("Y", db.queryForObject("SELECT ATTRIBUTE_VALUE FROM AM_USER_ATTRIBUTE_VALUES WHERE USER_ID = ?", String.class, id));
		assertEquals(1, count("SELECT COUNT(*) FROM AM_AUDIT_MESSAGES WHERE MESSAGE = 'User - NEWUSER is created with the Role(s): Administrator'"));
		app.perform(app.request("GET", "/viewUserList.htm", session));
		boolean listed = false;
		for (UserBean user : command(session).getUsers()) {
			listed |= "NEWUSER".equals(user.getUserName());
		}
		assertTrue(listed);
		assertEquals(id, app.signIn("NEWUSER", "New#user1").getAttribute("VALLAZA_USERID"));
	}

	@Test
	public void existingLoginIdAndRepeatedRoleAreRefused() throws Exception {
		HttpSession session = open("create", 0);
		post(session, "/editUser.htm", "roleAction", "create");
		post(session, "/editUser.htm", "roleAction", "create");
		int users = count("SELECT COUNT(*) FROM AM_USERS");
		// The lowercase "amadmin" is expected to clash with the existing AMADMIN. Two rows with
		// the same product and role trip the repeated-role check. Both errors come back in one
		// response, the form is shown again, and no user row is added.
		MockHttpServletResponse refused = post(session, "/editUser.htm", "saveAction", "save", "userBean.userName", "amadmin",
				"userRoles[0].productId", "1", "userRoles[0].roleId", "1", "userRoles[1].productId", "1", "userRoles[1].roleId", "1");
		assertEquals(EDIT_FORM, refused.getForwardedUrl());
		assertTrue(refused.getHeader("errors").contains("error.platform.user.userExists"));
		assertTrue(refused.getHeader("errors").contains("error.platform.user.repeatedRolesForProduct"));
		assertEquals(users, count("SELECT COUNT(*) FROM AM_USERS"));
	}

	@Test
	public void editedUserKeepsItsPasswordUntilANewOneIsTyped() throws Exception {
		addUser(802, "EDITME", "Edit#me1");
		HttpSession session = open("edit", 802);
		EditUserCommand command = command(session);
		// The edit page shows the stored password in its "{AES}" form. Posting that value back
		// unchanged keeps the old password, which is why Edit#me1 still signs in below.
		String shown = command.getUserBean().getEncryptedPassword();
		assertTrue(shown.startsWith("{AES}"));
		assertEquals(1, command.getUserRoles().size());
		assertEquals(1, command.getLoginUserRoles().size());
		assertNotNull(command.getRoles());
		// Indexes used below: 5 is the password value, 23 the role's enabled flag and 25 the
		// role's start date.
		String[] form = { "saveAction", "save", "roleAction", "", "userBean.encryptedPassword", shown, "userBean.fullName", "Edited",
				"userBean.emailAddress", "", "userBean.organizationName", "", "userBean.startDateActive", TODAY,
				"userBean.endDateActive", "", "userAttributes[0].attributeValue", "N", "userRoles[0].productId", "1",
				"userRoles[0].roleId", "1", "userRoles[0].enabeledFlag", "N", "userRoles[0].startDateActive", TODAY };
		assertEquals("/viewUserList.htm", post(session, "/editUser.htm", form).getRedirectedUrl());
		assertEquals("Edited", db.queryForObject("SELECT FULL_NAME FROM AM_USERS WHERE USER_ID = 802", String.class));
		assertEquals("N", db.queryForObject("SELECT ENABLED_FLAG FROM AM_USER_ROLES WHERE USER_ID = 802", String.class));
		assertEquals(1, count("SELECT COUNT(*) FROM AM_AUDIT_MESSAGES WHERE MESSAGE LIKE 'User - EDITME user details are modified.%New Full Name: Edited%'"));
		// The save just stored 'N', so the role is turned back on directly in the table before
		// signing in.
		db.update("UPDATE AM_USER_ROLES SET ENABLED_FLAG = 'Y' WHERE USER_ID = 802");
		assertEquals(802, app.signIn("EDITME", "Edit#me1").getAttribute("VALLAZA_USERID"));

		session = open("edit", 802);
		form[5] = "Edit#me2";
		// A start date of 01-Jan-2999 combined with today's end date, appended below, puts the
		// role's start after its end. The save is refused with a message in SuccesMsg and a
		// redirect back to the form. Edit#me1 still works afterwards, so the new password was not
		// stored.
		form[25] = "01-Jan-2999";
		String[] badDates = new String[form.length + 2];
		System.arraycopy(form, 0, badDates, 0, form.length);
		badDates[form.length] = "userRoles[0].endDateActive";
		badDates[form.length + 1] = TODAY;
		assertEquals("/editUser.htm", post(session, "/editUser.htm", badDates).getRedirectedUrl());
		assertEquals("User role start date should be before User role end date.", session.getAttribute("SuccesMsg"));
		assertEquals(802, app.signIn("EDITME", "Edit#me1").getAttribute("VALLAZA_USERID"));

		session = open("edit", 802);
		// With the dates valid and the role enabled again, the save goes through and the Edit#me2
		// typed at index 5 becomes the password.
		form[25] = TODAY;
		form[23] = "Y";
		assertEquals("/viewUserList.htm", post(session, "/editUser.htm", form).getRedirectedUrl());
		assertEquals(802, app.signIn("EDITME", "Edit#me2").getAttribute("VALLAZA_USERID"));
	}

	@Test
	public void profileChangesThePasswordOnlyWithTheRightCurrentOne() throws Exception {
		addUser(803, "PROFILE", "Prof#1");
		HttpSession session = app.signIn("PROFILE", "Prof#1");
		assertEquals("/WEB-INF/jsp/UserProfile.jsp", app.perform(app.request("GET", "/UserProfile.htm", session)).getForwardedUrl());
		// The password field carries "current,new". A wrong current value redirects back to the
		// profile page with wrongPass set in the session.
		MockHttpServletResponse wrong = post(session, "/UserProfile.htm", "userBean.fullName", "Pro", "userBean.encryptedPassword", "bad,Prof#2");
		assertEquals("UserProfile.htm", wrong.getRedirectedUrl());
		assertNotNull(session.getAttribute("wrongPass"));
		post(session, "/UserProfile.htm", "userBean.fullName", "Pro File", "userBean.encryptedPassword", "Prof#1,Prof#2");
		assertEquals("Pro File", db.queryForObject("SELECT FULL_NAME FROM AM_USERS WHERE USER_ID = 803", String.class));
		assertEquals(803, app.signIn("PROFILE", "Prof#2").getAttribute("VALLAZA_USERID"));
	}

	@Test
	public void rolesReportIsAPdfOrTheError() throws Exception {
		HttpSession session = app.signInAsAdmin();
		MockHttpServletRequest request = app.request("GET", "/viewUserRolesReport.htm", session);
		request.addParameter("userId", "1");
		MockHttpServletResponse pdf = app.perform(request);
		assertEquals("application/pdf", pdf.getContentType());
		// Decoding as ISO-8859-1 maps each byte to one character, so the %PDF file header can be
		// matched as text.
		assertTrue(new String(pdf.getContentAsByteArray(), "ISO-8859-1").startsWith("%PDF"));
		request = app.request("GET", "/viewUserRolesReport.htm", session);
		request.addParameter("userId", "999");
		// An unknown id is expected to return plain error text instead of a PDF.
		assertEquals("Error :No user with id 999", app.perform(request).getContentAsString());
	}
}
