/*
 * Shows scheduled future jobs and handles the page's actions. formBackingObject has the command
 * fetch the future jobs, stores the "View Future Jobs" help record in the session as HelpPage, and
 * copies the session's user roles onto the command when present. onSubmit dispatches on the
 * command's submit type. "schedule" and any other value return the success view, while "delete"
 * parses the schedule id, terminates that schedule and returns the RedirectJspForViewFutureJobs
 * view. All messages go to standard error through log.
 */
package com.vallaza.web;

import com.vallaza.command.FutureJobsCommand;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller class for FutureJobsCommand (FutureJobsBean).
 */
public class ViewFutureJobsController extends SimpleFormController {

 	/**
 	 * View name returned after a delete, so the page is shown again once the schedule has been
 	 * terminated.
 	 */
 	public static final String REDIRECT_FUTURE_JOBS_JSP = "RedirectJspForViewFutureJobs";
	/**
	 * Interface method to initialize the FutureJobsCommand.
	 * 
	 * @param request
	 * @return Object
	 * @throws Exception
	 */

	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		
		log("in form backin object of Future jobs Controller");
        FutureJobsCommand futureJobsCommand = new FutureJobsCommand();
        futureJobsCommand.fetchFutureJobs();
        String helpPage = futureJobsCommand.getFutureJobsHelpRecord("View Future Jobs");
        log("helpPage : "+helpPage);   
        if(request.getSession() != null){
               request.getSession().setAttribute("HelpPage",helpPage);
        }else{
        	 request.getSession(true).setAttribute("HelpPage", helpPage);

        }
        final String USERROLEBEAN = "UserRoleBean";
        if(request.getSession().getAttribute(USERROLEBEAN) != null){
      	    // The cast requires the stored role list to be an ArrayList; the login controller
      	    // stores whatever getUserRoles returned.
      	    futureJobsCommand.setUserRoleBean((ArrayList)request.getSession().getAttribute(USERROLEBEAN));
        }  
        return futureJobsCommand; 
                
   }

	/**
	 * Callback method that is invoked when the View Future Jobs page is submitted.
	 * 
	 * @param request
	 * @param response
	 * @param command
	 * @param exception
	 * @return ModelAndView
	 * @throws Exception
	 */
	protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException exception) throws Exception {
		FutureJobsCommand fjCommand = (FutureJobsCommand)command;
        
		
		
		// Comparing from the literal keeps a null submit type safe; it falls through to the final
		// branch and the success view.
		if("schedule".equals(fjCommand.getSubmitType()))
		  {
			log("submit type is "+fjCommand.getSubmitType() );
			log("redirecting to scheduler page "+fjCommand.getSubmitType());
			return new ModelAndView(getSuccessView());
		  }
		else if("delete".equals(fjCommand.getSubmitType()))
	    {
	    	log("submit type is "+fjCommand.getSubmitType() );
	    	// deleteScheduleId must hold an integer; a null or non-numeric value throws
	    	// NumberFormatException out of onSubmit before anything is terminated.
	    	Integer scheduleId= Integer.parseInt( fjCommand.getDeleteScheduleId());
	    	log("deleting the record....");
	    	fjCommand.terminateSchedule(scheduleId);
	    	return new ModelAndView(REDIRECT_FUTURE_JOBS_JSP); 
	    }
	
		else return new ModelAndView(getSuccessView());
		
	}
	
	/**
	 * Writes straight to standard error rather than through a logging framework, so these messages
	 * ignore log levels.
	 */
	public static void log(String message){
		System.err.println(message);
	}

}
