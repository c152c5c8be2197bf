/*
 * Shows a home screen with a banner carousel filled from a network request above an embedded
 * WebView that loads a fixed channel page. The WebView's clients and settings are installed in
 * firstInitViews, so they are in place before onFirstUserVisible starts the page load. Links
 * tapped inside the page all pass through checkUrl, which either opens a separate detail screen or
 * lets the WebView navigate in place. A single progress bar is shared by the flow: it is shown
 * before the load, moved by the chrome client, and hidden when progress reaches 100 or the page
 * finishes.
 */
package com.torsavia.org.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Message
import androidx.core.widget.NestedScrollView
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import com.stx.xhb.xbanner.XBanner
import com.torsavia.org.R
import com.torsavia.org.base.fragment.BaseFragment
import com.torsavia.org.base.http.HttpHandler
import com.torsavia.org.base.http.HttpUtils
import com.torsavia.org.base.util.XLogUtil
import com.torsavia.org.main.model.BannerModel
import com.torsavia.org.test.TestScanBeaconActivity
import com.torsavia.org.web.CcWebActivity

class HomeNewFragment : BaseFragment(R.layout.activity_home) {
    override fun firstInitViews(view: View) {
        initWebCline()
        initWebSetting()
    }

    override fun DetoryViewAndThing() {
    }

    /**
     * The banner request is asynchronous, so the page load and scroll reset run before banner data
     * arrives. The progress bar is made visible before loadUrl so the clients have something to
     * hide.
     */
    override fun onFirstUserVisible() {
        initTitleView()
        titleLayout.setOnlyTitle("康和诊所")
        getBanner()
        view.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

        view.findViewById<WebView>(R.id.web).loadUrl("http://www.clinic-portal.example/channels/12.html")
        // Scrolls the outer scroll view back to the top so the banner is shown first.
        view.findViewById<NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_UP)
    }

    override fun onUserVisible() {
    }

    override fun onUserInvisible() {
    }

    /**
     * 首页的banner
     */
    fun getBanner() {
        // Posts banType 1 in List mode with BannerModel as the class, so the handler reads its
        // result as a list of BannerModel.
        HttpUtils()
                .setUrl("http://api.banner-service.example:8088/banner/getBanner")
                .setParams("banType", 1)
                .setMode(HttpUtils.Mode.List)
                .setClass(BannerModel::class.java)
                .post(object : HttpHandler() {
                    // A failed or empty response leaves the banner as it was.
                    override fun hasError() {

                    }

                    override fun hasNoData() {
                    }

                    override fun dealMessage(msg: Message) {
                        val listBaner = getList<BannerModel>(msg)!!
                        // Items are passed with a null second argument, and the adapter below
                        // binds each item's banImage into that page's ImageView.
                        this@HomeNewFragment.view.findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setData(listBaner, null)
                        this@HomeNewFragment.view.findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setmAdapter() { _, model, view, _ ->
                            val bannerModel = model as BannerModel
                            commomUtil.imageLoaderUtil.display(bannerModel.banImage, view as ImageView)

                        }
                        this@HomeNewFragment.view.findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setOnItemClickListener { _, _ ->
                        }
                    }
                })
    }


    /**
     * 首页的web相关
     */

    protected var webClient: WebViewClient = CcWewViewClient()
    /**
     * Both clients are inner classes, so they can reach the fragment's view and its progress bar;
     * initWebCline attaches them.
     */
    protected var webChromeClient: WebChromeClient = CcWebChromeClient()


    @SuppressLint("JavascriptInterface")
    protected fun initWebSetting() {
        // JavaScript and DOM storage are on, zoom works by gesture without on-screen buttons, and
        // the cache mode comes from getCacheModes.
        val settings: WebSettings = view.findViewById<WebView>(R.id.web).getSettings()
        settings.setJavaScriptEnabled(true)//打开JavaScript
        settings.setSupportZoom(true)//开启缩放功能
        settings.setBuiltInZoomControls(true)//显示放大缩小控制条
        settings.setUseWideViewPort(true)//使用宽视口
        settings.setDisplayZoomControls(false);//不显示webview缩放按钮
        settings.setAllowFileAccess(true);//允许访问文件
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setDomStorageEnabled(true)
        settings.setCacheMode(getCacheModes())
    }


    /**
     * Always LOAD_NO_CACHE, so every load of the page goes to the network.
     */
    fun getCacheModes(): Int {
        return WebSettings.LOAD_NO_CACHE
    }

    protected fun initWebCline() {
        view.findViewById<WebView>(R.id.web).webViewClient = webClient
        view.findViewById<WebView>(R.id.web).webChromeClient = webChromeClient
    }

    /**
     * Returning true makes the WebView drop its own navigation. A URL under the contents prefix
     * opens CcWebActivity with title and url extras, while any other URL returns false and loads
     * in place.
     */
    fun checkUrl(url: String): Boolean {
        XLogUtil.E(url)
        //拦截处理url
        if (url.startsWith("http://www.clinic-portal.example/contents/")) {
            startActivity(Intent(activity, CcWebActivity::class.java).putExtra("title", "详情").putExtra("url", url))

            return true
        }
        return false
    }

    protected inner class CcWewViewClient : WebViewClient() {
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Runs after the default handling and shows a load-failure toast.
            showToast("网页加载失败,请稍后重试")
        }

        /**
         * 此方法已弃用，取而代之的是shouldOverrideUrlLoading(WebView, android.webkit.WebResourceRequest)
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Both overloads go through checkUrl, so the same rule applies whichever one the
            // platform calls.
            return checkUrl(url)
        }

        /**
         * 此方法在api24或以上才能获取到，否则会走上边已弃用的方法
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return checkUrl(request.url.toString())
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Hides the bar even if no progress callback of 100 arrived.
            this@HomeNewFragment.view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        }
    }


    protected inner class CcWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Progress runs from 0 to 100. At 40 the bar shows 40 and stays visible, and at 100 it
            // is hidden.
            this@HomeNewFragment.view.findViewById<ProgressBar>(R.id.progress).progress = newProgress
            if (newProgress == 100) {
                this@HomeNewFragment.view.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            } else {
                this@HomeNewFragment.view.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            }
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
            /** 获取定位权限 */
            val allow = Uri.parse(origin).host == "www.clinic-portal.example"
            // Grants location only when the origin's host exactly matches the portal host. Passing
            // false for retain means the choice is not remembered, so each request is asked again.
            callback.invoke(origin, allow, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }


    }

    private inner class FirstVisibleClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            startActivity(Intent(this@HomeNewFragment.baseContext, TestScanBeaconActivity::class.java))
        }
    }
}
