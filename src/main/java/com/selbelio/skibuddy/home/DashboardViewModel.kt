/*
 * Holds the home screen's state as StateFlows: sensor flags, board type, user overview, run
 * history with its dates and selected date, sport level and today's mileage. Construction copies
 * the sensor states and the saved board type, then launches the dashboard, overview and history
 * loads on viewModelScope. Three of the four loaders are handed the view model itself.
 */
package com.selbelio.skibuddy.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.BoardType
import app.core.ConfigManager
import app.core.DeviceStateManager
import com.selbelio.skibuddy.network.repository.DashboardRepository
import com.selbelio.skibuddy.network.repository.UserRepository
import com.selbelio.skibuddy.network.model.HistoryRun as SkiRunInfo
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
    val dashboardRepository: DashboardRepository,
    val userRepository: UserRepository,
    configManager: ConfigManager,
) : ViewModel() {

    /**
     * Seeded from DeviceStateManager in init; nothing in this class updates them afterwards.
     */
    val leftSensorConnected = MutableStateFlow(false)
    val rightSensorConnected = MutableStateFlow(false)

    /**
     * SNOWBOARD holds only until init replaces it with the stored slideType.
     */
    private val _currentSport = MutableStateFlow(BoardType.SNOWBOARD)
    val skiType = _currentSport.asStateFlow()

    /** The board type is kept in the settings, so the dashboard opens with the last one chosen. */
    private val settings = configManager

    /**
     * uiState and mutableHistoryState are public and mutable so loaders can set them. userState
     * and historyState are the read-only views for the UI.
     */
    val uiState = MutableStateFlow<HomeSection>(HomeSectionEmpty.INSTANCE)
    val userState = uiState.asStateFlow()

    val mutableHistoryState = MutableStateFlow<HistoryState>(HistoryLoadingState.INSTANCE)
    val historyState = mutableHistoryState.asStateFlow()

    val availableDates = MutableStateFlow<List<String>>(emptyList())

    private val _records = MutableStateFlow(emptyList<SkiRunInfo>())
    val recordsFlow = _records.asStateFlow()

    val selectedDate = MutableStateFlow<String?>(null)
    val selectedDateFlow = selectedDate.asStateFlow()

    private val _sportLevel = MutableStateFlow(0f)
    val sportLevelFlow = _sportLevel.asStateFlow()
    private val _todayMileage = MutableStateFlow(0.0)
    val todayMileageFlow = _todayMileage.asStateFlow()

    init {
        viewModelScope.launch { loadDashboardAction(this@DashboardViewModel) }
        leftSensorConnected.value = DeviceStateManager.isLeftSensorConnected
        rightSensorConnected.value = DeviceStateManager.isRightSensorConnected

        _currentSport.value = settings.slideType

        // 加载数据
        loadOverview()
        loadHistory()

    }

    /**
     * Each call launches a new coroutine, and calling again while one is running starts a second
     * load without cancelling the first.
     */
    fun loadOverview() {
        viewModelScope.launch { fetchCurrentUserAction() }
    }

    fun loadHistory() {
        viewModelScope.launch(block = LoadHistory(this))
    }

    /**
     * Switches the board type whose overview and history are shown.
     */
    fun updateSkiType(type: BoardType) {
        // Updates the flow for current observers and the stored setting that init reads when the
        // next view model is created.
        _currentSport.value = type
        settings.slideType = type
    }



    fun selectDate(date: String) {
        // The date goes only to the loader; selectedDate is not changed here.
        viewModelScope.launch(block = LoadHistoryByDate(this, date))
    }
}
