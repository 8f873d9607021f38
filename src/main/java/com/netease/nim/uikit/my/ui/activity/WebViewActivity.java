package com.netease.nim.uikit.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.nim.uikit.R;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.LogUtil;

public class WebViewActivity extends BaseActivity {

    WebView mWebView;
    ProgressBar progressBar;

    View vWebError;

    /**
     * Sets only the "linkUrl" extra; initView also reads a "filePath" extra, which a caller has to
     * add to the Intent itself.
     */
    public static void start(Context context, String url) {
        LogUtil.d("url1:" + url);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("linkUrl", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Missing extras become empty strings, so the TextUtils.isEmpty checks further down decide
        // what gets loaded.
        String linkUrl = (getIntent().getStringExtra("linkUrl") != null) ? getIntent().getStringExtra("linkUrl") : "";
        String filePath = (getIntent().getStringExtra("filePath") != null) ? getIntent().getStringExtra("filePath") : "";
        setTitle("");
        findViewById(R.id.tv_title_left_back).setVisibility(View.VISIBLE);
        mIvLeft1 = (ImageView) findViewById(R.id.iv_title_left1);
        mIvLeft1.setImageResource(R.drawable.ic_close);
        mIvLeft1.setVisibility(View.VISIBLE);
        addClickListener(mIvLeft1);

        vWebError = findViewById(R.id.cl_web_error);
        mWebView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar_h);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Cached copies are used even when they are stale, and the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // File access is turned on only when a local file path was supplied, and the next two
        // settings deny file-URL pages both cross-file access and universal access.
        webSettings.setAllowFileAccess(!TextUtils.isEmpty(filePath)); //设置可以访问文件
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is copied straight into the horizontal bar.
                progressBar.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar is shown when each page starts and hidden when it finishes, so it is
                // visible only while a load is running.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Uses the older four-argument error callback to show the error overlay.
                vWebError.setVisibility(View.VISIBLE);
            }
        });

        if (!TextUtils.isEmpty(linkUrl)) {
            if (!linkUrl.contains("www.")) {
                if (!linkUrl.contains("//")) {
                    linkUrl = "https://" + linkUrl;
                }
            }
            if (!linkUrl.contains("http")) {
                linkUrl = "https://" + linkUrl;
            }
            mWebView.loadUrl(linkUrl);
        }
        // When both extras are present, the file path load is issued after the URL load.
        if (!TextUtils.isEmpty(filePath)) {
            mWebView.loadUrl(filePath);
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(View v) {
        // The close icon ends the screen, while the back label moves one step back in the WebView
        // history without leaving the activity.
        if (v.getId() == R.id.iv_title_left1) {
            finish();
        }
        if (v.getId() == R.id.tv_title_left_back) {
            mWebView.goBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also removes the disk cache, so pages kept by LOAD_CACHE_ELSE_NETWORK are
        // not reused on the next opening.
        mWebView.clearCache(true);
        mWebView.destroy();
    }
}
