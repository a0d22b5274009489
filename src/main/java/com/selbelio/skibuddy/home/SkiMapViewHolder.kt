package com.selbelio.skibuddy.home

import android.support.v4.media.session.i_2
import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder - 持有雪场地图卡片的视图绑定
 */
class SkiMapViewHolder(val binding: i_2) : RecyclerView.ViewHolder(binding.r()) {
    /**
     * The adapter shows a single card layout, so every holder uses this one view type.
     */
    companion object {
        const val VIEW_TYPE = 0
    }
}
