package app.compose.modifier

import android.view.View
import app.layout.ViewOrderEntry
import app.layout.ViewPositionParams
import app.model.ValueEntry
import app.view.ViewElevation
import java.lang.reflect.Field

class SortComparator(val mode: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (mode) {
            0 -> (a as Field).name.compareTo((b as Field).name)

            1 -> {
                val left = a as androidx.compose.ui.node.a_2
                val right = b as androidx.compose.ui.node.a_2
                left.k.compareTo(right.k).let { result ->
                    if (result == 0) left.hashCode()
                        .compareTo(right.hashCode()) else result
                }
            }

            2 -> compareValues((a as ValueEntry).sortKey, (b as ValueEntry).sortKey)

            3 -> compareViews(a as View, b as View)

            4 -> (a as ViewOrderEntry).order - (b as ViewOrderEntry).order

            5 -> compareViews(a as View, b as View)

            else -> compareViews(a as View, b as View)
        }
    }

    fun compareViews(first: View, second: View): Int {
        return when (mode) {
            3 -> {
                val firstElevation = ViewElevation.elevationOf(
                    first
                )
                val secondElevation = ViewElevation.elevationOf(
                    second
                )
                if (firstElevation > secondElevation) {
                    -1
                } else if (firstElevation < secondElevation) {
                    1
                } else {
                    0
                }
            }

            5 -> {
                val firstParams = first.layoutParams as ViewPositionParams
                val secondParams = second.layoutParams as ViewPositionParams
                if (firstParams.trailing == secondParams.trailing) 0
                else if (firstParams.trailing) 1
                else -1
            }

            else -> first.top - second.top
        }
    }
}
