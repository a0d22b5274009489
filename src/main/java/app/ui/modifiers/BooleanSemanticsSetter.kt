package app.ui.modifiers

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

class BooleanSemanticsSetter(
    val value: Boolean,
) : (SemanticsPropertyReceiver) -> Unit {
    /**
     * Forwards the captured flag unchanged through SemanticsProperties.Selected for this receiver.
     */
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties[SemanticsProperties.Selected] = value
    }
}
