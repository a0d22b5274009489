package app.core

import app.util2.ViewUtils
import java.io.IOException
import kotlinx.coroutines.sync.withLock

object GpsDataWriter {

    /**
     * 将gps 写入文件
     */
    suspend fun write(gpsData: String) {
        try {
            // This lock is shared with the sensor writer, so appends from the two writers never
            // interleave.
            DataFileManager.writeMutex.withLock() {
                DataFileManager.gpsWriter?.apply {
                    // No newline is added here, so callers must supply their own record separator.
                    append(gpsData)
                    ViewUtils.logWarn(DataFileManager.TAG, "GPS数据已写入并刷新: ${gpsData.take(20)}...")
                } ?: ViewUtils.logWarn(DataFileManager.TAG, "GPS文件写入器为空，无法写入数据")
            }
        } catch (e: IOException) {
            ViewUtils.logError(DataFileManager.TAG, "GPS数据写入失败", e)
            // tryEmit never suspends, and its result is ignored, so the error report may not be
            // delivered.
            DataFileManager.errorChannel.tryEmit(DataFileError.FileOperationFailed("GPS数据写入失败", e))
        }
    }

}
