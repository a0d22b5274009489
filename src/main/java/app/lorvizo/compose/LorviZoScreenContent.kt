/*
 * Stores the title slot, pager state, coroutine scope and tab callback so that invoking it during
 * composition renders TitleBar with exactly those four values.
 */
package app.lorvizo.compose

import androidx.compose.runtime.Composable
import androidx.compose.foundation.pager.PagerState
import com.selbelio.skibuddy.lorvizo.TitleBar
import kotlinx.coroutines.CoroutineScope
import slots.ContentSlot
import tabs.ScreenTab

class LorviZoScreenContent(
    private val titleSlot: ContentSlot,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val onTabSelected: (ScreenTab) -> Unit
) {
    @Composable
    operator fun invoke() {
        TitleBar(titleSlot, pagerState, scope, onTabSelected)
    }
}
