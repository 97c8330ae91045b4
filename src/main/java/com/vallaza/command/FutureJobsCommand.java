package com.vallaza.command;

import com.vallaza.domain.impl.UserRoleBean;

import java.io.Serializable;
import java.util.List;

/**
 * Command of the future jobs page.
 */
public class FutureJobsCommand implements Serializable {

	private List<UserRoleBean> userRoleBean;
	private String submitType;
	private String deleteScheduleId;

	/**
	 * Loads the schedules that have not yet made a job.
	 */
	public void fetchFutureJobs() {
		throw new UnsupportedOperationException("Scheduling");
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getFutureJobsHelpRecord(String pageName) {
		throw new UnsupportedOperationException("Scheduling");
	}

	/**
	 * Ends the given schedule so that it makes no further jobs.
	 */
	public void terminateSchedule(int scheduleId) {
		throw new UnsupportedOperationException("Scheduling");
	}

	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}

	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getDeleteScheduleId() {
		return deleteScheduleId;
	}

	public void setDeleteScheduleId(String deleteScheduleId) {
		this.deleteScheduleId = deleteScheduleId;
	}
}
