package com.vallaza.dao.impl;

import com.vallaza.jdbc.AMJdbcTemplate;

import java.util.List;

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

	/**
	 * Returns the help page URL of the named page, or null when it has none.
	 */
	public String getHelpRecord(String pageName) {
		List<String> urls = amJdbcTemplate.queryForList("SELECT HELP_URL FROM AM_HELP WHERE PAGE_NAME = ?", String.class, pageName);
		return urls.isEmpty() ? null : urls.get(0);
	}
}
