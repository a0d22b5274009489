/*
 * Holds one insets type's current pixel insets and visibility in Compose snapshot state, and
 * exposes them as WindowInsets. Layouts that read the insets recompose when update writes new
 * values. update copies values from a WindowInsetsCompat, filtered by a change mask. The
 * WindowInsets getters ignore density and layout direction and return the stored pixels.
 */
package app.insets

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

class InsetsSlot(
    val slotIndex: Int,
    val name: String
): WindowInsets {

    /**
     * Starts as Insets.NONE, all sides zero, until the first matching update.
     */
    val insetsState: MutableState<Insets> = mutableStateOf(Insets.NONE)

    val visibleState: MutableState<Boolean> = mutableStateOf(true)

    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int {
        return getInsets().left
    }

    override fun getTop(density: Density): Int {
        return getInsets().top
    }

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int {
        return getInsets().right
    }

    override fun getBottom(density: Density): Int {
        return getInsets().bottom
    }

    fun getInsets(): Insets = insetsState.value

    fun update(source: WindowInsetsCompat, changeFlag: Int) {
        // A changeFlag of 0 always updates; otherwise the mask must share a bit with slotIndex.
        // For example, slotIndex 2 updates for changeFlag 3 but not for 4. slotIndex is also the
        // type mask passed to getInsets and isVisible.
        if (changeFlag == 0 || (changeFlag and slotIndex) != 0) {
            insetsState.value = source.getInsets(slotIndex)
            visibleState.value = source.isVisible(slotIndex)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsSlot) return false

        // Identity is slotIndex alone; name and current insets are ignored, and hashCode matches
        // that.
        return slotIndex == other.slotIndex
    }

    override fun hashCode(): Int {
        return slotIndex
    }



    /**
     * Renders as name(left, top, right, bottom) and reads the state value again for each side.
     */
    override fun toString(): String = buildString {
        append(name)
        append("(")
        append("${getInsets().left}, ")
        append("${getInsets().top}, ")
        append("${getInsets().right}, ")
        append("${getInsets().bottom})")
    }

}
