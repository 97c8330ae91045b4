package com.vallaza.command;

import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Command of the future jobs page.
 */
public class FutureJobsCommand implements Serializable {

	private List<UserRoleBean> userRoleBean;
	private String submitType;
	private String deleteScheduleId;
	/** Schedules still to run: SCHEDULE_ID, REPEAT_TYPE, NEXT_RUN_TIME, NOTIFICATION_TYPE, ITEMS. */
	private List<Map<String, Object>> futureJobs;

	private static SchedulerDAO dao() {
		return (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
	}

	/**
	 * Loads the schedules still to run (repeating ones included).
	 */
	public void fetchFutureJobs() {
		futureJobs = dao().getFutureSchedules();
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getFutureJobsHelpRecord(String pageName) {
		return dao().getHelpRecord(pageName);
	}

	/**
	 * Ends the given schedule so that it makes no further jobs.
	 */
	public void terminateSchedule(int scheduleId) {
		dao().terminateSchedule(scheduleId);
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

	public List<Map<String, Object>> getFutureJobs() {
		return futureJobs;
	}
}
