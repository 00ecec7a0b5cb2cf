/*
 * Shows a chart page in a WebView. onCreate takes the URL from the "desawarcharturl" extra and
 * loads it, and MyWebViewClient handles link clicks and load errors for that view.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class webviewdesawar : AppCompatActivity() {
    lateinit var imgback : ImageView
    lateinit var webView : WebView
    var charturl : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webviewdesawar)

        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }

        webView=findViewById(R.id.webView)
        // Calling toString() on a missing extra gives the text "null", which is then passed to
        // loadUrl instead of throwing.
        charturl=intent.getStringExtra("desawarcharturl").toString()

        Log.e("url",charturl)

        webView.webViewClient = MyWebViewClient(this)
        webView.loadUrl(charturl)

    }

    /**
     * Keeps the activity only as the Context for its error toasts.
     */
    class MyWebViewClient(private val activity: Activity) : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // The null-safe call on request gives "null" text when request is null; returning true
            // cancels the original navigation and starts the same URL afresh in this view.
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        /**
         * The string overload covers platforms that call the older callback and behaves the same
         * way.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        /**
         * This overload is only called on API 23 and later, and also for failed sub-resources, so
         * one page can raise several toasts.
         */
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }
}
