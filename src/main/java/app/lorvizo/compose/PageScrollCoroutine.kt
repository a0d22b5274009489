package app.lorvizo.compose

import animation.AnimationSpecs
import coroutines.CoroutineScope
import pager.PagerState

class PageScrollCoroutine(
    private val pagerState: PagerState,
    private val targetPage: Int
) {
    suspend fun CoroutineScope.invoke() {
        // Animates to targetPage with zero page offset, using a spring animation.
        pagerState.animateScrollToPage(targetPage, 0f, animationSpec = AnimationSpecs.spring())
    }
}
