/*
 * Tests the Gali Desawar and Starline markets reached from the home screen, on the games the stub
 * server seeds. row() finds a list row by its text, and bidScreen() opens a desawar bid screen
 * from a game tile once the wallet has loaded. The desawar flow stages bids, confirms them, checks
 * the server debit, then declares a result and checks both history screens and the credited
 * balance. Other tests cover desawar validation limits, starline intent extras, closed rows, and
 * offline behaviour. The tall screen set in the config matters because row() only searches rows
 * that are on screen.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Gali Desawar and Starline markets from the home screen (issue 11), on the stub server's seeded games. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1024dp") // a tall phone, so every game row is on screen
class MarketsTest {
    private val server = TestSupport.server

    /** The list row whose texts include [name], once the list shows it. */
    private fun row(screen: Activity, name: String): View {
        val list = screen.findViewById<RecyclerView>(R.id.rcvtransaction)
        // A lambda, so each call reads the list's current children. Only laid-out rows are
        // searched, which is why the config asks for a tall screen.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) }.filter { TestSupport.texts(it).contains(name) } }
        TestSupport.waitFor { rows().isNotEmpty() }
        return rows().first()
    }

    private fun submit(screen: gamebiddisawar, user: String, balanceAfter: Int) {
        screen.findViewById<View>(R.id.text3).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnconfirm).performClick()
        // The wait passes only when the server balance has reached balanceAfter and the success
        // message shows.
        TestSupport.until { server.balance(user) == balanceAfter && TestSupport.shows(screen, "Bid placed successfully") }
    }

    /**
     * Clicks a game tile, follows to the bid screen, and waits until the wallet shows the expected
     * server balance.
     */
    private fun bidScreen(games: disawargames, tile: Int, wallet: String): gamebiddisawar {
        games.findViewById<View>(tile).performClick()
        val screen = TestSupport.follow(gamebiddisawar::class.java)
        TestSupport.waitFor { TestSupport.text(screen, R.id.tvwallet) == wallet }
        return screen
    }

    @Test
    fun desawarJodiAndLeftDigitBidsShowInBidHistoryAndTheDeclaredWinInWinHistory() {
        val p = TestSupport.player(balance = 1000)
        TestSupport.home("1000").findViewById<View>(R.id.desawarbtn).performClick()
        val market = TestSupport.follow(Galidesawar::class.java)
        TestSupport.waitFor { TestSupport.text(market, R.id.tvdoublepana) == "10 - 900" }
        assertEquals("10 - 90", TestSupport.text(market, R.id.tvsinglevalue))
        // Waiting for GALI makes sure the list has loaded before the DESAWAR row is used.
        row(market, "GALI")
        row(market, "DESAWAR").findViewById<View>(R.id.playrelay).performClick()
        val games = TestSupport.follow(disawargames::class.java)

        // In this layout the tvdoublepana tile opens Jodi Digit, as the next assertion checks.
        val jodi = bidScreen(games, R.id.tvdoublepana, "1000")
        assertEquals("Jodi Digit", TestSupport.text(jodi, R.id.tvtite))
        TestSupport.stage(jodi, "45", "50")
        assertEquals("950", TestSupport.text(jodi, R.id.tvwallet))
        submit(jodi, p.id, 950)
        // The 20 points on "46" are staged only: the display shows 930 while the server stays at
        // 950.
        TestSupport.stage(jodi, "46", "20")
        assertEquals("930", TestSupport.text(jodi, R.id.tvwallet))
        // The new Left Digit screen reads 950 from the server, which shows the unsubmitted Jodi
        // bid was never charged.
        val left = bidScreen(games, R.id.tvsingle, "950")
        assertEquals("Left Digit", TestSupport.text(left, R.id.tvtite))
        TestSupport.stage(left, "4", "20")
        submit(left, p.id, 930)

        market.findViewById<View>(R.id.bidhistoryrelay).performClick()
        val bids = TestSupport.follow(disawarbidhistory::class.java)
        TestSupport.waitFor { TestSupport.shows(bids, "DESAWAR (Jodi Digit)") && TestSupport.shows(bids, "DESAWAR (Left Digit)") }
        assertTrue(TestSupport.shows(bids, "50PTS.") && TestSupport.shows(bids, "20PTS."))

        server.declareResult("desawar", "21", "45")
        market.findViewById<View>(R.id.winhistorybtn).performClick()
        val wins = TestSupport.follow(disawarwinhistory::class.java)
        // Jodi pays 50 x 90, Left Digit 20 x 9.
        TestSupport.waitFor { TestSupport.shows(wins, "4500 Points") && TestSupport.shows(wins, "180 Points") }
        // 930 + 4500 + 180 = 5610: both winning bids are credited on top of the balance left after
        // betting.
        assertEquals(930 + 4500 + 180, server.balance(p.id))
    }

    @Test
    fun desawarBidScreenRefusesInvalidDigitsPointsOutsideTheLimitsAndOverTheWallet() {
        val p = TestSupport.player(balance = 100)
        val games = TestSupport.launch(disawargames::class.java, Intent(RuntimeEnvironment.getApplication(),
            disawargames::class.java).putExtra("title", "DESAWAR").putExtra("id", "21"))
        val jodi = bidScreen(games, R.id.tvdoublepana, "100")
        // One digit is refused on the Jodi screen.
        TestSupport.stage(jodi, "5", "20")
        TestSupport.until { TestSupport.shows(jodi, "Please enter valid digits") }
        // Five points are below the minimum of 10.
        TestSupport.stage(jodi, "05", "5")
        TestSupport.until { TestSupport.shows(jodi, "Minimum bid points 10 and Maximum bid points 10000") }
        TestSupport.stage(jodi, "05", "60")
        // The first bid of 60 was accepted and leaves 40, so a second bid of 50 is refused.
        TestSupport.stage(jodi, "06", "50")
        TestSupport.until { TestSupport.shows(jodi, "Wallet points doesn't has sufficient points.") }
        assertEquals("40", TestSupport.text(jodi, R.id.tvwallet))
        // Only the 60-point bid is in the list, and nothing has been sent, so the server still
        // holds 100.
        assertEquals(1, jodi.findViewById<RecyclerView>(R.id.rvadd).adapter!!.itemCount)
        assertEquals(100, server.balance(p.id))
    }

    @Test
    fun starlineListsGamesAndRatesAndOpensTheBidScreenForACode() {
        TestSupport.player(balance = 500)
        TestSupport.home("500").findViewById<View>(R.id.starlinebtn).performClick()
        val market = TestSupport.follow(starline::class.java)
        // Waiting for the last rate makes sure the rates response has been shown before the others
        // are read.
        TestSupport.waitFor { TestSupport.text(market, R.id.tvtriplepana) == "10 - 7000" }
        assertEquals(listOf("10 - 90", "10 - 1400", "10 - 2800"),
            listOf(R.id.tvsinglevalue, R.id.tvsinglepana, R.id.tvdoublepana).map { TestSupport.text(market, it) })
        row(market, "STAR 04 PM")
        row(market, "STAR ALL DAY").findViewById<View>(R.id.playrelay).performClick()
        val games = TestSupport.follow(starlinegames::class.java)
        // The Double Pana tile (id tvsinglepana in this layout) sends code 4.
        games.findViewById<View>(R.id.tvsinglepana).performClick()
        val bid = TestSupport.follow(gamebidstarline::class.java).intent
        // Extras sent to the bid screen: bid-type code, game id, title, and game status.
        assertEquals(listOf("4", "11", "STAR ALL DAY", "1"),
            listOf("id", "gameid", "title", "game_status").map { bid.getStringExtra(it) })
    }

    @Test
    fun closedDesawarRowShakesInsteadOfOpening() {
        TestSupport.player(balance = 500)
        // FARIDABAD is a closed row in the seeded desawar list.
        val play = row(TestSupport.launch(Galidesawar::class.java), "FARIDABAD").findViewById<View>(R.id.playrelay)
        play.performClick()
        assertNotNull(play.animation)
        // Lets one waitFor pass run before the check below, so a start that comes later in that
        // pass would still be seen.
        TestSupport.waitFor { true }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun offlinePullKeepsTheDesawarGames() {
        TestSupport.player()
        val market = TestSupport.launch(Galidesawar::class.java)
        row(market, "GALI")
        TestSupport.network(false)
        TestSupport.pull(market)
        // Unlike the home list, the desawar list keeps its three games after a failed offline
        // pull.
        assertEquals(3, market.findViewById<RecyclerView>(R.id.rcvtransaction).adapter!!.itemCount)
    }

    @Test
    fun desawarBidScreenOpenedOfflineRefusesABidInsteadOfCrashing() {
        TestSupport.player(balance = 100)
        TestSupport.network(false)
        val jodi = TestSupport.launch(gamebiddisawar::class.java, Intent(RuntimeEnvironment.getApplication(),
            gamebiddisawar::class.java).putExtra("id", "4").putExtra("title", "DESAWAR").putExtra("gameid", "21"))
        TestSupport.stage(jodi, "45", "50")
        // Opened offline, the screen never gets a list adapter, and staging a bid still does not
        // crash it.
        assertNull(jodi.findViewById<RecyclerView>(R.id.rvadd).adapter)
    }
}
