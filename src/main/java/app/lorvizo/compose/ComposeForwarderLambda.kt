@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.lorvizo.compose

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.selbelio.skibuddy.lorvizo.LorviZoScreenRestarts

/**
 * Restart lambda for v0_2.z; the bit 1 forced into changedFlags makes the replay recompose instead
 * of skipping.
 */
class ComposeForwarderLambda(
    val id: String,
    val kind: String,
    val isPbEntry: String,
    val indoor: String,
    val swip: Modifier,
    val speed: Long,
    val changedFlags: Int,
    val extraFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        LorviZoScreenRestarts.statCell(id, kind, isPbEntry, indoor, swip, speed, composer, updateChangedFlags(changedFlags or 1), extraFlags)
    }
}
