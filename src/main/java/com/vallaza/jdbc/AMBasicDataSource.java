package com.vallaza.jdbc;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * The connection pool of the home repository.
 */
public class AMBasicDataSource extends BasicDataSource {
}
