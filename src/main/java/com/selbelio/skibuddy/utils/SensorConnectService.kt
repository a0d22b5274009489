package com.selbelio.skibuddy.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.ble.SensorDevice
import app.ble.SensorDeviceManager
import app.compose.util.RateCheckRunnable
import app.core.BoardDirection
import app.core.DeviceStateManager
import app.core.SensorDataWriter
import app.core.SensorReconnectTask
import app.core.VoiceManager
import app.core.VoiceTemplate
import app.util2.ViewUtils
import bluetooth.BluetoothInitHelper
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 传感器连接服务
 * Scans for the left and right sensors (names ending in L and R after the remembered prefix),
 * connects them, publishes their connection through DeviceStateManager, keeps their battery levels
 * and writes one sensor CSV line per motion sample while recording.
 */
@SuppressLint("MissingPermission")
@AndroidEntryPoint
class SensorConnectService : Hilt_SensorConnectService() {

    @Inject
    lateinit var voiceManager: VoiceManager

    lateinit var connectHandler: Handler

    // 电量百分比，未连接或未读到时为 null
    @Volatile
    var leftSensorElectricity: Double? = null
    @Volatile
    var rightSensorElectricity: Double? = null

    /**
     * Sensors seen by the scan (names ending in L or R), keyed by address.
     */
    val allFoundDevice: MutableMap<String, BluetoothDevice> = ConcurrentHashMap()

    @Volatile
    private var leftDevice: SensorDevice? = null
    @Volatile
    private var rightDevice: SensorDevice? = null
    private var leftName = ""
    private var rightName = ""
    private var autoConnectNamePrefix: String? = null
    private var boardDirection: BoardDirection? = null
    private var scanning = false
    private var scanAdapter: BluetoothAdapter? = null

    @Volatile
    private var recording = false

    private lateinit var prefs: SharedPreferences
    private val reconnectTask = SensorReconnectTask(this)

