package slots

import androidx.compose.runtime.Composable

/**
 * A composable content slot.
 */
typealias ContentSlot = @Composable () -> Unit
