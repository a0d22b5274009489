/*
 * Lists discovered Bluetooth sensor devices by name in a RecyclerView, showing a check icon only
 * on the row at selectedPosition. updateDataInBackground replaces the names from a device scan and
 * clears the selection, and each bound row gets a click listener built from this adapter, its
 * holder and its name.
 */
package com.selbelio.skibuddy.home

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.R

class SensorDeviceAdapter(val onPairSelected: (String) -> Unit) : RecyclerView.Adapter<DeviceViewHolder>() {
    val items: ArrayList<String> = ArrayList<String>()
    /**
     * -1 means no row is checked, since no bound position equals it.
     */
    var selectedPosition: Int = -1

    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sensor_device, parent, false)
        return DeviceViewHolder(v)
    }

    override fun onBindViewHolder(@NonNull holder: DeviceViewHolder, position: Int) {
        val item = items[position]
        holder.deviceName.text = item
        holder.checkIcon.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener(HomeClickListener(this as SensorDeviceAdapter, holder, item, 1))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Shows the names of the discovered devices. A row click hands the name to [onPairSelected].
     */
    @SuppressLint("MissingPermission", "NotifyDataSetChanged")
    fun updateDataInBackground(devices: List<BluetoothDevice>) {
        // Devices whose name is null are dropped, so items can be shorter than devices.
        val names = devices.mapNotNull { it.name }
        // An unchanged name list returns early, keeping the current check mark and skipping a full
        // rebind.
        if (names == items) return
        items.clear()
        items.addAll(names)
        selectedPosition = -1
        notifyDataSetChanged()
    }
}
