/*
 * Spring validator for the user-edit form that runs its checks only when the save action is
 * "save". It rejects a create whose login id the user DAO already knows. It also rejects the form
 * when any product has the same role assigned more than once. For the role check, validate builds
 * a role-id-to-count map for each product on the command with getRolesCountForProduct, then passes
 * each map to getRepeatedRoles. The user DAO must be injected through setUserDao before validate
 * runs.
 */
package com.vallaza.web;

import com.vallaza.command.EditUserCommand;
import com.vallaza.dao.UserDAO;
import com.vallaza.domain.impl.UserBean;
import com.vallaza.domain.impl.UserRoleBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class EditUserValidator implements Validator {

	private static final String SAVE = "save";
	private static final String CREATE = "create";
	/**
	 * Counts above this value are repeats, so with 1 a role listed twice for one product is
	 * rejected.
	 */
	private static final int MAX_ROLE_REPEAT_PER_PRODUCT = 1; // Repeats not allowed
	private static final String errorMessage = "Some of the roles are repeated for same product<BR> Please select a role only once for a product";
	private static final Log logger = LogFactory.getLog(EditUserValidator.class);
	private UserDAO userDao;

	public void setUserDao(UserDAO userDao) {
		this.userDao = userDao;
	}

	/**
	 * Exact class match, so subclasses of EditUserCommand are not accepted by this validator.
	 */
	public boolean supports(Class clazz) {
		return clazz.equals(EditUserCommand.class);
	}

	public void validate(Object command, Errors errors) {
		EditUserCommand editUserCommand = (EditUserCommand) command;
		UserBean userBean = editUserCommand.getUserBean();
		String userName = userBean.getUserName();
		String userAction = editUserCommand.getUserAction();
		// Any other save action, including null, skips every check and leaves errors untouched;
		// calling equalsIgnoreCase on the constant keeps a null save action from throwing.
		if (SAVE.equalsIgnoreCase(editUserCommand.getSaveAction())) {
			// Check if a user with same user name exists or not
			if (CREATE.equalsIgnoreCase(userAction)) {
				// Only create actions check for an existing login id; the error is bound to the
				// nested field path userBean.userName.
				if (userDao.userExists(userName)) {
					errors.rejectValue("userBean.userName", "error.platform.user.userExists", "Login Id " + userName + " already exists");
					logger.error(userName + " already exists");
				}
			}

			// Get the roles per product and map them
			Map<Integer, Map<Integer, Integer>> rolesCountForProducts = new HashMap<Integer, Map<Integer, Integer>> ();
			List<UserRoleBean> userRoles = editUserCommand.getUserRoles();

			Map<Integer, List<Integer>> repeatedRolesForProducts;

			// Count the roles for each of the products
			List<DefaultKeyValue> products = editUserCommand.getProducts();
			for (DefaultKeyValue product : products) {
				// The product key is parsed from its string form, so a key that is not an integer
				// throws NumberFormatException.
				Integer productId = new Integer(product.getKey().toString());
				Map<Integer, Integer> rolesCount = getRolesCountForProduct(productId, userRoles);
				rolesCountForProducts.put(productId, rolesCount);
			}

			// Find Repeating roles
			repeatedRolesForProducts = new HashMap<Integer, List<Integer>> ();
			// Products with no repeated role are left out, so repeatedRolesForProducts is
			// non-empty only when at least one product has a duplicated role.
			Iterator<Map.Entry<Integer, Map<Integer, Integer>>> productIterator = rolesCountForProducts.entrySet().iterator();
			while (productIterator.hasNext()) {
				Map.Entry<Integer, Map<Integer, Integer>> productEntry = productIterator.next();
				Integer productId = productEntry.getKey();
				Map<Integer, Integer> rolesCount = productEntry.getValue();
				List<Integer> repeatedRoles = getRepeatedRoles(rolesCount);
				if (repeatedRoles.size() > 0) {
					repeatedRolesForProducts.put(productId, repeatedRoles);
				}
			}

			// Decide whether validation passed or not
			if (repeatedRolesForProducts.size() > 0) {
				// A global error, not bound to a field; it reports that some role repeated but not
				// which product or role.
				errors.reject("error.platform.user.repeatedRolesForProduct", errorMessage);
			}
		}
	}

	/**
	 * The method returns the number of times a role is occurring for a product
	 * 
	 * @param productId
	 * @param userRoles
	 * @return
	 */
	private Map<Integer, Integer> getRolesCountForProduct(Integer productId, List<UserRoleBean> userRoles) {
		// Example: roles (product 5, role 2), (5, 2), (5, 3), (6, 2) with productId 5 give {2=2,
		// 3=1}; the product 6 entry is skipped. Roles whose product is not in the command's
		// product list are never counted.
		Map<Integer, Integer> rolesCount = new HashMap<Integer, Integer> ();
		for ( UserRoleBean role : userRoles) {
			if ( role.getProductId().equals(productId)) {
				Integer roleId = role.getRoleId();
				if ( rolesCount.containsKey(roleId)) {
					int count = rolesCount.get(roleId).intValue();
					rolesCount.put(roleId, new Integer(count + 1) );
				}else {
					rolesCount.put(roleId, new Integer(1));
				}
			}
		}
		return rolesCount;
	}

	/**
	 * This method returns the roles that occur more than once
	 * 
	 * @param rolesCount
	 * @return
	 */
	private List<Integer> getRepeatedRoles(Map<Integer, Integer> rolesCount) {
		List<Integer> repeatedRoles = new ArrayList<Integer> ();
		Iterator<Map.Entry<Integer, Integer>> roleIterator = rolesCount.entrySet().iterator();
		while (roleIterator.hasNext()) {
			Map.Entry<Integer, Integer> roleEntry = roleIterator.next();
			// Strictly greater than the limit, so the map {2=2, 3=1} yields [2].
			if (roleEntry.getValue().intValue() > MAX_ROLE_REPEAT_PER_PRODUCT) {
				repeatedRoles.add(roleEntry.getKey());
			}
		}
		return repeatedRoles;
	}
}
