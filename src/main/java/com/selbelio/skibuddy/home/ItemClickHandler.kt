/*
 * Adapts several unrelated callbacks to one (Any) -> Any shape, where a wrong argument type fails
 * as a ClassCastException. Kinds 0 and 5 return copies of a home or verify state carrying the
 * target's location or phone, 1, 2 and 4 pass the argument on to a fragment, activity or view
 * model, 3 sets a graphics layer's alpha from a State's number, and other kinds report an error.
 */
package com.selbelio.skibuddy.home

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Density
import callback.ErrorCallback
import com.selbelio.skibuddy.lorvizo.LorviZoActivity
import com.selbelio.skibuddy.ui.login.verify.OnPhoneNumberLoaded
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity
import com.selbelio.skibuddy.ui.login.verify.VerifyCode
import com.selbelio.skibuddy.ui.login.verify.VerifyState
import ui.event.ComposeEvent

class ItemClickHandler(
    private val target: Any,
    private val kind: Int,
) : (Any) -> Any {
    // kind selects which of the shared callbacks runs; target is the object it captured
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> (p1 as HomeState).copy(
            location = (target as LocationUpdated).location,
        )

        1 -> (target as SkiResortFragment).showFullScreenImage((p1 as Number).toInt())

        2 -> (target as LorviZoActivity).handleComposeEvent((p1 as ComposeEvent))

        3 -> {
            val scope = p1 as Density
            (scope as GraphicsLayerScope).apply { alpha = ((target as State<*>).value as Number).toFloat() }
        }

        4 -> (target as VerifyActivity).viewModel.dispatch(VerifyCode((p1 as String)))

        5 -> (p1 as VerifyState).copy(
            phone = (target as OnPhoneNumberLoaded).phone,
        )

        else -> {
            // The argument must be a Throwable, but only the callback is told, without it.
            p1 as Throwable
            (target as ErrorCallback).onError()
        }
    }
}
