package com.selbelio.skibuddy.home

import common.ViewUtils

class AwaitStartLauncher(private val activity: HomeActivity) {
    suspend fun run() {
        // Effects are launched through the started-state helper rather than directly.
        ViewUtils.runWhenStarted(activity, LaunchHomeEffects(activity))
    }
}
