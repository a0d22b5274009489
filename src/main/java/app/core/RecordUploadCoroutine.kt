/*
 * Starts the GPS and sensor uploads side by side. coroutineScope returns only when both have
 * finished, and an uncaught failure in one cancels the other.
 */
package app.core

import app.util2.ViewUtils
import java.io.File
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun RecordUploadManager.uploadRecordFiles(
    hasGps: Boolean,
    hasSensor: Boolean,
    gpsFile: File,
    recordId: String,
    sensorFile: File
) = coroutineScope {
    if (hasGps) {
        // this@uploadRecordFiles passes the manager, because a plain this inside launch would be
        // the coroutine scope.
        launch { GpsUploadLambda(gpsFile, this@uploadRecordFiles, recordId).upload() }
    } else {
        ViewUtils.sendToPlatform("RecordUploadManager", "GPS文件不存在或为空，跳过上传")
    }
    if (hasSensor) {
        launch { SensorUploadLambda(sensorFile, this@uploadRecordFiles, recordId).upload() }
    } else {
        ViewUtils.sendToPlatform("RecordUploadManager", "传感器文件不存在或为空，跳过上传")
    }
}
