/*
 * Runs one recording session against the server and the local data files: a start call gets a
 * record id, creates sensor and GPS files, starts the location and sensor services and launches a
 * periodic upload loop on this manager's own scope. Pause, resume, stop and restart each stop or
 * relaunch that loop, change the shared DataFileManager and DeviceStateManager state in a fixed
 * order and send the matching server call. uploadMinuteData is the shared step that flushes
 * buffers, switches to fresh files and uploads the finished pair. recordId is set by the server's
 * responses and read by every later call.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import app.util2.ViewUtils
import app.ble.SensorDeviceManager
import com.selbelio.skibuddy.network.model.DeviceInfo
import com.selbelio.skibuddy.network.model.SingleDeviceInfo
import com.selbelio.skibuddy.network.repository.RecordRepository
import com.selbelio.skibuddy.utils.LocationService
import com.selbelio.skibuddy.utils.SensorConnectService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 记录上传管理器
 * 负责管理分段上传任务和记录文件管理
 */
class RecordUploadManager(
    context: Context,
    internal val repository: RecordRepository
) {
    /**
     * Only the application context is kept, so the Context handed to the constructor, such as an
     * Activity, is not held by this long-lived manager.
     */
    @SuppressLint("StaticFieldLeak")
    internal val appContext: Context = context.applicationContext
    /**
     * The periodic upload loop; it is null before the first start and after stop or pause, and
     * resume relaunches it only when it is not active.
     */
    private var uploadJob: Job? = null
    /**
     * Replaced from the server response on a successful start or pause, and sent with every
     * upload, resume and complete call.
     */
    var recordId: String? = null
        private set
    
    // 记录类型
    private var recordType: Int = 0

    // RecordUploadManager 自带的独立协程作用域
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    
    /**
     * 开始记录流程
     * @param recordType 记录类型
     * 
     * @return Boolean 是否成功开始记录
     */
    suspend fun startRecording(recordType: Int): Boolean {
        // Stored so restartRecord can open the next segment with the same type.
        this.recordType = recordType
        
        // 在调用API前先启动文件管理器的协程
        if (DataFileManager.backgroundJob == null) {
            // The null check keeps repeated starts, including each restartRecord, from launching a
            // second flush loop; the loop runs on DataFileManager's scope, so cancelling uploadJob
            // does not stop it.
            DataFileManager.backgroundJob = DataFileManager.backgroundScope.launch {
                PeriodicFlushLoop.loop(this)
            }
        }
        ViewUtils.logDebug("RecordUploadManager", "调用 startRecord API...")
        // 调用API获取记录ID
        val leftSensorId = DeviceStateManager.leftSensorDevice?.name ?: ""
        // The version is built as the Version2E value, a semicolon, then the Version2F value, so
        // values "a" and "b" give "a;b".
        var leftSensorVersion = ""
        DeviceStateManager.leftSensorDevice?.name?.let { id ->
            val sensorDevice = SensorDeviceManager.getInstance().getDevice(id)
            leftSensorVersion += "${sensorDevice.getValue("Version2E")};"
            leftSensorVersion += sensorDevice.getValue("Version2F")
        }
        val rightSensorId = DeviceStateManager.rightSensorDevice?.name ?: ""
        var rightSensorVersion = ""
        DeviceStateManager.rightSensorDevice?.name?.let { id ->
            val sensorDevice = SensorDeviceManager.getInstance().getDevice(id)
            rightSensorVersion += "${sensorDevice.getValue("Version2E")};"
            rightSensorVersion += sensorDevice.getValue("Version2F")
        }

        // Left sensor first, then right, matching the DeviceInfo constructor order.
        val deviceInfo = DeviceInfo(
            SingleDeviceInfo(leftSensorId, leftSensorVersion),
            SingleDeviceInfo(rightSensorId, rightSensorVersion)
        )
        val result = repository.startRecord(recordType, deviceInfo)
        // On failure the method returns before recordId is touched, so it keeps any earlier value
        // and no files or services are created.
        if (result.isFailure) {
            ViewUtils.showToast(result.exceptionOrNull()?.message ?: "记录开始失败")
            ViewUtils.logError("RecordUploadManager", "startRecord API 调用失败: ${result.exceptionOrNull()?.message}", null)
            return false
        }
        
        ViewUtils.logWarn("RecordUploadManager", "startRecord API 调用成功")
        val recordReportResponse = result.getOrThrow()
        // The new id must be set before the upload loop starts, because uploadMinuteData reads
        // recordId on each run.
        recordId = recordReportResponse.record_id
        
        ViewUtils.logWarn("RecordUploadManager", "正在初始化记录服务...")
        // This is false only when a data file cannot be created; a failed service start is logged
        // inside and still counts as success.
        if (initRecordServices()) {
            ViewUtils.logWarn("RecordUploadManager", "记录服务初始化成功，准备开始定期上传。")
            ViewUtils.logWarn("RecordUploadManager", "开始定期上传任务")
            // The job runs on this manager's SupervisorJob scope, so its failure does not cancel
            // other work in the scope. A restart replaces the running loop instead of adding one.
            uploadJob?.cancel()
            uploadJob = scope.launch(
                block = PeriodicUploadCoroutine(this)
            )
        } else {
            ViewUtils.logError("RecordUploadManager","初始化记录失败",null)
            return false
        }
        return true
    }
    
    /**
     * 停止记录流程
     * 当用户结束记录时，调用该函数
     * 函数内容为：停止定期上传、停止服务、关闭文件、通知记录完成
     * 
     * @return Boolean 是否成功停止记录
     */
    suspend fun stopRecording(): Boolean {
        try {
            ViewUtils.logDebug("RecordUploadManager", "开始执行停止记录流程")

            // 1. 停止定期上传任务
            uploadJob?.cancelAndJoin()
            uploadJob = null

            val context = appContext
            ViewUtils.logDebug("RecordUploadManager", "执行最后一次数据上传")
            // Runs while the services are still writing and before the writers are closed, so the
            // data from the last partial minute is switched out and sent under the current
            // recordId before the record is completed.
            uploadMinuteData()

            // 2. 停止记录服务
            context.stopService(Intent(context, LocationService::class.java))
            // The sensor service is told to stop through a startService intent carrying the
            // stop_recording extra, while the location service is stopped directly.
            val intent = Intent(context, SensorConnectService::class.java).apply {
                putExtra("stop_recording", true)
            }
            context.startService(intent)

            // 3. 安全关闭所有文件写入器
            DataFileManager.closeWritersSafely()

            // The method's result is only the server's complete call; upload errors are caught
            // inside uploadMinuteData and never reach here.
            return completeRecord()
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "停止记录流程失败", e)
            return false
        }
    }
    
    /**
     * 暂停记录流程
     *
     * @return Boolean 是否成功暂停记录
     */
    suspend fun pauseRecording(): Boolean {
        try {
            ViewUtils.logDebug("RecordUploadManager", "开始执行暂停记录流程")

            // 1. 停止定期上传任务
            uploadJob?.cancelAndJoin()
            uploadJob = null

            // 2. 通知管理器已暂停状态，停止创建新文件
            DataFileManager.paused = true
            ViewUtils.logDebug("RecordUploadManager", "已设置文件管理器暂停状态，停止创建新文件")

            // 3. 通知 DeviceStateManager 暂停记录，停止文件写入
            DeviceStateManager.pauseRecording()
            ViewUtils.logDebug("RecordUploadManager", "已通知 DeviceStateManager 暂停记录，停止文件写入")

            // 5. 执行最后一次上传
            uploadMinuteData()

            // 6. 通知服务器暂停
            val result = repository.pauseRecord(recordId ?: "")
            
            // 如果成功，更新recordId
            if (result.isSuccess) {
                val recordReportResponse = result.getOrThrow()
                recordId = recordReportResponse.record_id
            }
            
            return result.isSuccess
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "暂停记录流程失败", e)
            return false
        }
    }
    
    /**
     * 恢复记录流程
     *
     * @return Boolean 是否成功恢复记录
     */
    suspend fun resumeRecording(): Boolean {
        try {
            ViewUtils.logDebug("RecordUploadManager", "开始执行恢复记录流程")

            // 1. 通知 DeviceStateManager 恢复记录，开始文件写入
            DeviceStateManager.resumeRecording()
            ViewUtils.logDebug("RecordUploadManager", "已通知 DeviceStateManager 恢复记录，开始文件写入")

            // 2. 重置文件管理器暂停状态，允许创建新文件
            DataFileManager.paused = false
            ViewUtils.logDebug("RecordUploadManager", "已重置文件管理器暂停状态，允许创建新文件")

            // 3. 初始化新的传感器文件和GPS文件
            ViewUtils.logDebug("RecordUploadManager", "恢复记录，初始化新文件")
            // The Boolean results of both create calls are not checked here, unlike in
            // initRecordServices.
            DataFileManager.createSensorFile(appContext)
            DataFileManager.createGpsFile(appContext)

            // 4. 重新启动定期上传任务
            if (uploadJob?.isActive != true) {
                ViewUtils.logWarn("RecordUploadManager", "开始定期上传任务")
                uploadJob = scope.launch(
                    block = PeriodicUploadCoroutine(this)
                )
            }

            // 5. 通知服务器恢复
            val result = repository.resumeRecord(recordId ?: "")
            return result.isSuccess
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "恢复记录流程失败", e)
            return false
        }
    }
    
    /**
     * 完成分段记录
     *
     * @return Boolean 是否成功完成记录
     */
    suspend fun completeRecord(): Boolean {
        // 完成当前分段
        val result = repository.completeRecord(recordId ?: "")
        // Completion is judged only by Result.isSuccess; a failure is not logged here.
        return result.isSuccess
    }
    
    /**
     * 刷新记录过程
     * 描述：上传当前分段数据-》分段结束-》新分段开始
     * */
    suspend fun restartRecord(): Boolean {
        try {
            // 1. 执行当前分段的最后一次上传
            uploadMinuteData()

            // 2. 关闭当前分段
            val completeResult = completeRecord()

            // 3. 开始新分段
            val startResult = startRecording(recordType)

            return completeResult && startResult
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "刷新记录过程失败", e)
            return false
        }
    }
    
    /**
     * 上传每分钟数据
     * 任务描述：
     * 1. 切换文件
     * 2. 上传GPS和传感器数据
     * */
    suspend fun uploadMinuteData() {
        ViewUtils.logWarn("RecordUploadManager", "开始上传当前分钟数据")
        try {
            // 0. 先刷新所有文件缓冲区，确保数据已写入磁盘
            try {
                ViewUtils.logWarn("RecordUploadManager", "刷新所有文件缓冲区...")
                // The flush runs on the IO dispatcher; if it fails the error is logged and the
                // switch and upload still go ahead.
                withContext(Dispatchers.IO){
                    BufferFlushTask().flush()
                }
            } catch (e: Exception) {
                ViewUtils.logError("RecordUploadManager", "刷新文件缓冲区失败", e)
            }

            val curSensorFile = DataFileManager.sensorFile
            val curGpsFile = DataFileManager.gpsFile
            ViewUtils.logWarn("RecordUploadManager", "当前文件状态 - GPS: ${curGpsFile?.exists() == true}, 大小: ${curGpsFile?.length() ?: 0}, Sensor: ${curSensorFile?.exists() == true}, 大小: ${curSensorFile?.length() ?: 0}")
            
            // 1. 准备所有需要上传的数据
            recordId?.let { currentRecordId ->
                try {
                    // 2. 切换文件
                    ViewUtils.logWarn("RecordUploadManager", "正在切换文件...")
                    // Waits at most 10000 ms, that is 10 seconds, for the switch; on timeout
                    // withTimeoutOrNull returns null instead of throwing.
                    val switchSuccess = withTimeoutOrNull(10000L) {
                        RecordSwitchLambda(this@RecordUploadManager)().also {
                            ViewUtils.logWarn("RecordUploadManager", "文件切换回调触发")
                        }
                    }

                    // The check covers both null after a timeout and an explicit false; the return
                    // leaves uploadMinuteData itself because let is inline.
                    if (switchSuccess != true) {
                        ViewUtils.logError("RecordUploadManager", "文件切换失败或超时", null)
                        return
                    }

                    ViewUtils.logWarn("RecordUploadManager", "文件切换成功，准备获取文件...")
                    // After the switch, the previous files hold the minute that was just closed,
                    // while the current files take new writes.
                    val gpsFile = DataFileManager.previousGpsFile
                    val sensorFile = DataFileManager.previousSensorFile
                    ViewUtils.logWarn("RecordUploadManager", "获取到文件 - GPS: ${gpsFile?.exists() == true}, 大小: ${gpsFile?.length() ?: 0}, Sensor: ${sensorFile?.exists() == true}, 大小: ${sensorFile?.length() ?: 0}")
                    ViewUtils.logWarn("RecordUploadManager", "recordId: $currentRecordId")
                    // A file counts only if it exists and has bytes; for example a 0-byte GPS file
                    // and a 2048-byte sensor file lead to a sensor upload only.
                    val hasGpsFile =  gpsFile != null && gpsFile.exists() && gpsFile.length() > 0
                    val hasSensorFile = sensorFile != null && sensorFile.exists() && sensorFile.length() > 0
                    if (!hasGpsFile && !hasSensorFile) {
                        ViewUtils.logWarn("RecordUploadManager", "没有数据需要上传，跳过此次上传")
                        return
                    }
                    // The two uploads run in parallel on IO, and coroutineScope returns only after
                    // both finish; each catches its own error, so a GPS failure does not cancel
                    // the sensor upload.
                    coroutineScope {
                        val gpsDeferred = async(Dispatchers.IO) {
                            try {
                                if (hasGpsFile) {
                                    repository.uploadRecord(currentRecordId, "GPS", gpsFile!!)
                                } else {
                                    // The server has no call that closes out one stream, so a
                                    // minute without a GPS file is only logged. The same applies
                                    // to sensor data below.
                                    ViewUtils.logWarn("RecordUploadManager", "本分钟没有GPS数据文件")
                                }
                            } catch (e: Exception) {
                                ViewUtils.logError("RecordUploadManager", "GPS数据上传失败", e,true)
                            }
                        }

                        val sensorDeferred = async(Dispatchers.IO) {
                            try {
                                if (hasSensorFile) {
                                    repository.uploadRecord(
                                        currentRecordId,
                                        "SENSOR",
                                        sensorFile!!
                                    )
                                } else {
                                    ViewUtils.logWarn("RecordUploadManager", "本分钟没有传感器数据文件")
                                }
                            } catch (e: Exception) {
                                ViewUtils.logError(
                                    "RecordUploadManager",
                                    "传感器数据上传失败",
                                    e,
                                    true
                                )
                            }
                        }

                        gpsDeferred.await()
                        sensorDeferred.await()
                    }
                } catch (e: CancellationException) {
                    ViewUtils.logWarn("RecordUploadManager", "上传分钟数据任务被取消")
                } catch (e: Exception) {
                    ViewUtils.logError("RecordUploadManager", "上传分钟数据失败", e)
                }
            } ?: run {
                ViewUtils.logError("RecordUploadManager", "当前记录ID为空", null)
            }
        } catch (e: CancellationException) {
            ViewUtils.logWarn("RecordUploadManager", "上传分钟数据任务被取消")
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "上传分钟数据过程异常", e)
        }
    }
    
    /**
     * 初始化记录服务
     * 创建文件，启动GPS和传感器记录服务
     * 
     * @return Boolean 是否成功初始化
     */
    suspend fun initRecordServices(): Boolean {
        try {
            // 创建传感器文件
            if (!DataFileManager.createSensorFile(appContext)) {
                ViewUtils.logError("RecordUploadManager", "传感器文件初始化失败", null)
                return false
            }
            
            // 创建GPS文件
            if (!DataFileManager.createGpsFile(appContext)) {
                ViewUtils.logError("RecordUploadManager", "GPS文件初始化失败", null)
                return false
            }
            
            // 启动GPS记录服务
            try {
                val gpsIntent = Intent(appContext, LocationService::class.java)
                // A failure to start either service is only logged, so initialisation can succeed
                // with only one stream recording.
                appContext.startService(gpsIntent)
                ViewUtils.logWarn("RecordUploadManager", "GPS记录服务启动成功")
            } catch (e: Exception) {
                ViewUtils.logError("RecordUploadManager", "GPS记录服务启动失败", e)
                // 继续执行，不影响传感器记录
            }
            
            // 启动传感器记录服务
            try {
                val sensorIntent = Intent(appContext, SensorConnectService::class.java).apply {
                    putExtra("start_recording", true)
                }
                appContext.startService(sensorIntent)
                ViewUtils.logDebug("RecordUploadManager", "传感器记录服务启动成功")
            } catch (e: Exception) {
                ViewUtils.logError("RecordUploadManager", "传感器记录服务启动失败", e)
                // 继续执行，不影响其他服务
            }
            
            return true
        } catch (e: Exception) {
            ViewUtils.logError("RecordUploadManager", "记录初始化失败", e)
            return false
        }
    }
}
