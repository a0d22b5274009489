/*
 * Loads the zones of the resort held in the shared reference, ignoring any exception that comes
 * back.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.SkiResort
import kotlin.jvm.internal.Ref

class FetchResortCoroutine(
    private val model: HomeViewModel,
    private val selectedResort: Ref.ObjectRef<SkiResort?>
) {
    suspend fun run() {
        try{
            // The !! throws when no resort is set, and that error is caught along with repository
            // failures.
            model.skiResortRepository.loadResortZones(model.apiService, selectedResort.element!!.ski_resort_id)
        } catch (e: Exception){
        }
    }

}
