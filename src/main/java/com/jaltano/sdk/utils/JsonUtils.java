/*
 * Converts between objects, JSON text, org.json JSONObject and HashMap, using Gson for general
 * objects. The parsing helpers catch every error and return an empty map, empty string or empty
 * JSONObject rather than throwing.
 */
package com.jaltano.sdk.utils;

import com.google.gson.Gson;
import com.jaltano.sdk.statistics.BnLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONObject;

public class JsonUtils {

    public static String toJson(Object object){
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * Writes keys in TreeSet natural order and turns every value into a quoted string through
     * String.valueOf. Numbers, booleans and nested objects therefore become JSON strings, and a
     * null value becomes the text "null". Example: {b=1, a=x} gives {"a":"x","b":"1"}, and an
     * empty map gives "{}".
     */
    public static String map2JsonString(HashMap<String, Object> map) {
        TreeSet<String> treeSet = new TreeSet(map.keySet());
        Iterator it = treeSet.iterator();
        String buffer = "{";
        while (it.hasNext()) {
            String key = (String) it.next();
            Object obj = map.get(key);
            String value = String.valueOf(obj);
            buffer += (JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",");
        }
        // drop the trailing comma, if any entry was written
        if (buffer.length() > 1) {
            buffer = buffer.substring(0, buffer.length() - 1);
        }
        buffer += "}";
        return buffer;
    }


    public static HashMap<String, Object> jsonToMap(String msg) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(msg);
            Iterator iterator = object.keys();
            for (; iterator.hasNext(); ) {
                String key = (String) iterator.next();
                // opt keeps nested values as JSONObject or JSONArray instead of converting them to
                // maps.
                Object o = object.opt(key);
                map.put(key, o);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }

    public static String getJsonDataValue(String data,String key){
        String value = "";
        try {
            JSONObject object = new JSONObject(data);
            if(object.has(key)){
                // A non-string value comes back in string form. A missing key or unparsable data
                // gives "".
                value = object.optString(key, "");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return value;
    }

    public static JSONObject toJSON(String msg) {
        JSONObject object = new JSONObject();
        try {
            // If parsing fails, the empty JSONObject created above is returned, so callers cannot
            // tell invalid input apart from "{}".
            object = new JSONObject(msg);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return object;
    }

}
