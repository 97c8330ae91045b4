package com.vallaza.dao.impl;

import com.vallaza.jdbc.AMJdbcTemplate;

/**
 * Base of the DAOs of the home repository: holds its template and platform id.
 */
public class AMHomeDAOImpl {

	private AMJdbcTemplate amJdbcTemplate;
	private int homePlatformId;

	public AMJdbcTemplate getAmJdbcTemplate() {
		return amJdbcTemplate;
	}

	public void setAmJdbcTemplate(AMJdbcTemplate amJdbcTemplate) {
		this.amJdbcTemplate = amJdbcTemplate;
	}

	public int getHomePlatformId() {
		return homePlatformId;
	}

	public void setHomePlatformId(int homePlatformId) {
		this.homePlatformId = homePlatformId;
	}
}
