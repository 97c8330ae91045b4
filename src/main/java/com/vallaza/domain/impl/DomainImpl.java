package com.vallaza.domain.impl;

import java.util.Map;

/** Helpers shared by the domain beans. */
public class DomainImpl {
	/** Returns the map's entries as text for logging. */
	public static String getMapString(Map<String, ?> map) {
		return String.valueOf(map);
	}
}
