/*
 * Runs the home dashboard screen: it sizes the header action cards from the screen width, lists
 * history records and selectable dates, and shows a floating board-type bar once the page is
 * scrolled far enough. Before a ski session starts it checks location and Bluetooth permissions in
 * a fixed order. It then opens a board-type picker over the start button, and goes through a
 * connection prompt unless both sensors are connected. It keeps the header icons in step with
 * DeviceStateManager and with the system Bluetooth and location state, using broadcast receivers
 * that onCreateView registers and onDestroyView unregisters. Companion functions let outside
 * listener classes drive the same paths through the fragment's private members.
 */
package com.selbelio.skibuddy.home

import history.ui.DateAdapter
import history.ui.HistoryAdapter
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.network.model.CurrentUserResponse
import com.selbelio.skibuddy.lorvizo.LorviZoLauncher
import com.selbelio.skibuddy.ui.views.HoleOverlayView
import com.selbelio.skibuddy.utils.SensorConnectService
import app.core.AnalyticsTracker
import app.core.DeviceStateManager
import app.core.ConfigManager as SkiPreferences
import app.core.BoardType as SkiType
import dagger.hilt.android.AndroidEntryPoint
import com.selbelio.skibuddy.databinding.FragmentDashboardBinding
import ext.dp as dp2px
import helpers.PermissionHelper
import app.permission.PermissionModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import app.util2.ViewUtils as AppLogger
import bluetooth.BluetoothInitHelper as SensorBluetoothManager

/**
 * 首页仪表板Fragment
 * 显示日期选择器和运动记录列表
 */
@AndroidEntryPoint
class DashboardFragment : Hilt_DashboardFragment() {

    /**
     * Holds the view binding from onCreateView until onDestroyView sets it back to null.
     */
    private var _binding: FragmentDashboardBinding? = null
    /**
     * Throws a NullPointerException if read while no view exists, so code that can run after
     * onDestroyView, such as the skiType collector, checks _binding instead.
     */
    val binding get() = _binding!!

    lateinit var historyAdapter: HistoryAdapter
    lateinit var dateAdapter: DateAdapter
    val viewModel: DashboardViewModel by viewModels()
    /**
     * Mirrors viewModel.skiType; the collector in onViewCreated sets it, and the toggle listeners
     * read it to choose the opposite type.
     */
    var isSnowboardSelected = true
    /**
     * Set back to false before each reload started by swipe-refresh or a granted permission.
     */
    var isInitialDateSet = false
    private lateinit var bluetoothAdapter: BluetoothAdapter
    /**
     * Request code that openBluetooth sends and onActivityResult matches against.
     */
    private val REQUEST_ENABLE_BT = 1002
    /**
     * Cached after the sensor service is first started, so later calls to
     * showSensorConnectionDialog do not call startService again.
     */
    private var sensorConnectService: SensorConnectService? = null
    /**
     * The running message carousel; startTextCarousel cancels it before starting a new one, so
     * only one loop writes to the text view.
     */
    private var messageJob: Job? = null
    /**
     * The open board-type picker, or null; startNow uses it to toggle the picker, and every
     * dismiss path sets it back to null.
     */
    var boardTypeDialog: Dialog? = null

    private val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Takes the screen width minus 36.dp2px() as the card area, makes the right column 35.2% of
     * that, and derives every other size from that column. For example, with a 1080 px screen and
     * 36.dp2px() giving 108, actionsWidth is 972, macWidth is about 342.1, macHeight about 299.4
     * and squareHeight about 187.9. With density 3 the gap is 45, so the row is 532 px tall and
     * the connection card is 584 px wide.
     */
    private fun adjustActionsHeight() {
        val screen = Resources.getSystem().displayMetrics
        val actionsWidth = (screen.widthPixels - 36.dp2px()).toFloat()
        // 右侧面板宽度
        val macWidth = 0.352f * actionsWidth
        // 开始按钮高度
        val macHeight = 0.875f * macWidth
        // 操作卡片高度
        val squareHeight = 0.54924244f * macWidth
        // The same 15-density-unit value serves as the vertical gap between the go button and the
        // operation card, and as the horizontal gap subtracted on the next width calculation.
        val spaceHeight = 15f * screen.density
        val actionsHeight = macHeight + squareHeight + spaceHeight
        binding.dashboardHeader.llActions.updateLayoutParams {
            this.height = actionsHeight.toInt()
        }
        // The connection card takes whatever width the right column and the gap leave over.
        val spaceWidth = actionsWidth - macWidth - spaceHeight
        // 右侧面板
        binding.dashboardHeader.rightPanel.updateLayoutParams { this.width = macWidth.toInt() }
        // 连接状态卡片
        binding.dashboardHeader.cardConnection.updateLayoutParams { this.width = spaceWidth.toInt() }
        // 操作卡片
        binding.dashboardHeader.operationCard.updateLayoutParams {
            this.width = macWidth.toInt()
            this.height = squareHeight.toInt()
        }
        // 开始按钮
        binding.dashboardHeader.cardGo.updateLayoutParams {
            this.width = macWidth.toInt()
            this.height = macHeight.toInt()
        }
    }

    /**
     * Replaces the banner adapter with the given image list. The banner uses rounded corners from
     * dp_16, auto-scrolls every 5 seconds and takes 1 second for each slide.
     */
    fun setupBanner(images: List<String>) {
        binding.dashboardHeader.banner.setAdapter(BannerImageLoaderAdapter(images))
            .setBannerRound(resources.getDimension(R.dimen.dp_16))
            .isAutoLoop(true)
            .setLoopTime(5000L)
            .setScrollTime(1000)
            .start()
    }

