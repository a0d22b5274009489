/*
 * Draws a tab's label on one line: white at 18 sp when selected, otherwise the white_60 colour
 * resource at 16 sp, with text too long for the tab cut off by an ellipsis.
 */
package app.lorvizo.compose

import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.selbelio.skibuddy.R

class TabTitleContent(
    private val title: String,
    private val selected: Boolean
) {
    @Composable
    operator fun invoke() {
        Text(
            text = title,
            color = if (selected) Color.White else colorResource(id = R.color.white_60),
            fontSize = (if (selected) 18 else 16).sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
