/*
 * Creates new data files through DataFileManager, using the manager's appContext.
 */
package app.core

internal suspend fun RecordUploadManager.rotateDataFiles() =
    DataFileManager.createFiles(appContext)
