package com.netease.nim.uikit.common.util.storage;

/**
 * The kinds of files the kit writes, each in its own folder of the app's storage.
 */
public enum StorageType {
    /**
     * Files kept only while they are worked on, such as a video being recorded.
     */
    TYPE_TEMP("temp");

    private final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }

    String getFolder() {
        return folder;
    }
}
