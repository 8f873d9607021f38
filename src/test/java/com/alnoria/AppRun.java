package com.alnoria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alnoria.stubserver.LocalServer;
import com.facebook.react.ReactInstanceManager;
import com.garrano.lib.AppManager;
import com.facebook.react.bridge.RecordingPromise;
import com.netease.nimlib.local.LocalImServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as it runs on a device, for the job tests: fresh local replacements of the app
 * server and the IM cloud, MainApplication created, and native module methods called through the
 * packages that MainApplication registers, as the JavaScript side calls them. Test classes that
 * use it run with {@code @LazyApplication(LazyLoad.ON)}, so the application starts in
 * {@link #startApp()}.
 */
public final class AppRun {

    public static LocalServer server;

    private AppRun() {
    }

    /** Starts a fresh app server on this machine and points the app's setting at it. */
    public static void startServer() throws IOException {
        server = new LocalServer();
        System.setProperty(MainApplication.BASE_URL_SETTING, server.start(0));
    }

    public static void stopServer() {
        server.stop();
    }

    /** A fresh IM cloud, then the application's start. */
    public static MainApplication startApp() {
        LocalImServer.reset();
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    public static ReactInstanceManager rn() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager();
    }

    /** Calls a module method that takes no promise, as the JavaScript side does, and settles. */
    public static void call(String module, String method, Object... args) {
        rn().callMethod(module, method, args);
        idle();
    }

    /** Calls a module method with a promise as its last argument and waits until it settles. */
    public static RecordingPromise promise(String module, String method, Object... args) {
        RecordingPromise promise = new RecordingPromise();
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = promise;
        rn().callMethod(module, method, all);
        waitUntil(promise::isSettled);
        return promise;
    }

    /** Registers an account with the IM cloud and the app server, and logs it in as the app does. */
    public static void login(String account, String balanceYuan, String payPassword) {
        LocalImServer.register(account, "token-" + account, "name-" + account, "");
        server.state().registerAccount("auth-" + account, account, "name-" + account, balanceYuan, payPassword);
        RecordingPromise login = promise("IntentModule", "loginNim", account, "token-" + account,
                "auth-" + account, 0);
        assertTrue("login of " + account, login.isResolved());
    }

    /** Runs what the main looper has due, until the condition holds (requests go over loopback). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Takes the windows of the screens a test left open off the window manager, so that none of
     * their layout passes runs while the next test's application is being set up.
     */
    public static void closeScreens() {
        if (AppManager.getInstance().getStack() == null) {
            return;
        }
        for (Activity activity : new ArrayList<>(AppManager.getInstance().getStack())) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
            AppManager.getInstance().remove(activity);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
