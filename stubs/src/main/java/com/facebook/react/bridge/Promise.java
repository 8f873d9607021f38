// JVM replacement for React Native's Promise (the JavaScript runtime can't run here), written
// from the app's calls.
package com.facebook.react.bridge;

/**
 * The answer a native method gives to a JavaScript call. The host passes a RecordingPromise and
 * reads what it was settled with.
 */
public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    /** Rejects with a message and no code. */
    void reject(String message);
}
