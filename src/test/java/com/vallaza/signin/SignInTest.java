/*
 * Checks sign-in, sign-out, password change and the request guards with mock requests against the
 * shared application, and reads AM_USERS and AM_AUDIT_HEADERS directly. Users that a test adds get
 * ids 901 to 904. The password change test shows that a changed password is then stored with an
 * {AES} prefix. Audit counts are read before and after each action, so rows left by earlier tests
 * do not affect the checks.
 */
package com.vallaza.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vallaza.WebApp;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.factory.AMBeanFactory;

import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.validation.BindingResult;

public class SignInTest {

	/**
	 * A refused sign-in forwards back to this form. A successful one redirects to JOBS.
	 */
	private static final String FORM = "/WEB-INF/jsp/AMLogin.jsp";
	private static final String JOBS = "/currentJobList.htm?fromMenu=Y";

	private final WebApp app;
	private final JdbcTemplate db;

	public SignInTest() throws Exception {
		app = WebApp.get();
		db = (JdbcTemplate) AMBeanFactory.get("amJdbcTemplate");
	}

	/** A user with a plain stored password, holding the administrator role unless roleless. */
	private void addUser(int id, String name, String password, String endDate, boolean withRole) {
		// endDate is placed into the SQL as text, so callers pass an expression such as NULL or a
		// DATEADD, not a value.
		db.update("INSERT INTO AM_USERS (USER_ID, USER_NAME, USER_PASSWORD, START_DATE_ACTIVE, END_DATE_ACTIVE)"
				+ " VALUES (?, ?, ?, CURRENT_DATE, " + endDate + ")", id, name, password);
		if (withRole) {
			db.update("INSERT INTO AM_USER_ROLES (USER_ID, PRODUCT_ID, ROLE_ID, ENABLED_FLAG, START_DATE_ACTIVE)"
					+ " VALUES (?, 1, 1, 'Y', CURRENT_DATE)", id);
		}
	}

	private MockHttpServletRequest signInRequest(String user, String password) {
		// The request starts without a session, and sign-in makes one.
		MockHttpServletRequest request = app.request("POST", "/AMLogin.htm", null);
		request.addParameter("userLoginBean.userName", user);
		request.addParameter("userLoginBean.userPassword", password);
		return request;
	}

	private MockHttpServletResponse signIn(String user, String password) throws Exception {
		return app.perform(signInRequest(user, password));
	}

	private int audits(String action) {
		return db.queryForObject("SELECT COUNT(*) FROM AM_AUDIT_HEADERS WHERE AUDIT_ACTION = ?", Integer.class, action);
	}

	@Test
	public void signInFillsTheSessionAndGoesToTheJobList() throws Exception {
		int before = audits("action_login");
		MockHttpServletRequest request = signInRequest(WebApp.ADMIN, WebApp.ADMIN_PASSWORD);
		// Reads the session id before sign-in, so the check below can show sign-in gives a new
		// session id.
		String preLoginId = request.getSession().getId();
		assertEquals(JOBS, app.perform(request).getRedirectedUrl());
		HttpSession session = request.getSession();
		assertNotEquals(preLoginId, session.getId());
		// The admin is user 1.
		assertEquals(1, session.getAttribute("VALLAZA_USERID"));
		assertEquals("AMADMIN", ((UserLoginBean) session.getAttribute("userBeanObj")).getUserName());
		// The admin's menu and allowed URL set both include the user pages.
		assertTrue(((String) session.getAttribute("menu")).contains("<a href=\"viewUserList.htm\">"));
		assertTrue(((Set<?>) session.getAttribute("AccessibleURLSet")).contains("editUser.htm"));
		assertNotNull(db.queryForObject("SELECT LAST_LOGIN_DATE FROM AM_USERS WHERE USER_ID = 1", Object.class));
		// Each successful sign-in adds exactly one audit row.
		assertEquals(before + 1, audits("action_login"));
	}

	@Test
	public void wrongPasswordEndedUserAndUserWithoutRolesAreRefused() throws Exception {
		// User 901's end date was yesterday. User 902 has no role.
		addUser(901, "ENDED", "Ended#1", "DATEADD('DAY', -1, CURRENT_DATE)", true);
		addUser(902, "NOROLE", "NoRole#1", "NULL", false);
		// A wrong password and an ended user give the same InvalidUser code. Only the roleless
		// user gets NoRoles. All three errors are on the password field.
		String[][] cases = { { WebApp.ADMIN, "wrong", "error.InvalidUser" }, { "ENDED", "Ended#1", "error.InvalidUser" },
				{ "NOROLE", "NoRole#1", "error.NoRoles" } };
		int before = audits("action_login");
		for (String[] c : cases) {
			MockHttpServletRequest request = signInRequest(c[0], c[1]);
			assertEquals(FORM, app.perform(request).getForwardedUrl());
			BindingResult errors = (BindingResult) request.getAttribute(BindingResult.MODEL_KEY_PREFIX + "userLoginCommand");
			assertEquals(c[2], errors.getFieldError("userLoginBean.userPassword").getCode());
			// A refused sign-in leaves no user id in the session.
			assertNull(request.getSession().getAttribute("VALLAZA_USERID"));
		}
		// Each of the three refusals is still audited as a login.
		assertEquals(before + 3, audits("action_login"));
	}

