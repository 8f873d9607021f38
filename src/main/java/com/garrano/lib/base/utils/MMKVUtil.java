/*
 * Wraps one shared MMKV default store for string and int values. init must be called on an
 * instance with the Application before any static save or get, because MMKV.initialize has to run
 * before the store is opened. Every accessor then calls getKv, which opens the default store once
 * and reuses it.
 */
package com.garrano.lib.base.utils;

import android.app.Application;

import com.tencent.mmkv.MMKV;

/**
 * MMKV替代sharepreference 使用方法:
 * 1. 配置Applicaition
 * -> MMKV.initialize(application)
 */
public class MMKVUtil {
    static MMKV keyValueStore;

    public void init(Application application) {
        //初始化MMKV
        MMKV.initialize(application);
        getKv();
    }

    private static void getKv() {
        if (keyValueStore == null) {
            keyValueStore = MMKV.defaultMMKV();
        }
    }

    public static void saveString(String key, String value) {
        getKv();
        keyValueStore.encode(key, value);
    }

    public static String getString(String key) {
        getKv();
        // A missing key reads as "", and in getInt as 0, so a stored empty string or zero looks
        // the same as no entry.
        return keyValueStore.getString(key, "");
    }

    public static void saveInt(String key, int value) {
        getKv();
        keyValueStore.encode(key, value);
    }

    public static int getInt(String key) {
        getKv();
        return keyValueStore.getInt(key, 0);
    }
}
