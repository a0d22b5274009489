/*
 * Checks for an app update three seconds after it is invoked. It fetches the version through the
 * activity's repository and, only when the response code is 200, shows the update alert on the
 * main dispatcher.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.VersionUpdateData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class VersionCheckLambda(
    private val activity: HomeActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(3_000L)
        val versionRepository = activity.versionRepository
        val response = versionRepository.getVersion()
        if (response.code == 200) {
            // Data that is null or of another type throws at this cast, so no alert is shown.
            val pathToResponse = response.data as VersionUpdateData
            withContext(Dispatchers.Main) {
                activity.showVersionAlert(pathToResponse)
            }
        }
    }
}
