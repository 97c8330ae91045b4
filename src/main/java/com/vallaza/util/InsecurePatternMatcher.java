package com.vallaza.util;

import java.util.regex.Pattern;

/**
 * Recognises request values that carry script: script tags, <code>javascript:</code> URLs and inline event handlers.
 */
public class InsecurePatternMatcher {

	private static final Pattern[] INSECURE_PATTERNS = {
		Pattern.compile("<\\s*/?\\s*script", Pattern.CASE_INSENSITIVE),
		Pattern.compile("javascript\\s*:", Pattern.CASE_INSENSITIVE),
		Pattern.compile("<[^>]*\\bon[a-z]+\\s*=", Pattern.CASE_INSENSITIVE)
	};

	/**
	 * Returns true when the value of the named parameter holds one of the insecure patterns.
	 */
	public boolean isInsecureParamValue(String paramName, String paramValue) {
		if (paramValue == null) {
			return false;
		}
		for (Pattern pattern : INSECURE_PATTERNS) {
			if (pattern.matcher(paramValue).find()) {
				return true;
			}
		}
		return false;
	}
}
