/*
 * Runs the ski recording screen. After a login check, it hosts a Compose screen whose events go to
 * LorviZoViewModel, then dispatches InitData and, unless a session is already marked active,
 * PlayStart. The active-session mark is kept both in a process-wide companion field and in the
 * "hasActiveSession" preference; onPause rewrites that preference from DeviceStateManager, and
 * stop events clear it. While DeviceStateManager reports recording, lifecycle callbacks restart
 * LocationService and SensorConnectService. A permission check walks through location, Bluetooth
 * permissions, adapter availability, adapter enablement, helper initialisation and service start
 * before showing the sensor pairing sheet, whose search state the class exposes as a PairingHost.
 */
package com.selbelio.skibuddy.lorvizo

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import bluetooth.BluetoothInitHelper
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.home.ItemClickHandler
import com.selbelio.skibuddy.home.PairingHost
import com.selbelio.skibuddy.home.SensorConnectionBottomSheet
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.utils.LocationService
import com.selbelio.skibuddy.utils.SensorConnectService
import helpers.PermissionHelper
import app.core.AnalyticsTracker
import app.core.ConfigManager
import app.core.DeviceStateManager
import dagger.hilt.android.AndroidEntryPoint
import com.selbelio.skibuddy.databinding.StartSkiBinding
import ui.event.ComposeEvent
import ui.event.ResumeClickEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import uimodel.CheckRecordingEffect
import ui.model.InitData
import ui.event.PermissionCheckEvent
import uimodel.PlayResumeEvent
import uimodel.PlaybackState
import ui.model.PlayStart
import ui.model.PlayStateChange
import ui.model.PlayStop
import uimodel.StartSkiMainUiData as RecordingState
import uimodel.ShowToastEffect
import ui.event.StartPauseClickEvent
import uimodel.StartSkiEffect
import uimodel.StartSkiState as StartSkiScreenState
import ui.event.StopClickEvent
import app.util2.ViewUtils

/**
 * Hilt entry point for the recording screen. The activity-scoped view models survive configuration
 * changes, but plain fields such as equipment and isPairingFlow do not, which is why equipment is
 * also written to the saved-state bundle.
 */
@AndroidEntryPoint
class LorviZoActivity : Hilt_LorviZoActivity(), PairingHost {

    /**
     * Assigned in onCreate before anything touches binding.root. onResume's slide-in animation
     * depends on it being set.
     */
    private lateinit var binding: StartSkiBinding

    /**
     * Filled in onCreate from ConfigManager.getInstance. Its userId decides whether the screen
     * continues or redirects to login.
     */
    lateinit var configManager: ConfigManager

    /**
     * Backs the "hasActiveSession" flag. onCreate reads it, onPause rewrites it from
     * DeviceStateManager, and stop or CheckRecordingEffect handling clears it.
     */
    private lateinit var prefs: SharedPreferences

    /**
     * Set back to false by renderState on every emission of mainUiState.
     */
    val isLoading = MutableStateFlow(false)

    /**
     * Receives every dispatched event, both from the Compose screen and from this activity. Its
     * mainUiState is read and rewritten directly during save and restore.
     */
    val viewModel: LorviZoViewModel by viewModels()
    /**
     * Holds elapsed seconds. It is the source for the saved recordingTimeMillis and is reseeded
     * from it after a process restart.
     */
    val timerViewModel: TimerViewModel by viewModels()

    /**
     * Defaults to "snowboard" when neither the intent extra nor the saved bundle supplies a value.
     * It is passed to both the placeholder layout and the screen.
     */
    private var equipment: String = "snowboard"

    /**
     * True while the pairing sheet may keep searching; a completed pairing ends it until the next
     * sheet is shown.
     */
    private var isPairingFlow = true
    /**
     * One request code serves both the enable-Bluetooth activity request and every runtime
     * permission request made in handleComposeEvent. Only the activity result is matched against
     * it here.
     */
    private val REQUEST_ENABLE_BT = 1001

