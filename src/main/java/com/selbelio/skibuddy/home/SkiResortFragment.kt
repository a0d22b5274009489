/*
 * Builds the ski map page from a view binding: a vertical RecyclerView fed one SkiMapItem, whose
 * click opens FullScreenImageActivity with the item's drawable id. The binding stays local to
 * onCreateView, so the fragment keeps no view reference after it returns.
 */
package com.selbelio.skibuddy.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.databinding.FragmentSkiResortBinding
import com.selbelio.skibuddy.network.api.ApiService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 雪场地图页：地图卡片列表，点击卡片全屏查看
 */
@AndroidEntryPoint
class SkiResortFragment : Hilt_SkiResortFragment() {

    @Inject
    lateinit var apiService: ApiService

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSkiResortBinding.inflate(inflater, container, false)
        applyInsetsIfNeeded(binding.root)
        // The adapter's click callback gets the tapped item and passes on only its image resource
        // id.
        val adapter = SkiMapAdapter { item -> showFullScreenImage(item.imageResId) }
        binding.rvSkiMaps.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSkiMaps.adapter = adapter
        adapter.submitList(listOf(SkiMapItem(getString(R.string.ski_map_title), R.drawable.img_ski_map)))
        return binding.root
    }

    fun showFullScreenImage(@DrawableRes resId: Int) {
        val intent = Intent(requireContext(), FullScreenImageActivity::class.java)
        // FullScreenImageActivity has to read the id under this same key.
        intent.putExtra("extra_image_res_id", resId)
        startActivity(intent)
    }
}
