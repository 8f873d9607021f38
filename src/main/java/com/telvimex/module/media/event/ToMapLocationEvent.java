/*
 * Carries one location JSON string, initialised empty rather than null.
 */
package com.telvimex.module.media.event;

public class ToMapLocationEvent {
    public String locationJson = "";
}
