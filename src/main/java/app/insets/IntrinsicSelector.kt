package app.insets

import androidx.compose.ui.layout.IntrinsicMeasurable

class IntrinsicSelector(
    private val index: Int
) : (IntrinsicMeasurable, Int) -> Int {

    /**
     * Shared instances; equals is not overridden, so selectors with the same index compare equal
     * only when they are the same object.
     */
    companion object {

        val intrinsicSelector0 = IntrinsicSelector(index = 0)

        val intrinsicSelector1 = IntrinsicSelector(index = 1)

        val intrinsicSelector2 = IntrinsicSelector(index = 2)

        val intrinsicSelector3 = IntrinsicSelector(index = 3)

        val intrinsicSelector4 = IntrinsicSelector(index = 4)

        val intrinsicSelector5 = IntrinsicSelector(index = 5)

        val intrinsicSelector6 = IntrinsicSelector(index = 6)

        val intrinsicSelector7 = IntrinsicSelector(index = 7)

        val intrinsicSelector8 = IntrinsicSelector(index = 8)

        val intrinsicSelector9 = IntrinsicSelector(index = 9)

        val intrinsicSelector10 = IntrinsicSelector(index = 10)

        val intrinsicSelector11 = IntrinsicSelector(index = 11)

        val intrinsicSelector12 = IntrinsicSelector(index = 12)

        val intrinsicSelector13 = IntrinsicSelector(index = 13)

        val intrinsicSelector14 = IntrinsicSelector(index = 14)

        val intrinsicSelector15 = IntrinsicSelector(index = 15)

    }

    /**
     * The mapping repeats every eight indices: i and i + 8 pick the same measurement. Index 15 and
     * above, or negative, falls to minWidth. p2 is a height for width queries and a width for
     * height queries.
     */
    override fun invoke(p1: IntrinsicMeasurable, p2: Int): Int = when (index) {
        0 -> p1.minIntrinsicWidth(height = p2)
        1 -> p1.maxIntrinsicWidth(height = p2)
        2 -> p1.maxIntrinsicWidth(height = p2)
        3 -> p1.minIntrinsicWidth(height = p2)
        4 -> p1.minIntrinsicHeight(width = p2)
        5 -> p1.maxIntrinsicWidth(height = p2)
        6 -> p1.maxIntrinsicHeight(width = p2)
        7 -> p1.minIntrinsicWidth(height = p2)
        8 -> p1.minIntrinsicWidth(height = p2)
        9 -> p1.maxIntrinsicWidth(height = p2)
        10 -> p1.maxIntrinsicWidth(height = p2)
        11 -> p1.minIntrinsicWidth(height = p2)
        12 -> p1.minIntrinsicHeight(width = p2)
        13 -> p1.maxIntrinsicWidth(height = p2)
        14 -> p1.maxIntrinsicHeight(width = p2)
        else -> p1.minIntrinsicWidth(height = p2)
    }

}
