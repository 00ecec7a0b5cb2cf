/*
 * Checks where Splash sends the user. A fresh install goes to Login. A stored user goes to
 * SecurityPin when "pinenter" is "1" and to MainActivity otherwise. A Splash destroyed before its
 * delay ends opens nothing. The 6000 ms follow timeouts leave room for that delay to pass.
 */
package com.norrovex.deepmatkaofficial

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = TestSupport.server

    @Test
    fun freshInstallGoesFromSplashToLogin() {
        val splash = TestSupport.launch(Splash::class.java)
        val login = TestSupport.follow(Login::class.java)
        assertTrue(splash.isFinishing)
        assertTrue(login.findViewById<android.view.View>(R.id.et_username) != null)
    }

    @Test
    fun splashClosedWithinTheDelayOpensNothing() {
        Robolectric.buildActivity(Splash::class.java).setup().pause().stop().destroy()
        // Real time passes 3.5 s, then a single waitFor idles the looper, so any start Splash had
        // scheduled would now sit in the queue; the null read shows there is none.
        Thread.sleep(3500)
        TestSupport.waitFor { true }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun storedUserWithPinFlagGoesFromSplashToSecurityPin() {
        TestSupport.player()
        // The same value SecurityPin stores after a correct PIN.
        TestSupport.prefs().edit().putString("pinenter", "1").commit()
        TestSupport.launch(Splash::class.java)
        val pin = TestSupport.follow(SecurityPin::class.java, timeoutMs = 6000)
        // Splash tells SecurityPin which flow it came from through the "screen" extra.
        assertEquals("1", pin.intent.getStringExtra("screen"))
    }

    @Test
    fun storedUserWithoutPinFlagGoesFromSplashToHome() {
        TestSupport.player(balance = 40)
        TestSupport.launch(Splash::class.java)
        val home = TestSupport.follow(MainActivity::class.java, timeoutMs = 6000)
        // The home balance must match the server's 40 for this player.
        TestSupport.waitFor { home.findViewById<TextView>(R.id.tvbalanceee).text.toString() == "40" }
    }
}
