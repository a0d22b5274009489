@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.selbelio.skibuddy.lorvizo.LorviZoScreenRestarts

/**
 * Restart lambda replaying statRow with captured arguments; the incoming changed value is ignored
 * in favour of the captured flags.
 */
class TextRowLambda(
    val title: String,
    val value: String,
    val unit: String,
    val color: Long,
    val footer: String,
    val changedFlags: Int,
    val extraFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        LorviZoScreenRestarts.statRow(
            title,
            value,
            unit,
            color,
            footer,
            composer,
            updateChangedFlags(changedFlags or 1),
            extraFlags,
        )
    }
}
