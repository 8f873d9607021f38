/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.Observer
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

/** Hears the events of one kind that it is registered for. */
public interface Observer<T> {
    void onEvent(T event);
}
