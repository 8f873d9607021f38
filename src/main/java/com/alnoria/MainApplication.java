/*
 * Brings up the app's parts once per process, in a fixed order: the base library, the server
 * address, the IM cache and UI kit, the session hooks, logging and the notification channel. It
 * then hands each incoming IM message that carries a TxcbNotifyMsgAttachment to
 * TxcbNotifyMsgCheckUtil. Lifecycle callbacks follow every activity: AppManager gets each one when
 * it is created and loses it when it is destroyed, while activityStartCount rises and falls with
 * starts and stops. React Native gets its host through getReactNativeHost.
 */
package com.alnoria;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import com.alnoria.im.DemoCache;
import com.alnoria.im.session.SessionHelper;
import com.alnoria.im.utils.LogHelper;
import com.alnoria.module.MyReactPackage;
import com.alnoria.utils.TxcbNotifyMsgCheckUtil;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.garrano.lib.AppManager;
import com.garrano.lib.base.LibBaseManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.my.session.attachment.TxcbNotifyMsgAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvimex.module.rn_fragment.CbtxRNConfigPackage;
import com.theweflex.react.WeChatPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: sets the app's parts going when the process starts, and hosts React Native
 * with the app's own packages.
 */
public class MainApplication extends Application implements ReactApplication {

    /** Activities started and not yet stopped; 0 or less means the app is in the background. */
    public static int activityStartCount = 0;
    /** The device's model, as getDeviceInfo reports it. */
    public static String mDeviceName = Build.MODEL;
    /** The notification channel that the app's own notifications post to. */
    public static String channelId = "alnoria_notify";
    /**
     * The start's setting for the app server's address; without it the address saved by the last
     * start stays.
     */
    public static final String BASE_URL_SETTING = "alnoria.baseUrl";

    /**
     * Held for the whole process; JS can reach a native module only through a package listed in
     * getPackages.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new MyReactPackage(), new CbtxRNConfigPackage(), new WeChatPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDeviceName = Build.MODEL;
        LibBaseManager.getInstance().init(this);
        // A value set for alnoria.baseUrl wins; without one, the string saved under BASE_URL is
        // passed to HttpUrlManager.
        HttpUrlManager.init(System.getProperty(BASE_URL_SETTING, SharedPreferencesUtils.loadString("BASE_URL")));
        // UserPreferences opens its preferences through DemoCache's context, so the context is set
        // before the IM parts below start.
        DemoCache.setContext(this);
        NimUIKit.init(this);
        // Comes after NimUIKit.init, since it registers its parser, view holders and panel actions
        // with the kit.
        SessionHelper.init();
        LogHelper.init();
        // Made before any notice can arrive: NimNotifyManager posts on channelId, and on Android 8
        // and later a notification for a channel that doesn't exist is not shown.
        createNotificationChannel();
        // Notices that the server sends as IM messages go to the notification centre.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                // The true passed with this observer registers it. Messages arrive in batches, and
                // each one is checked; those without a notice attachment are left alone.
                for (IMMessage message : messages) {
                    if (message.getAttachment() instanceof TxcbNotifyMsgAttachment) {
                        TxcbNotifyMsgCheckUtil.checkNotifyMsg(message);
                    }
                }
            }
        }, true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added here and removed in onActivityDestroyed, so AppManager's length counts the
                // live activities, which MixPushActivity reads.
                AppManager.getInstance().add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Example: going from screen A to screen B, B starts (count 2) before A stops
                // (count 1), so the count stays above 0 while switching and drops to 0 only when
                // no screen is visible.
                activityStartCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStartCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().remove(activity);
            }
        });
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets this channel's notifications pop up; creating the channel again
            // with the same id on later starts keeps the existing channel and the user's settings
            // for it.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }
}
