/*
 * Keeps one GPS log and one sensor log open at a time in the app's external Documents folder, each
 * with its own buffered UTF-8 writer. createFiles, or one of the two create methods, must run
 * before writeSensorData; otherwise that call logs an error and drops the line. Creating files,
 * closing writers and each queued sensor write all hold writeMutex, so these steps never overlap.
 * Sensor writes run one at a time on a single-lane IO dispatcher. Failures are logged and
 * published as a DataFileError in errorChannel instead of being thrown.
 */
package app.core

import android.content.Context
import android.os.Environment
import app.util2.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 数据文件管理工具类
 * 封装文件创建、写入和关闭操作，统一锁管理
 */
object DataFileManager {
    const val TAG = "DataFileManager"

    // 文件写入相关
    var gpsFile: File? = null
    var sensorFile: File? = null
    /**
     * Holds the file that sensorFile named just before the last createSensorFile replaced it; it
     * is null until the second creation.
     */
    var previousGpsFile: File? = null
    var previousSensorFile: File? = null
    /**
     * The create and close methods change these writers only while holding writeMutex; both are
     * null before the first successful create and after closeWriters.
     */
    internal var gpsWriter: BufferedWriter? = null
    internal var sensorWriter: BufferedWriter? = null

    // 用于异步写入的协程作用域
    // One write at a time, in the order they were asked for
    private val writeScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + Job())

    // 后台任务的协程作用域及任务
    val backgroundScope = CoroutineScope(Dispatchers.IO + Job())
    var backgroundJob: Job? = null

    // 用于错误传递
    internal val errorChannel = MutableStateFlow<DataFileError?>(null)

    // 文件操作互斥锁
    internal val writeMutex = Mutex()

    var paused: Boolean = false
    @Volatile
    var sessionTag: String = "default"

    /**
     * 使用锁安全地关闭所有写入器
     */
    suspend fun closeWritersSafely() {
        // Unlocking in finally releases the mutex even if closeWriters throws something other than
        // IOException; otherwise every later write and create would stay suspended.
        writeMutex.lock()
        try {
            closeWriters()
        } finally {
            writeMutex.unlock()
        }
    }

    /**
     * 关闭所有文件流
     */
    private fun closeWriters() {
        try {
            ViewUtils.logDebug("DataFileManager", "开始关闭文件写入器...")

            // 关闭GPS文件流
            gpsWriter?.close()
            ViewUtils.logDebug("DataFileManager", "GPS文件写入器已关闭")

            // 关闭传感器文件流
            sensorWriter?.close()
            ViewUtils.logDebug("DataFileManager", "传感器文件写入器已关闭")

            // 清空写入器引用
            gpsWriter = null
            sensorWriter = null

            ViewUtils.logInfo("DataFileManager", "所有文件写入器已成功关闭")
        } catch (e: IOException) {
            ViewUtils.logError("DataFileManager", "关闭文件写入器失败", e)
            errorChannel.value = DataFileError("关闭文件写入器失败", e)
        }
    }

    /**
     * 在IO线程清空写入器的数据缓冲区
     */
    suspend fun flushWriters() {
        // Runs on Dispatchers.IO because flush blocks on disk writes; a writer that is null is
        // skipped.
        withContext(Dispatchers.IO) {
            gpsWriter?.flush()
            sensorWriter?.flush()
        }
    }

    /**
     * 异步写入传感器数据到文件
     */
    fun writeSensorData(data: String) {
        // Only the first 30 characters are logged, so long lines stay short in the log.
        ViewUtils.logDebug("DataFileManager", "准备写入传感器数据: ${data.take(30)}...")

        // 检查写入器是否就绪
        if (sensorWriter == null) {
            ViewUtils.logError("DataFileManager", "传感器文件写入器未初始化，无法写入数据", null)
            errorChannel.value = DataFileError("传感器文件写入器未初始化", IOException("Writer is null"))
            return
        }

        // 把文件操作放到异步协程中
        writeScope.launch {
            writeMutex.withLock {
                try {
                    // sensorWriter is read again inside the coroutine because a rotation or close may
                    // have replaced or nulled it since the check above; that write does not take
                    // place before a rotation or close under way lets go of
                    // writeMutex.
                    sensorWriter?.let { writer ->
                        writer.write(data)
                        // Flushing after each line sends it to the file right away instead of
                        // waiting for the buffer to fill.
                        writer.flush()
                    } ?: ViewUtils.logError("DataFileManager", "传感器写入器为null", null)
                } catch (e: IOException) {
                    ViewUtils.logError("DataFileManager", "传感器数据写入失败", e)
                    errorChannel.value = DataFileError("传感器数据写入失败", e)
                }
            }
        }
    }

    // 在IO线程获取指定的数据目录，无法创建时返回null
    private suspend fun getDataDir(context: Context, dirName: String): File? = withContext(Dispatchers.IO) {
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), dirName)
        // Returns the folder if it exists or if mkdirs creates it along with any missing parents;
        // otherwise returns null, which the create methods turn into an IOException.
        if (dir.exists() || dir.mkdirs()) dir else null
    }

    // 加锁创建传感器数据文件及其写入器
    suspend fun createSensorFile(context: Context):Boolean {
        // Holding the lock makes the swap wait for a write already in progress, and holds back
        // queued writes until the new writer and its header are in place.
        writeMutex.lock()
        try {
            // 关闭之前的文件流
            sensorWriter?.close()

            // 创建新的文件和文件流
            val sensorDir = getDataDir(context, "SensorLogs")
            // A missing folder becomes an IOException, so it takes the same catch path as other
            // file errors.
            sensorDir?:throw IOException("Could not create Sensor directory")
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val newFile = File(sensorDir, "sensor_data_$timestamp.csv")
            // Set before sensorFile changes, so it names the file just replaced; it is null on the
            // first creation.
            previousSensorFile = sensorFile

            sensorFile = newFile
            sensorWriter = newFile.bufferedWriter(StandardCharsets.UTF_8)
            // The header has 19 tab-separated columns; writeSensorData appends data exactly as
            // given, so each line must carry matching fields and its own line break.
            sensorWriter?.append("Timestamp\tDeviceName\tAccX\tAccY\tAccZ\tAngSpeedX\tAngSpeedY\tAngSpeedZ\tAngX\tAngY\tAngZ\tMagX\tMagY\tMagZ\tBattery\tQ0\tQ1\tQ2\tQ3\n")
            // Flushing the header puts it on disk before any data row arrives.
            sensorWriter?.flush()

            ViewUtils.logInfo("DataFileManager", "传感器数据文件创建于t: ${newFile.absolutePath}")
            return true
        } catch (e: IOException) {
            ViewUtils.logError("DataFileManager", "传感器数据文件创建失败", e)
            errorChannel.value = DataFileError("传感器数据文件创建失败", e)
            return false
        }finally {
            writeMutex.unlock()
        }
    }

    /**
     * Does the same steps as createSensorFile for the GPS log (lock, close, folder, timestamped
     * name, previous file) and writes a 7-column header.
     */
    suspend fun createGpsFile(context: Context): Boolean {
        writeMutex.lock()
        try {
            // 关闭之前的文件流
            gpsWriter?.close()

            // 创建新的文件和文件流
            val gpsDir = getDataDir(context, "GPSLogs")
            gpsDir?:throw IOException("Could not create GPS directory")
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val newFile = File(gpsDir, "gps_data_$timestamp.csv")
            previousGpsFile = gpsFile
            gpsFile = newFile
            gpsWriter = newFile.bufferedWriter(StandardCharsets.UTF_8)
                gpsWriter?.append("Timestamp\tLatitude\tLongitude\tSpeed\tAltitude\tMode\tAction\n")
                gpsWriter?.flush()

                ViewUtils.logInfo("DataFileManager", "GPS数据文件创建于: ${newFile.absolutePath}")
                return true
        } catch (e: IOException) {
            ViewUtils.logError("DataFileManager", "GPS数据文件创建失败", e)
            errorChannel.value = DataFileError("GPS数据文件创建失败", e)
            return false
        }finally {
            writeMutex.unlock()
        }
    }

    // 依次创建GPS和传感器数据文件
    suspend fun createFiles(context: Context):Boolean {
        // Each create takes and releases writeMutex on its own, so a queued write can run between
        // them. Both are attempted even if the GPS one fails, and the result is true only when
        // both succeed; for example, false and true give false.
        val gps = createGpsFile(context)
        val sensor = createSensorFile(context)
        return gps&&sensor
    }
}
