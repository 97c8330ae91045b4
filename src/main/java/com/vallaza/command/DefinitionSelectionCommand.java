package com.vallaza.command;

import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Command of the popup that picks a definition or standalone program for a schedule.
 */
public class DefinitionSelectionCommand implements Serializable {

	private transient SchedulerDAO schedulerDAO;
	private List<ScheduleJobBean> jobList;
	private List<ScheduleJobBean> filterList;
	private int selectedprog;
	private String filterExpression;
	private String filterExpressionType;

	/**
	 * Returns the completed definitions the user may schedule whose name matches the filter.
	 */
	public List<ScheduleJobBean> getCompletedDefinitions(String filter, int userId) {
		return dao().getSchedulableItems(true, pattern(filter), userId);
	}

	/**
	 * Returns the standalone programs whose name matches the filter.
	 */
	public List<ScheduleJobBean> getStandAlonePrograms(String filter) {
		return dao().getSchedulableItems(false, pattern(filter), 0);
	}

	/**
	 * Returns the definitions and programs whose name matches the search text (% and * as
	 * wildcards).
	 */
	public List<ScheduleJobBean> getDisplayItemsForFind(String find, int userId) {
		List<ScheduleJobBean> items = new ArrayList<ScheduleJobBean>(getCompletedDefinitions(find, userId));
		items.addAll(getStandAlonePrograms(find));
		return items;
	}

	/** A LIKE pattern of the search text: * as %, blank matches all. */
	private static String pattern(String find) {
		return find == null || find.trim().length() == 0 ? "%" : find.trim().replace('*', '%');
	}

	private SchedulerDAO dao() {
		if (schedulerDAO == null) {
			schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
		}
		return schedulerDAO;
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

	public List<ScheduleJobBean> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<ScheduleJobBean> filterList) {
		this.filterList = filterList;
	}

	public int getSelectedprog() {
		return selectedprog;
	}

	public void setSelectedprog(int selectedprog) {
		this.selectedprog = selectedprog;
	}

	public String getFilterExpression() {
		return filterExpression;
	}

	public void setFilterExpression(String filterExpression) {
		this.filterExpression = filterExpression;
	}

	public String getFilterExpressionType() {
		return filterExpressionType;
	}

	public void setFilterExpressionType(String filterExpressionType) {
		this.filterExpressionType = filterExpressionType;
	}
}
