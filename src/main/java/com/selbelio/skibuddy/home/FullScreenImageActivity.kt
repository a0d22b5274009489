/*
 * Shows one drawable resource full screen on black, fitted inside the screen, with a close icon in
 * the top-end corner that finishes the activity. The layout is built in code: a FrameLayout stacks
 * the image and then the button. The resource id comes from the "extra_image_res_id" intent extra.
 */
package com.selbelio.skibuddy.home

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.common.BaseActivity
import ext.dp

/**
 * 全屏显示大图的Activity，支持关闭操作
 */
class FullScreenImageActivity : BaseActivity() {
    override val isLightStatusBar: Boolean = false
    override val isLightNavigationBar: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 marks a missing extra. The image then stays empty and only the black background and
        // the close button show.
        val imageResId = intent.getIntExtra("extra_image_res_id", -1)

        // 创建ImageView显示大图
        val imageView = ImageView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            if (imageResId != -1) {
                setImageResource(imageResId)
            }
            // FIT_CENTER keeps the aspect ratio and fits the whole image. For example, a 1000×500
            // image on a 1080×1920 screen is drawn at 1080×540, centred vertically.
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // 创建关闭按钮
        val closeButton = ImageView(this).apply {
            setImageResource(R.drawable.ic_close)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // END follows the layout direction, so in right-to-left layouts the button sits at
                // the left.
                gravity = Gravity.END or Gravity.TOP
                setMargins(
                    0,
                    24.dp(), // 距离顶部24dp
                    24.dp(), // 距离右侧24dp
                    0
                )
            }

            setOnClickListener { finish() }
        }

        // 创建根布局
        val rootLayout = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK) // 黑色背景
            // Children added later draw above earlier ones, so the close button stays visible over
            // the image.
            addView(imageView)
            addView(closeButton)
        }
        setContentView(rootLayout)
        applyInsets(rootLayout)
    }
}
