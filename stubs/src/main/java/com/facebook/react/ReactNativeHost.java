// JVM replacement for React Native's ReactNativeHost (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/**
 * Holds the application's one instance manager, built on first use from the packages that the
 * subclass gives.
 */
public abstract class ReactNativeHost {

    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    protected abstract List<ReactPackage> getPackages();
}
