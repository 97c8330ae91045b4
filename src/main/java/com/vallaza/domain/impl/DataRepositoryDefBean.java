/*
 * Holds the state of a repository definition page and carries no logic. It groups ids paired with
 * names for the repository, product, platform and pfv; string markers for the submit, edit, view,
 * copy, storage and cancel actions; three boolean flags; messages; attribute and lookup lists; and
 * two more sets of names with target and combined prefixes. Each getter returns the stored
 * reference and each setter stores the argument as given, so a list taken from the bean and then
 * changed also changes the bean's list.
 */
package com.vallaza.domain.impl;

import java.io.Serializable;
import java.util.List;
import org.apache.commons.collections.keyvalue.DefaultKeyValue;

/** A repository definition with its attributes, storage and the list page's search fields. */
public class DataRepositoryDefBean implements Serializable {
	/**
	 * int ids default to 0, so an id that was never set reads as 0, not null.
	 */
	private int repositoryId;
	private String repositoryName;
	private String description;
	private int repTypeId;
	private int productId;
	/**
	 * Nothing here keeps a name in step with its id. Setting productId leaves productName as it
	 * was, and the same holds for the platform and pfv pairs.
	 */
	private String productName;
	private int platformId;
	private String platformName;
	private int pfvId;
	private String pfvName;
	private int userId;
	/**
	 * A field of the same name also exists on each RepositoryAttributeBean. The two are not linked
	 * by this class.
	 */
	private int repMapId;
	private String storageName;
	/** Public: DataRepositoryDefinitionController reads the field directly. */
	public String submitType;
	/**
	 * These action markers are plain strings that stay null until set. The bean does not check
	 * them against one another.
	 */
	private String editType;
	private String viewType;
	private String copyType;
	private String storageType;
	private String cancelType;
	/**
	 * The three flags default to false until set.
	 */
	private boolean validateFlag;
	private boolean supportSourceStructureFlag;
	private boolean useStagingFlag;
	/**
	 * Null until set, so readers must handle a missing list as well as an empty one.
	 */
	private List<String> messages;
	/**
	 * Two attribute lists of the same element type are held apart: one under the repository name,
	 * one under the storage name.
	 */
	private List<RepositoryAttributeBean> repositoryBeanList;
	private List<RepositoryAttributeBean> storageRepositoryList;
	private List<PlatformBean> platformList;
	/**
	 * Each entry is a commons-collections key/value pair. This class does not fix what the key and
	 * value hold.
	 */
	private List<DefaultKeyValue> pfvList;
	/**
	 * The target-prefixed names are separate from the plain names above, and setting one does not
	 * change the other.
	 */
	private String targetRepositoryName;
	private String targetDescription;
	private String targetPfvName;
	private String targetPlatformName;
	private String targetProductName;
	/**
	 * The combined-prefixed names are a third independent set. No code here builds them from the
	 * plain or target names.
	 */
	private String combinedRepositoryName;
	private String combinedDescription;
	private String combinedPfvName;
	private String combinedPlatformName;
	private String combinedProductName;

	public int getRepositoryId() {
		return repositoryId;
	}

	public void setRepositoryId(int repositoryId) {
		this.repositoryId = repositoryId;
	}

