package com.google.android.material.slider;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import c3.f_2;
import c3.l_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.res.k_2;

/**
 * Accessibility helper that exposes each value of the slider n as its own virtual view, whose id
 * is the value's index in n.getValues().
 */
public final class a_2 extends j3.b_2 {
    public final Rect o;
    public final c_2 n;

    @Override
    public final int d(float x, float y) {
        // Indices are tried in ascending order, so where two bounds overlap the lower index wins.
        // Returns -1 when no bounds contain the point or the list is empty.
        int index = 0;

        while (index < this.n.getValues().size()) {
            Rect bounds = this.o;
            this.n.t(index, bounds);
            // The (int) casts truncate toward zero, so a touch at x = 10.9 is tested at pixel 10.
            if (bounds.contains((int) x, (int) y)) {
                return index;
            }
            index += 1;
        }

        return -1;
    }

    @Override
    public final void e(ArrayList list) {
        // One id per value, numbered 0 to size - 1. d and k index getValues() with these same ids.
        // An empty list yields no virtual views.
        for (int index = 0; index < this.n.getValues().size(); ++index) {
            Integer virtualViewId = Integer.valueOf(index);
            list.add(virtualViewId);
        }
    }

    @Override
    public final boolean i(int virtualViewId, int action, Bundle arguments) {
        // A disabled slider handles no action, matching k, which offers none in that state.
        boolean enabled = this.n.isEnabled();
        if (!enabled) {
            return false;
        } else if (action != 4096 && action != 8192) {
            // Set-progress counts as handled only with a Bundle that carries the progress key. Any
            // other action id falls through to false.
            if (action != android.R.id.accessibilityActionSetProgress || arguments == null) {
                return false;
            } else if (!arguments.containsKey("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE")) {
                return false;
            } else {
                float value = arguments.getFloat("android.view.accessibility.action.ARGUMENT_PROGRESS_VALUE");
                if (!this.n.r(value, virtualViewId)) {
                    return false;
                }
            }
        } else {
            // 4096 scrolls forward, 8192 scrolls backward; large ranges move by several steps at once
            float step = this.n.N;
            // A zero n.N is treated as 1, because dividing by zero would make stepCount infinite.
            if (step == 0.0F) {
                step = 1.0F;
            }

            float stepCount = (this.n.J - this.n.I) / step;
            float maxSteps = 20;
            float delta;
            if (stepCount <= maxSteps) {
                delta = step;
            } else {
                // For example, with n.J - n.I = 100 and step 1, stepCount is 100 and delta is 1 *
                // round(100 / 20) = 5. Up to 20 steps, one press moves a single step.
                delta = step * (float) Math.round(stepCount / maxSteps);
            }

            if (action == 8192) {
                delta = -delta;
            }

            float offset;
            // When n.i() is true the sign is flipped, so "forward" lowers the stored value.
            if (this.n.i()) {
                offset = -delta;
            } else {
                offset = delta;
            }

            float target = ((Float) this.n.getValues().get(virtualViewId)).floatValue() + offset;
            target = t2.a_2.h(target, this.n.getValueFrom(), this.n.getValueTo());
            if (!this.n.r(target, virtualViewId)) {
                return false;
            }
        }

        // Reached only after n.r returned true; every rejected path returns false above.
        this.n.u();
        this.n.postInvalidate();
        this.f(virtualViewId);
        return true;
    }

    @Override
    public final void k(int virtualViewId, l_2 node) {
        node.b(f_2.s);
        List<Float> values = this.n.getValues();
        float value = values.get(virtualViewId).floatValue();
        float valueFrom = this.n.getValueFrom();
        float valueTo = this.n.getValueTo();
        if (this.n.isEnabled()) {
            // Backward is offered only above getValueFrom and forward only below getValueTo, so a
            // thumb at an end gets one scroll action.
            if (value > valueFrom) {
                node.a(8192);
            }

            if (value < valueTo) {
                node.a(4096);
            }
        }

        // Range type 1 is the float range type, so fractional bounds and values are kept.
        AccessibilityNodeInfo.RangeInfo rangeInfo = AccessibilityNodeInfo.RangeInfo.obtain(1, valueFrom, valueTo, value);
        AccessibilityNodeInfo nodeInfo = node.a;
        nodeInfo.setRangeInfo(rangeInfo);
        node.j(SeekBar.class.getName());
        StringBuilder description = new StringBuilder();
        // When present, the content description comes first, followed by a comma, e.g.
        // "Volume,Start, 3".
        if (this.n.getContentDescription() != null) {
            description.append(this.n.getContentDescription());
            description.append(",");
        }

        String format;
        // Whole values print without decimals (3.0 gives "3"), others with two (2.5 gives "2.50").
        // This format uses the default locale; only the join below uses Locale.US.
        if ((int) value == value) {
            format = "%.0f";
        } else {
            format = "%.2f";
        }

        String formattedValue = String.format(format, Float.valueOf(value));
        String label = this.n.getContext().getString(k_2.material_slider_value);
        // With several values the last one is labelled range end and the first range start. Middle
        // values get an empty label. A single value keeps the plain value label.
        if (values.size() > 1) {
            if (virtualViewId == this.n.getValues().size() - 1) {
                Context context = this.n.getContext();
                label = context.getString(k_2.material_slider_range_end);
            } else if (virtualViewId == 0) {
                Context context = this.n.getContext();
                label = context.getString(k_2.material_slider_range_start);
            } else {
                label = "";
            }
        }

        node.m(description.append(String.format(Locale.US, "%s, %s", label, formattedValue)).toString());
        Rect bounds = this.o;
        this.n.t(virtualViewId, bounds);
        nodeInfo.setBoundsInParent(bounds);
    }

    /**
     * o is allocated once and reused by d and k, so those methods allocate no Rect.
     */
    public a_2(c_2 n) {
        super(n);
        this.o = new Rect();
        this.n = n;
    }
}
