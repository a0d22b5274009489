package com.selbelio.skibuddy.lorvizo

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.core.ConfigManager

/**
 * 启动器类，用于启动StartSkiActivity
 */
object LorviZoLauncher {
    /**
     * 启动StartSkiActivity
     * @param context FragmentActivity上下文
     */
    @JvmStatic
    fun launch(context: FragmentActivity) {
        val intent =
            Intent(context, LorviZoActivity::class.java).apply {
                // Brings an existing LorviZoActivity to the front rather than stacking a second
                // copy.
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // The board chosen on the dashboard, as the screen reads it ("snowboard" or "ski")
                putExtra("equipment", ConfigManager.getInstance(context).slideType.name.lowercase())
            }
        context.startActivity(intent)
    }
}
