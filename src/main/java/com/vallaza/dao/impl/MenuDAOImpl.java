package com.vallaza.dao.impl;

import com.vallaza.dao.MenuDAO;

/**
 * Menus and help records in the home repository.
 */
public class MenuDAOImpl extends AMHomeDAOImpl implements MenuDAO {

	public String getHelpRecord(String pageName) {
		throw new UnsupportedOperationException("Users");
	}
}
