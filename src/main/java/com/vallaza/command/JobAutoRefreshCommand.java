package com.vallaza.command;

import com.vallaza.domain.impl.JobBean;

import java.util.List;

/**
 * Command of the auto refreshed view of one job.
 */
public class JobAutoRefreshCommand extends CurrentJobsListCommand {

	private List<JobBean> lstJobBean;
	private String rowNo;
	private String statusMsg;

	/**
	 * Returns the given job.
	 */
	public JobBean getJobBean(int jobId) {
		JobBean job = dao().getJob(jobId);
		if (job == null) {
			throw new IllegalArgumentException("There is no job " + jobId);
		}
		return job;
	}

	/**
	 * Returns whether the job runs a smart partitioning program.
	 */
	public boolean isSmartPartitioningJob(int jobId) {
		return dao().isSmartPartitioningJob(jobId);
	}

	/**
	 * Returns whether the job's status still allows it to be terminated.
	 */
	public boolean isTerminateAllowed(int jobId) {
		JobBean job = dao().getJob(jobId);
		return job != null && ("Running".equals(job.getStatus()) || "Paused".equals(job.getStatus())
				|| "Error".equals(job.getStatus()));
	}

	public List<JobBean> getLstJobBean() {
		return lstJobBean;
	}

	public void setLstJobBean(List<JobBean> lstJobBean) {
		this.lstJobBean = lstJobBean;
	}

	public String getRowNo() {
		return rowNo;
	}

	public void setRowNo(String rowNo) {
		this.rowNo = rowNo;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
