package app.ui.modifiers

import k1.s_2
import k1.w_2

class BooleanSemanticsSetter(
    val value: Boolean,
) : (w_2) -> Unit {
    /**
     * Forwards the captured flag unchanged through s_2.y for this receiver.
     */
    override fun invoke(properties: w_2) {
        s_2.y.a(properties, value)
    }
}
