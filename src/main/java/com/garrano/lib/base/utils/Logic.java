/*
 * Fills new instances of a bean's class from org.json data by reflection, and builds the string
 * used for signing. The bean argument only names the class, which needs a no-argument constructor.
 * Each JSON key is matched to a declared field of the same name, and its value is stored as a
 * string. jsonToList and getListToBeanNext handle arrays and recurse into list-typed fields.
 * sortToString sorts and joins parameters and appends the key, and MD5 hashes the result.
 */
package com.garrano.lib.base.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logic {
    /**
     * 私钥
     */
    private static final String SECRETKEY = "YOUR_SECRET_KEY";

    /**
     * Public entry for a single object; any key without a matching field ends the call with an
     * exception.
     */
    public static Object getBeanToJSONObject(JSONObject obj, Object bean) throws Exception {
        return analyzeObject(obj, bean);
    }

    private static Object analyzeObject(JSONObject obj, Object bean) throws Exception {
        // Only the runtime class of bean is used; a fresh instance is built and bean itself is
        // left unchanged.
        Object o = Class.forName(bean.getClass().getName()).newInstance();
        Iterator entries = obj.keys();
        List<String> sb = new ArrayList<>();
        String key;
        while (entries.hasNext()) {
            key = (String) entries.next();
            Field field = o.getClass().getDeclaredField(key);
            field.setAccessible(true);
            // Every value is read as a string, so the field must accept a String: {"name":"a"}
            // sets name to "a", and a field of another type makes set throw.
            field.set(o, obj.getString(key));
        }
        return o;
    }

    public static List getListToBean(JSONArray obj, Object bean) throws Exception {
        return jsonToList(obj, bean);
    }

    private static List jsonToList(JSONArray obj, Object bean) throws Exception {
        // Every element of the array becomes a new instance of this one class.
        Class<?> c = Class.forName(bean.getClass().getName());
        List msgList = new ArrayList();
        for (int i = 0; i < obj.length(); i++) {
            JSONObject js = obj.getJSONObject(i);
            Object o = c.newInstance();
            Iterator entries = js.keys();
            List<String> sb = new ArrayList<>();
            while (entries.hasNext()) {
                Field field;
                String key = (String) entries.next();
                try {
                    // Unlike analyzeObject, keys with no matching field are skipped instead of
                    // failing the call.
                    field = o.getClass().getDeclaredField(key);
                } catch (Exception e) {
                    continue;
                }
                field.setAccessible(true);
                // A list-typed field is filled from the JSON array under the same key, and each
                // nested element is built as class c, the same class as the outer element.
                if (List.class.isAssignableFrom(field.getType())) {
                    List tmpList = new ArrayList();
                    getListToBeanNext(js.getJSONArray(key), tmpList, c);
                    field.set(o, tmpList);
                } else {
                    field.set(o, js.getString(key));
                }
            }
            msgList.add(o);
        }
        return msgList;
    }

    /**
     * Recurses for nested arrays. Each mapped field is made accessible before set is called.
     */
    private static void getListToBeanNext(JSONArray obj, List list, Class<?> c) throws Exception {
        for (int i = 0; i < obj.length(); i++) {
            String key;
            Field field;
            JSONObject js = obj.getJSONObject(i);
            Iterator entries = js.keys();
            // The keys are collected before the instance is built, then mapped in the order the
            // iterator gave them.
            List<String> list1 = new ArrayList<String>();
            while (entries.hasNext()) {
                list1.add((String) entries.next());
            }
            Object o = c.newInstance();
            for (int j = 0; j < list1.size(); j++) {
                key = list1.get(j);
                try {
                    field = o.getClass().getDeclaredField(key);
                } catch (Exception e) {
                    continue;
                }
                String fieldName = field.getType().getName();
                String fieldName1 = field.getName();
                field.setAccessible(true);
                if (List.class.isAssignableFrom(field.getType())) {
                    List tmpList = new ArrayList();
                    getListToBeanNext(js.getJSONArray(key), tmpList, c);
                    field.set(o, tmpList);
                } else {
                    field.set(o, js.getString(key));
                }
            }
            list.add(o);
        }
    }

    public static String sortToString(String[] params) {
        List<String> list = new ArrayList<>();
        // Sorts the caller's array in place, ignoring case, so map order does not change the
        // result: {"user_id7","time5"} becomes "time5user_id7" followed by SECRETKEY.
        Arrays.sort(params, String.CASE_INSENSITIVE_ORDER);
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < params.length; j++) {
            sb.append(params[j]);
        }
        sb.append(SECRETKEY);
        return sb.toString();
    }

}
