/*
 * Tests the home screen and the screens it leads to against the shared stub server. Covered are
 * dashboard rows and their result cells, play and chart clicks, drawer entries, pull-to-refresh,
 * and the maintenance and account-block flags. home() stores a player and waits for the five
 * dashboard rows. row() binds a fresh view holder for one named game, so any row can be inspected
 * whether or not it is on screen. Every test that changes a server flag or message restores it in
 * a finally block, because the server is shared by all tests.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.deepmatkaofficial.Adapters.HomeRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Issue 11: home, main market, charts, contact us, game rates and maintenance against the stub server. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = TestSupport.server

    /** Home with a stored player, once the dashboard's game rows are in. */
    private fun home(balance: Int = 0): MainActivity {
        TestSupport.player(balance)
        val home = TestSupport.launch(MainActivity::class.java)
        // Five is the number of main-market rows the stub server returns. Waiting for it means the
        // dashboard response has arrived and been bound.
        TestSupport.waitFor { home.findViewById<RecyclerView>(R.id.rcvhome).adapter?.itemCount == 5 }
        return home
    }

    /** The home list's row for [game], bound as the list binds it. */
    private fun row(home: MainActivity, game: String): View {
        val list = home.findViewById<RecyclerView>(R.id.rcvhome)
        val adapter = list.adapter as HomeRecyclerAdapter
        // A new holder (view type 0) is created and bound by hand. Finding a row among the list's
        // children would miss rows that are off screen.
        val holder = adapter.createViewHolder(list, 0)
        adapter.bindViewHolder(holder, adapter.result.indexOfFirst { it.gameName == game })
        return holder.itemView
    }

    /**
     * Joins the ten star cells in order. With both results declared, RAJDHANI reads "123-64-789".
     */
    private fun cells(row: View) = listOf(R.id.tvstar, R.id.tvstar1, R.id.tvstar2, R.id.tvstar3, R.id.tvstar4, R.id.tvstar5,
        R.id.tvstar6, R.id.tvstar7, R.id.tvstar8, R.id.tvstar9).joinToString("") { row.findViewById<TextView>(it).text }

    private fun url(screen: Activity) = shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun homeShowsBalanceAndGameRowsWithResultsInTheStarCells() {
        // Game 3 gets both an open and a close result, game 4 only an open result.
        server.declareResult("main", "3", "123", "789")
        server.declareResult("main", "4", "456")
        val home = home(balance = 750)
        assertEquals("750", TestSupport.text(home, R.id.tvbalanceee))
        assertEquals("123-64-789", cells(row(home, "RAJDHANI")))
        // With only the open result declared, the close side of the cells shows "5*" and "xxx".
        assertEquals("456-5*-xxx", cells(row(home, "SRIDEVI")))
        // RAJDHANI's row texts are checked for the closed-betting notice.
        val closed = TestSupport.texts(row(home, "RAJDHANI"))
        assertTrue(closed.contains("Betting is Closed for Today"))
    }

    @Test
    fun openRowOpensGamesAndClosedRowShakes() {
        val home = home()
        val open = row(home, "KALYAN DAY")
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.playbtnn).visibility)
        open.findViewById<View>(R.id.playrelay).performClick()
        assertEquals("KALYAN DAY", TestSupport.text(TestSupport.follow(Games::class.java), R.id.tvtite))

        val closed = row(home, "RAJDHANI")
        assertEquals(View.VISIBLE, closed.findViewById<View>(R.id.deletebtnn).visibility)
        // A closed row shows the delete marker and hides the play button, but the play area still
        // takes clicks.
        assertEquals(View.INVISIBLE, closed.findViewById<View>(R.id.playbtnn).visibility)
        val play = closed.findViewById<View>(R.id.playrelay)
        play.performClick()
        // Clicking a closed row starts an animation (the shake) and starts no activity.
        assertNotNull(play.animation)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun jodiOnAGameWhoseOpenSessionIsOverShowsTheSnackbar() {
        val home = home()
        row(home, "MILAN CLOSE").findViewById<View>(R.id.playrelay).performClick()
        val games = TestSupport.follow(Games::class.java)
        games.findViewById<View>(R.id.tvjodidigit).performClick()
        // MILAN CLOSE's open session is over, so the Jodi tile only shows the message and opens no
        // bid screen.
        TestSupport.waitFor { TestSupport.shows(games, "Open session is completed. You can't place bid on Jodi Digit") }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun maintenanceFlagOpensTheMaintenanceScreenWithTheServersMessage() {
        server.setFlag("maintainence_msg_status", "1")
        server.maintenanceMsg = "Back at 6 PM"
        try {
            TestSupport.player()
            val home = TestSupport.launch(MainActivity::class.java)
            val screen = TestSupport.follow(Maintainancescreen::class.java)
            assertEquals("Back at 6 PM", TestSupport.text(screen, R.id.msg))
            // Home finishes itself when it sends the player to the maintenance screen.
            assertTrue(home.isFinishing)
        } finally {
            server.setFlag("maintainence_msg_status", "0")
            server.maintenanceMsg = "The app is under maintenance. Please try again later."
        }
    }

    @Test
    fun blockFlagLogsOut() {
        // Here "0" triggers the logout and "1" is the value restored afterwards.
        server.setFlag("account_block_status", "0")
        try {
            TestSupport.player()
            TestSupport.launch(MainActivity::class.java)
            TestSupport.follow(Login::class.java)
            // Logging out clears the stored user_id.
            assertNull(TestSupport.prefs().getString("user_id", null))
        } finally {
            server.setFlag("account_block_status", "1")
        }
    }

    @Test
    fun maintenanceWithABlockedAccountOpensOnlyTheMaintenanceScreen() {
        server.setFlag("maintainence_msg_status", "1")
        server.setFlag("account_block_status", "0")
        try {
            TestSupport.player()
            TestSupport.launch(MainActivity::class.java)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            TestSupport.waitFor { app.peekNextStartedActivity() != null }
            // Every started activity is drained, and the list must be exactly the maintenance
            // screen. A blocked account must not also start Login.
            assertEquals(listOf(Maintainancescreen::class.java.name), generateSequence { app.nextStartedActivity }.map { it.component!!.className }.toList())
        } finally {
            server.setFlag("maintainence_msg_status", "0")
            server.setFlag("account_block_status", "1")
        }
    }

    /** Two overlapping loads list each game once; a refresh offline empties the list on screen. */
    @Test
    fun gameListTakesEachLoadOnceAndAnOfflineRefreshEmptiesIt() {
        val home = home()
        val list = home.findViewById<RecyclerView>(R.id.rcvhome)
        val first = list.adapter
        TestSupport.pull(home)
        TestSupport.pull(home)
        // Gives both overlapping loads time to finish before the list is compared. A load that
        // appended to the list would leave 10 rows instead of 5.
        Thread.sleep(500)
        TestSupport.waitFor { list.adapter !== first }
        assertEquals(5, list.adapter!!.itemCount)
        TestSupport.network(false)
        TestSupport.pull(home)
        // An offline refresh leaves no rows on screen.
        TestSupport.waitFor { list.childCount == 0 }
    }

    @Test
    fun rateEntryBeforeAnyDashboardOpensNothing() {
        TestSupport.player()
        TestSupport.network(false)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // With activity checking on, starting an activity that cannot be resolved fails instead of
        // passing unnoticed.
        app.checkActivities(true)
        TestSupport.drawer(TestSupport.launch(MainActivity::class.java), R.id.tvratespp)
        // Offline, no dashboard has loaded, so the rates entry starts nothing.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun logoutFromTheDrawerReturnsToLogin() {
        val home = home()
        TestSupport.drawer(home, R.id.tvlogout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        TestSupport.follow(Login::class.java)
        assertNull(TestSupport.prefs().getString("user_id", null))
        // Home finishes, so Back cannot return to it after logout.
        assertTrue(home.isFinishing)
    }

    @Test
    fun chartsOpenOnEachMarketsChartUrl() {
        val home = home()
        row(home, "KALYAN DAY").findViewById<View>(R.id.Charttext).performClick()
        assertEquals("${server.baseUrl}chart/main", url(TestSupport.follow(webviewmain::class.java)))

        home.findViewById<View>(R.id.starlinebtn).performClick()
        val starline = TestSupport.follow(starline::class.java)
        val starChart = starline.findViewById<View>(R.id.gamechartbtn)
        // The starline chart button gets its listener only after the screen has loaded. Clicking
        // before that would do nothing.
        TestSupport.waitFor { starChart.hasOnClickListeners() }
        starChart.performClick()
        assertEquals("${server.baseUrl}chart/starline", url(TestSupport.follow(webviewstarline::class.java)))

        home.findViewById<View>(R.id.desawarbtn).performClick()
        val desawar = TestSupport.follow(Galidesawar::class.java)
        // The desawar list must be loaded before the chart button is clicked.
        TestSupport.waitFor { desawar.findViewById<RecyclerView>(R.id.rcvtransaction).adapter != null }
        desawar.findViewById<View>(R.id.gamechartbtn).performClick()
        assertEquals("${server.baseUrl}chart/desawar", url(TestSupport.follow(webviewdesawar::class.java)))
    }

    @Test
    fun contactUsShowsTheServersContacts() {
        val home = home()
        TestSupport.drawer(home, R.id.lvcontactus)
        val contact = TestSupport.follow(Contactus::class.java)
        TestSupport.waitFor { TestSupport.text(contact, R.id.tvmobile) == "9876543210" }
        assertEquals("9876543210", TestSupport.text(contact, R.id.tvwhatappnuber))
        assertEquals("support@deepmatka.example", TestSupport.text(contact, R.id.tvemail))
        // The mobile block is gone even though its text is filled; the number is still shown
        // through the WhatsApp text.
        assertEquals(View.GONE, contact.findViewById<View>(R.id.rlmobile).visibility)
        assertEquals(View.GONE, contact.findViewById<View>(R.id.imgfacebook).visibility)
    }

    @Test
    fun gameRatesShowTheServersRates() {
        val home = home()
        TestSupport.drawer(home, R.id.tvgamesrates)
        val rates = TestSupport.follow(Gamerates::class.java)
        // Rates show as "minimum - maximum".
        TestSupport.waitFor { TestSupport.text(rates, R.id.tvsinglevalue) == "10 - 90" }
        assertEquals("10 - 900", TestSupport.text(rates, R.id.tvjodivalue))
        assertEquals("10 - 1400", TestSupport.text(rates, R.id.tvsinglepana))
        assertEquals("10 - 100000", TestSupport.text(rates, R.id.tvfullsangam))
    }
}
