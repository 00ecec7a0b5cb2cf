/*
 * Runs an in-app password change for the logged-in user. The new, confirm and old password fields
 * are checked in a fixed order, and the first failing check shows a toast. The old password is
 * checked only on the device, by hashing what was typed and comparing it with the hash stored in
 * the "MyPrf" preferences. When every check passes, only the mobile number and the trimmed new
 * password go to the server. A "true" status stores the new hash and closes the screen.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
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

class Changepasswordinapp : AppCompatActivity() {

    /**
     * Read from "MyPrf" in onCreate and stays null when the key is missing; the submit path
     * requires it non-null.
     */
    private var mobilenumber: String? = ""
    private var userid: String? = ""
    /**
     * Hash of the current password, compared against AppUtils.passwordHash of the typed old
     * password.
     */
    private var savedPassword: String? = ""

    private lateinit var btnsubmit: Button
    lateinit var imgback: ImageView
    /**
     * Shared by the submit path and every callback branch, so each exit path dismisses it.
     */
    lateinit var pDialog: ProgressDialog

    private lateinit var edtpassword: ShowHidePasswordEditText
    private lateinit var edtconfirmpassword: ShowHidePasswordEditText
    private lateinit var edtoldpassword: ShowHidePasswordEditText

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepasswordinapp)

        pDialog = Progressbar.progressDialog(this)
        // Dismissed at once so it stays hidden until a request starts.
        pDialog.dismiss()

        edtoldpassword = findViewById(R.id.edtoldpassword)
        edtconfirmpassword = findViewById(R.id.edtconfirmpassword)
        edtpassword = findViewById(R.id.edtpassword)
        btnsubmit = findViewById(R.id.gobtn)
        imgback = findViewById(R.id.imgback)

        val preferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

        userid = preferences.getString("user_id", null)


        mobilenumber = preferences.getString("mobileno", null)


        savedPassword = preferences.getString("password", null)


        imgback.setOnClickListener { onBackPressed() }

        // Focusing the new-password field first lets the soft keyboard open on it without a tap.
        edtpassword.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtpassword, InputMethodManager.SHOW_IMPLICIT)

        btnsubmit.setOnClickListener {
            hideKeyboard()

            // Checks run in order and stop at the first failure. Emptiness uses the raw text, but
            // the length rule trims it, so "  abcd " (4 after trimming) is rejected. The match
            // check compares untrimmed text, so "abcde " and "abcde" count as different.
            if (edtpassword.text.length == 0) {
                Toast.makeText(
                    this@Changepasswordinapp,
                    "Please enter your new password ",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (edtpassword.text.toString().trim().length < 5) {
                Toast.makeText(
                    this@Changepasswordinapp,
                    "New password must be of atleast 5 characters length",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (edtconfirmpassword.text.length == 0) {
                Toast.makeText(
                    this@Changepasswordinapp,
                    "Please enter your confirm password",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (edtpassword.text.toString() != edtconfirmpassword.text.toString()) {
                Toast.makeText(
                    this@Changepasswordinapp,
                    "Password Not matching",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (edtoldpassword.text.length == 0) {
                Toast.makeText(
                    this@Changepasswordinapp,
                    "Please enter your old password ",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (AppUtils.passwordHash(edtoldpassword.text.toString()) != savedPassword.toString()) {
                // Reached when the typed old password hashes to something other than the stored
                // hash; no request is made.
                Toast.makeText(
                    this@Changepasswordinapp,
                    "Old Password Not matching",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The trimmed value is sent, while the match check above used the untrimmed text.
                // The !! throws if "mobileno" was never stored.
                apiforgotpassword(mobilenumber!!,edtpassword.text.toString().trim())
            }
        }
    }
    /**
     * Uses currentFocus!!, so a view must hold focus when this runs or it throws.
     */
    private fun hideKeyboard() {

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    // Sends the new password for the given mobile number to the server
    fun apiforgotpassword(mobilenumber:String, password: String)
    {

        // Without a network the request is skipped, and the dialog, which is not showing here, is
        // dismissed anyway.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // The body carries only the app key, mobile and new password; the old password never
            // leaves the device.
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("mobile", mobilenumber)
            `object`.addProperty("new_pass", password)
            AppUtils.service.apiforgotpassword(`object`).enqueue(object : Callback<JsonObject?> {

                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // Re-parses the Gson body as an org.json object to read "status" and
                        // "msg"; an empty successful body throws here.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // Success requires the "status" string to equal "true"; any other value
                        // falls to the else branch and shows the server's "msg".
                        if(jsonObject.getString("status") == "true"){

                    Toast.makeText(this@Changepasswordinapp, "Password Changed Succesfully",Toast.LENGTH_SHORT).show()
                            // Stores the hash of the trimmed new password, so the next change on
                            // this screen compares against it.
                            getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit().putString("password", AppUtils.passwordHash(password)).apply()
                            finish()
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            Toast.makeText(this@Changepasswordinapp, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                        }else{
                            pDialog.dismiss()
                            Toast.makeText(this@Changepasswordinapp, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show()
                        }
                    }else if (response.code() == 500) {
                        pDialog.dismiss()
                        Toast.makeText(
                            this@Changepasswordinapp,
                            "Internal server error", Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        pDialog.dismiss()
                        Toast.makeText(
                            this@Changepasswordinapp,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Runs for transport-level errors such as timeouts and shows the throwable's
                // message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Changepasswordinapp, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }
}
