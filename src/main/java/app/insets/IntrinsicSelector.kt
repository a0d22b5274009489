/*
 * Selects one of the four intrinsic measurements of an IntrinsicMeasurable by a fixed index,
 * packaged as a function value taking a measurable and a size. The companion holds one shared
 * instance for each index from 0 through 15. Callers pass these instances wherever an
 * intrinsic-measuring lambda is expected.
 */
package app.insets

import androidx.compose.ui.layout.IntrinsicMeasurable

/**
 * index is not validated; any Int is accepted and resolved by the when in invoke.
 */
class IntrinsicSelector(
    private val index: Int
) : (IntrinsicMeasurable, Int) -> Int {

    /**
     * Preallocated instances let callers reuse the same function object for an index instead of
     * constructing a new selector.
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
     * above, or negative, falls to minWidth. size is a height for width queries and a width for
     * height queries.
     */
    override fun invoke(measurable: IntrinsicMeasurable, size: Int): Int = when (index) {
        // Worked example: intrinsicSelector9 with size 100 calls maxIntrinsicWidth(height = 100),
        // the same call as index 1.
        0 -> measurable.minIntrinsicWidth(height = size)
        1 -> measurable.maxIntrinsicWidth(height = size)
        2 -> measurable.maxIntrinsicWidth(height = size)
        3 -> measurable.minIntrinsicWidth(height = size)
        // Only indices 4, 6, 12 and 14 query heights; 4 and 12 take the minimum and 6 and 14 the
        // maximum.
        4 -> measurable.minIntrinsicHeight(width = size)
        5 -> measurable.maxIntrinsicWidth(height = size)
        6 -> measurable.maxIntrinsicHeight(width = size)
        7 -> measurable.minIntrinsicWidth(height = size)
        8 -> measurable.minIntrinsicWidth(height = size)
        9 -> measurable.maxIntrinsicWidth(height = size)
        10 -> measurable.maxIntrinsicWidth(height = size)
        11 -> measurable.minIntrinsicWidth(height = size)
        12 -> measurable.minIntrinsicHeight(width = size)
        13 -> measurable.maxIntrinsicWidth(height = size)
        14 -> measurable.maxIntrinsicHeight(width = size)
        else -> measurable.minIntrinsicWidth(height = size)
    }

}
