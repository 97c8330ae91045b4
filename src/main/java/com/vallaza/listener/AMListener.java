/*
 * Listener variant whose scheduler hooks only log a line, so context start-up and shutdown never
 * start or stop the scheduler.
 */
package com.vallaza.listener;

import javax.servlet.ServletContext;

public class AMListener extends AMServletContextListener {
    
    @Override   
    protected void startScheduler(ServletContext servletContext) throws Exception {
        log("AMListener: startScheduler called. Overloaded api with null implementation.");
    }
    
    @Override
    protected void stopScheduler() throws Exception {
        log("AMListener: stopScheduler called. Overloaded api with null implementation.");
    }

}
