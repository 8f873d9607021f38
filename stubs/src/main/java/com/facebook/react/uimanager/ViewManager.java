// JVM replacement for React Native's ViewManager (the JavaScript runtime can't run here), written
// from the app's calls.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Makes the native views of one JavaScript component and applies their props and commands.
 *
 * <p>The host stands where JavaScript would: {@link #createView} makes a view, {@link #setProperty}
 * applies a prop by its name, and getCommandsMap / receiveCommand run a command.
 */
public abstract class ViewManager<T extends View> {

    /** The component name JavaScript uses. */
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Command ids by name; null when there are none. */
    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    /** Bubbling event registrations by event name; null when there are none. */
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    /** Makes a view with createViewInstance and gives it a new view id as its tag. */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(View.generateViewId());
        return view;
    }

    /**
     * Calls this manager's {@code @ReactProp(name = propName)} setter with the view and the value.
     * An exception that the setter throws is thrown on unchanged.
     */
    public void setProperty(T view, String propName, Object value) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName)
                    && method.getParameterTypes().length == 2) {
                try {
                    method.invoke(this, view, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
                return;
            }
        }
        throw new IllegalArgumentException(getName() + " has no @ReactProp " + propName);
    }
}
