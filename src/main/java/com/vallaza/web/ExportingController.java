/*
 * Form controller whose formBackingObject schedules an export job rather than only building a form
 * object. It fills a ScheduleJobBean with fixed definition values and copies matching request
 * parameters into the bean's program parameters. It then creates the definition and schedule
 * through SchedulerCommand, waits, and looks up the resulting job id. The command and job id are
 * stored in the session as programsSelected and JOBID for later views.
 */
package com.vallaza.web;

import com.vallaza.command.SchedulerCommand;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.factory.AMBeanFactory;

import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class ExportingController extends SimpleFormController {

	private SchedulerDAO schedulerDAO = null;

	@Override
	protected Object formBackingObject(HttpServletRequest request) throws ServletException {

		HttpSession session = request.getSession(true);
		SchedulerCommand schedulerCommandObj = null;
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory
				.get("schedulerDAO");
		ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();
		int processId = 2327;
		String processName = "EXPORTING";
		String processDesc = "Export Metadata";
		String product = "Platform";
		String type = "P";

		scheduleJobBeanObj.setDefId(processId);
		// Joined by a comma with the current time in milliseconds, so submissions in different
		// milliseconds get distinct dated ids.
		scheduleJobBeanObj.setDatedDefnId(processId + ","
				+ System.currentTimeMillis());
		scheduleJobBeanObj.setDefName(processName);
		scheduleJobBeanObj.setDefDescription(processDesc);
		scheduleJobBeanObj.setProduct(product);
		scheduleJobBeanObj.setType(type);

		schedulerCommandObj = new SchedulerCommand();
		schedulerCommandObj.setSchedulerDAO(schedulerDAO);
		schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
		List<ProgramParamBean> params = scheduleJobBeanObj.getParams();
		// Each parameter's value comes from the request parameter of the same name, or null if
		// absent; three names also take a display value from another request parameter.
		for (ProgramParamBean param : params) {

			param.setParamValue(request.getParameter(param.getParamName()));

			if (param.getParamName().equalsIgnoreCase("EXPORT_PFVID")) {
				param.setParamDisplayValue(request
						.getParameter("PRODUCT_FAMILY_VERSION_NAME"));
			} else if (param.getParamName().equalsIgnoreCase("SUBMIT_OPTION")) {
				param.setParamDisplayValue(request
						.getParameter("SUBMIT_OPTION_DESC"));
			} else if (param.getParamName().equalsIgnoreCase("DIRECTORY_NAME")) {
				param.setParamDisplayValue(request
						.getParameter("DIRECTORY_NAME"));
			}

		}

		schedulerCommandObj
				.createDefinitionForStandAloneProgram(scheduleJobBeanObj);

		try {
			schedulerCommandObj.createSchedule();
			// The previous selection is removed only after the schedule is created; on failure the
			// exception is wrapped in ServletException and the old attribute stays.
			request.getSession().removeAttribute("programsSelected");

		} catch (Exception e) {
			e.printStackTrace();
			throw new ServletException(e);
		}

		try {
			// Fixed 7-second pause before the job id is read; an interrupt is only printed and the
			// lookup still runs.
			Thread.sleep(7000);
		} catch (InterruptedException e) {
			System.out.println("Thread interrupted in MiningController---"
					+ e.getMessage());
		}

		Integer jobId = schedulerDAO.getJobId(scheduleJobBeanObj.getDefId());
		session.setAttribute("programsSelected", schedulerCommandObj);
		session.setAttribute("JOBID", jobId);

		return schedulerCommandObj;

	}
}
