/*
 * Holds the criteria a repository list is filtered by. DataRepositoryDAO.getRepositoryList matches
 * repositories of repTypeId whose fields contain the criteria set, leaving out the home
 * repository.
 */
package com.vallaza.command.bean;

/** Criteria for filtering a repository list. */
public class RepositorySearchBean {
	/**
	 * An int, so when unset it is 0.
	 */
	private int repTypeId;
	private String repositoryName;
	private String description;
	private String pfvName;
	private String platformName;
	private String productName;

	public int getRepTypeId() {
		return repTypeId;
	}

	public void setRepTypeId(int repTypeId) {
		this.repTypeId = repTypeId;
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

	public String getPfvName() {
		return pfvName;
	}

	public void setPfvName(String pfvName) {
		this.pfvName = pfvName;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
