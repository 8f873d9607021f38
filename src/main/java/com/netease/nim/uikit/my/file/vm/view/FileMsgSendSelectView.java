/*
 * Callback telling the select screen the selection has changed.
 */
package com.netease.nim.uikit.my.file.vm.view;

public interface FileMsgSendSelectView {

    void onSelectResult();
}
