/*
 * Shows ski map cards in a RecyclerView. onCreateViewHolder inflates the card and checks its two
 * required views. onBindViewHolder sets the title, loads the image with Coil and wires the tap to
 * onItemClicked. ListAdapter compares items with ItemDiffCallback.
 */
package com.selbelio.skibuddy.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBindings
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.size.ViewSizeResolver
import coil.transform.RoundedCornersTransformation
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.databinding.ItemSkiMapCardBinding
import ext.dp

/**
 * 雪场地图卡片列表的 ListAdapter。
 */
class SkiMapAdapter(
    private val onItemClicked: (SkiMapItem) -> Unit
) : ListAdapter<SkiMapItem, SkiMapViewHolder>(ItemDiffCallback(0)) {

    /**
     * 创建卡片视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkiMapViewHolder {
        // attachToRoot is false because RecyclerView attaches the card itself.
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_ski_map_card, parent, false)

        // id always names the view being checked, so the error reports the first one that is
        // missing. With the image present but no title, it names tv_map_title.
        var id = R.id.iv_map_image
        val ivMapImage = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_map_image)
        if (ivMapImage != null) {
            id = R.id.tv_map_title
            val tvMapTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_map_title)
            if (tvMapTitle != null) {
                // The root view must be a ConstraintLayout, or this cast throws.
                val binding = ItemSkiMapCardBinding.bind(view as ConstraintLayout)
                return SkiMapViewHolder(binding)
            }
        }
        // getResourceName gives the full package:type/entry name of the missing view.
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
        binding.tvMapTitle.text = mapItem.title
        val ivMapImage = binding.ivMapImage
        val loader = Coil.imageLoader(ivMapImage.context)
        // ViewSizeResolver waits for the ImageView's measured size, and Scale.FILL fills that size
        // before the corners are rounded.
        val request = ImageRequest.Builder(ivMapImage.context)
            .data(mapItem.imageResId)
            .target(ivMapImage)
            .size(ViewSizeResolver(binding.ivMapImage))
            .scale(Scale.FILL)
            .crossfade(true)
            .transformations(RoundedCornersTransformation(10.dp().toFloat()))
            .build()
        // enqueue returns at once, and the loaded image is set on the target view later.
        loader.enqueue(request)
        // Each bind replaces the listener, so a recycled card reports the item it now shows.
        binding.root.setOnClickListener { onItemClicked(mapItem) }
    }
}
