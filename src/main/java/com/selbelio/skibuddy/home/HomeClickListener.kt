/*
 * Serves as a shared click listener whose selector picks one of two actions. Selector 0 forwards
 * the click, its version-update data and its dialog to HomeActivity.onVersionUpdateClick. Any
 * other value moves a SensorDeviceAdapter's selection to the clicked row and reports that row's
 * pair id.
 */
package com.selbelio.skibuddy.home

import android.app.AlertDialog
import android.view.View
import com.selbelio.skibuddy.network.model.VersionUpdateData

class HomeClickListener(
    private val target: Any,
    private val payload: Any,
    private val extra: Any,
    private val selector: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (selector) {
            0 -> HomeActivity.onVersionUpdateClick(
                target as HomeActivity,
                payload as VersionUpdateData,
                extra as AlertDialog,
                view
            )
            else -> {
                val adapter = target as SensorDeviceAdapter
                val holder = payload as DeviceViewHolder
                val pairId = extra as String
                // The old position must be read before it is overwritten so that its row can be
                // rebound.
                val prevPosition = adapter.selectedPosition
                adapter.selectedPosition = holder.adapterPosition
                // Both the old row and the new row are refreshed, so each rebinds against the
                // updated selectedPosition.
                adapter.notifyItemChanged(prevPosition)
                adapter.notifyItemChanged(adapter.selectedPosition)
                adapter.onPairSelected.invoke(pairId)
            }
        }
    }
}
