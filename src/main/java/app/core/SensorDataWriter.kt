/*
 * Appends one newline-terminated line of sensor data to DataFileManager's sensor writer while
 * holding writeMutex, the same lock GpsDataWriter takes.
 */
package app.core

import app.util2.ViewUtils
import java.io.IOException
import kotlinx.coroutines.sync.withLock

object SensorDataWriter {

    /**
     * 将传感器数据写入文件
     */
    suspend fun write(sensorData: String) {
        try {
            DataFileManager.writeMutex.withLock {
                // If the writer is null, the data is dropped with only a warning, and IO failures
                // are logged and sent to errorChannel rather than thrown.
                DataFileManager.sensorWriter?.apply {
                    append(sensorData + "\n")
                    ViewUtils.logWarn(DataFileManager.TAG, "传感器数据已写入并刷新: ${sensorData.take(30)}...")
                } ?: ViewUtils.logWarn(DataFileManager.TAG, "传感器文件写入器为空，无法写入数据")
            }
        } catch (e: IOException) {
            ViewUtils.logError(DataFileManager.TAG, "传感器数据写入失败", e)
            // tryEmit does not suspend inside the catch, and its result is not checked.
            DataFileManager.errorChannel.tryEmit(DataFileError.FileOperationFailed("传感器数据写入失败", e))
        }
    }
}