    /**
     * True only between a scroll event and the run of the delayed runnable that brings the bottom
     * navigation back.
     */
    private var isScrolling = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Shows the bottom navigation only if a scroll set isScrolling. A run with no scroll since the
     * last one does nothing, which also makes direct calls from onBottomNavDelayElapsed harmless.
     */
    private val showBottomNavRunnable = Runnable {
        if (isScrolling) {
            isScrolling = false
            val activity = requireActivity()
            val homeActivity = activity as? HomeActivity
            homeActivity?.showBottomNav()
        }
    }

    /**
     * 底部导航控制
     * */
    private fun setupScrollListener() {
        // Looks the views up through the fragment's root view; if the view is gone, both stay null
        // and no listener is set.
        val scrollView = view?.findViewById<NestedScrollView>(R.id.nested_scroll_view)
        val floatingBar = view?.findViewById<FrameLayout>(R.id.floating_bar)
        // On each scroll event the listener hides the bottom navigation, removes any pending show
        // callback and posts a new one 500 ms later. As a result, the navigation reappears only
        // after 500 ms with no further scrolling.
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
            val homeActivity = requireActivity() as? HomeActivity
            // 开始滚动，隐藏底部导航
            isScrolling = true
            homeActivity?.hideBottomNav()
            // 移除之前的延迟回调
            handler.removeCallbacks(showBottomNavRunnable)
            when {
                // The threshold is a third of the physical screen height, using integer division:
                // on a 2400 px tall screen, the floating bar appears once scrollY exceeds 800.
                scrollY > Resources.getSystem().displayMetrics.heightPixels / 3 -> {
                    // 滑动距离超过 1/3, 显示Floating Bar, 否则隐藏
                    // 仅在不可见时显示
                    if (floatingBar?.visibility != View.VISIBLE) {
                        floatingBar?.visibility = View.VISIBLE
                        // Starts from fully transparent so the bar fades in instead of popping up
                        // at full opacity.
                        floatingBar?.alpha = 0f
                        floatingBar?.animate()
                            ?.alpha(1f)
                            ?.setDuration(300)
                            ?.start()
                    }
                }
                else -> {
                    // 仅在可见时隐藏
                    if (floatingBar?.visibility == View.VISIBLE) {
                        // Fades out first and sets GONE only in the end action, so the bar stays
                        // visible during the 300 ms fade.
                        floatingBar.animate()
                            .alpha(0f)
                            .setDuration(300)
                            .withEndAction {
                                floatingBar.visibility = View.GONE
                            }
                            .start()
                    }
                }
            }
            // 延迟显示底部导航
            handler.postDelayed(showBottomNavRunnable, 500)
        })
    }

    /**
     * Passed as the success callback of each permission request below, so the overview and history
     * reload and the bottom navigation shows again once a permission is granted.
     */
    private fun refreshData() {
        // 刷新日期初始化状态，允许重新选择日期
        isInitialDateSet = false
        // 刷新数据
        viewModel.loadOverview()
        viewModel.loadHistory()
        val activity = requireActivity()
        val homeActivity = activity as? HomeActivity
        homeActivity?.showBottomNav()
    }

    private fun setupListeners() {
        binding.swipeRefresh.setOnRefreshListener {
            // 刷新日期初始化状态，允许重新选择日期
            isInitialDateSet = false
            // 刷新数据
            viewModel.loadOverview()
            viewModel.loadHistory()
            val activity = requireActivity()
            val homeActivity = activity as? HomeActivity
            homeActivity?.showBottomNav()
        }
        // Asks the view model for the other board type, based on isSnowboardSelected as it was
        // before the click, then reloads both lists. isSnowboardSelected itself changes only when
        // the skiType collector sees the new value.
        binding.dashboardHeader.flBoardToggle.setOnClickListener {
            // 切换板子类型
            viewModel.updateSkiType(if (isSnowboardSelected) SkiType.SKI else SkiType.SNOWBOARD)
            viewModel.loadOverview()
            viewModel.loadHistory()
            updateHeadBoardTypeUI(isSnowboardSelected)
        }
        // The floating bar toggle does the same switch and reload; its own labels are updated by
        // the skiType collector.
        binding.flFloatBoardToggle.setOnClickListener {
            // 切换板子类型
            viewModel.updateSkiType(if (isSnowboardSelected) SkiType.SKI else SkiType.SNOWBOARD)
            viewModel.loadOverview()
            viewModel.loadHistory()
        }
        // 拦截悬浮栏的触摸，避免点击穿透
        binding.floatingBar.setOnTouchListener { _, _ -> true }
        binding.dashboardHeader.ivRightSensorStatus.setOnClickListener {
            showSensorConnectionDialog()
        }
        binding.dashboardHeader.ivLeftSensorStatus.setOnClickListener {
            showSensorConnectionDialog()
        }
        // 位置授权图标（状态变化）
        binding.dashboardHeader.ivLocationStatus.setOnClickListener { checkLocationPermission() }

        // The Boolean result is ignored here; the click only prompts for whatever is missing
        // first.
        binding.dashboardHeader.ivBluetoothStatus.setOnClickListener {
            checkBluetoothPermission()
        }

        // Stops at the first missing permission or service, since checkPermission has already
        // shown the matching prompt.
        binding.dashboardHeader.cardGo.setOnClickListener {
            if (!checkPermission()) {
                return@setOnClickListener
            }
            // 获取滑雪状态
            startNow()
        }
    }

    private fun setupFloatingBar() {
        updateHeadBoardTypeUI(isSnowboardSelected)
    }

    /**
     * History clicks go to DashboardItemHandler, and date clicks go to viewModel.selectDate.
     */
    private fun setupRecyclerViews() {
        // 历史记录数据源
        historyAdapter = HistoryAdapter { historyItem ->
            // 点击历史记录项
            DashboardItemHandler(this, 0)(historyItem)
        }
        binding.rvHistory.apply {
            this.adapter = historyAdapter
            this.layoutManager = LinearLayoutManager(context)
            // Turned off so the list scrolls together with the outer NestedScrollView, which the
            // scroll listener watches.
            this.isNestedScrollingEnabled = false
        }

        // 日期选择数据源
        dateAdapter = DateAdapter { dayItem ->
            // 处理日期点击
            viewModel.selectDate(dayItem)
        }
        binding.rvDate.apply {
            this.adapter = dateAdapter
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    /**
     * Shows each message in turn, waiting intervalMs between them, and starts again from the first
     * after the last: with two messages and the default 5000 ms, they change at 0 s, 5 s, 10 s and
     * so on. The loop ends only through cancellation.
     */
    fun startTextCarousel(
        messages: List<String>,
        textView: TextView,
        intervalMs: Long = 5000
    ) {
        // An empty list returns at once and leaves any running carousel untouched.
        if (messages.isEmpty()) return

        // 取消之前的任务
        messageJob?.cancel()

        // Runs in the view lifecycle scope, so the loop is cancelled when the view is destroyed;
        // onDestroyView also cancels it explicitly.
        messageJob = viewLifecycleOwner.lifecycleScope.launch {
            //循环播放
            while (true) {
                // Cancellation takes effect at the delay call, which is the loop's only suspension
                // point.
                for (message in messages) {
                    //更新UI
                    textView.text = message
                    //等待指定毫秒
                    kotlinx.coroutines.delay(intervalMs)
                }
            }
        }
    }

    /**
     * Fills the floating bar from the current user's overview. The right text and icon come from
     * snowboard_skill whatever the board type, while the left text depends on the selected type.
     */
    fun updateFloatingBarData(currentUserResp: CurrentUserResponse) {
        val floatingBarView = view?.findViewById<FrameLayout>(R.id.floating_bar)
        val tvLeft = floatingBarView?.findViewById<TextView?>(R.id.tv_float_value)
        val tvRight = floatingBarView?.findViewById<TextView?>(R.id.tv_float_resort)
        val ivImage = floatingBarView?.findViewById<ImageView?>(R.id.iv_level)
        val userOverview = currentUserResp.overview_stat
        tvRight?.text = currentUserResp.overview_stat.snowboard_skill.skill_level.toString()
        // Any skill_level_type other than the two stance names falls back to the ski icon.
        when (currentUserResp.overview_stat.snowboard_skill.skill_level_type) {
            "DUCK_STANCE" -> ivImage?.setImageResource(R.drawable.ic_duck_stance_small)
            "FORWARD_STANCE" -> ivImage?.setImageResource(R.drawable.ic_forward_stance_small)
            else -> ivImage?.setImageResource(R.drawable.ic_ski_small)
        }
        // Reads the view model's current skiType value when called, so a later type change leaves
        // this text as it is until the method is called again.
        when (viewModel.skiType.value) {
            SkiType.SNOWBOARD -> {
                // 单板
                tvLeft?.text = java.lang.StringBuilder().also {
                    // Rounds each maximum angle to the nearest whole degree: 12.6 and 8.4 show as
                    // "13°/8°".
                    it.append("${userOverview.snowboard_skill.front_leaning_angle_max.roundToInt()}°")
                    it.append("/")
                    it.append("${userOverview.snowboard_skill.back_leaning_angle_max.roundToInt()}°")
                }.toString()
            }
            else -> {
                // 双板
                tvLeft?.text = "-/-"
            }
        }
    }

    /**
     * Sizing and adapters are set up before the observers start, so collected data always finds
     * adapters in place. setupFloatingBar runs before the first skiType value arrives, so it
     * paints the floating toggle from the default isSnowboardSelected of true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsetsIfNeeded(binding.root)
        adjustActionsHeight()
        // 初始化数据源
        setupRecyclerViews()
        // 设置监听器
        setupListeners()
        // 数据观察
        setupObservers()
        setupFloatingBar()
        setupScrollListener()
        // 初始化传感器状态
        updateSensorStatus()
        // 刷新数据
        viewModel.loadOverview()
        // 加载历史运动记录数据
        viewModel.loadHistory()

        // Uses the fragment's lifecycle scope rather than the view's, so this collector can
        // outlive the view; the _binding check below skips UI updates when no view exists.
        lifecycleScope.launch {
            // 板型变化时同步切换按钮
            viewModel.skiType.collect { type ->
                isSnowboardSelected = type == SkiType.SNOWBOARD
                // Still updates isSnowboardSelected before returning, so the toggle listeners see
                // the right type when a new view appears.
                _binding ?: return@collect
                updateBoardTypeUI(isSnowboardSelected)
                updateHeadBoardTypeUI(isSnowboardSelected)
            }
        }

        val activity = requireActivity()
        val homeActivity = activity as? HomeActivity
        homeActivity?.showBottomNav()
    }

    /**
     * Inflates the layout and binds it here instead of using the binding's inflate method. The
     * receivers registered here are paired with the unregister calls in onDestroyView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_dashboard, container, false)
        _binding = FragmentDashboardBinding.bind(rootView)
        // Must run before any call to updateBluetoothIcon, which reads this lateinit field.
        bluetoothAdapter = (requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // 蓝牙状态监听，用于更新图标
        registerBluetoothReceiver()
        // 注册位置服务状态变化接收器
        registerLocationServiceChangeReceiver()
        return binding.root
    }

    /**
     * Refreshes every header status icon when the screen returns, because permissions, Bluetooth
     * or sensors may have changed while another screen was in front.
     */
    override fun onResume() {
        super.onResume()
        // 初始化传感器状态
        updateSensorStatus()
        // 检查蓝牙状态
        updateBluetoothIcon()
        // 检查位置
        updateLocationIcon()
        // 上报页面浏览
        AnalyticsTracker.trackPageView("Native", "Home/Dashboard")
        // 显示底部Tab
        val activity = requireActivity()
        val homeActivity = activity as? HomeActivity
        homeActivity?.showBottomNav()
        // 重置开始按钮状态
        var isStarted = DeviceStateManager.isSkiing()
        // Recording is checked only when not skiing; either state makes the go button show the
        // in-session image.
        if (!isStarted) {
            AppLogger.logInfo("DeviceStateManager", "检查记录状态: ${DeviceStateManager.isRecording()}")
            isStarted = DeviceStateManager.isRecording()
        }
        if (!isStarted) {
            binding.dashboardHeader.cardGo.setImageResource(R.drawable.ic_go_start)
        } else {
            binding.dashboardHeader.cardGo.setImageResource(R.drawable.ic_start_ski)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // retainInstance keeps this object across configuration changes, so fields such as
        // boardTypeDialog, sensorConnectService and isSnowboardSelected outlive the view, while
        // the view and binding are still rebuilt.
        super.onCreate(savedInstanceState)
        // 保持Fragment实例不被销毁
        retainInstance = true
    }

    /**
     * 注册位置服务状态变化的广播接收器（运行时）
     */
    private fun registerLocationServiceChangeReceiver() {
        // Registered as not exported, so only broadcasts sent by the system or this app reach the
        // receiver.
        val filter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        // Both action strings are listed here and checked again in locationServiceReceiver, which
        // acts on either one.
        filter.addAction("android.intent.action.PROVIDER_CHANGED")

        val receiver = locationServiceReceiver

        // 运行时注册
        ContextCompat.registerReceiver(
            requireContext(),
            receiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * The callback removal and carousel cancel stop delayed work from touching the binding after
     * it is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacks(showBottomNavRunnable)
        _binding = null
        // 取消轮播协程
        messageJob?.cancel()
        // unregisterReceiver throws if the receiver is not registered with this context; the catch
        // swallows that.
        try {
            requireContext().unregisterReceiver(bluetoothReceiver)
            requireContext().unregisterReceiver(locationServiceReceiver)
        } catch (e: Exception) {
            // 忽略未注册的接收器异常
        }
    }

    /**
     * Updates the Bluetooth icon on each adapter state change while the view exists, since the
     * receiver is registered and unregistered together with the view.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        /**
         * 蓝牙变化广播（更新图标）
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                updateBluetoothIcon()
            }
        }
    }
    /**
     * Updates the location icon on each provider change, such as location being turned on or off
     * in the system settings.
     */
    private val locationServiceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == LocationManager.PROVIDERS_CHANGED_ACTION ||
                intent.action == "android.intent.action.PROVIDER_CHANGED") {
                // 更新UI
                updateLocationIcon()
            }
        }
    }

    /**
     * Registered with the fragment's context, the same context that onDestroyView unregisters it
     * from.
     */
    private fun registerBluetoothReceiver() {
        requireContext().registerReceiver(
            bluetoothReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    fun openBluetooth() {
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 来自开启蓝牙请求
        if (requestCode == REQUEST_ENABLE_BT) {
            // The message is chosen by checking the Bluetooth-on state (code 1006) again, not by
            // resultCode, so the toast reflects whether Bluetooth is on now.
            Toast.makeText(
                requireContext(),
                if (PermissionHelper.isGranted(
                        requireContext(),
                        1006 // 蓝牙已开启
                    )
                )
                    R.string.bluetooth_opened else R.string.open_bluetooth_failed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 提示开启位置服务
     * */
    private fun openLocation() {
        // Shows the enable dialog for the location service state (code 1007); the lambda runs
        // onLocationPermissionDenied.
        PermissionHelper.showEnableDialog(
            requireContext(),
            1007 // 位置服务开启
        ) {
            // 位置权限拒绝
            onLocationPermissionDenied()
        }
    }

    // 请求后台位置权限
    private fun requestBackgroundLocationPermission() {
        // Requests the background location permission (code 1011) with its explanation string;
        // refreshData runs when it is granted.
        PermissionHelper.requestPermission(
            requireContext(),
            { refreshData() },
            PermissionModel(
                1011, // 后台位置权限
                R.string.location_background_content
            )
        )
    }

    // 提示开启蓝牙
    private fun showOpenBlueNote() {
        // Shows the enable dialog for the Bluetooth-on state (code 1006).
        PermissionHelper.showEnableDialog(
            requireContext(),
            1006 // 蓝牙已开启
        ) {
            onLocationPermissionDenied()
        }
    }

    // 请求蓝牙权限
    private fun requestBluetoothPermission() {
        // 权限申请
        PermissionHelper.requestPermission(
            requireContext(),
            { refreshData() },
            PermissionModel(
                1008, // 蓝牙权限
                R.string.permission_prompt_bluetooth
            )
        )
    }

    /**
     * 权限申请结果
     *
     * 拒绝时候处理自己的业务逻辑
     */
    private fun onLocationPermissionDenied() {}

    // 请求位置权限
    private fun requestLocationPermission() {
        // Requests the foreground location permission (code 1005); refreshData runs when it is
        // granted.
        PermissionHelper.requestPermission(
            requireContext(),
            { refreshData() },
            PermissionModel(
                1005, // 位置权限
                R.string.permission_prompt_location_for_bluetooth
            )
        )
    }

    /**
     * 检查蓝牙权限
     */
    private fun checkBluetoothPermission():Boolean {
        // 权限检查
        if (!PermissionHelper.isGranted(
                requireContext(),
                1006 // 蓝牙已开启
            )){
            // Whether Bluetooth is on is checked before the Bluetooth permission, so a user with
            // Bluetooth off sees the enable prompt first and the permission request only on a
            // later attempt.
            showOpenBlueNote()
            return false
        }
        // Each failed step starts exactly one prompt and returns false, so callers never show two
        // prompts at once.
        if (!PermissionHelper.isGranted(
                requireContext(),
                1008 // 蓝牙权限
            )
        ) {
            requestBluetoothPermission()
            return false
        }
        return true
    }

    /**
     * 检查位置权限
     */
    private fun checkLocationPermission():Boolean {
        // 权限检查
        if (!PermissionHelper.isGranted(
                requireContext(),
                1007 // 位置服务开启
            )) {
            // The order is location service, then foreground location permission, then background
            // location permission; each call advances at most one step.
            openLocation()
            return false
        }
        // Background location is asked for only once foreground location is granted, because the
        // foreground check returns first.
        if (!PermissionHelper.isGranted(
                requireContext(),
                1005 // 位置权限
            )
        ) {
            requestLocationPermission()
            return false
        }
        // Passing all three location checks is required before Bluetooth is checked at all.
        if (!PermissionHelper.isGranted(
                requireContext(),
                1011 // 后台位置权限
            )
        ) {
            requestBackgroundLocationPermission()
            return false
        }
        return true
    }

    /**
     * The picker is shown only when neither skiing nor recording is active; if either is active,
     * the method goes straight to the ski screen.
     */
    private fun startNow() {
        if (!DeviceStateManager.isSkiing()) {
            AppLogger.logInfo("DeviceStateManager", "检查记录状态: ${DeviceStateManager.isRecording()}")
            if (!DeviceStateManager.isRecording()) {
                // A tap while the picker is showing closes it. A stored but hidden dialog is
                // replaced with a fresh one, so the hole is placed from the button's current
                // position.
                boardTypeDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        boardTypeDialog = null
                    } else {
                        boardTypeDialog = showBoardTypeSelectionDialog(binding.dashboardHeader.cardGo)
                        boardTypeDialog?.show()
                    }
                } ?: run {
                    // With no stored dialog, a new one is built and shown.
                    boardTypeDialog = showBoardTypeSelectionDialog(binding.dashboardHeader.cardGo)
                    boardTypeDialog?.show()
                }
                // Returns here so the ski screen opens only after a board type is chosen in the
                // picker.
                return
            }
        }
        // 跳转到开始滑雪页面
        val activity = requireActivity()
        // Reached when a session is already running, so the app resumes it without asking for a
        // board type.
        LorviZoLauncher.launch(activity)
    }

    /**
     * Uses && so Bluetooth is checked only after every location check passes; a location failure
     * leaves the Bluetooth state unchecked.
     */
    private fun checkPermission():Boolean {

        // 权限申请
        return checkLocationPermission() && checkBluetoothPermission()
    }

    /**
     * Reads both sensor flags at call time; the icons change only when this runs, which happens
     * from onViewCreated and onResume.
     */
    private fun updateSensorStatus() {
        val leftConnected = DeviceStateManager.isLeftSensorConnected
        val rightConnected = DeviceStateManager.isRightSensorConnected

        updateSensorLeftStatus(binding.dashboardHeader.ivLeftSensorStatus, leftConnected)
        updateSensorRightStatus(binding.dashboardHeader.ivRightSensorStatus, rightConnected)

        Log.d("DashboardFragment", "初始化传感器状态 - 左脚: $leftConnected, 右脚: $rightConnected")
    }

    /**
     * Builds the picker as a full-screen translucent dialog with a cut-out around the go button
     * and a panel placed beside it. The caller stores the result in boardTypeDialog and shows it.
     */
    private fun showBoardTypeSelectionDialog(goView: View): Dialog {
        // The translucent no-title theme, together with the window setup below, lets the overlay
        // cover the status and navigation bars.
        val dialog = Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(R.layout.dialog_board_type_selection)
        dialog.setCanceledOnTouchOutside(true)
        // 设置弹窗全屏并透明背景
        dialog.window?.apply {
            // Not fitting the system windows plus FLAG_LAYOUT_NO_LIMITS lets the window draw under
            // both system bars, so screen and window coordinates line up for the hole.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            val flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            addFlags(flags)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT

            val controller = WindowInsetsControllerCompat(this, decorView)
            controller.isAppearanceLightStatusBars = true
            controller.isAppearanceLightNavigationBars = true
        }
        // Both lookups return null if the layout lacks the id; every later use is written to allow
        // that.
        val rootView = dialog.findViewById<HoleOverlayView>(R.id.board_type_root)
        val panel = dialog.findViewById<LinearLayout>(R.id.board_type_panel)
        // Kept invisible until the posted block below has placed it, so it never flashes at its
        // default position.
        panel?.visibility = View.INVISIBLE
        rootView?.let { overlay ->
            val iconLocation = IntArray(2)
            // Turns the button's screen position into window coordinates: a button at (700, 500)
            // on screen in a window at (0, 0) gets a hole from (700, 500) to (700 + width, 500 +
            // height).
            goView.getLocationOnScreen(iconLocation)

            val windowLocation = IntArray(2)
            dialog.window?.decorView?.getLocationOnScreen(windowLocation)
            val left = (iconLocation[0] - windowLocation[0]).toFloat()
            val top = (iconLocation[1] - windowLocation[1]).toFloat()
            overlay.holeRect = RectF(left, top, left + goView.width, top + goView.height)
            // 14 density units, using the system display density, so the hole corners scale with
            // the screen.
            overlay.cornerRadius = 14f * Resources.getSystem().displayMetrics.density
            overlay.invalidate()
        }

        rootView?.setOnClickListener {
            dialog.dismiss()
            boardTypeDialog = null
        }

        // 计算面板位置：位于开始按钮左侧并垂直居中
        if (panel != null) {
            // Posted so the code runs after the dialog's first layout, when the overlay and panel
            // have real sizes.
            panel.post {
                val overlay = rootView!!
                panel.measure(
                    View.MeasureSpec.makeMeasureSpec(overlay.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(overlay.height, View.MeasureSpec.AT_MOST)
                )
                val panelWidth = panel.width
                val panelHeight = panel.height
                val goLocation = IntArray(2)
                goView.getLocationOnScreen(goLocation)
                val goHeight = goView.height
                val rootLocation = IntArray(2)
                overlay.getLocationOnScreen(rootLocation)
                // Places the panel 8.dp2px() to the left of the button and centres it vertically:
                // with the button at x = 700 and y = 500 and 300 px tall, a 300 × 200 panel and 24
                // for the gap, left is 376 and top is 50 + 500 = 550.
                val left = goLocation[0] - panelWidth - 8.dp2px()
                val top = (goHeight - panelHeight) / 2 + goLocation[1]
                // Margins are set relative to the overlay's screen position, and the gravity is
                // fixed to top-start so that the margins are measured from the overlay's corner.
                val params = panel.layoutParams as FrameLayout.LayoutParams
                params.leftMargin = left - rootLocation[0]
                params.topMargin = top - rootLocation[1]
                params.gravity = Gravity.TOP or Gravity.START
                panel.layoutParams = params
                panel.visibility = View.VISIBLE
            }
        }
        // 点击外部关闭
        rootView?.setOnClickListener { dialog.dismiss() }
        // 单板按钮
        dialog.findViewById<ImageView>(R.id.layout_snowboard)?.setOnClickListener {
            showBoardSelection(dialog, true)
        }
        // 双板按钮
        dialog.findViewById<ImageView>(R.id.layout_ski)?.setOnClickListener {
            showBoardSelection(dialog, false)
        }
        // 避免泄漏
        dialog.setOnDismissListener {
            // Every way of closing the picker, including a tap outside or the back key, clears the
            // stored reference here.
            boardTypeDialog = null
        }
        return dialog
    }

    /**
     * Saves the board type and opens the ski screen only when both sensors are connected.
     * Otherwise the connection sheet takes over and does the same on its start button. The picker
     * closes in both cases.
     */
    private fun showBoardSelection(dialog: Dialog, isSnowboard: Boolean) {
        val skiType = if (isSnowboard) SkiType.SNOWBOARD else SkiType.SKI
        // showConnectStationDialog returns true when it has shown the sheet, which hands the rest
        // of the flow to that sheet.
        if (!showConnectStationDialog(skiType)) {
            // 保存板型
            val context = requireContext()
            SkiPreferences.getInstance(context)
                .slideType = skiType
            // 跳转到开始滑雪页面
            val activity = requireActivity()
            LorviZoLauncher.launch(activity)
        }
        // Clearing the field here duplicates the dismiss listener, so the field is cleared even
        // for a dialog that was not built with that listener.
        dialog.dismiss()
        boardTypeDialog = null
    }

    /**
     *
     * @return when show true, else false
     */
    private fun showConnectStationDialog(skiType: SkiType): Boolean {
        // Returns false with no UI when both sensors are connected. Otherwise it shows the
        // connection status sheet and returns true.
        val leftIsNorm = DeviceStateManager.isLeftSensorConnected
        val rightIsNorm = DeviceStateManager.isRightSensorConnected
        // The title and message show whether only one sensor or none is connected: one connected
        // uses the not-complete strings, and none uses the not-connected strings.
        val isAny = leftIsNorm || rightIsNorm
        var title = getString(
            if (isAny) R.string.label_device_not_connect_complete
            else R.string.label_device_not_connect)
        var message = getString(
            if (isAny) R.string.label_device_not_connect_complete_message
            else R.string.label_device_not_connect_message)
        // Only the case where both sensors are connected skips the sheet; one sensor alone still
        // counts as not ready.
        return if (leftIsNorm && rightIsNorm) {
            false
        } else DeviceConnectionStatusBottomSheet().apply {
            val containsBundle = Bundle().apply {
                putString("title", title)
                putString("message", message)
            }
            arguments = containsBundle
            // Lets the user start with missing sensors: it saves the board type and opens the ski
            // screen, like the direct path in showBoardSelection.
            onStartClick = {
                // 保存板型
                val context = this@DashboardFragment.requireContext()
                SkiPreferences.getInstance(context)
                    .slideType = skiType
                // 跳转到开始滑雪页面
                val activity = this@DashboardFragment.requireActivity()
                LorviZoLauncher.launch(activity)
            }
            onConnectClick = {
                showSensorConnectionDialog()
            }
        }.let {
            // Shown on the parent fragment manager under a fixed tag; the sheet's own callbacks
            // drive what happens next.
            it.show(parentFragmentManager, "DeviceConnectionStatusBottomSheet")
            true
        }
    }

    /**
     * 展示设备链接界面
     * */
    fun showSensorConnectionDialog() {
        // Uses the same permission order as the go button and shows nothing until every check
        // passes.
        if (!checkPermission()) return
        try {
            // 初始化蓝牙适配器
            val activity = requireActivity()
            // Initialises the Bluetooth helper with the activity before the service starts or the
            // sheet appears; a failure here goes to the outer catch.
            SensorBluetoothManager.initialize(activity)
            // The service is started only once per fragment instance. If starting it fails, the
            // method logs the error and returns without showing the sheet.
            if (sensorConnectService == null) {
                try {
                    val intent = Intent(requireActivity(), SensorConnectService::class.java)
                    requireActivity().startService(intent)
                    sensorConnectService = SensorConnectService.instance
                } catch (e: Exception) {
                    Log.e("DashboardFragment", "启动传感器服务失败", e)
                    AppLogger.logError("启动传感器服务失败: ${e.message}")
                    return
                }
            }
            // 显示连接弹窗
            SensorConnectionBottomSheet().show(
                parentFragmentManager,
                "SensorConnectionBottomSheet"
            )
        } catch (e: Exception) {
            Log.e("DashboardFragment", "蓝牙初始化失败", e)
            AppLogger.logError("蓝牙初始化失败: ${e.message}")
            val activity = requireActivity()
            // After any other failure the helper is reset, so the next attempt initialises it
            // again from scratch.
            SensorBluetoothManager.resetManager(activity)
        }
    }

    /**
     * Both collectors run in the view lifecycle scope, so they stop when the view is destroyed and
     * start again on the next onViewCreated.
     */
    private fun setupObservers() {
        // 运营位：轮播图和轮播文字
        viewLifecycleOwner.lifecycleScope.launch {
            DashboardLoadLambda(this@DashboardFragment).run(this)
        }
        // 概览、传感器、运动记录和日期
        viewLifecycleOwner.lifecycleScope.launch {
            DashboardLifecycleLauncher(this@DashboardFragment).run()
        }
    }

    /**
     * Styles the header toggle. The selected side gets the full label, bold dark text and the
     * selected background, while the other side shows one character. The guideline moves to 0.56
     * for snowboard or 0.44 for ski, which widens the selected side.
     */
    fun updateBoardTypeUI(isSnowboard: Boolean) {
        // 第一段（Ski 部分）
        val tvSki = binding.dashboardHeader.flBoardToggle.findViewById<TextView>(R.id.tv_ski_option)
        // 第二段（Snowboard 部分）
        val tvSnowboard = binding.dashboardHeader.flBoardToggle.findViewById<TextView>(R.id.tv_snowboard_option)
        // 获取 Guideline
        val guideline = binding.dashboardHeader.flBoardToggle.findViewById<Guideline>(R.id.guideline)
        // The layout params are changed and then assigned back, so the guideline change takes
        // effect.
        val params = guideline.layoutParams as ConstraintLayout.LayoutParams
        if (isSnowboard) {
            // 单板模式
            params.guidePercent = 0.56f
            guideline.layoutParams = params

            tvSnowboard.text = "单板"
            tvSnowboard.setBackgroundResource(R.drawable.bg_toggle_selected)
            tvSnowboard.setTextColor(Color.parseColor("#333333"))
            tvSnowboard.setTypeface(null, Typeface.BOLD)

            tvSki.text = "双"
            tvSki.setBackgroundColor(Color.TRANSPARENT)
            tvSki.setTextColor(Color.parseColor("#666666"))
            tvSki.setTypeface(null, Typeface.NORMAL)
        } else {
            // 双板模式
            params.guidePercent = 0.44f
            guideline.layoutParams = params
            tvSnowboard.text = "单"
            tvSnowboard.setBackgroundColor(Color.TRANSPARENT)
            tvSnowboard.setTextColor(Color.parseColor("#666666"))
            tvSnowboard.setTypeface(null, Typeface.NORMAL)

            tvSki.text = "双板"
            tvSki.setBackgroundResource(R.drawable.bg_toggle_selected)
            tvSki.setTextColor(Color.parseColor("#333333"))
            tvSki.setTypeface(null, Typeface.BOLD )
        }
    }

    /**
     * Applies the same styling and guideline positions as updateBoardTypeUI, but to the floating
     * bar's toggle views; every lookup there is nullable.
     */
    private fun updateHeadBoardTypeUI(isSnowboard: Boolean) {
        // 第一段（Ski 部分）
        val tvSki = binding.floatingBar.findViewById<TextView?>(R.id.tv_float_ski_option)
        // 第二段（Snowboard 部分）
        val tvSnowboard = binding.floatingBar.findViewById<TextView?>(R.id.tv_float_snowboard_option)
        // 获取 Guideline
        val guideline = binding.floatingBar.findViewById<Guideline?>(R.id.view_guide)
        val params = guideline?.layoutParams as ConstraintLayout.LayoutParams
        if (isSnowboard) {
            // 单板模式
            params.guidePercent = 0.56f
            guideline?.layoutParams = params
            tvSnowboard?.text = "单板"
            tvSnowboard?.setBackgroundResource(R.drawable.bg_toggle_selected)
            tvSnowboard?.setTextColor(Color.parseColor("#333333"))
            tvSnowboard?.setTypeface(null, Typeface.BOLD)

            tvSki?.text = "双"
            tvSki?.setBackgroundColor(Color.TRANSPARENT)
            tvSki?.setTextColor(Color.parseColor("#666666"))
            tvSki?.setTypeface(null, Typeface.NORMAL)
        } else {
            // 双板模式
            params.guidePercent = 0.44f
            guideline?.layoutParams = params
            tvSnowboard?.text = "单"
            tvSnowboard?.setBackgroundColor(Color.TRANSPARENT)
            tvSnowboard?.setTextColor(Color.parseColor("#666666"))
            tvSnowboard?.setTypeface(null, Typeface.NORMAL)

            tvSki?.text = "双板"
            tvSki?.setBackgroundResource(R.drawable.bg_toggle_selected)
            tvSki?.setTextColor(Color.parseColor("#333333"))
            tvSki?.setTypeface(null, Typeface.BOLD )
        }
    }

    /**
     * 权限授予状态
     * 检查位置权限
     * */
    private fun hasLocationPermissions(): Boolean {
        // Counts as granted only when both foreground (1005) and background (1011) location are
        // granted; the system location switch is checked separately in isLocationServiceEnabled.
        return PermissionHelper.isGranted(
            requireContext(),
            1005 // 位置权限
        ) && PermissionHelper.isGranted(
            requireContext(),
            1011 // 后台位置权限
        )
    }

    /**
     * 权限授予状态
     * 检查蓝牙权限
     * */
    private fun hasBluetoothPermissions(): Boolean {
        return PermissionHelper.isGranted(
            requireContext(),
            1008 // 蓝牙权限
        )
    }

    /**
     * 检查位置服务
     * 判断位置开关是否开启
     * */
    private fun isLocationServiceEnabled(): Boolean {
        // Counts location as on if either the GPS provider or the network provider is enabled.
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(
            LocationManager.NETWORK_PROVIDER)
    }

    /**
     * 检查位置
     */
    private fun updateLocationIcon() {
        // 1. 检查权限
        if (hasLocationPermissions() && isLocationServiceEnabled()) {
            // 已授权且系统服务已开启
            binding.dashboardHeader.ivLocationStatus.setImageResource(R.drawable.ic_location_connected)
        } else {
            // 系统或权限未开启
            binding.dashboardHeader.ivLocationStatus.setImageResource(R.drawable.ic_location_unconnected)
        }
    }
    /**
     * The connected icon needs both the Bluetooth permission (1008) and an enabled adapter; the
     * adapter comes from the lateinit field set in onCreateView.
     */
    private fun updateBluetoothIcon() {
        // 1. 检查权限
        if (hasBluetoothPermissions() && bluetoothAdapter.isEnabled) {
            // 已授权且系统服务已开启
            binding.dashboardHeader.ivBluetoothStatus.setImageResource(R.drawable.ic_bluetooth_connected1)
        } else {
            // 系统或权限未开启
            binding.dashboardHeader.ivBluetoothStatus.setImageResource(R.drawable.ic_bluetooth_unconnected)
        }
    }

    /**
     * Picks the left sensor image from the given flag; the caller decides which view to pass.
     */
    fun updateSensorLeftStatus(imageView: ImageView, isConnected: Boolean) {
        imageView.setImageResource(
            if (isConnected) R.drawable.ic_sensor_l_connected else R.drawable.ic_sensor_l_unconnected
        )
    }

    /**
     * Picks the right sensor image from the given flag.
     */
    fun updateSensorRightStatus(imageView: ImageView, isConnected: Boolean) {
        imageView.setImageResource(
            if (isConnected) R.drawable.ic_sensor_r_connnected else R.drawable.ic_sensor_r_unconnnected
        )
    }

    // 以下静态方法供监听器类（AvatarPickTask、DashboardClickListener、DashboardDialogListener、
    // DialogButtonListener）调用
    companion object {
        /** 滚动停止 500ms 后显示底部导航 */
        @JvmStatic
        fun onBottomNavDelayElapsed(fragment: DashboardFragment) {
            // Runs the same runnable as the delayed post, so it does nothing unless a scroll set
            // isScrolling since the last run.
            fragment.showBottomNavRunnable.run()
        }

        /** 悬浮栏淡出结束后隐藏 */
        @JvmStatic
        fun hideFloatingBar(floatingBar: FrameLayout) {
            // Sets GONE without fading, unlike the fade-out in setupScrollListener.
            floatingBar.visibility = View.GONE
        }

        /** 开始按钮 */
        @JvmStatic
        fun onGoButtonClick(fragment: DashboardFragment, view: View) {
            // Follows the same path as the go button's own listener: it goes to startNow only when
            // every permission and service check passes.
            if (fragment.checkPermission()) {
                fragment.startNow()
            }
        }

        /** 传感器状态图标：打开设备连接弹窗 */
        @JvmStatic
        fun onSensorStatusClick(fragment: DashboardFragment, view: View) {
            fragment.showSensorConnectionDialog()
        }

        /** 板型弹窗的遮罩：关闭弹窗 */
        @JvmStatic
        fun onDialogButtonClick(dialog: Dialog?, fragment: DashboardFragment, view: View) {
            // A null dialog is skipped, but the stored reference is still cleared.
            dialog?.dismiss()
            fragment.boardTypeDialog = null
        }

        /** 板型弹窗的单板按钮 */
        @JvmStatic
        fun onDialogSecondButtonClick(dialog: Dialog?, fragment: DashboardFragment, view: View) {
            // With a null dialog nothing happens and no board type is saved.
            dialog?.let { fragment.showBoardSelection(it, true) }
        }

        /** 板型弹窗的双板按钮 */
        @JvmStatic
        fun onDialogThirdButtonClick(dialog: Dialog?, fragment: DashboardFragment, view: View) {
            dialog?.let { fragment.showBoardSelection(it, false) }
        }

        /** DashboardClickListener's board dialog clicks, on the fragment's open board dialog. */
        @JvmStatic
        fun onBoardTypeDialogMaskClick(fragment: DashboardFragment, view: View) = onDialogButtonClick(fragment.boardTypeDialog, fragment, view)

        /**
         * Like the mask variant, these act on whichever picker is stored in boardTypeDialog; when
         * none is open, the dialog passed is null and nothing happens.
         */
        @JvmStatic
        fun onBoardTypeDialogSnowboardClick(fragment: DashboardFragment, view: View) = onDialogSecondButtonClick(fragment.boardTypeDialog, fragment, view)

        @JvmStatic
        fun onBoardTypeDialogSkiClick(fragment: DashboardFragment, view: View) = onDialogThirdButtonClick(fragment.boardTypeDialog, fragment, view)

        /** 连接弹窗的按钮：关闭弹窗 */
        @JvmStatic
        fun onConnectionDialogClick(dialog: Dialog, view: View) {
            // Only closes the dialog and leaves boardTypeDialog unchanged.
            dialog.dismiss()
        }
    }
}
