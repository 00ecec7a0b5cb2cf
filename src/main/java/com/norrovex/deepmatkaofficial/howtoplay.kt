/*
 * Loads the instructions text once, when the screen is created, and puts it in tvcontent. onCreate
 * has to bind the views and create the progress dialog before it calls apihowtoplay, because the
 * request and its callbacks use all of them. The request sends only the app key. The reply either
 * fills the text, shows the server's msg in a Snackbar, or shows a toast for an HTTP or transport
 * error.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen that shows the "how to play" instructions fetched from the server.
 */
class howtoplay : AppCompatActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var tvcontent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_howtoplay)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        mainrelay = findViewById(R.id.mainrelay)
        tvcontent = findViewById(R.id.tvcontent)
        pDialog = Progressbar.progressDialog(this)
        // Progressbar.progressDialog returns a dialog that is already showing, so it is hidden
        // here until apihowtoplay starts a request.
        pDialog.dismiss()
        apihowtoplay()
    }

    /**
     * Only a successful HTTP reply whose status field is the string "true" fills the text; any
     * other status shows the server's msg instead. A 500 and every other HTTP failure get
     * different toasts, and a transport failure shows the Throwable's message.
     */
    fun apihowtoplay() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            // AppUtils posts Retrofit callbacks to the main looper, so onResponse and onFailure
            // may update views directly.
            AppUtils.service.apihowtoplay(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        // The Gson body is re-read as org.json so that getString can pull fields;
                        // getString throws if status, content or msg is absent.
                        val jsonResponse = JSONObject(response.body()!!.toString())
                        if (jsonResponse.getString("status") == "true") {
                            tvcontent.text = jsonResponse.getString("content")
                        } else {
                            Snackbar.make(mainrelay, jsonResponse.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@howtoplay, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            this@howtoplay,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@howtoplay, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path; dismissing it is harmless.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
