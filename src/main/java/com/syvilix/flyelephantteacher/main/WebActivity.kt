/*
 * Shows one web page full-screen in an embedded WebView under a title bar with a back button. The
 * caller passes "title" and "url" in the bundle. initParams stores them, and initView, which runs
 * later, uses them to set the title and load the page.
 */
package com.syvilix.flyelephantteacher.main

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.syvilix.flyelephantteacher.R
import com.syvilix.flyelephantteacher.base.MyBaseActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : MyBaseActivity() {

    var title: String = ""
    var url: String = "";

    override fun initParams(bundle: Bundle?) {
        // Both keys are required: a missing bundle, or a missing key whose null cannot be cast to
        // String, ends in an exception here.
        title = bundle!!.get("title") as String
        url = bundle.get("url") as String
    }

    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = title
        iv_back.setOnClickListener { finish() }
        val webSettings = wv.settings
        wv.webViewClient = webViewClient()
        // Remote debugging of the web contents is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, an HTTPS page may not load HTTP subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled=true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        wv.loadUrl(url)
    }

    override fun doBusiness(mContext: Context?) {

    }


    // 防止被系统浏览器打开,这里只是简单的重定向
    internal class webViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }


    }



}