    /**
     * The companion flag belongs to the class, not to an instance. Its value therefore survives
     * activity recreation within the same process, but resets to false when the process is
     * restarted.
     */
    companion object {
        private const val TAG = "LorviZoActivity"
        // 记录是否已经开始过滑雪
        private var hasActiveSkiSession = false
    }

    /**
     * Order matters here. The login check runs before any content, observers or session start, so
     * a user without a userId never dispatches InitData or PlayStart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ViewUtils.logDebug("LorviZoActivity", "onCreate 被调用")

        // 初始化 SharedPreferences
        prefs = getSharedPreferences("SkiSessionPrefs", MODE_PRIVATE)

        // The view is inflated and set before the back callback and the Compose content are
        // attached, because the Compose host lives inside binding.mainContent.
        binding = StartSkiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 添加返回按钮监听
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Back navigation only finishes the activity. It dispatches no stop, so the stored
            // session flag stays at whatever onPause last wrote.
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // 追踪页面访问
        AnalyticsTracker.trackPageView("Native", "LorviZo")

        // 获取传入的装备类型参数
        equipment = intent.getStringExtra("equipment") ?: "snowboard"

        // 检查用户是否已登录
        configManager = ConfigManager.getInstance(this)
        // A null userId sends the user to LoginActivity. finish plus return skip all remaining
        // setup, leaving the companion flag and preferences untouched.
        if (configManager.userId == null) {
            // 用户未登录，跳转到登录页
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return
        }

        // Compose content is set before observeViewModel and InitData, so the screen first renders
        // with the default RecordingState until the view model emits.
        binding.mainContent.setContent {
            LorviZoContent()
        }

        // The collectors are started before the first dispatch, so effects produced by InitData or
        // PlayStart reach handleEffect.
        observeViewModel()

        // 初始化ViewModel数据
        viewModel.dispatch(InitData(intent.extras))

        // 检查是否从系统回收后重新创建
        if (savedInstanceState != null) {
            // 从系统回收恢复状态
            ViewUtils.logDebug(TAG, "从系统恢复状态")
            // A saved bundle means the activity is being recreated. Its equipment value overrides
            // the intent extra, and the companion flag is forced true.
            equipment = savedInstanceState.getString("equipment") ?: "snowboard"
            // 设置会话状态为已开始
            hasActiveSkiSession = true
        } else {
            // 检查 SharedPreferences 中是否有活跃会话记录
            val wasRecording = prefs.getBoolean("hasActiveSession", false)
            // With no bundle, a true preference from the last onPause marks the session active,
            // and the services are restarted before PlayStart is considered.
            if (wasRecording) {
                ViewUtils.logDebug(TAG, "从 SharedPreferences 恢复状态")
                hasActiveSkiSession = true
                // 确保服务继续运行
                ensureServicesKeepRunning()
            }
        }

        // 只有当会话未开始或明确需要重新开始时才调用
        if (!hasActiveSkiSession || !prefs.getBoolean("hasActiveSession", false)) {
            // PlayStart is skipped only when both the companion flag and the stored preference are
            // true. For example, a recreation with a bundle but a stored false still dispatches
            // PlayStart, while a fresh launch after a recording onPause does not.
            viewModel.dispatch(PlayStart())
            // Setting both marks right after PlayStart means a second onCreate in the same process
            // skips PlayStart, unless a pause, stop or effect has cleared the preference first.
            hasActiveSkiSession = true
            // 保存状态到SharedPreferences
            prefs.edit().putBoolean("hasActiveSession", true).apply()
        }
    }

    /**
     * The framework calls this after onStart, once onCreate has already dispatched InitData and
     * possibly PlayStart. That is why playState is checked before the saved values are applied.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ViewUtils.logDebug(TAG, "onRestoreInstanceState 被调用")

        // 恢复装备类型
        equipment = savedInstanceState.getString("equipment") ?: "snowboard"

        // 恢复录制状态
        val wasRecording = savedInstanceState.getBoolean("isRecording", false)

        // 确保DeviceStateManager的状态与保存的状态一致
        if (wasRecording && !DeviceStateManager.isRecording()) {
            // DeviceStateManager is only pushed back into recording, never out of it. A saved
            // false leaves its current state as it is.
            DeviceStateManager.resumeRecording()
        }

        // 恢复计时与播放状态：配置变更时视图模型仍在，只有新的视图模型（进程被回收后）从初始状态接回保存的值
        if (viewModel.mainUiState.value.playState == PlaybackState.INITIAL) {
            // Example: a saved 125000 ms gives the timer 125 seconds. A missing key gives 0, and a
            // missing playState falls back to ordinal 0.
            val recordingTimeMillis = savedInstanceState.getLong("recordingTimeMillis", 0L)
            // The play state is rebuilt by enum ordinal, so the mapping only holds while
            // PlaybackState keeps the same constant order as when the bundle was written.
            viewModel.mainUiState.value = viewModel.mainUiState.value.copy(
                recordingTimeMillis = recordingTimeMillis,
                playState = PlaybackState.values()[savedInstanceState.getInt("playState", 0)]
            )
            // The timer is reseeded from the restored millis by integer division, so any fraction
            // of a second is dropped.
            timerViewModel.mutableSeconds.value = (recordingTimeMillis / 1000).toInt()
        }

        // 重新启动轮询
        viewModel.restartPollingIfNeeded()
    }

    /**
     * onResume runs on first start and after every return to the foreground, so the animation and
     * the service checks repeat each time.
     */
    override fun onResume() {
        super.onResume()
        ViewUtils.logDebug(TAG, "onResume 被调用")

        // 从右侧滑入的动画
        ViewUtils.animateViewSlideInFromRight(binding.root)

        // Services are rechecked on every resume because they may have stopped while the screen
        // was hidden.
        checkAndRestoreServices()
    }

