/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.RequestCallback
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

/** Answer of a call: success with its result, a failure code, or an exception. */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
