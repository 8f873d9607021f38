/*
 * Checks in one test what the application's start leaves behind and how one activity's lifecycle
 * is tracked. After AppRun.startApp, the base URL must equal the system property set by
 * AppRunCase's server start, the uikit must hold a context, and the notification channel must
 * exist. A MainActivity built to resumed must then be the last entry of AppManager's stack and
 * raise MainApplication.activityStartCount by one. After pause, stop and destroy, the count must
 * be back and the activity gone from the stack.
 */
package com.alnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.garrano.lib.AppManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainApplicationTest extends AppRunCase {

    @Test
    public void startUpRunsAndTheLauncherReachesResumed() {
        MainApplication app = AppRun.startApp();
        assertEquals(System.getProperty(MainApplication.BASE_URL_SETTING), HttpUrlManager.BASE_URL);
        assertNotNull(NimUIKit.getContext());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(MainApplication.channelId));

        // The count is compared with the value read here rather than with a fixed number, so
        // activities counted before this point don't change the check.
        int before = MainApplication.activityStartCount;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(controller.get().getLifecycle().getCurrentState().isAtLeast(
                androidx.lifecycle.Lifecycle.State.RESUMED));
        assertSame(controller.get(), AppManager.getInstance().getLast());
        assertEquals(before + 1, MainApplication.activityStartCount);

        controller.pause().stop().destroy();
        assertEquals(before, MainApplication.activityStartCount);
        assertFalse(AppManager.getInstance().getStack().contains(controller.get()));
    }
}
