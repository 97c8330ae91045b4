/*
 * Lists data repositories in three tabbed lists, filters one list on request, and opens a chosen
 * repository. The form-backing step fills a new command with the lists fetched under type codes 1,
 * 2 and 3 and puts the help text in the session. On submit, a filter request builds search
 * criteria from the active tab's fields and shows that tab's view again with the filtered list.
 * Any other submit loads the chosen repository, stores the command in the session under
 * "dataRepositoryCommand" and goes to the success view.
 */
package com.vallaza.web;

import com.vallaza.command.DataRepositoryCommand;
import com.vallaza.command.bean.RepositorySearchBean;
import com.vallaza.domain.impl.DataRepositoryDefBean;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class DataRepositoryListController extends SimpleFormController
{
	/**
	 * Spring calls this to get the command that the form shows and that request parameters are
	 * bound into, so each list and the default tab are set here before binding.
	 */
	protected Object formBackingObject (HttpServletRequest request) throws Exception
    {        	
        DataRepositoryDefBean dataRepositoryDefBean = new DataRepositoryDefBean();
        DataRepositoryCommand dataRepositoryCommand = new DataRepositoryCommand();
        // Codes 1, 2 and 3 match the values of the tabPosition parameter that onSubmit parses into
        // the search bean's repository type id, so each tab's filtered list replaces the list
        // loaded here with the same code.
        dataRepositoryCommand.setDataRepositoryDefSourceList(dataRepositoryCommand.getSourceOrTargetRepositoryList(1));
        dataRepositoryCommand.setDataRepositoryDefTargetList(dataRepositoryCommand.getSourceOrTargetRepositoryList(2));
        dataRepositoryCommand.setDataRepositoryDefCombinedRepoList(dataRepositoryCommand.getSourceOrTargetRepositoryList(3));
        dataRepositoryCommand.setDataRepositoryDefBean(dataRepositoryDefBean);
        // Tab "1" is the default until a submit sets the tab from the request.
        dataRepositoryCommand.setTabPosition("1");
        // The role list is copied only when the session holds one, and that attribute must be an
        // ArrayList or the cast throws ClassCastException.
        if (request.getSession ().getAttribute ("UserRoleBean") != null) {
        	dataRepositoryCommand.setUserRoleBean((ArrayList)request.getSession ().getAttribute ("UserRoleBean"));
        }
       	String helpPage = dataRepositoryCommand.getHelpRecord("View Repositories");
        
       	// getSession(false) gives null when no session exists, so the help text is stored only
       	// into an existing session.
       	if (request.getSession (false) != null) 
        {
       		request.getSession(false).setAttribute("HelpPage",helpPage);
        }
        return dataRepositoryCommand;
    }
	
    /**
     * Takes one of two paths: a filter that redisplays the form, or opening one repository that
     * goes to the success view.
     */
    public ModelAndView onSubmit(HttpServletRequest request,HttpServletResponse response, Object command,BindException errors) throws Exception
    {
    	DataRepositoryCommand dataRepositoryCommand  = (DataRepositoryCommand) command;
    	DataRepositoryDefBean dataRepositoryDefBeanObj = dataRepositoryCommand.getDataRepositoryDefBean();  
    	List<DataRepositoryDefBean> filteredRepoSourceList = null;
        List<DataRepositoryDefBean> filteredRepoTargetList = null;
        // The tab and request type come from raw request parameters, not from the bound command.
        String tab = request.getParameter("tabPosition");
        String reqType = request.getParameter("reqType");
        // Only reqType "filterRepository", in any letter case, filters; any other value, or no
        // value, opens the repository.
        if(null!=reqType && reqType.equalsIgnoreCase("filterRepository"))
        {
        	// A new search bean per request; a criterion is set only when its field has non-blank
        	// text, so blank inputs add no condition.
        	RepositorySearchBean repositorySearchBean = new RepositorySearchBean();
        	// Tab "1" reads the plain fields, tab "2" the target fields, and any other tab the
        	// combined fields; for example tab "3" searches with type id 3 and shows
        	// "viewDataRepositoryCombined".
        	if (tab.equals("1")) {
           		if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getRepositoryName()))
                	repositorySearchBean.setRepositoryName(dataRepositoryCommand.getDataRepositoryDefBean().getRepositoryName());
           		if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getDescription()))
                	repositorySearchBean.setDescription(dataRepositoryCommand.getDataRepositoryDefBean().getDescription());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getPfvName()))
                	repositorySearchBean.setPfvName(dataRepositoryCommand.getDataRepositoryDefBean().getPfvName());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getPlatformName()))
                	repositorySearchBean.setPlatformName(dataRepositoryCommand.getDataRepositoryDefBean().getPlatformName());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getProductName()))
                	repositorySearchBean.setProductName(dataRepositoryCommand.getDataRepositoryDefBean().getProductName());
                
            	// The tab text becomes the repository type id; a non-numeric tab throws
            	// NumberFormatException here.
            	repositorySearchBean.setRepTypeId(Integer.parseInt(tab));
                filteredRepoSourceList = dataRepositoryCommand.getFilteredRepositoryList(repositorySearchBean);
                dataRepositoryCommand.setDataRepositoryDefSourceList(filteredRepoSourceList);
                // showForm with a view name redisplays the form with only this tab's list
                // replaced.
                return showForm(request, errors, "viewDataRepository");
            } else if(tab.equals("2")) {
            	if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getTargetRepositoryName()))
            		repositorySearchBean.setRepositoryName(dataRepositoryCommand.getDataRepositoryDefBean().getTargetRepositoryName());
            	
            	if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getTargetDescription()))
                	repositorySearchBean.setDescription(dataRepositoryCommand.getDataRepositoryDefBean().getTargetDescription());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getTargetPfvName()))
                	repositorySearchBean.setPfvName(dataRepositoryCommand.getDataRepositoryDefBean().getTargetPfvName());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getTargetPlatformName()))
                	repositorySearchBean.setPlatformName(dataRepositoryCommand.getDataRepositoryDefBean().getTargetPlatformName());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getTargetProductName()))
                	repositorySearchBean.setProductName(dataRepositoryCommand.getDataRepositoryDefBean().getTargetProductName());
                
            	repositorySearchBean.setRepTypeId(Integer.parseInt(tab));
                filteredRepoTargetList = dataRepositoryCommand.getFilteredRepositoryList(repositorySearchBean);
                dataRepositoryCommand.setDataRepositoryDefTargetList(filteredRepoTargetList);
                return showForm(request, errors, "viewDataRepositoryTarget");
            } else {
            	if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedRepositoryName()))
        			repositorySearchBean.setRepositoryName(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedRepositoryName());
            	
            	if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedDescription()))
                	repositorySearchBean.setDescription(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedDescription());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedPfvName()))
                	repositorySearchBean.setPfvName(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedPfvName());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedPlatformName()))
                	repositorySearchBean.setPlatformName(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedPlatformName());
                if(hasText(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedProductName()))
                	repositorySearchBean.setProductName(dataRepositoryCommand.getDataRepositoryDefBean().getCombinedProductName());
                
                repositorySearchBean.setRepTypeId(Integer.parseInt(tab));
                filteredRepoTargetList = dataRepositoryCommand.getFilteredRepositoryList(repositorySearchBean);
                dataRepositoryCommand.setDataRepositoryDefCombinedRepoList(filteredRepoTargetList);
                return showForm(request, errors, "viewDataRepositoryCombined");
            } 
        }
        else
        {
        	// The flags are read before the variable is replaced by the bean from
        	// getRepositoryDetails, then copied onto that bean so the next page keeps the edit,
        	// view or copy mode chosen on the form.
        	String editType = dataRepositoryDefBeanObj.getEditType();
        	String viewType = dataRepositoryDefBeanObj.getViewType();
        	String copyType = dataRepositoryDefBeanObj.getCopyType();
            	
        	int repId = dataRepositoryDefBeanObj.getRepositoryId();
        	dataRepositoryDefBeanObj = dataRepositoryCommand.getRepositoryDetails(repId);
            	
        	dataRepositoryDefBeanObj.setEditType(editType);
        	dataRepositoryDefBeanObj.setViewType(viewType);
        	dataRepositoryDefBeanObj.setCopyType(copyType);
            	
        	dataRepositoryCommand.setDataRepositoryDefBean(dataRepositoryDefBeanObj);
        	// The tab is kept in the command so the next page can return to the same tab.
        	dataRepositoryCommand.setTabPosition(tab);
            	
        	request.getSession(false).setAttribute("dataRepositoryCommand", dataRepositoryCommand);
            	
        	// The success view name comes from the controller's configuration.
        	return new ModelAndView(getSuccessView());
        }
    }
    
    // Returns true when the string has non-blank content.
    private boolean hasText(String s){
		// For example, null, "" and "  " all return false, while " a " returns true because
		// trimming leaves "a".
		if(s != null && s.trim().length() != 0)
			return true;
		else
			return false;
	}
}
