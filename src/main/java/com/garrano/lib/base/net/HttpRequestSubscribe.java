/*
 * Chainable options for a request: whether to show a loading dialog, on by default, and the
 * dialog's title.
 */
package com.garrano.lib.base.net;

/**
 * 网络请求订阅 显示等待dialog和标题显示
 */

public class HttpRequestSubscribe {
    private boolean isShowLoadingDialog = true;//显示加载动画
    private String title;//标题
    
    public boolean isShowLoadingDialog() {
        return isShowLoadingDialog;
    }

    public HttpRequestSubscribe setShowLoadingDialog(boolean showLoadingDialog) {
        isShowLoadingDialog = showLoadingDialog;
        return this;
    }

    public String getTitle() {
        // A null title, including one set to null explicitly, falls back to "加载中…".
        return title == null ? "加载中…" : title;
    }
    
    public HttpRequestSubscribe setTitle(String title) {
        this.title = title;
        return this;
    }
}
