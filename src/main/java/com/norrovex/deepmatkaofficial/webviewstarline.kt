/*
 * Opens the starline chart in a WebView. onCreate reads the URL from the "charturlstarline" extra
 * and loads it, while MyWebViewClient reloads clicked links in the same view and shows a toast for
 * each load error.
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

class webviewstarline : AppCompatActivity() {

    lateinit var imgback : ImageView
    lateinit var webView : WebView
    var charturl : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webviewstarline)


        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }

        webView=findViewById(R.id.webView)
        // A missing extra does not throw, because null.toString() produces "null" and that string
        // is loaded as the URL.
        charturl=intent.getStringExtra("charturlstarline").toString()

        Log.e("url",charturl)

        webView.webViewClient = MyWebViewClient(this)
        webView.loadUrl(charturl)
    }


    /**
     * Holds the activity just to have a Context for its toasts.
     */
    class MyWebViewClient(private val activity: Activity) : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // With a null request the URL becomes the text "null"; the view loads the link itself,
            // and returning true stops the WebView's own handling of that navigation.
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        /**
         * Same handling for platforms that deliver the String-based callback.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Called on API 23 and later for main-page and sub-resource failures alike, so a
            // single page can show more than one toast.
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }
}
