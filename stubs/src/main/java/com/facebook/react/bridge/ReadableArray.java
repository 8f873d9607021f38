// JVM replacement for React Native's ReadableArray (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.bridge;

/**
 * The arguments of a view manager command. The app's managers read none of them, so a host
 * calling receiveCommand passes null.
 */
public interface ReadableArray {
}
