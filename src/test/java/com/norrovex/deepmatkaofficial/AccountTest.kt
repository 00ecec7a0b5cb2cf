/*
 * Robolectric tests that drive login, sign-up with OTP, profile editing and the in-app password
 * change through the real screens, against the stub server from TestSupport. Each test creates its
 * own account, acts through typed input and clicks, and then checks both what the screen shows and
 * what the server or the preferences hold. Where the result depends on a server reply, the check
 * waits with waitFor. Checks made right after a click, with no wait, cover refusals that happen
 * before any reply.
 */
package com.norrovex.deepmatkaofficial

import android.os.Looper
import android.widget.TextView
import com.goodiebag.pinview.Pinview
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 11: login, sign up, profile and the in-app password change against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Every test uses this same server object, so each account is made with its own number from
     * newMobile or through player.
     */
    private val server = TestSupport.server
    /**
     * A getter, so every use reads the preferences afresh.
     */
    private val prefs get() = TestSupport.prefs()

    /**
     * Passes only when the application shadow has recorded no newly started activity.
     */
    private fun noStart() = assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    /**
     * A good login must open SecurityPin with screen "1" and store the user id and the security
     * pin. For the password, the test checks only that the stored value differs from the typed
     * text.
     */
    @Test
    fun loginWithRegisteredMobileOpensSecurityPin() {
        val mobile = TestSupport.newMobile()
        val id = server.registerUser("Asha Rao", "asha@example.com", mobile, "secret1", "4321")
        TestSupport.login(mobile, "secret1")
        val pin = TestSupport.follow(SecurityPin::class.java)
        assertEquals("1", pin.intent.getStringExtra("screen"))
        assertEquals(id, prefs.getString("user_id", null))
        assertEquals("4321", prefs.getString("security_pin", null))
        assertNotEquals("secret1", prefs.getString("password", null))
    }

    /**
     * The wrong password reaches the server, so its toast is awaited. The number cut to its first
     * nine characters is refused at once, with no wait. Afterwards nothing has been started and no
     * user id is stored.
     */
    @Test
    fun loginRefusesWrongPasswordAndShortNumber() {
        val mobile = TestSupport.newMobile()
        server.registerUser("Asha Rao", "asha@example.com", mobile, "secret1", "4321")
        val screen = TestSupport.login(mobile, "secret9")
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid login details" }
        // The password here is right, so the refusal can come only from the shortened number.
        TestSupport.type(screen, R.id.et_username to mobile.take(9), R.id.et_password to "secret1")
        TestSupport.click(screen, R.id.loginbtn)
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast())
        noStart()
        assertNull(prefs.getString("user_id", null))
    }

    /**
     * Goes from Login to Signup to otpscreen, enters a wrong code and then the right one. The
     * account must not exist until the right code is entered, and it must then hold the typed name
     * and pin.
     */
    @Test
    fun signupWithNewMobileTakesTheOtpAndReachesHome() {
        val mobile = TestSupport.newMobile()
        TestSupport.click(TestSupport.launch(Login::class.java), R.id.singinrelay)
        val signup = TestSupport.follow(Signup::class.java)
        TestSupport.type(signup, R.id.et_name to "Ravi Kumar", R.id.et_mail to "ravi@example.com", R.id.et_number to mobile,
            R.id.et_password to "secret1", R.id.et_pin to "2468")
        TestSupport.click(signup, R.id.signup)
        val otp = TestSupport.follow(otpscreen::class.java)
        val code = otp.intent.getStringExtra("otp")!!
        val pinview = otp.findViewById<Pinview>(R.id.otp)
        shadowOf(otp).setCurrentFocus(pinview)
        // The wrong code is chosen to differ from the real one: 2222 when the code is 1111,
        // otherwise 1111.
        pinview.value = if (code == "1111") "2222" else "1111"
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(server.userByMobile(mobile))
        pinview.value = code
        val home = TestSupport.follow(MainActivity::class.java)
        val user = server.userByMobile(mobile)!!
        assertEquals("Ravi Kumar", user.name)
        assertEquals("2468", user.pin)
        assertEquals(user.id, prefs.getString("user_id", null))
        assertNotEquals("secret1", prefs.getString("password", null))
        // A new account's balance shows as 0 on the home screen.
        TestSupport.waitFor { TestSupport.text(home, R.id.tvbalanceee) == "0" }
    }

    /**
     * After setup the OTP screen is destroyed, and the main looper is then advanced five seconds;
     * the resend text must not change afterwards.
     */
    @Test
    fun otpCountdownStopsWithTheScreen() {
        TestSupport.player()
        prefs.edit().putString("security", "1234").commit()
        val controller = Robolectric.buildActivity(otpscreen::class.java).setup()
        val resend = controller.get().findViewById<TextView>(R.id.resent_otp)
        controller.pause().stop().destroy()
        val shown = resend.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(shown, resend.text.toString())
    }

    /**
     * The server's refusal of a duplicate mobile must appear on the Signup screen, and no activity
     * may be started.
     */
    @Test
    fun signupWithRegisteredMobileShowsTheServersMessage() {
        val mobile = TestSupport.newMobile()
        server.registerUser("Asha Rao", "asha@example.com", mobile, "secret1", "4321")
        val signup = TestSupport.launch(Signup::class.java)
        TestSupport.type(signup, R.id.et_name to "Ravi Kumar", R.id.et_mail to "ravi@example.com", R.id.et_number to mobile,
            R.id.et_password to "secret1", R.id.et_pin to "2468")
        TestSupport.click(signup, R.id.signup)
        TestSupport.waitFor { TestSupport.shows(signup, "Mobile number is already registered") }
        noStart()
    }

    /**
     * Opens Profile from the home drawer and checks the loaded name, email, phone and a wallet of
     * 250. It then edits the name and email. A freshly launched Profile must show the new values,
     * proving they were kept beyond the edited screen.
     */
    @Test
    fun profileShowsTheAccountAndKeepsAnUpdate() {
        val player = TestSupport.player(balance = 250)
        val home = TestSupport.launch(MainActivity::class.java)
        TestSupport.drawer(home, R.id.profilell)
        val profile = TestSupport.follow(Profile::class.java)
        TestSupport.waitFor { TestSupport.text(profile, R.id.edtname) == "Test Player" }
        assertEquals("player@example.com", TestSupport.text(profile, R.id.edtemail))
        assertEquals(player.mobile, TestSupport.text(profile, R.id.edtphone1))
        assertEquals("250", TestSupport.text(profile, R.id.tvwallet))
        TestSupport.click(profile, R.id.edit)
        TestSupport.type(profile, R.id.edtname to "Meera Shah", R.id.edtemail to "meera@example.com")
        TestSupport.click(profile, R.id.btnnext)
        TestSupport.waitFor { TestSupport.shows(profile, "Profile updated") }
        val again = TestSupport.launch(Profile::class.java)
        TestSupport.waitFor { TestSupport.text(again, R.id.edtname) == "Meera Shah" }
        assertEquals("meera@example.com", TestSupport.text(again, R.id.edtemail))
    }

    /**
     * Each round uses a fresh Profile. A two-letter name and an email with no dot after the at
     * sign are each refused with their own message, and the server's name stays Test Player.
     */
    @Test
    fun profileRefusesAShortNameAndABadEmail() {
        val player = TestSupport.player()
        for ((name, email, msg) in listOf(Triple("Al", "meera@example.com", "Name must be of atleast 3 characters length"),
                Triple("Meera Shah", "meera@example", "Please enter a valid email address"))) {
            val profile = TestSupport.launch(Profile::class.java)
            TestSupport.waitFor { TestSupport.text(profile, R.id.edtname) == "Test Player" }
            TestSupport.click(profile, R.id.edit)
            TestSupport.type(profile, R.id.edtname to name, R.id.edtemail to email)
            TestSupport.click(profile, R.id.btnnext)
            TestSupport.waitFor { TestSupport.shows(profile, msg) }
        }
        assertEquals("Test Player", server.users.getValue(player.id).name)
    }

    /**
     * Changes secret1 to newpass9 through the drawer, then logs in with newpass9 and expects
     * SecurityPin and the same user id.
     */
    @Test
    fun changedPasswordIsTheOneThatLogsIn() {
        val player = TestSupport.player(password = "secret1")
        val home = TestSupport.launch(MainActivity::class.java)
        TestSupport.drawer(home, R.id.tvchangepssword)
        val change = TestSupport.follow(Changepasswordinapp::class.java)
        TestSupport.type(change, R.id.edtoldpassword to "secret1", R.id.edtpassword to "newpass9", R.id.edtconfirmpassword to "newpass9")
        TestSupport.click(change, R.id.gobtn)
        TestSupport.waitFor { ShadowToast.showedToast("Password Changed Succesfully") }
        TestSupport.login(player.mobile, "newpass9")
        TestSupport.follow(SecurityPin::class.java)
        assertEquals(player.id, prefs.getString("user_id", null))
    }

    /**
     * Both refusals are checked straight after the click, with no wait, and the server still holds
     * secret1 at the end.
     */
    @Test
    fun passwordChangeRefusesAWrongOldPasswordOrAnUnmatchedConfirmation() {
        val player = TestSupport.player(password = "secret1")
        val change = TestSupport.launch(Changepasswordinapp::class.java)
        TestSupport.type(change, R.id.edtoldpassword to "secret2", R.id.edtpassword to "newpass9", R.id.edtconfirmpassword to "newpass9")
        TestSupport.click(change, R.id.gobtn)
        assertEquals("Old Password Not matching", ShadowToast.getTextOfLatestToast())
        // Only the old and confirm fields are retyped; the new-password field still holds newpass9
        // from the first round.
        TestSupport.type(change, R.id.edtoldpassword to "secret1", R.id.edtconfirmpassword to "newpass8")
        TestSupport.click(change, R.id.gobtn)
        assertEquals("Password Not matching", ShadowToast.getTextOfLatestToast())
        assertEquals("secret1", server.users.getValue(player.id).password)
    }
}
