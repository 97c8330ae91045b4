/*
 * Collects file and directory paths per session in one FileDeleter kept as a session attribute,
 * for later deletion.
 */
package com.vallaza.web;

import java.io.File;

import javax.servlet.http.HttpSession;

public class ServletUtilities {

	/**
	 * Synchronized so two concurrent calls cannot each create a FileDeleter; a trailing separator
	 * is dropped, so "/tmp/out/" is stored as "/tmp/out".
	 */
	public static synchronized void registerFileForDelete(String filePath, HttpSession session) {
		if(session.getAttribute(FileDeleter.ATTR_NAME) == null) {
			FileDeleter fileDeleter = new FileDeleter();
			session.setAttribute(FileDeleter.ATTR_NAME, fileDeleter);			
			
		}
		FileDeleter fileDeleter = (FileDeleter)session.getAttribute(FileDeleter.ATTR_NAME);
		if(filePath != null && fileDeleter.isFileAvailable(filePath) == false) {
			if(filePath.endsWith(File.separator)) {
				filePath = filePath.substring(0, filePath.length() - 1);
			}
			fileDeleter.addFile(filePath);
		}
	}
	
	public static void registerDirForDelete(String dirPath, HttpSession session) {
		registerFileForDelete(dirPath, session);
	}
	
}
