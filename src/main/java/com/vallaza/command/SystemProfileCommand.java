package com.vallaza.command;

import com.vallaza.domain.impl.UserRoleBean;

import java.io.Serializable;
import java.util.List;

/**
 * Command of the system profile page.
 */
public class SystemProfileCommand implements Serializable {

	private String submitType;
	private boolean externalStorageFlag;
	private List<UserRoleBean> userRoleBean;

	/**
	 * Loads the system profile parameters and their values.
	 */
	public void loadProfileParameters() {
		throw new UnsupportedOperationException("Admin tools");
	}

	/**
	 * Stores the edited parameter values on behalf of the given user.
	 */
	public void updateSysProfileDetails(int userId) {
		throw new UnsupportedOperationException("Admin tools");
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public boolean isExternalStorageFlag() {
		return externalStorageFlag;
	}

	public void setExternalStorageFlag(boolean externalStorageFlag) {
		this.externalStorageFlag = externalStorageFlag;
	}

	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}

	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}
}
