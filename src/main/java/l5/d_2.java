package l5;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Animates the sheet's outer margin from c down to 0, on whichever side the delegate's m selects.
 */
public final class d_2 implements ValueAnimator.AnimatorUpdateListener {
    public final SideSheetBehavior a;
    public final ViewGroup.MarginLayoutParams b;
    public final int c;
    public final View d;

    public d_2(SideSheetBehavior sideSheetBehavior, ViewGroup.MarginLayoutParams marginLayoutParams, int i2, View view) {
        this.a = sideSheetBehavior;
        this.b = marginLayoutParams;
        this.c = i2;
        this.d = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        a_2 delegate = this.a.a;
        // Interpolates from c at fraction 0 to 0 at fraction 1.
        int c = o4.a_2.c(valueAnimator.getAnimatedFraction(), this.c, 0);
        int side = delegate.m;
        ViewGroup.MarginLayoutParams params = this.b;
        if (side != 0) {
            params.rightMargin = c;
        } else {
            params.leftMargin = c;
        }
        // Margin changes take effect only after a new layout pass.
        this.d.requestLayout();
    }
}
