/*
 * Form controller that schedules an import job from a multipart submission. onSubmit fills a
 * ScheduleJobBean with fixed definition values, reads the first multipart item as the zip stream
 * and the rest as named form fields, and copies those fields into the bean's program parameters.
 * It then creates the definition. When FILES_ON_CLIENT is Yes, the zip is saved on the server
 * under the definition id before the schedule is created. Finally it waits and stores the command
 * and the looked-up job id in the session as programsSelected and JOBID.
 */
package com.vallaza.web;

import com.vallaza.command.SchedulerCommand;
import com.vallaza.dao.SchedulerDAO;
import com.vallaza.domain.impl.ProgramParamBean;
import com.vallaza.domain.impl.ScheduleJobBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class ImportController extends SimpleFormController {

	/**
	 * Folder for saved zip uploads, built once per controller instance as AMBeanFactory.mainPath
	 * followed by tmp and a separator.
	 */
	private String defaultServerFolder = AMBeanFactory.mainPath + "tmp"
			+ File.separator;

	@Override
	public ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {
		System.out
				.println("Begin of onSubmit in ImportController"
						+ defaultServerFolder);

		HttpSession session = request.getSession(true);
		SchedulerCommand schedulerCommandObj = null;
		SchedulerDAO schedulerDAO = (SchedulerDAO) AMBeanFactory
				.get("schedulerDAO");
		ScheduleJobBean scheduleJobBeanObj = new ScheduleJobBean();
		int processId = 2427;
		String processName = "IMPORT";
		String processDesc = "Import Metadata";
		String product = "Platform";
		String type = "P";

		scheduleJobBeanObj.setDefId(processId);
		scheduleJobBeanObj.setDatedDefnId(processId + ","
				+ System.currentTimeMillis());
		scheduleJobBeanObj.setDefName(processName);
		scheduleJobBeanObj.setDefDescription(processDesc);
		scheduleJobBeanObj.setProduct(product);
		scheduleJobBeanObj.setType(type);

		schedulerCommandObj = new SchedulerCommand();
		schedulerCommandObj.setSchedulerDAO(schedulerDAO);
		schedulerCommandObj.addScheduleBean(scheduleJobBeanObj);
		// The parameter list is filled later, after all multipart fields have been read.
		List<ProgramParamBean> params = scheduleJobBeanObj.getParams();

		try {

			DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();

			ServletFileUpload uploadHandler = new ServletFileUpload(
					fileItemFactory);

			// Parse the request to get file items.
			InputStream zipFileInputStream = null;
			List items = uploadHandler.parseRequest(request);
			Iterator fileNames = items.iterator();
			int count = 0;
			String ID_DB_DRIVER = "";
			String ID_DB_URL = "";
			String ID_DB_USERNAME = "";
			String ID_DB_PWD = "";
			String IMPORT_SINGLE_COMMIT = "";
			String IMPORT_PROCEED_ON_ERROR = "";
			String IMPORT_FOLDER_NAME = "";
			String FILES_ON_CLIENT = "";

			while (fileNames.hasNext()) {
				FileItem item = (FileItem) fileNames.next();

				// The first item carries the uploaded zip file
				if (count == 0) {
					zipFileInputStream = item.getInputStream();
					count++;
				} else {

					// Field names are trimmed and compared case-insensitively; unknown names are
					// ignored, a repeated name keeps its last value, and fields never sent stay as
					// empty strings.
					if (item.getFieldName().trim()
							.equalsIgnoreCase("ID_DB_DRIVER")) {
						ID_DB_DRIVER = item.getString();
					} else if (item.getFieldName().trim()
							.equalsIgnoreCase("ID_DB_URL")) {
						ID_DB_URL = item.getString();
					} else if (item.getFieldName().trim()
							.equalsIgnoreCase("ID_DB_USERNAME")) {
						ID_DB_USERNAME = item.getString();
					} else if (item.getFieldName().trim()
							.equalsIgnoreCase("ID_DB_PWD")) {
						ID_DB_PWD = item.getString();
					} else if (item.getFieldName().trim()
							.equalsIgnoreCase("IMPORT_SINGLE_COMMIT")) {
						IMPORT_SINGLE_COMMIT = item.getString();
					} else if (item.getFieldName().trim()
							.equalsIgnoreCase("IMPORT_PROCEED_ON_ERROR")) {
						IMPORT_PROCEED_ON_ERROR = item.getString();
					} else if (item.getFieldName().trim()
							.equalsIgnoreCase("IMPORT_FOLDER_NAME")) {
						IMPORT_FOLDER_NAME = item.getString();
					} else if (item.getFieldName().trim()
							.equalsIgnoreCase("FILES_ON_CLIENT")) {
						FILES_ON_CLIENT = item.getString();
					}
				}

			}
			// Each recognised parameter gets the same string as both value and display value;
			// parameters with other names keep whatever the bean already held.
			for (ProgramParamBean param : params) {

				if (param.getParamName().equalsIgnoreCase("ID_DB_DRIVER")) {
					param.setParamDisplayValue(ID_DB_DRIVER);
					param.setParamValue(ID_DB_DRIVER);
				} else if (param.getParamName().equalsIgnoreCase("ID_DB_URL")) {
					param.setParamDisplayValue(ID_DB_URL);
					param.setParamValue(ID_DB_URL);
				} else if (param.getParamName().equalsIgnoreCase(
						"ID_DB_USERNAME")) {
					param.setParamDisplayValue(ID_DB_USERNAME);
					param.setParamValue(ID_DB_USERNAME);
				} else if (param.getParamName().equalsIgnoreCase("ID_DB_PWD")) {
					param.setParamDisplayValue(ID_DB_PWD);
					param.setParamValue(ID_DB_PWD);
				} else if (param.getParamName().equalsIgnoreCase(
						"IMPORT_SINGLE_COMMIT")) {
					param.setParamDisplayValue(IMPORT_SINGLE_COMMIT);
					param.setParamValue(IMPORT_SINGLE_COMMIT);
				} else if (param.getParamName().equalsIgnoreCase(
						"IMPORT_PROCEED_ON_ERROR")) {
					param.setParamDisplayValue(IMPORT_PROCEED_ON_ERROR);
					param.setParamValue(IMPORT_PROCEED_ON_ERROR);
				} else if (param.getParamName().equalsIgnoreCase(
						"IMPORT_FOLDER_NAME")) {
					param.setParamDisplayValue(IMPORT_FOLDER_NAME);
					param.setParamValue(IMPORT_FOLDER_NAME);
				} else if (param.getParamName().equalsIgnoreCase(
						"FILES_ON_CLIENT")) {
					param.setParamDisplayValue(FILES_ON_CLIENT);
					param.setParamValue(FILES_ON_CLIENT);
				}

			}

			schedulerCommandObj
					.createDefinitionForStandAloneProgram(scheduleJobBeanObj);

			System.out.println("filesOnClient" + FILES_ON_CLIENT);

			// Only the text Yes, in any case, triggers the save; an empty or missing field takes
			// the close branch.
			if (FILES_ON_CLIENT.equalsIgnoreCase("Yes")) {
				// The saved file is named after the definition id, for example the folder followed
				// by 2427.zip, so each import run replaces the previous file, since
				// FileOutputStream truncates it.
				String directoryName = defaultServerFolder
						+ scheduleJobBeanObj.getDefId() + ".zip";

				File f = new File(directoryName);
				// try-with-resources closes both the upload stream and the output file even when
				// the copy fails.
				try (InputStream in = zipFileInputStream; OutputStream out = new FileOutputStream(f)) {
					byte buf[] = new byte[1024];
					int len;
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
				}
			} else if (zipFileInputStream != null) {
				// With no saved copy, the upload stream is only closed.
				zipFileInputStream.close();
			}
			// The schedule is created only after the zip, if any, is on disk.
			schedulerCommandObj.createSchedule();

			request.getSession().removeAttribute("programsSelected");

		} catch (FileUploadException ex) {
			System.out.println("Error encountered while parsing the request"
					+ ex);
			throw ex;
		} catch (Exception ex) {
			System.out.println("Error encountered while uploading file" + ex);
			throw ex;
		}

		try {
			System.out.println("BEFORE THREAD SLEEPS"
					+ scheduleJobBeanObj.getDefId());
			// Fixed 10-second pause before the job id is read; an interrupt is only printed and
			// the lookup still runs.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			System.out.println("Thread interrupted in ImportController---"
					+ e.getMessage());
		}

		// The job id is looked up by definition id and stored next to the command, replacing the
		// programsSelected attribute removed above.
		Integer jobId = schedulerDAO.getJobId(scheduleJobBeanObj.getDefId());
		System.out.println("GET THE JOB ID" + jobId);
		session.setAttribute("programsSelected", schedulerCommandObj);
		session.setAttribute("JOBID", jobId);

		return new ModelAndView(getSuccessView());
	}
}
