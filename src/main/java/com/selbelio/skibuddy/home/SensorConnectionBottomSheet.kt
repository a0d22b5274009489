/*
 * Runs a bottom-anchored dialog that either guides the user to find a left and a right sensor or
 * shows the pair already connected. onViewCreated binds views and listeners, then queues a
 * coroutine that reads DeviceStateManager and picks SEARCHING or CONNECTED_PAIRED. updateState
 * swaps the visible layout for the chosen state. In SEARCHING it also starts a loop that polls
 * SensorConnectService once per second for discovered devices and battery levels, and sets
 * leftSensorFound and rightSensorFound from them. selectedDevice, the two found flags and
 * connectionState are shared by the loop, updateState and the click listeners, so a change in one
 * path shows up in the others.
 */
package com.selbelio.skibuddy.home

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.DeviceStateManager
import app.ui.hide as gone
import app.ui.show as reveal
import app.util2.ViewUtils
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.ui.fragments.ActionDialogFragment
import com.selbelio.skibuddy.ui.views.BatteryIndicatorView
import com.selbelio.skibuddy.utils.SensorConnectService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("MissingPermission")
class SensorConnectionBottomSheet : ActionDialogFragment(){

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set from DeviceStateManager (left sensor first, right as fallback) by the startup coroutine
     * and by the search loop. Its name, minus the last character, is the prefix the dropdown
     * accepts and the name shown in CONNECTED_PAIRED.
     */
    internal var selectedDevice: BluetoothDevice? = null
    /** Left sensor of the latest device state, mirrored by updateSensorStateAction. */
    var leftSensorDevice: BluetoothDevice? = null
    var leftBatteryIndicator: BatteryIndicatorView? = null
    var rightBatteryIndicator: BatteryIndicatorView? = null
    private var deviceLeftBatteryIndicator: BatteryIndicatorView? = null
    private var deviceRightBatteryIndicator: BatteryIndicatorView? = null
    var leftBatteryShown = false
    // 两个传感器的发现状态
    var leftSensorFound = false
    /**
     * Each flag turns true once its sensor reports a battery level above 1 and stays true until
     * the forget button or a SecurityException in the search loop resets it. Both must be true for
     * the main button to finish pairing.
     */
    var rightSensorFound = false

    private var lifecycleJob: Job? = null

    override val cancelable: Boolean = true
    // 核心状态管理
    internal enum class ConnectionState { SEARCHING, CONNECTED_PAIRED}
    /**
     * Read by the main button and the device container listeners to decide what a click does, so
     * it must always match the layout updateState last showed.
     */
    internal var connectionState = ConnectionState.SEARCHING

    private lateinit var layoutSearching: View
    private lateinit var layoutConnecting: View

    lateinit var tvLeftSensorStatus: TextView
    lateinit var tvRightSensorStatus: TextView

    lateinit var tvSelectedDeviceName: TextView
    lateinit var llSelectedDeviceContainer: View
    private lateinit var rvAvailableDevices: RecyclerView
    private lateinit var deviceDropdownAdapter: SensorDeviceAdapter

    private lateinit var flLeftSensorBg: View
    private lateinit var ivLeftSensor: ImageView
    private lateinit var flRightSensorBg: View
    private lateinit var ivRightSensor: ImageView
    private lateinit var tvConnectingStatus: TextView
    private lateinit var btnForgetDevice: TextView

    /**
     * Holds at most one search loop: updateState cancels the previous job before it starts a new
     * one, so re-entering SEARCHING does not stack pollers.
     */
    private var searchJob: Job? = null
    var rightBatteryShown = false

    // 控件
    private lateinit var tvTitle: TextView

    lateinit var btnMainAction: TextView
    private lateinit var viewClose: View

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayoutWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun prepareLayout() {
    }

