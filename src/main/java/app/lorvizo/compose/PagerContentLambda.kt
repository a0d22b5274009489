/*
 * Chooses which page composable to emit from the pager's page number: page 0 shows
 * FirstPageContent with page0Content, and page 1 shows SecondPageContent with page1Content.
 */
package app.lorvizo.compose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.pager.PagerScope
import com.selbelio.skibuddy.lorvizo.FirstPageContent
import com.selbelio.skibuddy.lorvizo.SecondPageContent
import slots.ContentSlot

/**
 * Renders one pager page; both pages share the same footer and onPageSelected callback.
 */
class PagerContentLambda(
    private val footer: ContentSlot,
    private val page0Content: ContentSlot,
    private val onPageSelected: (Int) -> Unit,
    private val page1Content: ContentSlot
) {
    @Composable
    operator fun invoke(scope: PagerScope, page: Number) {
        // Any Number is truncated to Int, so 1.0 selects the second page; indices other than 0 and
        // 1 emit nothing, leaving that page empty.
        when (page.toInt()) {
            0 -> FirstPageContent(footer = footer, content = page0Content, onPageSelected = onPageSelected)
            1 -> SecondPageContent(footer = footer, content = page1Content, onPageSelected = onPageSelected)
        }
    }
}