    // One line at a time, so the CSV keeps the order of the samples.
    private val writeScope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())

    /**
     * One callback object, so stopScan stops exactly the scan startScan began.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            onDeviceFound(result.device)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { onDeviceFound(it.device) }
        }

        override fun onScanFailed(errorCode: Int) {
            ViewUtils.logError(TAG, "蓝牙扫描失败: $errorCode", null)
            // Clearing the flag lets the next reconnect step start a new scan.
            scanning = false
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Static handle for other callers; cleared again in onDestroy.
        instance = this
        connectHandler = Handler(Looper.getMainLooper())
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        autoConnectNamePrefix = prefs.getString(KEY_NAME_PREFIX, null)
        // DeviceStateManager registers a LiveData observer when first used, which must happen on
        // the main thread; the GATT callbacks that update it later run on binder threads.
        DeviceStateManager.sharedState
        connectHandler.post(reconnectTask)
        ViewUtils.logDebug(TAG, "传感器服务已创建, 自动连接前缀: $autoConnectNamePrefix")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.getBooleanExtra(EXTRA_START_RECORDING, false) == true) {
            recording = true
            ViewUtils.logDebug(TAG, "开始记录传感器数据")
        }
        // Checked after start, so an intent carrying both extras leaves recording off.
        if (intent?.getBooleanExtra(EXTRA_STOP_RECORDING, false) == true) {
            recording = false
            ViewUtils.logDebug(TAG, "停止记录传感器数据")
        }
        attemptConnect()
        // After the system recreates the service, the intent may be null, which both checks treat
        // as no change.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Removes the reconnect task and pending rate checks before the sensors are released.
        connectHandler.removeCallbacksAndMessages(null)
        stopScan()
        releaseSensor(true)
        releaseSensor(false)
        // Lines still queued and not yet written are dropped.
        writeScope.cancel()
        instance = null
        super.onDestroy()
    }

    /**
     * One reconnect step (SensorReconnectTask runs it every second): keeps the scan running while
     * a side is missing and connects each missing side whose name has been found.
     */
    fun attemptConnect() {
        val adapter = bluetoothAdapter() ?: return
        // The scan ends with Bluetooth off; clearing the flag lets the next ready step start it
        // again.
        if (!adapter.isEnabled || !BluetoothInitHelper.isReady(this)) {
            scanning = false
            return
        }
        if (leftDevice != null && rightDevice != null) {
            stopScan()
            return
        }
        startScan(adapter)
        // Without a remembered prefix the scan still fills the pairing list, but nothing connects.
        val prefix = autoConnectNamePrefix ?: return
        if (leftDevice == null) {
            findFound(prefix + "L")?.let { connect(it, true) }
        }
        if (rightDevice == null) {
            findFound(prefix + "R")?.let { connect(it, false) }
        }
    }

    /**
     * The pair picked in the pairing sheet: sensors of another pair are dropped, its prefix is
     * remembered, and with [connectNow] the connection starts at once instead of on the next
     * reconnect step.
     */
    fun manuallySetDevice(device: BluetoothDevice, connectNow: Boolean) {
        val name = device.name ?: return
        // Drops the last character, the side letter: "XL" gives "X". That letter is not checked.
        val prefix = name.dropLast(1)
        if (prefix != autoConnectNamePrefix) {
            releaseSensor(true)
            releaseSensor(false)
        }
        // Added directly so findFound sees it even before the scan reports it.
        allFoundDevice[device.address] = device
        updateAutoConnectNamePrefix(prefix)
        if (connectNow) {
            attemptConnect()
        }
    }

    /**
     * Remembers the pair to connect automatically; null forgets it, so nothing reconnects.
     */
    fun updateAutoConnectNamePrefix(prefix: String?) {
        autoConnectNamePrefix = prefix
        prefs.edit().apply {
            if (prefix != null) putString(KEY_NAME_PREFIX, prefix) else remove(KEY_NAME_PREFIX)
        }.apply()
        ViewUtils.logDebug(TAG, "自动连接前缀: $prefix")
    }

    /**
     * Disconnects both sensors and forgets what the scan found; with a remembered prefix the
     * reconnect step connects the pair again once the scan finds it.
     */
    fun disconnectAndReset() {
        releaseSensor(true)
        releaseSensor(false)
        allFoundDevice.clear()
        // discoveryDevices lives in the companion object, so it is shared beyond this instance.
        discoveryDevices.clear()
        SensorDeviceManager.getInstance().clear()
        DeviceStateManager.updateLeftSensor(false, null)
        DeviceStateManager.updateRightSensor(false, null)
    }

    /**
     * Writes the mounting direction (register 0x23: 0 horizontal, 1 vertical) to the connected
     * sensors and saves it; sensors connected later get it when they are ready.
     */
    fun checkConnectedDeviceDirection(direction: BoardDirection) {
        boardDirection = direction
        // Sensors not yet reading get the direction in onSensorReady.
        listOfNotNull(leftDevice, rightDevice).filter { it.reading }.forEach { writeDirection(it, direction) }
    }

    private fun writeDirection(device: SensorDevice, direction: BoardDirection) {
        val value: Byte = if (direction == BoardDirection.Horizontal) 0x00 else 0x01
        device.writeData(byteArrayOf(0xFF.toByte(), 0xAA.toByte(), 0x23, value, 0x00), true)
    }

    // ---- called from GattCallback ----

    fun onSensorReady(device: SensorDevice) {
        // Posted to the main thread so side matching and DeviceStateManager updates keep their
        // order with disconnects.
        connectHandler.post {
            // A sensor released or replaced since the callback is ignored.
            val left = when (device) {
                leftDevice -> true
                rightDevice -> false
                else -> return@post
            }
            if (left) {
                DeviceStateManager.updateLeftSensor(true, device.device)
                voiceManager.speakFormatted(VoiceTemplate.LEFT_SENSOR_CONNECTED, emptyArray())
            } else {
                DeviceStateManager.updateRightSensor(true, device.device)
                voiceManager.speakFormatted(VoiceTemplate.RIGHT_SENSOR_CONNECTED, emptyArray())
            }
            // A direction chosen before this sensor was ready is written now.
            boardDirection?.let { writeDirection(device, it) }
            // First rate check 3 s after ready, starting at 0 retries.
            connectHandler.postDelayed(RateCheckRunnable(0, RATE_CHECK_KIND, device, this), RATE_CHECK_INTERVAL)
        }
    }

    fun onSensorDisconnected(device: SensorDevice) {
        connectHandler.post {
            when (device) {
                leftDevice -> {
                    leftDevice = null
                    leftSensorElectricity = null
                    // Only announced if it had been reported as connected, so a sensor lost before
                    // ready stays silent.
                    if (DeviceStateManager.isLeftSensorConnected) {
                        voiceManager.speakFormatted(VoiceTemplate.LEFT_SENSOR_DISCONNECTED, emptyArray())
                    }
                    // The device stays remembered as the left sensor while it is away.
                    DeviceStateManager.updateLeftSensor(false, device.device)
                }
                rightDevice -> {
                    rightDevice = null
                    rightSensorElectricity = null
                    if (DeviceStateManager.isRightSensorConnected) {
                        voiceManager.speakFormatted(VoiceTemplate.RIGHT_SENSOR_DISCONNECTED, emptyArray())
                    }
                    DeviceStateManager.updateRightSensor(false, device.device)
                }
            }
        }
    }

    /**
     * Runs on the callback thread, not posted; the fields are volatile for that reason.
     */
    fun onBatteryUpdated(device: SensorDevice, percent: Double) {
        when (device) {
            leftDevice -> leftSensorElectricity = percent
            rightDevice -> rightSensorElectricity = percent
        }
    }

    /**
     * One motion sample: while recording, a CSV line in the 19 columns of the sensor file header.
     */
    fun onSensorSample(device: SensorDevice) {
        // Both the service's own flag and DeviceStateManager's recording state must be on.
        if (!recording || !DeviceStateManager.isRecording()) return
        val name = when (device) {
            leftDevice -> leftName
            rightDevice -> rightName
            else -> return
        }
        val line = buildString {
            // Tab-separated: timestamp, name, then 17 values, 19 columns in all. Locale.US keeps
            // the decimal point a dot.
            append(System.currentTimeMillis()).append('\t').append(name)
            for (column in CSV_VALUES) {
                append('\t').append(String.format(Locale.US, "%.4f", device.getValue(column)))
            }
        }
        // The timestamp is taken on the callback thread; the single-lane scope keeps lines in
        // sample order.
        writeScope.launch { SensorDataWriter.write(line) }
    }

    /**
     * Rate check: while motion packets keep arriving the check repeats; after [retries] silent
     * checks in a row notifications are enabled again, and after MAX_RATE_RETRIES the sensor is
     * dropped so the reconnect step connects it anew.
     */
    fun checkDataRate(device: SensorDevice, retries: Int) {
        // A sensor no longer current ends its check chain here.
        if (device != leftDevice && device != rightDevice) return
        val gatt = device.gatt ?: return
        // Packets within the last 3 s: e.g. one 2 s ago re-checks in 3 s with the retries reset to
        // 0.
        if (System.currentTimeMillis() - device.callback.lastPacketTime < RATE_CHECK_INTERVAL) {
            connectHandler.postDelayed(RateCheckRunnable(0, RATE_CHECK_KIND, device, this), RATE_CHECK_INTERVAL)
        } else if (retries < MAX_RATE_RETRIES) {
            ViewUtils.logWarn(TAG, "${device.address} 没有收到数据，重新开启通知 ($retries)")
            device.callback.enableNotifications(gatt)
            connectHandler.postDelayed(RateCheckRunnable(retries + 1, RATE_CHECK_KIND, device, this), RATE_CHECK_INTERVAL)
        } else {
            ViewUtils.logWarn(TAG, "${device.address} 数据中断，重新连接")
            device.disconnect()
        }
    }

    // ---- scanning and connecting ----

    private fun bluetoothAdapter(): BluetoothAdapter? =
        BluetoothInitHelper.adapter ?: try {
            // A failing initialization is treated as no Bluetooth, so the step does nothing.
            BluetoothInitHelper.initialize(this)
        } catch (e: Exception) {
            ViewUtils.logError(TAG, "蓝牙不可用", e)
            null
        }

    private fun startScan(adapter: BluetoothAdapter) {
        if (scanning) return
        // Null while Bluetooth is off; the next step tries again.
        val scanner = adapter.bluetoothLeScanner ?: return
        try {
            scanner.startScan(scanCallback)
            // Set only after a successful start, so a failed start is retried on the next step.
            scanning = true
            // Kept so stopScan stops the scan on the same adapter.
            scanAdapter = adapter
            ViewUtils.logDebug(TAG, "开始扫描传感器")
        } catch (e: Exception) {
            ViewUtils.logError(TAG, "开始扫描失败", e)
        }
    }

    private fun stopScan() {
        if (!scanning) return
        // Cleared first, so even a throwing stop is not retried.
        scanning = false
        try {
            scanAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: Exception) {
            ViewUtils.logError(TAG, "停止扫描失败", e)
        }
    }

    private fun onDeviceFound(device: BluetoothDevice) {
        val name = try {
            // Reading the name can throw SecurityException without the Bluetooth connect
            // permission; such devices are skipped.
            device.name
        } catch (e: SecurityException) {
            null
        } ?: return
        // Every named device goes to the pairing list; only names ending in L or R become connect
        // candidates.
        discoveryDevices.add(device)
        if (name.endsWith("L") || name.endsWith("R")) {
            allFoundDevice[device.address] = device
        }
    }

    /**
     * Exact name match; the first found wins.
     */
    private fun findFound(name: String): BluetoothDevice? =
        allFoundDevice.values.firstOrNull { it.name == name }

    private fun connect(device: BluetoothDevice, left: Boolean) {
        val name = device.name ?: return
        val sensor = SensorDevice(device.address, device)
        sensor.context = this
        SensorDeviceManager.getInstance().putDevice(name, sensor)
        if (left) {
            // Set before connectGatt so the first callbacks can already match the sensor to its
            // side.
            leftDevice = sensor
            leftName = name
        } else {
            rightDevice = sensor
            rightName = name
        }
        ViewUtils.logDebug(TAG, "连接传感器: $name")
        // autoConnect false makes one direct attempt; TRANSPORT_LE forces LE on dual-mode devices.
        sensor.gatt = device.connectGatt(this, false, sensor.callback, BluetoothDevice.TRANSPORT_LE)
    }

    /**
     * Closes one side's connection here, without waiting for the disconnect callback.
     */
    private fun releaseSensor(left: Boolean) {
        val sensor = (if (left) leftDevice else rightDevice) ?: return
        if (left) {
            leftDevice = null
            leftSensorElectricity = null
            DeviceStateManager.updateLeftSensor(false, sensor.device)
        } else {
            rightDevice = null
            rightSensorElectricity = null
            DeviceStateManager.updateRightSensor(false, sensor.device)
        }
        // After close no further GATT callbacks arrive, so the state above is updated here instead
        // of in onSensorDisconnected.
        val gatt = sensor.gatt
        sensor.disconnect()
        gatt?.close()
    }

    companion object {
        private const val TAG = "SensorConnectService"
        private const val PREFS_NAME = "sensor_connect"
        private const val KEY_NAME_PREFIX = "auto_connect_name_prefix"
        const val EXTRA_START_RECORDING = "start_recording"
        const val EXTRA_STOP_RECORDING = "stop_recording"

        // RateCheckRunnable's kind for this check
        private const val RATE_CHECK_KIND = 6
        /**
         * Both the rate check period and the silence that counts as no data.
         */
        private const val RATE_CHECK_INTERVAL = 3000L
        private const val MAX_RATE_RETRIES = 3

        // The value columns of the sensor CSV, after Timestamp and DeviceName
        private val CSV_VALUES = arrayOf(
            "AccX", "AccY", "AccZ", "AngSpeedX", "AngSpeedY", "AngSpeedZ", "AngX", "AngY", "AngZ",
            "MagX", "MagY", "MagZ", "Battery", "Q0", "Q1", "Q2", "Q3"
        )

        @Volatile
        var instance: SensorConnectService? = null
            private set

        /**
         * Every named device the scan has seen, for the pairing sheet's list.
         */
        val discoveryDevices: MutableSet<BluetoothDevice> = ConcurrentHashMap.newKeySet()

        @JvmStatic
        fun runRateCheckRetry(device: SensorDevice, position: Int, service: SensorConnectService) {
            service.checkDataRate(device, position)
        }
    }
}
