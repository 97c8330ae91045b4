/*
 * Builds and serves the current-jobs list page through the HTTP session. onSubmit records the
 * chosen operation and its inputs in the session and returns the redirectJspForViewJobs view.
 * formBackingObject reads that state back, including the submit type, the stored command, the page
 * size and row range, any saved filter query with its timestamps, and the log, steps and expand
 * selections. It then fetches a page of jobs through the command, adds steps, logs, reports and
 * formatted dates to them, and writes the paging state back to the session. Report requests stream
 * a PDF straight to the response and return no view.
 */
package com.vallaza.web;

import com.vallaza.command.CurrentJobsListCommand;
import com.vallaza.constants.InformiaConstants;
import com.vallaza.dao.CurrentJobsListWebDAO;
import com.vallaza.dao.DataRepositoryDAO;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.dao.WebReportsDAO;
import com.vallaza.domain.impl.JobBean;
import com.vallaza.domain.impl.JobStepLogBean;
import com.vallaza.domain.impl.JobStepReportsBean;
import com.vallaza.domain.impl.JobStepsBean;
import com.vallaza.domain.impl.LookupBean;
import com.vallaza.domain.impl.UserLoginBean;
import com.vallaza.factory.AMBeanFactory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
* Description : Controller for Current Jobs list page
* */
public class CurrentJobsListController extends SimpleFormController implements InformiaConstants{	
	
	//string used in the view jobs page for retrieving some operations
	 final String SUBMIT_TYPE_VIEW_LOG_STRING = "viewLog";
	 /**
	  * Submit-type and paging-direction values; each is matched case-insensitively against the
	  * string that onSubmit stored in the session.
	  */
	 final String SUBMIT_TYPE_STATUS_CHANGE_STRING = "statusChange";
	 final String SUBMIT_TYPE_PAGENATION = "Pagenation";
	 final String SUBMIT_TYPE_SEARCH_JOBS = "searchJobs";
	 /**
	  * Pattern for the start and completion date strings of jobs and steps; the trailing z adds
	  * the time-zone name.
	  */
	 final String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ssz";
	 final String TIME_FORMAT = "HH:mm:ss";
	 final String TERMINATE = "Terminate";
	 final String RESUME = "Resume";
	 final String SUBMIT_TYPE_VIEW_REPORT = "viewReport";
	 final String FIRST = "First";
	 final String LAST = "Last";
	 final String PREVIOUS = "Previous";
	 final String NEXT = "Next";
	 final String ENTER_PAGE = "enterPage";
	 final String SUBMIT_TYPE_GET_JOBSTEPS = "getStepsForJob";
	 final String SUBMIT_TYPE_EXPAND_ALL_JOBS = "expandAllJobs";
	 final String AM_JOBS_VIEWCOUNT = "20";
	 

	 /**
	  * Page size. It is the divisor of every page calculation and defaults to 20.
	  */
	 int noOfJobs = Integer.parseInt(AM_JOBS_VIEWCOUNT);
	 /**
	  * Inclusive, 1-based row range of the page being shown. It is sent to getCurrentJobs and
	  * reported back to the page.
	  */
	 int jobsToListFrom = 1;
	 int jobsToListTo = Integer.parseInt(AM_JOBS_VIEWCOUNT);
	 /**
	  * Job total from the last count query. Only the pagination branch and a saved filter refresh
	  * it.
	  */
	 int totalNoOfJobs = 0;	
	 int totalNoOfPages = 1;
	 int pageNoToDisplay = 1;
	 int pageNum = 1;
	
	/**
	 * Injected through the setter below. It is asked whether each listed job is a partitioning
	 * job.
	 */
	CurrentJobsListWebDAO currentJobsListDAOImplObj = null;	
	
	/**
	 * Repository id that is passed when the repository attributes are read for the auto-refresh
	 * period.
	 */
	final static int HOME_REP_ID=0;
	
