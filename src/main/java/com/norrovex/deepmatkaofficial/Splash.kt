/*
 * Shows the splash layout for three seconds, then picks the next screen from "MyPrf". With a
 * stored user_id it opens SecurityPin when "pinenter" is "1" and MainActivity otherwise; with no
 * user_id it opens Login. onCreate resets "countdown" to "0" on every launch and schedules
 * checkFirstRun on a Timer. onDestroy cancels that Timer, so a splash closed before the delay
 * never starts the next screen.
 */
package com.norrovex.deepmatkaofficial

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import java.util.Timer
import java.util.TimerTask

class Splash : AppCompatActivity() {

    var userid:String?=""
    var mobile:String?=""
    lateinit var prefs: SharedPreferences
    var pinenter:String?=""
    var password:String?=""
    var player_id: String? = ""
    /**
     * A java.util.Timer runs its tasks on its own background thread, not the main thread.
     */
    private val timer = Timer()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        player_id = prefs.getString("player_id", null)

        val prefcount = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        val pref = prefcount.edit()
        // Reset to "0" on every launch, before any routing happens.
        pref.putString("countdown","0")
        pref.apply()

        pref.commit()

        val prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Both values are read once here, so changes made during the three-second wait are not
        // seen by checkFirstRun.
        userid = prefs.getString("user_id", null)
        pinenter= prefs.getString("pinenter", null)
        // Runs checkFirstRun once, 3000 ms after onCreate.
        timer.schedule(object : TimerTask() {

            override fun run() {



                checkFirstRun()
            }
        }, 3000)

    }

    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    // Back is ignored while the splash screen is shown
    override fun onBackPressed() {
    }

    fun checkFirstRun() {
            if (userid != null) {
                // Only the exact string "1" leads to SecurityPin; null or any other value sends a
                // logged-in user to MainActivity.
                if (pinenter == "1") {
                    val i = Intent(this@Splash, SecurityPin::class.java)
                    i.putExtra("paymentmethod","")
                    i.putExtra("point","")
                    i.putExtra("note","")
                    i.putExtra("screen","1")
                    startActivity(i)
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                    finish()
                } else {
                    startActivity(Intent(this@Splash, MainActivity::class.java))
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                    finish()
                }
            } else {

                // No stored user_id, including on a first install, always leads to Login.
                startActivity(Intent(this@Splash, Login::class.java))
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            }
        }
}
