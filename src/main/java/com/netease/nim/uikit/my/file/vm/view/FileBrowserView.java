/*
 * Callbacks for a file browser: list results and file selection changes.
 */
package com.netease.nim.uikit.my.file.vm.view;

import java.util.Map;

public interface FileBrowserView {

    void onFileListResult(Map<String, String> mapList);

    void onFileSelect(boolean isSelect, String path);
}
