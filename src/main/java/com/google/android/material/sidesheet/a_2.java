package com.google.android.material.sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Maps sheet geometry for one edge; m picks the left-edge (0) or right-edge formulas.
 */
public abstract class a_2 extends SheetDelegate {
    // 0 for a sheet on the left edge, anything else for the right edge
    public final int m;
    public final SideSheetBehavior n;

    public a_2(SideSheetBehavior sideSheetBehavior, int i2) {
        this.m = i2;
        this.n = sideSheetBehavior;
    }

    /**
     * Fraction from hidden (0) to expanded (1). Example, right edge: hidden 1000, expanded 700,
     * position 850 gives 0.5.
     */
    public final float T2(int i2) {
        switch (this.m) {
            case 0:
                float hiddenOffset = V2();
                float expandedOffset = U2();
                return (i2 - hiddenOffset) / (expandedOffset - hiddenOffset);
            default:
                float hiddenOffset2 = V2();
                float expandedOffset2 = U2();
                return (hiddenOffset2 - i2) / (hiddenOffset2 - expandedOffset2);
        }
    }

    /**
     * Expanded offset, clamped to never be negative.
     */
    public final int U2() {
        switch (this.m) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.n;
                return Math.max(0, sideSheetBehavior.getParentInnerEdge() + sideSheetBehavior.getInnerMargin());
            default:
                SideSheetBehavior sideSheetBehavior2 = this.n;
                return Math.max(0, (V2() - sideSheetBehavior2.getChildWidth()) - sideSheetBehavior2.getInnerMargin());
        }
    }

    /**
     * Hidden offset: left edge sits fully off-screen at a negative x, right edge at n.m.
     */
    public final int V2() {
        switch (this.m) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.n;
                return (-sideSheetBehavior.getChildWidth()) - sideSheetBehavior.getInnerMargin();
            default:
                return this.n.getParentWidth();
        }
    }

    /**
     * True when the velocity points toward the hidden side for this edge.
     */
    public final boolean W2(float f2) {
        switch (this.m) {
            case 0:
                return f2 > 0.0f;
            default:
                return f2 < 0.0f;
        }
    }

    /**
     * True when the view has moved more than halfway from expanded toward hidden.
     */
    public final boolean X2(View view) {
        switch (this.m) {
            case 0:
                return view.getRight() < (U2() - V2()) / 2;
            default:
                return view.getLeft() > (V2() + U2()) / 2;
        }
    }

    /**
     * Counts as a fling only when horizontal speed dominates vertical and exceeds 500.
     */
    public final boolean Y2(float f2, float f3) {
        switch (this.m) {
            case 0:
                if (Math.abs(f2) > Math.abs(f3)) {
                    float abs = Math.abs(f2);
                    SideSheetBehavior sideSheetBehavior = this.n;
                    sideSheetBehavior.getClass();
                    if (abs > 500) {
                        return true;
                    }
                }
                return false;
            default:
                if (Math.abs(f2) > Math.abs(f3)) {
                    float abs2 = Math.abs(f2);
                    SideSheetBehavior sideSheetBehavior2 = this.n;
                    sideSheetBehavior2.getClass();
                    if (abs2 > 500) {
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * Projects the edge forward by velocity times n.k and checks it moved more than half a pixel.
     */
    public final boolean Z2(View view, float f2) {
        switch (this.m) {
            case 0:
                return Math.abs((f2 * this.n.getHideFriction()) + ((float) view.getLeft())) > 0.5f;
            default:
                return Math.abs((f2 * this.n.getHideFriction()) + ((float) view.getRight())) > 0.5f;
        }
    }
}
