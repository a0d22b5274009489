/*
 * Holds the name text and check icon of one device row, looked up once per row view so binding
 * code does not search the views again.
 */
package com.selbelio.skibuddy.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.R

class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val deviceName: TextView = itemView.findViewById(R.id.tv_device_name_item)
    val checkIcon: ImageView = itemView.findViewById(R.id.iv_check)
}
