/*
 * Drives the motor bid flows of PlayMainGameScreen under Robolectric against the shared
 * BackendServer from TestSupport. Each test registers a fresh player with a known balance and
 * reaches the bid screen, either through the Games screen's motor button or by launching the
 * screen directly. It then stages digits and points and checks three things that must agree: the
 * staged list, the wallet text and the server's balance and bid records. The wallet text already
 * drops when bids are staged, before any submit, so every check on it waits for an exact value
 * instead of reading it once.
 */
package com.norrovex.deepmatkaofficial

import android.content.Intent
import com.norrovex.deepmatkaofficial.Models.ResultHome
import com.norrovex.deepmatkaofficial.mainMotorGames.PlayMainGameScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MotorBidTest {
    /**
     * Reading TestSupport.server first starts the backend and sets api.base.url before any app
     * code reaches AppUtils.
     */
    private val server = TestSupport.server
    // Main game 1 on the stub server: open all day, open session running.
    private val game = ResultHome("", "", "1", "KALYAN DAY", "", "", "", 1, "", "", "", 0, "")

    /**
     * Works through PlayMainGameScreen's own field properties rather than TestSupport.stage, which
     * looks fields up by id; the btnnext click is what turns the entry into list rows.
     */
    private fun stage(screen: PlayMainGameScreen, digits: String, points: String) {
        screen.edtdigits.setText(digits)
        screen.edtcode.setText(points)
        screen.btnnext.performClick()
    }

    /** Opens [game] on Games and presses the motor [button]; the screen the app starts, once it shows the wallet. */
    private fun motor(game: ResultHome, button: Int, wallet: String): PlayMainGameScreen {
        // The same game goes in three ways: its name as "title", its id as "id" and the whole
        // ResultHome as "gameObject".
        val intent = Intent(RuntimeEnvironment.getApplication(), Games::class.java)
            .putExtra("title", game.gameName).putExtra("id", game.gameId).putExtra("gameObject", game)
        TestSupport.launch(Games::class.java, intent).findViewById<android.view.View>(button).performClick()
        // follow discards any other activity the click started and builds PlayMainGameScreen from
        // the intent Games itself made.
        val screen = TestSupport.follow(PlayMainGameScreen::class.java)
        // Once the wallet text matches, the screen's balance load is done, so staging starts from
        // a known figure.
        TestSupport.waitFor { screen.tvwallet.text.toString() == wallet }
        return screen
    }

    @Test
    fun spMotorListsTheSinglePanasAndSubmitDebitsTheWallet() {
        val player = TestSupport.player(balance = 500)
        // Worked case: a wallet of 500 and one SP Motor row of 50 points should show 450 while
        // staged, 500 after the row is deleted, and 450 again after submit.
        val screen = motor(game, R.id.tvSpMotor, "500")

        stage(screen, "123", "50")
        TestSupport.waitFor { screen.list.isNotEmpty() }
        assertEquals(listOf("123"), screen.list.map { it.digits })
        assertEquals("450", screen.tvwallet.text.toString())
        // The row's delete icon removes it and gives the points back.
        TestSupport.waitFor { screen.rvadd.childCount == 1 }
        screen.rvadd.getChildAt(0).findViewById<android.view.View>(R.id.deletItemBtn).performClick()
        assertTrue(screen.list.isEmpty())
        assertEquals("500", screen.tvwallet.text.toString())

        stage(screen, "123", "50")
        TestSupport.waitFor { screen.list.isNotEmpty() }
        screen.btnsubmit.performClick()
        // Both conditions are needed: the success text confirms the submit, and the wallet must
        // still read 450, so the submit does not debit a second time on screen.
        TestSupport.waitFor { TestSupport.shows(screen, "Bid placed successfully") && screen.tvwallet.text.toString() == "450" }
        assertTrue(screen.list.isEmpty())
        // The server agrees at 500 − 50 = 450, so the row that was staged and then deleted cost
        // nothing.
        assertEquals(450, server.balance(player.id))
        // last() relies on server.bids keeping insertion order, with this submit as the newest
        // entry.
        val bid = server.bids.last()
        assertEquals(listOf("SP Motor", "Open", "123", 50), listOf(bid.pana, bid.session, bid.digits, bid.points))
    }

    @Test
    fun onAGameRunningForCloseMotorBidsGoInTheCloseSession() {
        val player = TestSupport.player(balance = 500)
        // Main game 2 on the stub server: its open session is over, the close session runs.
        val screen = motor(ResultHome("", "", "2", "MILAN CLOSE", "", "", "", 1, "", "", "", 0, ""), R.id.tvDpMotor, "500")

        // 3345 gives six double panas: 6 x 10 = 60 points.
        stage(screen, "3345", "10")
        // Every derived row must carry the game's running session, and distinct() collapses the
        // six rows to a single label.
        TestSupport.waitFor { screen.list.isNotEmpty() }
        assertEquals(listOf("Close"), screen.list.map { it.session }.distinct())
        screen.btnsubmit.performClick()
        // 500 − 60 = 440 after the six rows of 10 points each.
        TestSupport.waitFor { TestSupport.shows(screen, "Bid placed successfully") && screen.tvwallet.text.toString() == "440" }
        assertEquals(440, server.balance(player.id))
        // Filters by user id because server.bids is shared by every test in the JVM through the
        // TestSupport singleton.
        assertEquals(listOf("Close"), server.bids.filter { it.userId == player.id }.map { it.session }.distinct())
    }

    @Test
    fun aTotalOverTheWalletIsRefused() {
        val player = TestSupport.player(balance = 100)
        // This test skips Games and builds the intent PlayMainGameScreen reads, with the click
        // type as a string and the game under "gameObj".
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayMainGameScreen::class.java)
            .putExtra("clickType", "8").putExtra("gameObj", game)
        val screen = TestSupport.launch(PlayMainGameScreen::class.java, intent)
        TestSupport.waitFor { screen.tvwallet.text.toString() == "100" }

        // 1234 gives four single panas: 4 x 30 = 120 points against a wallet of 100.
        stage(screen, "1234", "30")
        // The refusal must leave everything as it was: no staged rows, the wallet text still 100
        // and the server balance still 100.
        TestSupport.waitFor { TestSupport.shows(screen, "Wallet points doesn't has sufficient points.") }
        assertTrue(screen.list.isEmpty())
        assertEquals("100", screen.tvwallet.text.toString())
        assertEquals(100, server.balance(player.id))
    }
}
