/*
 * Reports whether the app may post notifications by asking AppOpsManager through reflection.
 * getInstance lazily creates a shared instance with a synchronized double check.
 * isNotificationEnabled reads the hidden OP_POST_NOTIFICATION code, checks it for the app's uid
 * and package, and treats mode 0 as allowed.
 */
package com.garrano.lib.base.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Method;

public class NotifyPermissionUtil {
    public NotifyPermissionUtil() {
    }

    public static NotifyPermissionUtil instance;

    public static NotifyPermissionUtil getInstance() {
        if (instance == null) {
            synchronized (NotifyPermissionUtil.class) {
                if (instance == null) {
                    instance = new NotifyPermissionUtil();
                }
            }
        }
        return instance;
    }


    /**
     * AppOpsManager exists from API 19, which is the level this method targets.
     */
    @TargetApi(19)
    public boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        int OP_POST_NOTIFICATION = -1;
        try {
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            // The field is static, so the object passed to get is not used.
            int value = (Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
            OP_POST_NOTIFICATION = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
            // Mode 0 is AppOpsManager.MODE_ALLOWED; any other mode, or any reflection failure in
            // this block, yields false.
            return OP_POST_NOTIFICATION == 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
