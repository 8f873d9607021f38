/*
 * Read-only accessors that describe one media item's file, type, size, dimensions and timing.
 */
package com.telvimex.module.pick.imagepicker.model;

public interface GLMedia {
    String getPath();

    String getMimeType();

    long getSize();

    int getWidth();

    int getHeight();

    long getAddTime();

    long getDuration();
}
