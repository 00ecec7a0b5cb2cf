/*
 * Opens the URL passed in the "charturl" intent extra in a WebView and keeps all later navigation
 * inside that view. MyWebViewClient handles both link callbacks by loading the target into the
 * same view and returning true, and it reports load errors with a toast. The back image calls
 * onBackPressed.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class webviewwithdrawfunds : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var imgback: ImageView
    var charturl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webviewwithdrawfunds)

        // If the extra is missing, getStringExtra returns null and toString() turns it into the
        // text "null", which is then loaded.
        charturl = intent.getStringExtra("charturl").toString()

        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }

        webView = findViewById(R.id.webView)
        webView.webViewClient = MyWebViewClient(this)
        webView.loadUrl(charturl)

    }
    /**
     * Keeps the activity only as the context for error toasts.
     */
    class MyWebViewClient internal constructor(private val activity: Activity) :
        WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        /**
         * Older Android versions call this string overload instead of the request-based one.
         */
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        /**
         * May fire for any failed resource on the page, not only the main document, so one load
         * can show several toasts.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }
}
