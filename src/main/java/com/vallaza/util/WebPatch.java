/*
 * Applies an uploaded web application patch: the constructor checks that the server properties and
 * context path look standard, saves each uploaded file into catalina.home, unzips it, deletes it
 * and then clears the server work directory. Progress lines, wrapped in pre tags, go into mainLog
 * for getLogText. A failed check sets errorMsg instead and leaves mainLog null, as does a request
 * that is not multipart.
 */
package com.vallaza.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class WebPatch {

	private List<String> mainLog;
	public String errorMsg;
	
	public WebPatch(HttpServletRequest request) throws Exception {
		
		// *** validation of request
		if ((System.getProperty("informia.applicationPort") == null) ||
			(System.getProperty("catalina.home") == null) ||
			(request.getRealPath("/") == null) ||
			(!request.getRealPath("/").endsWith("/webapps/vallaza/"))) {
			
			// The message names the first failed check: missing system properties take precedence
			// over a context path not ending in /webapps/vallaza/.
			errorMsg = "Error: ";
			if ((System.getProperty("informia.applicationPort") == null) ||
				(System.getProperty("catalina.home") == null)) {

				errorMsg = errorMsg + "Non standard Vallaza Web Application. Manual patching required";
				} else if ((request.getRealPath("/") == null) ||
						(!request.getRealPath("/").endsWith("/webapps/vallaza/"))) {
					errorMsg = errorMsg + "Non standard Vallaza Context location. Manual patching required";
				} else {
					errorMsg = errorMsg + "Unknown error. Manual patching required";
				}
			return;
		}
		
		if ( ServletFileUpload.isMultipartContent(request)) {
			List<String> files = uploadFiles(request, System.getProperty("catalina.home"));
			
			mainLog = new ArrayList<String>();
			mainLog.add("<pre>");
			mainLog.add("Log for Webapp Patch component...");
			try {
				for( String file:files) {
					mainLog.add("**Unzipping " + file);
					Unzip unzip = new Unzip();
					unzip.setSystemOut(false);
					unzip.unzipFile(file);
					if(unzip.getLogText() != null) {
						mainLog.addAll(unzip.getLogText());
					}
					
					mainLog.add("Removing file " + file);
					File f = new File(file);
					f.delete();
					
				}
			} catch(Exception ioe) {
				// On an unzip failure the log keeps the stack lines but no closing pre tag, files
				// not yet reached stay in place and the work directory is not cleared.
				mainLog.add("ERROR Exception when attempting to unzip patch:");
				for (StackTraceElement elem:  ioe.getStackTrace() ) mainLog.add(" " + elem.toString());
				return;			
			}
			
			mainLog.add("</pre>");
			
			// delete the Tomcat work directory
	        File workDir = new File(System.getProperty("catalina.home")+ File.separator + "work");
	        deleteDirectory(workDir);
	        // the JSP engine does not make this application's folder in it again
	        ((File) request.getServletContext().getAttribute(ServletContext.TEMPDIR)).mkdirs();
	        
		}
		
	}
	
	
	public List<String> getLogText() {
		return mainLog;
	}
	
	
	/**
	 * Parses every part of the multipart request and writes each non-empty file part to destDir
	 * under its base name, returning the written paths in request order; form fields are ignored.
	 */
	public List<String> uploadFiles( HttpServletRequest request, String destDir ) throws Exception {
		ServletFileUpload.isMultipartContent(request);
			
		FileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		List items = upload.parseRequest(request);
		
		Iterator iter = items.iterator();
		ArrayList<String> fileList = new ArrayList<String>();
		while( iter.hasNext() ) {
			FileItem item = (FileItem)iter.next();
			
			if( item.isFormField() ) {
				if( item.getFieldName().equals("NonFileField...") ) {
				}
			} else {
				if( item.getName().equals("") ) {
					// no file selected for this field
				} else {
					// Write file to destDir
					String[] fileNameParts = item.getName().split("[\\\\/]");
					String justFileName = fileNameParts[fileNameParts.length - 1];
					// A file of the same name already in destDir is overwritten.
					try (InputStream   stream = item.getInputStream();
							OutputStream    bos = new FileOutputStream(destDir +"/" + justFileName)) {
						int             bytesRead = 0;
						byte[]          buffer = new byte[8192];
						while ((bytesRead = stream.read(buffer, 0, 8192)) != -1)
							bos.write(buffer, 0, bytesRead);
					}
					// Releases the upload item's temporary storage once its bytes are copied.
					item.delete();
					fileList.add(destDir +"/" + justFileName);
				}
			}
		}
		return fileList;
	}
	

	/**
	 * Deletes depth first, children before their directory; each failed delete is retried up to
	 * twice after one-second pauses, and every file delete is also preceded by a one-second pause.
	 * Failures are not reported to the caller.
	 */
	public static void deleteDirectory(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                for (File child : path.listFiles()) {
                    deleteDirectory(child);
                }
                boolean result = path.delete();
                if (!result) {
                	// Delete of directory failed. Sleep and try again.
                		try{Thread.sleep(1000);}catch(InterruptedException e){}
                		result = path.delete();
            		if (!result) {
            			try{Thread.sleep(1000);}catch(InterruptedException e){}
            			result = path.delete();
            		}
                }
            } else if (path.isFile()){
    			try{Thread.sleep(1000);}catch(InterruptedException e){}
                boolean result = path.delete();
                if (!result) {
            		try{Thread.sleep(1000);}catch(InterruptedException e){}
            		result = path.delete();
        		if (!result) {
        			try{Thread.sleep(1000);}catch(InterruptedException e){}
            		result = path.delete();
        		}
                }
            }
        }
	}
	
	
    
}
