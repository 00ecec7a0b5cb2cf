package com.norrovex.deepmatkaofficial

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = TestSupport.server

    @Test
    fun freshInstallGoesFromSplashToLogin() {
        val splash = TestSupport.launch(Splash::class.java)
        val login = TestSupport.follow(Login::class.java)
        assertTrue(splash.isFinishing)
        assertTrue(login.findViewById<android.view.View>(R.id.et_username) != null)
    }
}
