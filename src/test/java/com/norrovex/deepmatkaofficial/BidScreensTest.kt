/*
 * Robolectric tests that drive the main-market and starline bid screens against the shared stub
 * server from TestSupport. Each test stores a player with a starting balance and opens a game menu
 * or bid screen through intent extras. It then stages digits and points, and either submits
 * through the confirmation dialog or checks that the entry is refused. Staging only lowers the
 * wallet figure on screen. The server balance drops only after the dialog's confirm button is
 * pressed, so server assertions always come after submit(). Bid history screens are opened last,
 * to check that accepted bids are listed as "game (bid type)".
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.deepmatkaofficial.Models.ResultHome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** GameBid (issue 6) and gamebidstarline (issue 8) against the stub server's open games 1 and 11. */
@RunWith(RobolectricTestRunner::class)
class BidScreensTest {
    private val server = TestSupport.server
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Opens the main-market game menu for game id 1, with the ResultHome it needs under
     * "gameObject". The tile clicks in the first test lead from this menu into GameBid.
     */
    private fun games(): Games = TestSupport.launch(Games::class.java, Intent(app, Games::class.java)
        .putExtra("title", "KALYAN DAY").putExtra("id", "1")
        .putExtra("gameObject", ResultHome("", "", "1", "KALYAN DAY", "", "", "", 1, "", "", "", 0, "")))

    /**
     * The wallet figure on screen already counts staged but unsubmitted points, e.g. 500 shows as
     * 400 once 100 points are staged.
     */
    private fun wallet(screen: Activity) = TestSupport.text(screen, R.id.tvwallet)

    /** Submit, check the confirmation lists [digits], then Yes; waits for the server's debit. */
    private fun submit(screen: Activity, digits: String, user: String, balanceAfter: Int) {
        screen.findViewById<TextView>(R.id.text3).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Confirm is pressed only after the dialog's texts contain the staged digits, so the
        // confirmation list is known to be filled when the bid goes out.
        TestSupport.waitFor { TestSupport.texts(dialog.window!!.decorView).contains(digits) }
        dialog.findViewById<TextView>(R.id.btnconfirm).performClick()
        // Both conditions are required: the server's balance must reach balanceAfter and the
        // screen must report success, so the debit is known to have happened and the screen has
        // reacted to it.
        TestSupport.waitFor { server.balance(user) == balanceAfter && TestSupport.shows(screen, "Bid placed successfully") }
    }

    @Test
    fun singleDigitAndJodiBidsDebitTheWalletAndShowInBidHistory() {
        val player = TestSupport.player(balance = 500)
        val menu = games()
        menu.findViewById<View>(R.id.tvsingle).performClick()
        val single = TestSupport.follow(GameBid::class.java)
        // The wallet is loaded from the server, so staging waits until it reads 500; staging
        // earlier would be checked against an unloaded wallet.
        TestSupport.waitFor { wallet(single) == "500" }
        TestSupport.stage(single, "5", "100")
        assertEquals("400", wallet(single))
        submit(single, "5", player.id, 400)

        // The same menu is reused. The Jodi screen loads the wallet again from the server, which
        // now reads 400 after the first bid.
        menu.findViewById<View>(R.id.tvjodidigit).performClick()
        val jodi = TestSupport.follow(GameBid::class.java)
        TestSupport.waitFor { wallet(jodi) == "400" }
        TestSupport.stage(jodi, "05", "50")
        // 400 - 50 = 350 on the server once the Jodi bid is confirmed.
        submit(jodi, "05", player.id, 350)

        // The history screen is launched without extras and lists both bids of the stored player.
        val history = TestSupport.launch(Bidhistory::class.java)
        TestSupport.waitFor {
            TestSupport.shows(history, "KALYAN DAY (Single Digit)") && TestSupport.shows(history, "KALYAN DAY (Jodi Digit)")
        }
    }

    @Test
    fun invalidPanaAndPointsOverTheWalletAreRefused() {
        val player = TestSupport.player(balance = 100)
        // GameBid is opened straight with the extras a menu would send. The checks below treat
        // this screen as single pana.
        val screen = TestSupport.launch(GameBid::class.java, Intent(app, GameBid::class.java)
            .putExtra("id", "3").putExtra("title", "KALYAN DAY").putExtra("gameid", "1").putExtra("game_status", "1"))
        TestSupport.waitFor { wallet(screen) == "100" }
        // 0 counts as 10, so this single pana is written "120".
        TestSupport.stage(screen, "210", "20")
        // By the ordering rule in the comment above, "210" is refused and "120" is accepted.
        TestSupport.waitFor { TestSupport.shows(screen, "Please enter valid digits") }
        // "120" passes the digit check, but 150 points exceed the 100 in the wallet.
        TestSupport.stage(screen, "120", "150")
        TestSupport.waitFor { TestSupport.shows(screen, "Wallet points doesn't has sufficient points.") }
        // Neither refused entry reaches the list, and both the wallet on screen and the server
        // balance stay at 100.
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rvadd).adapter!!.itemCount)
        assertEquals("100", wallet(screen))
        assertEquals(100, server.balance(player.id))
    }

    @Test
    fun starlineSinglePanaBidDebitsTheWalletAfterADoublePanaIsRefused() {
        val player = TestSupport.player(balance = 300)
        val menu = TestSupport.launch(starlinegames::class.java, Intent(app, starlinegames::class.java)
            .putExtra("title", "STAR ALL DAY").putExtra("id", "11"))
        // The Single Pana tile has the id tvjodidigit in this layout.
        menu.findViewById<View>(R.id.tvjodidigit).performClick()
        val screen = TestSupport.follow(gamebidstarline::class.java)
        TestSupport.waitFor { wallet(screen) == "300" }
        // "112" is a double pana, so this single pana screen refuses it and the wallet on screen
        // stays at 300.
        TestSupport.stage(screen, "112", "50")
        TestSupport.waitFor { TestSupport.shows(screen, "Please enter valid digits") }
        assertEquals("300", wallet(screen))
        TestSupport.stage(screen, "120", "50")
        // Staging 50 of 300 shows 250 before anything is sent. The server reaches 250 only through
        // submit().
        assertEquals("250", wallet(screen))
        submit(screen, "120", player.id, 250)

        val history = TestSupport.launch(starlinebidhistory::class.java)
        TestSupport.waitFor { TestSupport.shows(history, "STAR ALL DAY (Single Pana)") }
    }
}