    // 检查和恢复服务状态
    private fun checkAndRestoreServices() {
        // Failures here are caught, logged and shown as a toast, so a service start problem does
        // not crash the screen.
        try {
            // 检查传感器服务
            val sensorService = SensorConnectService.instance
            // SensorConnectService is started only when it has no instance. When
            // DeviceStateManager is recording, the intent carries start_recording=true.
            if (sensorService == null) {
                ViewUtils.logDebug(TAG, "传感器服务不存在，尝试重新启动")
                val serviceIntent = Intent(this, SensorConnectService::class.java)
                if (DeviceStateManager.isRecording()) {
                    serviceIntent.putExtra("start_recording", true)
                }
                startService(serviceIntent)
            } else {
                ViewUtils.logDebug(TAG, "传感器服务正在运行")
            }

            // 检查位置服务
            val locationIntent = Intent(this, LocationService::class.java)
            // LocationService is started unconditionally on each resume, whether or not recording
            // is active.
            startService(locationIntent)
            ViewUtils.logDebug(TAG, "已启动或恢复位置服务")

            // 如果设备状态处于记录中，确保轮询继续进行
            if (DeviceStateManager.isRecording()) {
                ViewUtils.logDebug(TAG, "检测到记录状态为活跃，确保 UI 状态一致")
                // Polling in the view model is restarted only while DeviceStateManager reports
                // recording.
                viewModel.restartPollingIfNeeded()
            }

        } catch (e: Exception) {
            ViewUtils.logError(TAG, "恢复服务状态失败", e)
            ViewUtils.showToast("恢复服务状态失败，请重新开始滑雪")
        }
    }

