/*
 * Hands start-up navigation to SplashNavigationCoroutine, run in lifecycleScope so it is cancelled
 * if the activity is destroyed first.
 */
package com.selbelio.skibuddy.home

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.selbelio.skibuddy.common.BaseActivity
import kotlinx.coroutines.launch

/**
 * 启动页：短暂停留后按登录状态进入登录页或首页
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            SplashNavigationCoroutine(this@SplashActivity).run()
        }
    }
}
