/*
 * Restarts the record upload manager's recording from a coroutine.
 */
package com.selbelio.skibuddy.home

class LoadHomeDataJob(
    private val viewModel: HomeViewModel,
) {
    suspend fun execute() {
        viewModel.recordUploadManager.restartRecord()
    }
}
