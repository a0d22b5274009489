/*
 * Flushes the GPS and sensor writers held by DataFileManager while holding its write mutex, so the
 * flush cannot interleave with other code that takes the same lock. Each writer is flushed in its
 * own try block, so an IOException on the GPS writer is logged and sent to the error channel
 * without stopping the sensor flush. Anything else that escapes is caught by the outer handler and
 * reported the same way.
 */
package app.core

import app.util2.ViewUtils
import kotlinx.coroutines.sync.withLock
import java.io.IOException

class BufferFlushTask {
    suspend fun flush() {
        try {
            ViewUtils.logDebug("DataFileManager", "开始刷新文件缓冲区...")

            // 获取互斥锁确保线程安全
            DataFileManager.writeMutex.withLock {
                // With both writers null there is nothing to flush; the labelled return leaves
                // only the lock block, not the method.
                if (DataFileManager.gpsWriter == null && DataFileManager.sensorWriter == null) {
                    ViewUtils.logWarn("DataFileManager", "没有活动的文件写入器，无需刷新")
                    return@withLock
                }

                // 刷新GPS写入器
                try {
                    DataFileManager.gpsWriter?.let {
                        it.flush()
                        ViewUtils.logDebug("DataFileManager", "GPS文件缓冲区已刷新")
                    }
                } catch (e: IOException) {
                    ViewUtils.logError("DataFileManager", "GPS文件刷新失败", e)
                    // tryEmit never suspends while the mutex is held; if the channel cannot take
                    // the error, it is dropped.
                    DataFileManager.errorChannel.tryEmit(DataFileError("GPS文件刷新失败", e))
                }

                // 刷新传感器写入器
                try {
                    DataFileManager.sensorWriter?.let {
                        it.flush()
                        ViewUtils.logDebug("DataFileManager", "传感器文件缓冲区已刷新")
                    }
                } catch (e: IOException) {
                    ViewUtils.logError("DataFileManager", "传感器文件刷新失败", e)
                    DataFileManager.errorChannel.tryEmit(DataFileError("传感器文件刷新失败", e))
                }
            }

            ViewUtils.logDebug("DataFileManager", "所有文件缓冲区刷新完成")
        } catch (e: Exception) {
            // Any non-IO exception, such as one thrown by the GPS flush, lands here, and in that
            // case the sensor flush is skipped.
            ViewUtils.logError("DataFileManager", "文件刷新过程中发生异常", e)
            DataFileManager.errorChannel.tryEmit(DataFileError("文件刷新失败", e))
        }
    }
}
