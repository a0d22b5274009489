@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import u.v0_2
import v6.w0_2

/**
 * Restart lambda for recomposition; switchIndex 0 restarts v0_2.q, any other value v0_2.w, with
 * the same captured arguments.
 */
class ComposeRetryLambda(
    val first: w0_2,
    val second: w0_2,
    val content: (Any) -> Unit,
    val changedFlags: Int,
    val extraFlags: Int,
    val switchIndex: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when (switchIndex) {
            // OR-ing 1 sets the force-recompose bit so the restarted call does not skip.
            0 -> v0_2.q(first, second, content, composer, updateChangedFlags(changedFlags or 1), extraFlags)
            else -> v0_2.w(first, second, content, composer, updateChangedFlags(changedFlags or 1), extraFlags)
        }
    }
}
