/*
 * Adds a bearer token and device identification headers to each outgoing request. The token comes
 * from ConfigManager's in-memory field, which is filled from the token entry in prefs whenever
 * that field is found null.
 */
package com.selbelio.skibuddy.network.interceptor

import android.content.Context
import android.os.Build
import app.core.AppContextHolder
import app.core.ConfigManager
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(
    private val context: Context
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        
        // 从 ConfigManager 获取 token
        val configManager = ConfigManager.getInstance(context)
        // 内存里取不出来，就去文件存储里找找
        if (configManager.token == null) {
            configManager.token = configManager.prefs.getString("token", null)
        }
        val token = configManager.token

        // A null token still sends the header, as Bearer followed by an empty value.
        val newRequest = request.newBuilder()
            // 添加 Authorization 头
            .addHeader("Authorization", "Bearer ${token ?: ""}")
            // 添加全局头信息
            .addHeader("X-APP-VERSION", AppContextHolder.getVersionName())
            .addHeader("X-DEVICE-TYPE", "ANDROID")
            .addHeader("X-DEVICE-BRAND", Build.BRAND)
            .addHeader("X-DEVICE-MODEL", Build.MODEL)
            .addHeader("X-DEVICE-OS", Build.VERSION.RELEASE)
            .build()

        return chain.proceed(newRequest)
    }
}
