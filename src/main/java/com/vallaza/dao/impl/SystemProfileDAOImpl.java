package com.vallaza.dao.impl;

import com.vallaza.dao.SystemProfileDAO;

/**
 * System profile settings in the home repository.
 */
public class SystemProfileDAOImpl extends AMHomeDAOImpl implements SystemProfileDAO {

	public int getProductPlatform() {
		throw new UnsupportedOperationException("Admin tools");
	}

	public void updateProductPlatforms() {
		throw new UnsupportedOperationException("Admin tools");
	}

	public String getHelpRecord(String pageName) {
		throw new UnsupportedOperationException("Admin tools");
	}
}
