package com.vallaza.dao.impl;

import com.vallaza.dao.MenuDAO;

import java.util.List;

/**
 * Menus and help records in the home repository.
 */
public class MenuDAOImpl extends AMHomeDAOImpl implements MenuDAO {

	public String getHelpRecord(String pageName) {
		List<String> urls = getAmJdbcTemplate().queryForList("SELECT HELP_URL FROM AM_HELP WHERE PAGE_NAME = ?", String.class,
				pageName);
		return urls.isEmpty() ? null : urls.get(0);
	}
}
