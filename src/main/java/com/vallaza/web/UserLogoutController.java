/*
 * Signs a user out and records it. If a session exists, the handler reads the user id stored at
 * login under VALLAZA_USERID, then invalidates the session. It always writes an audit entry for
 * the logout, unlike login, which checks whether its audit level is enabled. Finally it redirects
 * to the login page.
 */
package com.vallaza.web;

import com.vallaza.audit.bean.AuditHeaderBean;
import com.vallaza.audit.dao.AuditDAO;
import com.vallaza.factory.AMBeanFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

/**
 * This is a Controller class that extends the AbstractController class. Code associated with Logout goes here.
 */
public class UserLogoutController extends AbstractController {

	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
			// Passing false avoids creating a session just to destroy it. With no session, userId
			// stays 0 and the audit entry is still written with 0.
			HttpSession session = request.getSession(false);
			int userId = 0;
			if (session != null) {
			Integer sessionUserId = (Integer)session.getAttribute("VALLAZA_USERID");
			if (sessionUserId != null) {
			userId = sessionUserId.intValue();
			}
			// The id is read before this call because the session's attributes can no longer be
			// read once it is invalidated.
			session.invalidate();
			}
			
			// Log Audit User Logged Out
			AuditDAO auditDAO = (AuditDAO)AMBeanFactory.get("auditDAO");
			AuditHeaderBean auditHeaderBean = new AuditHeaderBean();

			auditHeaderBean.setUserID(userId);
			auditHeaderBean.setDestRepName("ILM");
			auditHeaderBean.setObjType(null);
			auditHeaderBean.setObjID(null);
			auditHeaderBean.setObjName(null);
			auditHeaderBean.setComponent("Data Archive");
			auditHeaderBean.setSrcRepID(null);
			auditHeaderBean.setSrcRepName(null);
			auditHeaderBean.setAction("action_logout");
			auditHeaderBean.setAuditLevel("level_logout");
			List<String> msgList = new ArrayList();
			msgList.add("Logged Out");
			// The header fields match those of the login entry; only the action, the level and the
			// message text differ.
			auditDAO.addAuditLog(auditHeaderBean, msgList, request.getRemoteAddr());

			
			 return new ModelAndView("redirect:AMLogin.htm");
		
	}

}
