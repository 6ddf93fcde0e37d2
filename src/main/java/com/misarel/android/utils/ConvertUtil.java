/*
 * Recursively turns org.json trees into plain Java collections: objects become HashMaps and arrays
 * become ArrayLists, with the two methods calling each other for nested values. Other values are
 * kept as get returns them, so a JSON null stays JSONObject.NULL.
 */
package com.misarel.android.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {
	
	public static Map<String, Object> JSONObject2Map(JSONObject jo) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		try {
			Iterator<String> ite = jo.keys();
			while (ite.hasNext()) {
				String key = ite.next();
				Object o = jo.get(key);
				if (o instanceof JSONObject) {
					o = JSONObject2Map((JSONObject)o);
				}
				
				if (o instanceof JSONArray) {
					o = JSONArray2List((JSONArray)o);
				}
				
				result.put(key, o);
			}
		} catch (JSONException e) {
			// On a JSONException the entries gathered so far are still returned, so the map may be
			// partial.
			Log.e(ConvertUtil.class.getName(), "parsing json error", e);
		}
		return result;
	}

	public static List<Object> JSONArray2List(JSONArray ja) {
		List<Object> result = new ArrayList<Object>();
		
		try {
			for (int i = 0; i < ja.length(); i++) {
				Object o = ja.get(i);
				if (o instanceof JSONObject) {
					o = JSONObject2Map((JSONObject)o);
				}
				
				if (o instanceof JSONArray) {
					o = JSONArray2List((JSONArray)o);
				}
				
				result.add(o);
			}
		} catch (JSONException e) {
			// As above, a failure returns the partially filled list.
			Log.e(ConvertUtil.class.getName(), "parsing json error", e);
		}
		return result;
	}

}