    /**
     * The saved values are read back by onRestoreInstanceState. onCreate reads only equipment from
     * the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ViewUtils.logDebug(TAG, "onSaveInstanceState 被调用")
        // The recording flag comes from DeviceStateManager, not from the UI state, and
        // onRestoreInstanceState uses it to resume recording.
        outState.putString("equipment", equipment)
        outState.putBoolean("isRecording", DeviceStateManager.isRecording())

        // 保存当前UI状态
        // 记录时间由计时器按秒计
        viewModel.mainUiState.value = viewModel.mainUiState.value.copy(recordingTimeMillis = timerViewModel.seconds.value * 1000L)
        // Before saving, the UI state's recordingTimeMillis is replaced with timer seconds × 1000.
        // For example, 125 seconds is stored as 125000 ms, keeping the bundle in step with the
        // timer.
        val currentRecordingState = viewModel.mainUiState.value

        outState.putLong("recordingTimeMillis", currentRecordingState.recordingTimeMillis)
        // Only the ordinal is stored. See the restore side for how it is mapped back.
        outState.putInt("playState", currentRecordingState.playState.ordinal)
    }

    /**
     * This screen reports false for both light-bar flags.
     */
    override val isLightNavigationBar: Boolean
        get() = false

    override val isLightStatusBar: Boolean
        get() = false

