/*
 * Checks the PIN typed into a Pinview against the security_pin string saved in preferences, then
 * either opens the home screen or sends a withdraw request, depending on the "screen" extra.
 * onCreate reads the user id, the stored PIN and the point, paymentmethod and screen extras, then
 * registers the Pinview event listener that does the check. A wrong PIN vibrates, shakes the field
 * and shows a Toast, and the screen stays open for another try. apiuserwithdrawfundrequest posts
 * the amount, user and payment method, and closes the screen only after a successful HTTP
 * response.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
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
 * Asks for the security PIN stored at login. screen "1" (Login, Splash) then opens the home
 * screen; screen "2" (Withdrawfund) then sends the withdraw request for point and paymentmethod.
 */
class SecurityPin : AppCompatActivity() {
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    /**
     * When no PIN was saved this is null, so no typed value matches it.
     */
    var securitypin: String? = ""
    var paymentmethod: String? = ""
    var point: String? = ""
    /**
     * Only "1" leads to the home screen; any other value, a missing extra included, takes the
     * withdraw path.
     */
    var screen: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_securitypin)
        mainrelay = findViewById(R.id.mainrelay)
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        val sharedPreferences: SharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        securitypin = sharedPreferences.getString("security_pin", null)
        paymentmethod = intent.getStringExtra("paymentmethod")
        point = intent.getStringExtra("point")
        screen = intent.getStringExtra("screen")

        val pinview: Pinview = findViewById(R.id.pinview)
        pinview.setPinViewEventListener { pinview, _ ->
            if (pinview.value == securitypin) {
                if (screen == "1") {
                    val editor = sharedPreferences.edit()
                    // The "pinenter" flag is saved as "1" before leaving for the home screen.
                    editor.putString("pinenter", "1")
                    editor.apply()
                    // Clearing the task leaves neither Login nor this screen behind on Back.
                    val i = Intent(this, MainActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(i)
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                    finish()
                } else {
                    // The amount is sent as text; toString on a null point gives the text "null".
                    apiuserwithdrawfundrequest(point.toString())
                }
            } else {
                val vibe = getSystemService(VIBRATOR_SERVICE) as Vibrator
                // VibrationEffect exists from API 26; older devices use the plain duration call.
                // Both vibrate for 500 ms.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibe.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibe.vibrate(500)
                }
                // The shake animation plays on the Pinview itself.
                val myAnim = AnimationUtils.loadAnimation(this, R.anim.shake)
                pinview.startAnimation(myAnim)

                Toast.makeText(this, "Invalid Security Pin", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Same body as Withdrawfund.apiuserwithdrawfundrequest; the server's msg is shown as a Toast
     * so it outlives finish().
     */
    fun apiuserwithdrawfundrequest(amount: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            // Shown for the request and dismissed in both callbacks.
            pDialog.show()
            val jsonObject = JsonObject().apply {
                addProperty("app_key", AppUtils.apiKey)
                addProperty("request_amount", amount)
                addProperty("user_id", userid)
                addProperty("payment_method", paymentmethod)
            }
            AppUtils.service.apiuserwithdrawfundrequest(jsonObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        pDialog.dismiss()
                        // Only a successful response finishes the screen; on an error status or
                        // failure it stays open, so entering the PIN again sends the request
                        // again.
                        if (response.isSuccessful) {
                            val obj = JSONObject(response.body()!!.toString())
                            Toast.makeText(this@SecurityPin, obj.getString("msg"), Toast.LENGTH_SHORT).show()
                            finish()
                        } else if (response.code() == 500) {
                            Toast.makeText(this@SecurityPin, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@SecurityPin,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@SecurityPin, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
