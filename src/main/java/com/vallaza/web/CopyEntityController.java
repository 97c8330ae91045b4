/*
 * Schedules a copy-entity job when the form backing object is built. formBackingObject builds a
 * ScheduleJobBean for a fixed definition and registers it with a SchedulerCommand. It fills each
 * of the bean's parameters from the request parameter of the same name, encrypting the two
 * password parameters. It then creates the definition and schedule, waits, and stores the command
 * and job id in the session for the view. Because all this runs while the form object is created,
 * each call schedules a new job.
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

public class CopyEntityController extends SimpleFormController {

	private SchedulerDAO schedulerDAO = null;
	
	protected Object formBackingObject(HttpServletRequest request) throws ServletException {
		
		HttpSession session = request.getSession(true);
		SchedulerCommand schedulerCommandObj = null;
		// The DAO is fetched by name from the application bean factory and handed to the
		// SchedulerCommand.
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory.get("schedulerDAO");		

		ScheduleJobBean scheduleJobBeanObj = null; 
		
		scheduleJobBeanObj = new ScheduleJobBean();
		
		int processId = 3008;
		String processName = "COPY_ENTITY";
		String processDesc = "Copy Entity From PFV";
		String product = "Platform";
		String type = "P";
		
		scheduleJobBeanObj.setDefId(processId);
		// The dated id joins the definition id, a comma and the current millisecond clock, e.g.
		// "3008," followed by that clock value, so each call gets a distinct value.
		scheduleJobBeanObj.setDatedDefnId(processId + "," + System.currentTimeMillis());
		scheduleJobBeanObj.setDefName(processName);
		scheduleJobBeanObj.setDefDescription(processDesc);
		scheduleJobBeanObj.setProduct(product);
		scheduleJobBeanObj.setType(type);
	
		schedulerCommandObj = new SchedulerCommand();
		schedulerCommandObj.setSchedulerDAO(schedulerDAO);
		
		schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
		// The parameter list is read from the bean after addScheduleBean, and the loop fills each
		// entry in place.
		List<ProgramParamBean> params = scheduleJobBeanObj.getParams();
		
		for(ProgramParamBean param :params){						
				// Password values are stored only in encrypted form; if encryption fails, the
				// method aborts with a ServletException.
				if(param.getParamName().equalsIgnoreCase("PASSWORD")) {
					String password = request.getParameter("PASSWORD");
					Encryptor enc = (Encryptor) AMBeanFactory
					.get("encryptor");
			try {
					param.setParamValue(enc.encrypt(password));
				} catch (Exception e) {
					e.printStackTrace();
					throw new ServletException(e);
				}
			} else if(param.getParamName().equalsIgnoreCase("ID_PASSWORD")) {
				String idPassword = request.getParameter("ID_PASSWORD");
				Encryptor enc = (Encryptor) AMBeanFactory.get("encryptor");
				try {
					param.setParamValue(enc.encrypt(idPassword));
				} catch (Exception e) {
					e.printStackTrace();
					throw new ServletException(e);
				}
			}
			else{
				// Other parameters take the request parameter of the same name, which is null when
				// that parameter is absent. Values Y and N get the display text Yes and No.
				// Otherwise only the four named parameters copy the raw request value into the
				// display value, and the rest leave it unset.
				param.setParamValue(request.getParameter(param.getParamName()));
				
				if("Y".equalsIgnoreCase(param.getParamValue())){
					
					param.setParamDisplayValue("Yes");
				}
				else if("N".equalsIgnoreCase(param.getParamValue())){
					
					param.setParamDisplayValue("No");
				}
				else if(param.getParamName().equalsIgnoreCase("ENTITY_PREFIX")){
					
					param.setParamDisplayValue(request.getParameter("ENTITY_PREFIX"));
				}
				else if(param.getParamName().equalsIgnoreCase("CONT_ON_ERROR")){
					
					param.setParamDisplayValue(request.getParameter("CONT_ON_ERROR"));
				}
				else if(param.getParamName().equalsIgnoreCase("DEST_PFV_ID")){
					
					param.setParamDisplayValue(request.getParameter("DEST_PFV_ID"));
				}
				else if(param.getParamName().equalsIgnoreCase("CURR_PFV_ID")){					
					
					param.setParamDisplayValue(request.getParameter("CURR_PFV_ID"));
				}				
				
			}			
		} 	
		
		schedulerCommandObj.createDefinitionForStandAloneProgram(scheduleJobBeanObj);
			
		
		try {
			schedulerCommandObj.createSchedule();
			// Any earlier selection is removed only once the schedule has been created; the new
			// command replaces it further down.
			request.getSession().removeAttribute("programsSelected"); 		
		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}		
		
		// Give the scheduler time to start the job before looking up its id
		try{
			// The pause is a fixed 7000 ms; if the thread is interrupted, the message is printed
			// and the lookup below still runs, possibly sooner than intended.
			Thread.sleep(7000);
		}
		catch(InterruptedException e){
			System.out.println("Thread interrupted in MiningController---" + e.getMessage());
		}
		
		Integer jobId = schedulerDAO.getJobId(scheduleJobBeanObj.getDefId());
		
		session.setAttribute("programsSelected", schedulerCommandObj);
		session.setAttribute("JOBID", jobId);
		
		return (schedulerCommandObj);
	}	
}
