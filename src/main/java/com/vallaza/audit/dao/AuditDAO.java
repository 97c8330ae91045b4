package com.vallaza.audit.dao;

import com.vallaza.audit.bean.AuditHeaderBean;

import java.util.List;

/**
 * Records the audit trail.
 */
public interface AuditDAO {

	/**
	 * Returns whether the given audit level (e.g. "level_login") is switched on.
	 */
	boolean isAuditEnabled(String auditLevel);

	/**
	 * Records an audit entry with its messages and the client address, if its level is switched
	 * on.
	 */
	void addAuditLog(AuditHeaderBean auditHeaderBean, List<String> messages, String ipAddress);
}
