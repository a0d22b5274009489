/*
 * Suspends while the pager animates with a default spring to targetPage, aligned with a zero page
 * offset.
 */
package app.lorvizo.compose

import androidx.compose.animation.core.spring
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class PageScrollCoroutine(
    private val pagerState: PagerState,
    private val targetPage: Int
) {
    suspend fun CoroutineScope.invoke() {
        pagerState.animateScrollToPage(targetPage, 0f, animationSpec = spring())
    }
}
