package app.core

import app.util2.ViewUtils
import s6.f2_2
import u.v0_2

class RecordSwitchLambda(private val owner: RecordUploadManager) {

    suspend operator fun invoke(): Boolean {
        return try {
            // 在指定的协程上下文中执行文件切换
            v0_2.P0(f2_2.a) {
                FileSwitchLambda(owner)()
            }
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "文件切换过程中发生异常", e)
            false
        }
    }
}
