package com.vallaza.util;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * Replaces every occurrence of the literal text <code>find</code> with <code>replacement</code>.
	 */
	public static String replaceAll(String text, String find, String replacement) {
		if (text == null || find == null || find.length() == 0) {
			return text;
		}
		return text.replace(find, replacement);
	}
}
