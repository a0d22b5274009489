/*
 * Sheet geometry depends on the side the sheet sits on. Each method switches on edge and uses the
 * left-side formula for 0 and the right-side formula for any other value. Offsets are x positions
 * of the sheet, read from the sheet behavior's widths and margins. calculateSlideOffset maps a
 * position linearly onto the range between these offsets. The other methods judge a release from
 * velocity and view bounds.
 */
package com.google.android.material.sidesheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Maps sheet geometry for one edge; edge picks the left-edge (0) or right-edge formulas.
 */
public abstract class EdgeSheetDelegate extends SheetDelegate {
    // 0 for a sheet on the left edge, anything else for the right edge
    public final int edge;
    /**
     * Supplies the parent and child widths, margins, hide friction and velocity threshold that
     * every formula reads.
     */
    public final SideSheetBehavior sheetBehavior;

    public EdgeSheetDelegate(SideSheetBehavior sheetBehavior, int edge) {
        this.edge = edge;
        this.sheetBehavior = sheetBehavior;
    }

    public final float calculateSlideOffset(int left) {
        switch (this.edge) {
            case 0:
                float hiddenOffset = getHiddenOffset();
                float expandedOffset = getExpandedOffset();
                // Hidden maps to 0 and expanded to 1. For example, with width 300, margin 0 and
                // parent inner edge 0, hidden is -300 and expanded is 0, so left -150 gives 0.5.
                return (left - hiddenOffset) / (expandedOffset - hiddenOffset);
            default:
                float hiddenOffset2 = getHiddenOffset();
                float expandedOffset2 = getExpandedOffset();
                // With parent 1080, child 300 and margin 0, hidden is 1080 and expanded is 780, so
                // left 930 gives 0.5.
                return (hiddenOffset2 - left) / (hiddenOffset2 - expandedOffset2);
        }
    }

    public final int getExpandedOffset() {
        switch (this.edge) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
                // The max keeps the expanded offset at 0 or above.
                return Math.max(0, sideSheetBehavior.getParentInnerEdge() + sideSheetBehavior.getInnerMargin());
            default:
                SideSheetBehavior sideSheetBehavior2 = this.sheetBehavior;
                // The right-side expanded offset is the parent width minus child width and margin.
                // It clamps to 0 when the sheet is wider than the parent.
                return Math.max(0, (getHiddenOffset() - sideSheetBehavior2.getChildWidth()) - sideSheetBehavior2.getInnerMargin());
        }
    }

    /**
     * Hidden offset: left edge sits fully off-screen at a negative x, right edge at the parent's width.
     */
    public final int getHiddenOffset() {
        switch (this.edge) {
            case 0:
                SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
                return (-sideSheetBehavior.getChildWidth()) - sideSheetBehavior.getInnerMargin();
            default:
                return this.sheetBehavior.getParentWidth();
        }
    }

    /**
     * True when the velocity points away from this edge, toward the expanded side.
     */
    public final boolean isExpandingOutwards(float xVelocity) {
        switch (this.edge) {
            case 0:
                return xVelocity > 0.0f;
            default:
                return xVelocity < 0.0f;
        }
    }

    public final boolean isReleasedCloseToInnerEdge(View view) {
        switch (this.edge) {
            case 0:
                // Uses integer division. With expanded 0 and hidden -300 the cut is 150, so a
                // right edge below 150 counts as near the inner edge.
                return view.getRight() < (getExpandedOffset() - getHiddenOffset()) / 2;
            default:
                // The cut is the midpoint of hidden and expanded, for example (1080 + 780) / 2 =
                // 930.
                return view.getLeft() > (getHiddenOffset() + getExpandedOffset()) / 2;
        }
    }

    /**
     * Both branches apply the same test: horizontal speed must dominate vertical speed and exceed
     * the behavior's threshold.
     */
    public final boolean isSwipeSignificant(float xVelocity, float yVelocity) {
        switch (this.edge) {
            case 0:
                if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    float abs = Math.abs(xVelocity);
                    SideSheetBehavior sideSheetBehavior = this.sheetBehavior;
                    sideSheetBehavior.getClass();
                    if (abs > SideSheetBehavior.SIGNIFICANT_VEL_THRESHOLD) {
                        return true;
                    }
                }
                return false;
            default:
                if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    float abs2 = Math.abs(xVelocity);
                    SideSheetBehavior sideSheetBehavior2 = this.sheetBehavior;
                    sideSheetBehavior2.getClass();
                    if (abs2 > SideSheetBehavior.SIGNIFICANT_VEL_THRESHOLD) {
                        return true;
                    }
                }
                return false;
        }
    }

    /**
     * Projects the edge forward by velocity times the hide friction and checks it moved more than half a pixel.
     */
    public final boolean shouldHide(View view, float xVelocity) {
        switch (this.edge) {
            case 0:
                // For example, with friction 0.1, velocity -3000 and left 0, the projection is
                // |-300| = 300, which exceeds 0.5.
                return Math.abs((xVelocity * this.sheetBehavior.getHideFriction()) + ((float) view.getLeft())) > 0.5f;
            default:
                return Math.abs((xVelocity * this.sheetBehavior.getHideFriction()) + ((float) view.getRight())) > 0.5f;
        }
    }
}
