package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer

/**
 * Shared by the tests: one replacement backend (stubs/server) on a free loopback port, set as the
 * app's api.base.url before the app first touches AppUtils. Touch [server] first in every test class.
 */
object TestSupport {
    val server: BackendServer = BackendServer().start(0).also { System.setProperty("api.base.url", it.baseUrl) }

    class Player(val id: String, val mobile: String, val password: String, val pin: String)

    private var mobiles = 0

    /** A ten-digit mobile number no other test uses. */
    fun newMobile() = "9" + (System.nanoTime() % 100000000L).toString().padStart(8, '0') + (mobiles++ % 10)

    fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    /** Registers a player on the server with [balance] points and stores it in the app's prefs as Login does. */
    fun player(balance: Int = 0, password: String = "secret1", pin: String = "1234"): Player {
        val mobile = newMobile()
        val id = server.registerUser("Test Player", "player@example.com", mobile, password, pin)
        if (balance != 0) server.credit(id, balance)
        prefs().edit().putString("user_id", id).putString("user_name", "Test Player")
            .putString("email", "player@example.com").putString("password", password)
            .putString("mobileno", mobile).putString("mobile", mobile).putString("security_pin", pin).commit()
        return Player(id, mobile, password, pin)
    }

    /** Runs the main looper until [cond] holds; fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits for the app to start [cls] (skipping other starts) and launches it with the intent the app built. */
    fun <T : Activity> follow(cls: Class<T>, timeoutMs: Long = 5000): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitFor(timeoutMs) {
            next = app.nextStartedActivity
            while (next != null && next!!.component?.className != cls.name) next = app.nextStartedActivity
            next != null
        }
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Every text shown in [root]'s hierarchy, e.g. to find a Snackbar's or a list row's text. */
    fun texts(root: View): List<String> = when (root) {
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        is TextView -> listOf(root.text.toString())
        else -> emptyList()
    }

    fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }
}
