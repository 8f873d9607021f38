/*
 * Local replacement for the NIM SDK type
 * com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
 * (the IM cloud can't be reached here), written from the app's calls.
 */
package com.netease.nimlib.sdk.msg.model;

/** Which side of the anchor a query reads: older or newer messages. */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
