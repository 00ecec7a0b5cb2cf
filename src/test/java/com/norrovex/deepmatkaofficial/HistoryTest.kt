/*
 * Tests for the bid and win history screens of the main, starline and desawar markets against the
 * stub server. bid() posts bids straight to the server's submit endpoints, and declareResult
 * settles them into wins. check() then runs the same sequence on each market: today's bid,
 * yesterday's bid, an empty day, today's win, and an empty win day. pick() drives the two date
 * dialogs and Submit, so every listing is for a single day. Two further tests cover an offline
 * pull on all six screens and view-holder reuse in the three bid-history adapters.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.BidHistoryAdapter
import com.norrovex.deepmatkaofficial.Adapters.disawarbidhistoryAdapter
import com.norrovex.deepmatkaofficial.Adapters.starlinebidhistoryadapter
import com.norrovex.deepmatkaofficial.Models.disawarbidhistoryModel
import com.norrovex.newmatka.Models.BidHistoryModel
import com.norrovex.newmatka.Models.starlinebidhistorymodel
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * Bid and win histories of the three markets (issue 11): each lists what the server holds for the
 * chosen day and shows the empty state for a day without entries. Bids are placed straight on the
 * stub server (the bid screens have their own tests); results are declared for main game 2 (close),
 * starline game 11 and desawar game 21.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val server = TestSupport.server
    /**
     * Read once per test instance. Every bid and every date pick is relative to it, so rows land
     * on today, yesterday or two days back.
     */
    private val today = LocalDate.now()

    /**
     * Builds the request body: a bid object with user, game name, game id, pana (the bid type
     * shown in brackets on history rows), date and session. It also carries a one-element "result"
     * array holding the digits and points, with empty close digits. The body is posted under
     * "new_result".
     */
    private fun bid(path: String, user: String, game: String, name: String, pana: String, digits: String, points: Int,
                    day: LocalDate, session: String = "Open") {
        val row = JsonObject().apply {
            addProperty("session", session); addProperty("digits", digits); addProperty("closedigits", ""); addProperty("points", "$points")
        }
        val bid = JsonObject().apply {
            addProperty("user_id", user); addProperty("Gamename", name); addProperty("gameid", game); addProperty("pana", pana)
            // "$day" uses LocalDate.toString, which gives the ISO form yyyy-MM-dd.
            addProperty("bid_date", "$day"); addProperty("session", session); add("result", JsonArray().apply { add(row) })
        }
        TestSupport.post(path, "new_result" to bid)
    }

    /** Picks [day] as both ends of the range through the screen's date dialogs and presses Submit. */
    private fun pick(screen: Activity, day: LocalDate) {
        // Both the start and end field get the same day, so the range covers exactly one day.
        for (field in listOf(R.id.edtdob, R.id.edtdob1)) {
            screen.findViewById<View>(field).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            // DatePicker months are zero-based while LocalDate's are one-based, so March (3) is
            // passed as 2.
            dialog.findViewById<DatePicker>(R.id.datePicker1).updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            dialog.findViewById<View>(R.id.btndatepicker).performClick()
        }
        screen.findViewById<View>(R.id.btnnext).performClick()
    }

    private fun empty(screen: Activity, day: LocalDate, msg: String) {
        pick(screen, day)
        TestSupport.waitFor { TestSupport.shows(screen, msg) }
        // The empty state means the tvdata view is visible and the list shows no text at all.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvdata).visibility)
        assertEquals(emptyList<String>(), TestSupport.texts(screen.findViewById<RecyclerView>(R.id.rvfundhistory)))
    }

    /** Today's bid only, then yesterday's only, then an empty day; the win today, then the empty state. */
    private fun check(bids: () -> Activity, wins: () -> Activity, todays: String, yesterdays: String, win: String) {
        val bidScreen = bids()
        // No date is picked first: the screen opens on today's entries by itself.
        TestSupport.waitFor { TestSupport.shows(bidScreen, todays) }
        assertFalse(TestSupport.shows(bidScreen, yesterdays))
        pick(bidScreen, today.minusDays(1))
        // Both conditions are checked so that the new day's rows are known to replace the old ones
        // rather than being added to them.
        TestSupport.waitFor { TestSupport.shows(bidScreen, yesterdays) && !TestSupport.shows(bidScreen, todays) }
        empty(bidScreen, today.minusDays(2), "No bids found")

        val winScreen = wins()
        TestSupport.waitFor { TestSupport.shows(winScreen, win) }
        // The only win is dated today, so yesterday shows the empty win state.
        empty(winScreen, today.minusDays(1), "No winnings found")
    }

    @Test
    fun mainHistoriesFromTheDrawerListTheChosenDay() {
        val p = TestSupport.player(balance = 1000)
        // Both bids on game 2 are in the Close session: today's Single Digit "0" and yesterday's
        // Single Pana "128".
        bid("api-submit-bid", p.id, "2", "MILAN CLOSE", "Single Digit", "0", 10, today, "Close")
        bid("api-submit-bid", p.id, "2", "MILAN CLOSE", "Single Pana", "128", 20, today.minusDays(1), "Close")
        // Declares the result for game 2. The expected win is today's 10-point bid paid as "90
        // Points".
        server.declareResult("main", "2", "", "550")
        // The balance is read from the server after the result is declared, so it already includes
        // any credit.
        val home = TestSupport.home("${server.balance(p.id)}")
        // The screens are opened from lambdas, so check() reaches the win screen only after it has
        // finished with the bid screen.
        check({ home.findViewById<View>(R.id.tvHistory).performClick(); TestSupport.follow(Bidhistory::class.java) },
            { home.findViewById<View>(R.id.winhistoryll).performClick(); TestSupport.follow(Winninghistory::class.java) },
            "MILAN CLOSE (Single Digit)", "MILAN CLOSE (Single Pana)", "90 Points")
    }

    @Test
    fun starlineHistoriesListTheChosenDay() {
        val p = TestSupport.player(balance = 1000)
        bid("api-starline-submit-bid", p.id, "11", "STAR ALL DAY", "Single Pana", "128", 10, today)
        bid("api-starline-submit-bid", p.id, "11", "STAR ALL DAY", "Double Pana", "336", 20, today.minusDays(1))
        // Settles today's 10-point Single Pana "128", which check() expects as "1400 Points".
        server.declareResult("starline", "11", "128")
        TestSupport.home("${server.balance(p.id)}").findViewById<View>(R.id.starlinebtn).performClick()
        val market = TestSupport.follow(starline::class.java)
        check({ market.findViewById<View>(R.id.bidhistoryrelay).performClick(); TestSupport.follow(starlinebidhistory::class.java) },
            { market.findViewById<View>(R.id.winhistorybtn).performClick(); TestSupport.follow(starlinewinhistory::class.java) },
            "STAR ALL DAY (Single Pana)", "STAR ALL DAY (Double Pana)", "1400 Points")
    }

    @Test
    fun desawarHistoriesListTheChosenDay() {
        val p = TestSupport.player(balance = 1000)
        bid("api-galidisswar-submit-bid", p.id, "21", "DESAWAR", "Jodi Digit", "45", 10, today)
        bid("api-galidisswar-submit-bid", p.id, "21", "DESAWAR", "Left Digit", "7", 20, today.minusDays(1))
        // Settles today's 10-point Jodi "45", which check() expects as "900 Points".
        server.declareResult("desawar", "21", "45")
        TestSupport.home("${server.balance(p.id)}").findViewById<View>(R.id.desawarbtn).performClick()
        val market = TestSupport.follow(Galidesawar::class.java)
        check({ market.findViewById<View>(R.id.bidhistoryrelay).performClick(); TestSupport.follow(disawarbidhistory::class.java) },
            { market.findViewById<View>(R.id.winhistorybtn).performClick(); TestSupport.follow(disawarwinhistory::class.java) },
            "DESAWAR (Jodi Digit)", "DESAWAR (Left Digit)", "900 Points")
    }

    /** Offline, a pull stops each history's spinner and takes its rows off the screen with the emptied list. */
    @Test
    fun offlinePullStopsTheSpinnerAndEmptiesTheList() {
        val p = TestSupport.player(balance = 1000)
        bid("api-submit-bid", p.id, "2", "MILAN CLOSE", "Single Digit", "0", 10, today, "Close")
        bid("api-starline-submit-bid", p.id, "11", "STAR ALL DAY", "Single Pana", "128", 10, today)
        bid("api-galidisswar-submit-bid", p.id, "21", "DESAWAR", "Jodi Digit", "45", 10, today)
        server.declareResult("main", "2", "", "550")
        server.declareResult("starline", "11", "128")
        server.declareResult("desawar", "21", "45")
        for (cls in listOf(Bidhistory::class.java, Winninghistory::class.java, starlinebidhistory::class.java,
                starlinewinhistory::class.java, disawarbidhistory::class.java, disawarwinhistory::class.java)) {
            // The network is on for the launch, so the first load fills the list. It is then
            // switched off, so the pull that follows fails.
            TestSupport.network(true)
            val screen = TestSupport.launch(cls)
            val list = screen.findViewById<RecyclerView>(R.id.rvfundhistory)
            TestSupport.waitFor { TestSupport.texts(list).isNotEmpty() }
            TestSupport.network(false)
            TestSupport.pull(screen)
            // A failed pull must clear the rows on screen, not keep the old ones.
            TestSupport.waitFor { TestSupport.texts(list).isEmpty() }
            // The spinner must also stop on failure, otherwise the screen stays stuck in
            // refreshing.
            assertFalse(screen.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh).isRefreshing)
        }
    }

    /**
     * Collects the texts of visible TextViews under v. A view that is not VISIBLE is dropped
     * together with all its children, so hidden leftovers from an earlier bind do not count.
     */
    private fun shown(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /** A reused bid-history row keeps no earlier bid's number (close digits) or session. */
    @Test
    fun reusedBidRowsShowNoEarlierBidsNumberOrSession() {
        val app = RuntimeEnvironment.getApplication()
        // The first row has close digits 550, the second has session Close, and the third has
        // neither. Reusing a holder for row 2 must clear what rows 0 and 1 set.
        val rows = listOf(listOf("550", "", "B1"), listOf("", "Close", "B2"), listOf("", "", "B3")) // close digits, session, bid id
        for (adapter in listOf(
            BidHistoryAdapter(app, ArrayList(rows.map { BidHistoryModel("G", "Single Pana", it[1], "128", it[0], "10", it[2], "$today") })),
            starlinebidhistoryadapter(app, ArrayList(rows.map { starlinebidhistorymodel("G", "Single Pana", it[1], "128", it[0], "10", it[2], "$today") })),
            disawarbidhistoryAdapter(app, ArrayList(rows.map { disawarbidhistoryModel("G", "Single Pana", it[1], "128", it[0], "10", it[2], "$today") })))) {
            // After the holder moves from position 0 to position 2, no visible text may still
            // contain row 0's bid id B1.
            assertFalse(shown(TestSupport.rebind(adapter, 0, 2)).any { "B1" in it })
            // After the holder moves from position 1 to position 2, no visible text may still
            // contain "Close".
            assertFalse(shown(TestSupport.rebind(adapter, 1, 2)).any { "Close" in it })
        }
    }
}
