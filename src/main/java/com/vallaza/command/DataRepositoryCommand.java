package com.vallaza.command;

import com.vallaza.command.bean.RepositorySearchBean;
import com.vallaza.dao.DataRepositoryDAO;
import com.vallaza.domain.impl.DataRepositoryDefBean;
import com.vallaza.domain.impl.PlatformBean;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserRoleBean;
import com.vallaza.factory.AMBeanFactory;

import java.io.Serializable;
import java.util.ArrayList;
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
		RepositorySearchBean criteria = new RepositorySearchBean();
		criteria.setRepTypeId(repTypeId);
		return dao().getRepositoryList(criteria);
	}

	/**
	 * Returns the repositories matching the criteria set on the search bean.
	 */
	public List<DataRepositoryDefBean> getFilteredRepositoryList(RepositorySearchBean repositorySearchBean) {
		return dao().getRepositoryList(repositorySearchBean);
	}

	/**
	 * Returns the given repository's definition.
	 */
	public DataRepositoryDefBean getRepositoryDetails(int repositoryId) {
		return dao().getRepositoryDetails(repositoryId);
	}

	/**
	 * Returns true when no repository has the given name yet.
	 */
	public boolean isRepositoryNameFree(String repositoryName) {
		return dao().countRepositoriesNamed(repositoryName, -1) == 0;
	}

	/**
	 * Returns the attributes of an existing repository with their values.
	 */
	public List<RepositoryAttributeBean> getDataRepositoryDetails(int platformId, int repTypeId, int productId, int repositoryId) {
		return dao().getAttributes(platformId, repTypeId, productId, repositoryId);
	}

	/**
	 * Returns the attribute definitions of a platform, repository type and product.
	 */
	public List<RepositoryAttributeBean> getDataRepositoryDefAttr(int platformId, int repTypeId, int productId) {
		return dao().getAttributes(platformId, repTypeId, productId, -1);
	}

	/**
	 * Returns the attribute definitions of the named storage.
	 */
	public List<RepositoryAttributeBean> getStorageAttr(String storageName, int repMapId) {
		return dao().getStorageAttributes(storageName, repMapId, -1);
	}

	/**
	 * Returns the named storage's attributes with the values of an existing repository.
	 */
	public List<RepositoryAttributeBean> getStorageAttrDetails(String storageName, int repMapId, int repositoryId) {
		return dao().getStorageAttributes(storageName, repMapId, repositoryId);
	}

	/**
	 * Returns the product family versions (id, name) of a product and repository type.
	 */
	public List<DefaultKeyValue> getProductFamilyDetails(int productId, int repTypeId) {
		return dao().getProductFamilyVersions(productId);
	}

	/**
	 * Returns the platforms of a product and repository type.
	 */
	public List<PlatformBean> getPlatFormDetails(int productId, int repTypeId) {
		return dao().getPlatforms(productId, repTypeId);
	}

	/**
	 * Returns whether the repository supports the source structure.
	 */
	public boolean getUseSupportSourceStructureFlag(int repositoryId) {
		return "Y".equals(dao().getRepositoryAttributeNameValue(repositoryId).get("SUPPORT_SOURCE_STRUCTURE"));
	}

	/**
	 * Returns whether the repository uses staging.
	 */
	public boolean getUseStagingFlag(int repositoryId) {
		return "Y".equals(dao().getRepositoryAttributeNameValue(repositoryId).get("USE_STAGING"));
	}

	/**
	 * Returns the help page link of the named page.
	 */
	public String getHelpRecord(String pageName) {
		return dao().getHelpRecord(pageName);
	}

	/**
	 * Checks the attribute values of the definition, adding messages to it; returns whether they
	 * are valid.
	 */
	public boolean validateRepParams(DataRepositoryDefBean dataRepositoryDefBean) {
		List<String> messages = messages(dataRepositoryDefBean);
		if (isBlank(dataRepositoryDefBean.getRepositoryName())) {
			messages.add("Repository name is required.");
		}
		if (dataRepositoryDefBean.getPlatformId() == 0) {
			messages.add("Platform is required.");
		}
		if (dataRepositoryDefBean.getRepositoryBeanList() != null) {
			for (RepositoryAttributeBean attribute : dataRepositoryDefBean.getRepositoryBeanList()) {
				if (attribute.isRequired() && isBlank(attribute.getAttributeValue())) {
					messages.add(attribute.getAttributeName() + " is required.");
				}
			}
		}
		dataRepositoryDefBean.setValidateFlag(messages.isEmpty());
		return messages.isEmpty();
	}

	/**
	 * Checks that no other repository has the definition's name, adding a message to it if one
	 * has.
	 */
	public boolean validateDuplicateRepName(DataRepositoryDefBean dataRepositoryDefBean, String editType) {
		int otherThan = "true".equalsIgnoreCase(editType) ? dataRepositoryDefBean.getRepositoryId() : -1;
		if (dao().countRepositoriesNamed(dataRepositoryDefBean.getRepositoryName(), otherThan) > 0) {
			messages(dataRepositoryDefBean).add("Repository name " + dataRepositoryDefBean.getRepositoryName().trim() + " is already in use.");
			dataRepositoryDefBean.setValidateFlag(false);
			return false;
		}
		return true;
	}

	/**
	 * Checks that the storage attributes have values, adding messages to the definition if not.
	 */
	public boolean validateStorageAttrValuesForNull(DataRepositoryDefBean dataRepositoryDefBean, List<RepositoryAttributeBean> storageList) {
		boolean valid = true;
		for (RepositoryAttributeBean attribute : storageList) {
			if (!"CHECKBOX".equalsIgnoreCase(attribute.getAttributeDisplayElement()) && isBlank(attribute.getAttributeValue())) {
				messages(dataRepositoryDefBean).add("Storage value " + attribute.getAttributeName() + " is required.");
				valid = false;
			}
		}
		dataRepositoryDefBean.setValidateFlag(valid);
		return valid;
	}

	/**
	 * Creates the repository of the definition.
	 */
	public void insertDataRepositoryDefAttr(DataRepositoryDefBean dataRepositoryDefBean) {
		setPlatformName(dataRepositoryDefBean);
		dataRepositoryDefBean.setRepositoryId(dao().insertRepository(dataRepositoryDefBean));
	}

	/**
	 * Stores the attribute values of a new repository.
	 */
	public void insertDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean) {
		dao().saveAttributeValues(dataRepositoryDefBean.getRepositoryId(), allAttributes(dataRepositoryDefBean));
	}

	/**
	 * Updates the repository of the definition.
	 */
	public void updateDataRepositoryDefAttr(DataRepositoryDefBean dataRepositoryDefBean) {
		setPlatformName(dataRepositoryDefBean);
		dao().updateRepository(dataRepositoryDefBean);
	}

	/**
	 * Updates the attribute values of the repository.
	 */
	public void updateDataRepositoryDefAttrValues(DataRepositoryDefBean dataRepositoryDefBean) {
		dao().saveAttributeValues(dataRepositoryDefBean.getRepositoryId(), allAttributes(dataRepositoryDefBean));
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

	private static DataRepositoryDAO dao() {
		return (DataRepositoryDAO) AMBeanFactory.get("dataRepositoryDAO");
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static List<String> messages(DataRepositoryDefBean bean) {
		if (bean.getMessages() == null) {
			bean.setMessages(new ArrayList<String>());
		}
		return bean.getMessages();
	}

	/** The platform attributes and the storage attributes, whose values are stored alike. */
	private static List<RepositoryAttributeBean> allAttributes(DataRepositoryDefBean bean) {
		List<RepositoryAttributeBean> all = new ArrayList<RepositoryAttributeBean>();
		if (bean.getRepositoryBeanList() != null) {
			all.addAll(bean.getRepositoryBeanList());
		}
		if (bean.getStorageRepositoryList() != null) {
			all.addAll(bean.getStorageRepositoryList());
		}
		return all;
	}

	/** Names the chosen platform on the bean (the data visualization service publishes it). */
	private static void setPlatformName(DataRepositoryDefBean bean) {
		if (bean.getPlatformList() != null) {
			for (PlatformBean platform : bean.getPlatformList()) {
				if (platform.getPlatformId() == bean.getPlatformId()) {
					bean.setPlatformName(platform.getPlatformName());
				}
			}
		}
	}
}
