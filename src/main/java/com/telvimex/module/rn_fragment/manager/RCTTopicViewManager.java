/*
 * Exposes the native topic view to React Native as RCTTopicView, passing the parameters string and
 * the focus, blur and unmount commands to the target view. Each created view is published to
 * RnViewManagerUtil.mRCTTopicView. Unmount removes it from there only if it is still the published
 * one, so a newer instance stays reachable. Host lifecycle callbacks only log, so pausing and
 * resuming are driven by the focus and blur commands alone.
 */
package com.telvimex.module.rn_fragment.manager;

import com.telvimex.module.rn_fragment.home.view.RCTTopicView;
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

public class RCTTopicViewManager extends SimpleViewManager<RCTTopicView> implements LifecycleEventListener {

    public static final String REACT_FRAGMENT_VIEW = "RCTTopicView";
    ThemedReactContext mReactContext;
    /**
     * Holds the view from the latest createViewInstance. Props and commands act on the view they
     * receive as argument.
     */
    RCTTopicView rctTopicView;

    /**
     * Compile-time constant ids, listed in getCommandsMap and used as case labels in
     * receiveCommand.
     */
    final int willFocus = 1;
    final int willBlur = 2;
    final int onMount = 3;
    final int onUnmount = 4;

    @Nonnull
    @Override
    protected RCTTopicView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        this.mReactContext = reactContext;
        rctTopicView = new RCTTopicView(reactContext);
        // Each new instance replaces whatever view the shared holder referenced, so the holder
        // references the most recently created topic view until that view unmounts.
        RnViewManagerUtil.getInstance().mRCTTopicView = rctTopicView;
        // Registers for host callbacks, each of which only logs.
        reactContext.addLifecycleEventListener(this);
        return rctTopicView;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Native event names map to bubbled JavaScript props; for example, toShowLogin is handled
        // by onShowLogin.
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
    public void setParameters(RCTTopicView container, String content) {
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
    public void receiveCommand(@Nonnull RCTTopicView root, int commandId, @Nullable ReadableArray args) {
        // Unknown ids do nothing. In the unmount case, if views A and then B are created, the
        // holder points at B. Unmounting A leaves it on B, while unmounting B sets it to null.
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
                // The holder reference, if it points at this view, is dropped before onFinish, so
                // lookups through the holder stop reaching the view while it finishes.
                if (RnViewManagerUtil.getInstance().mRCTTopicView == root) {
                    RnViewManagerUtil.getInstance().mRCTTopicView = null;
                }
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
