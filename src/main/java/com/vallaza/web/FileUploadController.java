/*
 * Spring form controller that takes a multipart upload and writes each file ending in .jar or .zip
 * into the web application's WEB-INF/lib directory under a zz_ prefix. Each written file is then
 * passed to FileUploadCommand.signFileForEDM. Plain form fields are only logged. The first file
 * with any other extension aborts the request with an exception, after earlier files in the same
 * request have already been written.
 */
package com.vallaza.web;

import com.vallaza.command.FileUploadCommand;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * The class uploads the Jar and Zip files
 * 
 */

public class FileUploadController extends SimpleFormController {

	protected Object formBackingObject(final HttpServletRequest request) throws Exception {
		final FileUploadCommand fileUploadCommand = new FileUploadCommand();
		return fileUploadCommand;
	}

	protected ModelAndView onSubmit(final HttpServletRequest request, final HttpServletResponse response, final Object command,
			final BindException errors) throws Exception {
		String fileName = "";
		final String DOT_JAR = ".JAR";
		final String DOT_ZIP = ".ZIP";
		final String webappPath = request.getRealPath("");
		final DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();
		final ServletFileUpload uploadHandler = new ServletFileUpload(fileItemFactory);
		final FileUploadCommand fileUpload = new FileUploadCommand();
		logger.debug("upload started");
		try {
			final List items = uploadHandler.parseRequest(request);
			final Iterator itr = items.iterator();
			String extension = "";

			while (itr.hasNext()) {
				final FileItem item = (FileItem) itr.next();
				if (item.isFormField()) {
					logger.info("File Name = " + item.getFieldName() + ", Value = " + item.getString());
				} else {
					// The extension is taken from the last dot and upper-cased, so "lib.tar.Zip"
					// gives ".ZIP", and a name without a dot gives an empty string, which is
					// rejected below.
					extension = item.getName().contains(".") ? item.getName().substring(item.getName().lastIndexOf(".")).toUpperCase() : "";
					// FilenameUtils.getName strips any client-side directory part, so only the
					// bare file name is used for the target.
					final String fName = FilenameUtils.getName(item.getName());
					logger.info("Field Name = " + item.getFieldName() + ", File Name = " + fName + ", Content type = "
							+ item.getContentType() + ", File Size = " + item.getSize() + " , Extension =" + extension);
					if (extension.equals(DOT_JAR) || extension.equals(DOT_ZIP)) {

						// The zz_ prefix is applied both to the written file and to the name
						// passed for signing; fileName holds the same path as a string.
						final File fileNew = new File(webappPath + File.separator + "WEB-INF" + File.separator + "lib" + File.separator,
								"zz_" + fName);
						item.write(fileNew);
						fileName = webappPath + File.separator + "WEB-INF" + File.separator + "lib" + File.separator + "zz_" + fName;
						fileUpload.signFileForEDM(fileName, webappPath, "zz_" + fName);
					} else {
						throw new Exception("You can upload .jar and .zip files. Other files will not be uploaded");
					}
				}
			}
		} catch (final Exception e) {
			// Printed then rethrown unchanged, so the success view is returned only when every
			// item was processed.
			e.printStackTrace();
			throw e;
		}
		logger.debug("upload ended");
		return new ModelAndView(getSuccessView());
	}

}
