package com.vallaza.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * A JdbcTemplate that also runs SQL kept by name and platform in <code>named-queries.properties</code>.
 * A query is looked up as <code>NAME.platformId</code>, then as <code>NAME</code>.
 */
public class AMJdbcTemplate extends JdbcTemplate {

	private static final String QUERIES = "/named-queries.properties";

	private final Properties namedQueries = new Properties();

	public AMJdbcTemplate(DataSource dataSource) throws IOException {
		super(dataSource);
		InputStream in = AMJdbcTemplate.class.getResourceAsStream(QUERIES);
		try {
			namedQueries.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Returns the SQL kept under the given name for the given platform.
	 */
	public String getNamedQuery(String queryName, int platformId) {
		String sql = namedQueries.getProperty(queryName + "." + platformId);
		if (sql == null) {
			sql = namedQueries.getProperty(queryName);
		}
		if (sql == null) {
			throw new IllegalArgumentException("No query named " + queryName);
		}
		return sql;
	}

	/**
	 * Runs the named query of the platform and maps each row.
	 */
	public List query(String queryName, int platformId, RowMapper rowMapper) {
		return query(getNamedQuery(queryName, platformId), rowMapper);
	}
}
