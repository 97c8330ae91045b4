/*
 * Builds the form object for a job's auto-refresh page and carries out pause, resume and terminate
 * actions on that job. formBackingObject loads the job, then for each step attaches its logs (all
 * lines or a chosen count), its reports, formatted dates and an elapsed time, then adds job-level
 * data. A submitType of resumeJob, terminateJob or pauseJob then calls the scheduler DAO and
 * returns early with a status message. onSubmit saves the expanded-step string and line count in
 * the session, and formBackingObject reads the line count back on the next refresh.
 */
package com.vallaza.web;

import com.vallaza.command.CurrentJobsListCommand;
import com.vallaza.command.JobAutoRefreshCommand;
import com.vallaza.constants.InformiaConstants;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepLogBean;
import com.vallaza.domain.impl.JobStepReportsBean;
import com.vallaza.domain.impl.JobStepsBean;
import com.vallaza.factory.AMBeanFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class JobAutoRefreshController extends SimpleFormController implements InformiaConstants {

	/**
	 * The job data is always loaded before any action runs, so the returned object shows the job
	 * as it was before the pause, resume or terminate took effect.
	 */
	public Object formBackingObject(HttpServletRequest request)	throws Exception {
		String submitType=null;
		String rowNum =null;
		String strjobStepLogLines =null;
		
		JobAutoRefreshCommand commandObj = new JobAutoRefreshCommand();
		// getSession(false) does not create a session, so submitType, the expand string and the
		// log-line string are read only when a session already exists; otherwise the plain refresh
		// path is taken.
		if(request.getSession(false) != null) {
			submitType = request.getParameter("submitType");
			if(request.getParameter("jobStepExpStr")!=null){
				commandObj.setJobStepStrForExpand(request.getParameter("jobStepExpStr").toString());
				}
			
			
			// The log-line string is used only when the session holds an attribute of this name,
			// but its value is taken from the request parameter of the same name.
			if(request.getSession(true).getAttribute("strjobStepLogLinesToset")!=null){
				strjobStepLogLines = request.getParameter("strjobStepLogLinesToset");
			commandObj.setJobStepLogStrToSet(strjobStepLogLines);
				}
			
		}
		
		// jobId is required: a missing parameter fails on toString() and a non-numeric one throws
		// NumberFormatException.
		int jobId = Integer.parseInt(request.getParameter("jobId").toString());
		// Stays -1 when no user id was stored in the session at login, and that -1 is passed to
		// the scheduler actions.
		int amUID =-1;
		 if(request.getSession().getAttribute("VALLAZA_USERID") != null){
			amUID= Integer.parseInt(request.getSession().getAttribute("VALLAZA_USERID").toString());
		}
		if(request.getParameter("rowNo") != null) {
				rowNum = request.getParameter("rowNo").toString();
		}
		// Abbreviated month name, 24-hour time, and the time zone appended straight after the
		// seconds with no space.
		String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ssz";
        JobStepsBean jobStepBeanObj = null;
		String strTotalHrs = new String();
		String strTotalMins = new String();
		String strTotalsecs = new String();
		SimpleDateFormat sdfObjDateTime = new SimpleDateFormat();
		sdfObjDateTime.applyPattern(DATE_FORMAT);
		List<JobBean> lstJobBean = new ArrayList<JobBean>();
		JobBean jobBean = commandObj.getJobBean(jobId);
		List<JobStepsBean> lstJobSteps = commandObj.getCurrentJobSteps(jobBean.getJobId());
		if(lstJobSteps!=null){
			List<JobStepLogBean> lstJobStepLogBean = null;
			// -1 means no line count was chosen for this step, which selects the default log
			// query.
			int logLinestoSet=-1;
			if(lstJobSteps !=null){
				Iterator<JobStepsBean> iteJobStepBean = lstJobSteps.iterator();
				while(iteJobStepBean.hasNext()){
					jobStepBeanObj=iteJobStepBean.next();
					int jobStepId = jobStepBeanObj.getJobStepId();
					// A count is looked up per step from the submitted string, so only steps named
					// in it get a limited log and a stored line count.
					if(strjobStepLogLines !=null && strjobStepLogLines.trim().length()>0){
						logLinestoSet = commandObj.getSelectedNoOfLogLines(jobStepId,strjobStepLogLines);
						if(logLinestoSet!=-1){
							jobStepBeanObj.setNoOfLogLines(new Integer(logLinestoSet).toString());
							lstJobStepLogBean = commandObj.getCurrentJobStepLogs(jobStepId,logLinestoSet);
						}else{
							lstJobStepLogBean = commandObj.getCurrentJobStepLogs(jobStepId);
						}
					}else{
						lstJobStepLogBean = commandObj.getCurrentJobStepLogs(jobStepId);
					}
					jobStepBeanObj.setJobStepLogBean(lstJobStepLogBean);
					List<JobStepReportsBean> lstJobStepReportsBean = commandObj.getJobStepReports(jobStepId);
					jobStepBeanObj.setJobStepReportsBean(lstJobStepReportsBean);
					
					if(jobStepBeanObj.getStartDate()!=null)
						jobStepBeanObj.setStartDateString(sdfObjDateTime.format(jobStepBeanObj.getStartDate()));
					if(jobStepBeanObj.getCompletionDate()!=null)
						jobStepBeanObj.setCompletionDateString(sdfObjDateTime.format(jobStepBeanObj.getCompletionDate()));
					
					
					// Elapsed time is set only when both dates exist; steps still running keep an
					// empty elapsed string.
					if(jobStepBeanObj.getStartDate()!=null && jobStepBeanObj.getCompletionDate()!=null){
						// calculation of the difference in the job start date and completion date
						long totalSec = (jobStepBeanObj.getCompletionDate().getTime()-jobStepBeanObj.getStartDate().getTime())/1000;
						// Example: 3725 seconds gives totalMin 62, diffSec 5, diffMin 2, totalHrs
						// 1, shown as "01:02:05". Hours are not wrapped at 24, so 30 hours shows
						// as "30".
						long totalMin = totalSec /60;
						long diffSec = totalSec % 60;
						long diffMin = totalMin % 60;
						long totalHrs = totalMin/60;
						
						// Values below 10 get a leading zero so each field is at least two digits
						// wide.
						if(totalHrs/10 > 0){
							strTotalHrs = new Long(totalHrs).toString();
						}else{
							strTotalHrs = "0" + totalHrs;
						}
						if(diffMin/10 > 0){
							strTotalMins = new Long(diffMin).toString();
						}else{
							strTotalMins = "0" + diffMin;
						}
						if(diffSec/10 > 0){
							strTotalsecs = new Long(diffSec).toString();
						}else{
							strTotalsecs = "0" + diffSec;
						}
						jobStepBeanObj.setElapsedTimeString(strTotalHrs + ":" + strTotalMins + ":" + strTotalsecs);
						
			        }
				
				}
				
			}
			jobBean.setSteps(lstJobSteps);
			// The partition flag is queried only when the job has at least one step.
			if(lstJobSteps.size()>0){
				jobBean.setJobStepsAdded(true);			
				jobBean.setPartitionJob(commandObj.isSmartPartitioningJob(jobBean.getJobId()));
			}
			jobBean.setProgramParamMapList(commandObj.getCurrentJobProgramMap(jobBean.getJobId()));
			if(jobBean.getCompletionDate()!=null)
				jobBean.setCompletionDateString(sdfObjDateTime.format(jobBean.getCompletionDate()));
			if(jobBean.getStartDate()!=null)
				jobBean.setStartDateString(sdfObjDateTime.format(jobBean.getStartDate()));
		}
		// SimpleDateFormat.format(Object) accepts a Number as epoch milliseconds, so the current
		// time is formatted without building a Date.
		jobBean.setLastRefreshedDate(sdfObjDateTime.format(System.currentTimeMillis()));
		// Set again here so the program map is present even when the step list is null.
		jobBean.setProgramParamMapList(commandObj.getCurrentJobProgramMap(jobId));
		jobBean.setIsTerminateAllowed(commandObj.isTerminateAllowed(jobId));
		lstJobBean.add(jobBean);
		commandObj.setLstJobBean(lstJobBean);
		
		commandObj.setLstAMLookUpsForViewLogBean(commandObj.getAMLookups("viewLog"));
		commandObj.setRowNo(rowNum);
		
		// Session key "10" holds the line count that onSubmit stored on the previous submit.
		if(request.getSession().getAttribute("10") != null){		
			commandObj.setNoOfLines(request.getSession().getAttribute("10").toString());
		}
		
		/**
		 * Invoking the SchedulerDAO Object
		 */
		SchedulerDAO schdDao = null;
		// Each action converts any DAO exception into statusMsg "exception" rather than
		// rethrowing, and returns before the user roles are attached.
		if("resumeJob".equalsIgnoreCase(submitType)){
			schdDao = (SchedulerDAO)AMBeanFactory.get("schedulerDAO");
			try{
				schdDao.resumeJob(jobId,amUID);				
				commandObj.setStatusMsg("success");
			}catch (Exception ex) {
				commandObj.setStatusMsg("exception");
			}
			// Resume reports back as "resumeJob", while terminate and pause both report
			// "statusChanged".
			commandObj.setSubmitType("resumeJob");
			return commandObj;
		}else if("terminateJob".equalsIgnoreCase(submitType)){
			schdDao = (SchedulerDAO)AMBeanFactory.get("schedulerDAO");
			try{
				schdDao.terminateJob(jobId,amUID);
				commandObj.setStatusMsg("success");
			}catch (Exception ex) {
				commandObj.setStatusMsg("exception");
			}
			commandObj.setSubmitType("statusChanged");
			return commandObj;
		}else if("pauseJob".equalsIgnoreCase(submitType)){
			schdDao = (SchedulerDAO)AMBeanFactory.get("schedulerDAO");
			// Defaults to 0 when no step id is sent.
			int jobStepId = 0;
			if(request.getParameter("jobStepId")!= null)
			jobStepId = Integer.parseInt(request.getParameter("jobStepId").toString());
			try{
				// A false return is treated the same as an exception.
				if(schdDao.pauseJob(jobId,jobStepId,amUID)){
				commandObj.setStatusMsg("success");
				}else{
					commandObj.setStatusMsg("exception");
				}
			}catch (Exception ex) {
				commandObj.setStatusMsg("exception");
			}
			commandObj.setSubmitType("statusChanged");
			return commandObj;
		}
		commandObj.setSubmitType("autorefresh");
		if(request.getSession().getAttribute("UserRoleBean") != null){
			commandObj.setUserRoleBean((ArrayList)request.getSession().getAttribute("UserRoleBean"));
		}
 		return commandObj;
	}

	/**
	 * Default Constructor 
	 */
	public JobAutoRefreshController() {
		super();
	}

	/**
	 * Stores the expanded steps and the number of log lines in the session and shows the auto refresh view.
	 */
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
	throws Exception {
		// Both values go into the session so the next formBackingObject call can restore the
		// expanded steps and line count.
		CurrentJobsListCommand currentJobsListCommand = (CurrentJobsListCommand)command;
		request.getSession(true).setAttribute("jobStepStrForExpand", currentJobsListCommand.getJobStepStrForExpand());
		request.getSession(true).setAttribute("10",currentJobsListCommand.getNoOfLines());
		System.out.println("I am in onSubmit AutoRefreshController");
		return new ModelAndView("jobAutoRefresh");
	}

	
}
