package com.vallaza.command;

import com.vallaza.dao.SystemProfileDAO;
import com.vallaza.domain.impl.SystemProfileBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Command of the system profile page. The page posts every parameter and shows those of the current tab.
 */
public class SystemProfileCommand implements Serializable {

	private String submitType;
	private boolean externalStorageFlag;
	private List<UserRoleBean> userRoleBean;
	private List<SystemProfileBean> profileParameters;
	private List<String> tabs;
	private String currentTab;

	/**
	 * Loads the system profile parameters and their values, and their tabs; the first tab is current.
	 */
	public void loadProfileParameters() {
		profileParameters = getSystemProfileDAO().getProfileParameters();
		tabs = new ArrayList<String>();
		for (SystemProfileBean parameter : profileParameters) {
			if (!tabs.contains(parameter.getTabName())) {
				tabs.add(parameter.getTabName());
			}
		}
		currentTab = tabs.isEmpty() ? null : tabs.get(0);
	}

	/**
	 * Stores the edited parameter values on behalf of the given user.
	 */
	public void updateSysProfileDetails(int userId) {
		getSystemProfileDAO().updateProfileParameters(profileParameters, userId);
	}

	private SystemProfileDAO getSystemProfileDAO() {
		return (SystemProfileDAO) AMBeanFactory.get("systemProfileDAO");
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

	public List<SystemProfileBean> getProfileParameters() {
		return profileParameters;
	}

	public void setProfileParameters(List<SystemProfileBean> profileParameters) {
		this.profileParameters = profileParameters;
	}

	public List<String> getTabs() {
		return tabs;
	}

	public String getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(String currentTab) {
		this.currentTab = currentTab;
	}
}
