/*
 * Verifies the code typed into the Pinview and, on a match, moves on to changepassword. onCreate
 * seeds receivedOtps from the intent and starts the 30-second resend lockout. Every successful
 * resend adds its code to the set and restarts the lockout, so earlier codes stay valid. A
 * mismatch vibrates the device, shakes the pin view and shows a toast.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.animation.AnimationUtils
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

/**
 * OTP step of "forgot password": the entered code must match an OTP received so far (the one from
 * forgotpassword or any resent one); a match opens changepassword for the same mobile.
 */
class otpforgot : AppCompatActivity() {
    lateinit var resendcode: TextView
    /**
     * Being a set, a resend that returns a code already known adds nothing. The set only grows
     * while the screen lives.
     */
    internal var receivedOtps: MutableSet<String> = HashSet()
    private var mobilenumber: String? = ""
    private lateinit var mainrelay: RelativeLayout
    /**
     * The latest resend countdown; each call to starttimer replaces it.
     */
    internal var cTimer: CountDownTimer? = null
    private lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpforgot)
        resendcode = findViewById(R.id.resent_otp)
        mainrelay = findViewById(R.id.mainrelay)
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        mobilenumber = intent.getStringExtra("mobile")
        // If the otp extra is missing, the set stays empty and no code can match until a resend
        // succeeds.
        val otp = intent.getStringExtra("otp")
        if (otp != null)
            receivedOtps.add(otp)
        starttimer()

        val pinview: Pinview = findViewById(R.id.otp)
        // Compares the pin's current value with every collected code.
        pinview.setPinViewEventListener { pinview, _ ->
            if (receivedOtps.contains(pinview.value)) {
                val intent = Intent(this, changepassword::class.java)
                intent.putExtra("mobile", mobilenumber)
                startActivity(intent)
                // finish takes this screen off the back stack, so going back from changepassword
                // does not return to the OTP step.
                finish()
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
            } else {
                val vibe = getSystemService(VIBRATOR_SERVICE) as Vibrator
                // API 26 and later take a 500 ms VibrationEffect; older versions use the plain
                // millisecond overload.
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
        resendcode.setOnClickListener {
            // If the mobile extra was missing, toString turns it into the text "null", which is
            // then sent as the mobile.
            apiresendotp(mobilenumber.toString())
        }
    }

    // Resend stays disabled for 30 seconds after each OTP.
    fun starttimer() {
        // Runs 30000 ms in total and ticks every 1000 ms. The label shows whole seconds left by
        // integer division, so 29500 ms shows 29, and the button stays disabled until onFinish.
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
    }

    /**
     * Posts the app key and the mobile. On status "true" it adds the returned otp and restarts the
     * lockout; otherwise it shows the server's msg. Because the lockout restarts only on success,
     * the button stays enabled after a failed resend.
     */
    fun apiresendotp(mobile: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("mobile", mobile)
            AppUtils.service.apiresendotp(internalObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        pDialog.dismiss()
                        if (response.isSuccessful) {
                            val res = JSONObject(response.body()!!.toString())
                            if (res.getString("status") == "true") {
                                receivedOtps.add(res.getString("otp"))
                                starttimer()
                            } else {
                                Snackbar.make(mainrelay, res.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            }
                        } else if (response.code() == 500) {
                            Toast.makeText(this@otpforgot, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@otpforgot,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@otpforgot, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // The dialog is not shown on this path, so dismissing it changes nothing.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
