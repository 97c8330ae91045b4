/*
 * Carries the create user form's data: the user being made, one repository attribute, a list of
 * attributes and a list of users. They are plain properties with no logic of their own.
 */
package com.vallaza.command;

import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.domain.impl.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * Command of the create user form.
 */
public class UserCommand implements Serializable {

	/**
	 * Bound to the form's user fields; null until set.
	 */
	private UserBean userBeanObj;
	private RepositoryAttributeBean repositoryAttrBean;
	/**
	 * Kept apart from repositoryAttrBean, which holds a single attribute.
	 */
	private List<RepositoryAttributeBean> attributeBeanList;
	private List<UserBean> users;

	public UserBean getUserBeanObj() {
		return userBeanObj;
	}

	public void setUserBeanObj(UserBean userBeanObj) {
		this.userBeanObj = userBeanObj;
	}

	public RepositoryAttributeBean getRepositoryAttrBean() {
		return repositoryAttrBean;
	}

	public void setRepositoryAttrBean(RepositoryAttributeBean repositoryAttrBean) {
		this.repositoryAttrBean = repositoryAttrBean;
	}

	public List<RepositoryAttributeBean> getAttributeBeanList() {
		return attributeBeanList;
	}

	public void setAttributeBeanList(List<RepositoryAttributeBean> attributeBeanList) {
		this.attributeBeanList = attributeBeanList;
	}

	public List<UserBean> getUsers() {
		return users;
	}

	public void setUsers(List<UserBean> users) {
		this.users = users;
	}
}
