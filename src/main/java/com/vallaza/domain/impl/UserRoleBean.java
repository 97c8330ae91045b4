/*
 * Describes a role, or one user's grant of a role for a product, through eight plain properties
 * with no checks. The ids are Integer, so an unset id stays null, and the active period is held as
 * Date values. Whether an instance stands for a role alone or for an assignment depends only on
 * which fields the caller filled.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.Date;

/** A role, or a user's assignment of a role for a product with its active period. */
public class UserRoleBean implements Serializable {
	private Integer userId;
	private Integer productId;
	private Integer roleId;
	private String roleName;
	private String roleDescription;
	/**
	 * A free string; this class enforces no set of allowed values.
	 */
	private String enabeledFlag;
	/**
	 * Either end of the period may be null, and nothing here checks that start comes before end.
	 */
	private Date startDateActive;
	private Date endDateActive;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	public String getEnabeledFlag() {
		return enabeledFlag;
	}

	public void setEnabeledFlag(String enabeledFlag) {
		this.enabeledFlag = enabeledFlag;
	}

	public Date getStartDateActive() {
		return startDateActive;
	}

	public void setStartDateActive(Date startDateActive) {
		this.startDateActive = startDateActive;
	}

	public Date getEndDateActive() {
		return endDateActive;
	}

	public void setEndDateActive(Date endDateActive) {
		this.endDateActive = endDateActive;
	}
}
