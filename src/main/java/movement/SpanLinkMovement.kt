package movement

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement for a text with clickable spans: a tap on a span runs the span, a tap anywhere
 * else in the text runs [onTextClick].
 */
class SpanLinkMovement(private val onTextClick: () -> Unit) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return when (event.action) {
            // Taking the down is what brings the up here; otherwise the tap is lost.
            MotionEvent.ACTION_DOWN -> true
            MotionEvent.ACTION_UP -> {
                // Touch point into layout coordinates: padding removed, scroll added.
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val layout = widget.layout
                // Without a layout every tap counts as a tap on the text.
                val spans = if (layout != null) {
                    val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                    buffer.getSpans(offset, offset, ClickableSpan::class.java)
                } else {
                    emptyArray()
                }
                // When several spans overlap, only the first runs.
                if (spans.isNotEmpty()) spans[0].onClick(widget) else onTextClick()
                true
            }
            else -> super.onTouchEvent(widget, buffer, event)
        }
    }
}
