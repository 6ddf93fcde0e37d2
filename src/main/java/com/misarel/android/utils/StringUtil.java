package com.misarel.android.utils;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Null, empty and white space only all count as blank.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
