/*
 * Paints a translucent mask over the whole view with an optional rounded clear hole. The mask path
 * is rebuilt on every draw from the current size and holeRect, and children are drawn over it.
 */
package com.selbelio.skibuddy.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 镂空遮罩：整屏半透明遮罩，在 [holeRect] 处留出圆角透明区域，子视图绘制在遮罩之上
 */
class HoleOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** 镂空区域，使用本视图的坐标；为 null 时整屏遮罩 */
    var holeRect: RectF? = null

    /** 镂空区域的圆角半径（像素） */
    var cornerRadius: Float = 0f

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Alpha 0x99 gives black at about 60 % opacity.
        color = 0x99000000.toInt()
        style = Paint.Style.FILL
    }
    private val maskPath = Path()

    init {
        // ViewGroups skip onDraw by default; without this the mask is never painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        maskPath.reset()
        // Even-odd filling leaves the rounded hole inside the full-size rectangle unpainted.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        holeRect?.let { maskPath.addRoundRect(it, cornerRadius, cornerRadius, Path.Direction.CW) }
        canvas.drawPath(maskPath, maskPaint)
    }
}
