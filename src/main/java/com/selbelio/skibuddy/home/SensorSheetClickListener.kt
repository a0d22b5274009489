/*
 * Dispatches the sensor bottom sheet's clicks by selector. Selector 0 dismisses the sheet.
 * Selector 1 disconnects the sensors and resets the connect service's auto-connect name prefix.
 * Selector 2 lets the user pick a pair from the devices the service has found. Any other value
 * advances the sheet from SEARCHING to CONNECTED_PAIRED. The pick dialog's adapter is created
 * before the dialog exists, so the dialog reaches the adapter's dismiss action through a shared
 * reference.
 */
package com.selbelio.skibuddy.home

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.utils.SensorConnectService
import kotlin.jvm.internal.Ref

class SensorSheetClickListener(
    private val sheet: SensorConnectionBottomSheet,
    private val selector: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (selector) {
            0 -> {
                sheet.dismiss()
            }
            1 -> {
                sheet.disconnectSensors()
                // If no service instance exists, only the disconnect runs.
                val pService = SensorConnectService.instance
                if (pService != null) {
                    pService.updateAutoConnectNamePrefix(null as String?)
                }
            }
            2 -> {
                val pService2 = SensorConnectService.instance
                if (pService2 != null) {
                    // No dialog appears when the service or its found-device map is missing.
                    val pairIdsMap = pService2.allFoundDevice
                    if (pairIdsMap != null) {
                        // One entry per distinct pair id derived from the found device names
                        val pairIds = pairIdsMap.values
                            .map { device -> sheet.trimLastChar(device.name) }
                            .toSet()
                            .toList()
                        val context = sheet.requireContext()
                        val selectCallback = DeviceSelectCallback(sheet, 1)
                        val recycler = RecyclerView(context)
                        recycler.setLayoutManager(LinearLayoutManager(context))
                        recycler.setLayoutParams(
                            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        )
                        // This holder starts out null. It is filled once the dialog is created, so
                        // the select action can close the dialog after a pick.
                        val dialogRef = Ref.ObjectRef<AlertDialog?>()
                        val adapter = SensorDeviceAdapter(DismissDialogOnSelectAction(selectCallback, dialogRef))
                        // The adapter's list is replaced with the distinct pair ids before the
                        // adapter is attached to the recycler.
                        adapter.items.clear()
                        adapter.items.addAll(pairIds)
                        adapter.notifyDataSetChanged()
                        recycler.setAdapter(adapter)
                        // The dialog shows the recycler as its body, and its negative button is
                        // handled by DismissDialogListener with selector 1.
                        val builder = AlertDialog.Builder(context)
                            .setTitle("选择设备").setView(recycler).setNegativeButton("取消", DismissDialogListener(1))
                        val dialog = builder.create()
                        // The holder must be set before show(); otherwise a selection made while
                        // the dialog is visible would see a null dialog.
                        dialogRef.element = dialog
                        dialog.show()
                    }
                }
            }
            else -> {
                // Only a SEARCHING state advances to CONNECTED_PAIRED; every other state is left
                // unchanged.
                val state = sheet.connectionState
                when (state) {
                    SensorConnectionBottomSheet.ConnectionState.SEARCHING -> sheet.updateState(SensorConnectionBottomSheet.ConnectionState.CONNECTED_PAIRED)
                    else -> {}
                }
            }
        }
    }
}
