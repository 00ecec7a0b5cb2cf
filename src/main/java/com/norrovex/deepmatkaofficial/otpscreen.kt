/*
 * Verifies a one-time code during sign-up and, once a code matches, submits the registration.
 * onCreate reads the pending account fields from the "MyPrf" preferences, seeds the set of valid
 * codes from the launching intent, and starts a 30-second countdown that controls the resend
 * label. Each successful resend adds the new server code to that set and restarts the countdown. A
 * matching pin triggers the registration request; on success it stores the returned account in the
 * same preferences and moves to MainActivity. Both requests share one progress dialog and report
 * errors through a Snackbar or a Toast.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.goodiebag.pinview.Pinview
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class otpscreen : AppCompatActivity() {
    lateinit var resendcode: TextView
    /**
     * Holds every code delivered so far, from the intent and from each resend, so an earlier code
     * still matches after a resend; for example, after receiving "1111" and then "2222", entering
     * either one registers.
     */
    internal var receivedOtps: MutableSet<String> = HashSet()
    private lateinit var gobtn: Button
    /**
     * Filled from preferences in onCreate and sent as part of the registration body; the mobile
     * number is also the resend target.
     */
    private var mobilenumber = ""
    internal var password = ""
    internal var name: String? = ""
    private var email = ""
    private var security = ""
    private lateinit var mainrelay: RelativeLayout
    /**
     * Only the latest countdown is kept here, so onDestroy cancels just that one.
     */
    internal var cTimer: CountDownTimer? = null
    private lateinit var pDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpscreen)
        mainrelay = findViewById(R.id.mainrelay)
        resendcode = findViewById(R.id.resent_otp)
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // The email, mobile, password and security keys must already exist in these preferences,
        // because each read is forced non-null and a missing key throws; name alone may be null.
        val preferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        name = preferences.getString("name", null)
        email = preferences.getString("email", null)!!
        mobilenumber = preferences.getString("mobile", null)!!
        password = preferences.getString("password", null)!!
        security = preferences.getString("security", null)!!
        // An intent without an otp extra leaves the set empty, so no entry can match until a
        // resend succeeds.
        val otp = intent.getStringExtra("otp")
        if (otp !=null)
        receivedOtps.add(otp)
        // Counts down 30 seconds in 1-second steps, and the shown figure uses integer division, so
        // 29400 ms remaining reads as 29 seconds. The label stays disabled on each tick until
        // onFinish re-enables it.
        cTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resendcode.isEnabled = false
                resendcode.text = "Resend OTP in ${millisUntilFinished / 1000} seconds"
            }

            override fun onFinish() {
                resendcode.isEnabled = true
                resendcode.text = "Resend"
            }
        }.start()

        val pinview: Pinview = findViewById(R.id.otp)
        pinview.setTextColor(resources.getColor(R.color.white))
        // Each entry tests the whole pin value against the set. A miss vibrates for 500 ms, using
        // VibrationEffect on API 26 and up and the older call below that, then shakes the view and
        // shows a toast, leaving the pin open for another try.
        pinview.setPinViewEventListener { pinview, _ ->
            // Register when the entered code matches any OTP received so far
            val value: String = pinview.value
            if (receivedOtps.contains(value)) {
                apiregistration()
            } else {
                val vibe = getSystemService(VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= 26) {
                    vibe.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibe.vibrate(500)
                }
                val myAnim = AnimationUtils.loadAnimation(this, R.anim.shake)
                pinview.startAnimation(myAnim)

                Toast.makeText(this, "Invalid OTP", Toast.LENGTH_SHORT).show()
            }
        }
        // Clicks take effect only while the label is enabled, which the countdown allows once it
        // finishes.
        resendcode.setOnClickListener {
            apiresendotp(mobilenumber)
        }

    }

    /**
     * Posts the app key and the mobile number. On status true, the returned otp joins the set and
     * a fresh 30-second countdown disables resend again. Any other status shows the server's msg.
     * HTTP errors are split into 500 and all other codes, and transport failures show the
     * exception message. The dialog is dismissed on every path.
     */
    fun apiresendotp(mobile:String) {
        val isConnectedtointernet = AppUtils.isNetworkAvalilable(this)
        if (isConnectedtointernet) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("mobile", mobile)
            AppUtils.service.apiresendotp(internalObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is re-parsed from its text form into org.json so that
                            // fields can be read with getString.
                            val res = JSONObject(response.body()!!.toString())
                            // getString returns the text form of the value, so both a JSON boolean
                            // true and the string "true" pass this check.
                            if (res.getString("status") == "true") {
                                pDialog.dismiss()
                                receivedOtps.add(res.getString("otp"))
                                // Replaces the stored timer so that onDestroy cancels this newest
                                // countdown.
                                cTimer = object : CountDownTimer(30000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                        resendcode.isEnabled = false
                                        resendcode.text =
                                            "Resend OTP in ${millisUntilFinished / 1000} seconds"
                                    }
                                    override fun onFinish() {
                                        resendcode.isEnabled = true
                                        resendcode.text = "Resend"
                                    }
                                }.start()
                            } else {
                                pDialog.dismiss()
                                Snackbar.make(
                                    mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            // A 500 gets its own message; every other unsuccessful code shares the
                            // generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@otpscreen,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@otpscreen,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@otpscreen, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Sends the preference fields together with the app key, with security sent as security_pin.
     * On status true it writes the server's user_id, user_name, mobile, email and security_pin to
     * MyPrf, then opens MainActivity with a fade and finishes this screen.
     */
    fun apiregistration() {
        hideKeyboard()
        val isConnectedtointernet = AppUtils.isNetworkAvalilable(this)
        if (isConnectedtointernet) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("mobile", mobilenumber)
            internalObject.addProperty("password", password)
            // name may be null here, in which case Gson records a JSON null for that property.
            internalObject.addProperty("name", name)
            internalObject.addProperty("email", email)
            internalObject.addProperty("security_pin", security)
            AppUtils.service.apiregistration(internalObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            val res = JSONObject(response.body()!!.toString())
                            if (res.getString("status") == "true") {
                                pDialog.dismiss()
                                val sharedPreferences: SharedPreferences =
                                    getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                                val editor = sharedPreferences.edit()
                                editor.putString("user_id", res.getString("user_id"))
                                editor.putString("user_name", res.getString("user_name"))
                                editor.putString("mobile", res.getString("mobile"))
                                editor.putString("email", res.getString("email"))
                                editor.putString("security_pin", res.getString("security_pin"))
                                // The raw password read in onCreate is replaced in storage by the
                                // AppUtils.passwordHash result.
                                editor.putString("password", AppUtils.passwordHash(password))
                                editor.apply()
                                editor.commit()
                                val i = Intent(this@otpscreen, MainActivity::class.java)
                                startActivity(i)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)

                                // Finishing after starting MainActivity removes this screen from
                                // the back stack, so returning from MainActivity does not reopen
                                // the code entry.
                                finish()
                            } else {
                                pDialog.dismiss()
                                Snackbar.make(
                                    mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            // Same split as in the resend request: a 500 gets its own message and
                            // all other failing codes get the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@otpscreen,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@otpscreen,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@otpscreen, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Closes the soft keyboard through the focused view's window token, so some view must hold
     * focus when this runs.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    /**
     * Back presses do nothing, so back navigation cannot leave this screen; a successful
     * registration finishes it instead.
     */
    override fun onBackPressed() {

    }

    /**
     * Cancels the latest countdown before teardown so that its ticks stop updating the label after
     * the activity is gone.
     */
    override fun onDestroy() {
        cTimer?.cancel()
        super.onDestroy()
    }
}
