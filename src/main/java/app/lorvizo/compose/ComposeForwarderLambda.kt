@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.selbelio.skibuddy.lorvizo.LorviZoScreenRestarts

/**
 * Restart lambda for statCell; the bit 1 forced into changedFlags makes the replay recompose instead
 * of skipping.
 */
class ComposeForwarderLambda(
    val title: String,
    val value: String,
    val unit: String,
    val footer: String,
    val modifier: Modifier,
    val color: Long,
    val changedFlags: Int,
    val extraFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        LorviZoScreenRestarts.statCell(title, value, unit, footer, modifier, color, composer, updateChangedFlags(changedFlags or 1), extraFlags)
    }
}
