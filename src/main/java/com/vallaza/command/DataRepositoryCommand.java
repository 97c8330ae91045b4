package com.vallaza.command;

import com.vallaza.command.bean.RepositorySearchBean;
import com.vallaza.domain.impl.DataRepositoryDefBean;
import com.vallaza.domain.impl.PlatformBean;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserRoleBean;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;

/**
 * Command of the repository list and repository definition forms. Lists of attributes and
 * platforms it returns are ArrayLists (the controllers cast them).
 */
public class DataRepositoryCommand implements Serializable {

	private DataRepositoryDefBean dataRepositoryDefBean;
	private List<DataRepositoryDefBean> dataRepositoryDefSourceList;
	private List<DataRepositoryDefBean> dataRepositoryDefTargetList;
	private List<DataRepositoryDefBean> dataRepositoryDefCombinedRepoList;
	private String tabPosition;
	private String listView;
	private List<UserRoleBean> userRoleBean;

	/**
	 * Returns the repositories of the given type (1 source, 2 target, 3 combined).
	 */
	public List<DataRepositoryDefBean> getSourceOrTargetRepositoryList(int repTypeId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the repositories matching the criteria set on the search bean.
	 */
	public List<DataRepositoryDefBean> getFilteredRepositoryList(RepositorySearchBean repositorySearchBean) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the given repository's definition.
	 */
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns true when no repository has the given name yet.
	 */
	public boolean getRepositoryName(String repositoryName) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the attributes of an existing repository with their values.
	 */
	public List<RepositoryAttributeBean> getDateRespostoryDetails(int platformId, int repTypeId, int productId, int repositoryId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the attribute definitions of a platform, repository type and product.
	 */
	public List<RepositoryAttributeBean> getDataRepositoryDefAttr(int platformId, int repTypeId, int productId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the attribute definitions of the named storage.
	 */
	public List<RepositoryAttributeBean> getStorageAttr(String storageName, int repMapId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the named storage's attributes with the values of an existing repository.
	 */
	public List<RepositoryAttributeBean> getStorageAttrDetails(String storageName, int repMapId, int repositoryId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the product family versions (id, name) of a product and repository type.
	 */
	public List<DefaultKeyValue> getProductFamilyDetails(int productId, int repTypeId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the platforms of a product and repository type.
	 */
	public List<PlatformBean> getPlatFormDetails(int productId, int repTypeId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns whether the repository supports the source structure.
	 */
	public boolean getUseSupportSourceStructureFlag(int repositoryId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns whether the repository uses staging.
	 */
	public boolean getUseStagingFlag(int repositoryId) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getHelpRecord(String pageName) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Checks the attribute values of the definition, adding messages to it; returns whether they
	 * are valid.
	 */
	public boolean validateRepParams(DataRepositoryDefBean dataRepositoryDefBean) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Checks that no other repository has the definition's name, adding a message to it if one
	 * has.
	 */
	public boolean validateDuplicateRepName(DataRepositoryDefBean dataRepositoryDefBean, String editType) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Checks that the storage attributes have values, adding messages to the definition if not.
	 */
	public boolean validateStorageAttrValuesForNull(DataRepositoryDefBean dataRepositoryDefBean, List<RepositoryAttributeBean> storageList) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Creates the repository of the definition.
	 */
	public void insertDataRepositoryDefAttr(DataRepositoryDefBean dataRepositoryDefBean) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Stores the attribute values of a new repository.
	 */
	public void insertDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Updates the repository of the definition.
	 */
	public void updateDataRepositoryDefAttr(DataRepositoryDefBean dataRepositoryDefBean) {
		throw new UnsupportedOperationException("Repositories");
	}

	/**
	 * Updates the attribute values of the repository.
	 */
	public void updateDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean) {
		throw new UnsupportedOperationException("Repositories");
	}

	public DataRepositoryDefBean getDataRepositoryDefBean() {
		return dataRepositoryDefBean;
	}

	public void setDataRepositoryDefBean(DataRepositoryDefBean dataRepositoryDefBean) {
		this.dataRepositoryDefBean = dataRepositoryDefBean;
	}

	public List<DataRepositoryDefBean> getDataRepositoryDefSourceList() {
		return dataRepositoryDefSourceList;
	}

	public void setDataRepositoryDefSourceList(List<DataRepositoryDefBean> dataRepositoryDefSourceList) {
		this.dataRepositoryDefSourceList = dataRepositoryDefSourceList;
	}

	public List<DataRepositoryDefBean> getDataRepositoryDefTargetList() {
		return dataRepositoryDefTargetList;
	}

	public void setDataRepositoryDefTargetList(List<DataRepositoryDefBean> dataRepositoryDefTargetList) {
		this.dataRepositoryDefTargetList = dataRepositoryDefTargetList;
	}

	public List<DataRepositoryDefBean> getDataRepositoryDefCombinedRepoList() {
		return dataRepositoryDefCombinedRepoList;
	}

	public void setDataRepositoryDefCombinedRepoList(List<DataRepositoryDefBean> dataRepositoryDefCombinedRepoList) {
		this.dataRepositoryDefCombinedRepoList = dataRepositoryDefCombinedRepoList;
	}

	public String getTabPosition() {
		return tabPosition;
	}

	public void setTabPosition(String tabPosition) {
		this.tabPosition = tabPosition;
	}

	public String getListView() {
		return listView;
	}

	public void setListView(String listView) {
		this.listView = listView;
	}

	public List<UserRoleBean> getUserRoleBean() {
		return userRoleBean;
	}

	public void setUserRoleBean(List<UserRoleBean> userRoleBean) {
		this.userRoleBean = userRoleBean;
	}
}
