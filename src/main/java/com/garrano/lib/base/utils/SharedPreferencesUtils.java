/*
 * Keeps simple values and serialized objects in one private SharedPreferences file, held in a
 * static field that every method shares. The typed save and load methods use that field directly,
 * so initSharedPreferences has to run before them. saveObject and getObj go through prefs, which
 * opens the same file from the given context when the field is still null. Writes use apply, so
 * they reach memory at once and the disk in the background.
 */
package com.garrano.lib.base.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地保存的设置。
 * initSharedPreferences must run first (LibBaseManager.init does it). A missing key reads as "",
 * false or 0.
 */
public class SharedPreferencesUtils {
    private static final String NAME = "lib_base_preferences";
    /**
     * Null until initSharedPreferences or prefs sets it; the plain save and load methods throw
     * NullPointerException while it is null.
     */
    private static SharedPreferences sp;

    public static void initSharedPreferences(Application application) {
        sp = application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static String loadString(String key) {
        return sp.getString(key, "");
    }

    public static void removeString(String key) {
        sp.edit().remove(key).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public static void saveint(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static int loadint(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * 登录的账号 (saved as "loginAccount" at login, "" after logout)
     */
    public static String getAccount() {
        return loadString("loginAccount");
    }

    /**
     * Saves a Serializable object, serialized and Base64 encoded. Throws if it isn't
     * Serializable.
     */
    public static void saveObject(Context context, String key, Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject((Serializable) object);
        out.close();
        // NO_WRAP keeps the encoded text on one line, and getObj decodes it with the same flag.
        prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
    }

    /**
     * The object saved by saveObject, or null when there is none.
     */
    public static Object getObj(Context context, String key) throws IOException, ClassNotFoundException {
        String text = prefs(context).getString(key, "");
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Throws IOException when the stored text is not a serialized stream, and
        // ClassNotFoundException when its class can't be loaded.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static SharedPreferences prefs(Context context) {
        if (sp == null) {
            // The application context is used so the kept instance does not hold on to an
            // activity.
            sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }
}
