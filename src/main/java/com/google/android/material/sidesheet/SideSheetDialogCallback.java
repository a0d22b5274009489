package com.google.android.material.sidesheet;

import com.google.android.material.sidesheet.SideSheetDialog;

/**
 * Holds the dialog this SheetCallback implementation is bound to.
 */
public abstract class SideSheetDialogCallback implements SheetCallback {
    /**
     * Final, so the callback stays bound to one dialog.
     */
    public final SideSheetDialog dialog;

    public SideSheetDialogCallback(SideSheetDialog sideSheetDialog) {
        this.dialog = sideSheetDialog;
    }
}
