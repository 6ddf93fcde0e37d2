package com.misarel.android.utils;

import java.util.Map;

/**
 * Typed reads from a map that may itself be null.
 */
public class MapHelper {
	private final Map<String, Object> map;

	public MapHelper(Map<String, Object> map) {
		this.map = map;
	}

	/**
	 * The value under key, or defaultValue when the map or the key is missing, or when the value
	 * is not of defaultValue's type.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key, T defaultValue) {
		Object value = map == null ? null : map.get(key);
		if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
			return defaultValue;
		}
		return (T) value;
	}

	public String optString(String key, String defaultValue) {
		Object value = map == null ? null : map.get(key);
		return value == null ? defaultValue : value.toString();
	}
}