    /**
     * The search loop runs in the fragment's lifecycleScope, which outlives the view, and it
     * writes to view fields. It therefore has to be cancelled here or it would keep touching views
     * that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清除 handler 和所有任务
        mainHandler.removeCallbacksAndMessages(null)

        lifecycleJob?.cancel()
        // 清理搜索 Job
        searchJob?.cancel()
        searchJob = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 由我们自己处理系统栏边距
        dialog?.window?.decorView?.let { decorView ->
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, insets ->
                // 1. 获取系统栏（状态栏、导航栏）的安全边距
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

                // 2. 获取底部安全区高度作为底部 padding
                var bottomPadding = systemBars.bottom

                // 3. 应用系统栏的 padding，而不是添加额外的 margin
                view.setPadding(
                    systemBars.left,
                    systemBars.top,
                    systemBars.right,
                    bottomPadding
                )
                // Returning the insets unconsumed lets child views still see them after the decor
                // view has been padded by the system bar sizes.
                insets
            }
        }
        this.isCancelable = true

        // 初始化UI组件
        tvTitle = view.findViewById(R.id.tv_bs_title)
        val btnClose = view.findViewById<ImageView>(R.id.btn_close)
        viewClose = view.findViewById(R.id.view_close)

        // 搜索视图
        layoutSearching = view.findViewById(R.id.layout_searching)
        tvLeftSensorStatus = view.findViewById(R.id.tv_left_sensor_status)
        tvRightSensorStatus = view.findViewById(R.id.tv_right_sensor_status)


        // 已连接视图
        tvSelectedDeviceName = view.findViewById(R.id.tv_selected_device_name)
        llSelectedDeviceContainer = view.findViewById<View>(R.id.ll_selected_device_container)
        rvAvailableDevices = view.findViewById(R.id.rv_devices_dropdown)

        flLeftSensorBg = view.findViewById(R.id.fl_left_sensor_bg)
        ivLeftSensor = view.findViewById(R.id.iv_left_sensor)
        flRightSensorBg = view.findViewById(R.id.fl_right_sensor_bg)
        ivRightSensor = view.findViewById(R.id.iv_right_sensor)
        leftBatteryIndicator = view.findViewById(R.id.battery_left)
        rightBatteryIndicator = view.findViewById(R.id.battery_right)
        deviceLeftBatteryIndicator = view.findViewById(R.id.view_device_left_battery)
        deviceRightBatteryIndicator = view.findViewById(R.id.view_device_right_battery)

        layoutConnecting = view.findViewById(R.id.layout_reconnecting)
        tvConnectingStatus = view.findViewById(R.id.tv_reconnect_status)
        btnForgetDevice = view.findViewById(R.id.tv_forget_device)

        // 配对成功视图
        val ivDeviceLeftConnected = view.findViewById<ImageView>(R.id.iv_device_left_connected)
        val ivDeviceRightConnected = view.findViewById<ImageView>(R.id.iv_device_right_connected)
        val layoutConnectedTutorial = view.findViewById<View>(R.id.layout_connected_tutorial)
        val tvDeviceNameTutorial = view.findViewById<TextView>(R.id.tv_device_name_tutorial)


        btnMainAction = view.findViewById(R.id.btn_main_action)

        // A click is accepted only if the chosen name equals the selected device's name with its
        // last character replaced by L or R. For example, a selected device "Box01L" gives the
        // prefix "Box01", so only "Box01L" or "Box01R" match. If nothing is selected, the prefix
        // is empty and only the names "L" or "R" match. The second argument is true while either
        // sensor slot in DeviceStateManager is empty. Every click dismisses the sheet, whether or
        // not it matched.
        deviceDropdownAdapter = SensorDeviceAdapter { deviceName ->
            val device = SensorConnectService.discoveryDevices.firstOrNull { it.name == deviceName }
            // --- 关键逻辑：处理用户点击选择 ---
            if (device != null && (device.name == trimLastChar(selectedDevice?.name ?: "") + "L" || device.name == trimLastChar(selectedDevice?.name ?: "") + "R") ) {
                // 统一执行 UI 刷新
                updateState(ConnectionState.CONNECTED_PAIRED)

                // 通知连接服务管理器 (彻底掐断旧连接并开始对接)
                SensorConnectService.instance?.manuallySetDevice(device, DeviceStateManager.leftSensorDevice == null || DeviceStateManager.rightSensorDevice == null)
                dismiss()
            } else {
                // 如果非传感器设备，直接关闭 Sheet
                dismiss()
            }

        }


        rvAvailableDevices.adapter = deviceDropdownAdapter
        rvAvailableDevices.layoutManager = LinearLayoutManager(context)

        viewClose.setOnClickListener {
            dismiss()
        }
        btnClose.setOnClickListener(SensorSheetClickListener(this, 0))
        btnForgetDevice.setOnClickListener {
            // 断开传感器并清除自动连接的设备名前缀
            SensorSheetClickListener(this, 1).onClick(it)
            // 旧传感器不再显示为已发现
            leftSensorFound = false
            rightSensorFound = false
            // The flags are cleared before updateState so the SEARCHING layout redraws both
            // sensors as not found and a fresh search loop starts.
            updateState(ConnectionState.SEARCHING)
        }

        llSelectedDeviceContainer.setOnClickListener {
            // CONNECTED_PAIRED 状态的重连视图点击切换下拉列表显隐
            if (connectionState == ConnectionState.CONNECTED_PAIRED) {
                if (rvAvailableDevices.visibility == View.VISIBLE){
                    rvAvailableDevices.gone()
                } else {
                    rvAvailableDevices.reveal()
                }
            } else {
                // 搜索中：从已发现的设备中选择配对编号
                SensorSheetClickListener(this, 2).onClick(it)
            }
        }

        // 主动作按钮
        btnMainAction.setOnClickListener {
            // In SEARCHING the button finishes pairing only when both sensors are found, and it
            // tells the host only if the activity implements PairingHost. It dismisses either way
            // once both are found.
            when (connectionState) {
                ConnectionState.SEARCHING -> {
                    // 检查是否可以完成或再次搜索
                    if (leftSensorFound && rightSensorFound) {
                        (activity as? PairingHost)?.pairingComplete(true)

                        dismiss()
                    } else{
                        it.pulse() // 点击反馈
                    }
                }

                ConnectionState.CONNECTED_PAIRED -> {
                    dismiss()
                }
            }
        }

        // Dispatchers.Main posts this block instead of running it at once, so it runs after the
        // updateState(SEARCHING) at the end of onViewCreated. When DeviceStateManager already
        // holds a sensor, this block switches the sheet to CONNECTED_PAIRED.
        lifecycleScope.launch(Dispatchers.Main) {
            // 获取当前活跃设备名称，用于UI回显
            val activeName = (DeviceStateManager.leftSensorDevice ?: DeviceStateManager.rightSensorDevice)?.name
            if (activeName != null) {
                selectedDevice = DeviceStateManager.leftSensorDevice ?: DeviceStateManager.rightSensorDevice
                // 设置 UI 为已连接状态
                updateState(ConnectionState.CONNECTED_PAIRED)
            } else {
                updateState(ConnectionState.SEARCHING)
            }
        }

        // 全局生命周期协程
        lifecycleJob = viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope every 500 ms and stops itself once the fragment is
            // no longer added or has lost its activity.
            while (isActive) {
                withContext(Dispatchers.Main) {
                    if (!isAdded || activity == null) cancel()
                }
                delay(500)
            }
        }

        // 发现设备后显示配对编号选择
        lifecycleScope.launch { DeviceListRefreshLoop(this@SensorConnectionBottomSheet).run() }

        // Runs synchronously, so the views start in SEARCHING and the search loop starts even when
        // the queued coroutine above will switch to CONNECTED_PAIRED.
        updateState(ConnectionState.SEARCHING)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_sheet_sensor_connection, container, false)
        return view
    }


    /**
     * Hides both state layouts first and re-enables the main button, so each branch only has to
     * reveal its own views. SEARCHING then narrows isEnabled again from the found flags.
     */
    internal fun updateState(newState: ConnectionState) {
        connectionState = newState
        layoutSearching.visibility = View.GONE
        layoutConnecting.visibility = View.GONE
        btnMainAction.visibility = View.VISIBLE
        btnMainAction.isEnabled = true

        when (newState) {
            ConnectionState.SEARCHING -> {
                tvTitle.text = "连接小黑盒"
                layoutSearching.visibility = View.VISIBLE

                // The dropdown is only toggled open in CONNECTED_PAIRED, so it is hidden whenever
                // the search view is shown.
                rvAvailableDevices.visibility = View.GONE
                // 重置传感器样式
                flLeftSensorBg.setBackgroundResource(R.color.transparent)
                ivLeftSensor.setImageResource(if (leftSensorFound) R.drawable.ic_sensor_l_active else R.drawable.ic_sensor_l_1)
                tvLeftSensorStatus.text = if (leftSensorFound) "Found" else "searching..."
                flRightSensorBg.setBackgroundResource(R.color.transparent)
                ivRightSensor.setImageResource(if (rightSensorFound) R.drawable.ic_sensor_r_active else R.drawable.ic_sensor_r_1)
                tvRightSensorStatus.text = if (rightSensorFound) "Found" else "searching..."


                // 启动搜索任务
                searchJob?.cancel()
                // The coroutine inherits the main dispatcher from lifecycleScope, so the battery
                // reads and indicator updates outside withContext also run on the main thread.
                searchJob = lifecycleScope.launch {
                    // This polls once per second. It exits only when the hosting PairingHost
                    // reports that the pairing flow has ended, or when there is no such host.
                    while (true){
                        // 周期性刷新设备列表与电量
                        try {
                            withContext(Dispatchers.Main){
                                // 更新下拉列表发现的设备
                                deviceDropdownAdapter.updateDataInBackground(SensorConnectService.discoveryDevices.toMutableList())
                            }

                            // A missing service instance or battery value reads as 0, which stays
                            // below the threshold of 1 and leaves that sensor's flag as it was.
                            // For example, 0.5 does not mark a sensor found, but 80 does.
                            val leftBattery = SensorConnectService.instance?.leftSensorElectricity?.toFloat() ?: 0f
                            ViewUtils.logWarn("SensorConnectionBottomSheet","left battery:${leftBattery}"  )
                            leftBatteryIndicator?.let { it.batteryLevel = leftBattery }
                            val rightBattery = SensorConnectService.instance?.rightSensorElectricity?.toFloat() ?: 0f
                            ViewUtils.logWarn("SensorConnectionBottomSheet","right battery:${rightBattery}"  )
                            rightBatteryIndicator?.let { it.batteryLevel = rightBattery }
                            if (leftBattery > 1f) {
                                leftSensorFound = true
                            }

                            if (rightBattery > 1f) {
                                rightSensorFound = true
                            }

                            withContext(Dispatchers.Main) {
                                if (leftSensorFound && rightSensorFound) {
                                    btnMainAction.pulse()
                                }
                                tvLeftSensorStatus.text = if (leftSensorFound) "Found" else "searching..."
                                ivLeftSensor.setImageResource(if (leftSensorFound) R.drawable.ic_sensor_l_active else R.drawable.ic_sensor_l_1)
                                tvRightSensorStatus.text = if (rightSensorFound) "Found" else "searching..."
                                ivRightSensor.setImageResource(if (rightSensorFound) R.drawable.ic_sensor_r_active else R.drawable.ic_sensor_r_1)

                                // The paired name prefers the left sensor over the right one. If
                                // DeviceStateManager holds neither sensor, the let block is
                                // skipped and the button keeps its current text and style even
                                // though both flags are true.
                                if (leftSensorFound && rightSensorFound) {
                                    // 自动进入配对完成状态

                                    // A. 优先获取显示名称
                                    val leftDisplayName = DeviceStateManager.leftSensorDevice?.name
                                    val rightDisplayName = DeviceStateManager.rightSensorDevice?.name
                                    var deviceNaming = leftDisplayName ?: rightDisplayName

                                    // B. 更新 UI 文本
                                    deviceNaming?.let {
                                        tvSelectedDeviceName.text = trimLastChar(it)
                                        btnMainAction.text = "连接完成"
                                        btnMainAction.isEnabled = true
                                        btnMainAction.setTextColor(Color.WHITE)
                                        btnMainAction.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                                        btnMainAction.setBackgroundResource(R.drawable.btn_login_gradient_active)
                                        llSelectedDeviceContainer.reveal()
                                        // C. 记录全局选择的设备对象
                                        selectedDevice = DeviceStateManager.leftSensorDevice ?: DeviceStateManager.rightSensorDevice
                                    }

                                }
                            }
                        } catch (e: SecurityException) {
                            // Losing the permission clears both flags, so the main button stops
                            // finishing pairing until later reads raise them again.
                            ViewUtils.logWarn("AutoConnect", "缺少权限，无法获取电量。${e.message}")
                            withContext(Dispatchers.Main) {
                                withContext(Dispatchers.Main) {
                                    btnMainAction.text = "权限不足"
                                }
                                tvLeftSensorStatus.text =
                                    "未授权"
                            }
                            leftSensorFound = false
                            rightSensorFound = false
                        } catch (e: Exception) {
                            // Other failures only change the left status text and keep the found
                            // flags, so sensors already found stay found.
                            ViewUtils.logWarn("AutoConnect", "GATT 连接异常: ${e.message}")

                            withContext(Dispatchers.Main) {
                                tvLeftSensorStatus.text = "未连接"
                            }
                        }
                        delay(1000)
                        // 检查配对流程状态，如果超出范围则退出循环
                        val isPairingFlow = (activity as? PairingHost)?.getPairingFlow() ?: false
                        // The check runs after the delay, so a loop whose host has left the
                        // pairing flow still does one full poll before it exits.
                        if (!isPairingFlow) {
                            break
                        }
                    }
                }

                // Sets the button's starting look for SEARCHING before the loop's first pass: it
                // is disabled until both sensors are found, and if both already are, it gets the
                // finished text and active style at once.
                btnMainAction.text = "正在寻找中..."
                btnMainAction.isEnabled = leftSensorFound && rightSensorFound
                if (leftSensorFound && rightSensorFound) {
                    btnMainAction.text = "连接完成"

                    btnMainAction.setTextColor(Color.WHITE)
                    btnMainAction.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    btnMainAction.setBackgroundResource(R.drawable.btn_login_gradient_active)
                        llSelectedDeviceContainer.reveal()
                }
                // 初始化时显示上次选择的设备名
                val leftDisplayName = DeviceStateManager.leftSensorDevice?.name
                val rightDisplayName = DeviceStateManager.rightSensorDevice?.name
                var deviceNaming = leftDisplayName ?: rightDisplayName

                // B. 更新 UI 文本
                if (deviceNaming != null) {
                    // Drops the trailing side letter, so a left sensor named "Box01L" shows as
                    // "Box01".
                    tvSelectedDeviceName.text = trimLastChar(deviceNaming!!)
                }
            }

            ConnectionState.CONNECTED_PAIRED -> {
                tvTitle.text = "我的小黑盒"

                layoutConnecting.visibility = View.VISIBLE

                // With no selected device the status text is empty, because trimLastChar returns
                // strings shorter than 2 characters unchanged.
                tvConnectingStatus.text =  trimLastChar(selectedDevice?.name ?: "" )
                btnForgetDevice.visibility = View.VISIBLE

                // 设置电池指示器
                val leftBattery = SensorConnectService.instance?.leftSensorElectricity?.toFloat() ?: 0f
                // Battery levels are read once when this state is entered; nothing in this branch
                // refreshes them later.
                ViewUtils.logWarn("SensorConnectionBottomSheet","left battery:${leftBattery}"  )
                deviceLeftBatteryIndicator?.let { it.batteryLevel = SensorConnectService.instance?.leftSensorElectricity?.toFloat() ?: 0f }
                val rightBattery = SensorConnectService.instance?.rightSensorElectricity?.toFloat() ?: 0f
                ViewUtils.logWarn("SensorConnectionBottomSheet","right battery:${rightBattery}"  )
                deviceRightBatteryIndicator?.let { it.batteryLevel = SensorConnectService.instance?.rightSensorElectricity?.toFloat() ?: 0f }

                btnMainAction.pulse() // 配对完成时点亮
            }
        }
    }

    fun disconnectSensors() {
        SensorConnectService.instance?.disconnectAndReset()
    }

    companion object{
        /** 弹窗的初始状态：SEARCHING */
        const val DEFAULT_STATE = 0
    }

    /**
     * Removes only the final character, and only when at least two remain. For example, "Box01R"
     * becomes "Box01", while "R" and "" come back unchanged.
     */
    fun trimLastChar(string: String): String {
        if (string.length >= 2) {
            return string.substring(0, string.length - 1 )
        }
        return string
    }

}
