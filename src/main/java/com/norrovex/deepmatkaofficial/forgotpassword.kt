/*
 * Lets a user request a password reset by mobile number. The Go button checks the typed number
 * locally, then apiforgetcheckmobile posts it with the app key to the forgot-password endpoint. If
 * the reply's status is "true", the screen opens otpforgot with the returned otp and the number,
 * and closes itself. A single progress dialog, created in onCreate, is shown before the request
 * and dismissed on every outcome: success, server refusal, HTTP error, network failure or no
 * connection.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class forgotpassword : AppCompatActivity() {
    private lateinit var gobtn: RelativeLayout
    private lateinit var et_forgot: EditText
    private lateinit var backlog: TextView
    /**
     * Built in onCreate and shared with the network callbacks, so onCreate must run before
     * apiforgetcheckmobile.
     */
    private lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgotpassword)
        // Dismissing right after creation keeps the spinner hidden until a request starts,
        // whatever state the helper returns it in.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        et_forgot = findViewById(R.id.et_forgot)
        gobtn = findViewById(R.id.gobtn)
        gobtn.setOnClickListener() {
            // Both checks count the raw, untrimmed text. For example, nine digits plus a trailing
            // space count as 10 and pass, and the trimmed nine digits are then sent.
            if (et_forgot.text.length == 0) {
                Toast.makeText(this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show()
            } else if (et_forgot.text.length < 10) {
                Toast.makeText(this, "Please enter a valid phone number", Toast.LENGTH_SHORT)
                    .show()
            } else {
                apiforgetcheckmobile(
                    et_forgot.text.toString().trim()
                )
            }
        }


    }

    /**
     * Sends the number only when the device reports a connection. The reply comes back
     * asynchronously through the callback below.
     */
    fun apiforgetcheckmobile(mobilenumber: String?) {
        val networkAvailable = AppUtils.isNetworkAvalilable(this@forgotpassword)

        if (networkAvailable) {
            pDialog.show()


            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("mobile", mobilenumber)
            // enqueue returns at once. Retrofit delivers onResponse and onFailure on the Android
            // main thread, so they can touch views and the dialog directly.
            AppUtils.getService().apiforgetmobile(internalObject).enqueue(object :
                Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    if (response.isSuccessful) {
                        val responseObject = response.body()!!
                        val jsonobject = JSONObject(responseObject.toString())
                        // Status is compared as the text "true". Any other value, or a missing key
                        // (which throws), does not count as success.
                        if (jsonobject.getString("status") == "true") {
                            pDialog.dismiss()
                            // The OTP and number travel as extras for otpforgot to use. finish()
                            // removes this screen, so going back from the OTP screen skips it.
                            val intent = Intent(this@forgotpassword, otpforgot::class.java)
                            intent.putExtra("otp", jsonobject.getString("otp"))
                            intent.putExtra("mobile", mobilenumber.toString())
                            startActivity(intent)
                            finish()
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                        } else {
                            pDialog.dismiss()
                            Toast.makeText(
                                this@forgotpassword, jsonobject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }


                    } else {
                        pDialog.dismiss()

                        // Only HTTP 500 gets its own message. Every other non-2xx code shows the
                        // generic notice.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@forgotpassword,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@forgotpassword,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()

                    // The exception's message is shown as-is and may be null.
                    Toast.makeText(this@forgotpassword, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path. Dismissing keeps every branch ending the
            // same way.
            pDialog.dismiss()
            Toast.makeText(this@forgotpassword, "No Internet Connection", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
