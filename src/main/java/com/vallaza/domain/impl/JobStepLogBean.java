package com.vallaza.domain.impl;

import java.io.Serializable;

/** One line of a job step's log. */
public class JobStepLogBean implements Serializable {
	private String logText;

	public String getLogText() {
		return logText;
	}

	public void setLogText(String logText) {
		this.logText = logText;
	}
}