    /**
     * The screen's own onEvent goes straight to viewModel.dispatch. This handler receives
     * ComposeEvents routed from elsewhere and turns them into view-model events or the permission
     * and pairing flow.
     */
    fun handleComposeEvent(event: ComposeEvent) {
        when (event) {
            is StartPauseClickEvent -> {
                Log.d(TAG, "收到StartPauseClickEvent事件")
                viewModel.dispatch(PlayStateChange())
            }
            is StopClickEvent -> {
                Log.d(TAG, "收到StopClickEvent事件")
                // Stopping clears both the companion flag and the preference, so the next onCreate
                // dispatches PlayStart again.
                viewModel.dispatch(PlayStop())
                // 标记会话已结束，这样如果再次进入则应该自动开始
                hasActiveSkiSession = false
                // 更新SharedPreferences标志
                prefs.edit().putBoolean("hasActiveSession", false).apply()
            }
            is ResumeClickEvent -> {
                // Resume is forwarded with no change to the session flags.
                viewModel.dispatch(PlayResumeEvent)
            }

            is PermissionCheckEvent -> {
                // 1. 首先检查并请求位置权限
                var hasLocation = DeviceStateManager.isLocationPermissionGranted
                // Location counts as granted only when both fine and coarse location are granted.
                // On Android 10 and later, background location must also be granted.
                hasLocation =
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                if (hasLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val backgroundCheck = ContextCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
                    hasLocation = backgroundCheck == PackageManager.PERMISSION_GRANTED
                }

                // Each stage either moves on to the next or requests what is missing and stops.
                // The order is location, then Bluetooth permissions, then adapter, then enabling,
                // then initialisation, then the sensor service, then the pairing sheet.
                if (hasLocation) {
                    // 如果位置权限已获取，更新全局状态
                    DeviceStateManager.isLocationPermissionGranted = true

                    // 2. 检查并请求蓝牙权限
                    var hasBluetooth = true
                    // Below Android 12 the scan and connect permissions do not exist at runtime,
                    // so hasBluetooth stays true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        hasBluetooth = ContextCompat.checkSelfPermission(
                            this, Manifest.permission.BLUETOOTH_SCAN
                        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            this, Manifest.permission.BLUETOOTH_CONNECT
                        ) == PackageManager.PERMISSION_GRANTED
                    }

                    if (hasBluetooth) {
                        // 如果蓝牙权限也已获取，更新全局状态并初始化蓝牙
                        DeviceStateManager.isBluetoothPermissionGranted = true
                        // The state is published as soon as both permission flags are set, before
                        // any adapter checks that might return early.
                        DeviceStateManager.publishState()  // 立即发布状态变更

                        // 获取蓝牙适配器并检查是否可用
                        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                        // A device with no Bluetooth adapter gets a toast, and the flow ends.
                        if (bluetoothAdapter == null) {
                            ViewUtils.showToast("您的设备不支持蓝牙功能")
                            return
                        }

                        // 检查蓝牙是否开启
                        if (!bluetoothAdapter.isEnabled) {
                            ViewUtils.showToast("请先开启蓝牙")
                            val enableBtIntent =
                                Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                            startActivityForResult(
                                enableBtIntent, REQUEST_ENABLE_BT
                            )
                        } else {
                            try {
                                // If the helper reports it is not ready, it asks for permission
                                // and the flow stops. The user must trigger the check again to go
                                // on.
                                if (!BluetoothInitHelper.isReady(this)) {
                                    Log.e(TAG, "蓝牙权限不足，请先授予权限")
                                    BluetoothInitHelper.requestPermission(this)
                                    return
                                }

                                // 初始化蓝牙管理器
                                BluetoothInitHelper.initialize(this)
                                Log.d(TAG, "蓝牙管理器初始化成功")
                            } catch (e: Exception) {
                                Log.e(TAG, "蓝牙管理器初始化失败: ${e.message}")
                                ViewUtils.showToast("蓝牙初始化失败: ${e.message}")
                                return
                            }

                            // 蓝牙管理器初始化完成后启动传感器服务
                            if (SensorConnectService.instance == null) {
                                try {
                                    val serviceIntent =
                                        Intent(
                                            this,
                                            SensorConnectService::class.java
                                        )
                                    startService(serviceIntent)
                                } catch (e: Exception) {
                                    Log.e(
                                        TAG,
                                        "启动传感器服务失败: ${e.message}"
                                    )
                                    ViewUtils.showToast("启动传感器服务失败: ${e.message}")
                                    return
                                }
                            }

                            // 5. 显示传感器连接底部弹窗
                            showSensorConnectionBottomSheet()
                        }
                    } else {
                        // 如果蓝牙权限未获取，请求权限
                        val permissions = mutableListOf<String>()
                        // Only permissions that are still missing are requested. Below Android 12
                        // the list stays empty and no request is made.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.BLUETOOTH_SCAN
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                            }
                            if (ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.BLUETOOTH_CONNECT
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                            }
                        }
                        if (permissions.isNotEmpty()) {
                            ActivityCompat.requestPermissions(
                                this, permissions.toTypedArray(), REQUEST_ENABLE_BT
                            )
                        }
                    }
                } else {
                    // 如果位置权限未获取，请求权限
                    val permissions = mutableListOf<String>()
                    // Each missing location permission is collected, and on Android 12 and later
                    // the missing Bluetooth ones are added too, all in a single request.
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_FINE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                    if (ContextCompat.checkSelfPermission(
                            this, Manifest.permission.ACCESS_COARSE_LOCATION
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Example on Android 11 and later: a first tap with fine and coarse denied
                        // requests only those two. A later tap once both are granted finds the
                        // list empty and requests background location on its own.
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                            // From Android 11 on, a request holding foreground and background
                            // location is ignored, so background is asked for after foreground.
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || permissions.isEmpty())
                        ) {
                            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        }
                    }
                    // 确保蓝牙权限也被请求
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.BLUETOOTH_SCAN
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
                        }
                        if (ContextCompat.checkSelfPermission(
                                this, Manifest.permission.BLUETOOTH_CONNECT
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                        }
                    }
                    // An empty list means nothing is requested. This happens when the only missing
                    // piece is background location on Android 11 and later while another location
                    // permission is still missing.
                    if (permissions.isNotEmpty()) {
                        ActivityCompat.requestPermissions(
                            this, permissions.toTypedArray(), REQUEST_ENABLE_BT
                        )
                    }
                }
            }
        }
    }

    /**
     * Both collectors run in lifecycleScope, so they start in onCreate and are cancelled when the
     * activity is destroyed.
     */
    private fun observeViewModel() {
        // 收集状态
        lifecycleScope.launch {
            viewModel.mainUiState.collect { state ->
                Log.d(
                    TAG, "收到状态更新: $state"
                )
                // Each state emission is logged and passed to renderState.
                renderState(state)
            }
        }

        // 收集副作用
        lifecycleScope.launch {
            viewModel.effects.collect { effect ->
                Log.d(TAG, "收到副作用: ${effect.javaClass.simpleName}")
                // Effects are handled one at a time, in the order they are collected.
                handleEffect(effect)
            }
        }
    }

    /**
     * The state argument is not read. Each emission only resets isLoading to false.
     */
    fun renderState(state: StartSkiScreenState) {
        isLoading.value = false
    }

    fun handleEffect(effect: StartSkiEffect) {
        when (effect) {
            is ShowToastEffect -> {
                // The toast shows the text carried by the effect.
                ViewUtils.showToast(effect.message)
            }

            is CheckRecordingEffect -> {

                // 检查是否缺少权限
                val hasLocationPermission = DeviceStateManager.isLocationPermissionGranted
                // 是否是手动停止
                ViewUtils.logDebug(TAG, "检查记录状态: ${DeviceStateManager.isStopped()}")
                // Any state other than stopped, as reported by DeviceStateManager, counts as still
                // recording and takes the home-screen path.
                val isRecording = !DeviceStateManager.isStopped()
                // 标记会话已结束，这样如果再次进入则应该自动开始
                hasActiveSkiSession = false
                // 更新SharedPreferences标志
                prefs.edit().putBoolean("hasActiveSession", false).apply()

                // Both branches have already cleared the session flags, so coming back to this
                // screen dispatches PlayStart.
                if (isRecording) {
                    // 如果正在记录，跳转到主页
                    val intent = Intent(this, HomeActivity::class.java)
                    // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking
                    // a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

                    // 应用滑动动画
                    val runnable = {
                        startActivity(intent)
                        finish()
                    }

                    // The slide-out animation runs first, and the runnable starts HomeActivity and
                    // finishes this screen once it completes.
                    val rootView = findViewById<View>(R.id.root_container)
                    ViewUtils.animateViewSlideOutToRight(
                        rootView, runnable
                    )
                } else {
                    // When DeviceStateManager reports stopped, the screen simply closes without
                    // animation.
                    finish()
                }
            }
        }
    }

    /**
     * This continues the pairing flow after the system enable-Bluetooth prompt started in
     * handleComposeEvent.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_ENABLE_BT) {
            // RESULT_OK means the adapter was turned on. Any other result leaves a toast and ends
            // the flow.
            if (resultCode == RESULT_OK) {
                ViewUtils.logDebug(TAG, "蓝牙已开启，继续连接传感器")
                // 初始化蓝牙管理器
                try {
                    // On this path the sensor service is started without checking for an existing
                    // instance, and the sheet is shown right after.
                    if (BluetoothInitHelper.isReady(this)) {
                        BluetoothInitHelper.initialize(this)
                        // 启动传感器服务
                        val serviceIntent =
                            Intent(this, SensorConnectService::class.java)
                        startService(serviceIntent)
                        // 显示传感器连接底部弹窗
                        showSensorConnectionBottomSheet()
                    } else {
                        BluetoothInitHelper.requestPermission(this)
                    }
                } catch (e: Exception) {
                    // Initialisation or service-start exceptions are logged and shown as a toast,
                    // and the sheet is not shown.
                    ViewUtils.logError(TAG, "蓝牙初始化失败", e)
                    ViewUtils.showToast("蓝牙初始化失败: ${e.message}")
                }
            } else {
                ViewUtils.showToast("需要开启蓝牙才能连接传感器")
            }
        }
    }

    /**
     * When the activity is destroyed for good while recording, the services are restarted so
     * recording can continue without the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        ViewUtils.logDebug(TAG, "onDestroy 被调用")
        
        // 检查是否是配置更改导致的销毁
        if (isChangingConfigurations) {
            ViewUtils.logDebug(TAG, "因配置变更而销毁")
        } else {
            ViewUtils.logDebug(TAG, "非配置变更导致的销毁")
            
            // 如果DeviceStateManager中有活跃的滑雪会话，确保服务正在运行
            if (DeviceStateManager.isRecording()) {
                ensureServicesKeepRunning()
            }
        }
    }

    /**
     * The stored flag mirrors DeviceStateManager at every pause, so a later onCreate without a
     * bundle sees whether recording was live.
     */
    override fun onPause() {
        super.onPause()
        ViewUtils.logDebug(TAG, "onPause 被调用")

        // 保存当前记录状态到 SharedPreferences
        val isRecording = DeviceStateManager.isRecording()
        prefs.edit().putBoolean("hasActiveSession", isRecording).apply()
    }

    override fun onStart() {
        super.onStart()
        ViewUtils.logDebug(TAG, "onStart 被调用")
    }

    /**
     * Services are restarted only while recording, so a paused or stopped session is left as it
     * is.
     */
    override fun onStop() {
        super.onStop()
        ViewUtils.logDebug(TAG, "onStop 被调用")
        
        // 确保在Activity停止时，服务仍然保持运行
        if (DeviceStateManager.isRecording()) {
            ensureServicesKeepRunning()
        }
    }
    
    /**
     * 确保服务继续运行的方法
     */
    private fun ensureServicesKeepRunning() {
        // Errors are only logged here, without the toast used in checkAndRestoreServices, because
        // this also runs from onStop and onDestroy.
        try {
            ViewUtils.logDebug(TAG, "确保服务继续运行")
            
            // 尝试启动位置服务
            val locationIntent = Intent(this, LocationService::class.java)
            startService(locationIntent)

            // 尝试启动传感器服务
            val serviceIntent = Intent(this, SensorConnectService::class.java)

            // The extra is added only while recording, matching the sensor-service intent built in
            // checkAndRestoreServices.
            if (DeviceStateManager.isRecording()) {
                serviceIntent.putExtra("start_recording", true)
            }

            startService(serviceIntent)
            ViewUtils.logDebug(TAG, "服务已确保继续运行")
        } catch (e: Exception) {
            ViewUtils.logError(TAG, "确保服务继续运行时出错", e)
        }
    }

    /**
     * done=true ends the pairing search, and done=false keeps it going.
     */
    override fun pairingComplete(done: Boolean) {
        isPairingFlow = !done
    }

    /**
     * Reports the current pairing state to whoever holds this activity as a PairingHost.
     */
    override fun getPairingFlow(): Boolean = isPairingFlow

    @Composable
    private fun LorviZoContent() {
        // 获取屏幕宽度
        val displayMetrics = resources.displayMetrics
        // Screen width in dp is computed as pixels divided by density. For example, 1080 px at
        // density 3.0 gives 360 dp, and equipmentWidth becomes 480 dp, which is 4/3 of the screen.
        val physicalScreenWidthDp = (displayMetrics.widthPixels / displayMetrics.density).dp
        val equipmentWidth = (physicalScreenWidthDp.value * 4.0f / 3.0f).dp

        // remember keeps the same PermissionHelper reference across recompositions.
        val permissionHelper = remember { PermissionHelper }

        PlaceholderLayout(
            equipment = equipment, permissionHelper = permissionHelper
        ) {
            // State is collected from mainUiState with a default RecordingState as the initial
            // value, so the screen has something to render before the first emission.
            LorviZoScreen(
                onEvent = { event ->
                    viewModel.dispatch(event)
                },
                equipment = equipment,
                state = viewModel.mainUiState.collectAsState(
                    initial = RecordingState()
                ).value,
                equipmentWidth = equipmentWidth,
                permissionHelper = permissionHelper,
                viewModel = viewModel,
                timerViewModel = timerViewModel,
                composeEventHandler = ItemClickHandler(this, 2)
            )
        }
    }

    // 显示传感器连接底部弹窗
    private fun showSensorConnectionBottomSheet() {
        // isPairingFlow is reset to true before each sheet is shown, so a pairing completed
        // earlier does not end the new search.
        isPairingFlow = true
        val bottomSheet = SensorConnectionBottomSheet()
        bottomSheet.show(
            supportFragmentManager, "SensorConnectionBottomSheet"
        )
    }
}
