/*
 * Base activity that tracks live activities in a shared stack and turns on edge-to-edge drawing.
 * onCreate pushes the activity and onDestroy removes it, so the stack holds created, undestroyed
 * activities. Subclasses override the two light-bar flags to choose dark or light bar icons. They
 * call applyInsets on their root view to keep content clear of the system bars.
 */
package com.selbelio.skibuddy.common

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import app.core.ActivityStackHolder

open class BaseActivity : AppCompatActivity() {
    open fun applyInsets(root: View) {
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Replaces the root's own padding on every insets pass. Returning the insets
            // unconsumed lets child views receive them too.
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackHolder.activityStack.push(this)

        enableEdgeToEdge()

        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = isLightStatusBar
        insetsController.isAppearanceLightNavigationBars = isLightNavigationBar
    }

    /**
     * No screen of the app calls it.
     */
    open fun getNavigationBarColor(): Int = Color.TRANSPARENT

    open val isLightStatusBar: Boolean = true

    open val isLightNavigationBar: Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        ActivityStackHolder.activityStack.remove(this)
    }
}
