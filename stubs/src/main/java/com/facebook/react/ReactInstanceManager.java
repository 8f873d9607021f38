// JVM replacement for React Native's ReactInstanceManager (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds one ReactApplicationContext and, made once with it, every package's native modules and
 * view managers. Activities tell it when they resume, pause and are destroyed; it passes that on
 * to the context's lifecycle listeners.
 *
 * <p>The host stands where JavaScript would: it finds a module or a view manager by the name that
 * JavaScript would use, calls a module's {@code @ReactMethod} with {@link #callMethod}, and hears
 * what native code sends to JavaScript through
 * {@code getCurrentReactContext().addJSEventListener(...)}.
 */
public class ReactInstanceManager {

    private final ReactApplicationContext reactContext;
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private DefaultHardwareBackBtnHandler backBtnHandler;

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        reactContext = new ReactApplicationContext(applicationContext);
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
    }

    /** The activity becomes the context's current activity; the handler gets back presses. */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        backBtnHandler = defaultBackButtonImpl;
        reactContext.onHostResume(activity);
    }

    /** Heard only from the current activity; another activity's pause changes nothing. */
    public void onHostPause(Activity activity) {
        if (activity == reactContext.getCurrentActivity()) {
            reactContext.onHostPause();
        }
    }

    /** Heard only from the current activity, which then stops being current. */
    public void onHostDestroy(Activity activity) {
        if (activity == reactContext.getCurrentActivity()) {
            backBtnHandler = null;
            reactContext.onHostDestroy();
        }
    }

    /** No JavaScript can take the back press, so the current activity's default handling runs. */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    /** The one context that the modules and view managers were made with. */
    public ReactApplicationContext getCurrentReactContext() {
        return reactContext;
    }

    /** The native module whose getName() is the given name, or null. */
    public NativeModule getNativeModule(String name) {
        for (NativeModule module : nativeModules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    /** The view manager whose getName() is the given name, or null. */
    public ViewManager getViewManager(String name) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        return null;
    }

    /**
     * Calls, on this thread, the module's {@code @ReactMethod} of that name that takes as many
     * parameters as there are arguments, as JavaScript would. Pass a
     * {@link com.facebook.react.bridge.RecordingPromise} where the method takes a Promise. An
     * exception that the method throws is thrown on unchanged. As the bridge does, a module with
     * two {@code @ReactMethod}s of one name is refused: JavaScript knows a method by its name alone.
     */
    public void callMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        Set<String> names = new HashSet<>();
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class) && !names.add(method.getName())) {
                throw new IllegalArgumentException("Java Module " + moduleName
                        + " method name already registered: " + method.getName());
            }
        }
        // The module's own declared methods, private ones included, as the bridge reads them.
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(module, args);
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
        throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName
                + " taking " + args.length + " arguments");
    }
}
