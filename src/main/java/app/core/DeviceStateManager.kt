/*
 * A process-wide singleton that holds sensor connection and permission flags as public vars, plus
 * a private recording state, and publishes snapshots as DeviceState. The update and recording
 * methods each end in publishState, which builds a new snapshot from the vars and posts it to the
 * LiveData. Setting a public var directly publishes nothing until publishState is called. Four
 * fields with no var here are carried over from the previous snapshot. The recording, paused and
 * stopped flags form a small state machine and never enter the snapshot.
 */
package app.core

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util2.ViewUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object DeviceStateManager {
    private const val TAG = "DeviceStateManager"

    /**
     * Written by StateObserver, which mirrors every value publishState posts to the LiveData.
     */
    private val _stateFlow = MutableStateFlow(DeviceState())
    /**
     * Same object as _stateFlow, exposed with its mutable type.
     */
    val stateFlow: MutableStateFlow<DeviceState> = _stateFlow

    private val _sharedState  = MutableLiveData(DeviceState())
    val sharedState: LiveData<DeviceState> = _sharedState

    private val _currentMode = MutableLiveData<String>(NONE)
    val currentMode: LiveData<String> = _currentMode

    init {
        // observeForever binds to no lifecycle, so the observer stays for the life of the process;
        // LiveData requires this call on the main thread, so first access to this object must
        // happen there.
        sharedState.observeForever(StateObserver())
    }

    /**
     * True only after startRecording or resumeRecording and before the next pause or stop; every
     * query is logged.
     */
    fun isRecording(): Boolean {
        ViewUtils.logDebug(TAG, "检查记录状态: $isRecording")
        return isRecording
    }

    var isLocationPermissionGranted = false
    var isBluetoothPermissionGranted = false
    var isLeftSensorConnected = false
    var isRightSensorConnected = false
    var leftSensorDevice: BluetoothDevice? = null
    var rightSensorDevice: BluetoothDevice? = null

    /**
     * After any recording method runs, exactly one of these three is true; all three stay false
     * until the first such call.
     */
    private var isRecording = false
    private var isPaused = false
    private var isStopped = false

    fun isStopped(): Boolean = isStopped

    /**
     * A session is under way while recording or paused.
     */
    fun isSkiing(): Boolean = isRecording || isPaused

    fun pauseRecording() {
        isPaused = true
        isRecording = false
        isStopped = false
        ViewUtils.logDebug(TAG, "暂停记录，记录状态设置为: $isRecording")
        // The exception is only created, never thrown, to log the call stack that changed the
        // recording state.
        val stackTrace = java.lang.Exception().stackTrace
        ViewUtils.logDebug(TAG, "记录状态变更调用堆栈: ${stackTrace.joinToString("\n")}" )
        // DeviceState has no recording fields, so this republishes the current vars without
        // telling observers the recording state.
        publishState()
    }

    fun resumeRecording() {
        isRecording = true
        isPaused = false
        isStopped = false
        ViewUtils.logDebug(TAG, "恢复记录，记录状态设置为: $isRecording")
        val stackTrace = java.lang.Exception().stackTrace
        ViewUtils.logDebug(TAG, "记录状态变更调用堆栈: ${stackTrace.joinToString("\n")}" )
        publishState()
    }

    /**
     * Sets the same flags as resumeRecording; the two differ only in log text.
     */
    fun startRecording() {
        isRecording = true
        isPaused = false
        isStopped = false
        ViewUtils.logDebug(TAG, "开始记录，记录状态设置为: $isRecording")
        val stackTrace = java.lang.Exception().stackTrace
        ViewUtils.logDebug(TAG, "记录状态变更调用堆栈: ${stackTrace.joinToString("\n")}")
        publishState()
    }

    fun stopRecording() {
        isRecording = false
        isPaused = false
        isStopped = true
        ViewUtils.logDebug(TAG, "停止记录，记录状态设置为: $isRecording")
        val stackTrace = java.lang.Exception().stackTrace
        ViewUtils.logDebug(TAG, "记录状态变更调用堆栈: ${stackTrace.joinToString("\n")}" )
        publishState()
    }

    fun publishState() {
        // Read only to carry over the four fields with no var here; since postValue applies later,
        // this may not yet include a value posted just before.
        val previousState = _sharedState.value
        val next = DeviceState(
            isLocationPermissionGranted = isLocationPermissionGranted,
            isBluetoothPermissionGranted = isBluetoothPermissionGranted,
            isLeftSensorConnected = isLeftSensorConnected,
            isRightSensorConnected = isRightSensorConnected,
            isBatteryOptimizationDisabled = previousState?.isBatteryOptimizationDisabled ?: false,
            leftSensorDevice = leftSensorDevice,
            rightSensorDevice = rightSensorDevice,
            isAutoStartPermissionGranted = previousState?.isAutoStartPermissionGranted ?: false,
            isMediaPermissionGranted = previousState?.isMediaPermissionGranted ?: false,
            isBackgroundPopupPermissionGranted = previousState?.isBackgroundPopupPermissionGranted ?: false
        )
        // postValue may be called from any thread and delivers on the main thread; if several
        // posts happen before dispatch, observers see only the last.
        _sharedState.postValue(next)
    }

    /**
     * Both fields are set before a single publish, so a snapshot never pairs this flag with an
     * older device.
     */
    fun updateLeftSensor(connected: Boolean, device: BluetoothDevice?) {
        isLeftSensorConnected = connected
        leftSensorDevice = device
        publishState()
        ViewUtils.logDebug(TAG, "更新左脚传感器连接状态: $connected, 设备: $device")
    }

    fun updateRightSensor(connected: Boolean, device: BluetoothDevice?) {
        isRightSensorConnected = connected
        rightSensorDevice = device
        publishState()
        ViewUtils.logDebug(TAG, "更新右脚传感器连接状态: $connected, 设备: $device")
    }

    /**
     * NONE is the initial value of currentMode.
     */
    const val NONE = "None"
    const val FREERIDE = "freeride"
}
