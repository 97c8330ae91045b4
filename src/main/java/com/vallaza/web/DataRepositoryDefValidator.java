/*
 * Validates a data repository definition by refusing a duplicate repository name when a new
 * repository is being created. The name check is delegated to the command's isRepositoryNameFree,
 * and a failure is attached to the dataRepositoryDefBean.repositoryName field.
 */
package com.vallaza.web;

import com.vallaza.command.DataRepositoryCommand;
import com.vallaza.domain.impl.DataRepositoryDefBean;
import com.vallaza.jdbc.AMJdbcTemplate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class DataRepositoryDefValidator implements Validator {

	private final Log logger = LogFactory.getLog(getClass());
	
	public AMJdbcTemplate jdbcTemplate;

	@SuppressWarnings("unchecked")
	public boolean supports(Class clazz) {
		
		// isAssignableFrom accepts DataRepositoryCommand and any of its subclasses.
		return DataRepositoryCommand.class.isAssignableFrom(clazz);
	}

@SuppressWarnings("deprecation")
public void validate(Object obj, Errors errors) {
		
		DataRepositoryCommand dataRepositoryCommand = (DataRepositoryCommand) obj;
		
		DataRepositoryDefBean dataRepositoryDefBeanObj = new DataRepositoryDefBean();
		
		dataRepositoryDefBeanObj = dataRepositoryCommand.getDataRepositoryDefBean();
		String editType = dataRepositoryDefBeanObj.getEditType(); 
		String viewType = dataRepositoryDefBeanObj.getViewType();
		// The name check runs on every validation, but its result is used only in the
		// new-repository case below.
		boolean status = dataRepositoryCommand.isRepositoryNameFree(dataRepositoryDefBeanObj.getRepositoryName());
		// A new repository (neither viewed nor edited) must not reuse an existing name
		if("false".equalsIgnoreCase(viewType) && "false".equalsIgnoreCase(editType) && status == false)
		{
			// A null view or edit type fails the "false" comparison, so no error is raised; by
			// contrast, viewType "FALSE", editType "false" and a taken name do raise it.
			errors.rejectValue("dataRepositoryDefBean.repositoryName", "error.repository.defination.name_alert", null, "Repository Name already exist.");
		}
		
	}

}
