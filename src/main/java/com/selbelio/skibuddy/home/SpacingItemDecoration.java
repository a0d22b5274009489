package com.selbelio.skibuddy.home;

public final class SpacingItemDecoration extends androidx.recyclerview.widget.w_2 {
    /**
     * Spacing value as given by the caller; no unit or range check is applied.
     */
    public final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }
}
