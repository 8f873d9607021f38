/*
 * Callback telling the record screen its file list is ready.
 */
package com.netease.nim.uikit.my.file.vm.view;

public interface FileMsgRecordView {

    void onFileListResult();
}
