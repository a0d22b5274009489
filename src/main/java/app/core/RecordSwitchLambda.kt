/*
 * Runs owner.rotateDataFiles in a non-cancellable context, so cancelling the caller cannot
 * interrupt it midway; any exception is logged and turned into false.
 */
package app.core

import app.util2.ViewUtils
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class RecordSwitchLambda(private val owner: RecordUploadManager) {

    suspend operator fun invoke(): Boolean {
        return try {
            // 在指定的协程上下文中执行文件切换
            withContext(NonCancellable) {
                owner.rotateDataFiles()
            }
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "文件切换过程中发生异常", e)
            false
        }
    }
}
