/*
 * Calls RecordUploadManager.uploadMinuteData once a minute until the coroutine is cancelled,
 * packaged as a suspend function value that takes its scope. The first upload comes only after the
 * first full minute of waiting. A failed upload is logged and the loop continues.
 */
package app.core

import app.util2.ViewUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PeriodicUploadCoroutine(private val uploadManager: RecordUploadManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = scope.runUploadLoop()

    suspend fun CoroutineScope.runUploadLoop() {
        try {
            while (this.isActive) {
                delay(60000) // 延迟一分钟
                try {
                    ViewUtils.logWarn("RecordUploadManager", "执行定期上传...")
                    uploadManager.uploadMinuteData()
                    // 在上传完成后记录日志
                    ViewUtils.logWarn("RecordUploadManager", "定期上传完成，等待下一次上传")
                } catch (e: CancellationException) {
                    ViewUtils.logWarn("RecordUploadManager", "定期上传任务被取消")
                    // CancellationException is an Exception subclass, so it must be caught first
                    // and rethrown; otherwise the generic catch below would swallow cancellation
                    // and keep looping.
                    throw e // 重新抛出取消异常以正常停止协程
                } catch (e: Exception) {
                    ViewUtils.logError("RecordUploadManager", "定期上传失败", e)
                    // 不中断循环，等待下一次上传
                }
            }
        } catch (e: CancellationException) {
            // Cancellation from delay or the rethrow ends here, and the function returns normally.
            ViewUtils.logWarn("RecordUploadManager", "定期上传任务被取消")
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "定期上传任务异常退出", e)
        }
    }
}
