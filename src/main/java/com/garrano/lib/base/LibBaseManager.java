/*
 * Provides a lazily created shared instance whose init passes the Application to toast, UI,
 * shared-preference and MMKV helpers. getInstance skips the lock once an instance exists; the
 * second null test inside the lock stops two threads that both saw null from creating two
 * instances.
 */
package com.garrano.lib.base;

import android.app.Application;

import com.garrano.lib.base.utils.MMKVUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;

public class LibBaseManager {

    public static LibBaseManager instance;

    public static LibBaseManager getInstance() {
        if (instance == null) {
            synchronized (LibBaseManager.class) {
                if (instance == null) {
                    instance = new LibBaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the Application to the toast, UI, preference and MMKV helpers.
     */
    public void init(Application application) {
        ToastUtil.init(application);
        UIUtil.init(application);
        SharedPreferencesUtils.initSharedPreferences(application);
        // Unlike the static calls above, MMKV setup goes through a new MMKVUtil object each time
        // init runs.
        new MMKVUtil().init(application);

    }
}
