/*
 * Callback a WPS file detail screen gets when file info is ready.
 */
package com.netease.nim.uikit.my.ui.vm.view;

public interface FileWPSDetailView {
    public void onFileInfo();
}
