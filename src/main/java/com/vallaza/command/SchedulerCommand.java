package com.vallaza.command;

import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProcessBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.factory.AMBeanFactory;
import com.vallaza.types.SchedulerNotificationType;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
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
	/** Start as yyyy-MM-dd HH:mm; blank starts now. */
	private String startDateTime;

	private SchedulerDAO dao() {
		if (schedulerDAO == null) {
			schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		}
		return schedulerDAO;
	}

	/**
	 * Adds a program or definition to the schedule, loading the program's parameters into it.
	 */
	public void addScheduleBean(ScheduleJobBean scheduleJobBean) {
		if (scheduleJobBean.getSelectedOrder() == 0) {
			int maxOrder = 0;
			for (ScheduleJobBean item : jobList) {
				maxOrder = Math.max(maxOrder, item.getSelectedOrder());
			}
			scheduleJobBean.setSelectedOrder(maxOrder + 1);
		}
		if (scheduleJobBean.getParams().isEmpty()) {
			scheduleJobBean.setParams(dao().getParams(scheduleJobBean.getDefId(), scheduleJobBean.isTypeDefinition()));
		}
		jobList.add(scheduleJobBean);
	}

	/**
	 * Creates the definition that runs a standalone program with its parameter values; returns
	 * the ids of the definitions created.
	 */
	public List<Integer> createDefinitionForStandAloneProgram(ScheduleJobBean scheduleJobBean) {
		int defId = dao().createDefinition(scheduleJobBean.getDefId(), scheduleJobBean.getDefName(),
				scheduleJobBean.getDefDescription(), scheduleJobBean.getParams(), vallazaUserId);
		// From now on the item is the definition just made
		scheduleJobBean.setDefId(defId);
		scheduleJobBean.setType("D");
		List<Integer> defIds = new ArrayList<Integer>();
		defIds.add(defId);
		return defIds;
	}

	/**
	 * Saves the schedule of the selected programs and definitions; returns its id.
	 */
	public int createSchedule() {
		if (jobList.isEmpty()) {
			throw new IllegalStateException("Nothing selected to schedule");
		}
		List<ScheduleJobBean> items = new ArrayList<ScheduleJobBean>(jobList);
		Collections.sort(items, new Comparator<ScheduleJobBean>() {
			public int compare(ScheduleJobBean a, ScheduleJobBean b) {
				return a.getSelectedOrder() - b.getSelectedOrder();
			}
		});
		List<Integer> defIds = new ArrayList<Integer>();
		for (ScheduleJobBean item : items) {
			defIds.add(item.getDefId());
		}
		Date start = new Date();
		if (startDateTime != null && startDateTime.trim().length() > 0) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			format.setLenient(false);
			try {
				start = format.parse(startDateTime.trim());
			} catch (ParseException e) {
				throw new IllegalArgumentException("Start must be given as yyyy-MM-dd HH:mm: " + startDateTime);
			}
		}
		String repeatType = schedulerRepeatType == null || schedulerRepeatType.length() == 0 ? "Once" : schedulerRepeatType;
		SchedulerNotificationType notification = schedulerNotificationType == null ? SchedulerNotificationType.NONE
				: schedulerNotificationType;
		return dao().createSchedule(defIds, start, repeatType, notification.name(), vallazaUserId);
	}

	/**
	 * Returns the name and description of the given program.
	 */
	public ProcessBean getProcessDetails(int processId) {
		return dao().getProcessDetails(processId);
	}

	/**
	 * Returns whether the schedule is stored (the scheduler makes its job when its time comes).
	 */
	public boolean isJobScheduled(int scheduleId) {
		return dao().isJobScheduled(scheduleId);
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getHelpRecord(String pageName) {
		return dao().getHelpRecord(pageName);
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

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
}
