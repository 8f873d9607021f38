// JVM replacement for React Native's ReactContext (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A context that knows the current host activity, tells lifecycle listeners when it resumes,
 * pauses and is destroyed, and gives native code the JavaScript modules it sends events with.
 *
 * <p>No JavaScript runs here: events that native code sends (RCTDeviceEventEmitter.emit and
 * RCTEventEmitter.receiveEvent) go to the host's JSEventListeners, registered with
 * {@link #addJSEventListener}. A context made with another one to share (ThemedReactContext) has
 * the same current activity and the same listeners of both kinds.
 */
public class ReactContext extends ContextWrapper {

    /** Hears what native code sends to JavaScript. */
    public interface JSEventListener {
        /**
         * @param eventName the event's name
         * @param data what was sent with it: a String, a WritableMap, a number ... or null
         * @param viewTag null for a device event (RCTDeviceEventEmitter.emit), otherwise the tag
         *                (view id) that RCTEventEmitter.receiveEvent was given
         */
        void onEvent(String eventName, Object data, Integer viewTag);
    }

    /** What a context and the contexts made to share it have in common. */
    private static final class Shared {
        volatile Activity currentActivity;
        final Set<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArraySet<>();
        final Set<JSEventListener> jsEventListeners = new CopyOnWriteArraySet<>();
    }

    private final Shared shared;

    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    sendToJS(eventName, data, null);
                }
            };

    private final RCTEventEmitter viewEventEmitter = new RCTEventEmitter() {
        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
            sendToJS(eventName, event, targetTag);
        }
    };

    public ReactContext(Context base) {
        super(base);
        shared = new Shared();
    }

    /** A context over another base that shares the given context's activity and listeners. */
    protected ReactContext(Context base, ReactContext sharedWith) {
        super(base);
        shared = sharedWith.shared;
    }

    /** The activity last resumed and not yet destroyed, or null. */
    public Activity getCurrentActivity() {
        return shared.currentActivity;
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        shared.lifecycleListeners.add(listener);
    }

    /** RCTDeviceEventEmitter or RCTEventEmitter, whose events go to the JSEventListeners. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(deviceEventEmitter);
        }
        if (jsInterface == RCTEventEmitter.class) {
            return jsInterface.cast(viewEventEmitter);
        }
        throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
    }

    public void addJSEventListener(JSEventListener listener) {
        shared.jsEventListeners.add(listener);
    }

    public void removeJSEventListener(JSEventListener listener) {
        shared.jsEventListeners.remove(listener);
    }

    /** The activity becomes current; lifecycle listeners hear onHostResume. */
    public void onHostResume(Activity activity) {
        shared.currentActivity = activity;
        for (LifecycleEventListener listener : shared.lifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : shared.lifecycleListeners) {
            listener.onHostPause();
        }
    }

    /** No activity is current any more; lifecycle listeners hear onHostDestroy. */
    public void onHostDestroy() {
        shared.currentActivity = null;
        for (LifecycleEventListener listener : shared.lifecycleListeners) {
            listener.onHostDestroy();
        }
    }

    private void sendToJS(String eventName, Object data, Integer viewTag) {
        for (JSEventListener listener : shared.jsEventListeners) {
            listener.onEvent(eventName, data, viewTag);
        }
    }
}
