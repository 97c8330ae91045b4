package com.vallaza.dao;

import java.util.HashMap;

/**
 * Access to repository definitions and their attributes.
 */
public interface DataRepositoryDAO {

	/**
	 * Returns the attribute values of the given repository by attribute name (0 is the home
	 * repository).
	 */
	HashMap<String, String> getRepositoryAttributeNameValue(int repositoryId);
}
