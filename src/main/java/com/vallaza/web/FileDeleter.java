package com.vallaza.web;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * This class will be added to the session when a file needs to be deleted when session is destroyed.
 * It can handle only file deletion in this implementation.
 * 
 */
public class FileDeleter implements HttpSessionBindingListener
{

	public static final String ATTR_NAME = "informia_file_deleter";

	private List<String> filesToBeDeleted = new ArrayList<String>();

	public void addFile(String fileFullPath)
	{
		if (fileFullPath != null)
			filesToBeDeleted.add(fileFullPath);
	}

	public boolean isFileAvailable(String fileFullPath)
	{
		return filesToBeDeleted.contains(fileFullPath);
	}

	public void valueBound(HttpSessionBindingEvent event)
	{
		System.out.println(ATTR_NAME + " added to session " + event.getSession().getId());
	}

	/**
	 * Called when this object is removed from the session; deletes the registered files
	 */
	public void valueUnbound(HttpSessionBindingEvent event)
	{
		System.out.println(ATTR_NAME + " removed from session " + event.getSession().getId());

		for (String filePath : filesToBeDeleted)
		{
			delete(new File(filePath));
		}
	}

	/**
	 * Deletes a file or directory including children denoted by given pathname
	 * 
	 * @param file
	 */
	private void delete(File file)
	{
		if (file.exists() && file.isFile())
		{
			file.delete();
		} else if (file.exists() && file.isDirectory())
		{
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++)
			{
				delete(files[i]);
			}
			file.delete();
		}
	}

	public static void main(String args[])
	{
		String fileName = "d:/test/delete_test";
		File file = new File(fileName);
		new FileDeleter().delete(file);
	}
}
