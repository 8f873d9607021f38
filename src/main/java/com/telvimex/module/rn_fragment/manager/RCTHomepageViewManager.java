/*
 * Exposes the native home page view to React Native as RCTHomepageView and forwards the focus,
 * blur, unmount and onToPagerTop commands to it. Each created view is also published to the shared
 * RnViewManagerUtil holder, where other code can reach it. isOnResume starts true at creation, is
 * set by focus and cleared by blur or unmount. onHostResume uses it to decide whether the last
 * created view resumes when the host activity returns.
 */
package com.telvimex.module.rn_fragment.manager;

import com.telvimex.module.rn_fragment.home.view.RCTHomepageView;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.garrano.lib.base.utils.LogUtil;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RCTHomepageViewManager extends SimpleViewManager<RCTHomepageView> implements LifecycleEventListener {

    public static final String REACT_FRAGMENT_VIEW = "RCTHomepageView";
    ThemedReactContext mReactContext;
    /**
     * Holds the view from the latest createViewInstance. Commands act on the root argument, not on
     * this field.
     */
    RCTHomepageView rctHomepageView;

    final int willFocus = 1;
    final int willBlur = 2;
    final int onMount = 3;
    final int onUnmount = 4;
    /**
     * The only command id beyond the common four; it reaches root.onToPagerTop.
     */
    final int onToPagerTop = 5;
    /**
     * Set true at creation and by willFocus, and false on blur and unmount; onHostResume reads it.
     */
    boolean isOnResume;
    boolean isOnPause;

    @Nonnull
    @Override
    protected RCTHomepageView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        this.mReactContext = reactContext;
        // Starting true means a host resume before any focus command still resumes the new view.
        isOnResume = true;
        rctHomepageView = new RCTHomepageView(reactContext);
        reactContext.addLifecycleEventListener(this);
        // Publishes the new view to the singleton holder. A later creation replaces it, and
        // nothing in this manager clears it.
        RnViewManagerUtil.getInstance().mRctHomepageView = rctHomepageView;
        return rctHomepageView;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Only two events are exported: toShowLogin reaches onShowLogin and toNextActivity reaches
        // onNextActivity.
        return MapBuilder.builder()
                .put("toShowLogin",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onShowLogin")))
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

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.<String, Integer>builder()
                .put("willFocus", willFocus)
                .put("willBlur", willBlur)
                .put("onMount", onMount)
                .put("onUnmount", onUnmount)
                .put("onToPagerTop", onToPagerTop)
                .build();
    }
    @Override
    public void receiveCommand(@Nonnull RCTHomepageView root, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case willFocus:
                LogUtil.d("onHost_ Home willFocus_2");
                isOnResume = true;
                root.setOnResume();
                break;
            // The literal labels 2 to 5 equal willBlur, onMount, onUnmount and onToPagerTop, so
            // they match the ids in getCommandsMap.
            case 2:
                LogUtil.d("onHost_ Home willBlur_2");
                isOnResume = false;
                root.setOnPause();
                break;
            case 3:
                LogUtil.d("onHost_ Home onMount");
                break;
            case 4:
                isOnResume = false;
                LogUtil.d("onHost_ Home onUnmount");
                root.setOnFinish();
                break;
            case 5:
                root.onToPagerTop();
                break;
        }
    }

    @Override
    public void onHostResume() {
        LogUtil.d("onHomeResume onHostResume_2");
        LogUtil.d("onHomeResume onHostResume_2 " + isOnResume);
        // When the flag allows, resumes the view from the latest createViewInstance rather than
        // the root of any command.
        if (isOnResume)
            rctHomepageView.setOnResume();
    }

    @Override
    public void onHostPause() {
        LogUtil.d("onHome onHostPause_2");
    }

    @Override
    public void onHostDestroy() {
        LogUtil.d("onHostDestroy");
    }
}
