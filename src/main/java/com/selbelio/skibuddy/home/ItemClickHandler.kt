package com.selbelio.skibuddy.home

import androidx.compose.runtime.State
import callback.ErrorCallback
import com.selbelio.skibuddy.lorvizo.LorviZoActivity
import com.selbelio.skibuddy.ui.login.verify.PhoneNumberLoaded
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity
import com.selbelio.skibuddy.ui.login.verify.VerifyCodeSubmitted
import com.selbelio.skibuddy.ui.login.verify.VerifyState2
import event.ComposeEvent

/**
 * One class serves several callback sites. The kind picks the branch and the casts assume the
 * matching target and argument types, so a mismatch throws ClassCastException.
 */
class ItemClickHandler(
    private val target: Any,
    private val kind: Int,
) : (Any) -> Any {
    // kind selects which of the shared callbacks runs; target is the object it captured
    override fun invoke(p1: Any): Any = when (kind) {
        // Returns a new state with only the location replaced, so it can serve as a reducer.
        0 -> (p1 as HomeUiState).copy(
            location = (target as LocationUpdated).location,
        )

        1 -> (target as SkiResortFragment).showFullScreenImage((p1 as Number).toInt())

        2 -> (target as LorviZoActivity).handleComposeEvent((p1 as ComposeEvent))

        3 -> {
            // The argument is cast twice, so it must implement both interfaces.
            val scope = p1 as t0.a0_2
            (scope as t0.n0_2).c(((target as State<*>).value as Number).toFloat())
        }

        4 -> (target as VerifyActivity).viewModel.onEvent(VerifyCodeSubmitted((p1 as String)))

        5 -> (p1 as VerifyState2).copy(
            phone = (target as PhoneNumberLoaded).phone,
        )

        else -> {
            // The cast only checks the argument's type. The error itself is not passed on to
            // onError.
            p1 as Throwable
            (target as ErrorCallback).onError()
        }
    }
}
