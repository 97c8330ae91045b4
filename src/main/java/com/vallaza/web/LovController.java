/*
 * Backs a list-of-values popup with a LovCommand, and lets the user filter its rows.
 * formBackingObject first reuses any command left in the session under "filteredList". When a
 * lovId parameter is present, it builds a LovBean from the request parameters and has the command
 * load the list's details and rows. onSubmit keeps only the rows whose value in the chosen column
 * contains the filter text, ignoring case. It copies the matching cells into each column's filter
 * values and rebuilds the bean's row maps. It then stores the command back under "filteredList"
 * and returns the "LovRedirect" view, so the next form load picks up the filtered result.
 */
package com.vallaza.web;

import com.vallaza.command.LovCommand;
import com.vallaza.dao.LovDAO;
import com.vallaza.domain.impl.DomainImpl;
import com.vallaza.domain.impl.LovBean;
import com.vallaza.domain.impl.LovColumnBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class LovController extends SimpleFormController
{
	
	@SuppressWarnings("unchecked")
    protected Object formBackingObject(HttpServletRequest request) throws ServletException 
	{
        LovCommand lovCommandObj = new LovCommand();
        // Stays 0 when the request carries no lovId, and the method then only returns the session
        // or empty command.
        int lovId = 0;
        // get the filtered LOV command from the session            
        if(request.getSession() != null && request.getSession().getAttribute("filteredList") != null){
        	// Reusing the session object carries a filtered result across the redirect; a new
        	// lovId overwrites its fields on this same object.
        	lovCommandObj = (LovCommand) request.getSession().getAttribute("filteredList");
        	lovCommandObj.getLovBean().getDisplayColumns();
        }
        if (request.getParameter("lovId") != null) 
        {
       		// A session without VALLAZA_USERID gives user id 0; any stored value must be an
       		// Integer for the cast to work.
       		int userId = ((request.getSession().getAttribute("VALLAZA_USERID") == null) ? 0 : ((Integer) request.getSession().getAttribute("VALLAZA_USERID")).intValue());
			// loginUserId
			LovBean lovBeanObj = new LovBean();
			lovBeanObj.setLoginUserId(userId);
			
			String paramValue=null;
			String paramMapValue=null;
			List<String> dataTypeAndValue=new ArrayList<String>();
            // A non-numeric lovId throws NumberFormatException out of the method.
            lovId=(Integer.parseInt(request.getParameter("lovId")));
            
            if (request.getParameter("params") != null) {
				    
					paramValue=	request.getParameter("params");
				}
			logger.debug("Params Map: " + request.getParameter("paramsMap"));
            if (request.getParameter("paramsMap") != null) 
            {
            	paramMapValue=	request.getParameter("paramsMap");
            }

			if (request.getParameter("displayFieldId") != null) 
			{
				lovCommandObj.setDisplayFieldId(request.getParameter("displayFieldId"));
			}
			
			if (request.getParameter("returnFieldId") != null) 
			{
				lovCommandObj.setReturnFieldId(request.getParameter("returnFieldId"));
			}
			
			if (request.getParameter("formName") != null) 
			{
				lovCommandObj.setFormName(request.getParameter("formName"));
			}
			 
			if (request.getParameter("parentSubmitType") != null) 
			{
				lovCommandObj.setParentSubmitType(request.getParameter("parentSubmitType"));
			}
			
			int sourceRepId=0;
			try
			{
			// Integer.parseInt throws on a missing (null) or non-numeric repId, and the empty
			// catch leaves sourceRepId at 0.
			sourceRepId=Integer.parseInt(request.getParameter("repId"));
			}
			catch (Exception e) {
				
			}
			
			
			lovBeanObj.setLovId(lovId);

           if(paramValue!=null){
				// Splits params on commas, keeping each token as is; "A,B" gives ["A","B"], and
				// StringTokenizer drops empty tokens between adjacent commas.
				StringTokenizer token=new StringTokenizer(paramValue,",");
				while(token.hasMoreTokens()){
				dataTypeAndValue.add(token.nextToken(","));
				}
           }
           // paramsMap has the form key:value,key:value
           if(paramMapValue!=null)
           {
        	   // Each key:value pair becomes an Integer value if it parses, else a String;
        	   // "id:5,name:x" gives {id=5, name="x"}. A repeated key keeps its last value, and a
        	   // token with no colon throws NoSuchElementException.
        	   Map<String,Object> map = new HashMap<String, Object>();
        	   
        	   StringTokenizer tokenizer = new StringTokenizer(paramMapValue, ",");
        	   while(tokenizer.hasMoreTokens())
        	   {
        		   String token = tokenizer.nextToken();
        	 	   StringTokenizer subTkz = new StringTokenizer(token, ":"); 
        	 	   String key = subTkz.nextToken();
        	 	   String tempValue = subTkz.nextToken();
        	 	   Object value = null;
        	 	   try
        	 	   {
        	 		   value = Integer.parseInt(tempValue);
        	 	   }
        	 	   catch (Exception e) 
        	 	   {
        	 		   value = tempValue;
        	 	   }
        	 	   map.put(key, value);
        	   }
        	   logger.debug("Param Map: " + DomainImpl.getMapString(map));
           	   // When paramsMap is present, the comma list from params is never set on the bean.
           	   lovBeanObj.setLovParamsMap(map);
           }
           else
           {
               lovBeanObj.setLovParams(dataTypeAndValue);
           }

				// The branch below reads getProductFamilyVersionId only after fetchLovDetails has
				// run on the bean.
				lovCommandObj.fetchLovDetails(lovBeanObj);
				try
				{
					// A product family version id of 0 passes 0, ignoring repId; any other value
					// passes sourceRepId.
					if (lovBeanObj.getProductFamilyVersionId() == 0)
						lovCommandObj.fetchLov(lovBeanObj,0);
					else
						
					  lovCommandObj.fetchLov(lovBeanObj,sourceRepId);
				} 
				catch (Exception e) 
				{
					// A failed fetch records only an error key, and the bean is still attached to
					// the command below.
					lovCommandObj.setErrors("lov.fetch.error");
				}
				lovCommandObj.setLovBean(lovBeanObj);
				
				// The program type is compared ignoring case, and the extra request attributes are
				// set only for this one lovId.
				if(request.getParameter("programType")!= null && request.getParameter("programType").equalsIgnoreCase("Smart Partitioning") && lovId == 1000000148)
				{
					request.setAttribute("setStandaloneJobDefaultParameters", true);
					request.setAttribute("definitionId",request.getParameter("definitionId"));
				}
        }
        return lovCommandObj;
    }

	/**
	 * A null filter expression skips all filtering, but the command is still stored in the session
	 * and the redirect returned.
	 */
	public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors) 
	{
		LovCommand lovCommand = (LovCommand)command;
		
		System.out.println("in onsubmit methos of lov controller");
		String find = lovCommand.getFilterExpression();
		String selectedColumnTitle = lovCommand.getSelectedColumnTitle();
		List<LovColumnBean> displayColumns = lovCommand.getLovBean().getDisplayColumns();
		List<LovColumnBean> returnColumns = lovCommand.getLovBean().getReturnColumns();
		
		List<Integer> indexOfSelectedValues = new ArrayList<Integer>(); // used to track index of all rows that has found value as substring or equal to 'find'
		
		if (find != null)
		{
			// Both sides are upper-cased, so the match ignores case; an empty filter matches every
			// row.
			find = find.toUpperCase();
			for (LovColumnBean lcb : displayColumns)
			{
				// Only columns whose title equals selectedColumnTitle are searched. With values
				// ["Alpha","Beta","alphabet"] and filter "alp", the indexes become [0,2]; if no
				// title matches, every column ends up with no rows.
				if (lcb.getColumnTitle().equals(selectedColumnTitle))
				{
					List<Object> values = lcb.getValues(); // get values of the selected column
					for (int i = 0;i < values.size();i++)
					{
						String value = values.get(i).toString().toUpperCase(); 
						if (value.contains(find))
						{
							indexOfSelectedValues.add(i);
						}
					}
				}
			}
			// Each column gets a fresh filter list holding its cells at the matched indexes in row
			// order, which keeps display and return columns aligned.
			for (LovColumnBean lcb : displayColumns)
			{
				// set all the values of each Display Column that contains 'find' value or is a substring of 'find' value 
				lcb.setFilterValues(new ArrayList<Object>());
				for (int i = 0;i < lcb.getValues().size();i++)
				{
					if (indexOfSelectedValues.contains(i))
					{
						lcb.getFilterValues().add(lcb.getValues().get(i));
					}
				}
			}
			for (LovColumnBean lcb : returnColumns)
			{
				// set all values of each Return Column for 'find' values that contains 'find' value or is a substring of 'find' value
				lcb.setFilterValues(new ArrayList<Object>());
				for (int i = 0;i < lcb.getValues().size();i++)
				{
					if (indexOfSelectedValues.contains(i))
					{
						lcb.getFilterValues().add(lcb.getValues().get(i));
					}
				}
			}
			
			// Row maps are rebuilt from the same index list, so rows, display filters and return
			// filters all describe the same rows.
			setLovRows(lovCommand.getLovBean(), indexOfSelectedValues);
		}

		// The session copy is what formBackingObject picks up after the "LovRedirect" view.
		request.getSession(true).setAttribute("filteredList", lovCommand);	
		
		return new ModelAndView("LovRedirect");
	}

	
	LovDAO lovDAO;

	public LovDAO getLovDAO() {
		return lovDAO;
	}

	public void setLovDAO(LovDAO lovDAO) {
		this.lovDAO = lovDAO;
	}
	
	/**
	 * Builds one map per selected index, in index order, keyed by column name. Return columns are
	 * written after display columns, so a shared column name keeps the return column's value.
	 */
	private void setLovRows(LovBean bean,List<Integer> indexesOfSelectedRows)
	{
		List<HashMap<String,Object>> rows = new ArrayList<HashMap<String,Object>>();
		
		for (Integer rowIndex : indexesOfSelectedRows)
		{
			HashMap<String,Object> rowMap = new HashMap<String,Object>();
			
			for (LovColumnBean colBean : bean.getDisplayColumns())
			{
				String key = colBean.getColumnName();
				 Object value = colBean.getValues().get(rowIndex.intValue());
				rowMap.put(key, value);
			}
			
			for (LovColumnBean colBean : bean.getReturnColumns())
			{
				String key = colBean.getColumnName();
				Object value = colBean.getValues().get(rowIndex.intValue());
				rowMap.put(key, value);
			}
			
			rows.add(rowMap);
		}
		
		bean.setRows(rows);
	}
}
