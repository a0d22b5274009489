package app.ui.modifiers

import k1.j_2
import k1.s_2
import k1.w_2

/**
 * Casts the receiver to j_2, so any other w_2 implementation throws ClassCastException.
 */
object SemanticsPropertySetter : (w_2) -> Unit {
    override fun invoke(properties: w_2) {
        (properties as j_2).c(s_2.e, Unit)
    }
}
