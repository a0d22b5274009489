/*
 * State reducer that copies the selected resort's id and name into HomeState and keeps every other
 * field as it was.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.SkiResort
import kotlin.jvm.internal.Ref

class ResortStateUpdate(private val selectedResort: Ref.ObjectRef<SkiResort>) : (HomeState) -> HomeState {
    override fun invoke(state: HomeState): HomeState {
        // element is read when invoke runs, so a null holder throws here.
        return state.copy(
            currentResortId = selectedResort.element!!.ski_resort_id,
            currentResortName = selectedResort.element!!.ski_resort_name
        )
    }
}
