/*
 * After a short pause, opens the login screen when no current user is stored and the home screen
 * otherwise, then closes the splash.
 */
package com.selbelio.skibuddy.home

import android.content.Intent
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import app.util2.ViewUtils
import kotlinx.coroutines.delay

/**
 * 延迟后跳转到登录页或首页
 */
class SplashNavigationCoroutine(private val activity: SplashActivity) {
    suspend fun run() {
        // Waits 300 ms before checking for a user.
        delay(300L)
        val gate = ViewUtils
        val setting = gate.getConfigManager(activity).getCurrentUser()
        val intent = if (setting == null) {
            Intent(activity, LoginActivity::class.java)
        } else {
            Intent(activity, HomeActivity::class.java)
        }
        activity.startActivity(intent)
        // finish removes the splash, so Back from the next screen does not return to it.
        activity.finish()
    }

}
