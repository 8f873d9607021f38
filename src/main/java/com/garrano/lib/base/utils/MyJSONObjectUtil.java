/*
 * Reads typed values from an org.json JSONObject without letting JSON exceptions escape. Each
 * getter first asks checkKey whether the object exists and has the key, then calls the matching
 * JSONObject getter. A missing key, a null object or a failed conversion yields a default: "", 0,
 * 0L, false or 0.0. getObjectClass builds on getString and hands the text to GsonUtil for parsing.
 */
package com.garrano.lib.base.utils;

import android.text.TextUtils;

import com.garrano.lib.base.http.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObjectUtil {
    /**
     * Returns false for a null object or a missing key; has is true even when the key maps to JSON
     * null.
     */
    private static boolean checkKey(String key, JSONObject jsonObject) {
        if (jsonObject == null)
            return false;
        if (!jsonObject.has(key))
            return false;
        return true;
    }

    public static String getString(String key, JSONObject jsonObject) {
        if (!checkKey(key, jsonObject)) {
            return "";
        }
        try {
            // getString converts non-string values to text, so a stored number 5 comes back as
            // "5".
            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getInt(String key, JSONObject jsonObject) {
        if (!checkKey(key, jsonObject))
            return 0;
        try {
            // A value that cannot be read as an int, such as "abc", throws and gives 0, the same
            // as a missing key or a stored 0.
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long getLong(String key, JSONObject jsonObject) {
        if (!checkKey(key, jsonObject))
            return 0L;
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean getBoolean(String key, JSONObject jsonObject) {
        if (!checkKey(key, jsonObject))
            return false;
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static double getDouble(String key, JSONObject jsonObject) {
        if (!checkKey(key, jsonObject))
            return 0.0;
        try {
            return jsonObject.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    /**
     * This method is not static, so it needs an instance; it returns null for a missing or empty
     * value and also when the parse call throws.
     */
    public <T> T getObjectClass(String key, JSONObject jsonObject, Class<T> clz) {
        T t = null;
        try {
            // A nested object comes back from getString as its JSON text, which is then parsed
            // into clz.
            String str = MyJSONObjectUtil.getString(key, jsonObject);
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            t = GsonUtil.jsonToBean(str, clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
