/*
 * Holds a program's name and description; not Serializable, unlike the other domain beans.
 */
package com.vallaza.domain.impl;

/** Name and description of a program. */
public class ProcessBean {
	private String processName;
	private String processDesc;

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessDesc() {
		return processDesc;
	}

	public void setProcessDesc(String processDesc) {
		this.processDesc = processDesc;
	}
}
