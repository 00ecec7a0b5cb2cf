/*
 * Holds the shared helpers for the Robolectric tests: one BackendServer for the whole JVM, player
 * setup through the server plus the app's "MyPrf" prefs, and looper-driven waiting. waitFor idles
 * the main looper and polls, and until also advances the clock so timed Snackbars expire. launch
 * builds an activity after clearing Material's Snackbar state, and follow drains the
 * started-activity queue to the wanted class and builds it from the app's intent. The view
 * helpers, and post for seeding state directly over HTTP, sit on top of these.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.BackendServer

/**
 * Shared by the tests: one replacement backend (stubs/server) on a free loopback port, set as the
 * app's api.base.url before the app first touches AppUtils. Touch [server] first in every test class.
 */
object TestSupport {
    /**
     * Runs once, when the object is first touched; start(0) takes a free port, and the property is
     * set before AppUtils reads the base URL.
     */
    val server: BackendServer = BackendServer().start(0).also { System.setProperty("api.base.url", it.baseUrl) }

    /**
     * Keeps the password and PIN as typed, so tests can enter them on screens.
     */
    class Player(val id: String, val mobile: String, val password: String, val pin: String)

    private var mobiles = 0

    /** A ten-digit mobile number no other test uses. */
    fun newMobile() = "9" + (System.nanoTime() % 100000000L).toString().padStart(8, '0') + (mobiles++ % 10)

    /**
     * "MyPrf" is the prefs file the app reads its stored user from.
     */
    fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

    /** Registers a player on the server with [balance] points and stores it in the app's prefs as Login does. */
    fun player(balance: Int = 0, password: String = "secret1", pin: String = "1234"): Player {
        val mobile = newMobile()
        val id = server.registerUser("Test Player", "player@example.com", mobile, password, pin)
        // Zero is skipped, so a new player has no credit entry in its history.
        if (balance != 0) server.credit(id, balance)
        // Writes the password as AppUtils.passwordHash, the same form the in-app change is checked
        // against, and the mobile under both keys.
        prefs().edit().putString("user_id", id).putString("user_name", "Test Player")
            .putString("email", "player@example.com").putString("password", AppUtils.passwordHash(password))
            .putString("mobileno", mobile).putString("mobile", mobile).putString("security_pin", pin).commit()
        return Player(id, mobile, password, pin)
    }

    /** Runs the main looper until [cond] holds; fails after [timeoutMs]. */
    fun waitFor(timeoutMs: Long = 5000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle() runs only work already due and does not advance the clock; the 20 ms sleep
            // lets network threads deliver results for the next pass.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // The condition is checked before the deadline, so a condition that already holds
            // returns even after the time is up.
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met within $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Builds [cls]; first forgets any Snackbar an earlier test left up (Material's manager outlives the test's looper). */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        // SnackbarManager is a private singleton, so its current and next Snackbar fields are
        // cleared by reflection.
        val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        val instance = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        for (f in listOf("currentSnackbar", "nextSnackbar")) manager.getDeclaredField(f).apply { isAccessible = true }.set(instance, null)
        // setup() takes the activity through create, start and resume, so its first load is
        // already under way on return.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Waits for the app to start [cls] (skipping other starts) and launches it with the intent the app built. */
    fun <T : Activity> follow(cls: Class<T>, timeoutMs: Long = 5000): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // Starts for other classes are dropped from the queue as they are passed, so a later
        // follow cannot find them.
        waitFor(timeoutMs) {
            next = app.nextStartedActivity
            while (next != null && next!!.component?.className != cls.name) next = app.nextStartedActivity
            next != null
        }
        // Building from the app's own intent carries its extras and flags into the new activity.
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Every text shown in [root]'s hierarchy, e.g. to find a Snackbar's or a list row's text. */
    fun texts(root: View): List<String> = when (root) {
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        is TextView -> listOf(root.text.toString())
        else -> emptyList()
    }

    /**
     * Matches on substrings, so a short text such as "600" also matches longer texts that contain
     * it.
     */
    fun shows(activity: Activity, text: String) = texts(activity.window.decorView).any { it.contains(text) }

    /** The text of [screen]'s view [id]. */
    fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** Clicks [screen]'s view [id]. */
    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /** Types into each field as a player does: the field takes focus first (Robolectric reports focus only as set). */
    fun type(screen: Activity, vararg fields: Pair<Int, String>) = fields.forEach {
        // Focus is set on the view and recorded on the activity shadow, since screens may read
        // getCurrentFocus in their text watchers.
        screen.findViewById<EditText>(it.first).apply { requestFocus(); shadowOf(screen).setCurrentFocus(this); setText(it.second) }
    }

    /** Opens Login, types [mobile] and [password] and presses its login button. */
    fun login(mobile: String, password: String): Login = launch(Login::class.java).also {
        type(it, R.id.et_username to mobile, R.id.et_password to password)
        click(it, R.id.loginbtn)
    }

    /** Clicks the entry [id] in [home]'s drawer header. */
    fun drawer(home: MainActivity, id: Int) =
        home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(id).performClick()

    /** Home, once it shows the stored player's [balance]. */
    fun home(balance: String): MainActivity {
        // Unlike launch, this returns only after the dashboard has loaded the balance.
        val home = launch(MainActivity::class.java)
        waitFor { text(home, R.id.tvbalanceee) == balance }
        return home
    }

    /** Enters [digits] and [points] on a bid screen (GameBid, gamebidstarline, gamebiddisawar) and presses btnnext. */
    fun stage(screen: Activity, digits: String, points: String) {
        screen.findViewById<EditText>(R.id.auto_complete_text_view).setText(digits)
        screen.findViewById<EditText>(R.id.edtcode).setText(points)
        screen.findViewById<View>(R.id.btnnext).performClick()
    }

    /** Waits while letting the clock run, so a Snackbar can give way to the next one. */
    fun until(cond: () -> Boolean) =
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); cond() }

    /** Turns the network the app sees off, or on again. */
    fun network(on: Boolean) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(if (!on) null else ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))

    /** A pull on [screen]'s swipeToRefresh as the layout reports one: the spinner goes on, then its listener runs. */
    fun pull(screen: Activity) {
        val swipe = screen.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        // The spinner is switched on first, so the listener sees the same refreshing state a real
        // pull produces, and then the private mListener field is called directly.
        swipe.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** [adapter]'s row view once bound to [rows] in turn, as a scrolled list reuses one holder. */
    @Suppress("UNCHECKED_CAST")
    fun rebind(adapter: RecyclerView.Adapter<*>, vararg rows: Int): View {
        val a = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A FrameLayout serves as the parent and view type 0 is used; the one holder is reused for
        // every bind.
        val holder = a.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        // Each bind lands on the same holder, so anything a row leaves unset remains from the row
        // bound before it.
        rows.forEach { a.bindViewHolder(holder, it) }
        return holder.itemView
    }

    /** Posts app_key and [fields] (texts or JSON) straight to the stub server, to set up state other screens make. */
    fun post(path: String, vararg fields: Pair<String, Any>) {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        val body = JsonObject().apply {
            // A JsonElement value is added as it is; any other value becomes a string primitive,
            // so 700 is sent as "700".
            addProperty("app_key", "x"); fields.forEach { add(it.first, it.second as? JsonElement ?: JsonPrimitive("${it.second}")) }
        }
        c.outputStream.use { it.write(body.toString().toByteArray()) }
        // Fails the test unless the server answered with status "true", so a rejected setup stops
        // the test here.
        assertTrue(c.inputStream.bufferedReader().readText().contains("\"status\":\"true\""))
    }
}
