/*
 * Shows one web page inside a pager tab. The constructor stores the URL both in a field and in the
 * fragment arguments, onCreate takes it back from the arguments, and the page loads the first time
 * the fragment becomes visible. Setup attaches a WebViewClient and WebChromeClient and turns on
 * JavaScript, zoom and DOM storage with caching off. Links under the contents path open in
 * CcWebActivity instead of in this view, and page location requests are put to the user in a
 * dialog.
 */
package com.torsavia.org.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.fragment.BaseFragment;
import com.torsavia.org.base.util.XLogUtil;
import com.torsavia.org.web.CcWebActivity;

@SuppressLint("ValidFragment")
public class InfoWebFragment extends BaseFragment{

    ProgressBar progress;
    /**
     * Default page used when no URL argument is present.
     */
    protected String  url ="http://www.hospital.example/channels/12.html";
    protected WebView webView;
    protected String title;
    public InfoWebFragment(String url){
        super(R.layout.activity_web);
        this.url=url;
        Bundle args = new Bundle();
        args.putString("url", url);
        // Arguments survive fragment recreation, where the field set above would be lost.
        setArguments(args);
    }

    /**
     * Used when Android recreates the fragment; onCreate takes url back from the arguments.
     */
    public InfoWebFragment(){
        super(R.layout.activity_web);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keeps the current field value if the key is absent.
            url = getArguments().getString("url", url);
        }
    }

    @Override
    protected void firstInitViews(View view) {
        progress = view.findViewById(R.id.progress);
        // Visible until the page finishes or progress reaches 100.
        progress.setVisibility(View.VISIBLE);
        webView = view.findViewById(R.id.webView);
        initWebCline();
        initWebSetting();
    }

    @Override
    protected void onFirstUserVisible() {
        // Loading waits for first visibility, so a tab's page is fetched only once the base class
        // reports it shown.
        webView.loadUrl(url);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {

    }

    @SuppressLint("JavascriptInterface")
    protected void initWebSetting(){
        //启用支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);          //支持缩放
        settings.setBuiltInZoomControls(true);  //显示缩放工具
        settings.setUseWideViewPort(true);             //自适应屏幕
        settings.setDisplayZoomControls(false);

        // File access stays on, but scripts in file URLs may not read other file URLs.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);//开启本地dom存储

        settings.setCacheMode(getCacheModes());
    }
    /**
     * Overridable; the default LOAD_NO_CACHE sends every load to the network.
     */
    public int getCacheModes(){
        return WebSettings.LOAD_NO_CACHE;
    }
    protected void initWebCline(){
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(webChromeClient);
    }
    /**
     * Created with the fragment; initWebCline only attaches them to the WebView.
     */
    protected WebViewClient webClient =new CcWewViewClient();
    protected  WebChromeClient webChromeClient=new CcWebChromeClient();
    protected class CcWewViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showToast("网页加载失败,请稍后重试");
        }

        /**
         * Both overloads, string and request form, go through checkUrl; returning true means the
         * WebView does not load that URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return checkUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return checkUrl(request.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides progress even when onProgressChanged never reports 100.
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the URL, then opens contents-path URLs in CcWebActivity titled 详情 and returns true; any
     * other URL returns false and loads in place.
     */
    public  boolean checkUrl(String url) {
        XLogUtil.E(url);
        if(url.startsWith("http://www.hospital.example/contents/")){
            startActivity(new Intent(getActivity(), CcWebActivity.class).putExtra("title","详情").putExtra("url",url));
            return true;
        }

        return false;
    }

    protected class CcWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress.setProgress(newProgress);
            // Progress values run from 0 to 100.
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onGeolocationPermissionsShowPrompt(
                final String origin,
                final GeolocationPermissions.Callback callback) {
            //网页获取定位前先询问用户
            MessageDialog.getIns(baseContext, null)
                    .setDialogTitle("提示")
                    .setDialogMsg(origin + " 请求获取您的位置")
                    .setDoubleBtn(new Object[]{"允许", "拒绝"}, null, new MessageDialog.OnDoubleBtnClick() {
                        @Override
                        public void onClickLeft(View v) {
                            // Arguments are origin, allow and retain: left grants and right
                            // denies, neither remembered for later requests.
                            callback.invoke(origin, true, false);
                        }

                        @Override
                        public void onClickRight(View v) {
                            callback.invoke(origin, false, false);
                        }
                    });
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }
}
