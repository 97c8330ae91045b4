package com.vallaza.command;

import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.List;

/**
 * Command of the sign-in and change password forms.
 */
public class UserLoginCommand implements Serializable {

	private UserLoginBean userLoginBean;
	private String remoteIP;
	private List<UserRoleBean> userRoles;
	private String customerLogoPath;

	public UserLoginBean getUserLoginBean() {
		return userLoginBean;
	}

	public void setUserLoginBean(UserLoginBean userLoginBean) {
		this.userLoginBean = userLoginBean;
	}

	public String getRemoteIP() {
		return remoteIP;
	}

	public void setRemoteIP(String remoteIP) {
		this.remoteIP = remoteIP;
	}

	public List<UserRoleBean> getUserRoles() {
		return userRoles;
	}

	public void setUserRoles(List<UserRoleBean> userRoles) {
		this.userRoles = userRoles;
	}

	public String getCustomerLogoPath() {
		return customerLogoPath;
	}

	public void setCustomerLogoPath(String customerLogoPath) {
		this.customerLogoPath = customerLogoPath;
	}

	/**
	 * Returns whether the old password typed on the form is the user's current password.
	 */
	public boolean validateCurrentPassword() {
		if (userLoginBean.getUserID() == null) {
			return false;
		}
		UserBean userBean = new UserBean();
		userBean.setUserId(userLoginBean.getUserID());
		userBean.setEncryptedPassword(userLoginBean.getOldPassword());
		return !userDAO().isPasswordChanged(userBean);
	}

	/**
	 * Stores the new password typed on the form as the user's password.
	 */
	public void updateNewPassword() {
		userDAO().updatePassword(userLoginBean.getUserID(), userLoginBean.getNewPassword());
	}

	private UserDAO userDAO() {
		return (UserDAO) AMBeanFactory.get("userDAO");
	}
}
