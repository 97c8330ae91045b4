/*
 * Spring form controller that builds the form for creating or editing a data repository definition
 * and then handles its submissions. formBackingObject assembles a DataRepositoryCommand. It uses a
 * command or definition bean left in the session by an earlier request when one is present,
 * removing it so it applies only once, and otherwise builds the platform and product-family lists
 * from the repTypeId and productId parameters. onSubmit first handles cancel, which redirects,
 * then platform and storage selection, which put the bean back in the session and re-render the
 * form. Otherwise it normalises the attribute values, validates them, and inserts or updates the
 * definition. The session attributes dataRepositoryDefBeanObj and fromDataPartition carry state
 * from one request to the next.
 */
package com.vallaza.web;

import com.vallaza.command.DataRepositoryCommand;
import com.vallaza.dao.impl.DataRepositoryDAOImpl;
import com.vallaza.domain.impl.DataRepositoryDefBean;
import com.vallaza.domain.impl.PlatformBean;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;
import com.informatica.services.DataVisualizationService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class DataRepositoryDefinitionController extends SimpleFormController {
	
	/**
	 * Logs under the DataRepositoryDAOImpl category; other messages in this class go through the
	 * logger field inherited from the Spring base class.
	 */
	private static final Log log = LogFactory.getLog(DataRepositoryDAOImpl.class);
	
	int homePlatformId;

	/**
	 * Accepts a view name only if it is non-empty, does not start with a slash or backslash, and
	 * has no control characters, so that "redirect:/" plus the name stays a path inside this
	 * application; for example "dataRepList.htm" passes, while "/x" and null fail.
	 */
	private static boolean isLocalView(String view) {
		if(view == null || view.isEmpty()) {
			return false;
		}
		char first = view.charAt(0);
		if(first == '/' || first == '\\') {
			return false;
		}
		for(int i = 0; i < view.length(); i++) {
			if(Character.isISOControl(view.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method returns the form object and reads the "fromDataPartition" parameter.
	 */
	
	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {

		DataRepositoryCommand dataRepositoryCommand = new DataRepositoryCommand();
		
		
		
		// Defaults to false; Boolean.parseBoolean yields true only for "true" in any letter case,
		// so any other parameter value also gives false.
		boolean fromDataPartition =false;
		
		if(request.getParameter("fromDataPartition")!=null) {
			
			fromDataPartition = Boolean.parseBoolean(request.getParameter("fromDataPartition"));
			
			logger.info("value of fromdatapartition:"+fromDataPartition);
				
		}

		DataRepositoryDefBean dataRepositoryDefBeanObj = new DataRepositoryDefBean();
		
			// A command left in the session reloads the stored attribute values of an existing
			// repository, and the attribute is removed afterwards so a later form load starts
			// fresh.
			if(request.getSession(false) != null && request.getSession(false).getAttribute("dataRepositoryCommand") != null) {
				dataRepositoryCommand = (DataRepositoryCommand) request.getSession(false).getAttribute("dataRepositoryCommand");
				dataRepositoryDefBeanObj = dataRepositoryCommand.getDataRepositoryDefBean();
				ArrayList<RepositoryAttributeBean> repAttrList = (ArrayList<RepositoryAttributeBean>) dataRepositoryCommand.getDataRepositoryDetails(dataRepositoryDefBeanObj.getPlatformId(), dataRepositoryDefBeanObj.getRepTypeId(), dataRepositoryDefBeanObj.getProductId(), dataRepositoryDefBeanObj.getRepositoryId());
				
				for(RepositoryAttributeBean repositoryAttributeBeanObj:repAttrList) {
					// The STORAGE_TYPE attribute's value names the chosen storage, and its storage
					// attributes are loaded for that value and this repository.
					if(repositoryAttributeBeanObj.getAttributeName() != null && "STORAGE_TYPE".equalsIgnoreCase(repositoryAttributeBeanObj.getAttributeName())) {
						ArrayList<RepositoryAttributeBean> storageRepositoryList = (ArrayList<RepositoryAttributeBean>) dataRepositoryCommand.getStorageAttrDetails(repositoryAttributeBeanObj.getAttributeValue(), repositoryAttributeBeanObj.getRepMapId(), dataRepositoryDefBeanObj.getRepositoryId());
						dataRepositoryDefBeanObj.setStorageRepositoryList(storageRepositoryList);
						dataRepositoryDefBeanObj.setStorageName(repositoryAttributeBeanObj.getAttributeValue());
					}
					// Password values are sent to the form encrypted; onSubmit decrypts them again
					// unless the user changed the password.
					if(repositoryAttributeBeanObj.getAttributeDisplayElement() != null && repositoryAttributeBeanObj.getAttributeDisplayElement().equalsIgnoreCase("PASSWORD")) {
						Encryptor encryptPassword = (Encryptor) AMBeanFactory.get("encryptor");
						repositoryAttributeBeanObj.setAttributeValue(encryptPassword.encrypt(repositoryAttributeBeanObj.getAttributeValue()));
					}
				}
				dataRepositoryDefBeanObj.setRepositoryBeanList(repAttrList);
				request.getSession(true).removeAttribute("dataRepositoryCommand");
			}
		
			// A bean stored by onSubmit (after a platform or storage selection, or a failed
			// validation) takes priority and replaces any bean built above, so the user's choices
			// survive the re-render.
			if(request.getSession(false) != null && request.getSession(false).getAttribute("dataRepositoryDefBeanObj") != null) {
				dataRepositoryDefBeanObj = (DataRepositoryDefBean) request.getSession(false).getAttribute("dataRepositoryDefBeanObj");
				request.getSession(true).removeAttribute("dataRepositoryDefBeanObj");
			} else {
				// Integer.parseInt throws NumberFormatException for a non-numeric repTypeId or
				// productId; absent parameters leave the bean's defaults.
				if(request.getParameter("repTypeId") != null) {
					dataRepositoryDefBeanObj.setRepTypeId(Integer.parseInt(request.getParameter("repTypeId")));
				}
				if(request.getParameter("productId") != null) {
					dataRepositoryDefBeanObj.setProductId(Integer.parseInt(request.getParameter("productId")));
				}
				dataRepositoryDefBeanObj.setPfvList(dataRepositoryCommand.getProductFamilyDetails(dataRepositoryDefBeanObj.getProductId(), dataRepositoryDefBeanObj.getRepTypeId()));
			
				@SuppressWarnings("unchecked")
				List<PlatformBean> platformList = (ArrayList<PlatformBean>) dataRepositoryCommand.getPlatFormDetails(dataRepositoryDefBeanObj.getProductId(), dataRepositoryDefBeanObj.getRepTypeId());
				
				// Only repTypeId 1 gets the filtered list; platforms with a null name are dropped
				// here too, while every other type receives the list unfiltered.
				if(  dataRepositoryDefBeanObj.getRepTypeId() != 0 && dataRepositoryDefBeanObj.getRepTypeId() == 1) {

					// file platforms are not offered for sources
					ArrayList<PlatformBean> platformListForSrc = new ArrayList<PlatformBean>();
					for(PlatformBean platformBeanObj:platformList) {
						String platformName = platformBeanObj.getPlatformName() != null ? platformBeanObj.getPlatformName().trim() : null;
						if(platformName != null && !"XML_FILE".equalsIgnoreCase(platformName) && ! "DELIMITER_FILE".equalsIgnoreCase(platformName)) {
							platformListForSrc.add(platformBeanObj);
						}
					}
					dataRepositoryDefBeanObj.setPlatformList(platformListForSrc);
				} else {
					dataRepositoryDefBeanObj.setPlatformList(platformList);
				}
			}
			
			// These two flags are refreshed on every form load, whichever branch supplied the
			// bean.
			dataRepositoryDefBeanObj.setSupportSourceStructureFlag(dataRepositoryCommand.getUseSupportSourceStructureFlag(dataRepositoryDefBeanObj.getRepositoryId()));

			log.info("isSupportSourceStructureFlag :"+dataRepositoryDefBeanObj.isSupportSourceStructureFlag());
			
			dataRepositoryDefBeanObj.setUseStagingFlag(dataRepositoryCommand.getUseStagingFlag(dataRepositoryDefBeanObj.getRepositoryId()));
			
			dataRepositoryCommand.setDataRepositoryDefBean(dataRepositoryDefBeanObj);
			
			String editType = dataRepositoryCommand.getDataRepositoryDefBean().getEditType();

			String helpPage = "";
			// Help is chosen from the raw request parameters, not the bean, so a load without
			// repTypeId and productId (such as a redirect after a selection) falls to "View
			// Repositories"; for example repTypeId=2 with productId=4 gives "Add Subset Data
			// Destination".
			if(editType != null && editType.equalsIgnoreCase("true")) {
				helpPage = dataRepositoryCommand.getHelpRecord("Edit Repository");
			} else {
				String repType = request.getParameter("repTypeId");
				String productId = request.getParameter("productId");
								
				if(repType != null && Integer.parseInt(repType) == 1 && productId != null && Integer.parseInt(productId) == 3) {
					helpPage = dataRepositoryCommand.getHelpRecord("Create Archive Data Source");
				} else if(repType != null && Integer.parseInt(repType) == 2 && productId != null && Integer.parseInt(productId) == 3) {
					helpPage = dataRepositoryCommand.getHelpRecord("Create Archive Data Destination");
				} else if(repType != null && Integer.parseInt(repType) == 1 && productId != null && Integer.parseInt(productId) == 4) {
					helpPage = dataRepositoryCommand.getHelpRecord("Add Subset Data Source");
				} else if(repType != null && Integer.parseInt(repType) == 2 && productId != null && Integer.parseInt(productId) == 4) {
					helpPage = dataRepositoryCommand.getHelpRecord("Add Subset Data Destination");
				} else if(repType != null && Integer.parseInt(repType) == 3 && productId != null && Integer.parseInt(productId) == 4) {				
						helpPage = dataRepositoryCommand.getHelpRecord("Add Subset Data Combined");								
				} else { 
					helpPage = dataRepositoryCommand.getHelpRecord("View Repositories");
				}				
			}		
			if(request.getSession(false) != null) {
				request.getSession(false).setAttribute("HelpPage",helpPage);
			}
	        // Stored so that onSubmit can read the flag back after the form posts.
	        request.getSession(false).setAttribute("fromDataPartition",fromDataPartition);

			return dataRepositoryCommand;
	}

	/**
	 * This method performs various operations like viewing the attribute details ,on click of submit button, Storage objects ,validating parameter values,
	 * inserting repository definition attributes and redirecting to another page depending on this flag "fromDataPartition".
	 */

    public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
    	
    	boolean fromDataPartition =false;
    	
		DataRepositoryCommand dataRepositoryCommand = new DataRepositoryCommand();
		DataRepositoryDefBean dataRepositoryDefBeanObj = new DataRepositoryDefBean();
		
		dataRepositoryCommand = (DataRepositoryCommand) command;
		
		dataRepositoryDefBeanObj = dataRepositoryCommand.getDataRepositoryDefBean();
		List<String> defErrorMessages = dataRepositoryDefBeanObj.getMessages();
		
		// A fresh message list per submit keeps errors from an earlier attempt from carrying into
		// this one.
		defErrorMessages = new ArrayList<String>();
		
		dataRepositoryDefBeanObj.setMessages(defErrorMessages);
		
		String submitType = dataRepositoryDefBeanObj.submitType;
		String editType = dataRepositoryDefBeanObj.getEditType();
		String storageType = dataRepositoryDefBeanObj.getStorageType();
		
		String cancelType = dataRepositoryDefBeanObj.getCancelType();
		
		// Cancel skips all validation and saving, returning to the command's list view when it is
		// a local path, or else to dataRepList.htm.
		if(cancelType != null && "true".equalsIgnoreCase(cancelType)) {
			if(isLocalView(dataRepositoryCommand.getListView())) { 
				return new ModelAndView("redirect:/"+dataRepositoryCommand.getListView());
			}
			return new ModelAndView("redirect:/dataRepList.htm");
		}
		
		int repTypeId = dataRepositoryDefBeanObj.getRepTypeId();
		// A repTypeId of 0 is looked up as 3 for the attribute definitions only; the bean keeps 0.
		if(repTypeId ==0){
			repTypeId = 3;
		}
		int productId = dataRepositoryDefBeanObj.getProductId();
		
		// A platform selection reloads the attribute definitions for the new platform and clears
		// the storage list, so storage attributes from an earlier choice are not saved with it.
		if(submitType != null && "true".equalsIgnoreCase(submitType)) {			
			ArrayList<RepositoryAttributeBean> attrList =  (ArrayList<RepositoryAttributeBean>) dataRepositoryCommand.getDataRepositoryDefAttr(dataRepositoryDefBeanObj.getPlatformId(), repTypeId,productId);
			dataRepositoryDefBeanObj.setRepositoryBeanList(attrList);
			dataRepositoryDefBeanObj.setStorageRepositoryList(null);
			request.getSession(false).setAttribute("dataRepositoryDefBeanObj", dataRepositoryDefBeanObj);
			
			if(request.getSession(false).getAttribute("fromDataPartition")!=null) {
				
				// The session value is parsed back to a boolean and stored again as a Boolean,
				// whatever type it had before.
				fromDataPartition = Boolean.parseBoolean(request.getSession(false).getAttribute("fromDataPartition").toString());
				
				logger.info("value of on submit:"+fromDataPartition);
				
				request.getSession(false).setAttribute("fromDataPartition", fromDataPartition);				
				
            }
			
			if(!fromDataPartition)
				return new ModelAndView("indexDataRep");
			
			return new ModelAndView("redirect:/dataRepDefGet.htm?fromDataPartition=true");

		} else if(storageType != null && "true".equalsIgnoreCase(storageType)) {
			int repMapId = dataRepositoryDefBeanObj.getRepMapId();
			String storageName = dataRepositoryDefBeanObj.getStorageName();
			
			ArrayList<RepositoryAttributeBean> attrList = (ArrayList<RepositoryAttributeBean>) dataRepositoryDefBeanObj.getRepositoryBeanList();
			for(RepositoryAttributeBean repositoryAttributeBeanObj:attrList) {
				ArrayList<RepositoryAttributeBean> storageRepositoryList = (ArrayList<RepositoryAttributeBean>) dataRepositoryCommand.getStorageAttr(storageName, repMapId);
				dataRepositoryDefBeanObj.setStorageRepositoryList(storageRepositoryList);
				dataRepositoryDefBeanObj.setRepositoryBeanList(attrList);
			}
			
			request.getSession(false).setAttribute("dataRepositoryDefBeanObj", dataRepositoryDefBeanObj);
			return new ModelAndView("indexDataRep");
		}
		
		// The session must already hold an Integer under this key; a missing value fails when it
		// is unboxed to int.
		int userId = (Integer)request.getSession(true).getAttribute("VALLAZA_USERID");
		dataRepositoryDefBeanObj.setUserId(userId);
		
		ArrayList<RepositoryAttributeBean> newRepositoryBeanList = (ArrayList<RepositoryAttributeBean>) dataRepositoryDefBeanObj.getRepositoryBeanList();
		ArrayList<RepositoryAttributeBean> existingAttrList = new ArrayList<RepositoryAttributeBean>();
		// Existing values are loaded only for a repository that has an id, meaning an edit; a new
		// definition keeps the empty list.
		if(dataRepositoryDefBeanObj.getRepositoryId() != 0) {
			existingAttrList = (ArrayList<RepositoryAttributeBean>) dataRepositoryCommand.getDataRepositoryDetails(dataRepositoryDefBeanObj.getPlatformId(), dataRepositoryDefBeanObj.getRepTypeId(), dataRepositoryDefBeanObj.getProductId(), dataRepositoryDefBeanObj.getRepositoryId());
		}
		
		for(RepositoryAttributeBean repositoryAttrBeanObj:newRepositoryBeanList) {
			// LIST attributes keep their bound value untouched, checkboxes are read from the
			// request, and passwords are decrypted unless changed.
			if(!"LIST".equalsIgnoreCase(repositoryAttrBeanObj.getAttributeDisplayElement())) {
				if(!"CHECKBOX".equalsIgnoreCase(repositoryAttrBeanObj.getAttributeDisplayElement())) {
					if(repositoryAttrBeanObj.getAttributeDisplayElement().equalsIgnoreCase("PASSWORD")) {
							//need check whether password has been changed or not 
							if(repositoryAttrBeanObj.isPasswordChanged()){
								
								// if changed, keep the entered value
								repositoryAttrBeanObj.setAttributeValue(repositoryAttrBeanObj.getAttributeValue());
							}else {
								// not changed value set Decrypted value 
								Encryptor decryptPassword = (Encryptor) AMBeanFactory.get("encryptor");
								// The form value is still the encrypted text set in
								// formBackingObject, so it is decrypted back to the plain password
								// before it is saved.
								String decryptInputPassword = decryptPassword.decrypt(repositoryAttrBeanObj.getAttributeValue());
								repositoryAttrBeanObj.setAttributeValue(decryptInputPassword);
							}
							
					}						
				} else {
					// A browser sends an unchecked box as no parameter at all, so only a value of
					// "on" stores "Y", and anything else, including absence, stores "N".
					String checkboxFlag = request.getParameter(repositoryAttrBeanObj.getAttributeName());
					if(checkboxFlag != null && "on".equalsIgnoreCase(checkboxFlag)) {
						repositoryAttrBeanObj.setAttributeValue("Y");
					} else {
						repositoryAttrBeanObj.setAttributeValue("N");
					}
				}
			}
		}

		ArrayList<RepositoryAttributeBean> storageList = (ArrayList<RepositoryAttributeBean>) dataRepositoryDefBeanObj.getStorageRepositoryList();
		

		if(storageList != null) {
			for(RepositoryAttributeBean repositoryAttrBeanObj:storageList) {
				if(!"CHECKBOX".equalsIgnoreCase(repositoryAttrBeanObj.getAttributeDisplayElement())) {
						// Storage attributes are read straight from request parameters named after
						// the attribute; a missing parameter becomes an empty string rather than
						// null.
						if(request.getParameter(repositoryAttrBeanObj.getAttributeName()) != null) {
							repositoryAttrBeanObj.setAttributeValue(request.getParameter(repositoryAttrBeanObj.getAttributeName()));
						} else {
							repositoryAttrBeanObj.setAttributeValue("");
						}
				} else {
					String checkboxFlag = request.getParameter(repositoryAttrBeanObj.getAttributeName());
					if(checkboxFlag != null && "on".equalsIgnoreCase(checkboxFlag)) {
						repositoryAttrBeanObj.setAttributeValue("Y");
					} else {
						repositoryAttrBeanObj.setAttributeValue("N");
					}
				}
			}
		}
		
		boolean validateFlag = true;
		
		dataRepositoryDefBeanObj.setValidateFlag(validateFlag);
		// Checks run in order and stop at the first failure; the storage check runs only when the
		// storage list has entries.
		validateFlag = dataRepositoryCommand.validateRepParams(dataRepositoryDefBeanObj);
		
		if(validateFlag) {
			validateFlag = dataRepositoryCommand.validateDuplicateRepName(dataRepositoryDefBeanObj, editType);
		}
		if(validateFlag && storageList != null && storageList.size() >0 ){
				validateFlag = dataRepositoryCommand.validateStorageAttrValuesForNull(dataRepositoryDefBeanObj, storageList);
		}
		
		DataVisualizationService dvService = new DataVisualizationService();
		// && binds tighter than ||, so this reads as validateFlag and (editType is "false" or
		// null). A valid form with editType "true" takes the update branch. Any other editType, or
		// a failed check, falls through to re-render the form.
		if((validateFlag) && (editType != null && "false".equalsIgnoreCase(editType) || editType == null)) {
			dataRepositoryCommand.insertDataRepositoryDefAttr(dataRepositoryDefBeanObj);
			dataRepositoryCommand.insertDataRepositoryDefAttrValues(dataRepositoryDefBeanObj);

			if(dvService.isVisualizationEnabledForPlatform(dataRepositoryDefBeanObj)) {
				// The second argument is false on insert and true on update, telling the
				// visualization service whether the data source already exists.
				dvService.publishDataSource(dataRepositoryDefBeanObj, false);			
			}

			if(isLocalView(dataRepositoryCommand.getListView())) 
			{ 
				return new ModelAndView("redirect:/"+dataRepositoryCommand.getListView());
			}

			return new ModelAndView(getSuccessView());
		} else if(validateFlag && (editType != null && "true".equalsIgnoreCase(editType))) {
			dataRepositoryCommand.updateDataRepositoryDefAttr(dataRepositoryDefBeanObj);
			dataRepositoryCommand.updateDataRepositoryDefAttrValues(dataRepositoryDefBeanObj);
			
			if(dvService.isVisualizationEnabledForPlatform(dataRepositoryDefBeanObj)) {
				dvService.publishDataSource(dataRepositoryDefBeanObj, true);			
			}

			if(isLocalView(dataRepositoryCommand.getListView())) { return new ModelAndView("redirect:/"+dataRepositoryCommand.getListView());}

			return new ModelAndView(getSuccessView());
		}
		
		
		// On failure the bean, holding its messages, goes back into the session so that
		// formBackingObject redisplays the user's input.
		request.getSession(false).setAttribute("dataRepositoryDefBeanObj", dataRepositoryDefBeanObj);
		return new ModelAndView("indexDataRep");
	}	
}
