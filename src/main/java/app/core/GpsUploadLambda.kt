/*
 * Uploads one GPS file under a record id through the uploader's repository as type "GPS", logging
 * the start, success or failure. Failures, whether returned in the Result or thrown, are only
 * logged. Cancellation is logged and rethrown, so the calling coroutine still stops.
 */
package app.core

import app.util2.ViewUtils.Companion.logError
import app.util2.ViewUtils.Companion.logWarn
import java.io.File
import java.util.concurrent.CancellationException

/**
 * 上传GPS数据到服务器
 */
class GpsUploadLambda(
    val file: File?,
    val uploader: RecordUploadManager,
    val recordId: String
) {
    suspend fun upload() {
        try {
            // file!! throws for a null file, and the generic catch below logs that.
            logWarn("RecordUploadManager", "开始上传GPS文件: ${file!!.absolutePath}, 大小: ${file.length()}")
            
            val result = uploader.repository.uploadRecord(recordId, "GPS", file)
            
            if (result.isSuccess) {
                logWarn("RecordUploadManager", "GPS数据上传成功")
            }
            result.exceptionOrNull()?.let {
                logError("RecordUploadManager", "GPS数据上传失败: ${it.message}", null)
            }
        } catch (e: CancellationException) {
            logWarn("RecordUploadManager", "GPS数据上传被取消")
            throw e
        } catch (e: Exception) {
            logError("RecordUploadManager", "GPS数据上传异常", e)
        }
    }
}
