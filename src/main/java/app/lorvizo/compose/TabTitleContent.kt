package app.lorvizo.compose

import androidx.compose.runtime.Composable
import builders.CoroutineBuilders
import colors.ColorTokens
import com.selbelio.skibuddy.R
import components.TextCompose

class TabTitleContent(
    private val title: String,
    private val selected: Boolean
) {
    /**
     * Selected titles are white at 18sp, others white_60 at 16sp; long titles stay on one line.
     */
    @Composable
    operator fun invoke() {
        TextCompose.Text(
            text = title,
            color = if (selected) ColorTokens.WHITE else CoroutineBuilders.colorResource(id = R.color.white_60),
            textSize = CoroutineBuilders.sp(sizeSp = if (selected) 18 else 16),
            overflow = 2,
            maxLines = 1
        )
    }
}
