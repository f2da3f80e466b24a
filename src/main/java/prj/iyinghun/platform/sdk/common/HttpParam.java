/*
 * Converts between maps and JSON for request parameters. map2JsonString, map2JsonURLEncodeString
 * and ksort build a flat JSON object by hand in sorted key order, turning every value into a
 * quoted string through String.valueOf, so numbers, booleans and nested objects all end up as
 * strings; an empty input gives "{}". jsonToMap and jsonToMapString copy the top-level entries of
 * a JSONObject into a map, and mapToMapString turns the values of a map into text.
 */
package prj.iyinghun.platform.sdk.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONObject;

public class HttpParam {

	public static String map2JsonString(HashMap<String, Object> map) {
		// TreeSet orders keys by natural, case-sensitive String order, so "B" comes before "a".
		TreeSet<String> sortedKeys = new TreeSet<String>(map.keySet());
		String param = "{";
		for (String key : sortedKeys) {
			// A null value becomes the text "null" and is written as a quoted string.
			String value = String.valueOf(map.get(key));
			param += JSONObject.quote(key) + ":";
			param += JSONObject.quote(value) + ",";
		}
		// strip the trailing comma, if any entry was written
		param = (param.endsWith(",") ? param.substring(0, param.length()-1) : param) + "}";
		return param;
	}

	public static String map2JsonURLEncodeString(HashMap<String, Object> map) {
		TreeSet<String> sortedKeys = new TreeSet<String>(map.keySet());
		String param = "{";
		for (String key : sortedKeys) {
			String value = String.valueOf(map.get(key));
			// Values are form-encoded before quoting, e.g. "a b&c" becomes "a+b%26c"; if encoding
			// throws, the entry is logged and left out, so the object simply lacks that key.
			try {
				param += JSONObject.quote(key) + ":" + JSONObject.quote(URLEncoder.encode(value, "UTF-8")) + ",";
			} catch (UnsupportedEncodingException e) {
				BnLog.catchLog(e);
			} catch (Throwable e) {
				BnLog.catchLog(e);
			}
		}
		// strip the trailing comma, if any entry was written
		param = (param.endsWith(",") ? param.substring(0, param.length()-1) : param) + "}";
		BnLog.d("HttpParam json result: " + param);
		return param;
	}

	public static String ksort(JSONObject jsonObject) {
		int num = jsonObject.length();
		String[] ks = new String[num];
		Iterator<String> it = jsonObject.keys();
		int index = 0;
		while (it.hasNext()) {
			ks[index++] = it.next();
		}
		// Unlike the map builders, keys here are sorted ignoring case: "a" and "B" stay in that
		// order, where natural order would give "B", "a".
		Arrays.sort(ks, String.CASE_INSENSITIVE_ORDER);
		String param = "{";
		for (int i = 0;i < num; i++) {
			String k = ks[i];
			// opt returns the raw value, so a nested object or array is written as its JSON text
			// inside a quoted string.
			Object v = jsonObject.opt(k);
			param += JSONObject.quote(k) + ":";
			param += JSONObject.quote(String.valueOf(v)) + ",";
		}
		// strip the trailing comma, if any entry was written
		param = (param.endsWith(",") ? param.substring(0, param.length()-1) : param) + "}";
		return param;
	}

	public static HashMap<String, Object> jsonToMap(JSONObject jsonObject) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
				String key = iter.next();
				// Values are copied as opt returns them, so nested JSONObject and JSONArray values
				// stay unconverted.
				map.put(key, jsonObject.opt(key));
			}
			BnLog.i("HttpParam json : " + jsonObject);
			BnLog.i("HttpParam map : " + map);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return map;
	}

	public static HashMap<String, String> jsonToMapString(JSONObject jsonObject) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
				String key = iter.next();
				map.put(key, jsonObject.optString(key));
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return map;
	}

	public static HashMap<String, String> mapToMapString(HashMap<String, Object> map) {
		HashMap<String, String> mapString = new HashMap<String, String>();
		try {
			TreeSet<String> sortedKeys = new TreeSet<String>(map.keySet());
			for (String key : sortedKeys) {
				mapString.put(key, String.valueOf(map.get(key)));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return mapString;
	}

}
