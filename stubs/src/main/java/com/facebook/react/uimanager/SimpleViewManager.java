// JVM replacement for React Native's SimpleViewManager (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager of views that JavaScript gives no children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
