/*
 * Covers the security PIN gate after login and before a withdrawal, the forgot-password OTP path
 * and the how-to-play page, each reached by following the activities the app itself starts. Starts
 * are read from the Robolectric application shadow's queue. Reading that queue removes entries, so
 * a null read proves nothing was started, and follow consumes entries up to the class it wants.
 * Setting a Pinview's value runs the screen's check at once, which is why toasts are read straight
 * after each assignment.
 */
package com.norrovex.deepmatkaofficial

import android.content.Intent
import android.widget.Spinner
import com.goodiebag.pinview.Pinview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issues 3, 4, 5: the security PIN gate, the forgot-password OTP step and "how to play". */
@RunWith(RobolectricTestRunner::class)
class PinAndPasswordTest {
    private val server = TestSupport.server
    /**
     * The application shadow keeps the queue of started activities that the asserts below drain.
     */
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun afterLoginTheRightPinReachesHomeAndAWrongOneStays() {
        val mobile = TestSupport.newMobile()
        // The registered PIN is 4321, so the first attempt with 1234 must fail.
        server.registerUser("Asha Rao", "asha@example.com", mobile, "secret1", "4321")
        TestSupport.login(mobile, "secret1")
        val pin = TestSupport.follow(SecurityPin::class.java)
        val pinview = pin.findViewById<Pinview>(R.id.pinview)
        pinview.value = "1234"
        assertEquals("Invalid Security Pin", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStartedActivity)
        assertFalse(pin.isFinishing)
        pinview.value = "4321"
        // Reading the queue once pops the activity that the correct PIN started.
        val home = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component?.className)
        // Bitwise test of the flags: the home start clears the task, so Back cannot return to the
        // PIN screen.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(pin.isFinishing)
        // "pinenter" is the same flag StartTest sets to make Splash route a stored user through
        // SecurityPin.
        assertEquals("1", TestSupport.prefs().getString("pinenter", null))
    }

    @Test
    fun withdrawalThroughThePinIsListedAsPending() {
        val player = TestSupport.player(balance = 1000)
        // Giving the user a payout number on the server is what gives the method spinner its
        // second entry.
        server.users.getValue(player.id).paytm = "9876543210"
        val form = TestSupport.launch(Withdrawfund::class.java)
        val spinner = form.findViewById<Spinner>(R.id.paymentspin)
        // Two entries: the first spinner row and the one payout method.
        TestSupport.waitFor { spinner.adapter?.count == 2 }
        // setSelection(1) alone would be Robolectric's shortcut, which hands the listener a null view.
        spinner.setSelection(1, false)
        TestSupport.type(form, R.id.edtpoints to "600")
        // Waits for the item-selected listener to record the method before Next is pressed.
        TestSupport.waitFor { form.selectedpaymenttype == "2" }
        TestSupport.click(form, R.id.btnnext)
        val pin = TestSupport.follow(SecurityPin::class.java)
        pin.findViewById<Pinview>(R.id.pinview).value = player.pin
        TestSupport.waitFor { pin.isFinishing }
        assertEquals("Withdraw request submitted", ShadowToast.getTextOfLatestToast())
        // 1000 − 600 = 400 once the PIN confirms the request.
        assertEquals(400, server.balance(player.id))
        // A fresh Withdrawfund loads the request history, where the new request must show as
        // Pending for 600.
        val history = TestSupport.launch(Withdrawfund::class.java)
        TestSupport.waitFor { TestSupport.shows(history, "Pending") }
        assertTrue(TestSupport.shows(history, "600"))
    }

    @Test
    fun forgotPasswordWithTheOtpSetsTheNewPassword() {
        val mobile = TestSupport.newMobile()
        server.registerUser("Asha Rao", "asha@example.com", mobile, "oldpass1", "4321")
        TestSupport.click(TestSupport.launch(Login::class.java), R.id.forgot_password)
        val forgot = TestSupport.follow(forgotpassword::class.java)
        TestSupport.type(forgot, R.id.et_forgot to mobile)
        TestSupport.click(forgot, R.id.gobtn)
        val otp = TestSupport.follow(otpforgot::class.java)
        // The real OTP comes from the intent the app built, not from the server.
        val code = otp.intent.getStringExtra("otp")!!
        val pinview = otp.findViewById<Pinview>(R.id.otp)
        // Picks a code that always differs from the real one: 2222 when the code is 1111,
        // otherwise 1111.
        pinview.value = if (code == "1111") "2222" else "1111"
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        pinview.value = code
        val change = TestSupport.follow(changepassword::class.java)
        assertTrue(otp.isFinishing)
        TestSupport.type(change, R.id.edtpassword to "newpass1", R.id.edtconfirmpassword to "newpass1")
        TestSupport.click(change, R.id.gobtn)
        TestSupport.follow(Login::class.java)
        // The old password must now fail and the new one must succeed, which reaches the PIN
        // screen.
        TestSupport.login(mobile, "oldpass1")
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid login details" }
        TestSupport.login(mobile, "newpass1")
        TestSupport.follow(SecurityPin::class.java)
    }

    @Test
    fun howToPlayFromTheDrawerShowsTheServersInstructions() {
        TestSupport.player()
        val home = TestSupport.launch(MainActivity::class.java)
        TestSupport.drawer(home, R.id.tvplay)
        val play = TestSupport.follow(howtoplay::class.java)
        // Compares against the server's own howToPlay text, so the page must show the server
        // content unchanged.
        TestSupport.waitFor { TestSupport.text(play, R.id.tvcontent) == server.howToPlay }
    }
}
