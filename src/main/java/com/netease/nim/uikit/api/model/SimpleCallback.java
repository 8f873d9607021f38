package com.netease.nim.uikit.api.model;

/**
 * One answer of an asynchronous UI kit call: whether it worked, its result (null when it failed)
 * and the IM service's response code.
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
