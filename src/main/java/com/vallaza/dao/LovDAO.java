package com.vallaza.dao;

import com.vallaza.domain.impl.LovColumnBean;

import java.util.List;
import java.util.Map;

/**
 * Access to the lists of values offered by lookup popups.
 */
public interface LovDAO {

	/**
	 * Returns the query of the list.
	 */
	String getLovQuery(int lovId);

	/**
	 * Returns the list's display ("D") or return ("R") columns in order, without values.
	 */
	List<LovColumnBean> getLovColumns(int lovId, String columnType);

	/**
	 * Runs a list's query: with named parameters when paramsMap is given, else with params as positional
	 * parameters.
	 */
	List<Map<String, Object>> runLovQuery(String query, List<String> params, Map<String, Object> paramsMap);
}
