/*
 * Exposes a native forum picture detail view to React Native under the name RCTForumPicDetailView,
 * forwarding a string prop and lifecycle commands from JavaScript to the view. createViewInstance
 * builds the view and registers the manager for host lifecycle callbacks. The parameters prop
 * passes its string straight to the view, and receiveCommand maps the command ids from
 * getCommandsMap onto view calls. Only blur and unmount reach the view; focus and mount do
 * nothing, and the host callbacks only log.
 */
package com.telvimex.module.rn_fragment.manager;

import com.telvimex.module.rn_fragment.home.view.RCTForumPicDetailView;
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

/**
 * @brief Forum详情
 */

public class RCTForumPicDetailViewManager extends SimpleViewManager<RCTForumPicDetailView> implements LifecycleEventListener {

    /**
     * Name returned by getName; JavaScript must request the component by this exact string.
     */
    public static final String REACT_FRAGMENT_VIEW = "RCTForumPicDetailView";
    /**
     * Holds the view from the latest createViewInstance. Props and commands act on the view
     * argument they receive.
     */
    RCTForumPicDetailView rctHomepageView;

    /**
     * Command ids published through getCommandsMap. Being final with constant initializers makes
     * them compile-time constants, which lets receiveCommand use them as case labels.
     */
    final int willFocus = 1;
    final int willBlur = 2;
    final int onMount = 3;
    final int onUnmount = 4;

    @Nonnull
    @Override
    protected RCTForumPicDetailView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        rctHomepageView = new RCTForumPicDetailView(reactContext);
        // Registers this manager each time a view is created, so host resume, pause and destroy
        // reach the log calls below.
        reactContext.addLifecycleEventListener(this);
        return rctHomepageView;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each key is a native event name and its bubbled value is the JavaScript prop that
        // receives it; for example, a toBack event from the view reaches the onBack handler.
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
    public void setParameters(RCTForumPicDetailView container, String content) {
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
    public void receiveCommand(@Nonnull RCTForumPicDetailView root, int commandId, @Nullable ReadableArray args) {
        // Ids outside 1 to 4 match no case and are ignored, and args is never read.
        switch (commandId) {
            case willFocus:
                break;
            case willBlur:
                root.setOnPause();
                break;
            case onMount:
                break;
            case onUnmount:
                root.setFinish();
                break;
        }
    }

    @Override
    public void onHostResume() {
        LogUtil.d("onPicResume onHostResume");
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
