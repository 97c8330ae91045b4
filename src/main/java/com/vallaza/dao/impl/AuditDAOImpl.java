package com.vallaza.dao.impl;

import com.vallaza.audit.bean.AuditHeaderBean;
import com.vallaza.audit.dao.AuditDAO;

import java.util.List;

/**
 * Audit trail in the home repository.
 */
public class AuditDAOImpl extends AMHomeDAOImpl implements AuditDAO {

	public boolean isAuditEnabled(String auditLevel) {
		throw new UnsupportedOperationException("Sign-in");
	}

	public void addAuditLog(AuditHeaderBean auditHeaderBean, List<String> messages, String ipAddress) {
		throw new UnsupportedOperationException("Sign-in");
	}
}
