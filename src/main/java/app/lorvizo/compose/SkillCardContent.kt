/*
 * Draws a stat card's text block inside a column scope: a row holding the value, its unit and the
 * footer, a 10 dp gap, then the title beneath. Value and footer take the captured color, while
 * unit and title use a fixed grey resource.
 */
package app.lorvizo.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selbelio.skibuddy.R

/**
 * Holds only plain captured values and no state, so each composition draws straight from them.
 */
class SkillCardContent(
    val title: String,
    val value: String,
    val color: Long,
    val unit: String,
    val footer: String,
) {
    /**
     * Both side texts use the color value as a packed Color.
     */
    @Composable
    fun ColumnScope.Content() {
        // The column fills the width and is inset 25 dp at the start and 21 dp top and bottom; the
        // end side has no padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 25.dp, top = 21.dp, bottom = 21.dp)
        ) {
            // No spacing or alignment is set, so the three texts sit right next to each other in
            // the order value, unit, footer.
            Row {
                // toULong keeps the Long's bits unchanged, so a color stored as its packed value
                // comes back as the same Color.
                Text(
                    text = value,
                    color = Color(color.toULong()),
                    fontSize = 24.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )
                // At 12 sp and grey, the unit reads as a suffix to the 24 sp value.
                Text(
                    text = unit,
                    color = colorResource(R.color.font_color_999999),
                    fontSize = 12.sp
                )
                // The footer copies the value's styling and color, not the unit's.
                Text(
                    text = footer,
                    color = Color(color.toULong()),
                    fontSize = 24.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The title shares the unit's grey 12 sp style.
            Text(text = title, color = colorResource(R.color.font_color_999999), fontSize = 12.sp)
        }
    }
}
