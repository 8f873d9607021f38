// JVM replacement for React Native's ReactRootView (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The view a JavaScript component would render into. Here it only remembers which component was
 * started, with which instance manager and initial props, until it is unmounted.
 */
public class ReactRootView extends FrameLayout {

    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
    }

    public void unmountReactApplication() {
        reactInstanceManager = null;
        jsModuleName = null;
        appProperties = null;
    }

    /** The manager given to startReactApplication, or null when none is mounted. */
    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    /** The component name given to startReactApplication, or null when none is mounted. */
    public String getJSModuleName() {
        return jsModuleName;
    }

    /** The initial props given to startReactApplication, or null when none is mounted. */
    public Bundle getAppProperties() {
        return appProperties;
    }
}
