/*
 * Event callback that receives a ComposeEvent and ignores it entirely.
 */
package app.lorvizo.compose

import ui.event.ComposeEvent

object UiEventIgnorerTwo : (ComposeEvent) -> Unit {
    override fun invoke(uiEvent: ComposeEvent) = Unit
}
