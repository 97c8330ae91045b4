package com.vallaza.dao;

import com.vallaza.command.bean.RepositorySearchBean;
import com.vallaza.domain.impl.DataRepositoryDefBean;
import com.vallaza.domain.impl.PlatformBean;
import com.vallaza.domain.impl.RepositoryAttributeBean;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;

/**
 * Access to repository definitions and their attributes.
 */
public interface DataRepositoryDAO {

	/**
	 * Returns the attribute values of the given repository by attribute name (0 is the home
	 * repository).
	 */
	HashMap<String, String> getRepositoryAttributeNameValue(int repositoryId);

	/**
	 * Returns the help page link of the named page, or null.
	 */
	String getHelpRecord(String pageName);

	/**
	 * Returns the repositories of the criteria's type whose fields contain the criteria set (the
	 * home repository left out).
	 */
	List<DataRepositoryDefBean> getRepositoryList(RepositorySearchBean criteria);

	/**
	 * Returns the repository, or null.
	 */
	DataRepositoryDefBean getRepositoryDetails(int repositoryId);

	/**
	 * Counts the repositories other than the given id that have the name (case ignored).
	 */
	int countRepositoriesNamed(String repositoryName, int otherThanRepositoryId);

	/**
	 * Returns the attribute definitions of a platform for a type and product, with the values of
	 * the repository (the defaults where it has none).
	 */
	List<RepositoryAttributeBean> getAttributes(int platformId, int repTypeId, int productId, int repositoryId);

	/**
	 * Returns the attributes of the named storage of the map's platform, with the values of the
	 * repository (the defaults where it has none).
	 */
	List<RepositoryAttributeBean> getStorageAttributes(String storageName, int repMapId, int repositoryId);

	/**
	 * Returns the product family versions (id, name) of a product.
	 */
	List<DefaultKeyValue> getProductFamilyVersions(int productId);

	/**
	 * Returns the platforms offered for a product and repository type.
	 */
	List<PlatformBean> getPlatforms(int productId, int repTypeId);

	/**
	 * Stores a new repository and returns its id.
	 */
	int insertRepository(DataRepositoryDefBean repository);

	/**
	 * Updates the repository's name, description, platform and product family version.
	 */
	void updateRepository(DataRepositoryDefBean repository);

	/**
	 * Replaces the attribute values of the repository with those given.
	 */
	void saveAttributeValues(int repositoryId, List<RepositoryAttributeBean> attributes);
}
