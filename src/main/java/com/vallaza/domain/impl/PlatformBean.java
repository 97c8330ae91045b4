/*
 * Pairs a platform id with its name; carries no logic.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;

/** A database platform a repository can be defined on. */
public class PlatformBean implements Serializable {
	/**
	 * The id defaults to 0 when not set.
	 */
	private int platformId;
	private String platformName;

	public int getPlatformId() {
		return platformId;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
}
