/*
 * Emits one Tab per title, treating each title's list position as its pager page index. Selection
 * is read from pagerState.currentPage, so the highlighted tab follows swipes as well as clicks; a
 * click hands off to TabClickAction for scrolling and reporting.
 */
package app.lorvizo.compose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import kotlinx.coroutines.CoroutineScope
import tabs.ScreenTab

class TabRowContent(
    private val tabs: List<String>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val onTabSelected: (ScreenTab) -> Unit
) {
    @Composable
    operator fun invoke() {
        tabs.forEachIndexed { index, title ->
            val selected = pagerState.currentPage == index

            Tab(
                selected = selected,
                onClick = {
                    TabClickAction(
                        scope = scope,
                        pageIndex = index,
                        onSelect = onTabSelected,
                        pagerState = pagerState
                    )()
                }
            ) {
                // The label's colour and size follow the same selected flag as the Tab.
                TabTitleContent(title, selected)()
            }
        }
    }
}
