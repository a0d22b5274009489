/*
 * Handles a tab tap by launching the pager scroll in the given scope and then reporting the chosen
 * tab at once, without waiting for the animation to finish.
 */
package app.lorvizo.compose

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tabs.ScreenTab

class TabClickAction(
    private val scope: CoroutineScope,
    private val pageIndex: Int,
    private val onSelect: (ScreenTab) -> Unit,
    private val pagerState: PagerState
) {
    operator fun invoke() {
        val pageScroll = PageScrollCoroutine(pagerState, pageIndex)
        scope.launch {
            with(pageScroll) { invoke() }
        }
        // Index 0 maps to FIRST_PAGE and every other index, such as 1 or 2, maps to SECOND_PAGE.
        onSelect(if (pageIndex == 0) ScreenTab.FIRST_PAGE else ScreenTab.SECOND_PAGE)
    }
}
