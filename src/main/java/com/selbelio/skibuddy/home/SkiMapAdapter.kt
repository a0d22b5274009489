package com.selbelio.skibuddy.home

import android.support.v4.media.session.i_2
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.size.ViewSizeResolver
import coil.transform.RoundedCornersTransformation
import com.selbelio.skibuddy.R
import util.dpToPx
import views.ViewUtils

/**
 * 雪场地图卡片列表的 ListAdapter。
 */
class SkiMapAdapter(
    private val onItemClicked: (SkiMapItem) -> Unit
) : ListAdapter<SkiMapItem, SkiMapViewHolder>(SkiMapDiffCallback(0)) {

    /**
     * 创建卡片视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkiMapViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_ski_map_card, parent, false)

        // Tracks which lookup is being tried, so the error below names the first view that was not
        // found.
        var id = R.id.iv_map_image
        val ivMapImage = ViewUtils.findChildViewById(R.id.iv_map_image, view) as ImageView?
        if (ivMapImage != null) {
            id = R.id.tv_map_title
            val tvMapTitle = ViewUtils.findChildViewById(R.id.tv_map_title, view) as TextView?
            if (tvMapTitle != null) {
                // The binding is only built once both required child views exist; the root must be
                // a ConstraintLayout or the cast throws.
                val binding = i_2(view as ConstraintLayout, ivMapImage, tvMapTitle, 14)
                return SkiMapViewHolder(binding)
            }
        }
        // Reached only when a required child is absent; the exception names that view's resource.
        val missingId = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: SkiMapViewHolder, position: Int) {
        val mapItem = this.getItem(position)
        val onItemClicked = this.onItemClicked
        val binding = holder.binding
        (binding.d as TextView).text = mapItem.title
        // A new image request is queued on every bind, with the image scaled to the view's own
        // size and corners rounded by 10 dp.
        val ivMapImage = binding.c as ImageView
        val loader = Coil.imageLoader(ivMapImage.context)
        val request = ImageRequest.Builder(ivMapImage.context)
            .data(mapItem.imageRes)
            .target(ivMapImage)
            .size(ViewSizeResolver(binding.c as ImageView))
            .scale(Scale.FILL)
            .crossfade(true)
            .transformations(RoundedCornersTransformation(dpToPx(10)))
            .build()
        loader.enqueue(request)
        // The listener captures this position's item, so a rebind replaces it with the new item.
        binding.r().setOnClickListener { onItemClicked(mapItem) }
    }
}
