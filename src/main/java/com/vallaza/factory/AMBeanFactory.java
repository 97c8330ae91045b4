package com.vallaza.factory;

import javax.servlet.ServletContext;

import org.springframework.beans.factory.BeanFactory;

/**
 * Gives code that is not created by Spring access to the beans of the root application context.
 */
public class AMBeanFactory {

	/** Real path of the web application's root, ending with a separator; set at start. */
	public static String mainPath;

	private static BeanFactory beanFactory;
	private static ServletContext context;

	public static void setBeanFactory(BeanFactory factory) {
		beanFactory = factory;
	}

	public static void setContext(ServletContext servletContext) {
		context = servletContext;
	}

	/**
	 * Returns the bean of the given name.
	 */
	public static Object get(String beanName) {
		return beanFactory.getBean(beanName);
	}
}
