package l5;

import com.google.android.material.sidesheet.SideSheetDialog;

/**
 * Holds the dialog this b_2 implementation is bound to.
 */
public final class e_2 implements b_2 {
    public final SideSheetDialog a;

    public e_2(SideSheetDialog sideSheetDialog) {
        this.a = sideSheetDialog;
    }
}
