/*
 * Loads a chart page into a WebView. The URL comes from the "charturl" extra, and MyWebViewClient
 * keeps followed links in the same view and turns load errors into toasts.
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

class webviewmain : AppCompatActivity() {

    lateinit var imgback : ImageView
    lateinit var webView : WebView
    var charturl : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webviewmain)


        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }

        webView=findViewById(R.id.webView)
        // If the extra is absent, toString() yields the text "null", and that text is what gets
        // loaded.
        charturl=intent.getStringExtra("charturl").toString()

        Log.e("url",charturl)

        webView.webViewClient = MyWebViewClient(this)
        webView.loadUrl(charturl)

    }

    /**
     * The activity reference only supplies a Context for Toast.makeText.
     */
    class MyWebViewClient(private val activity: Activity) : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // The request may be null, in which case the URL text becomes "null"; returning true
            // tells the WebView not to continue its own navigation, since loadUrl has already
            // restarted it here.
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        /**
         * The older String callback does the same reload-in-place, so behaviour matches across API
         * levels.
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
            // The message embeds the error object's toString rather than its description; this
            // callback runs from API 23 on and for sub-resource failures too.
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }
}
