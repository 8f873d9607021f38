// JVM replacement for React Native's JSApplicationIllegalArgumentException (the JavaScript
// runtime can't run here), written from the app's calls.
package com.facebook.react.bridge;

/** Thrown by a native method when what JavaScript asked for can't be done. */
public class JSApplicationIllegalArgumentException extends RuntimeException {

    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
