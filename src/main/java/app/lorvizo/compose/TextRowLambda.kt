@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.selbelio.skibuddy.lorvizo.LorviZoScreenRestarts

/**
 * Restart lambda replaying v0_2.x with captured arguments; the incoming changed value is ignored
 * in favour of the captured flags.
 */
class TextRowLambda(
    val title: String,
    val subtitle: String,
    val detail: String,
    val durationMillis: Long,
    val label: String,
    val changedFlags: Int,
    val extraFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        LorviZoScreenRestarts.statRow(
            title,
            subtitle,
            detail,
            durationMillis,
            label,
            composer,
            updateChangedFlags(changedFlags or 1),
            extraFlags,
        )
    }
}
