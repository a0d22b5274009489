package com.selbelio.skibuddy.home

import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/** 将所选配对 ID 转发给 [onSelect]，然后关闭对话框。 */
fun DismissDialogOnSelectAction(
    onSelect: (pairId: String) -> Unit,
    dialogRef: Ref.ObjectRef<AlertDialog?>
): (String) -> Unit = { selectedPairId ->
    onSelect(selectedPairId)
    dialogRef.element?.dismiss()
}
