/*
 * Carries the header of one audit record, which AuditDAO.addAuditLog takes together with the
 * messages and client address. Every field has a plain getter and setter with no checks, so each
 * one stays null until it is set.
 */
package com.vallaza.audit.bean;

/** Header of an audit log record: who did what, on which object and repositories. */
public class AuditHeaderBean {
	/**
	 * Boxed Integer, as are objID and srcRepID, so an id that was never set reads as null rather
	 * than 0.
	 */
	private Integer userID;
	/**
	 * The destination repository is kept by name only, while the source has both srcRepID and
	 * srcRepName.
	 */
	private String destRepName;
	private String objType;
	private Integer objID;
	private String objName;
	private String component;
	private Integer srcRepID;
	private String srcRepName;
	private String action;
	/**
	 * Level name such as "level_login", the kind of value AuditDAO.isAuditEnabled is asked about.
	 */
	private String auditLevel;

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getDestRepName() {
		return destRepName;
	}

	public void setDestRepName(String destRepName) {
		this.destRepName = destRepName;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objType) {
		this.objType = objType;
	}

	public Integer getObjID() {
		return objID;
	}

	public void setObjID(Integer objID) {
		this.objID = objID;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public Integer getSrcRepID() {
		return srcRepID;
	}

	public void setSrcRepID(Integer srcRepID) {
		this.srcRepID = srcRepID;
	}

	public String getSrcRepName() {
		return srcRepName;
	}

	public void setSrcRepName(String srcRepName) {
		this.srcRepName = srcRepName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAuditLevel() {
		return auditLevel;
	}

	public void setAuditLevel(String auditLevel) {
		this.auditLevel = auditLevel;
	}
}
