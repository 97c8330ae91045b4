/*
 * Writes audit entries to the home repository, but only for audit levels that are switched on.
 * addAuditLog first asks isAuditEnabled, then inserts one header row and reads back its generated
 * AUDIT_ID. It then inserts each message under that id with a running MESSAGE_ORDER.
 */
package com.vallaza.dao.impl;

import com.vallaza.audit.bean.AuditHeaderBean;
import com.vallaza.audit.dao.AuditDAO;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Audit trail in the home repository.
 */
public class AuditDAOImpl extends AMHomeDAOImpl implements AuditDAO {

	private static final String GET_LEVEL = "SELECT ENABLED FROM AM_AUDIT_LEVELS WHERE AUDIT_LEVEL = ?";
	private static final String INSERT_MESSAGE = "INSERT INTO AM_AUDIT_MESSAGES (AUDIT_ID, MESSAGE_ORDER, MESSAGE) VALUES (?, ?, ?)";

	public boolean isAuditEnabled(String auditLevel) {
		List<String> enabled = getAmJdbcTemplate().queryForList(GET_LEVEL, String.class, auditLevel);
		// A missing level row, or any value other than exactly "Y" (such as "y" or null), counts
		// as disabled; if several rows match, only the first is read.
		return !enabled.isEmpty() && "Y".equals(enabled.get(0));
	}

	public void addAuditLog(AuditHeaderBean auditHeaderBean, List<String> messages, String ipAddress) {
		// When the level is disabled nothing at all is written, not even the header row.
		if (!isAuditEnabled(auditHeaderBean.getAuditLevel())) {
			return;
		}
		Map<String, Object> header = new HashMap<String, Object>();
		header.put("AUDIT_TIME", new Timestamp(System.currentTimeMillis()));
		header.put("USER_ID", auditHeaderBean.getUserID());
		header.put("AUDIT_ACTION", auditHeaderBean.getAction());
		header.put("AUDIT_LEVEL", auditHeaderBean.getAuditLevel());
		header.put("COMPONENT", auditHeaderBean.getComponent());
		header.put("OBJ_TYPE", auditHeaderBean.getObjType());
		header.put("OBJ_ID", auditHeaderBean.getObjID());
		header.put("OBJ_NAME", auditHeaderBean.getObjName());
		header.put("SRC_REP_ID", auditHeaderBean.getSrcRepID());
		header.put("SRC_REP_NAME", auditHeaderBean.getSrcRepName());
		header.put("DEST_REP_NAME", auditHeaderBean.getDestRepName());
		header.put("IP_ADDRESS", ipAddress);
		// SimpleJdbcInsert builds the INSERT from the map keys and lets the database generate
		// AUDIT_ID, which each message row needs.
		Number auditId = new SimpleJdbcInsert(getAmJdbcTemplate()).withTableName("AM_AUDIT_HEADERS")
				.usingGeneratedKeyColumns("AUDIT_ID").executeAndReturnKey(header);
		for (int i = 0; i < messages.size(); i++) {
			// Orders start at 1 and follow the list, so three messages get 1, 2 and 3; an empty
			// list leaves only the header.
			getAmJdbcTemplate().update(INSERT_MESSAGE, auditId.intValue(), i + 1, messages.get(i));
		}
	}
}
