/*
 * Sets up app-wide singletons when the process starts and wraps the uncaught-exception handler so
 * crashes are recorded as analytics events. attachBaseContext publishes the instance first.
 * onCreate then forces light mode and hands preferences to ViewUtils. Next come the activity
 * tracker, crash reporter, file logger, context holder and analytics, which receives the injected
 * token repository. Last it installs the crash handler and tracks AppStart. onTerminate tracks
 * AppExit and then clears the analytics producer fields.
 */
package com.selbelio.skibuddy

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate

import app.core.AnalyticsTracker
import app.core.AppContextHolder
import app.core.CurrentActivityTracker
import app.core.FileLogger
import app.util2.ViewUtils
import app.util2.ViewUtils as LogUtils

import com.tencent.bugly.crashreport.CrashReport
import com.selbelio.skibuddy.network.repository.TokenRepository

import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

@HiltAndroidApp
class SkiBuddyApplication : Hilt_SkiBuddyApplication() {
    /**
     * Filled by Hilt inside super.onCreate, so reading it before that call returns throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var tokenRepository: TokenRepository

    /**
     * Captured at construction, before onCreate installs the crash handler, so it holds the
     * previous handler and the new one can delegate to it instead of calling itself.
     * onCreate takes it again just before installing, after the crash reporter put in its own.
     */
    private var defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    companion object {
        // Assigned in attachBaseContext, which runs before onCreate, so code reached during
        // onCreate can already read it.
        lateinit var instance : SkiBuddyApplication
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
    }
    override fun onCreate() {
        super.onCreate()

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // 初始化 SharedPreferences
        val sharedPreferences: SharedPreferences = getSharedPreferences("selbelio_preferences", Context.MODE_PRIVATE)
        // LogUtils below is this same ViewUtils object under a second import alias.
        ViewUtils.setSharedPreferences(sharedPreferences)

        registerActivityLifecycleCallbacks(CurrentActivityTracker)
        // Bugly 初始化
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        // 日志系统初始化
        initLogger()

        AppContextHolder.setAppContext(applicationContext)

        val analyticsTracker = AnalyticsTracker
        // Runs after the context holder and logger are set up and before the crash handler that
        // calls trackEvent.
        analyticsTracker.setAppContext(this, tokenRepository)
        // 设置全局异常捕获
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        // The event is tracked on the crashing thread before delegating. If the captured previous
        // handler is null, nothing runs after tracking.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // 记录崩溃事件
            analyticsTracker.trackEvent(
                "AppCrash",
                "EXCEPTION",
                "Error",
                extra = mapOf(
                    "message" to (throwable.message ?: "Unknown error"),
                    "callstack" to throwable.stackTrace.joinToString("\n", transform = { it.toString() })
                )
            )
            // 交给系统默认处理
            defaultExceptionHandler?.uncaughtException(thread, throwable)
        }

        // 记录应用启动
        analyticsTracker.trackEvent("AppStart", "LIFE_CYCLE")
    }

    override fun onTerminate() {
        LogUtils.logInfo("SkiBuddyApplication", "应用终止")
        // 记录应用退出
        reportAppExit()
        // Comes after reportAppExit so the exit event is issued while the producer fields are
        // still set. Exceptions are swallowed so super.onTerminate still runs.
        try {
            AnalyticsTracker.producerClient = null
            AnalyticsTracker.producerConfig = null
        } catch (e: Exception) {
            // Ignore
        }
        super.onTerminate()
    }

    private fun initLogger() {
        try {
            // 初始化文件日志记录器
            FileLogger.getInstance().initialize(this)
            LogUtils.logInfo("SkiBuddyApplication", "应用启动，日志系统初始化完成")
        } catch (e: Exception) {
            // Uses android.util.Log directly because the file logger may be what just failed.
            Log.e("SkiBuddyApplication", "日志系统初始化失败", e)
        }
    }

    private fun reportAppExit() {
        AnalyticsTracker.trackEvent("AppExit", "LIFE_CYCLE")
    }

}
