package com.telvimex.module.pick.utils.storage;

/**
 * 文件存放类别，每类一个目录。
 */
public enum MyStorageType {
    /**
     * Files kept only for a while, such as a recording before it is sent.
     */
    TYPE_TEMP("temp");

    final String dirName;

    MyStorageType(String dirName) {
        this.dirName = dirName;
    }
}