	 /*
	 * This method returns an Object of CurrentJobsListCommand instance 
	 * to be displayed on the Current Job List JSP. It initializes it as well as manages
	 * various other operations needed by the Current Job List.
	 * @param request
	 */	
	 @Override
	public Object formBackingObject(HttpServletRequest request) throws Exception {
		 // Fresh command. It is replaced further down by the session's commandObj whenever
		 // onSubmit has stored one.
		 CurrentJobsListCommand currentJobsListCommandObj = new CurrentJobsListCommand();		
		 List<JobBean> lstJobBean;
		 JobBean jobBeanObj = null;
		 JobStepsBean jobStepBeanObj = null;
		 String strTotalHrs = new String();
		 String strTotalMins = new String();
		 String strTotalsecs = new String();
		 
		 // Created per call and shared by every date conversion below.
		 SimpleDateFormat sdfObjDateTime = new SimpleDateFormat();
		 sdfObjDateTime.applyPattern(DATE_FORMAT);
		 
		 String submitType = null;
		 String selectedJobIdForStatusChange = null;
		 
		 boolean firstJob = true;
		 int jobIdForIteration = 0;
		 
		 StringBuffer sbJobIds = new StringBuffer();
		 
		 String searchSql = null, countSql = null;
		 Iterator<JobBean> iteJobBean ;
		 Iterator<JobStepsBean> iteJobStepBean;
		 
		 List <JobStepsBean> lstJobSteps = null;
		 List <JobStepLogBean> lstJobStepLogBean;
		 
		 int jobStepId = 0;
		 List<JobStepReportsBean> lstJobStepReportsBean = new ArrayList<JobStepReportsBean>();
		 String pagenationType = null;		
		 Timestamp startDateEndTime = null;		
		 Timestamp startDateStartTime = null;		
		 Timestamp compDateEndTime = null;		
		 Timestamp compDateStartTime = null;		
		 Timestamp yestrdayEndTime = null;		
		 Timestamp yestrdayStartTime = null;	
		 	
		 // set when the current job list has to be fetched again
		 boolean getJobs = false;
		String strjobStepLogLines = null;
		HashMap<String, Object> queryParamMap = new HashMap<String, Object>();
		 try{
			
			HttpSession session=request.getSession(false);
			// A new controller serves each request: the paging state is the session's
			noOfJobs = sessionInt(session, "noOfJobs", noOfJobs);
			pageNum = sessionInt(session, "pageNumber", pageNum);
			jobsToListFrom = sessionInt(session, "jobsToListFrom", jobsToListFrom);
			jobsToListTo = sessionInt(session, "jobsToListTo", jobsToListTo);
			pageNoToDisplay = sessionInt(session, "pageNoToDisplay", pageNoToDisplay);
			totalNoOfPages = sessionInt(session, "totalNoOfPages", totalNoOfPages);
			if(session!=null){
				 submitType = (String) session.getAttribute("submitType");}
			// Entry from the menu or the schedule page starts over. It drops the saved filter and
			// the stored command, and returns to the first page at the session's page size or at
			// 20.
			if("Y".equals(request.getParameter("fromMenu")) || "Y".equals(request.getParameter("fromSchedulePage")))
			{
				searchSql = null;
				countSql = null;
				submitType = null;
				if(session!=null)
				{
					// Because sqlMap and commandObj are removed here, the session block below
					// keeps the fresh command and finds no filter.
					session.removeAttribute("sqlMap");
					session.removeAttribute("commandObj");
					session.setAttribute("submitType",null);
				}
				if(session!=null && session.getAttribute("noOfJobs")!=null){
					noOfJobs = Integer.parseInt((session.getAttribute("noOfJobs")).toString());
					jobsToListTo=this.noOfJobs;
					jobsToListFrom=1;				
				}
				else
				{
					 this.noOfJobs = Integer.parseInt(AM_JOBS_VIEWCOUNT);
					 this.jobsToListFrom = 1;
					 this.jobsToListTo = Integer.parseInt(AM_JOBS_VIEWCOUNT);
				}
				 this.totalNoOfJobs = 0;	
				 this.pageNoToDisplay = 1;
				 // Ceiling division. For example, 45 jobs at 20 per page gives 45/20=2, plus 1 for
				 // the remainder of 5, so 3 pages.
				 this.totalNoOfPages = currentJobsListCommandObj.getTotalNoOfJobs()/noOfJobs+(currentJobsListCommandObj.getTotalNoOfJobs()%noOfJobs>0?1:0);
				 pagenationType = "FIRST";				 
				 getJobs = true;
				 currentJobsListCommandObj.setJobStrForExpand(null);				 
			}
			if(session!=null)
			{				
				strjobStepLogLines = (String)session.getAttribute("strjobStepLogLinesToset");				
				selectedJobIdForStatusChange = (String) session.getAttribute("jobIdFromUIForStatusChange");
				// The filter map saved in the session, if any. It holds the main SQL, the count
				// SQL and up to six boundary timestamps.
				queryParamMap =  (HashMap) session.getAttribute("sqlMap");
				if(session!=null && session.getAttribute("commandObj")!=null)
					currentJobsListCommandObj = (CurrentJobsListCommand) request.getSession(true).getAttribute("commandObj");
				// A currentJobList submit resets to the first page. It keeps the session's page
				// size and page number only when all three paging attributes are present.
				if("currentJobList".equalsIgnoreCase(submitType)){
					if(session!=null && session.getAttribute("noOfJobs")!=null && session.getAttribute("jobsToListTo")!=null && session.getAttribute("jobsToListFrom")!=null){
						noOfJobs = Integer.parseInt((session.getAttribute("noOfJobs")).toString());
						pageNum = Integer.parseInt((session.getAttribute("pageNumber")).toString());
					}
					else
					{
						this.noOfJobs = Integer.parseInt(AM_JOBS_VIEWCOUNT);
						this.jobsToListFrom = 1;
						this.jobsToListTo = Integer.parseInt(AM_JOBS_VIEWCOUNT);
					}
					this.totalNoOfJobs = 0;	
					 this.pageNoToDisplay = 1;
					 this.totalNoOfPages = currentJobsListCommandObj.getTotalNoOfJobs()/noOfJobs+(currentJobsListCommandObj.getTotalNoOfJobs()%noOfJobs>0?1:0);
					 pagenationType = "FIRST";	
					 getJobs = true;
					 currentJobsListCommandObj.setJobStrForExpand(null);
				}	
				// With no recorded operation, such as a plain page load, the page is fetched
				// again.
				if(submitType == null){					
					totalNoOfPages = currentJobsListCommandObj.getTotalNoOfJobs()/noOfJobs+(currentJobsListCommandObj.getTotalNoOfJobs()%noOfJobs>0?1:0);					
					getJobs = true;
					currentJobsListCommandObj.setJobStrForExpand(null);
				}
				// custom filter query and its parameters kept in the session
				if(queryParamMap != null && queryParamMap.size() > 0){	
					searchSql = (String) queryParamMap.get("sqlMain");		
					countSql = (String) queryParamMap.get("sqlCount");
					
					startDateEndTime = (Timestamp) queryParamMap.get("startDateEndTime");	
					startDateStartTime = (Timestamp) queryParamMap.get("startDateStartTime");			
					// The map's endDate keys feed the completion-date bounds passed to the
					// queries.
					compDateEndTime = (Timestamp) queryParamMap.get("endDateEndTime");		
					compDateStartTime = (Timestamp) queryParamMap.get("endDateStartTime");			
					
					yestrdayEndTime = (Timestamp) queryParamMap.get("yesterDayEndTime");
						
					yestrdayStartTime = (Timestamp) queryParamMap.get("yesterDayStartTime");	
				}	
				
			}
			// View-log path. It reuses the job list that onSubmit stored as jobBeanLst, loads the
			// requested number of log lines into the one selected step, and returns early without
			// fetching again or running the paging logic.
			if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_VIEW_LOG_STRING))
			{
				currentJobsListCommandObj = (CurrentJobsListCommand) request.getSession(false).getAttribute("commandObj");

				List<JobStepLogBean> jobStepLogBeanLst = new ArrayList<JobStepLogBean>();
				int lineNosToShow =  Integer.parseInt((session.getAttribute("noOfLines")).toString());
				request.getSession().setAttribute("10", (session.getAttribute("noOfLines")).toString());
				List<JobBean> jobBeanLst = (ArrayList<JobBean>) session.getAttribute("jobBeanLst");
				int jobStepIdFromUI = Integer.parseInt((session.getAttribute("selectedJobStepIdForViewLog")).toString());
				int jobIdFromUI = Integer.parseInt((session.getAttribute("selectedJobIdForViewLog")).toString());
				
				// The labeled break leaves both loops at the first job and step whose ids match.
				// Steps of other jobs are never touched.
				jobBeanLoop:for (JobBean jobBeanObjforIte : jobBeanLst) {
					
					if(jobIdFromUI!=jobBeanObjforIte.getJobId()) continue;
					
					List<JobStepsBean> jobStepBeanLst = jobBeanObjforIte.getSteps();
					
				    for (Iterator jobStepIterator = jobStepBeanLst.iterator(); jobStepIterator.hasNext();) {
						JobStepsBean jobStepBeanObjForIte = (JobStepsBean)jobStepIterator.next();
						
						if(jobStepBeanObjForIte.getJobStepId() != jobStepIdFromUI) continue;
						

						jobStepLogBeanLst = currentJobsListCommandObj.getCurrentJobStepLogs(jobStepIdFromUI, lineNosToShow);
						jobStepBeanObjForIte.setNoOfLogLines((session.getAttribute("noOfLines")).toString());
						jobStepBeanObjForIte.setJobStepLogBean(jobStepLogBeanLst);
						break jobBeanLoop;
					}
				}
				currentJobsListCommandObj.setLstCurrentJobs(jobBeanLst);
				if(session.getAttribute("strjobStepLogLinesToset")!=null)
					currentJobsListCommandObj.setJobStepLogStrToSet((session.getAttribute("strjobStepLogLinesToset")).toString());
				if((request.getSession(true).getAttribute("jobStrForExpand"))!=null)
				{
					currentJobsListCommandObj.setJobStrForExpand((request.getSession(true).getAttribute("jobStrForExpand")).toString());
				}
				if((request.getSession(true).getAttribute("jobStepStrForExpand"))!=null)
				{
					currentJobsListCommandObj.setJobStepStrForExpand((request.getSession(true).getAttribute("jobStepStrForExpand")).toString());
				}
				return currentJobsListCommandObj;
			}
			
