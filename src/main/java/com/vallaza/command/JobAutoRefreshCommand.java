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
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns whether the job runs a smart partitioning program.
	 */
	public boolean isSmartPartitioningJob(int jobId) {
		throw new UnsupportedOperationException("Job monitoring");
	}

	/**
	 * Returns whether the job's status still allows it to be terminated.
	 */
	public boolean isTerminateAllowed(int jobId) {
		throw new UnsupportedOperationException("Job monitoring");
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
