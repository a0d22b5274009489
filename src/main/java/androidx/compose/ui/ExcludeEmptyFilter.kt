/*
 * Filter over modifier elements: invoke returns false only for ComposedModifier elements and true
 * for all others.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.ui

import androidx.compose.ui.Modifier.Element

object ExcludeEmptyFilter : (Element) -> Boolean {
    override fun invoke(element: Element): Boolean = element !is ComposedModifier
}
