package app.lorvizo.compose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.pager.PagerScope
import com.selbelio.skibuddy.lorvizo.FirstPageContent
import com.selbelio.skibuddy.lorvizo.SecondPageContent
import slots.ContentSlot

/**
 * Renders one pager page; both pages share the same sharedState and onItemSelected callback.
 */
class PagerContentLambda(
    private val sharedState: ContentSlot,
    private val page0Content: ContentSlot,
    private val onItemSelected: (Int) -> Unit,
    private val page1Content: ContentSlot
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Number) {
        // Only pages 0 and 1 produce content; any other index renders nothing.
        when (page.toInt()) {
            0 -> FirstPageContent(sharedState = sharedState, content = page0Content, onItemSelected = onItemSelected)
            1 -> SecondPageContent(sharedState = sharedState, content = page1Content, onItemSelected = onItemSelected)
        }
    }
}
