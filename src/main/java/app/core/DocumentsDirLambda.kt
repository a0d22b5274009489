/*
 * Builds the folder SkiBuddyData/<session tag>/<folderName> under the app's external documents
 * directory, creating any missing level, and returns it. It returns null when that directory is
 * unavailable, or when creation throws a SecurityException, which is also posted to the data-file
 * error channel.
 */
package app.core

import android.content.Context
import android.os.Environment
import java.io.File

class DocumentsDirLambda(private val context: Context, private val folderName: String) {

    suspend operator fun invoke(): File? {
        return try {
            // 获取外部文档目录
            val documentsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                ?: return null

            // 创建 SkiBuddyData 目录
            val skiBuddyDir = File(documentsDir, "SkiBuddyData")
            if (!skiBuddyDir.exists()) {
                skiBuddyDir.mkdirs()
            }

            // 创建会话目录
            val sessionDir = File(skiBuddyDir, DataFileManager.sessionTag)
            // The session level reads DataFileManager.sessionTag at call time, so calls made under
            // different tags return different folders.
            if (!sessionDir.exists()) {
                sessionDir.mkdirs()
            }

            // 创建指定文件夹
            val folderDir = File(sessionDir, folderName)
            if (!folderDir.exists()) {
                folderDir.mkdirs()
            }

            folderDir
        } catch (e: SecurityException) {
            // 发送错误到错误通道
            DataFileManager.errorChannel.value = DataFileError("Permission denied to create directory", e)
            null
        }
    }
}
