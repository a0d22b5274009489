/*
 * Draws a rounded battery outline with a grey cap and a fill that grows with the level.
 * setBatteryLevel clamps the level and requests a redraw, and onDraw works out the geometry from
 * the current size on every pass, reusing one RectF and two Paints.
 */
package com.selbelio.skibuddy.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the level in percent (0-100): green, orange below 50 %, red below
 * 20 %.
 */
public class BatteryIndicatorView extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float batteryLevel = 0f;

    public BatteryIndicatorView(Context context) {
        this(context, null);
    }

    public BatteryIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.parseColor("#FF757575"));
        // The 2 dp stroke is scaled by density, so it is 6 px at density 3.
        outlinePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public float getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(float level) {
        // Out-of-range input is pinned: 150 becomes 100 and -5 becomes 0.
        batteryLevel = Math.max(0f, Math.min(100f, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outlinePaint.getStrokeWidth();
        float capWidth = getWidth() * 0.08f;
        // The body stops before the cap and half a stroke: at width 100 and stroke 2, the cap is 8
        // wide and bodyRight is 91.
        float bodyRight = getWidth() - capWidth - stroke / 2;
        // Body and the small cap on the right
        rect.set(stroke / 2, stroke / 2, bodyRight, getHeight() - stroke / 2);
        canvas.drawRoundRect(rect, stroke, stroke, outlinePaint);
        // fillPaint is shared, so it takes the cap's grey here before the level colour overwrites
        // it below.
        fillPaint.setColor(Color.parseColor("#FF757575"));
        canvas.drawRect(bodyRight, getHeight() * 0.3f, getWidth(), getHeight() * 0.7f, fillPaint);
        // Fill inside the outline
        float inset = stroke * 1.5f;
        // The fill spans the inner width in proportion to the level: with bodyRight 91, inset 3
        // and level 50, fillRight is 3 + 85 × 0.5 = 45.5.
        float fillRight = inset + (bodyRight - 2 * inset) * batteryLevel / 100f;
        if (batteryLevel < 20f) {
            fillPaint.setColor(Color.parseColor("#FFE53935"));
        } else if (batteryLevel < 50f) {
            fillPaint.setColor(Color.parseColor("#FFFB8C00"));
        } else {
            fillPaint.setColor(Color.parseColor("#FF43A047"));
        }
        canvas.drawRect(inset, inset, fillRight, getHeight() - inset, fillPaint);
    }
}
