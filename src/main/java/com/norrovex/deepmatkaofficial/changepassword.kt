/*
 * Collects a new password twice, checks it on the device, and sends it to the server together with
 * the mobile number from the launching intent, using the Retrofit service from AppUtils. onCreate
 * reads the "mobile" extra, focuses the first field and wires the submit button. The click handler
 * runs its checks in a fixed order and calls apiforgotpassword only when every check passes. That
 * call shows the shared progress dialog, and each response or failure path dismisses it before
 * showing a toast. A "true" status opens Login and finishes this screen.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class changepassword : AppCompatActivity() {
    /**
     * Created in onCreate and shown or dismissed from both the UI thread and the Retrofit
     * callbacks, so it must exist before any submit click.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Filled from the "mobile" intent extra and passed with !! at submit, so launching without
     * that extra throws on a valid submit.
     */
    private var mobilenumber: String? = ""
    private var userid: String? = ""
    private lateinit var btnsubmit: TextView
    private lateinit var edtconfirmpassword: ShowHidePasswordEditText
    private lateinit var edtpassword: ShowHidePasswordEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepassword)
        // The dialog is dismissed right after creation so the screen starts without a spinner
        // until a request is sent.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        edtconfirmpassword = findViewById(R.id.edtconfirmpassword)
        edtpassword = findViewById(R.id.edtpassword)
        btnsubmit = findViewById(R.id.gobtn)
        val myPrefs = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = myPrefs.getString("user_id", null)
        mobilenumber = intent.getStringExtra("mobile")
        // Focusing the new-password field and asking for the soft keyboard lets the user type at
        // once.
        edtpassword.requestFocus()
        val mgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        mgr.showSoftInput(edtpassword, InputMethodManager.SHOW_IMPLICIT)
        btnsubmit.setOnClickListener {
            hideKeyboard()
            // The checks run in this order: new field empty, trimmed length under 5, confirm field
            // empty, then an exact comparison. "abcd " trims to 4 characters and is rejected.
            // "hello " against "hello" fails the match because the comparison is not trimmed.
            if (edtpassword.text.isEmpty()) {
                Toast.makeText(this, "Please enter your new password ", Toast.LENGTH_SHORT).show()
            } else if (edtpassword.text.toString().trim().length < 5) {
                Toast.makeText(this, "New password must be of atleast 5 characters length", Toast.LENGTH_SHORT).show()
            } else if (edtconfirmpassword.text.isEmpty()) {
                Toast.makeText(this, "Please enter your confirm password", Toast.LENGTH_SHORT).show()
            } else if (edtpassword.text.toString() != edtconfirmpassword.text.toString()) {
                Toast.makeText(this, "Password Not matching", Toast.LENGTH_SHORT).show()
            } else {
                // Only the trimmed new password is sent, so "hello " with a matching confirm field
                // goes out as "hello".
                apiforgotpassword(mobilenumber!!, edtpassword.text.toString().trim())
            }
        }
    }

    private fun hideKeyboard() {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = currentFocus!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Builds a JSON body with app_key, mobile and new_pass, and sends it only when AppUtils
     * reports a network.
     */
    fun apiforgotpassword(mobilenumber: String, password: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("mobile", mobilenumber)
            `object`.addProperty("new_pass", password)
            val call: Call<JsonObject> = AppUtils.getService().apiforgotpassword(`object`)
            // enqueue runs the request asynchronously, and Retrofit on Android delivers these
            // callbacks on the main thread, so the dialog and toasts can be used directly.
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    val jsonObject: JSONObject
                    if (response.isSuccessful()) {
                        // The Gson body is turned back into text and parsed with org.json so that
                        // fields can be read with getString.
                        val json = response.body()!!
                            .toString()
                        jsonObject = JSONObject(json)
                        pDialog.dismiss()
                        // org.json's getString turns a boolean true into "true", so either a
                        // string or a boolean status passes this test.
                        if (jsonObject.getString("status") == "true") {
                            // Login is started and this activity finished before the toast, and
                            // the toast still shows the server's "msg".
                            val i = Intent(this@changepassword, Login::class.java)
                            startActivity(i)
                            finish()
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            Toast.makeText(
                                this@changepassword,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            pDialog.dismiss()
                            Toast.makeText(
                                this@changepassword,
                                jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else if (response.code() == 500) {
                        pDialog.dismiss()
                        Toast.makeText(this@changepassword, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        pDialog.dismiss()
                        Toast.makeText(
                            this@changepassword,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }

                // Covers transport errors such as timeouts, and shows the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@changepassword, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Back does nothing here, so the user stays on this screen until a successful change opens
     * Login.
     */
    override fun onBackPressed() {

    }
}
