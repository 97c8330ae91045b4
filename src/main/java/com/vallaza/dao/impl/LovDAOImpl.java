/*
 * Reads list-of-values definitions from the home repository and runs their queries. A caller
 * typically fetches a list's stored query text with getLovQuery and the column names and titles of
 * one column type with getLovColumns, then runs that text with runLovQuery using either named or
 * positional bind values.
 */
package com.vallaza.dao.impl;

import com.vallaza.dao.LovDAO;
import com.vallaza.domain.impl.LovColumnBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Lists of values kept in the home repository.
 */
public class LovDAOImpl extends AMHomeDAOImpl implements LovDAO {

	private static final String GET_QUERY = "SELECT LOV_QUERY FROM AM_LOVS WHERE LOV_ID = ?";
	private static final String GET_COLUMNS = "SELECT COLUMN_NAME, COLUMN_TITLE FROM AM_LOV_COLUMNS"
			+ " WHERE LOV_ID = ? AND COLUMN_TYPE = ? ORDER BY COLUMN_ORDER";

	public String getLovQuery(int lovId) {
		// queryForObject expects exactly one AM_LOVS row, so an unknown list id raises a Spring
		// data access exception instead of returning null.
		return getAmJdbcTemplate().queryForObject(GET_QUERY, String.class, lovId);
	}

	public List<LovColumnBean> getLovColumns(int lovId, String columnType) {
		// Rows come back in COLUMN_ORDER; only the name and title of each column are copied into
		// the bean.
		return getAmJdbcTemplate().query(GET_COLUMNS, new RowMapper<LovColumnBean>() {
			public LovColumnBean mapRow(ResultSet rs, int rowNum) throws SQLException {
				LovColumnBean column = new LovColumnBean();
				column.setColumnName(rs.getString("COLUMN_NAME"));
				column.setColumnTitle(rs.getString("COLUMN_TITLE"));
				return column;
			}
		}, lovId, columnType);
	}

	public List<Map<String, Object>> runLovQuery(String query, List<String> params, Map<String, Object> paramsMap) {
		// A non-null map takes precedence, so the positional list is ignored and the query must
		// use named parameters such as :name.
		if (paramsMap != null) {
			return new NamedParameterJdbcTemplate(getAmJdbcTemplate()).queryForList(query, paramsMap);
		}
		// A null list becomes an empty array, so a query without placeholders runs with no bind
		// values.
		return getAmJdbcTemplate().queryForList(query, params == null ? new Object[0] : params.toArray());
	}
}
