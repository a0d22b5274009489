/*
 * Custom view that fills, and optionally outlines, a trapezoid covering its full width and height,
 * with one top corner moved inward by a percentage of the width. The two-argument constructor
 * reads XML attributes; otherwise the field defaults apply. Each setter changes one field and
 * calls invalidate, so onDraw rebuilds the reused Path from the current values.
 */
package com.selbelio.skibuddy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.selbelio.skibuddy.StyleableAttributes;

public class TrapezoidView extends View
{
    /**
     * Percentage of the view width cut from the top edge. For example, 20 on a 200px-wide view
     * moves one top corner 40px inward.
     */
    public float slope = 20.0f;
    public int fillColor = Color.BLUE; // Default fill color
    public int strokeColor = Color.TRANSPARENT; // Default stroke color
    public float strokeWidth = 0f; // Default stroke width
    /**
     * When true the top-left corner moves inward; otherwise the top-right corner moves.
     */
    public boolean leftSlope = false; // Default slope direction
    /**
     * Paint and Path are allocated once in loadAttributes and reused on every draw, so onDraw
     * allocates nothing.
     */
    public Paint paint;
    public Path path;

    public TrapezoidView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public TrapezoidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public final void loadAttributes(AttributeSet attrs) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.path = new Path();

        if (attrs != null) {
            // Each getter below falls back to the field's current value when the attribute is
            // absent.
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributes.TrapezoidView);
            slope = a.getFloat(StyleableAttributes.TrapezoidView_slope, slope);
            fillColor = a.getColor(StyleableAttributes.TrapezoidView_fillColor, fillColor);
            strokeColor = a.getColor(StyleableAttributes.TrapezoidView_strokeColor, strokeColor);
            // getDimension converts units such as dp into pixels.
            strokeWidth = a.getDimension(StyleableAttributes.TrapezoidView_strokeWidth, strokeWidth);
            leftSlope = a.getBoolean(StyleableAttributes.TrapezoidView_leftSlope, leftSlope);
            // Returns the TypedArray to the shared pool, so it must not be read after this call.
            a.recycle();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Calculate slope value in pixels
        float slopeValue = (slope / 100) * width;

        // Reset clears the previous draw's segments. Example: width 300 and slope 20 give
        // slopeValue 60, so the top edge runs from 0 to 240, or from 60 to 300 when leftSlope is
        // set.
        path.reset();
        if (leftSlope) {
            path.moveTo(slopeValue, 0); // Top-left point moved right
            path.lineTo(width, 0); // Top-right corner
        } else {
            path.moveTo(0, 0); // Top-left corner
            path.lineTo(width - slopeValue, 0); // Top-right point moved left
        }
        // The bottom edge always spans the full width, so only the top edge is shortened.
        path.lineTo(width, height); // Bottom-right corner
        path.lineTo(0, height); // Bottom-left corner
        path.close();

        // Draw fill
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);

        // Draw stroke (only if stroke width > 0)
        if (strokeWidth > 0) {
            // The shared paint still holds the fill settings, so style, color and width are set
            // here. The next draw's fill pass sets the style and color back to fill.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    // Public methods to change the slope and colors dynamically
    public void setSlope(float slope) {
        this.slope = slope;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setLeftSlope(boolean leftSlope) {
        this.leftSlope = leftSlope;
        invalidate();
    }
}
