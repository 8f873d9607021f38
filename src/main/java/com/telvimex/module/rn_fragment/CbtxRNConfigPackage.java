/*
 * React Native calls both factory methods when this package is added to the host's package list;
 * the returned view managers become native components that JS renders by name, and the module
 * becomes callable from JS.
 */
package com.telvimex.module.rn_fragment;

import com.telvimex.module.rn_fragment.manager.RCTForumPicDetailViewManager;
import com.telvimex.module.rn_fragment.manager.RCTForumVideoDetailViewManager;
import com.telvimex.module.rn_fragment.manager.RCTHomepageViewManager;
import com.telvimex.module.rn_fragment.manager.RCTTopicViewManager;
import com.telvimex.module.rn_fragment.manager.RTCForumSearchViewManager;
import com.telvimex.module.rn_fragment.manager.RTCPersonalMomentViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Registers this module's native view managers and its native module, NativeRnModule, with React
 * Native.
 */
public class CbtxRNConfigPackage implements ReactPackage {

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // Each call builds a new NativeRnModule, which replaces the context that NativeRnModule
        // keeps in a static field.
        return Collections.<NativeModule>singletonList(new NativeRnModule(reactContext));
    }

    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // Each manager is matched in JS by its getName value; FragmentViewManager answers to
        // RCTHomepageView2.
        return Arrays.<ViewManager>asList(
                new RCTHomepageViewManager()
                ,new RCTForumPicDetailViewManager()
                ,new RCTForumVideoDetailViewManager()
                ,new RCTTopicViewManager()
                ,new RTCPersonalMomentViewManager()
                ,new RTCForumSearchViewManager()
                ,new FragmentViewManager()
        );
    }
}
