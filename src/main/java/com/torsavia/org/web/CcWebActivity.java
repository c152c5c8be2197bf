/*
 * Shows a web page in a WebView under a title bar, with a progress bar that hides once loading
 * reaches 100. initView uses titleStr and url, which initDefaultData reads from the intent extras.
 * It attaches the two clients and applies the settings before loading the page. Every link the
 * page follows passes through checkUrl, which subclasses override to handle a link themselves.
 * finish steps back through the page history before it closes the screen.
 */
package com.torsavia.org.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.util.StatusBarCompat;

/**
 * 通用网页：标题取extra "title"，加载extra "url"，返回时先在网页历史中后退
 */
@SuppressLint("SetJavaScriptEnabled")
public class CcWebActivity extends BaseActivity {

    ProgressBar progress;
    protected WebView webView;
    /**
     * Both clients are inner-class instances created with the activity, so they can reach its
     * checkUrl, progress bar and showToast.
     */
    protected WebViewClient webClient = new CcWewViewClient();
    protected WebChromeClient webChromeClient = new CcWebChromeClient();
    protected String titleStr;
    protected String url;

    @Override
    public void initDefaultData(Intent intent) {
        titleStr = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        initTitleView();
        StatusBarCompat.compat2(this);
        titleLayout.setDefault(titleStr);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webView);
        // The clients and settings are in place before loadUrl, so the first page already runs
        // with JavaScript and reports progress.
        initWebCline();
        initWebSetting();
        webView.loadUrl(url);
    }

    @Override
    public void getData() {

    }

    @Override
    public void registerReceivers() {

    }

    @Override
    public void doAction() {

    }

    protected void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用JS
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);//启用内置缩放装置
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setDomStorageEnabled(true);//开启本地dom存储
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    protected void initWebCline() {
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * 网页内跳转的拦截，返回true表示已处理
     */
    protected boolean checkUrl(String url) {
        // Returning false lets the WebView load the link itself.
        return false;
    }

    protected class CcWewViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showToast("加载失败,请稍后重试");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older Android versions call this String overload and newer ones call the request
            // overload; both go through checkUrl, so one override covers both.
            return checkUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return checkUrl(request.getUrl().toString());
        }
    }

    protected class CcWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress.setProgress(newProgress);
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The second argument grants location access, and the third, false, means the grant is
            // not remembered, so later requests prompt again.
            callback.invoke(origin, true, false);//允许网页获取定位
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * 有网页历史时后退，否则关闭页面
     */
    @Override
    public void finish() {
        // While there is page history, a call to finish goes back one page instead of closing.
        // webView is assigned in initView, so this assumes the view has been set up.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }
}
