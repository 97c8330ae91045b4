/*
 * Reads and writes repository definitions and their attribute values in the home repository.
 * Searches add conditions to the REPOSITORIES select. Attribute queries reach attribute
 * definitions through the repository map of platform, type and product, falling back to the
 * default when a repository has no stored value. LIST attributes get their allowed values from
 * lookups. Values of PASSWORD attributes pass through the encryptor from AMBeanFactory: they are
 * decrypted when read by attributeMapper and encrypted when written by saveAttributeValues.
 * insertRepository returns the generated id under which the attribute values are then saved.
 */
package com.vallaza.dao.impl;

import com.vallaza.command.bean.RepositorySearchBean;
import com.vallaza.dao.DataRepositoryDAO;
import com.vallaza.domain.impl.DataRepositoryDefBean;
import com.vallaza.domain.impl.PlatformBean;
import com.vallaza.domain.impl.RepositoryAttributeBean;
import com.vallaza.encrypt.Encryptor;
import com.vallaza.factory.AMBeanFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections.keyvalue.DefaultKeyValue;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

/**
 * Repository definitions and attributes in the home repository. Password values are kept
 * encrypted and handed out decrypted.
 */
public class DataRepositoryDAOImpl extends AMHomeDAOImpl implements DataRepositoryDAO {

