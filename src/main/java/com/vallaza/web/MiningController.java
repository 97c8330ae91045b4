/*
 * Schedules a stand-alone run of process 2207 each time the form is loaded, using a fixed name,
 * description, product and type. Each program parameter of the new ScheduleJobBean is filled from
 * the request parameter of the same name. The two password parameters are stored encrypted with
 * the "encryptor" bean from AMBeanFactory, and display labels are chosen for flag and connection
 * parameters. The command then creates the definition and the schedule, in that order. After a
 * fixed seven-second pause, the method looks up the job id by definition id and stores the command
 * and job id in the session as "programsSelected" and "JOBID".
 */
package com.vallaza.web;

import com.vallaza.command.SchedulerCommand;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class MiningController extends SimpleFormController{
	private SchedulerDAO schedulerDAO = null;

	@SuppressWarnings("unchecked")
    protected Object formBackingObject(HttpServletRequest request) throws ServletException {
        HttpSession session = request.getSession(true);
        SchedulerCommand schedulerCommandObj = null;
        // The same DAO instance goes to the command and is used later for the job id lookup.
        SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");
        ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();

        int processId = 2207;
        String processName="MINING";
        String processDesc = "Import Metadata from Database";
        String product = "Platform";
        String type = "P";
        
        scheduleJobBeanObj.setDefId(processId);
        // Joins the process id and the current milliseconds with a comma; id 2207 and time 1234
        // give "2207,1234".
        scheduleJobBeanObj.setDatedDefnId(""+processId+","+System.currentTimeMillis());
        scheduleJobBeanObj.setDefName(processName);
        scheduleJobBeanObj.setDefDescription(processDesc);
        scheduleJobBeanObj.setProduct(product);
        scheduleJobBeanObj.setType(type);
        
        schedulerCommandObj = new SchedulerCommand();
        schedulerCommandObj.setSchedulerDAO(schedulerDAO);
        // The bean is registered with the command before its parameters are filled from the
        // request.
        schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
        
        List<ProgramParamBean> params = scheduleJobBeanObj.getParams();
        for (ProgramParamBean param : params) {
        	// Both password parameters are stored encrypted; a failed encryption ends the request.
        	if (param.getParamName().equalsIgnoreCase("PASSWORD"))
        	{
        		String password = request.getParameter("PASSWORD");
	            // The Encryptor is looked up from AMBeanFactory by name for each password
	            // parameter.
	            Encryptor enc = (Encryptor) AMBeanFactory.get("encryptor");
		        try 
		        {
		        	param.setParamValue(enc.encrypt(password));
		        } 
		        catch (Exception e) 
		        {
			        e.printStackTrace();
			        throw new ServletException(e);
		        }
        	}
        	else if (param.getParamName().equalsIgnoreCase("ID_PASSWORD"))
        	{
        		String idPassword = request.getParameter("ID_PASSWORD");
	            Encryptor enc = (Encryptor) AMBeanFactory.get("encryptor");
		        try 
		        {
		        	param.setParamValue(enc.encrypt(idPassword));
		        } 
		        catch (Exception e) 
		        {
			        e.printStackTrace();
			        throw new ServletException(e);
		        }
        	}
        	else
        	{
        		// The bean's parameter name is used verbatim as the request key, while the
        		// branches below compare names ignoring case.
        		param.setParamValue(request.getParameter(param.getParamName()));
        		// A parameter that is not sent stays null. The Y/N test runs first, so a DRIVER or
        		// URL value of "Y" or "N" shows Yes/No instead of its display parameter. Other names
        		// get no display value.
        		if ("Y".equalsIgnoreCase(param.getParamValue()))
        		{
        			param.setParamDisplayValue("Yes");
        		}
        		else if ("N".equalsIgnoreCase(param.getParamValue()))
        		{
        			param.setParamDisplayValue("No");
        		}
        		else if (param.getParamName().equalsIgnoreCase("DRIVER"))
                {
                    param.setParamDisplayValue(request.getParameter("DRIVER_DISPLAY"));
                }
        		else if (param.getParamName().equalsIgnoreCase("MINING_URL"))
                {
                    param.setParamDisplayValue(request.getParameter("MINING_DISPLAY"));
                }
        		else if (param.getParamName().equalsIgnoreCase("PFVID"))
                {
                    param.setParamDisplayValue(request.getParameter("PFVNAME"));
                }
        		else if (param.getParamName().equalsIgnoreCase("ID_URL"))
                {
                    param.setParamDisplayValue(request.getParameter("ID_DISPLAY"));
                }
        		else if (param.getParamName().equalsIgnoreCase("ID_DRIVER"))
                {
                    param.setParamDisplayValue(request.getParameter("ID_DRIVER_DISPLAY"));
                }
        	}
        }

        // The definition is created before the schedule, and createSchedule below runs on the same
        // command.
        schedulerCommandObj.createDefinitionForStandAloneProgram(scheduleJobBeanObj);
        // A scheduling failure ends the request before the wait, job lookup and session update.
        try {
            schedulerCommandObj.createSchedule();
            // The old selection is cleared only after scheduling succeeds; the new command
            // replaces it further down.
            request.getSession().removeAttribute("programsSelected");
        } catch (Exception e) {
            e.printStackTrace();
            throw new ServletException(e);
        }
        // wait 7 seconds before looking up the job id
        try{
        	// An interrupt cuts the pause short, and the job id lookup still runs.
        	Thread.sleep(7000);
        }
        catch(InterruptedException e){
        	System.out.println("Thread interrupted in MiningController---"+e.getMessage());
        }
        // The lookup is keyed by definition id alone, not by the dated id, and its result can be
        // null.
        Integer jobId = schedulerDAO.getJobId(scheduleJobBeanObj.getDefId());
        session.setAttribute("programsSelected", schedulerCommandObj);
        session.setAttribute("JOBID", jobId);
        // The returned object is the same command that was just stored in the session.
        return schedulerCommandObj;
    }
}
