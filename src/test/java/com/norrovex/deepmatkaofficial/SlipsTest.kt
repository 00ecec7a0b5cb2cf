/*
 * Runs error and edge paths across several screens. These are an offline OTP resend, an HTTP 500
 * from the dashboard, betting switched back on, a closed starline row, the disawar confirmation
 * dialog, an in-app password change and a payment slip upload. Tests that change server-side
 * state, such as flags or the listening port, restore it in finally blocks, because
 * TestSupport.server is one object shared by every test class in the JVM.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 10: joins and slips, each through its screen. */
@RunWith(RobolectricTestRunner::class)
class SlipsTest {
    private val server = TestSupport.server

    @Test
    fun otpScreenSaysOfflineInsteadOfCrashing() {
        TestSupport.player()
        // The stored security value is set before otpscreen is launched, so the screen starts with
        // it already present.
        TestSupport.prefs().edit().putString("security", "1234").commit()
        val otp = TestSupport.launch(otpscreen::class.java)
        TestSupport.network(false)
        // Moves the looper clock on 31 seconds before the resend click, so any delay the screen
        // scheduled under that length has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        otp.findViewById<TextView>(R.id.resent_otp).performClick()
        TestSupport.waitFor { TestSupport.shows(otp, "No Internet Connection") }
    }

    @Test
    fun dashboardHttpErrorIsReported() {
        TestSupport.player()
        val port = server.baseUrl.trimEnd('/').substringAfterLast(':').toInt()
        // For this test only, a bare JDK server on the app's port answers the dashboard with HTTP 500.
        server.stop()
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        // Only the dashboard path gets 500; every other path gets 404, and a length of -1 sends
        // headers with no body.
        failing.createContext("/") { it.sendResponseHeaders(if (it.requestURI.path.endsWith("api-get-dashboard-data")) 500 else 404, -1); it.close() }
        failing.start()
        try {
            TestSupport.launch(MainActivity::class.java)
            TestSupport.waitFor { ShadowToast.showedToast("Internal server error") }
        } finally {
            // Stops the JDK server at once and restarts BackendServer on the same port, because
            // api.base.url was fixed when TestSupport first loaded.
            failing.stop(0)
            server.start(port)
        }
    }

    @Test
    fun bettingReopenedShowsRatesAndWithdrawEntriesAgain() {
        TestSupport.player()
        // With betting off, the home screen hides tvplay.
        server.setFlag("betting_status", "0")
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = controller.get()
            TestSupport.waitFor { main.tvplay.visibility == View.GONE }
            server.setFlag("betting_status", "1")
            // Pause and resume on the same controller, not a new activity, must reload the flag
            // and bring the entries back.
            controller.pause().resume()
            TestSupport.waitFor { main.tvplay.visibility == View.VISIBLE }
            for (v in listOf(main.tvrates, main.imgRates, main.tvwithmeth, main.imgwithmeth)) assertEquals(View.VISIBLE, v.visibility)
        } finally {
            // Turns betting back on even if an assert failed, so later tests see the default.
            server.setFlag("betting_status", "1")
        }
    }

    @Test
    fun closedStarlineGameShakes() {
        TestSupport.player()
        val list = TestSupport.launch(starline::class.java).recyclerView
        // At least two items must be loaded before position 1 can be scrolled to.
        TestSupport.waitFor { (list.adapter?.itemCount ?: 0) > 1 }
        list.scrollToPosition(1)
        // Scrolling binds rows on a later pass, so the test waits until a row with that game text
        // is attached before it picks the row.
        TestSupport.waitFor { (0 until list.childCount).any { TestSupport.texts(list.getChildAt(it)).contains("STAR 00:00") } }
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { TestSupport.texts(it).contains("STAR 00:00") }
        val playrelay = row.findViewById<View>(R.id.playrelay)
        playrelay.performClick()
        // A non-null animation shows that the click shook the row rather than opening the game.
        assertNotNull(playrelay.animation)
    }

    @Test
    fun disawarConfirmationListsTheBids() {
        TestSupport.player(balance = 500)
        val intent = Intent(RuntimeEnvironment.getApplication(), gamebiddisawar::class.java)
            .putExtra("id", "1").putExtra("title", "DESAWAR").putExtra("gameid", "21").putExtra("game_status", "1")
        val bid = TestSupport.launch(gamebiddisawar::class.java, intent)
        TestSupport.waitFor { bid.tvwallet.text.toString() == "500" }
        // TestSupport.stage is used here because gamebiddisawar uses the shared
        // auto_complete_text_view and edtcode ids.
        TestSupport.stage(bid, "5", "20")
        bid.findViewById<View>(R.id.text3).performClick()
        // text3 opens a dialog, and its rvbids list must show the one staged bid with digit 5 and
        // 20 points.
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvbids)
        TestSupport.waitFor { rv.childCount == 1 }
        assertTrue(TestSupport.texts(rv).containsAll(listOf("5", "20")))
    }

    @Test
    fun inAppPasswordChangeStoresItAndLeaves() {
        val p = TestSupport.player(password = "secret1")
        val screen = TestSupport.launch(Changepasswordinapp::class.java)
        TestSupport.type(screen, R.id.edtoldpassword to "secret1", R.id.edtpassword to "newpass1", R.id.edtconfirmpassword to "newpass1")
        screen.findViewById<View>(R.id.gobtn).performClick()
        TestSupport.waitFor { screen.isFinishing }
        // The prefs hold AppUtils.passwordHash of the new password, while the server's record
        // holds the password as typed.
        assertEquals(AppUtils.passwordHash("newpass1"), TestSupport.prefs().getString("password", null))
        assertEquals("newpass1", server.userByMobile(p.mobile)!!.password)
    }

    @Test
    fun paymentSlipUploadsForTheLastFundRequest() {
        val p = TestSupport.player()
        val upi = JsonObject()
        // Seeds a UPI fund request through the app's own Retrofit service; execute() runs
        // synchronously, so the request exists before AddFunds loads.
        upi.addProperty("app_key", AppUtils.apiKey); upi.addProperty("user_id", p.id); upi.addProperty("amount", "300")
        AppUtils.service.apiaddmoneyviaupi(upi).execute()
        val funds = TestSupport.launch(AddFunds::class.java)
        // A non-empty fund_request_id means AddFunds has loaded the latest request that the slip
        // will attach to.
        TestSupport.waitFor { funds.fund_request_id != "" }
        funds.btnupload.performClick()
        val pick = shadowOf(funds).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The file only has to exist and be readable; its 64 bytes are just the counting values 0
        // to 63.
        val slip = File.createTempFile("slip", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }); deleteOnExit() }
        // Hands the picked file back as the image-pick result, which starts the upload.
        shadowOf(funds).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(slip)))
        TestSupport.waitFor { ShadowToast.showedToast("Payment slip uploaded") }
        assertTrue(server.fundRequests.last { it.userId == p.id }.slipUploaded)
    }
}
