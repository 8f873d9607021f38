/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.InvocationFuture
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

/** The answer of a call, given to the callback set here on the main thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
