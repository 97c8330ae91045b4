/*
 * Reads and writes system-wide settings in the home repository. getProductPlatform reports 1 when
 * any product platform row has external storage set and 0 otherwise, and updateProductPlatforms
 * sets that flag for all products. Profile parameters are read ordered by tab and display order
 * and written back in one batch matched by parameter name; patches and the product name and
 * version are read as they are stored.
 */
package com.vallaza.dao.impl;

import com.vallaza.dao.SystemProfileDAO;
import com.vallaza.domain.impl.SystemProfileBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * System profile settings in the home repository.
 */
public class SystemProfileDAOImpl extends AMHomeDAOImpl implements SystemProfileDAO {

	private static final String GET_EXTERNAL_STORAGE = "SELECT COUNT(*) FROM AM_PRODUCT_PLATFORMS WHERE EXTERNAL_STORAGE = 'Y'";
	/**
	 * MERGE with KEY (PRODUCT_ID) updates the row of each product that has one and inserts one for
	 * each product that does not, so afterwards every product in AM_PRODUCTS is flagged.
	 */
	private static final String SET_EXTERNAL_STORAGE = "MERGE INTO AM_PRODUCT_PLATFORMS (PRODUCT_ID, EXTERNAL_STORAGE) KEY (PRODUCT_ID)"
			+ " SELECT PRODUCT_ID, 'Y' FROM AM_PRODUCTS";
	private static final String GET_PARAMETERS = "SELECT TAB_NAME, PARAM_NAME, PARAM_DISPLAY_NAME, PARAM_VALUE FROM AM_SYSTEM_PROFILE"
			+ " ORDER BY TAB_NAME, DISPLAY_ORDER, PARAM_ID";
	private static final String UPDATE_PARAMETER = "UPDATE AM_SYSTEM_PROFILE SET PARAM_VALUE = ?, LAST_UPDATED_BY = ?,"
			+ " LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE PARAM_NAME = ?";
	private static final String GET_PATCHES = "SELECT PATCH_NAME FROM AM_PRODUCT_PATCHES ORDER BY APPLIED_DATE, PATCH_NAME";
	private static final String GET_PRODUCT = "SELECT PRODUCT_NAME, PRODUCT_VERSION FROM AM_PRODUCT_DETAILS";

	public int getProductPlatform() {
		// Any number of flagged rows above zero maps to 1, so two flagged products still give 1.
		return getAmJdbcTemplate().queryForObject(GET_EXTERNAL_STORAGE, Integer.class) > 0 ? 1 : 0;
	}

	public void updateProductPlatforms() {
		getAmJdbcTemplate().update(SET_EXTERNAL_STORAGE);
	}

	public List<SystemProfileBean> getProfileParameters() {
		return getAmJdbcTemplate().query(GET_PARAMETERS, new RowMapper<SystemProfileBean>() {
			public SystemProfileBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				SystemProfileBean bean = new SystemProfileBean();
				bean.setTabName(rs.getString("TAB_NAME"));
				bean.setParamName(rs.getString("PARAM_NAME"));
				bean.setParamDisplayName(rs.getString("PARAM_DISPLAY_NAME"));
				bean.setParamValue(rs.getString("PARAM_VALUE"));
				return bean;
			}
		});
	}

	public void updateProfileParameters(List<SystemProfileBean> parameters, int userId) {
		List<Object[]> args = new ArrayList<Object[]>();
		// One batch entry per bean in the order given; a name matching no row updates nothing and
		// raises no error.
		for (SystemProfileBean parameter : parameters) {
			args.add(new Object[] { parameter.getParamValue(), userId, parameter.getParamName() });
		}
		getAmJdbcTemplate().batchUpdate(UPDATE_PARAMETER, args);
	}

	public List<String> getProductPatches() {
		return getAmJdbcTemplate().queryForList(GET_PATCHES, String.class);
	}

	public Map<String, Object> getProductDetails() {
		// queryForMap expects exactly one product details row and throws otherwise.
		return getAmJdbcTemplate().queryForMap(GET_PRODUCT);
	}
}
