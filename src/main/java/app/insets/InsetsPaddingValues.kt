/*
 * Adapts an InsetsSlot to Compose PaddingValues. Each call converts that side's pixel inset to Dp
 * with the stored density, so the padding follows the slot's current state value at the time it is
 * read. Equality and hashing combine the slot and the density.
 */
package app.insets

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

class InsetsPaddingValues(
    insets: InsetsSlot,
    val density: Density,
) : PaddingValues {

    /**
     * Typed as WindowInsets, so only the WindowInsets view of the slot is exposed.
     */
    val insets: WindowInsets = insets

    override fun calculateBottomPadding(): Dp {
        // toDp divides pixels by the density, so 48 px at density 2.0 gives 24.dp.
        return with(density) { insets.getBottom(density = this).toDp() }
    }

    /**
     * InsetsSlot ignores layoutDirection, so the left padding stays the physical left even in
     * right-to-left layouts.
     */
    override fun calculateLeftPadding(layoutDirection: LayoutDirection): Dp {
        return with(density) {
            insets.getLeft(
                density = this,
                layoutDirection = layoutDirection
            ).toDp()
        }
    }

    override fun calculateRightPadding(layoutDirection: LayoutDirection): Dp {
        return with(density) {
            insets.getRight(
                density = this,
                layoutDirection = layoutDirection
            ).toDp()
        }
    }

    override fun calculateTopPadding(): Dp {
        return with(density) { insets.getTop(density = this).toDp() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsPaddingValues) return false

        // Slot equality compares only slotIndex, so two wrappers of different slots with the same
        // index and density count as equal.
        return insets == other.insets && density == other.density
    }

    override fun hashCode(): Int {
        return 31 * insets.hashCode() + density.hashCode()
    }

    override fun toString(): String = "InsetsPaddingValues(insets=$insets, density=$density)"

}
