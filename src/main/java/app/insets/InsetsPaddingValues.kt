package app.insets

import y1.Density
import y1.LayoutDirection

class InsetsPaddingValues(
    insets: InsetsSlot,
    val density: Density,
) : PaddingValues {

    /**
     * Getters pass layoutDirection through, but InsetsSlot ignores it, so left stays left in
     * right-to-left layouts.
     */
    val insets: InsetsValues = insets

    override fun getBottom(): Float {
        return density.toDp(level = insets.getBottom(density = density))
    }

    override fun getLeft(layoutDirection: LayoutDirection): Float {
        return density.toDp(
            level = insets.getLeft(
                density = density,
                layoutDirection = layoutDirection
            )
        )
    }

    override fun getRight(layoutDirection: LayoutDirection): Float {
        return density.toDp(
            level = insets.getRight(
                density = density,
                layoutDirection = layoutDirection
            )
        )
    }

    override fun getTop(): Float {
        return density.toDp(level = insets.getTop(density = density))
    }

    /**
     * Equality follows InsetsSlot, which compares slotIndex only, so two instances stay equal
     * while the inset values change.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsetsPaddingValues) return false

        return insets == other.insets && density == other.density
    }

    override fun hashCode(): Int {
        return 31 * insets.hashCode() + density.hashCode()
    }

    override fun toString(): String = "InsetsPaddingValues(insets=$insets, density=$density)"

}
