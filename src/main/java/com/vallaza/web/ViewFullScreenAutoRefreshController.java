/*
 * Fills a full-screen job step log command each time the form is requested. jobId and jobStepId
 * are optional request parameters; each one, when present, is parsed as an integer and stored on
 * the command as a string. Logs are then loaded through the command's getAllJobStepLogs, and a
 * refresh time is stamped in the dd-MMM-yyyy HH:mm:ssz pattern. A non-numeric parameter raises
 * NumberFormatException, which is printed and rethrown.
 */
package com.vallaza.web;

import com.vallaza.command.ViewFullScreenLogCommand;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.mvc.SimpleFormController;

public class ViewFullScreenAutoRefreshController extends SimpleFormController
{
 public Object formBackingObject(HttpServletRequest request) throws Exception
 {
  
  System.out.println("I am in ViewFullScreenAutoRefreshController");
  ViewFullScreenLogCommand viewFullScreenLogCommandObj=new ViewFullScreenLogCommand();
  int jobIdFromUI=0;
  int jobStepIdFromUI=0;
  String DATE_FORMAT = "dd-MMM-yyyy HH:mm:ssz";
  SimpleDateFormat sdfObjDateTime = new SimpleDateFormat();
  sdfObjDateTime.applyPattern(DATE_FORMAT);
 
 try
 {
  if(request.getParameter("jobId")!=null)
  {
   
   // The parse makes a non-numeric jobId fail before it is stored on the command.
   jobIdFromUI=Integer.parseInt(request.getParameter("jobId"));
   viewFullScreenLogCommandObj.setJobId(request.getParameter("jobId").toString());
  }
  if(request.getParameter("jobStepId")!=null)
  {
    jobStepIdFromUI=Integer.parseInt(request.getParameter("jobStepId"));
   viewFullScreenLogCommandObj.setJobStepId(request.getParameter("jobStepId").toString());
  }
  // Without a jobStepId parameter the step id stays 0, and getAllJobStepLogs(0) is still called.
  viewFullScreenLogCommandObj.setJobStepLogBeanLst(viewFullScreenLogCommandObj.getAllJobStepLogs(jobStepIdFromUI));
  viewFullScreenLogCommandObj.setLastRefreshedTime(sdfObjDateTime.format(System.currentTimeMillis()));
    
 }
 catch(Exception ex)
 {
  ex.printStackTrace();
  throw ex;
 }
 return viewFullScreenLogCommandObj;
}
}
