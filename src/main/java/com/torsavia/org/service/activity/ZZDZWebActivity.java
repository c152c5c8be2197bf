/*
 * Hosts a WebView on a fixed guide page and ties page events to native code. initView sets the
 * title bar, attaches the clients and the "object" JavaScript bridge, and applies settings before
 * it loads the page. Links using the js scheme and webview host are intercepted, and their id is
 * looked up as a POI on a thread pool. The result goes back to the main thread through handler,
 * where a dialog offers to open DepartmentDetailActivity. finish steps back through page history
 * first, and the chrome client keeps the title, progress bar and geolocation prompts in step with
 * the page.
 */
package com.torsavia.org.service.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.util.ThreadPoolUtils;
import com.torsavia.org.department.DepartmentDetailActivity;
import com.evvivo.samples.test.model.PoiModel;

/**
 * 加载WebView的页面，包含公共代码
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZZDZWebActivity extends BaseActivity {


    ProgressBar progress;
    protected WebView webView;
    /**
     * These are protected and non-final, so a subclass can swap either client before initWebCline
     * attaches it.
     */
    protected WebViewClient webClient = new CcWewViewClient();
    protected WebChromeClient webChromeClient = new CcWebChromeClient();
    protected String titleStr;

    @Override
    public void initDefaultData(Intent intent) {

    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        // initTitleView runs first because titleLayout is used straight after it.
        initTitleView();
        StatusBarCompat.compat2(this);
        titleLayout.setDefault(titleStr);
        progress = findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        webView = findViewById(R.id.webView);
        // The clients go on before loadUrl so the first load already reports progress, title and
        // errors and routes its links.
        initWebCline();
        initWebSetting();
        webView.loadUrl("http://webapp.example/guide/index.html");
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


    @SuppressLint("JavascriptInterface")
    protected void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//启用JS
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);//启用内置缩放装置
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        settings.setAllowFileAccess(true);// 设置可以访问文件
        settings.setAllowFileAccessFromFileURLs(true); //设置原始资源允许访问资源
        settings.setDomStorageEnabled(true);
        // getCacheModes is public so a subclass can change the cache mode.
        settings.setCacheMode(getCacheModes());//缓存模式
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        // The version guard is needed because setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    public int getCacheModes() {//缓存模式
        return WebSettings.LOAD_DEFAULT;
    }

    @SuppressLint("JavascriptInterface")
    protected void initWebCline() {
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(webChromeClient);
        webView.addJavascriptInterface(new AndroidToJs(), "object");
    }

    public class AndroidToJs {

        //不要忘了加注解
        @JavascriptInterface
        public void getdetail(int id) {

        }

        public void javaMethod(String param) {


        }


    }

    protected class CcWewViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showToast("加载失败,请稍后重试");

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            boolean resultUrl = false;
            if (uri.getScheme().equals("js")) {

                if (uri.getAuthority().equals("webview")) {
                    String id = uri.getQueryParameter("id");
                    startNav(id);
                }
                resultUrl = true;
            } else {
                resultUrl = super.shouldOverrideUrlLoading(view, url);
            }
            return resultUrl;
        }

        /**
         * This request-based overload routes links exactly as the String one does.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            boolean resultUrl = false;
            if (uri.getScheme().equals("js")) {

                if (uri.getAuthority().equals("webview")) {
                    String id = uri.getQueryParameter("id");
                    startNav(id);
                }
                resultUrl = true;
            } else {
                resultUrl = super.shouldOverrideUrlLoading(view, request);
            }
            return resultUrl;
        }
    }

    public void startNav(String id) {
        // An id of "0" or "" means there is no navigation target.
        if ("0".equals(id) || "".equals(id)) {
            showToast("暂未开通导航");
            return;
        }
        // The database lookup runs off the UI thread, and the result is posted back through
        // handler because the dialog has to be built on the main thread.
        ThreadPoolUtils.execute(new Runnable() {
            PoiModel poiModel;

            @Override
            public void run() {
                // When no POI matches the id, the result is null and the same toast as for "0" is
                // shown.
                poiModel = CirCleApplication.getIns().getDbManager().querySignlePoi(id);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (poiModel != null)
                            MessageDialog.getIns(baseContext,  null).setDialogTitle("提示")
                                    .setDialogMsg("即将导航至" + poiModel.name).setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                                @Override
                                public void onClickLeft(View v) {//开启导航
                                    // Left opens DepartmentDetailActivity with the POI as the
                                    // "poiModel" extra; the right button has no action of its own.
                                    startActivity(new Intent(baseContext, DepartmentDetailActivity.class).putExtra("poiModel", poiModel));
                                }

                                @Override
                                public void onClickRight(View view) {

                                }
                            });
                        else
                            showToast("暂未开通导航");
                    }
                });


            }
        });

    }

    @Override
    public void finish() {
        // Every finish call goes back one page while the WebView has history, and the activity
        // closes only once there is none.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.finish();
        }
    }

    /**
     * A no-argument Handler is bound to the thread that creates it, which is the activity's thread
     * here, so posts from startNav run there.
     */
    private Handler handler=new Handler();
    protected class CcWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (titleLayout != null)
                titleLayout.setDefault(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress.setProgress(newProgress);
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            MessageDialog.getIns(baseContext, null).setDialogTitle("提示")
                    .setDialogMsg(origin + "请求获取您的位置").setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                @Override
                public void onClickLeft(View v) {
                    // Left grants and right denies; retain is false both times, so the WebView
                    // asks again on later requests.
                    callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                }

                @Override
                public void onClickRight(View view) {
                    callback.invoke(origin, false, false);
                }
            });
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
