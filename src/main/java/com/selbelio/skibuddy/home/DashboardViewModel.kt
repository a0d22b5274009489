package com.selbelio.skibuddy.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BoardType
import app.core.ConfigManager
import app.core.DeviceStateManager
import com.selbelio.skibuddy.network.repository.DashboardRepository
import com.selbelio.skibuddy.network.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 首页数据统计视图模型
 */
@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val dashboardRepository: DashboardRepository,
    private val userRepository: UserRepository,
    configManager: ConfigManager,
) : ViewModel() {

    private val _loading = MutableStateFlow(false)
    val loadingFlow = _loading.asStateFlow()
    private val _connected = MutableStateFlow(false)
    val connectedFlow = _connected.asStateFlow()

    /**
     * Sport type is SNOWBOARD until a load updates it.
     */
    private val _currentSport = MutableStateFlow(BoardType.SNOWBOARD)
    val sportTypeFlow = _currentSport.asStateFlow()

    private val _deviceStatus = MutableStateFlow(HomeSectionEmpty)
    val deviceStatusFlow = _deviceStatus.asStateFlow()

    private val _weather = MutableStateFlow(ConnectionIdleState)
    val weatherFlow = _weather.asStateFlow()

    private val _records = MutableStateFlow(emptyList<SkiRunInfo>())
    val recordsFlow = _records.asStateFlow()

    /**
     * Null means no date is selected.
     */
    private val _selectedDate = MutableStateFlow<String?>(null)
    val selectedDateFlow = _selectedDate.asStateFlow()

    private val _sportLevel = MutableStateFlow(0f)
    val sportLevelFlow = _sportLevel.asStateFlow()
    private val _todayMileage = MutableStateFlow(0.0)
    val todayMileageFlow = _todayMileage.asStateFlow()

    /**
     * viewModelScope dispatches on Main.immediate, so on the main thread LoadDashboardAction runs
     * up to its first suspension before the lines below.
     */
    init {
        viewModelScope.launch(block = LoadDashboardAction(this))
        // These are one-time snapshots of the sensor state at construction, and later changes are
        // not tracked here.
        _loading.value = DeviceStateManager.leftSensorConnected
        _connected.value = DeviceStateManager.rightSensorConnected
        DeviceStateManager.stateHolder.value?.recordingSessionID
        DeviceStateManager.stateHolder.value?.currentRecordingSkiType
        DeviceStateManager.stateHolder.value?.discardLongTimeACK
        DeviceStateManager.stateHolder.value?.alertCounts

        // 加载数据
        loadDashboard()
        loadUserProfile()

    }

    /**
     * Each call launches a new coroutine, and repeated calls are neither deduplicated nor
     * cancelled, so loads can overlap.
     */
    fun loadDashboard() {
        viewModelScope.launch(block = FetchCurrentUserAction(this))
    }

    fun loadUserProfile() {
        viewModelScope.launch(block = LoadHistory(this))
    }



    /**
     * An earlier date load is not cancelled when a new date is requested, so the two can run at
     * the same time.
     */
    fun loadRecordsForDate(date: String) {
        viewModelScope.launch(block = LoadHistoryByDate(this, date))
    }
}
