/*
 * Wraps org.json parsing and lookups so that callers never have to handle JSONException. Each
 * failure is logged under TAG and replaced by a neutral value: an empty object or array, 0, "" or
 * false. getDataString combines toJSONObject with the key lookup to pull out a nested object's
 * text.
 */
package com.seldevex.assistant.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static String TAG = "JSONUtil";

    /**
     * Null or empty input gives an empty object without logging. Malformed text is logged and also
     * gives an empty object, so the result is never null.
     */
    public static JSONObject toJSONObject(String src) {
        JSONObject object;
        if (StringUtil.isEmpty(src)){
            object = new JSONObject();
        }else {
            try {
                object = new JSONObject(src);
            } catch (JSONException e) {
                Log.e(TAG, "to json object error: " + e.getMessage());
                object = new JSONObject();
            }
        }
        return object;
    }

    public static JSONArray toJSONArray(String src) {
        JSONArray array;
        try {
            // There is no emptiness check here, so an empty string reaches the parser and is
            // logged as a failure.
            array = new JSONArray(src);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            array = new JSONArray();
        }
        return array;
    }

    /**
     * A missing key returns the default without logging. A present key of the wrong type logs the
     * error and then falls through to the default.
     */
    public static JSONArray getJSONArray(JSONObject j, String key) {
        if (j.has(key)) {
            try {
                return j.getJSONArray(key);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        return new JSONArray();
    }

    public static JSONObject getJSONObject(JSONObject j, String key) {
        if (j.has(key)) {
            try {
                return j.getJSONObject(key);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        return new JSONObject();
    }

    /**
     * org.json coerces here, so "12" gives 12 and 3.7 is truncated to 3. A returned 0 cannot be
     * told apart from a stored 0.
     */
    public static int getInt(JSONObject j, String key) {
        if (j.has(key)) {
            try {
                return j.getInt(key);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        return 0;
    }

    /**
     * Non-string values are turned into text, so a stored 5 gives "5". A missing key gives "".
     */
    public static String getString(JSONObject j, String key) {
        if (j.has(key)) {
            try {
                return j.getString(key);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        return "";
    }

    public static long getLong(JSONObject j, String key) {
        if (j.has(key)) {
            try {
                return j.getLong(key);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        return 0l;
    }

    public static double getDouble(JSONObject j, String key) {
        if (j.has(key)) {
            try {
                return j.getDouble(key);
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        }
        return 0.0D;
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Behaves the same as getJSONObject(JSONArray, int). An index out of range or an element that
     * is not an object gives an empty object.
     */
    public static JSONObject get(JSONArray array, int i) {
        JSONObject jsonObject;
        try {
            jsonObject = array.getJSONObject(i);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public static JSONObject getJSONObject(JSONArray array, int i) {
        JSONObject jsonObject;
        try {
            jsonObject = array.getJSONObject(i);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * There is no has() check, so a missing key throws and is mapped to false. The strings "true"
     * and "false" are also coerced.
     */
    public static Boolean getBoolean(JSONObject json, String key) {
        Boolean b;
        try {
            b = json.getBoolean(key);
        } catch (JSONException e) {
            b = false;
        }
        return b;
    }

    /**
     * toJSONObject never returns null, so the result is the nested object's text. For example,
     * {"data":{"a":1}} with the key "data" gives {"a":1}. A missing key or bad input gives "{}".
     */
    public static String getDataString(String response, String key) {//json判断获取json数据
        JSONObject jsonObject = toJSONObject(response);
        String s = null;
        if (jsonObject != null) {
            JSONObject dataJsonObject = JSONUtil.getJSONObject(jsonObject, key);
            s = dataJsonObject.toString();
        }
        return s;
    }
}
