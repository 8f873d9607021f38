/*
 * Null-tolerant readers for fastjson JSONObject fields. Each typed getter first checks through
 * isCanGetValue that the object exists and the key holds a non-null value; otherwise it returns
 * "", 0 or false instead of throwing.
 */
package com.netease.nim.uikit.my.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.garrano.lib.base.http.GsonUtil;

public class JSONObjectUtil {
    public static boolean isCanGetValue(String params,JSONObject object){
        // A key present with a JSON null counts as absent: {"a":null} makes getInt return 0.
        if (object==null||object.get(params)==null){
            return false;
        }
        return true;
    }

    public static String getString(String params,JSONObject object){
        if (!isCanGetValue(params,object)){
            return "";
        }
        return object.getString(params);
    }
    public static int getInt(String params,JSONObject object){
        if (!isCanGetValue(params,object)){
            return 0;
        }
        return object.getInteger(params);
    }
    public static long getLong(String params,JSONObject object){
        if (!isCanGetValue(params,object)){
            return 0;
        }
        return object.getLong(params);
    }
    public static boolean getBoolean(String params,JSONObject object){
        if (!isCanGetValue(params,object)){
            return false;
        }
        return object.getBoolean(params);
    }
    public static double getDouble(String params,JSONObject object){
        if (!isCanGetValue(params,object)){
            return 0;
        }
        return object.getDouble(params);
    }
    /**
     * Unlike the other readers this is an instance method. The field's string form is converted by
     * GsonUtil, and an absent or empty field, or any conversion exception, gives null.
     */
    public <T> T getObjectClass(String params, JSONObject object, Class<T> object2){
        try {
           String str = JSONObjectUtil.getString(params, object);
           if (TextUtils.isEmpty(str)){
               return null;
           }else{
               return GsonUtil.jsonToBean(str,object2);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
