// JVM replacement for the React Native splash screen's SplashScreen (the JavaScript runtime can't
// run here), written from the app's calls.
package org.devio.rn.splashscreen;

import android.app.Activity;

/**
 * Would cover the activity with the launch image until JavaScript has drawn its first screen. No
 * JavaScript draws here, so there is nothing to cover: showing leaves the activity as it is.
 */
public final class SplashScreen {

    private SplashScreen() {
    }

    public static void show(Activity activity) {
    }
}
