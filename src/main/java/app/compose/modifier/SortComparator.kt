/*
 * One comparator whose mode picks what it sorts: fields by name, layout nodes by depth, annotated
 * string ranges by start, or views by elevation, ViewPager decor flag or top edge. Arguments are
 * cast to the mode's type, so another type throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose.modifier

import android.view.View
import androidx.compose.ui.text.AnnotatedString
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import java.lang.reflect.Field

class SortComparator(val mode: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (mode) {
            0 -> (a as Field).name.compareTo((b as Field).name)

            1 -> {
                val left = a as androidx.compose.ui.node.LayoutNode
                val right = b as androidx.compose.ui.node.LayoutNode
                // Equal depths fall back to hashCode, so distinct nodes at one depth usually get
                // an order instead of 0.
                left.depth.compareTo(right.depth).let { result ->
                    if (result == 0) left.hashCode()
                        .compareTo(right.hashCode()) else result
                }
            }

            2 -> compareValues((a as AnnotatedString.Range<*>).start, (b as AnnotatedString.Range<*>).start)

            // Every mode other than 0, 1 and 2 reaches compareViews, which picks the view rule
            // from mode again.
            3 -> compareViews(a as View, b as View)

            5 -> compareViews(a as View, b as View)

            else -> compareViews(a as View, b as View)
        }
    }

    fun compareViews(first: View, second: View): Int {
        return when (mode) {
            3 -> {
                val firstElevation = ViewCompat.getZ(
                    first
                )
                val secondElevation = ViewCompat.getZ(
                    second
                )
                // Higher Z sorts first: Z 8 against Z 2 returns -1.
                if (firstElevation > secondElevation) {
                    -1
                } else if (firstElevation < secondElevation) {
                    1
                } else {
                    0
                }
            }

            5 -> {
                val firstParams = first.layoutParams as ViewPager.LayoutParams
                val secondParams = second.layoutParams as ViewPager.LayoutParams
                // Decor views sort after non-decor ones; two of the same kind compare equal.
                if (firstParams.isDecor == secondParams.isDecor) 0
                else if (firstParams.isDecor) 1
                else -1
            }

            else -> first.top - second.top
        }
    }
}
