/*
 * Builds and keeps in the session a SchedulerCommand that holds the list of jobs to schedule, and
 * turns that list into a schedule on submit. formBackingObject adds jobs to the list from session
 * attributes left by other pages: a closed popup's selection, a single job bean or a job list. It
 * stores the command under "programsSelected", and onSubmit reads it back from there, so both
 * methods share that session attribute. A submission either saves the list, deletes one job and
 * renumbers the run order, or creates the schedule and then polls until the scheduler reports the
 * job as scheduled.
 */
package com.vallaza.web;

import com.vallaza.command.SchedulerCommand;
import com.vallaza.dao.JobDAO;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.types.SchedulerNotificationType;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * Controller class for the schedule form
 */
public class SchedulerController extends SimpleFormController {

    /** Holds the schedulerDAO object for accesing DAO methods. */
    private SchedulerDAO schedulerDAO = null;

    /** Holds the jobDAO object for accesing DAO methods. */
    private JobDAO jobDAO = null;

    /**
     * Create the formBacking Object for the SchedulerController.
     * 
     * @param request
     *            HttpServletRequest raw message
     * @return Object of the command class
     * @throws ServletException
     *             if there were any issues populating the command object
     */
    protected Object formBackingObject(HttpServletRequest request) throws ServletException {
        // Creates the session if needed; later calls use getSession(false) and rely on it
        // existing.
        HttpSession session = request.getSession(true);
        SchedulerCommand schedulerCommandObj = null;
        String popUpClose = "";
        List<ScheduleJobBean> scheduleJobBeanList = new ArrayList<ScheduleJobBean>();
        // The session must already hold VALLAZA_USERID as an Integer, because the cast and
        // unboxing run before any branch.
        int vallazaUserId = ((Integer) session.getAttribute("VALLAZA_USERID")).intValue();
        // POPUPCLOSE is read once and removed, so a popup's selection is added to the job list
        // only on the first render after the popup closes.
        if (session.getAttribute("POPUPCLOSE") != null) {
            popUpClose = (String) session.getAttribute("POPUPCLOSE");
            session.removeAttribute("POPUPCLOSE");
        }
        if ("Y".equals(popUpClose)) {
            ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();
            // When the popup closed with "Y", the selected process is read from the hidden-box
            // session attributes; DefIdhiddenBox must be a numeric string for parseInt.
            int processId = Integer.parseInt((String) request.getSession(false).getAttribute("DefIdhiddenBox"));
            String processName = request.getSession(false).getAttribute("DefNamehiddenBox").toString();
            String processDesc = request.getSession(false).getAttribute("DefDeschiddenBox").toString();
            String product = (String) request.getSession(false).getAttribute("ProducthiddenBox");
            String type = (String) request.getSession(false).getAttribute("TypehiddenBox");
            scheduleJobBeanObj.setDefId(processId);
            // The dated id joins the definition id and the current millisecond time, e.g. id 42
            // gives "42,<millis>", so the same definition added twice gets two distinct keys;
            // onSubmit matches DefIdForDelete against this value.
            scheduleJobBeanObj.setDatedDefnId(processId + "," + System.currentTimeMillis());
            scheduleJobBeanObj.setDefName(processName);
            scheduleJobBeanObj.setDefDescription(processDesc);
            scheduleJobBeanObj.setProduct(product);
            scheduleJobBeanObj.setType(type);
            // With an existing list the new job is appended after it; otherwise a fresh command is
            // created below and the job goes in first.
            if (session.getAttribute("programsSelected") != null) {
                schedulerCommandObj = (SchedulerCommand) session.getAttribute("programsSelected");
                List<Integer> orderSelected = new ArrayList<Integer>();
                int nextOrder = 0, maxOrder = 0;
                scheduleJobBeanList = schedulerCommandObj.getJobList();
                for (ScheduleJobBean scheduleJobBean : scheduleJobBeanList) {
                    orderSelected.add(scheduleJobBean.getSelectedOrder());
                }
                // Finds the highest run order already used: orders 1, 3 and 2 give maxOrder 3, so
                // the new job gets order 4, and an empty list gives order 1.
                for (int i = 0; i < orderSelected.size(); i++) {
                    Object tempObjOrder = orderSelected.get(i);
                    nextOrder = Integer.parseInt(tempObjOrder.toString());
                    if (nextOrder > maxOrder) {
                        maxOrder = nextOrder;
                    }
                }
                scheduleJobBeanObj.setSelectedOrder(maxOrder + 1);
                // A maxOrder session value, when present, replaces the computed order and is used
                // as is, without adding one.
                if (session.getAttribute("maxOrder") != null) {
                    maxOrder = Integer.parseInt(session.getAttribute("maxOrder").toString());
                    scheduleJobBeanObj.setSelectedOrder(maxOrder);
                }
                if (request.getParameter("paramValue") != null) {
                    ProgramParamBean p = new ProgramParamBean();
                    p.setParamValue(request.getParameter(
                            "paramValue" + p.getProgramParamId()));
                    p.setDefaultValue(request.getParameter(
                            "paramValue" + p.getProgramParamId()));
                }

            } else {
                // For a new command the selected order is left as the new bean holds it, since the
                // max-order step runs only for an existing list.
                schedulerCommandObj = new SchedulerCommand();
                schedulerCommandObj.setSchedulerDAO(getSchedulerDAO());
            }
            schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
        } else {
            // Without a closed popup, the stored command is reused or a new one is made, and the
            // DAO is set on it either way.
            if (session.getAttribute("programsSelected") != null) {
                schedulerCommandObj = (SchedulerCommand) session.getAttribute("programsSelected");
            } else {
                schedulerCommandObj = new SchedulerCommand();
            }
            schedulerCommandObj.setSchedulerDAO(getSchedulerDAO());
            // Remove programsSelected from the session if the schedule menu
            // item is selected in the Menus
            if ("Y".equals(request.getParameter("fromMenu"))
                    || session.getAttribute("SCHEDULE_JOB_BEAN") != null
                    || session.getAttribute("SCHEDULE_JOB_BEAN_LIST") != null) {
                session.removeAttribute("programsSelected");
            }
            // Looked up again because the removal above may have cleared the attribute; this
            // second lookup decides which command is actually used.
            if (session.getAttribute("programsSelected") != null) {
                schedulerCommandObj = (SchedulerCommand) session.getAttribute("programsSelected");
            } else {
                schedulerCommandObj = new SchedulerCommand();
                schedulerCommandObj.setSchedulerDAO(getSchedulerDAO());
            }
            ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();
            // A single job bean from another page is forced to type "D" and appended, and its
            // attribute is removed so it is added only once.
            if (session.getAttribute("SCHEDULE_JOB_BEAN") != null) {
                scheduleJobBeanObj = (ScheduleJobBean) request.getSession().getAttribute(
                        "SCHEDULE_JOB_BEAN");
                scheduleJobBeanObj.setType("D");
                schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
                session.removeAttribute("SCHEDULE_JOB_BEAN");
            } else if (session.getAttribute("SCHEDULE_JOB_BEAN_LIST") != null) {
                // A job list from another page is appended in its own order, then removed from the
                // session for the same reason.
                List<ScheduleJobBean> scheduleJobBeanLst = (List<ScheduleJobBean>) request.getSession().getAttribute("SCHEDULE_JOB_BEAN_LIST");
                for (ScheduleJobBean scheduleJobBean : scheduleJobBeanLst) {
                    schedulerCommandObj.addScheduleBean(scheduleJobBean);
                }
                session.removeAttribute("SCHEDULE_JOB_BEAN_LIST");
            }
        }
        // Every path ends here: the user id is set on the command, and the command is stored again
        // under "programsSelected" for onSubmit and later renders.
        schedulerCommandObj.setVallazaUserId(vallazaUserId);
        session.setAttribute("programsSelected", schedulerCommandObj);
        // The help text for "Schedule A Job" is looked up through the command and stored in the
        // session under HelpPage.
        String helpPage = schedulerCommandObj.getHelpRecord("Schedule A Job");
        System.out.println("helpPage : " + helpPage);
        if (request.getSession(false) != null) {
            request.getSession(false).setAttribute("HelpPage", helpPage);
        }
        return schedulerCommandObj;
    }

