/*
 * Captures the screen's modifier, timer view model, click handler, title, four content slots and
 * event callback as fixed private values, so the screen can be passed around and composed later
 * without its caller holding these arguments.
 */
package app.lorvizo.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selbelio.skibuddy.home.ItemClickHandler
import com.selbelio.skibuddy.lorvizo.LorviZoScreen
import com.selbelio.skibuddy.lorvizo.TimerViewModel
import slots.ContentSlot

/**
 * Holds every argument for LorviZoScreen so the screen can be rendered as a stored content
 * lambda.
 */
class ScreenContentLambda(
    private val modifier: Modifier,
    private val timerViewModel: TimerViewModel,
    private val composeEventHandler: ItemClickHandler,
    private val title: String,
    private val titleContent: ContentSlot,
    private val backContent: ContentSlot,
    private val actionContent: ContentSlot,
    private val bodyContent: ContentSlot,
    private val onEvent: (Any) -> Unit
) {
    @Composable
    operator fun invoke() {
        // All fields pass through unchanged.
        LorviZoScreen(
            modifier = modifier,
            timerViewModel = timerViewModel,
            composeEventHandler = composeEventHandler,
            title = title,
            titleContent = titleContent,
            backContent = backContent,
            actionContent = actionContent,
            bodyContent = bodyContent,
            onEvent = onEvent
        )
    }
}
