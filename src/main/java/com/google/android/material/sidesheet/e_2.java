package com.google.android.material.sidesheet;

import com.google.android.material.sidesheet.SideSheetDialog;

/**
 * Holds the dialog this b_2 implementation is bound to.
 */
public abstract class e_2 implements SheetCallback {
    public final SideSheetDialog a;

    public e_2(SideSheetDialog sideSheetDialog) {
        this.a = sideSheetDialog;
    }
}
