/*
 * Runs the repository's ski resort fetch, printing the stack trace of any exception instead of
 * passing it on.
 */
package com.selbelio.skibuddy.home

class ClearResortCoroutine(private val model: HomeViewModel) {
    suspend fun run() {
        try{
            model.skiResortRepository.fetchSkiResorts(model.apiService)
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

}
