/*
 * Builds a ResortChangedEvent from the resort currently held in the shared reference.
 */
package com.selbelio.skibuddy.home

import com.selbelio.skibuddy.network.model.SkiResort
import kotlin.jvm.internal.Ref

class ResortIdProvider(private val selectedResort: Ref.ObjectRef<SkiResort>) : () -> ResortChangedEvent {
    override fun invoke(): ResortChangedEvent {
        // element is read on each call, so the latest assigned resort is used, and a null one
        // throws.
        return ResortChangedEvent(selectedResort.element!!.ski_resort_id)
    }

}
