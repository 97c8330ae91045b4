/*
 * Schedules a stand-alone run of process 2447 each time the form is loaded, using a fixed name,
 * description, product and type. Each program parameter's value and display value are both copied
 * straight from the request parameter of the same name. The command creates the definition and
 * then the schedule. After a seven-second pause, the job id is looked up by definition id, and the
 * command and job id are stored in the session as "programsSelected" and "JOBID".
 */
package com.vallaza.web;

import com.vallaza.command.SchedulerCommand;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.factory.AMBeanFactory;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class RetrAutoEntController extends SimpleFormController{
	private SchedulerDAO schedulerDAO = null;
	@SuppressWarnings("unchecked")
    protected Object formBackingObject(HttpServletRequest request) throws ServletException {
        HttpSession session = request.getSession(true);
        SchedulerCommand schedulerCommandObj = null;
        SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
        ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();
        
        int processId = 2447;
        String processName = "RETIREMENT_AUTO_ENT_CREATION";
        String processDesc="Retirement Auto Entity Creation";
        String product = "Platform";
        String type = "P";
        
        scheduleJobBeanObj.setDefId(processId);
        // Joins the process id and the current milliseconds with a comma; 2447 and 1234 give
        // "2447,1234".
        scheduleJobBeanObj.setDatedDefnId(""+processId+","+System.currentTimeMillis());
        scheduleJobBeanObj.setDefName(processName);
        scheduleJobBeanObj.setDefDescription(processDesc);
        scheduleJobBeanObj.setProduct(product);
        scheduleJobBeanObj.setType(type);
        
        schedulerCommandObj = new SchedulerCommand();
        schedulerCommandObj.setSchedulerDAO(schedulerDAO);
        schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
        
        List<ProgramParamBean> params = scheduleJobBeanObj.getParams();
        for (ProgramParamBean param : params) {
        	// A parameter absent from the request leaves both its value and its display value
        	// null.
        	param.setParamValue(request.getParameter(param.getParamName()));
        	System.out.println("param name: " +param.getParamName()+"paramvalue:"+param.getParamValue());
        	param.setParamDisplayValue(request.getParameter(param.getParamName()));
            
        }

        // The definition must exist before createSchedule runs on the same command below.
        schedulerCommandObj.createDefinitionForStandAloneProgram(scheduleJobBeanObj);
        
        try {
            // A scheduling failure ends the request; nothing waits or is stored.
            schedulerCommandObj.createSchedule();
            request.getSession().removeAttribute("programsSelected");
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }
    // wait 7 seconds before looking up the job id
      try{
      	// An interrupt cuts the pause short, and the lookup still runs.
      	Thread.sleep(7000);
      }
      catch(InterruptedException e){
      	System.out.println("Thread interrupted in RetrAutoEntController---"+e.getMessage());
      }
      // The lookup is keyed by definition id only, and its result, possibly null, is stored as is.
      Integer jobId = schedulerDAO.getJobId(scheduleJobBeanObj.getDefId());
      session.setAttribute("programsSelected", schedulerCommandObj);
        
      session.setAttribute("JOBID", jobId);
      return schedulerCommandObj;
    }

}
