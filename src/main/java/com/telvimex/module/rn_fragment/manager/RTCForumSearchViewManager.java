/*
 * Exposes the native forum search view to React Native as RCTForumSearchView. createViewInstance
 * builds the view and registers the manager for host lifecycle callbacks, and the parameters prop
 * forwards its string to the view. receiveCommand maps the ids from getCommandsMap onto
 * setOnResume, setOnPause and onFinish of the target view. Host callbacks only log, so the view is
 * paused and resumed solely through JavaScript focus and blur commands.
 */
package com.telvimex.module.rn_fragment.manager;

import com.telvimex.module.rn_fragment.home.view.RCTForumSearchView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.garrano.lib.base.utils.LogUtil;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RTCForumSearchViewManager extends SimpleViewManager<RCTForumSearchView> implements LifecycleEventListener {

    public static final String REACT_FRAGMENT_VIEW = "RCTForumSearchView";
    ThemedReactContext mReactContext;
    /**
     * Holds the view from the latest createViewInstance. Props and commands act on the view they
     * receive as an argument.
     */
    RCTForumSearchView rctForumSearchView;

    /**
     * Command ids. They are final fields with constant values, so receiveCommand can switch on
     * them directly.
     */
    final int willFocus = 1;
    final int willBlur = 2;
    final int onMount = 3;
    final int onUnmount = 4;

    @Nonnull
    @Override
    protected RCTForumSearchView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        this.mReactContext = reactContext;
        rctForumSearchView = new RCTForumSearchView(reactContext);
        // Registration makes onHostResume, onHostPause and onHostDestroy run, and each of them
        // only writes a log line.
        reactContext.addLifecycleEventListener(this);
        return rctForumSearchView;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each entry ties a native event name to the bubbled JavaScript prop; for example, toBack
        // is delivered to onBack.
        return MapBuilder.builder()
                .put("toShowLogin",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onShowLogin")))
                .put("toBack",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onBack")))
                .put("toNextActivity",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onNextActivity")))
                .build();
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_FRAGMENT_VIEW;
    }

    @ReactProp(name = "parameters")
    public void setParameters(RCTForumSearchView container, String content) {
        LogUtil.d("parameters;:" + content);
        container.setParameters(content);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder()
                .put("willFocus", willFocus)
                .put("willBlur", willBlur)
                .put("onMount", onMount)
                .put("onUnmount", onUnmount)
                .build();
    }

    @Override
    public void receiveCommand(@Nonnull RCTForumSearchView root, int commandId, @Nullable ReadableArray args) {
        // Ids outside the map fall through. onMount is accepted but changes nothing, and args is
        // never read.
        switch (commandId) {
            case willFocus:
                root.setOnResume();
                break;
            case willBlur:
                root.setOnPause();
                break;
            case onMount:
                break;
            case onUnmount:
                // Unmount finishes the view; unlike the topic manager, there is no shared holder
                // to clear.
                root.onFinish();
                break;
        }
    }

    @Override
    public void onHostResume() {
        LogUtil.d("onHostResume");
    }

    @Override
    public void onHostPause() {
        LogUtil.d("onHostPause");
    }

    @Override
    public void onHostDestroy() {
        LogUtil.d("onHostDestroy");
    }
}
