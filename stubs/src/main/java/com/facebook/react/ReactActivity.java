// JVM replacement for React Native's ReactActivity (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * An activity that hosts React Native. When getMainComponentName() names a component, onCreate
 * shows a ReactRootView started with it, without initial props. Resume, pause,
 * destroy and back presses go on to the application's instance manager.
 */
public class ReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {

    private ReactRootView reactRootView;

    /** The JavaScript component this activity shows; null shows none. */
    protected String getMainComponentName() {
        return null;
    }

    /** The application's instance manager, or null when the application is no ReactApplication. */
    protected ReactInstanceManager getReactInstanceManager() {
        if (!(getApplication() instanceof ReactApplication)) {
            return null;
        }
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String componentName = getMainComponentName();
        ReactInstanceManager manager = getReactInstanceManager();
        if (componentName != null && manager != null) {
            reactRootView = new ReactRootView(this);
            reactRootView.startReactApplication(manager, componentName, null);
            setContentView(reactRootView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** What a back press does when JavaScript doesn't take it: the activity's own handling. */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
