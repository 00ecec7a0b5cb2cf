package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.goodiebag.pinview.Pinview
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 11: login, sign up, profile and the in-app password change against the stub server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val server = TestSupport.server
    private val prefs get() = TestSupport.prefs()

    /** Types into each field as a player does: the field takes focus first (Robolectric reports focus only as set). */
    private fun fill(screen: Activity, vararg fields: Pair<Int, String>) = fields.forEach {
        screen.findViewById<EditText>(it.first).apply { requestFocus(); shadowOf(screen).setCurrentFocus(this); setText(it.second) }
    }

    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    private fun login(mobile: String, password: String): Login = TestSupport.launch(Login::class.java).also {
        fill(it, R.id.et_username to mobile, R.id.et_password to password)
        click(it, R.id.loginbtn)
    }

    private fun drawer(home: MainActivity, id: Int) =
        home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(id).performClick()

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun noStart() = assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    @Test
    fun loginWithRegisteredMobileOpensSecurityPin() {
        val mobile = TestSupport.newMobile()
        val id = server.registerUser("Asha Rao", "asha@example.com", mobile, "secret1", "4321")
        login(mobile, "secret1")
        val pin = TestSupport.follow(SecurityPin::class.java)
        assertEquals("1", pin.intent.getStringExtra("screen"))
        assertEquals(id, prefs.getString("user_id", null))
        assertEquals("4321", prefs.getString("security_pin", null))
    }

    @Test
    fun loginRefusesWrongPasswordAndShortNumber() {
        val mobile = TestSupport.newMobile()
        server.registerUser("Asha Rao", "asha@example.com", mobile, "secret1", "4321")
        val screen = login(mobile, "secret9")
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid login details" }
        fill(screen, R.id.et_username to mobile.take(9), R.id.et_password to "secret1")
        click(screen, R.id.loginbtn)
        assertEquals("Please enter a valid phone number", ShadowToast.getTextOfLatestToast())
        noStart()
        assertNull(prefs.getString("user_id", null))
    }

    @Test
    fun signupWithNewMobileTakesTheOtpAndReachesHome() {
        val mobile = TestSupport.newMobile()
        click(TestSupport.launch(Login::class.java), R.id.singinrelay)
        val signup = TestSupport.follow(Signup::class.java)
        fill(signup, R.id.et_name to "Ravi Kumar", R.id.et_mail to "ravi@example.com", R.id.et_number to mobile,
            R.id.et_password to "secret1", R.id.et_pin to "2468")
        click(signup, R.id.signup)
        val otp = TestSupport.follow(otpscreen::class.java)
        val code = otp.intent.getStringExtra("otp")!!
        val pinview = otp.findViewById<Pinview>(R.id.otp)
        shadowOf(otp).setCurrentFocus(pinview)
        pinview.value = if (code == "1111") "2222" else "1111"
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast())
        assertNull(server.userByMobile(mobile))
        pinview.value = code
        val home = TestSupport.follow(MainActivity::class.java)
        val user = server.userByMobile(mobile)!!
        assertEquals("Ravi Kumar", user.name)
        assertEquals("2468", user.pin)
        assertEquals(user.id, prefs.getString("user_id", null))
        TestSupport.waitFor { text(home, R.id.tvbalanceee) == "0" }
    }

    @Test
    fun signupWithRegisteredMobileShowsTheServersMessage() {
        val mobile = TestSupport.newMobile()
        server.registerUser("Asha Rao", "asha@example.com", mobile, "secret1", "4321")
        val signup = TestSupport.launch(Signup::class.java)
        fill(signup, R.id.et_name to "Ravi Kumar", R.id.et_mail to "ravi@example.com", R.id.et_number to mobile,
            R.id.et_password to "secret1", R.id.et_pin to "2468")
        click(signup, R.id.signup)
        TestSupport.waitFor { TestSupport.shows(signup, "Mobile number is already registered") }
        noStart()
    }

    @Test
    fun profileShowsTheAccountAndKeepsAnUpdate() {
        val player = TestSupport.player(balance = 250)
        val home = TestSupport.launch(MainActivity::class.java)
        drawer(home, R.id.profilell)
        val profile = TestSupport.follow(Profile::class.java)
        TestSupport.waitFor { text(profile, R.id.edtname) == "Test Player" }
        assertEquals("player@example.com", text(profile, R.id.edtemail))
        assertEquals(player.mobile, text(profile, R.id.edtphone1))
        assertEquals("250", text(profile, R.id.tvwallet))
        click(profile, R.id.edit)
        fill(profile, R.id.edtname to "Meera Shah", R.id.edtemail to "meera@example.com")
        click(profile, R.id.btnnext)
        TestSupport.waitFor { TestSupport.shows(profile, "Profile updated") }
        val again = TestSupport.launch(Profile::class.java)
        TestSupport.waitFor { text(again, R.id.edtname) == "Meera Shah" }
        assertEquals("meera@example.com", text(again, R.id.edtemail))
    }

    @Test
    fun profileRefusesAShortNameAndABadEmail() {
        val player = TestSupport.player()
        for ((name, email, msg) in listOf(Triple("Al", "meera@example.com", "Name must be of atleast 3 characters length"),
                Triple("Meera Shah", "meera@example", "Please enter a valid email address"))) {
            val profile = TestSupport.launch(Profile::class.java)
            TestSupport.waitFor { text(profile, R.id.edtname) == "Test Player" }
            click(profile, R.id.edit)
            fill(profile, R.id.edtname to name, R.id.edtemail to email)
            click(profile, R.id.btnnext)
            TestSupport.waitFor { TestSupport.shows(profile, msg) }
        }
        assertEquals("Test Player", server.users.getValue(player.id).name)
    }

    @Test
    fun changedPasswordIsTheOneThatLogsIn() {
        val player = TestSupport.player(password = "secret1")
        val home = TestSupport.launch(MainActivity::class.java)
        drawer(home, R.id.tvchangepssword)
        val change = TestSupport.follow(Changepasswordinapp::class.java)
        fill(change, R.id.edtoldpassword to "secret1", R.id.edtpassword to "newpass9", R.id.edtconfirmpassword to "newpass9")
        click(change, R.id.gobtn)
        TestSupport.waitFor { ShadowToast.showedToast("Password Changed Succesfully") }
        login(player.mobile, "newpass9")
        TestSupport.follow(SecurityPin::class.java)
        assertEquals(player.id, prefs.getString("user_id", null))
    }

    @Test
    fun passwordChangeRefusesAWrongOldPasswordOrAnUnmatchedConfirmation() {
        val player = TestSupport.player(password = "secret1")
        val change = TestSupport.launch(Changepasswordinapp::class.java)
        fill(change, R.id.edtoldpassword to "secret2", R.id.edtpassword to "newpass9", R.id.edtconfirmpassword to "newpass9")
        click(change, R.id.gobtn)
        assertEquals("Old Password Not matching", ShadowToast.getTextOfLatestToast())
        fill(change, R.id.edtoldpassword to "secret1", R.id.edtconfirmpassword to "newpass8")
        click(change, R.id.gobtn)
        assertEquals("Password Not matching", ShadowToast.getTextOfLatestToast())
        assertEquals("secret1", server.users.getValue(player.id).password)
    }
}
