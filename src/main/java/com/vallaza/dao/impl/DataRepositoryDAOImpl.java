package com.vallaza.dao.impl;

import com.vallaza.dao.DataRepositoryDAO;

import java.util.HashMap;

/**
 * Repository definitions and attributes in the home repository.
 */
public class DataRepositoryDAOImpl extends AMHomeDAOImpl implements DataRepositoryDAO {

	public HashMap<String, String> getRepositoryAttributeNameValue(int repositoryId) {
		throw new UnsupportedOperationException("Repositories");
	}
}
