package app.ui.modifiers

import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/**
 * Casts the receiver to SemanticsConfiguration, so any other SemanticsPropertyReceiver
 * implementation throws ClassCastException.
 */
object SemanticsPropertySetter : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        (properties as SemanticsConfiguration).set(SemanticsProperties.SelectableGroup, Unit)
    }
}
