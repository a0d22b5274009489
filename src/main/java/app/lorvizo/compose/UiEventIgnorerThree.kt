/*
 * Event callback that takes any ComposeEvent and does nothing with it.
 */
package app.lorvizo.compose

import ui.event.ComposeEvent

object UiEventIgnorerThree : (ComposeEvent) -> Unit {
    override fun invoke(uiEvent: ComposeEvent) = Unit
}
