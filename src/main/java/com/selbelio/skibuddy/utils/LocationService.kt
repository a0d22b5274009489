/*
 * A foreground service that requests GPS location updates and routes them to one
 * LocationUpdateListener. onCreate fetches the LocationManager, creates the notification channel
 * on API 26 and above, and enters the foreground with notification id 1. onStartCommand registers
 * for updates, and onDestroy removes the same listener instance so the removal matches the
 * registration. A missing location permission surfaces as a SecurityException, which both paths
 * catch and log.
 */
package com.selbelio.skibuddy.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.core.LocationUpdateListener
import app.util2.ViewUtils as LogUtils
import com.selbelio.skibuddy.R

/**
 * 位置服务类，用于在后台获取地理位置信息
 */
class LocationService : Service() {
    
    /**
     * Assigned in onCreate, which the system runs before onStartCommand and onDestroy.
     */
    private lateinit var locationManager: LocationManager
    /**
     * One instance is shared by the request and the removal.
     */
    private val locationListener = LocationUpdateListener(this)
    
    companion object {
        // 定位更新间隔（毫秒）
        private const val LOCATION_UPDATE_INTERVAL = 1000L // 1秒
    }
    
    override fun onCreate() {
        super.onCreate()
        LogUtils.logDebug("LocationService", "LocationService onCreate")
        
        // 初始化LocationManager
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        
        // 创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the one given to the builder below; IMPORTANCE_LOW
            // creates a quiet channel.
            val channel = NotificationChannel("LocationServiceChannel", "位置信息记录", NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        
        // 创建前台服务通知
        val builder = NotificationCompat.Builder(this, "LocationServiceChannel")
        builder.setContentTitle("位置信息记录中")
        builder.setContentText("雪搭正在后台记录您的位置信息")
        builder.setSmallIcon(R.drawable.ic_location)
        val notification = builder.build()
        
        // 启动前台服务
        startForeground(1, notification)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // 移除位置更新监听器
        try {
            // Stops delivery to the listener that onStartCommand registered.
            locationManager.removeUpdates(locationListener)
            LogUtils.logInfo("LocationService", "Stopped location updates")
        } catch (e: SecurityException) {
            e.printStackTrace()
            LogUtils.logError("LocationService", "停止位置更新失败", e)
        }
        LogUtils.logDebug("LocationService", "LocationService onDestroy")
    }
    
    /**
     * Returning null means the service can be started but not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // 请求位置更新
        try {
            // Requests an update every 1000 ms with no minimum distance (0f); without an explicit
            // looper, callbacks go to the calling thread, which here is the main thread.
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                LOCATION_UPDATE_INTERVAL,
                0f,
                locationListener
            )

            LogUtils.logInfo("LocationService", "Started location updates")
        } catch (e: SecurityException) {
            LogUtils.logError("LocationService", "请求位置更新失败", e)
        }
        
        // START_STICKY asks the system to recreate the service after it is killed; the intent,
        // which may then be null, is not read here.
        return START_STICKY
    }
}
