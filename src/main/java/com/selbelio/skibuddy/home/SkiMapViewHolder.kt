/*
 * Keeps the card's view binding so the adapter reaches its title and image views directly.
 */
package com.selbelio.skibuddy.home

import androidx.recyclerview.widget.RecyclerView
import com.selbelio.skibuddy.databinding.ItemSkiMapCardBinding

/**
 * ViewHolder - 持有雪场地图卡片的视图绑定
 */
class SkiMapViewHolder(val binding: ItemSkiMapCardBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        /**
         * Equals the default view type that RecyclerView.Adapter returns.
         */
        const val VIEW_TYPE = 0
    }
}
