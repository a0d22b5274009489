/*
 * Robolectric tests of the launcher's routing. Each test sets up SplashActivity, runs the main
 * looper for 300 ms and reads the next started activity from its shadow. With no stored user that
 * activity must be LoginActivity. With a userId and a token in the SkiBuddyPrefs preferences it
 * must be HomeActivity.
 */
package com.selbelio.skibuddy

import android.content.Context
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.home.SplashActivity
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** J1: the launcher waits 300 ms, then opens login without a stored user and home with one. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun withoutUserOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
    }

    @Test
    fun withUserOpensHome() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SkiBuddyPrefs", Context.MODE_PRIVATE)
        // The token comes from a real sign-in at Backend. commit writes synchronously, so the
        // preferences hold the user before the splash is created.
        prefs.edit().putString("userId", "u1").putString("token", Backend.token("13800001111")).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
    }
}
