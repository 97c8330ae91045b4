/*
 * Drives a selection popup for scheduler definitions and standalone programs. formBackingObject
 * builds a command with the scheduler DAO, or reuses one stored in the session under
 * "filteredids". A radioButtonArr value of 0 loads completed definitions for the session user, and
 * 1 loads standalone programs. onSubmit either copies the chosen row's hidden fields into the
 * session and closes the popup, or runs a filter and stores the command under "filteredids" for
 * the next formBackingObject to pick up after the redirect. The session is the only link between
 * the two requests.
 */
package com.vallaza.web;

import com.vallaza.command.DefinitionSelectionCommand;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class DefinitionSelectionController extends SimpleFormController {

    /**
     * Injected through setSchedulerDAO and handed to every command built here, because the
     * command's query methods use it.
     */
    private SchedulerDAO schedulerDAO=null;
    HttpSession session=null;
    ScheduleJobBean scheduleJobBeanObj;
    List<ScheduleJobBean> selectedList = new ArrayList<ScheduleJobBean>();

	protected Object formBackingObject(HttpServletRequest request, HttpServletResponse response) throws ServletException
	{
		System.err.println("I am in DefinitionSelectionController.formBackingObject(request,response)");
		return null;
	}
	
	
    protected Object formBackingObject(HttpServletRequest request) throws Exception 
    {
		System.err.println("I am in DefinitionSelectionController.formBackingObject");
		// A missing VALLAZA_USERID gives user id 0; a present value must be an Integer.
		int userId = request.getSession().getAttribute("VALLAZA_USERID") != null ? ((Integer) request.getSession().getAttribute("VALLAZA_USERID")).intValue() : 0;
    	DefinitionSelectionCommand definitionSelectionCommand= new DefinitionSelectionCommand();
		definitionSelectionCommand.setSchedulerDAO(schedulerDAO);
		System.out.println("ur in formbacking of definition selection controller "+definitionSelectionCommand);
		
		// A command stored by an earlier filter submit replaces the new one; it already has the
		// DAO, set in onSubmit before it was stored.
		if(request.getSession()!=null && request.getSession().getAttribute("filteredids")!=null)
		{
			definitionSelectionCommand=(DefinitionSelectionCommand)request.getSession().getAttribute("filteredids");
			definitionSelectionCommand.getFilterList();
			System.out.println("in formbacking method  filter list size:"+definitionSelectionCommand.getJobList().size());
		}
		
		if((request.getParameter("radioButtonArr"))!=null )
			{
				System.out.println("after selecting radio button.........");
				// radioButtonArr must be an integer or parseInt throws NumberFormatException;
				// values other than 0 or 1 leave the job list unchanged.
				int selectedprog=Integer.parseInt((request.getParameter("radioButtonArr")));
				definitionSelectionCommand.setSelectedprog(selectedprog);
				System.out.println("selectedprog :"+definitionSelectionCommand.getSelectedprog());
				if(selectedprog==0)
				{
					System.out.println("to get complete list of definitions...............");
					List<ScheduleJobBean> defsList=definitionSelectionCommand.getCompletedDefinitions("",userId);
					System.out.println("joblist size : "+ defsList);
					definitionSelectionCommand.setJobList(defsList);
				}
				if(selectedprog==1)
				{
					System.out.println("to get complete of standalone programs...............");
					List<ScheduleJobBean> standaloneList=definitionSelectionCommand.getStandAlonePrograms("");
					System.out.println("joblist size : "+ standaloneList);
					definitionSelectionCommand.setJobList(standaloneList);
					definitionSelectionCommand.setFilterExpression("");
					definitionSelectionCommand.setFilterExpressionType("");
				}
			}
		return definitionSelectionCommand;			
	}
	
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse res, Object command, BindException bindexception) throws Exception 
	{    
		System.err.println("I am in DefinitionSelectionController.onSubmit");
		 System.out.println(" ur in onsubmit method of definitions selection controller");
		DefinitionSelectionCommand definitionSelectionCommand=(DefinitionSelectionCommand)command;
		 List<ScheduleJobBean> jobList=new ArrayList<ScheduleJobBean>();
		 // The bound command gets the DAO again before the filter queries below use it.
		 definitionSelectionCommand.setSchedulerDAO(schedulerDAO);
		 int userId = request.getSession().getAttribute("VALLAZA_USERID") != null ? ((Integer) request.getSession().getAttribute("VALLAZA_USERID")).intValue() : 0;
		// A selectValue of "Y" means a row was picked: its hidden-box values go into the session
		// under the same names, and this path returns before any filtering.
		if("Y".equals(request.getParameter("selectValue")))
		{
		System.out.println("DefId"+request.getParameter("DefIdhiddenBox"));
		System.out.println("DefName"+request.getParameter("DefNamehiddenBox"));
		System.out.println("DefDescription"+request.getParameter("DefDeschiddenBox"));
		System.out.println("Product "+request.getParameter("ProducthiddenBox"));
		System.out.println("Type "+request.getParameter("TypehiddenBox"));
			request.getSession(false).setAttribute("DefIdhiddenBox",request.getParameter("DefIdhiddenBox"));
			request.getSession(false).setAttribute("DefNamehiddenBox",request.getParameter("DefNamehiddenBox"));
			request.getSession(false).setAttribute("DefDeschiddenBox",request.getParameter("DefDeschiddenBox"));
			request.getSession(false).setAttribute("ProducthiddenBox",request.getParameter("ProducthiddenBox"));
			request.getSession(false).setAttribute("TypehiddenBox",request.getParameter("TypehiddenBox"));
			request.getSession(false).setAttribute("POPUPCLOSE","Y");
			return new ModelAndView("RedirectToPopup");
		}
		
        // Any non-null filter expression, even an empty one, takes the filter path and redirects
        // back to the popup.
        if(definitionSelectionCommand.getFilterExpression()!=null)
        {
        	System.out.println("entered into filtered expression if condition.......");
        	System.out.println("Filter Expression:"+definitionSelectionCommand.getFilterExpression());
        	String find=definitionSelectionCommand.getFilterExpression();
        	String findType=definitionSelectionCommand.getFilterExpressionType();
        	// Only the type "ProgramName" searches by name; any other type, including null,
        	// filters the standalone programs by program type.
        	if("ProgramName".equals(findType)) {
        		jobList=definitionSelectionCommand.getDisplayItemsForFind(find, userId);
        	} else {
        		List<ScheduleJobBean> jobListTemp=definitionSelectionCommand.getStandAlonePrograms("");
        		List<String> filterTypeList = new ArrayList<String>();
        		
        		// % and * are removed so that wildcard characters do not affect the substring
        		// match; for example "*ab%" becomes "ab" and matches, in any letter case, each
        		// PROGRAM_TYPES entry that contains "AB".
        		if(find!=null){
        			find = StringUtil.replaceAll(find, "%", "");
		    		find = StringUtil.replaceAll(find, "*", "");
        		}
        		
        		// A blank search text leaves the type list empty, so the resulting job list is
        		// empty.
        		if(find != null && find.trim().length() > 0){
        			for(String type : ScheduleJobBean.PROGRAM_TYPES){
        				if(type.toUpperCase().contains(find.toUpperCase()))
        					filterTypeList.add(type);
        			}
        		}
        		
        		// A job is kept when its program type exactly equals, letter case included, one of
        		// the matched type names.
        		for (ScheduleJobBean jobBean : jobListTemp) {
        			for(String type : filterTypeList) {
        				if(type.equals(jobBean.getProgramType()))
        					jobList.add(jobBean);
        			}
        		}
        	}
        	
        	definitionSelectionCommand.setJobList(jobList);
        	// getSession(true) makes a session if needed, so the command is stored for
        	// formBackingObject on the redirected request.
        	request.getSession(true).setAttribute("filteredids", definitionSelectionCommand);
        	System.out.println("filter list size:"+jobList.size());
        	return new ModelAndView("RedirectToPopup");
        }
        
		// Reached only when no row was chosen and the filter expression is null.
		return new ModelAndView("DefinitionsIndex");
	}
	
	
	
	public SchedulerDAO getSchedulerDAO() {
		return schedulerDAO;
	}

	/**
	 * Spring setter injection; it must run before any request, since each command gets this DAO.
	 */
	public void setSchedulerDAO(SchedulerDAO schedulerDAO) {
		this.schedulerDAO = schedulerDAO;
	}
	
	
}