    /**
     * The ModelAndView for the form.
     * 
     * @param request
     *            raw http message
     * @param response
     *            the http response
     * @param command
     *            the populated command object; in this case a SchedulerCommand
     * @param errors
     *            the errors object populated when the form is submitted
     * @return ModelAndView of the form
     */
    public ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response,
            Object command, BindException errors) {

        // The bound form object is used only for the two early returns; later steps switch to the
        // session copy when one exists.
        SchedulerCommand schedulerCommandObj = (SchedulerCommand) command;
        int scheduleId = -1;
        //For saving multiparameters in session
        if ("SAVED".equals(request.getParameter("submitType"))) {
            // Stores the command as submitted so the next formBackingObject picks it up, then
            // returns to DefinitionsIndex without scheduling.
            request.getSession().setAttribute("programsSelected", schedulerCommandObj);
            return new ModelAndView("DefinitionsIndex");
        }
        //In case of Standalone, on click of 'Set default values' in Schedule page, redirect to manage defintion screen with default value popup
        if ("setStandaloneJobDefaultParameters".equals(request.getParameter("submitType"))) {
            request.getSession().setAttribute("programsSelected", schedulerCommandObj);
            // The definitionId request parameter is appended to the redirect unchanged.
            return new ModelAndView("redirect:/manageStandaloneJobs.htm?action=setDefaultParameters&definitionId="+request.getParameter("definitionId"));
        }
        // getSession(false) relies on the session made by formBackingObject; with no session, the
        // next call fails.
        HttpSession session = request.getSession(false);
        System.err.println("I am in SchedulerController.onSubmit");
        // The session copy holds the job list built across renders, so it replaces the bound
        // object.
        if (session.getAttribute("programsSelected") != null) {
            schedulerCommandObj = (SchedulerCommand) session.getAttribute("programsSelected");
        }
        if (request.getParameter("DefIdForDelete") != null
                && request.getParameter("DefIdForDelete").trim().length() > 0) {
            // The list is copied so that matching jobs can be removed from the command's own list
            // while the loop walks the copy, without a ConcurrentModificationException.
            List<ScheduleJobBean> scheduleJobBeanList = new ArrayList<ScheduleJobBean>(
                    schedulerCommandObj.getJobList());
            String defIdForDelete = request.getParameter("DefIdForDelete");
            String type = request.getParameter("DefTypeForDelete");
            List<Integer> orderSelected = new ArrayList<Integer>();
            int deletedOrder = 0, maxOrder = 0;
            for (ScheduleJobBean scheduleJobBean : scheduleJobBeanList) {
                int selectedOrder = scheduleJobBean.getSelectedOrder();
                orderSelected.add(selectedOrder);
                // A job matches when both its dated id and its type equal the request values;
                // DefTypeForDelete must be present whenever DefIdForDelete is set.
                if ((defIdForDelete.equals(scheduleJobBean.getDatedDefnId()) && type.equals(scheduleJobBean.getType()))) {
                    schedulerCommandObj.getJobList().remove(scheduleJobBean);
                    deletedOrder = selectedOrder;
                }
            }
            scheduleJobBeanList = schedulerCommandObj.getJobList();
            // If another job still has the deleted order, for example two jobs at order 2, nothing
            // is renumbered and the view is returned at once.
            for (ScheduleJobBean scheduleJobBean : scheduleJobBeanList) {
                if (scheduleJobBean.getSelectedOrder() == deletedOrder) {
                    return new ModelAndView("DefinitionsIndex");
                }
            }
            // Jobs after the deleted order move up by one: with orders 1, 2, 3 and order 2
            // deleted, the job at 3 becomes 2, while maxOrder is taken before the decrement and so
            // is 3.
            for (ScheduleJobBean scheduleJobBean : scheduleJobBeanList) {
                if (scheduleJobBean.getSelectedOrder() > maxOrder) {
                    maxOrder = scheduleJobBean.getSelectedOrder();
                }
                if (scheduleJobBean.getSelectedOrder() > deletedOrder) {
                    int selectedOrder = scheduleJobBean.getSelectedOrder();
                    scheduleJobBean.setSelectedOrder(selectedOrder - 1);
                }
            }
            request.getSession(true).setAttribute("maxOder", maxOrder);
            // The renumbered list is also stored as AfterDeleteAction, and the command is saved
            // again so formBackingObject sees the change.
            request.getSession(true).setAttribute("AfterDeleteAction", scheduleJobBeanList);
            session.setAttribute("programsSelected", schedulerCommandObj);
            return new ModelAndView("DefinitionsIndex");
        } else if (request.getParameter("submitType").equalsIgnoreCase("ScheduleClick")) {
            return new ModelAndView("DefinitionsIndex");
        } else if (request.getParameter("submitType").equalsIgnoreCase("Schedule")) {
            List<ScheduleJobBean> scheduleJobBeanList = schedulerCommandObj.getJobList();
            //Creating definition and returning Def Ids
            List<Integer> allDefIds = new ArrayList<Integer>();
            // Program-type jobs get a definition created for them and contribute the ids it
            // returns, and definition-type jobs contribute their own id; jobs of neither type are
            // skipped.
            for (ScheduleJobBean scheduleJobBean : scheduleJobBeanList) {
                if (scheduleJobBean.isTypeProgram()) {
                    List<Integer> standAloneDefIds = new ArrayList<Integer>();
                    //If job is a stand alone program, creating its definition.
                    standAloneDefIds = schedulerCommandObj.createDefinitionForStandAloneProgram(scheduleJobBean);
                    allDefIds.addAll(standAloneDefIds);
                } else if (scheduleJobBean.isTypeDefinition()) {
                    List<Integer> definitonIds = new ArrayList<Integer>();
                    //If job is a definition, adding its Id into Id list 
                    definitonIds.add(scheduleJobBean.getDefId());
                    allDefIds.addAll(definitonIds);
                }
            }

            String notificationCheckBox[] = request.getParameterValues("Notification");
            // If no Notification checkbox is ticked, the schedule gets notification type NONE;
            // otherwise the command's bound value stands.
            if (notificationCheckBox == null) {
                schedulerCommandObj.setSchedulerNotificationType(SchedulerNotificationType.NONE);
            }

            // Copies the selected repeat type into the schedulerRepeatType property before the
            // schedule is created.
            schedulerCommandObj.setSchedulerRepeatType(schedulerCommandObj.getSelectedRepeatType());
            try {
                // On success the job list is emptied and the session entry dropped, so the next
                // visit starts with no jobs; on failure the stack trace is printed and the
                // exception rethrown, leaving the list in place.
                scheduleId = schedulerCommandObj.createSchedule();
                schedulerCommandObj.getJobList().clear();
                request.getSession().removeAttribute("programsSelected");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }
        // Cancel goes to the success view when no SCHEDULE_CANCEL_URL is set, or else uses that
        // URL as a view name once and removes it; a blank URL falls through to the wait below.
        if ("cancel".equalsIgnoreCase(schedulerCommandObj.getSubmitType())) {
            if (session.getAttribute("SCHEDULE_CANCEL_URL") == null) {
                // NEED TO ADD HELP RECORD FOR THE DEFINITION LIST PAGE ***************************
                request.setAttribute("fromSchedulePage", "Y");
                return new ModelAndView(getSuccessView());
            } else if (session.getAttribute("SCHEDULE_CANCEL_URL").toString().trim().length() > 0) {
                String defListUrl = session.getAttribute("SCHEDULE_CANCEL_URL").toString();
                session.removeAttribute("SCHEDULE_CANCEL_URL");
                return new ModelAndView(defListUrl);
            }
        }
        request.setAttribute("fromSchedulePage", "Y");

        // scheduleId is still -1 unless createSchedule ran in this request, and the wait below
        // happens in that case too.
        int count = 0;

        // Busy-wait in 5 second steps, up to 3 times, until the job is scheduled
        do {
            long t0, t1;
            // Each step spins on System.currentTimeMillis until 5000 ms have passed.
            t0 = System.currentTimeMillis();
            do {
                t1 = System.currentTimeMillis();
            } while (t1 - t0 < 5000);
            // After each step the scheduler is asked once; the loop ends on the first yes or after
            // the third step, so the response comes after roughly 5 to 15 seconds.
            count++;
            if (schedulerCommandObj.isJobScheduled(scheduleId)) {
                break;
            } else if (count == 3) {
                break;
            }
        } while (true);
        return new ModelAndView(getSuccessView());
    }

    /**
     * Getter for the SchedulerDAO object.
     * 
     * @return object containing the schedulerDAO object.
     */
    public SchedulerDAO getSchedulerDAO() {
        return schedulerDAO;
    }

    /**
     * Setter for the schedulerDAO object.
     * 
     * @param schedulerDAO
     *            schedulerDAO object
     */
    public void setSchedulerDAO(final SchedulerDAO schedulerDAO) {
        this.schedulerDAO = schedulerDAO;
    }

}
