/*
 * Drives the wallet and its sub-screens: balance and history, UPI deposit, withdraw, points
 * transfer and payout details. Most tests enter through the home screen and the wallet rows with
 * follow, then check both the screen and the server's balances or user fields. Snackbar messages
 * are awaited with until and then waited out in press, so each refusal is seen on its own instead
 * of queued behind the one before. The spinner's real selection mode and the server flags are
 * global, so they are reset in finally blocks.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.deepmatkaofficial.Adapters.AddfundstransactionAdapter
import com.norrovex.deepmatkaofficial.Adapters.WalletAdapter
import com.norrovex.newmatka.Models.AddfundsModel
import com.norrovex.newmatka.Models.WalletModel
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Wallet, its history, adding points by UPI, withdraw, transfer and payout details (issue 11). */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private val server = TestSupport.server
    private val app = RuntimeEnvironment.getApplication()

    /**
     * With saved bank details, the withdraw spinner offers a "Bank Account" method.
     */
    private fun bank(user: String) = TestSupport.post("api-add-user-bank-details", "user_id" to user, "bank_name" to "State Bank",
        "branch_address" to "Main Road", "ac_holder_name" to "Test Player", "ac_number" to "123456789", "ifsc_code" to "SBIN0001234")

    private fun wallet(balance: String): Wallet {
        val home = TestSupport.launch(MainActivity::class.java)
        // The home screen writes the loaded balance to the "walletamount" pref, so waiting on it
        // means the dashboard call has finished.
        TestSupport.waitFor { TestSupport.prefs().getString("walletamount", null) == balance }
        home.findViewById<View>(R.id.walletimage).performClick()
        return TestSupport.follow(Wallet::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(wallet: Wallet, row: Int, cls: Class<*>): T {
        wallet.findViewById<View>(row).performClick()
        return TestSupport.follow(cls as Class<T>)
    }

    /** Picks the first payout method as the spinner reports it on a phone (with the row's view), not Robolectric's shortcut. */
    private fun chooseMethod(screen: Withdrawfund) {
        // A system property switches Robolectric to real spinner selection, and finally clears it
        // so other tests keep the default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            screen.findViewById<Spinner>(R.id.paymentspin).setSelection(1)
            // Waits, with the clock advancing, until the listener has recorded method "1".
            TestSupport.until { screen.selectedpaymenttype == "1" }
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    /** Waits for the screen's first load (its progress dialog closes). */
    private fun loaded() = TestSupport.waitFor { ShadowDialog.getLatestDialog()?.isShowing == false }

    /** Presses [button], waits for the Snackbar [msg] and for it to run out, so the next one is not queued behind it. */
    private fun press(screen: Activity, button: Int, msg: String) {
        screen.findViewById<View>(button).performClick()
        TestSupport.until { TestSupport.shows(screen, msg) }
        // The second wait lets the Snackbar expire, so the next press shows its own message.
        TestSupport.until { !TestSupport.shows(screen, msg) }
    }

    @Test
    fun walletShowsTheServerBalanceAndHistoryEachTransactionWithItsSignAndNote() {
        val p = TestSupport.player(balance = 500)
        // A debit of 120 with its note leaves 500 − 120 = 380.
        server.credit(p.id, -120, "Bid placed - KALYAN DAY (Single Digit)")
        val wallet = wallet("380")
        assertEquals("380", TestSupport.text(wallet, R.id.tvbalance))
        val history: Wallethistory = open(wallet, R.id.wallethistoryrelay, Wallethistory::class.java)
        val list = history.findViewById<RecyclerView>(R.id.rvtransaction)
        val rows = { (0 until list.childCount).map { TestSupport.texts(list.getChildAt(it)) } }
        // Newest entry first: the bid debit, then the opening credit.
        TestSupport.waitFor { rows().size == 2 }
        assertTrue(rows()[0].containsAll(listOf("Bid placed - KALYAN DAY (Single Digit)", "- 120")))
        assertTrue(rows()[1].containsAll(listOf("Points added by admin", "+ 500")))
    }

    @Test
    fun aRowBoundAgainShowsOnlyItsOwnRemarkAndAmount() {
        // Binds row 0, which has a remark, and then row 1 into one holder; row 1 has no remark, so
        // tvremark must end GONE.
        val fund = TestSupport.rebind(AddfundstransactionAdapter(app, arrayListOf(
            AddfundsModel("1", "1", "500", "7", "T1", "R1", "2024-01-01", "2", "0", "Slip unreadable"),
            AddfundsModel("2", "1", "300", "8", "T2", "R2", "2024-01-02", "0", "0", ""))), 0, 1)
        assertEquals(View.GONE, fund.findViewById<View>(R.id.tvremark).visibility)
        val txn = TestSupport.rebind(WalletAdapter(app, arrayListOf(WalletModel("1", "120", "2", "Bid placed", "", "2", "2024-01-01", "1"),
            WalletModel("2", "50", "3", "Bonus", "", "3", "2024-01-02", "2"))), 0, 1)
        // The txn row shows row 1's 50, not row 0's 120.
        assertEquals("50", txn.findViewById<TextView>(R.id.tvamount).text.toString())
    }

    @Test
    fun upiPaymentAnsweredWithSuccessListsTheDepositAndRaisesTheBalance() {
        val p = TestSupport.player(balance = 200)
        val home = TestSupport.home("200")
        home.findViewById<View>(R.id.llAddFund).performClick()
        val add = TestSupport.follow(AddFunds::class.java)
        // A positive max_amt means the deposit limits have loaded.
        TestSupport.waitFor { add.max_amt > 0 }
        // The phone's app chooser, which hands the payment to the UPI app.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_CHOOSER), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "android"; name = "com.android.internal.app.ChooserActivity" }
        })
        TestSupport.type(add, R.id.edtamount to "500")
        add.findViewById<View>(R.id.gpaybtn).performClick()
        // gpaybtn chooses the payment app; btnnext opens the dialog whose row starts the payment.
        add.findViewById<View>(R.id.btnnext).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The payment id comes back from the server, and the payment row is pressed only after it
        // is set.
        TestSupport.waitFor { add.upi_payment_id != "" }
        dialog.findViewById<View>(R.id.rlhindi).performClick()
        val pay = shadowOf(add).nextStartedActivityForResult
        // The UPI intent travels inside the chooser intent as EXTRA_INTENT.
        val upi = pay.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.`package`)
        // The payee and amount go in the "pa" and "am" query parameters of the UPI URI.
        assertEquals(listOf("deepmatka@upi", "500"), listOf("pa", "am").map { upi.data!!.getQueryParameter(it) })
        // The UPI app answers.
        shadowOf(add).receiveResult(pay.intent, Activity.RESULT_OK,
            Intent().putExtra("response", "txnId=UPI1&responseCode=00&Status=SUCCESS&txnRef=R1"))
        TestSupport.waitFor { TestSupport.shows(add, "Auto - Approved") }
        assertTrue(TestSupport.shows(add, "+ 500"))
        // 200 + 500 = 700 after the successful response.
        assertEquals(700, server.balance(p.id))
    }

    @Test
    fun depositAmountsOutsideTheServerLimitsAreRefused() {
        val p = TestSupport.player()
        val add = TestSupport.launch(AddFunds::class.java)
        TestSupport.waitFor { add.max_amt > 0 }
        val refused = "minimum point 100 and Maximum point 50000"
        // 99 and 50001 sit one past each end of the 100–50000 range named in the message.
        for (amount in listOf("99", "50001")) {
            TestSupport.type(add, R.id.edtamount to amount)
            press(add, R.id.btnnext, refused)
        }
        // The payment dialog never opened for either amount, and the balance stays 0.
        assertTrue(ShadowDialog.getShownDialogs().none { it.findViewById<View>(R.id.rlhindi) != null })
        assertEquals(0, server.balance(p.id))
    }

    @Test
    fun withdrawMethodAndAmountGoOnToTheSecurityPin() {
        val p = TestSupport.player(balance = 1000)
        bank(p.id)
        val screen: Withdrawfund = open(wallet("1000"), R.id.withdrawpointsrelay, Withdrawfund::class.java)
        val methods = screen.findViewById<Spinner>(R.id.paymentspin)
        TestSupport.waitFor { TestSupport.text(screen, R.id.tvbalance) == "1000" && methods.count == 2 }
        assertEquals("Bank Account ( 123456789 )", methods.getItemAtPosition(1))
        chooseMethod(screen)
        TestSupport.type(screen, R.id.edtpoints to "600")
        screen.findViewById<View>(R.id.btnnext).performClick()
        val pin = TestSupport.follow(SecurityPin::class.java).intent
        // The PIN screen gets the method, the points and screen "2" as string extras.
        assertEquals(listOf("1", "600", "2"), listOf("paymentmethod", "point", "screen").map { pin.getStringExtra(it) })
        // Withdrawfund finishes once the PIN screen is started.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withdrawRefreshedOfflineStillOffersItsMethods() {
        val p = TestSupport.player(balance = 1000)
        bank(p.id)
        val screen = TestSupport.launch(Withdrawfund::class.java)
        TestSupport.waitFor { screen.findViewById<Spinner>(R.id.paymentspin).count == 2 }
        TestSupport.network(false)
        // The pull reloads while offline, and the methods loaded before must stay usable.
        TestSupport.pull(screen)
        chooseMethod(screen)
        TestSupport.type(screen, R.id.edtpoints to "600")
        screen.findViewById<View>(R.id.btnnext).performClick()
        TestSupport.follow(SecurityPin::class.java)
    }

    @Test
    fun withdrawRefusesBelowTheMinimumWithoutAMethodAndWhileARequestIsPending() {
        val p = TestSupport.player(balance = 2000)
        bank(p.id)
        // Seeds a pending request for 700 directly on the server.
        TestSupport.post("api-user-withdraw-fund-request", "user_id" to p.id, "request_amount" to "700", "payment_method" to "1")
        val screen = TestSupport.launch(Withdrawfund::class.java)
        val methods = screen.findViewById<Spinner>(R.id.paymentspin)
        TestSupport.waitFor { methods.count == 2 && TestSupport.shows(screen, "Pending") }
        TestSupport.type(screen, R.id.edtpoints to "400")
        // The refusals come in a fixed order: 400 is under the 500 minimum, then no method is
        // chosen, then a request is already pending.
        press(screen, R.id.btnnext, "Minimum Points must be greater then 500")
        TestSupport.type(screen, R.id.edtpoints to "600")
        press(screen, R.id.btnnext, "Please select your payment method")
        chooseMethod(screen)
        press(screen, R.id.btnnext, "your request is already pending.")
        // None of the three refusals started the PIN screen.
        assertNull(shadowOf(app).nextStartedActivity)

        // Once the admin settles it, the next request may go on.
        server.resolveWithdraw(p.id, approve = true)
        val again = TestSupport.launch(Withdrawfund::class.java)
        val methods2 = again.findViewById<Spinner>(R.id.paymentspin)
        TestSupport.waitFor { methods2.count == 2 && TestSupport.shows(again, "Approved") }
        // The approved row's status opens its receipt, a page of the server's that shows the points.
        again.findViewById<View>(R.id.tvstatus).performClick()
        // Built from baseUrl, which ends in "/", and the newest withdrawal's id.
        val receipt = "${server.baseUrl}receipt/${server.withdrawals.last().id}"
        assertEquals(receipt, shadowOf(TestSupport.follow(webviewwithdrawfunds::class.java).webView).lastLoadedUrl)
        // The server's receipt page lists the 700 points of the approved request.
        assertTrue(URL(receipt).readText().contains("<td>Points</td><td>700</td>"))
        chooseMethod(again)
        TestSupport.type(again, R.id.edtpoints to "600")
        again.findViewById<View>(R.id.btnnext).performClick()
        TestSupport.follow(SecurityPin::class.java)
    }

    @Test
    fun walletRowsForWithdrawAndTransferFollowTheServerFlags() {
        TestSupport.player(balance = 100)
        // Both wallet rows are switched off; finally switches them back on.
        server.setFlag("withdraw_status", "0")
        server.setFlag("transfer_point_status", "0")
        try {
            val wallet = wallet("100")
            wallet.findViewById<View>(R.id.withdrawpointsrelay).performClick()
            assertEquals("You can only Withdraw in Given time", ShadowToast.getTextOfLatestToast())
            wallet.findViewById<View>(R.id.transferrelay).performClick()
            assertEquals("You are not authorised to transfer points, Please Contact to Admin", ShadowToast.getTextOfLatestToast())
            // Each refusal shows only a toast and starts no screen.
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            server.setFlag("withdraw_status", "1")
            server.setFlag("transfer_point_status", "1")
        }
    }

    @Test
    fun transferFindsTheUserByMobileAndMovesThePoints() {
        val p = TestSupport.player(balance = 1000)
        val first = TestSupport.newMobile()
        // This first number exists, so its lookup shows the tick.
        server.registerUser("Asha Rao", "asha@example.com", first, "secret1", "1234")
        val mobile = TestSupport.newMobile()
        val to = server.registerUser("Ravi Kumar", "ravi@example.com", mobile, "secret1", "1234")
        val screen: transferpoints = open(wallet("1000"), R.id.transferrelay, transferpoints::class.java)
        TestSupport.waitFor { TestSupport.text(screen, R.id.tvbalance) == "1000" }
        val tick = screen.findViewById<View>(R.id.trueicon)
        TestSupport.type(screen, R.id.edtpoints to "300", R.id.edtphone1 to first)
        TestSupport.waitFor { tick.visibility == View.VISIBLE }
        // Another number, sent on before its own lookup has answered.
        TestSupport.type(screen, R.id.edtphone1 to mobile)
        press(screen, R.id.btnnext, "User Not Register")
        // The second lookup then answers, and the tick comes back for the new number.
        TestSupport.waitFor { tick.visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.btnnext).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The confirmation names the receiver found for the second number, not the first.
        assertEquals("You are sending Points to Ravi Kumar", dialog.findViewById<TextView>(R.id.tvname).text.toString())
        dialog.findViewById<View>(R.id.btnconfirm).performClick()
        assertFalse(dialog.isShowing)
        TestSupport.waitFor { ShadowToast.showedToast("Amount Transferred Succesfully") }
        // 1000 − 300 = 700 for the sender and 0 + 300 = 300 for the receiver.
        assertEquals(listOf(700, 300), listOf(server.balance(p.id), server.balance(to)))
        // After the transfer the app opens transferpoints again, which shows the new 700.
        val again = TestSupport.follow(transferpoints::class.java)
        TestSupport.waitFor { TestSupport.text(again, R.id.tvbalance) == "700" }
    }

    @Test
    fun transferRefusesAnUnknownMobileTheOwnMobileAndTooFewPoints() {
        val p = TestSupport.player(balance = 1000)
        val screen = TestSupport.launch(transferpoints::class.java)
        // Each refusal below is taken in turn, and none of them moves points.
        TestSupport.type(screen, R.id.edtpoints to "300")
        TestSupport.type(screen, R.id.edtphone1 to TestSupport.newMobile())
        press(screen, R.id.btnnext, "User Not Register")
        TestSupport.type(screen, R.id.edtphone1 to p.mobile)
        press(screen, R.id.btnnext, "You can't send point to your own account")
        TestSupport.type(screen, R.id.edtphone1 to TestSupport.newMobile())
        TestSupport.type(screen, R.id.edtpoints to "50")
        press(screen, R.id.btnnext, "Minimum Points must be greater then 100")
        assertEquals(1000, server.balance(p.id))
    }

    @Test
    fun payoutBankAndUpiDetailsSaveAndShowAgain() {
        val p = TestSupport.player()
        val wallet = wallet("0")
        val bank: bankdetails = open(wallet, R.id.bankrelay, bankdetails::class.java)
        loaded()
        // The six fields include the account-number confirmation, which must equal the number.
        val fields = listOf(R.id.edtbankname, R.id.edtaddress1, R.id.edtacholdername, R.id.edtnumber, R.id.edtnumberconfirm, R.id.edtcode)
        val values = listOf("State Bank", "Main Road", "Test Player", "123456789", "123456789", "SBIN0001234")
        TestSupport.type(bank, *fields.zip(values).toTypedArray())
        press(bank, R.id.text3, "Bank details saved")
        val bankAgain: bankdetails = open(wallet, R.id.bankrelay, bankdetails::class.java)
        // The reopened screen must fill every field back from the server.
        TestSupport.waitFor { fields.map { TestSupport.text(bankAgain, it) } == values }

        for ((row, cls, number) in listOf(Triple(R.id.Paytmrelay, Paytm::class.java, "9800000001"),
                Triple(R.id.gpayrelay, gpay::class.java, "9800000002"), Triple(R.id.PhonePeRelay, Phonepe::class.java, "9800000003"))) {
            val screen: Activity = open(wallet, row, cls)
            loaded()
            TestSupport.type(screen, R.id.mobileet to number)
            press(screen, R.id.btnnextt, "UPI details saved")
            val again: Activity = open(wallet, row, cls)
            TestSupport.waitFor { TestSupport.text(again, R.id.mobileet) == number }
        }
        val u = server.users.getValue(p.id)
        // Each screen saved its number into its own field on the server.
        assertEquals(listOf("9800000001", "9800000002", "9800000003"), listOf(u.paytm, u.gpay, u.phonepe))
    }

    @Test
    fun payoutScreensRefuseMismatchedAccountShortIfscAndShortNumbers() {
        val p = TestSupport.player()
        val bank = TestSupport.launch(bankdetails::class.java)
        loaded()
        TestSupport.type(bank, R.id.edtacholdername to "Test Player", R.id.edtnumber to "123456789",
            R.id.edtnumberconfirm to "123456780", R.id.edtcode to "SBIN0001234")
        // 123456780 differs from 123456789 in its last digit.
        press(bank, R.id.text3, "Account number Not matching")
        TestSupport.type(bank, R.id.edtnumberconfirm to "123456789")
        TestSupport.type(bank, R.id.edtcode to "SBIN01")
        // With the numbers matching, the six-character IFSC is refused next.
        press(bank, R.id.text3, "Please Enter a valid IFSC Code of your bank")
        val paytm = TestSupport.launch(Paytm::class.java)
        loaded()
        TestSupport.type(paytm, R.id.mobileet to "98000")
        // A five-digit number is refused.
        press(paytm, R.id.btnnextt, "Enter Valid Number")
        val u = server.users.getValue(p.id)
        // No refused form saved anything, so both fields stay empty on the server.
        assertEquals(listOf("", ""), listOf(u.acNumber, u.paytm))
    }
}
