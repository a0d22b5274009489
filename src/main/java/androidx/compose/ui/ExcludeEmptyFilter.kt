@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.ui

import androidx.compose.ui.ComposedModifier as EmptyContext
import androidx.compose.ui.Modifier.Element as ContextElement

object ExcludeEmptyFilter : (ContextElement) -> Boolean {
    override fun invoke(element: ContextElement): Boolean = element !is EmptyContext
}
