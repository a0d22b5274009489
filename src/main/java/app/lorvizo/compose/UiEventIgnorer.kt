/*
 * Event callback that accepts any ComposeEvent and discards it without effect.
 */
package app.lorvizo.compose

import ui.event.ComposeEvent

object UiEventIgnorer : (ComposeEvent) -> Unit {
    override fun invoke(uiEvent: ComposeEvent) = Unit
}