	@Test
	public void signOutEndsTheSession() throws Exception {
		HttpSession session = app.signInAsAdmin();
		int before = audits("action_logout");
		MockHttpServletResponse response = app.perform(app.request("GET", "/AMLogout.htm", session));
		assertEquals("AMLogin.htm", response.getRedirectedUrl());
		// Sign-out invalidates the session and redirects to the sign-in page.
		assertTrue(((MockHttpSession) session).isInvalid());
		assertEquals(before + 1, audits("action_logout"));
	}

	@Test
	public void expiredOrMustChangePasswordIsChangedAndTheNewOneSignsIn() throws Exception {
		addUser(903, "CHANGER", "Old#pass1", "NULL", true);
		// An expiry date of today already counts as expired.
		db.update("UPDATE AM_USERS SET PASSWORD_EXPIRY_DATE = CURRENT_DATE WHERE USER_ID = 903");
		MockHttpServletRequest signIn = signInRequest("CHANGER", "Old#pass1");
		assertEquals("ChangePassword.htm", app.perform(signIn).getRedirectedUrl());
		HttpSession session = signIn.getSession();
		// pwdExpired is stored as the string true, not a Boolean.
		assertEquals("true", session.getAttribute("pwdExpired"));

		MockHttpServletRequest wrong = app.request("POST", "/ChangePassword.htm", session);
		wrong.addParameter("userLoginBean.oldPassword", "Not#it");
		wrong.addParameter("userLoginBean.newPassword", "New#pass2");
		assertEquals("/WEB-INF/jsp/ChangePassword.jsp", app.perform(wrong).getForwardedUrl());
		BindingResult errors = (BindingResult) wrong.getAttribute(BindingResult.MODEL_KEY_PREFIX + "userLoginCommand");
		// A wrong old password forwards back to the change page with the error on the old password
		// field.
		assertEquals("changepassword.error.invalidOldPassword", errors.getFieldError("userLoginBean.oldPassword").getCode());

		// Sets the must-change flag before the real change. The later sign-in that reaches the job
		// list shows the change cleared it.
		db.update("UPDATE AM_USERS SET CHANGE_PASSWORD = 'Y' WHERE USER_ID = 903");
		MockHttpServletRequest right = app.request("POST", "/ChangePassword.htm", session);
		right.addParameter("userLoginBean.oldPassword", "Old#pass1");
		right.addParameter("userLoginBean.newPassword", "New#pass2");
		assertEquals(JOBS, app.perform(right).getRedirectedUrl());
		assertTrue(db.queryForObject("SELECT USER_PASSWORD FROM AM_USERS WHERE USER_ID = 903", String.class).startsWith("{AES}"));
		// Once changed, the old password is refused.
		assertEquals(FORM, signIn("CHANGER", "Old#pass1").getForwardedUrl());
		assertEquals(JOBS, signIn("CHANGER", "New#pass2").getRedirectedUrl());

		db.update("UPDATE AM_USERS SET CHANGE_PASSWORD = 'Y' WHERE USER_ID = 903");
		// Setting the flag again sends a correct sign-in back to the change page.
		assertEquals("ChangePassword.htm", signIn("CHANGER", "New#pass2").getRedirectedUrl());
	}

	@Test
	public void urlsOutsideTheUsersSetAreRefusedAndEachErrorPageShowsItsOwnError() throws Exception {
		HttpSession session = app.signInAsAdmin();
		MockHttpServletRequest refused = app.request("GET", "/notGranted.htm", session);
		try {
			// A URL outside AccessibleURLSet throws ServletException, and its message is also
			// stored in the session as ErrorMessage.
			app.perform(refused);
			fail("refused URL passed");
		} catch (ServletException e) {
			assertEquals(e.getMessage(), session.getAttribute("ErrorMessage"));
			assertTrue(app.errorPage(refused, e).contains("privileges to access this page"));
		}
		MockHttpServletRequest failing = app.request("GET", "/viewUserRolesReport.htm", session);
		failing.addParameter("userId", "abc");
		// A userId that is not a number forwards to error.jsp instead of throwing.
		assertEquals("/WEB-INF/jsp/error.jsp", app.perform(failing).getForwardedUrl());
		String page = app.errorPage(failing, null);
		assertTrue(page.contains("NumberFormatException"));
		// The error page shows this request's NumberFormatException, not the privilege message
		// still in the session.
		assertFalse(page.contains("privileges to access this page"));
		assertEquals(200, app.perform(app.request("GET", "/viewUserList.htm", session)).getStatus());
		// Neither call may throw, so the change page and images pass the URL guard.
		app.perform(app.request("GET", "/ChangePassword.htm", session));
		app.perform(app.request("GET", "/images/vallaza_head.gif", session));
	}

	@Test
	public void scriptInAParameterEndsTheSessionAndPunctuationPasses() throws Exception {
		HttpSession session = app.signInAsAdmin();
		MockHttpServletRequest request = app.request("GET", "/viewUserList.htm", session);
		request.addParameter("x", "<script>alert(1)</script>");
		try {
			// A script in any parameter throws. The message is put on the request, and the session
			// is invalidated.
			app.perform(request);
			fail("script passed");
		} catch (ServletException e) {
			assertEquals(e.getMessage(), request.getAttribute("ErrorMessage"));
			assertTrue(app.errorPage(request, e).contains("illegal access"));
		}
		assertTrue(((MockHttpSession) session).isInvalid());
		// A password full of punctuation must pass the same guard and sign in.
		addUser(904, "PUNCT", "a<b>;'\"&%=on(1)", "NULL", true);
		assertEquals(JOBS, signIn("PUNCT", "a<b>;'\"&%=on(1)").getRedirectedUrl());
	}
}
