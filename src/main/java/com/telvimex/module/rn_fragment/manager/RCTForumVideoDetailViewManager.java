/*
 * Exposes a native forum video detail view to React Native as RCTForumVideoDetailView and keeps
 * its playback state in step with screen focus and the host activity. Focus and blur commands call
 * setOnResume and setOnPause on the target view and record the outcome in isOnResume. willFocus
 * also makes that view the one remembered in rctForumVideoDetailView. When the host activity
 * resumes, onHostResume resumes the remembered view only if the flag is still set, so a screen
 * that was blurred or unmounted stays paused. The parameters prop passes its string to the view
 * unchanged.
 */
package com.telvimex.module.rn_fragment.manager;

import com.telvimex.module.rn_fragment.home.view.RCTForumVideoDetailView;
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

public class RCTForumVideoDetailViewManager extends SimpleViewManager<RCTForumVideoDetailView> implements LifecycleEventListener {

    public static final String REACT_FRAGMENT_VIEW = "RCTForumVideoDetailView";
    /**
     * Holds the view last created or focused. Host resume acts on this field; props and commands
     * act on the view argument.
     */
    RCTForumVideoDetailView rctForumVideoDetailView;

    /**
     * Command ids published by getCommandsMap. As constant final fields they can serve as case
     * labels in receiveCommand.
     */
    final int willFocus = 1;
    final int willBlur = 2;
    final int onMount = 3;
    final int onUnmount = 4;

    /**
     * Changed by the focus and blur commands and cleared when the focused view unmounts. It starts
     * false, so a host resume before the first willFocus leaves the view paused.
     */
    boolean isOnResume;

    @Nonnull
    @Override
    protected RCTForumVideoDetailView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        rctForumVideoDetailView = new RCTForumVideoDetailView(reactContext);
        // Registers the manager for host lifecycle callbacks; without this, onHostResume would
        // never run to resume the focused view.
        reactContext.addLifecycleEventListener(this);
        return rctForumVideoDetailView;
    }

    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Maps native event names to bubbled JavaScript props; for example, toNextActivity is
        // delivered to onNextActivity.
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
    public void setParameters(RCTForumVideoDetailView container, String content) {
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
    public void receiveCommand(@Nonnull RCTForumVideoDetailView root, int commandId, @Nullable ReadableArray args) {
        // Unknown ids fall through without effect, and no case uses args.
        switch (commandId) {
            case willFocus:
                LogUtil.d("onHost_ willFocus VideoDetail");
                isOnResume = true;
                // Remembering this view means a later host resume targets the screen that last
                // gained focus rather than the one created last.
                rctForumVideoDetailView = root;
                root.setOnResume();
                break;
            case willBlur:
                LogUtil.d("onHost_ willBlur VideoDetail");
                isOnResume = false;
                root.setOnPause();
                break;
            case onMount:
                LogUtil.d("onHost_ onMount VideoDetail");
                break;
            case onUnmount:
                LogUtil.d("onHost_ onUnmount VideoDetail");
                // Clears the flag only when the unmounting view is the remembered one. Unmounting
                // another instance leaves the focused screen's resume state intact.
                if (root == rctForumVideoDetailView) isOnResume = false;
                root.setFinish();
                break;
        }
    }

    @Override
    public void onHostResume() {
        LogUtil.d("onHost_ onHostResume VideoDetail");
        // Resumes only if the last focus command was willFocus. onUnmount of this view clears the flag.
        if (isOnResume)
        rctForumVideoDetailView.setOnResume();
    }

    @Override
    public void onHostPause() {
        LogUtil.d("onHost_ onHostPause VideoDetail");
    }

    @Override
    public void onHostDestroy() {
        LogUtil.d("onHostDestroy");
    }
}
