/*
 * Fills the inspector entry for a selectable modifier, naming it "selectable" and recording each
 * configuration value under its parameter name for layout inspection.
 */
package app.ui.modifiers

import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.semantics.Role

class SelectableInspector(
    val selected: Boolean,
    val interactionSource: MutableInteractionSource,
    val indication: Indication?,
    val enabled: Boolean,
    val role: Role?,
    val onClick: () -> Unit,
) : (InspectorInfo) -> Unit {
    /**
     * Values are stored exactly as captured, including a null indication or role.
     */
    override fun invoke(info: InspectorInfo) {
        info.name = "selectable"
        info.properties["selected"] = selected
        info.properties["interactionSource"] = interactionSource
        info.properties["indication"] = indication
        info.properties["enabled"] = enabled
        info.properties["role"] = role
        info.properties["onClick"] = onClick
    }
}
