/*
 * Runs the app's start once and prints the first screen instead of asserting anything. The local
 * server is started before AppRun.startApp because the lazily loaded application is created on
 * that call, after the server's address has been put in the system property. The launcher activity
 * is found in the app's own package by querying for MAIN and LAUNCHER. It is then built through
 * setup() to a visible screen, and its decor view is walked depth-first for texts.
 */
package com.alnoria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * Starts the app under Robolectric (the README's start command): the local app server, the
 * application, then the manifest's launcher activity, and prints the screen's class and the texts
 * it shows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun.startServer();
        Application app = AppRun.startApp();
        System.out.println("application: " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken; if the package has no launcher activity the list is empty and
        // get(0) throws.
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A launcher name that the class loader can't find ends the run here without a
            // failure.
            System.out.println("launcher: " + name + " is not in the build yet (README)");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        System.out.println("screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Only visible text views with non-empty text are printed; children are visited in child
        // order at any depth.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