	/**
	 * Yields only the stored values, keyed by attribute name: no defaults, and password values
	 * stay as stored.
	 */
	private static final String NAME_VALUES = "SELECT A.ATTRIBUTE_NAME, RV.ATTRIBUTE_VALUE FROM AM_REPOSITORY_VALUES RV"
			+ " JOIN AM_REP_ATTRIBUTES A ON A.ATTRIBUTE_ID = RV.ATTRIBUTE_ID WHERE RV.REPOSITORY_ID = ?";
	/**
	 * The text ends in "WHERE " so that each caller appends its own condition; the LEFT JOINs keep
	 * repositories whose product, platform or version row is missing, with those names null.
	 */
	private static final String REPOSITORIES = "SELECT R.REPOSITORY_ID, R.REPOSITORY_NAME, R.DESCRIPTION, R.REP_TYPE_ID,"
			+ " R.PRODUCT_ID, P.PRODUCT_NAME, R.PLATFORM_ID, PL.PLATFORM_NAME, R.PFV_ID, V.PFV_NAME FROM AM_REPOSITORIES R"
			+ " LEFT JOIN AM_PRODUCTS P ON P.PRODUCT_ID = R.PRODUCT_ID LEFT JOIN AM_PLATFORMS PL ON PL.PLATFORM_ID = R.PLATFORM_ID"
			+ " LEFT JOIN AM_PRODUCT_FAMILY_VERSIONS V ON V.PFV_ID = R.PFV_ID WHERE ";
	/**
	 * Index by index, these match the criteria array built in getRepositoryList.
	 */
	private static final String[] SEARCH_COLUMNS = { "R.REPOSITORY_NAME", "R.DESCRIPTION", "V.PFV_NAME",
			"PL.PLATFORM_NAME", "P.PRODUCT_NAME" };
	/**
	 * The match ignores case and leaves out one repository id, so a repository being edited is not
	 * counted as clashing with its own name.
	 */
	private static final String COUNT_NAMED = "SELECT COUNT(*) FROM AM_REPOSITORIES WHERE UPPER(REPOSITORY_NAME) = UPPER(?)"
			+ " AND REPOSITORY_ID <> ?";
	/**
	 * An attribute applies when it belongs to the map's platform and either has no repository type
	 * or has the map's type. The repository id limits only the LEFT JOIN, so every attribute
	 * appears, showing its default when no value is stored.
	 */
	private static final String ATTRIBUTES = "SELECT A.ATTRIBUTE_ID, A.ATTRIBUTE_NAME, A.DISPLAY_ELEMENT, A.DEFAULT_VALUE,"
			+ " A.REQUIRED, M.REP_MAP_ID, COALESCE(RV.ATTRIBUTE_VALUE, A.DEFAULT_VALUE) ATTRIBUTE_VALUE FROM AM_REP_MAPS M"
			+ " JOIN AM_REP_ATTRIBUTES A ON A.PLATFORM_ID = M.PLATFORM_ID AND (A.REP_TYPE_ID IS NULL OR A.REP_TYPE_ID = M.REP_TYPE_ID)"
			+ " LEFT JOIN AM_REPOSITORY_VALUES RV ON RV.ATTRIBUTE_ID = A.ATTRIBUTE_ID AND RV.REPOSITORY_ID = ? WHERE ";
	/**
	 * Platform attributes are only those without a storage name.
	 */
	private static final String PLATFORM_ATTRIBUTES = ATTRIBUTES + "M.PLATFORM_ID = ? AND M.REP_TYPE_ID = ? AND M.PRODUCT_ID = ?"
			+ " AND A.STORAGE_NAME IS NULL ORDER BY A.DISPLAY_ORDER";
	/**
	 * Storage attributes are picked by map id and storage name instead of by platform, type and
	 * product.
	 */
	private static final String STORAGE_ATTRIBUTES = ATTRIBUTES + "M.REP_MAP_ID = ? AND A.STORAGE_NAME = ? ORDER BY A.DISPLAY_ORDER";
	private static final String LIST_VALUES = "SELECT LOOKUP_CODE FROM AM_LOOKUPS WHERE LOOKUP_TYPE = ? ORDER BY DISPLAY_ORDER";
	private static final String PFVS = "SELECT PFV_ID, PFV_NAME FROM AM_PRODUCT_FAMILY_VERSIONS WHERE PRODUCT_ID = ? ORDER BY PFV_NAME";
	private static final String PLATFORMS = "SELECT P.PLATFORM_ID, P.PLATFORM_NAME FROM AM_PLATFORMS P JOIN AM_REP_MAPS M"
			+ " ON M.PLATFORM_ID = P.PLATFORM_ID WHERE M.PRODUCT_ID = ? AND M.REP_TYPE_ID = ? ORDER BY P.PLATFORM_NAME";
	private static final String INSERT = "INSERT INTO AM_REPOSITORIES (REPOSITORY_NAME, DESCRIPTION, REP_TYPE_ID, PRODUCT_ID,"
			+ " PLATFORM_ID, PFV_ID, CREATED_BY, CREATION_DATE) VALUES (?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)";
	private static final String UPDATE = "UPDATE AM_REPOSITORIES SET REPOSITORY_NAME = ?, DESCRIPTION = ?, PLATFORM_ID = ?,"
			+ " PFV_ID = ?, LAST_UPDATED_BY = ?, LAST_UPDATE_DATE = CURRENT_TIMESTAMP WHERE REPOSITORY_ID = ?";
	private static final String DELETE_VALUES = "DELETE FROM AM_REPOSITORY_VALUES WHERE REPOSITORY_ID = ?";
	private static final String INSERT_VALUE = "INSERT INTO AM_REPOSITORY_VALUES (REPOSITORY_ID, ATTRIBUTE_ID, ATTRIBUTE_VALUE)"
			+ " VALUES (?, ?, ?)";

	private final RowMapper<DataRepositoryDefBean> repositoryMapper = new RowMapper<DataRepositoryDefBean>() {
		public DataRepositoryDefBean mapRow(ResultSet rs, int rowNum) throws SQLException {
			DataRepositoryDefBean bean = new DataRepositoryDefBean();
			bean.setRepositoryId(rs.getInt("REPOSITORY_ID"));
			bean.setRepositoryName(rs.getString("REPOSITORY_NAME"));
			bean.setDescription(rs.getString("DESCRIPTION"));
			bean.setRepTypeId(rs.getInt("REP_TYPE_ID"));
			bean.setProductId(rs.getInt("PRODUCT_ID"));
			bean.setProductName(rs.getString("PRODUCT_NAME"));
			bean.setPlatformId(rs.getInt("PLATFORM_ID"));
			bean.setPlatformName(rs.getString("PLATFORM_NAME"));
			bean.setPfvId(rs.getInt("PFV_ID"));
			bean.setPfvName(rs.getString("PFV_NAME"));
			return bean;
		}
	};

