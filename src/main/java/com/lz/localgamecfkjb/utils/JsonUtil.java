/*
 * Wraps org.json parsing and lookups so that bad input gives null or a caller-supplied default
 * instead of a checked exception. There are two parse entry points, one for objects and one for
 * arrays. The typed getters all first check for a null object, an empty key and whether the key is
 * present, then swallow conversion errors.
 */
package com.lz.localgamecfkjb.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtil {

    public static JSONObject JsonStringFormat(String jsonString) {
        JSONTokener jsonParser = new JSONTokener(jsonString);
        JSONObject returnJson = null;
        try {
            // Invalid JSON text leaves the result null, because the JSONException is caught.
            returnJson = (JSONObject) jsonParser.nextValue();
        } catch (JSONException ignored) {

        }
        return returnJson;
    }

    public static JSONArray JsonListFormat(String jsonListString) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonListString);
        } catch (JSONException e) {
            // On a parse failure the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * org.json converts numeric strings, so {"n":"12"} gives 12. A value such as "abc" fails the
     * conversion and leaves defaultValue.
     */
    public static int getIntInJson(JSONObject jsonObject,String key,int defaultValue){
        int value = defaultValue;
        if (jsonObject!=null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)){
                try {
                    value = jsonObject.getInt(key);
                } catch (Exception ignored) {
                }
            }
        }
        return value;
    }

    public static boolean getBooleanInJson(JSONObject jsonObject,String key,boolean defaultBoolean){
        boolean value = defaultBoolean;
        if (jsonObject!=null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)){
                try {
                    // org.json also accepts the strings "true" and "false" here, ignoring case.
                    value = jsonObject.getBoolean(key);
                } catch (Exception ignored) {
                }
            }
        }
        return value;
    }

    public static String getStringInJson(JSONObject jsonObject,String key,String defaultValue){
        String value = defaultValue;
        if (jsonObject!=null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)){
                try {
                    // Non-string values are turned into text, so {"n":5} gives "5".
                    value = jsonObject.getString(key);
                } catch (Exception ignored) {
                }
            }
        }
        return value;
    }

    /**
     * Returns null when the key is missing or the value is not an array, so callers must check for
     * null.
     */
    public static JSONArray getJSONArrayInJson(JSONObject jsonObject, String key){
        JSONArray jsonArray = null;
        if (jsonObject!=null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)){
                try {
                    jsonArray = jsonObject.getJSONArray(key);
                } catch (Exception ignored) {
                }
            }
        }
        return jsonArray;
    }

    /**
     * Returns null when the key is missing or the value is not an object.
     */
    public static JSONObject getJsonInJson(JSONObject jsonObject, String key){
        JSONObject mjsonObject = null;
        if (jsonObject!=null && !TextUtils.isEmpty(key)) {
            if (jsonObject.has(key)){
                try {
                    mjsonObject = jsonObject.getJSONObject(key);
                } catch (Exception ignored) {
                }
            }
        }
        return mjsonObject;
    }



}
