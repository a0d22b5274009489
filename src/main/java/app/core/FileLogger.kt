/*
 * Appends timestamped lines to one log file per logger, under a logs folder in the app's external
 * files directory. Construction opens the file, writes a header with the app version and device
 * details, then starts a daemon thread running AvatarPickTask with this logger. Lines offered to
 * logIfRelevant are kept only if they pass a level and keyword filter and are not a fast repeat.
 * Each write goes through the same writer inside synchronized(this) and is flushed at once, so
 * nothing is left sitting in the buffer.
 */
package app.core

import android.content.Context
import android.os.Build
import android.util.Log
import app.compose.util.AvatarPickTask
import app.util2.ViewUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 文件日志管理器
 */
class FileLogger(val context: Context) {
    companion object {
        /**
         * Nothing in this class assigns it.
         */
        var instance: FileLogger? = null

        /**
         * The companion itself, through which [initialize] is reached.
         */
        fun getInstance() = this

        /**
         * Creates the process-wide logger once, on the application context.
         */
        fun initialize(context: Context) = ViewUtils.initFileLogger(context)

        /**
         * Produces text such as "Android 13 (API 33), Device: <maker> <model>", built from the
         * Build fields.
         */
        fun deviceInfo(): String {
            return "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), " +
                    "Device: ${Build.MANUFACTURER} ${Build.MODEL}"
        }
    }

    private var writer: BufferedWriter? = null
    /**
     * SimpleDateFormat is not thread-safe, which is why every format call below sits inside
     * synchronized(this).
     */
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    private var lastLogTime = 0L
    private val minIntervalMs = 100L // 最小事件间隔100毫秒
    /**
     * Only the single most recent accepted line is remembered, so a repeat that follows a
     * different line is written again.
     */
    private var lastMessage: String? = null

    init {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            // A null external files directory still yields a relative "logs" File here; any
            // failure in this block is caught below.
            val logDir = File(context.getExternalFilesDir(null), "logs")
            if (!logDir.exists()) {
                logDir.mkdirs()
            }

            // The file name takes the date at construction, so a logger that runs past midnight
            // keeps writing to the file named for its start day.
            val logFile = File(logDir, "log_${dateFormat.format(Date())}.txt")
            if (!logFile.exists()){
                logFile.createNewFile()
            }

            // The writer opens in append mode, so a restart on the same day adds to the existing
            // file instead of replacing it.
            writer = BufferedWriter(FileWriter(logFile, true))

            // 写入应用信息和设备信息
            writeInfo("=== 日志开始 ===")
            writeInfo("应用版本: ${getAppVersion()}")
            writeInfo("设备信息: ${deviceInfo()}")

            // 启动日志监听
            startLogListener()
        } catch (e: Exception) {
            // If opening fails, writer stays null and every later write is silently skipped by the
            // writer?.let guards.
            Log.e("LogManager", "初始化日志文件失败", e)
        }
    }

    /**
     * Returns "versionName (versionCode)", for example "1.2.0 (42)"; on API 28 and above the long
     * version code is used, and any lookup failure gives "Unknown".
     */
    fun getAppVersion(): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
            "${packageInfo.versionName} ($versionCode)"
        } catch (e: Exception) {
            "Unknown"
        }
    }


    fun startLogListener() {
        // The thread is a daemon, so it does not keep the process alive, and it gets a fixed name
        // so it can be picked out.
        Thread(AvatarPickTask(this, 28)).apply {
            isDaemon = true
            priority = Thread.MAX_PRIORITY
            name = "LogListener"
            start()
        }
    }

    /**
     * A line is kept only if it has a level letter set off by spaces, such as " E ", and also
     * contains the package name or one of the listed keywords.
     */
    fun logIfRelevant(logLine: String) {
        try {
            // 检查是否是系统日志
            if (logLine.contains(" E ") || logLine.contains(" W ") ||
                logLine.contains(" I ") || logLine.contains(" D ") || logLine.contains(" V ")) {

                // 检查是否是本app相关
                val appPackage = context.packageName
                val isAppRelated = logLine.contains(appPackage) ||
                        logLine.contains("Activity") ||
                        logLine.contains("Service") ||
                        logLine.contains("Fragment") ||
                        logLine.contains("Manager") ||
                        logLine.contains("Repository") ||
                        logLine.contains("ViewModel") ||
                        logLine.contains("AndroidRuntime")

                if (isAppRelated) {
                    // Example: the same line at 1000 ms and again at 1050 ms is skipped, but at
                    // 1100 ms it is written, because 100 is not less than minIntervalMs.
                    val currentTime = System.currentTimeMillis()

                    // 检查是否与最后一条消息相同且间隔时间过短
                    // 如果与最后记录的消息相同且时间间隔小于最小阈值，则跳过
                    if (logLine == lastMessage && currentTime - lastLogTime < minIntervalMs) {
                        return
                    }

                    // 更新最后记录的消息和时间
                    lastMessage = logLine
                    lastLogTime = currentTime

                    // The dedupe fields above are updated outside this lock; only the format and
                    // write are serialized.
                    synchronized(this) {
                        writer?.let {
                            it.write("${timeFormat.format(Date())} $logLine\n")
                            it.flush()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("LogManager", "处理日志行失败", e)
        }
    }

    /**
     * Writes "<timestamp> I/LogManager: message" directly, bypassing the filter and leaving the
     * dedupe state untouched.
     */
    fun writeInfo(message: String) {
        synchronized(this) {
            try {
                writer?.let {
                    val logEntry = "${timeFormat.format(Date())} I/LogManager: $message\n"
                    it.write(logEntry)
                    it.flush()
                }
            } catch (e: Exception) {
                Log.e("LogManager", "写入日志失败", e)
            }
        }
    }
}
