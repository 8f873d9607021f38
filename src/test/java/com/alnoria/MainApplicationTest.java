package com.alnoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.NotificationManager;

import com.garrano.lib.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startUpMakesTheChannelAndFollowsActivities() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(MainApplication.channelId));

        int before = MainApplication.activityStartCount;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), AppManager.getInstance().getLast());
        assertEquals(before + 1, MainApplication.activityStartCount);

        controller.pause().stop();
        assertEquals(before, MainApplication.activityStartCount);
        controller.destroy();
        assertFalse(AppManager.getInstance().getStack().contains(controller.get()));
    }
}
