/*
 * Turns the search form into a pair of SQL strings and hands them to the job list view through the
 * session. formBackingObject supplies an empty SearchJobsBean and stores the help text. onSubmit
 * chooses a query builder by searchType and stores its map under "sqlMap" along with the submit
 * type, then returns redirectJspForViewJobs.
 */
package com.vallaza.web;

import com.vallaza.command.CurrentJobsListCommand;
import com.vallaza.constants.InformiaConstants;
import com.vallaza.domain.impl.SearchJobsBean;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller class for the Search Jobs page
 */
public class SearchJobsController extends SimpleFormController implements InformiaConstants {

    public Object formBackingObject(HttpServletRequest request) throws Exception {
        CurrentJobsListCommand currentJobsListCommandObj = new CurrentJobsListCommand();
        SearchJobsBean searchJobBean = new SearchJobsBean();
        currentJobsListCommandObj.setSearchjobBean(searchJobBean);
        // The help text for "Search Jobs" is stored in the session under HelpPage only when a
        // session already exists.
        String helpPage = currentJobsListCommandObj.getHelpRecord("Search Jobs");
        if (request.getSession(false) != null) {
            request.getSession(false).setAttribute("HelpPage", helpPage);
        }
        return currentJobsListCommandObj;
    }

    public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
            Object command, BindException errors) throws Exception {
        String searchSql = null;
        String countSql = null;
        Map sqlMap = null;
        CurrentJobsListCommand commandObj = (CurrentJobsListCommand) command;
        String submitType = commandObj.getSubmitType();
        SearchJobsBean searchCommand = commandObj.getSearchjobBean();
        String searchType = searchCommand.getSearchType();
        // VALLAZA_USERID must be in the session with a numeric string form; every builder except
        // the button search takes this user id.
        int userId = Integer.parseInt(request.getSession().getAttribute("VALLAZA_USERID").toString());

        // The submit type is stored before the query is built; a reset later overwrites it with
        // "searchJobs".
        request.getSession(true).setAttribute("submitType", submitType);
        // The searchType values all differ, so at most one builder runs; an unknown type leaves
        // sqlMap null, and null is what gets stored.
        if ("buttonSeacrh".equalsIgnoreCase(searchType)) {
            sqlMap = commandObj.buildQueryForButtonSearch(searchCommand);
        }
        if ("previousPEs".equalsIgnoreCase(searchType)) {
            sqlMap = commandObj.buildQueryForPreviousPandEJobs(searchCommand, userId);
        }

        if ("allYesterdays".equalsIgnoreCase(searchType)) {
            sqlMap = commandObj.buildQueryForAllYestrDayJobs(searchCommand, userId);
        }

        if ("allErrored".equalsIgnoreCase(searchType)) {
            sqlMap = commandObj.buildQueryForAllErrored(searchCommand, userId);
        }

        if ("allPAused".equalsIgnoreCase(searchType)) {
            sqlMap = commandObj.buildQueryForAllPaused(searchCommand, userId);
        }

        // The map holds the main query under "sqlMain" and the count query under "sqlCount"; both
        // are printed for tracing.
        if (sqlMap != null && sqlMap.size() != 0) {
            System.out.println("searchSql is:" + sqlMap.get("sqlMain"));
            System.out.println("countSql is:" + sqlMap.get("sqlCount"));
        }
        if ("reset".equalsIgnoreCase(searchType)) {
            request.getSession(true).setAttribute("submitType", "searchJobs");
        }
        // Stored on every path, so a previous search's map is replaced, even by null.
        request.getSession(true).setAttribute("sqlMap", sqlMap);
        return new ModelAndView("redirectJspForViewJobs");
    }

}