	private final RowMapper<RepositoryAttributeBean> attributeMapper = new RowMapper<RepositoryAttributeBean>() {
		public RepositoryAttributeBean mapRow(ResultSet rs, int rowNum) throws SQLException {
			RepositoryAttributeBean bean = new RepositoryAttributeBean();
			bean.setAttributeId(rs.getInt("ATTRIBUTE_ID"));
			bean.setAttributeName(rs.getString("ATTRIBUTE_NAME"));
			bean.setAttributeDisplayElement(rs.getString("DISPLAY_ELEMENT"));
			bean.setDefaultvalue(rs.getString("DEFAULT_VALUE"));
			// Only exactly "Y" marks an attribute as required.
			bean.setRequired("Y".equals(rs.getString("REQUIRED")));
			bean.setRepMapId(rs.getInt("REP_MAP_ID"));
			String value = rs.getString("ATTRIBUTE_VALUE");
			// The value (stored or default) is decrypted only for PASSWORD display elements.
			bean.setAttributeValue(isPassword(bean) ? encryptor().decrypt(value) : value);
			return bean;
		}
	};

	public HashMap<String, String> getRepositoryAttributeNameValue(int repositoryId) {
		final HashMap<String, String> values = new HashMap<String, String>();
		getAmJdbcTemplate().query(NAME_VALUES, new Object[] { repositoryId }, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				// Column 1 is the name and column 2 the value; if a name repeats, the last row's
				// value is kept.
				values.put(rs.getString(1), rs.getString(2));
			}
		});
		return values;
	}

	public List<DataRepositoryDefBean> getRepositoryList(RepositorySearchBean criteria) {
		String[] values = { criteria.getRepositoryName(), criteria.getDescription(), criteria.getPfvName(),
				criteria.getPlatformName(), criteria.getProductName() };
		// Repository id 0 is excluded from searches, but not from getRepositoryDetails.
		StringBuilder sql = new StringBuilder(REPOSITORIES).append("R.REPOSITORY_ID <> 0 AND R.REP_TYPE_ID = ?");
		List<Object> args = new ArrayList<Object>();
		args.add(criteria.getRepTypeId());
		for (int i = 0; i < values.length; i++) {
			// Null or blank criteria are skipped. The others are trimmed, upper-cased and matched
			// as substrings, so " ora " becomes "%ORA%" matched against UPPER(column).
			if (values[i] != null && values[i].trim().length() > 0) {
				sql.append(" AND UPPER(").append(SEARCH_COLUMNS[i]).append(") LIKE ?");
				args.add("%" + values[i].trim().toUpperCase() + "%");
			}
		}
		sql.append(" ORDER BY UPPER(R.REPOSITORY_NAME)");
		// Arguments go in placeholder order: the type id first, then one for each filter used, in
		// column order.
		return getAmJdbcTemplate().query(sql.toString(), args.toArray(), repositoryMapper);
	}

	public DataRepositoryDefBean getRepositoryDetails(int repositoryId) {
		List<DataRepositoryDefBean> list = getAmJdbcTemplate().query(REPOSITORIES + "R.REPOSITORY_ID = ?",
				repositoryMapper, repositoryId);
		// Returns null when no repository has the id.
		return list.isEmpty() ? null : list.get(0);
	}

	public int countRepositoriesNamed(String repositoryName, int otherThanRepositoryId) {
		// A null name is counted as ""; the name is trimmed, just as insert and update trim it
		// before storing.
		return getAmJdbcTemplate().queryForObject(COUNT_NAMED, Integer.class, repositoryName == null ? "" : repositoryName.trim(),
				otherThanRepositoryId);
	}

	public List<RepositoryAttributeBean> getAttributes(int platformId, int repTypeId, int productId, int repositoryId) {
		// repositoryId is bound first because its placeholder sits in the LEFT JOIN, ahead of the
		// WHERE placeholders.
		return withListValues(getAmJdbcTemplate().query(PLATFORM_ATTRIBUTES, attributeMapper, repositoryId, platformId,
				repTypeId, productId));
	}

	public List<RepositoryAttributeBean> getStorageAttributes(String storageName, int repMapId, int repositoryId) {
		return withListValues(getAmJdbcTemplate().query(STORAGE_ATTRIBUTES, attributeMapper, repositoryId, repMapId,
				storageName));
	}

	public List<DefaultKeyValue> getProductFamilyVersions(int productId) {
		return getAmJdbcTemplate().query(PFVS, new RowMapper<DefaultKeyValue>() {
			public DefaultKeyValue mapRow(ResultSet rs, int rowNum) throws SQLException {
				return new DefaultKeyValue(rs.getInt(1), rs.getString(2));
			}
		}, productId);
	}

	public List<PlatformBean> getPlatforms(int productId, int repTypeId) {
		return getAmJdbcTemplate().query(PLATFORMS, new RowMapper<PlatformBean>() {
			public PlatformBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				PlatformBean bean = new PlatformBean();
				bean.setPlatformId(rs.getInt(1));
				bean.setPlatformName(rs.getString(2));
				return bean;
			}
		}, productId, repTypeId);
	}

	public int insertRepository(final DataRepositoryDefBean repository) {
		KeyHolder key = new GeneratedKeyHolder();
		getAmJdbcTemplate().update(new PreparedStatementCreator() {
			public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
				// Naming REPOSITORY_ID asks the driver to return that generated column through the
				// key holder.
				PreparedStatement ps = connection.prepareStatement(INSERT, new String[] { "REPOSITORY_ID" });
				ps.setString(1, repository.getRepositoryName().trim());
				ps.setString(2, repository.getDescription());
				ps.setInt(3, repository.getRepTypeId());
				ps.setInt(4, repository.getProductId());
				ps.setInt(5, repository.getPlatformId());
				// setObject with Types.INTEGER writes SQL NULL when the bean has no version.
				ps.setObject(6, pfvId(repository), Types.INTEGER);
				ps.setInt(7, repository.getUserId());
				return ps;
			}
		}, key);
		// The generated id is what saveAttributeValues and later updates use for this repository.
		return key.getKey().intValue();
	}

	public void updateRepository(DataRepositoryDefBean repository) {
		// Only the name, description, platform, version and updater change; the repository type
		// and product stay as inserted.
		getAmJdbcTemplate().update(UPDATE, repository.getRepositoryName().trim(), repository.getDescription(),
				repository.getPlatformId(), pfvId(repository), repository.getUserId(), repository.getRepositoryId());
	}

	public void saveAttributeValues(int repositoryId, List<RepositoryAttributeBean> attributes) {
		// All stored values are deleted first, so the list replaces them entirely; an empty list
		// leaves the repository with no values, and defaults then show on read.
		getAmJdbcTemplate().update(DELETE_VALUES, repositoryId);
		for (RepositoryAttributeBean attribute : attributes) {
			String value = attribute.getAttributeValue();
			// PASSWORD values are encrypted before storing, mirroring the decryption in
			// attributeMapper.
			getAmJdbcTemplate().update(INSERT_VALUE, repositoryId, attribute.getAttributeId(),
					isPassword(attribute) ? encryptor().encrypt(value) : value);
		}
	}

	private List<RepositoryAttributeBean> withListValues(List<RepositoryAttributeBean> attributes) {
		for (RepositoryAttributeBean attribute : attributes) {
			// The check ignores case, and the attribute name serves as the lookup type; each LIST
			// attribute costs one extra query.
			if ("LIST".equalsIgnoreCase(attribute.getAttributeDisplayElement())) {
				attribute.setListValues(getAmJdbcTemplate().queryForList(LIST_VALUES, String.class, attribute.getAttributeName()));
			}
		}
		return attributes;
	}

	private static Integer pfvId(DataRepositoryDefBean repository) {
		// A version id of 0 means none and is stored as NULL.
		return repository.getPfvId() == 0 ? null : repository.getPfvId();
	}

	private static boolean isPassword(RepositoryAttributeBean attribute) {
		return "PASSWORD".equalsIgnoreCase(attribute.getAttributeDisplayElement());
	}

	private static Encryptor encryptor() {
		// The encryptor is fetched from the factory by name on each call.
		return (Encryptor) AMBeanFactory.get("encryptor");
	}
}
