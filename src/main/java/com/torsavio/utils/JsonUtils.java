/*
 * Helpers over org.json that log JSONException and fall back to defaults instead of throwing. The
 * defaults are "" for strings, a new empty object or array, 0 or false, with overloads that take
 * the int or boolean default. deleteItem subtracts one array of JSON objects from another, and
 * CombineJSONArray concatenates two such arrays.
 */
package com.torsavio.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static void putString(JSONObject item, String key, Object value) {

		try {
			// A null value is stored as JSONObject.NULL so the key is kept and serializes as null,
			// because putting a plain null removes the key.
			if (value == null)
				item.put(key, JSONObject.NULL);
			else
				item.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getStringValue(JSONObject item, String key) {
		try {
			// Only a missing key or a JSONException yields "".
			if (item.has(key))
				return item.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static JSONObject getObjectValue(JSONObject item, String key) {
		JSONObject ret = new JSONObject();
		try {
			if (item.has(key))
				ret = item.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;

	}

	public static JSONArray getArrayValue(JSONObject item, String key) {
		JSONArray ret = new JSONArray();
		try {
			if (item.has(key))
				ret = item.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int getIntValue(JSONObject item, String key) {
		return getIntValue(item, key, 0);
	}

	public static int getIntValue(JSONObject item, String key, int defaultValue) {
		int ret = defaultValue;
		try {
			if (item.has(key))
				ret = item.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean getBoolValue(JSONObject item, String key) {
		return getBoolValue(item, key, false);
	}

	public static boolean getBoolValue(JSONObject item, String key,
			boolean defaultValue) {
		boolean ret = defaultValue;
		try {
			if (item.has(key))
				ret = item.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	//删除array2在array1中的所有项目
	public static JSONArray deleteItem(JSONArray array1,JSONArray array2)
	{
		JSONArray retArray = new JSONArray();
		int len1 = array1.length();
		int len2 = array2.length();
		
		for(int i=0;i<len1;i++)
		{
			try {
				boolean isDelete = false;
				JSONObject obj1 = array1.getJSONObject(i);
				for(int j=0;j<len2;j++){
					// A pair matches when every key of obj1 has an equal string value in obj2, and
					// extra keys in obj2 are ignored. For example, {a:1} matches {a:1,b:2} and is
					// dropped, {a:1,b:2} is kept against {a:1}, and {} matches any object.
					boolean tmpIsDelete = true;
					JSONObject obj2 = array2.getJSONObject(j);
					Iterator<?> iter = obj1.keys();
					
					while(iter.hasNext())
					{
						String key = (String) iter.next();
						String value1 = obj1.getString(key);
						String value2 = obj2.optString(key, null);
						
						tmpIsDelete = tmpIsDelete && value1.equals(value2);
					}
					
					isDelete = isDelete || tmpIsDelete;
				}
				
				// Kept items are copied by reparsing their text. An element that is not an object
				// throws inside the try and is left out.
				if(!isDelete) retArray.put(new JSONObject(obj1.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return retArray;
	}

	/**
	 * Concatenates by joining each element's text with commas inside brackets and reparsing, so
	 * the result holds copies. A non-object element throws ClassCastException, and the call then
	 * returns an empty array.
	 */
	public static JSONArray CombineJSONArray(JSONArray array1, JSONArray array2) {
		StringBuffer sb = new StringBuffer();

		int len = 0;

		try {
			len = array1.length();
			for (int i = 0; i < len; i++) {
				JSONObject jsonobj = (JSONObject) array1.get(i);
				if (i == len - 1) {
					sb.append(jsonobj.toString());
				} else {
					sb.append(jsonobj.toString()).append(",");
				}
			}

			len = array2.length();
			// The separating comma is added only when both sides contribute, so [] plus [x] gives
			// [x], not [,x].
			if (len > 0 && sb.length() > 0)
				sb.append(",");
			for (int i = 0; i < len; i++) {
				JSONObject jsonobj = (JSONObject) array2.get(i);
				if (i == len - 1) {
					sb.append(jsonobj.toString());
				} else {
					sb.append(jsonobj.toString()).append(",");
				}
			}

			sb.insert(0, "[").append("]");

			return new JSONArray(sb.toString());
		} catch (Exception ex) {

		}

		return new JSONArray();
	}

}
