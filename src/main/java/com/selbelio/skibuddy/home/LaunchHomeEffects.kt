/*
 * The block passed to repeatOnLifecycle, which starts collecting home state actions in a child
 * coroutine of the given scope.
 */
package com.selbelio.skibuddy.home

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchHomeEffects(private val activity: HomeActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        scope.launch {
            collectHomeStateAction(activity)
        }
    }
}
