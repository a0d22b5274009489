/*
 * Exposes each thumb value of a BaseSlider to accessibility services as a virtual view of
 * ExploreByTouchHelper, reporting it as a SeekBar with range info, a spoken description and scroll
 * actions. Hit testing and node population both fill the shared virtualViewBounds through
 * slider.updateBoundsForVirtualViewId, so that Rect holds valid bounds only right after such a
 * call.
 */
package com.google.android.material.slider;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.material.R;

/**
 * Accessibility helper that exposes each value of the slider as its own virtual view, whose id
 * is the value's index in slider.getValues().
 */
public abstract class AccessibilityHelper extends ExploreByTouchHelper {
    public final Rect virtualViewBounds;
    public final BaseSlider slider;

    @Override
    public final int getVirtualViewAt(float x, float y) {
        // Linear scan over thumbs in index order: if bounds overlap, the lowest index wins. A miss
        // returns -1, which ExploreByTouchHelper treats as the host view itself.
        int index = 0;

        while (index < this.slider.getValues().size()) {
            Rect bounds = this.virtualViewBounds;
            this.slider.updateBoundsForVirtualViewId(index, bounds);
            // Touch coordinates are truncated to int, and Rect.contains excludes the right and
            // bottom edges.
            if (bounds.contains((int) x, (int) y)) {
                return index;
            }
            index += 1;
        }

        return -1;
    }

    @Override
    public final void getVisibleVirtualViews(List<Integer> list) {
        // One id per value, numbered 0 to size - 1. onPopulateNodeForVirtualView and onPerformActionForVirtualView index getValues() with these same ids.
        // An empty list yields no virtual views.
        for (int index = 0; index < this.slider.getValues().size(); ++index) {
            Integer virtualViewId = Integer.valueOf(index);
            list.add(virtualViewId);
        }
    }

    @Override
    public final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
        // Set-progress is offered even when the slider is disabled; only the scroll actions depend
        // on isEnabled.
        node.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SET_PROGRESS);
        List<Float> values = this.slider.getValues();
        float value = values.get(virtualViewId).floatValue();
        float valueFrom = this.slider.getValueFrom();
        float valueTo = this.slider.getValueTo();
        if (this.slider.isEnabled()) {
            // A thumb at an end gets just one scroll direction, e.g. value 0 with valueFrom 0 gets
            // only forward.
            if (value > valueFrom) {
                node.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
            }

            if (value < valueTo) {
                node.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
            }
        }

        AccessibilityNodeInfo.RangeInfo rangeInfo = AccessibilityNodeInfo.RangeInfo.obtain(AccessibilityNodeInfo.RangeInfo.RANGE_TYPE_FLOAT, valueFrom, valueTo, value);
        AccessibilityNodeInfo nodeInfo = node.unwrap();
        nodeInfo.setRangeInfo(rangeInfo);
        node.setClassName(SeekBar.class.getName());
        StringBuilder description = new StringBuilder();
        if (this.slider.getContentDescription() != null) {
            description.append(this.slider.getContentDescription());
            description.append(",");
        }

        String format;
        // Whole values print without decimals, e.g. 5.0 gives "5" and 5.25 gives "5.25". The value
        // uses the default locale, so the decimal separator may differ; Locale.US below only
        // formats the joining.
        if ((int) value == value) {
            format = "%.0f";
        } else {
            format = "%.2f";
        }

        String formattedValue = String.format(format, Float.valueOf(value));
        String label = this.slider.getContext().getString(R.string.material_slider_value);
        // A single value keeps the generic label. With several, the last index is the range end
        // and index 0 the start (checked in that order), and middle thumbs get an empty label.
        if (values.size() > 1) {
            if (virtualViewId == this.slider.getValues().size() - 1) {
                Context context = this.slider.getContext();
                label = context.getString(R.string.material_slider_range_end);
            } else if (virtualViewId == 0) {
                Context context = this.slider.getContext();
                label = context.getString(R.string.material_slider_range_start);
            } else {
                label = "";
            }
        }

        // With a slider description "Volume" this yields "Volume," followed by the label, ", " and
        // the formatted value.
        node.setContentDescription(description.append(String.format(Locale.US, "%s, %s", label, formattedValue)).toString());
        Rect bounds = this.virtualViewBounds;
        // Bounds come in slider coordinates and are reported relative to the parent.
        this.slider.updateBoundsForVirtualViewId(virtualViewId, bounds);
        nodeInfo.setBoundsInParent(bounds);
    }

    /**
     * virtualViewBounds is allocated once and reused, so the lookups allocate no Rect.
     */
    public AccessibilityHelper(BaseSlider slider) {
        super(slider);
        this.virtualViewBounds = new Rect();
        this.slider = slider;
    }
}
