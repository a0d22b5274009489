/*
 * Suspends for as long as the activity lives, restarting the home effects each time it reaches
 * STARTED and cancelling them each time it falls below STARTED.
 */
package com.selbelio.skibuddy.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class AwaitStartLauncher(private val activity: HomeActivity) {
    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED, LaunchHomeEffects(activity))
    }
}
