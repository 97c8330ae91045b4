/*
 * Schedules a stand-alone run of process 2527 each time the form is loaded; the process name and
 * description are looked up through the command. Each program parameter takes the request value of
 * the same name. PFV_ID shows PFV_NAME, ADAPTER_NAME shows its text from
 * platform-messages.properties, and any other parameter shows its raw value. The definition and
 * the schedule are then created, and after a seven-second pause the job id is looked up. The
 * command and job id are stored in the session as "programsSelected" and "JOBID".
 */
package com.vallaza.web;

import com.vallaza.command.SchedulerCommand;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProcessBean;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class ProfileDataController extends SimpleFormController
{
    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
        HttpSession session = request.getSession(true);
        SchedulerCommand schedulerCommandObj = null;
        SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
        
        System.out.println("Request Parameters: " );
        // getParameterMap values are String arrays, so each line prints the array reference, not
        // the values.
        for (Object parameter : request.getParameterMap().keySet())
        {
        	System.out.println(parameter + " is " + request.getParameterMap().get(parameter));
        }        
        
        schedulerCommandObj = new SchedulerCommand();
        schedulerCommandObj.setSchedulerDAO(schedulerDAO);
        ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();
        
        int processId = 2527;
        // A null ProcessBean here would fail when its name is read below.
        ProcessBean processBean = schedulerCommandObj.getProcessDetails(processId);
        String product = "Platform";
        String type = "P";
        
        scheduleJobBeanObj.setDefId(processId);
        // Joins the process id and the current milliseconds with a comma; 2527 and 1234 give
        // "2527,1234".
        scheduleJobBeanObj.setDatedDefnId(""+processId+","+System.currentTimeMillis());
        scheduleJobBeanObj.setDefName(processBean.getProcessName());
        scheduleJobBeanObj.setDefDescription(processBean.getProcessDesc());
        scheduleJobBeanObj.setProduct(product);
        scheduleJobBeanObj.setType(type);
        
        schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
        
        List<ProgramParamBean> params = scheduleJobBeanObj.getParams();
        Properties props = new Properties();
        // The file is read from the web application's real path on every request;
        // try-with-resources closes the stream, and a missing file throws out of the method.
        try (FileInputStream fis=new FileInputStream(request.getSession().getServletContext().getRealPath("/WEB-INF/platform-messages.properties"))) {
        	props.load(fis);
        }
        for (ProgramParamBean param : params)
        {
        	String paramValue = request.getParameter(param.getParamName());
        	param.setParamValue(paramValue);
        	
        	if("PFV_ID".equalsIgnoreCase(param.getParamName()))
            {
            	param.setParamDisplayValue(request.getParameter("PFV_NAME"));
            }
        	else if("ADAPTER_NAME".equalsIgnoreCase(param.getParamName()))
        	{

        		// The adapter name is used as the property key; an absent key leaves the display
        		// value null.
        		param.setParamDisplayValue(props.getProperty(paramValue));
        	}
            else
            {
            	// new StringBuffer(null) throws NullPointerException, so any other parameter
            	// missing from the request ends the request before scheduling.
            	StringBuffer displayValue = new StringBuffer(paramValue);
            	
                param.setParamDisplayValue(displayValue.toString());
            }
        }
        
        System.out.println("Schedule Bean Object: " + scheduleJobBeanObj);
        
        schedulerCommandObj.createDefinitionForStandAloneProgram(scheduleJobBeanObj);
        
        try
        {
            // A scheduling failure ends the request before the wait, job lookup and session update.
            schedulerCommandObj.createSchedule();
            request.getSession().removeAttribute("programsSelected");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The original exception is rethrown unchanged, which the method's throws Exception
            // clause allows.
            throw e;
        }
        
        // wait 7 seconds before looking up the job id
        try{
        	Thread.sleep(7000);
        }
        catch(InterruptedException e){
        	System.out.println("Thread interrupted in ProfileDataController---"+e.getMessage());
        }
        // The lookup is keyed by the process id alone and can return null.
        Integer jobId = schedulerDAO.getJobId(scheduleJobBeanObj.getDefId());
        session.setAttribute("programsSelected", schedulerCommandObj);
        session.setAttribute("JOBID", jobId);
        return schedulerCommandObj;
    }
    
}
