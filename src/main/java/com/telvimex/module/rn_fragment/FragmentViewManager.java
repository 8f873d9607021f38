/*
 * Lets JS place a native home page: createViewInstance inflates a layout and keeps its root and
 * the React context in static fields, then the JS command createHomePage commits a
 * MediaHomeFragment into the current activity's fl_home_page2 container. The static onShowLogin
 * sends a toShowLogin event from that root, which JS receives as the onShowLogin prop. Because the
 * fields are static, each new view instance overwrites them, so the command and the static call
 * act on the most recently created view.
 */
package com.telvimex.module.rn_fragment;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.telvimex.module.media.R;
import com.telvimex.module.media.ui.fragment.MediaHomeFragment;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.garrano.lib.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@ReactModule(name = FragmentViewManager.REACT_FRAGMENT_VIEW)
public class FragmentViewManager extends SimpleViewManager<View> {
    public static final String REACT_FRAGMENT_VIEW = "RCTHomepageView2";
    /**
     * Id that JS gets from getCommandsMap for createHomePage and sends back to receiveCommand.
     */
    private final int COMMAND_CREATE_HOME_PAGE = 1;
    static View mRoot;
    private static ThemedReactContext mContext;

    @Nonnull
    @Override
    protected View createViewInstance(@Nonnull ThemedReactContext reactContext) {
        mContext = reactContext;
        LogUtil.d("--- " + FragmentViewManager.class.getSimpleName());
        // Logs whether view creation runs on the main thread; createHomePage logs the same check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.d("--- 不在主线程：" + Looper.myLooper());
        } else {
            LogUtil.d("--- 是在主线程：" + Looper.myLooper());
        }
        LogUtil.d("createHomePage: createViewInstance :");
        // Inflated without a parent; React Native adds the view to its own hierarchy and lays it
        // out.
        mRoot = LayoutInflater.from(reactContext).inflate(R.layout.media_activity_home, null);
        return mRoot;
    }

    @Override
    public @Nullable
    Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandMap = new HashMap<>();
        commandMap.put("createHomePage", COMMAND_CREATE_HOME_PAGE);
        return commandMap;
    }

    @Override
    public void receiveCommand(@Nonnull View root, int commandId, @Nullable ReadableArray args) {
        LogUtil.d("receiveCommand::"
                + "+commandId:" + commandId);
        switch (commandId) {
            // Any other command id matches no case and does nothing.
            case COMMAND_CREATE_HOME_PAGE:
                createHomePage();
                break;
        }
    }

    @Override
    public @Nullable
    Map getExportedCustomBubblingEventTypeConstants() {
        // Maps the native event name toShowLogin to the bubbling prop onShowLogin on the JS
        // component.
        return MapBuilder.builder()
                .put(
                        "toShowLogin",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onShowLogin")))
                .build();
    }

    private static final int To_Login_Id = 0;
    /**
     * 去登录
     */
    public static void onShowLogin() {
        WritableMap event = Arguments.createMap();
        event.putString("message", "MyMessage");

        // Requires createViewInstance to have run, since mContext and mRoot are null before that;
        // the root's id is its React tag, which routes the event to that component.
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                mRoot.getId(),
                "toShowLogin",
                event);
    }

    private void createHomePage() {
        LogUtil.d("createHomePage::");
        LogUtil.d("createHomePage: mContext :" + mContext);
        LogUtil.d("--- " + FragmentViewManager.class.getSimpleName());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.d("--- 不在主线程：" + Looper.myLooper());
        } else {
            LogUtil.d("--- 是在主线程：" + Looper.myLooper());
        }
        if (mContext != null) {
            Activity context = mContext.getCurrentActivity();
            MediaHomeFragment mediaHomeFragment = new MediaHomeFragment();
            mediaHomeFragment.setRnListener(new MediaHomeFragment.RNListener() {
                @Override
                public void toLogin() {
                }
            });
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_page2, mediaHomeFragment, "fl_home_page" + System.currentTimeMillis()).commit();
        }
    }

    /**
     * Note:
     * 需要和 {@link ReactModule} 注解中的 name 一致
     */
    @Nonnull
    @Override
    public String getName() {
        return REACT_FRAGMENT_VIEW;
    }
}