	public String getRepositoryName() {
		return repositoryName;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRepTypeId() {
		return repTypeId;
	}

	public void setRepTypeId(int repTypeId) {
		this.repTypeId = repTypeId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPlatformId() {
		return platformId;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public int getPfvId() {
		return pfvId;
	}

	public void setPfvId(int pfvId) {
		this.pfvId = pfvId;
	}

	public String getPfvName() {
		return pfvName;
	}

	public void setPfvName(String pfvName) {
		this.pfvName = pfvName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getRepMapId() {
		return repMapId;
	}

	public void setRepMapId(int repMapId) {
		this.repMapId = repMapId;
	}

	public String getStorageName() {
		return storageName;
	}

	public void setStorageName(String storageName) {
		this.storageName = storageName;
	}

	/**
	 * Reads the same public field that callers may also read or write directly, so both paths
	 * always see one value.
	 */
	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getEditType() {
		return editType;
	}

	public void setEditType(String editType) {
		this.editType = editType;
	}

	public String getViewType() {
		return viewType;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getCopyType() {
		return copyType;
	}

	public void setCopyType(String copyType) {
		this.copyType = copyType;
	}

	public String getStorageType() {
		return storageType;
	}

	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	public String getCancelType() {
		return cancelType;
	}

	public void setCancelType(String cancelType) {
		this.cancelType = cancelType;
	}

	public boolean isValidateFlag() {
		return validateFlag;
	}

	public void setValidateFlag(boolean validateFlag) {
		this.validateFlag = validateFlag;
	}

	public boolean isSupportSourceStructureFlag() {
		return supportSourceStructureFlag;
	}

	public void setSupportSourceStructureFlag(boolean supportSourceStructureFlag) {
		this.supportSourceStructureFlag = supportSourceStructureFlag;
	}

	public boolean isUseStagingFlag() {
		return useStagingFlag;
	}

	public void setUseStagingFlag(boolean useStagingFlag) {
		this.useStagingFlag = useStagingFlag;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public List<RepositoryAttributeBean> getRepositoryBeanList() {
		return repositoryBeanList;
	}

	public void setRepositoryBeanList(List<RepositoryAttributeBean> repositoryBeanList) {
		this.repositoryBeanList = repositoryBeanList;
	}

	public List<RepositoryAttributeBean> getStorageRepositoryList() {
		return storageRepositoryList;
	}

	public void setStorageRepositoryList(List<RepositoryAttributeBean> storageRepositoryList) {
		this.storageRepositoryList = storageRepositoryList;
	}

	public List<PlatformBean> getPlatformList() {
		return platformList;
	}

	public void setPlatformList(List<PlatformBean> platformList) {
		this.platformList = platformList;
	}

	public List<DefaultKeyValue> getPfvList() {
		return pfvList;
	}

	public void setPfvList(List<DefaultKeyValue> pfvList) {
		this.pfvList = pfvList;
	}

	public String getTargetRepositoryName() {
		return targetRepositoryName;
	}

	public void setTargetRepositoryName(String targetRepositoryName) {
		this.targetRepositoryName = targetRepositoryName;
	}

	public String getTargetDescription() {
		return targetDescription;
	}

	public void setTargetDescription(String targetDescription) {
		this.targetDescription = targetDescription;
	}

	public String getTargetPfvName() {
		return targetPfvName;
	}

	public void setTargetPfvName(String targetPfvName) {
		this.targetPfvName = targetPfvName;
	}

	public String getTargetPlatformName() {
		return targetPlatformName;
	}

	public void setTargetPlatformName(String targetPlatformName) {
		this.targetPlatformName = targetPlatformName;
	}

	public String getTargetProductName() {
		return targetProductName;
	}

	public void setTargetProductName(String targetProductName) {
		this.targetProductName = targetProductName;
	}

	public String getCombinedRepositoryName() {
		return combinedRepositoryName;
	}

	public void setCombinedRepositoryName(String combinedRepositoryName) {
		this.combinedRepositoryName = combinedRepositoryName;
	}

	public String getCombinedDescription() {
		return combinedDescription;
	}

	public void setCombinedDescription(String combinedDescription) {
		this.combinedDescription = combinedDescription;
	}

	public String getCombinedPfvName() {
		return combinedPfvName;
	}

	public void setCombinedPfvName(String combinedPfvName) {
		this.combinedPfvName = combinedPfvName;
	}

	public String getCombinedPlatformName() {
		return combinedPlatformName;
	}

	public void setCombinedPlatformName(String combinedPlatformName) {
		this.combinedPlatformName = combinedPlatformName;
	}

	public String getCombinedProductName() {
		return combinedProductName;
	}

	public void setCombinedProductName(String combinedProductName) {
		this.combinedProductName = combinedProductName;
	}
}