			// Pagination path. It recounts the jobs, using the saved count SQL when present, and
			// moves the row range according to the direction stored by onSubmit.
			if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_PAGENATION))
			{	
				pagenationType = (String) session.getAttribute("pagenationType");				
				if(countSql != null)
				{
					totalNoOfJobs = currentJobsListCommandObj.getTotalNoOfJobs(countSql, startDateEndTime, startDateStartTime, compDateEndTime, compDateStartTime, yestrdayEndTime, yestrdayStartTime);
				}
				else
				{
					totalNoOfJobs = currentJobsListCommandObj.getTotalNoOfJobs();
				}
				// Same ceiling division as above, now on the fresh total.
				this.totalNoOfPages = this.totalNoOfJobs / this.noOfJobs + (this.totalNoOfJobs % this.noOfJobs > 0 ? 1 : 0);	
				if(FIRST.equalsIgnoreCase(pagenationType))
				{
					this.jobsToListTo = this.noOfJobs;
					this.jobsToListFrom = 1;
				}
				else if(LAST.equalsIgnoreCase(pagenationType))
				{
					this.jobsToListTo = totalNoOfJobs;
					// Start of the last page. For example, 45 jobs at 20 per page gives
					// (44/20)*20+1 = 41, so the range is 41..45.
					this.jobsToListFrom = (totalNoOfJobs - 1) / this.noOfJobs * this.noOfJobs + 1;
				}
				else if(NEXT.equalsIgnoreCase(pagenationType))
				{
					// Moves forward only while another page starts within the total. With 45 jobs
					// and rows 21..40, 41 <= 45, so the range becomes 41..60. From 41 it stays
					// put.
					if((this.jobsToListFrom + this.noOfJobs) <= totalNoOfJobs)
					{
						this.jobsToListTo = this.jobsToListTo + this.noOfJobs;	
						this.jobsToListFrom = this.jobsToListFrom +this.noOfJobs;
					}
				}
				else if(PREVIOUS.equalsIgnoreCase(pagenationType))
				{	
					// Stepping back past row 1 snaps to the first page, so the range never starts
					// at zero or below.
					if((this.jobsToListFrom - this.noOfJobs) <= 0)
					{
						this.jobsToListFrom = 1;
						this.jobsToListTo = noOfJobs;
					}
					else
					{		
						this.jobsToListTo = this.jobsToListTo - this.noOfJobs;	
						this.jobsToListFrom = this.jobsToListFrom -this.noOfJobs;
					}
				}
				else if(ENTER_PAGE.equalsIgnoreCase(pagenationType) && pageNum >=1 && pageNum <=totalNoOfPages)
				{	
					this.jobsToListFrom=(pageNum-1)*noOfJobs+1;	
					this.jobsToListTo = this.jobsToListFrom+noOfJobs-1;								
				}
				else
				{			
					this.jobsToListTo = this.noOfJobs;
					this.jobsToListFrom = 1;
				}
				// Page number shown, derived from the range end. An end of 45 at 20 per page gives
				// 2+1=3, and an end of 20 gives 1.
				pageNoToDisplay = this.jobsToListTo / this.noOfJobs + (this.jobsToListTo % this.noOfJobs > 0 ? 1 : 0);
				getJobs = true;
				// Clears the direction so the next request does not repeat the move, and saves the
				// new range for sessionInt to restore.
				session.setAttribute("pagenationType", null);
				session.setAttribute("noOfJobs", noOfJobs);
				session.setAttribute("jobsToListFrom",jobsToListFrom);
				session.setAttribute("jobsToListTo",jobsToListTo);
				currentJobsListCommandObj.setJobStrForExpand(null);
			}
			
			// A saved filter takes precedence over getJobs. It fetches the same row range with the
			// filter SQL and its six timestamps.
			if(searchSql != null){
				lstJobBean = currentJobsListCommandObj.getCurrentJobs(jobsToListFrom, jobsToListTo, searchSql, startDateEndTime, startDateStartTime, compDateEndTime, compDateStartTime, yestrdayEndTime, yestrdayStartTime);
			}
			else if(getJobs){
				lstJobBean = currentJobsListCommandObj.getCurrentJobs(jobsToListFrom, jobsToListTo);
			}
			else{
				// Otherwise the list already held by the command is reused, for example the one in
				// the stored commandObj.
				lstJobBean = currentJobsListCommandObj.getLstCurrentJobs();	
			}
			if(countSql != null)
			{
				totalNoOfJobs = currentJobsListCommandObj.getTotalNoOfJobs(countSql, startDateEndTime, startDateStartTime, compDateEndTime, compDateStartTime, yestrdayEndTime, yestrdayStartTime);
				// The job count shown on the page. The filtered count is used when a filter
				// exists. Otherwise it is only refreshed when the list was refetched.
				currentJobsListCommandObj.setJobCount(new Integer(totalNoOfJobs).toString());			
			}
			else if(getJobs)
			{
				currentJobsListCommandObj.setJobCount(new Integer(currentJobsListCommandObj.getTotalNoOfJobs()).toString());
			}
			// Steps path. It loads the steps of the job id that onSubmit saved, fills in each
			// step's logs, reports, dates and elapsed time, and attaches the steps to that job in
			// the list.
			if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_GET_JOBSTEPS))
			{
				int jobIdForSteps = 0;
				if(session.getAttribute("selectedJobIdForSteps")!=null)
				{
					jobIdForSteps = Integer.parseInt((session.getAttribute("selectedJobIdForSteps")).toString());
					lstJobSteps = currentJobsListCommandObj.getCurrentJobSteps(jobIdForSteps); 
				}
				if (lstJobSteps!=null)
				{
					 lstJobStepLogBean= null;
					int logLinestoSet = -1;
					for(iteJobStepBean = lstJobSteps.iterator(); iteJobStepBean.hasNext();)
					{
						jobStepBeanObj = iteJobStepBean.next();
						jobStepId = jobStepBeanObj.getJobStepId(); 
						if(strjobStepLogLines!=null && strjobStepLogLines.trim().length()>0)
						{
							// Looks up a per-step line count in the string the page sent back. -1
							// means none was chosen for this step, so the default log overload is
							// used.
							logLinestoSet = currentJobsListCommandObj.getSelectedNoOfLogLines(jobStepId, strjobStepLogLines);
							if(logLinestoSet != -1)
							{
								jobStepBeanObj.setNoOfLogLines(new Integer(logLinestoSet).toString());
								lstJobStepLogBean = currentJobsListCommandObj.getCurrentJobStepLogs(jobStepId,logLinestoSet);
							}
							else
							{								
								lstJobStepLogBean = currentJobsListCommandObj.getCurrentJobStepLogs(jobStepId);
							}
						}
						else
						{							
							lstJobStepLogBean = currentJobsListCommandObj.getCurrentJobStepLogs(jobStepId);
						}						
						jobStepBeanObj.setJobStepLogBean(lstJobStepLogBean);
						//Get All Reports for this job	    					    	    		
						lstJobStepReportsBean = currentJobsListCommandObj.getJobStepReports(jobStepId);	    	    		
						jobStepBeanObj.setJobStepReportsBean(lstJobStepReportsBean);
						if(jobStepBeanObj.getStartDate()!=null)
		    			{
		    				jobStepBeanObj.setStartDateString(sdfObjDateTime.format(jobStepBeanObj.getStartDate()));
		    			}
		    			if(jobStepBeanObj.getCompletionDate()!=null)
		    			{		    				
		    				jobStepBeanObj.setCompletionDateString(sdfObjDateTime.format(jobStepBeanObj.getCompletionDate()));
		    			}
		    			// elapsed time as HH:mm:ss
		    			if(jobStepBeanObj.getStartDate()!=null && jobStepBeanObj.getCompletionDate()!=null)
		    			{
		    				// Whole seconds between start and completion. 3,725,000 ms gives 3725
		    				// s, which is 62 min and 5 s, or 1 h and 2 min, so the result is
		    				// "01:02:05". Hours do not wrap at 24.
		    				long totalSec =
		    					(jobStepBeanObj.getCompletionDate().getTime() - (jobStepBeanObj.getStartDate().getTime()))/1000 ;
		    	    		long totalMin = totalSec/60;
		    	    		long diffSec = totalSec%60;
		    	    		long diffMin = totalMin%60;
		    	    		long totalHrs = totalMin/60;		    	    		
		    	    		// For non-negative values, x/10>0 means x has two or more digits;
		    	    		// smaller values get a leading zero.
		    	    		if(totalHrs/10>0)
		    	    			strTotalHrs = (new Long (totalHrs)).toString();
		    	    		else
		    	    			strTotalHrs = "0"+totalHrs;
		    	    		if(diffMin/10>0)
		    	    			strTotalMins = (new Long (diffMin)).toString();
		    	    		else
		    	    			strTotalMins = "0"+diffMin;
		    	    		if(diffSec/10>0)
		    	    			strTotalsecs = (new Long (diffSec)).toString();
		    	    		else
		    	    			strTotalsecs = "0"+diffSec;
		    				jobStepBeanObj.setElapsedTimeString(strTotalHrs+":"+strTotalMins+":"+strTotalsecs);
		    			}
					}
				}
				if(lstJobBean!=null)
				{
					for(iteJobBean = lstJobBean.iterator(); iteJobBean.hasNext();)
					{
						jobBeanObj = iteJobBean.next();
						// Only the first job whose id matches receives the steps. The flag records
						// that its steps are loaded.
						if (jobIdForSteps == jobBeanObj.getJobId())
						{
							jobBeanObj.setSteps(lstJobSteps);
							jobBeanObj.setJobStepsAdded(true);
							jobBeanObj.setPartitionJob(currentJobsListDAOImplObj.isSmartPartitioningJob(jobBeanObj.getJobId()));
							break;
						}
					}
				}
				// Passes the log-line and expand strings saved by onSubmit back to the page, so
				// the rows the user opened stay open.
				if(session.getAttribute("strjobStepLogLinesToset")!=null)
				currentJobsListCommandObj.setJobStepLogStrToSet((session.getAttribute("strjobStepLogLinesToset")).toString());
				
				if((request.getSession(true).getAttribute("jobStrForExpand"))!=null)
				{
					currentJobsListCommandObj.setJobStrForExpand((request.getSession(true).getAttribute("jobStrForExpand")).toString());
				}
				if((request.getSession(true).getAttribute("jobStepStrForExpand"))!=null)
				{
					currentJobsListCommandObj.setJobStepStrForExpand((request.getSession(true).getAttribute("jobStepStrForExpand")).toString());
				}
				currentJobsListCommandObj.setLstCurrentJobs(lstJobBean);
			}
			
			// Expand-all returns the command stored in the session after loading steps and default
			// logs for all of its jobs. It skips the per-job dates, id list and lookups below.
			if(submitType!=null && SUBMIT_TYPE_EXPAND_ALL_JOBS.equalsIgnoreCase(submitType))
			{
				CurrentJobsListCommand commandObj= (CurrentJobsListCommand) request.getSession(false).getAttribute("commandObj");
	            this.getAllJobDetailsForJobs(commandObj);
	            return commandObj;
			}
			
			
			if(lstJobBean!=null)
			{
				// Runs for every job on the page. It sets the partition flag, builds the
				// comma-separated id list (for example, ids 12, 15 and 20 give "12,15,20"), loads
				// the program parameters and formats both dates.
				for(iteJobBean = lstJobBean.iterator(); iteJobBean.hasNext();){
					jobBeanObj = iteJobBean.next();
					jobIdForIteration = jobBeanObj.getJobId();					
					jobBeanObj.setPartitionJob(currentJobsListDAOImplObj.isSmartPartitioningJob(jobBeanObj.getJobId()));
					if(firstJob){						
						sbJobIds.append(new String(Integer.toString(jobIdForIteration)));
						firstJob = false;
		    		}else{		    			
		    			sbJobIds.append(",");
		    			sbJobIds.append(new String(Integer.toString(jobIdForIteration)));
		    		}
					jobBeanObj.setProgramParamMapList(currentJobsListCommandObj.getCurrentJobProgramMap(jobIdForIteration));
					
	    			if(jobBeanObj.getCompletionDate() != null){
	    					
	    				jobBeanObj.setCompletionDateString(sdfObjDateTime.format(jobBeanObj.getCompletionDate()));
		    			
		    		}
		    			
					if(jobBeanObj.getStartDate()!=null){
		    			
		    			jobBeanObj.setStartDateString(sdfObjDateTime.format(jobBeanObj.getStartDate()));
		    		}	
				}
    		}
			currentJobsListCommandObj.setLstCurrentJobs(lstJobBean);
			
			// Option lists for the page: log line counts and page sizes.
			currentJobsListCommandObj.setLstAMLookUpsForViewLogBean(currentJobsListCommandObj.getAMLookups("viewLog"));
			
			List<LookupBean> lookUpBeanList = null;
			lookUpBeanList = currentJobsListCommandObj.getAMLookups("noOfJobsToShow");
			if(lookUpBeanList!=null)
				{
				// sort the options numerically by their code
				Collections.sort(lookUpBeanList,new Comparator<LookupBean>(){
					@Override
					public int compare(LookupBean o1, LookupBean o2)
					{
						int n1= 0,n2 = 0;
						try{
							n1 = Integer.parseInt(o1.getReportTypeCode().trim());
							n2 = Integer.parseInt(o2.getReportTypeCode().trim());							
						}catch(Exception e){
							e.printStackTrace();
						}
						if(n1 > n2)
							return 1;
						else if(n1 < n2)
							return -1;
						return 0;
					}
					});
				}
			currentJobsListCommandObj.setLstAMLookUpsFornoOfJobs(lookUpBeanList);
			
			currentJobsListCommandObj.setStrJobIds(sbJobIds.toString());
			currentJobsListCommandObj.setSelectedNoofJobs(Integer.toString(this.noOfJobs));
			// An empty page reports the range 0..0 and zero pages, whatever the paging branch
			// computed.
			if(lstJobBean!=null && lstJobBean.size() > 0){
				currentJobsListCommandObj.setNoOfJobsFrom(new Integer(this.jobsToListFrom).toString());
				currentJobsListCommandObj.setNoOfJobsTo(new Integer(this.jobsToListTo).toString());
			}
			else{
				currentJobsListCommandObj.setNoOfJobsFrom(new Integer(0).toString());
				currentJobsListCommandObj.setNoOfJobsTo(new Integer(0).toString());
				this.totalNoOfPages = 0;
				this.pageNoToDisplay = 0;
			}
			currentJobsListCommandObj.setIntPageNoToDisplay(pageNoToDisplay);
			currentJobsListCommandObj.setIntTotalNoOfPages(totalNoOfPages);
			currentJobsListCommandObj.setSelectedJobIdForStatusChange(selectedJobIdForStatusChange);
            // Help content for this page is read through the command and stored in the session as
            // HelpPage.
            String helpPage = currentJobsListCommandObj.getHelpRecord("View Current Jobs"); 
            if (request.getSession() != null) {
                request.getSession().setAttribute("HelpPage", helpPage);
            } else {               
                    request.getSession(true).setAttribute("HelpPage", helpPage);
            } 
            if (request.getSession().getAttribute("UserRoleBean")!=null) {
            	currentJobsListCommandObj.setUserRoleBean((ArrayList)request.getSession().getAttribute("UserRoleBean"));
            }
            
            DataRepositoryDAO dataRepDAO = (DataRepositoryDAO)AMBeanFactory.get("dataRepositoryDAO");
            //Get All Vallaza repository attributes
			HashMap <String, String>allAttributes = dataRepDAO.getRepositoryAttributeNameValue(HOME_REP_ID);
			// The refresh period is stored in seconds and sent to the page in milliseconds. "30"
			// becomes "30000". The default is 10000.
			if(allAttributes!=null&&allAttributes.containsKey("JOBS_AUTO_REFRESH_TIME_PERIOD")&&allAttributes.get("JOBS_AUTO_REFRESH_TIME_PERIOD")!=null){
				
				//Set time period for auto refresh on UI
				currentJobsListCommandObj.setTimePeriodForAutoRfrsh(Long.toString((Integer.parseInt((allAttributes.get("JOBS_AUTO_REFRESH_TIME_PERIOD").trim()))*1000L)));
			}else{
				
				//		Show refresh time period in 10 seconds on UI by default
				currentJobsListCommandObj.setTimePeriodForAutoRfrsh("10000");
			}
			// Saves the final paging state so the next request starts from it through sessionInt.
			request.getSession().setAttribute("jobsToListFrom", jobsToListFrom);
			request.getSession().setAttribute("jobsToListTo", jobsToListTo);
			request.getSession().setAttribute("pageNoToDisplay", pageNoToDisplay);
			request.getSession().setAttribute("totalNoOfPages", totalNoOfPages);
			return currentJobsListCommandObj;
		 }catch(Exception ex){
			 // The stack trace is printed, then the exception is passed on to Spring unchanged.
			 ex.printStackTrace();
			 throw ex;
		 } 
	}
	
	 
	 /*
	  * Stores the submitted operation and its parameters in the session,
	  * performs status changes and writes requested reports to the response.
	  * @param HttpServletRequest request , HttpServletResponse response,
	  * Object command ,and Errors.
	  */
	 @Override
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors) throws Exception {
		if (command != null){			 
			// The bound command is stored as commandObj, so formBackingObject resumes from it on
			// the next request.
			CurrentJobsListCommand commandObj = (CurrentJobsListCommand) command;			
			request.getSession(true).setAttribute("commandObj",commandObj);					
				String strJobStepLogLlines = null;
			String submitType = commandObj.getSubmitType();
			strJobStepLogLlines = commandObj.getJobStepLogStrToSet();		
			// The operation is recorded for formBackingObject to dispatch on. Each branch below
			// adds the inputs that its matching path reads.
			request.getSession(true).setAttribute("submitType",submitType);
			String reportName = commandObj.getReportName();
			int noOfLinestoShow=0;
			
			int jobStepIdFromUI = 0;
			int jobIdFromUI = 0;
			
			String WEB = "/web";
			List<JobBean> jobBeanLst = new ArrayList<JobBean>();
			// The log-line and expand strings are stored for every operation, so they survive the
			// redirect.
			request.getSession(true).setAttribute("strjobStepLogLinesToset",strJobStepLogLlines);
			request.getSession(true).setAttribute("jobStrForExpand",commandObj.getJobStrForExpand());
			request.getSession(true).setAttribute("jobStepStrForExpand",commandObj.getJobStepStrForExpand());

			if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_VIEW_LOG_STRING))
	    	{
		    	String strNoofLines = commandObj.getNoOfLines();
		    	// An empty or missing line count stays 0. The same applies to empty step and job
		    	// ids below.
		    	if(strNoofLines!=null && !"".equalsIgnoreCase(strNoofLines))
		    		noOfLinestoShow = Integer.parseInt(strNoofLines);
		    	jobBeanLst = commandObj.getLstCurrentJobs();
		    	if(commandObj.getSelectedJobStepIdForReport()!=null && !"".equalsIgnoreCase(commandObj.getSelectedJobStepIdForReport()))
		    	jobStepIdFromUI = (new Integer(commandObj.getSelectedJobStepIdForReport())).intValue();
		    	if(commandObj.getSelectedJobIdForReport()!=null && !"".equalsIgnoreCase(commandObj.getSelectedJobIdForReport()))
		    	jobIdFromUI = (new Integer(commandObj.getSelectedJobIdForReport())).intValue();
				request.getSession(true).setAttribute("noOfLines", noOfLinestoShow);
				request.getSession(true).setAttribute("selectedJobStepIdForViewLog", jobStepIdFromUI);
				request.getSession(true).setAttribute("selectedJobIdForViewLog", jobIdFromUI);
				// The submitted job list is kept for the view-log path, which updates it instead
				// of fetching again.
				request.getSession(true).setAttribute("jobBeanLst", jobBeanLst);
				request.getSession(true).setAttribute("viewJobsListFornoOfLines",new String("viewJobsListFornoOfLines"));
				return new ModelAndView("redirectJspForViewJobs");
						
	    	}
	    	else if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_VIEW_REPORT))
			{
				jobIdFromUI=new Integer(commandObj.getSelectedJobIdForReport());
				jobStepIdFromUI=new Integer(commandObj.getSelectedJobStepIdForReport());	
				// Report file name built from the step id and report name. Step 7 and report
				// Summary give "7_Summary.pdf".
				setResponse(response,(jobStepIdFromUI + "_" + reportName+ ".pdf"));
				WebReportsDAO webReportsDao = (WebReportsDAO)AMBeanFactory.get("webReportsDao");
				ServletContext context = request.getSession().getServletContext();
				String strWebPath = context.getRealPath(WEB);
				// Cuts the trailing "web" from the real path of /web to get the context directory.
				// Its last character is taken as the path separator. "/opt/app/web" gives
				// "/opt/app/" and "/".
				String strContextPath = strWebPath.substring(0,strWebPath.length()-3);
	    		String strDelimiter = strContextPath.substring(strContextPath.length()-1,strContextPath.length());
	    		String amLogo = strContextPath+ "images"+strDelimiter+"vallaza_head.gif";
	    		String reportPath = strContextPath+ "reports"+strDelimiter;	   	
	    		HashMap<String,String> reportParamMap = new HashMap<String,String>();
	    		reportParamMap.put("webContextPath",strContextPath);
	    		reportParamMap.put("pathDelimiter",strDelimiter);
	    		reportParamMap.put("amLogo",amLogo);
	    		reportParamMap.put("reportPath",reportPath);
				ServletOutputStream stream = null;
	    		UserLoginBean userBeanObj = (UserLoginBean) request.getSession().getAttribute("userBeanObj");
	    		int userId = userBeanObj.getUserID();
	    		try {
	    			// An IllegalStateException from getOutputStream is ignored, and stream stays
	    			// null.
	    			stream = response.getOutputStream();
				} catch (IllegalStateException ign) {
					
				}
	    		try{
		    		webReportsDao.setReportParamMap(reportParamMap);
					webReportsDao.generateWebReport(jobIdFromUI, jobStepIdFromUI, reportName,stream,userId);
	    		}catch(Exception e){
					response.setContentType("text/html");
					stream.write(("Error :"+e.getMessage()).getBytes());
				}
				// A null result tells Spring that the response has already been written and no
				// view is rendered.
				return null;
			}
			else if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_STATUS_CHANGE_STRING))
	    	{
				SchedulerDAO schdDao = (SchedulerDAO)AMBeanFactory.get("schedulerDAO");								
				// The selected id is also stored as jobIdFromUIForStatusChange so the page can
				// show which job changed.
				jobIdFromUI = new Integer(commandObj.getSelectedJobIdForStatusChange());
				request.getSession(true).setAttribute("jobIdFromUIForStatusChange", commandObj.getSelectedJobIdForStatusChange());
				int amUID=Integer.parseInt(request.getSession().getAttribute("VALLAZA_USERID").toString());
				// Status values other than Resume and Terminate change nothing but still return
				// the view.
				if(commandObj.getStatus().equals(RESUME))
				{
					schdDao.resumeJob(jobIdFromUI, amUID);
				}
				else if(commandObj.getStatus().equals(TERMINATE))
				{
					schdDao.terminateJob(jobIdFromUI, amUID);
				}
				return new ModelAndView("redirectJspForViewJobs");		    	
	    	}
			else if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_PAGENATION)){
				// Stores the page size, direction and typed page number. The pagination path in
				// formBackingObject applies them after this falls through to the final return.
				noOfJobs = Integer.parseInt(commandObj.getSelectedNoofJobs());
				pageNum = commandObj.getIntPageNoToDisplay();
				String pagenationType = commandObj.getPagenationType();				
				request.getSession(true).setAttribute("noOfJobs", noOfJobs);
				request.getSession(true).setAttribute("pagenationType", pagenationType);
				request.getSession(true).setAttribute("pageNumber", pageNum);
			}
			else if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_SEARCH_JOBS))
			{
				return new ModelAndView("redirectJspForViewJobs");
			}
			else if(submitType!=null && submitType.equalsIgnoreCase(SUBMIT_TYPE_GET_JOBSTEPS))
			{
				// The job whose steps are wanted. It is read back by the steps path.
				request.getSession(true).setAttribute("selectedJobIdForSteps", commandObj.getSelectedJobIdForSteps());
				return new ModelAndView("redirectJspForViewJobs");
			}
			else if(submitType!=null && SUBMIT_TYPE_EXPAND_ALL_JOBS.equalsIgnoreCase(submitType)){
				request.getSession(true).setAttribute("commandObj",commandObj);
	            return new ModelAndView("redirectJspForViewJobs");		 
			}
			return new ModelAndView("redirectJspForViewJobs");
		}
		else{
			// Without a command, the configured success view is returned.
			return new ModelAndView(getSuccessView());
		}
	}
	 
	 /** The session's value of a paging field, else the given one. */
	 private static int sessionInt(HttpSession session, String name, int value) {
		 // The value is parsed from toString, so both Integer and String attributes work. A
		 // non-numeric value throws NumberFormatException.
		 return session != null && session.getAttribute(name) != null ? Integer.parseInt(session.getAttribute(name).toString()) : value;
	 }

	 /*
 	 * Sets the content type and headers of the response for an inline PDF
 	 */
	 public void setResponse(HttpServletResponse response,
				String fileName) {
			response.setContentType("application/pdf");
			// Double quotes, backslashes, CR and LF in the name become underscores, so the name
			// cannot end the quoted value or start a new header line.
			response.addHeader("Content-Disposition", "inline; filename=\""+ fileName.replaceAll("[\"\\\\\\r\\n]", "_") + "\"");
			response.setHeader("Pragma", "");
			response.setHeader("Cache-Control", "");
			response.setDateHeader("Expires", 0);

		}
	 
	/**
	 * Accessors for the injected DAO. formBackingObject and getAllJobDetailsForJobs both use it.
	 */
	public CurrentJobsListWebDAO getCurrentJobsListDAOImplObj() {
		return currentJobsListDAOImplObj;
	}
	public void setCurrentJobsListDAOImplObj(
			CurrentJobsListWebDAO currentJobsListDAOImplObj) {
		this.currentJobsListDAOImplObj = currentJobsListDAOImplObj;
	}
	/**
	 * Loads the steps of every job in the command's list, sets each job's partition flag, and
	 * attaches default logs to each step. Unlike the steps path, it adds no reports, date strings
	 * or elapsed times. An empty list leaves the command unchanged.
	 */
	public void getAllJobDetailsForJobs(CurrentJobsListCommand currentJobsListCommandObj){
		
		List<JobBean> lstJobs = currentJobsListCommandObj.getLstCurrentJobs();
		List <JobStepsBean> lstJobStep = new ArrayList<JobStepsBean>();
		 JobStepsBean jobStepBeanObj = new JobStepsBean();
		 JobBean jobBeanObj = new JobBean();
		 List <JobStepLogBean> lstJobStepLogBean= null;
		 int logLinestoSet =-1;
		 for(Iterator<JobBean> iteJobBean = lstJobs.iterator(); iteJobBean.hasNext();)
		 {
			jobBeanObj = iteJobBean.next();
			lstJobStep = currentJobsListCommandObj.getCurrentJobSteps(jobBeanObj.getJobId()); 
			jobBeanObj.setPartitionJob(currentJobsListDAOImplObj.isSmartPartitioningJob(jobBeanObj.getJobId()));
			for(Iterator<JobStepsBean> iteJobStepBean = lstJobStep.iterator(); iteJobStepBean.hasNext();)
			{
				jobStepBeanObj = iteJobStepBean.next();
	    	    lstJobStepLogBean = currentJobsListCommandObj.getCurrentJobStepLogs(jobStepBeanObj.getJobStepId());
				jobStepBeanObj.setJobStepLogBean(lstJobStepLogBean);
			}  
			jobBeanObj.setSteps(lstJobStep);
		 }
	 }
}
