/*
 * Callbacks for browsing files: list results, refresh state and send eligibility.
 */
package com.netease.nim.uikit.my.file.vm.view;

import java.util.Map;

public interface FileMsgBrowserView {

    void onFileListResult(boolean isRefresh, Map<String, String> mapList);

    void isCanSend(boolean isCan, String fileSize);

}
