/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.AbortableFuture
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk;

/** A call that can still be stopped; returns whether it was. */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
