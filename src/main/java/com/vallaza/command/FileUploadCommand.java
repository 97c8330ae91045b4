package com.vallaza.command;

import java.io.Serializable;

/**
 * Command of the upload page for .jar and .zip files.
 */
public class FileUploadCommand implements Serializable {

	/**
	 * Signs the uploaded file, stored under WEB-INF/lib of the web application as jarName, so the
	 * applets of the web application may load it.
	 */
	public void signFileForEDM(String fileName, String webappPath, String jarName) {
		throw new UnsupportedOperationException("Admin tools");
	}
}
