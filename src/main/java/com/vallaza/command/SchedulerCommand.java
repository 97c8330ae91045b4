package com.vallaza.command;

import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProcessBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.types.SchedulerNotificationType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Command of the schedule form: the programs and definitions selected for one schedule.
 */
public class SchedulerCommand implements Serializable {

	private transient SchedulerDAO schedulerDAO;
	private List<ScheduleJobBean> jobList = new ArrayList<ScheduleJobBean>();
	private int vallazaUserId;
	private String submitType;
	private String selectedRepeatType;
	private String schedulerRepeatType;
	private SchedulerNotificationType schedulerNotificationType;

	/**
	 * Adds a program or definition to the schedule, loading the program's parameters into it.
	 */
	public void addScheduleBean(ScheduleJobBean scheduleJobBean) {
		throw new UnsupportedOperationException("Scheduling");
	}

	/**
	 * Creates the definition that runs a standalone program with its parameter values; returns
	 * the ids of the definitions created.
	 */
	public List<Integer> createDefinitionForStandAloneProgram(ScheduleJobBean scheduleJobBean) {
		throw new UnsupportedOperationException("Scheduling");
	}

	/**
	 * Saves the schedule of the selected programs and definitions; returns its id.
	 */
	public int createSchedule() {
		throw new UnsupportedOperationException("Scheduling");
	}

	/**
	 * Returns the name and description of the given program.
	 */
	public ProcessBean getProcessDetails(int processId) {
		throw new UnsupportedOperationException("Scheduling");
	}

	/**
	 * Returns whether a job has been made from the given schedule.
	 */
	public boolean isJobScheduled(int scheduleId) {
		throw new UnsupportedOperationException("Scheduling");
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getHelpRecord(String pageName) {
		throw new UnsupportedOperationException("Scheduling");
	}

	public void setSchedulerDAO(SchedulerDAO schedulerDAO) {
		this.schedulerDAO = schedulerDAO;
	}

	public List<ScheduleJobBean> getJobList() {
		return jobList;
	}

	public void setJobList(List<ScheduleJobBean> jobList) {
		this.jobList = jobList;
	}

	public int getVallazaUserId() {
		return vallazaUserId;
	}

	public void setVallazaUserId(int vallazaUserId) {
		this.vallazaUserId = vallazaUserId;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getSelectedRepeatType() {
		return selectedRepeatType;
	}

	public void setSelectedRepeatType(String selectedRepeatType) {
		this.selectedRepeatType = selectedRepeatType;
	}

	public String getSchedulerRepeatType() {
		return schedulerRepeatType;
	}

	public void setSchedulerRepeatType(String schedulerRepeatType) {
		this.schedulerRepeatType = schedulerRepeatType;
	}

	public SchedulerNotificationType getSchedulerNotificationType() {
		return schedulerNotificationType;
	}

	public void setSchedulerNotificationType(SchedulerNotificationType schedulerNotificationType) {
		this.schedulerNotificationType = schedulerNotificationType;
	}
}
