/*
 * Drives the ski-recording screen. Play events arrive through handleAction, and each one is turned
 * into a loading state in mainUiState. A coroutine then calls recordUploadManager and either
 * commits the target state or restores the state saved in playStateBeforeCall and sends an error
 * effect. A separate loop, started by the first InitData, fetches the day's board report every ten
 * seconds and copies it into peakState and latestRunState. Starting and stopping also switch
 * DeviceStateManager's recording flag, which restartPollingIfNeeded reads before relaunching
 * pollingJob.
 */
package com.selbelio.skibuddy.lorvizo

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.mvi.BaseViewModel
import com.selbelio.skibuddy.home.HomeState
import com.selbelio.skibuddy.network.repository.ReportRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.util2.ViewUtils
import app.core.ConfigManager
import app.core.DeviceStateManager
import app.core.RecordUploadManager
import ui.model.InitData
import ui.model.LastPerformanceUiData
import ui.model.LastPerformanceUiDataDefaults
import ui.model.PeakMomentUiData
import ui.model.PeakMomentUiDataDefaults
import uimodel.PlayReset
import ui.model.PlayStart
import ui.model.PlayStateChange
import ui.model.PlayStop
import uimodel.PlayResumeEvent
import uimodel.PlaybackState
import uimodel.StartSkiEvent
import uimodel.StartSkiMainUiData
import uimodel.StartSkiMainUiDataDefaults
import uimodel.StartSkiState
import uimodel.StartSkiEffect
import util.Formats

/**
 * 开始滑雪界面的ViewModel
 * 负责管理开始滑雪界面的状态和处理用户交互
 */
@HiltViewModel
class LorviZoViewModel
    /**
     * Hilt supplies the report repository, the upload manager and the config manager through this
     * constructor.
     */
    @Inject
    constructor(
        val reportRepository: ReportRepository,
        val recordUploadManager: RecordUploadManager,
        val configManager: ConfigManager
    ) : BaseViewModel<StartSkiState, StartSkiEvent, StartSkiEffect>() {
        // Each of these flows is replaced whole with a copy of its current value, so fields a
        // fetch does not set keep their previous or default value.
        val peakState = MutableStateFlow<PeakMomentUiData>(PeakMomentUiDataDefaults.DEFAULT)
        val latestRunState = MutableStateFlow<LastPerformanceUiData>(LastPerformanceUiDataDefaults.DEFAULT)
        val mainUiState = MutableStateFlow<StartSkiMainUiData>(StartSkiMainUiDataDefaults.DEFAULT)
        // Held so that pause and stop can cancel it and restartPolling can replace it; it is null
        // until the first restart.
        var pollingJob: Job? = null // 定时拉取任务
        // 数据拉取是否已启动：同一界面只启动一次，重建后发来的 InitData 不再重复启动
        private var dataPollingStarted = false
        // 调用服务器前的播放状态，失败时恢复
        private var playStateBeforeCall = PlaybackState.INITIAL
        private val homeState = MutableStateFlow(HomeState())

        override fun createInitialState(): StartSkiState = StartSkiState()

        // The refresh is launched rather than awaited, so construction does not wait for it.
        init {
            viewModelScope.launch {
                configManager.refresh()
            }
        }

        /**
         * 每 10 秒拉取一次单板当日巅峰数据与最近一趟滑行数据并展示
         */
        fun handleInitData(event: InitData) {
            // The loop is started by the first InitData only; the InitData of a recreated screen
            // finds it running in the retained view model.
            if (dataPollingStarted) return
            dataPollingStarted = true
            // Runs until viewModelScope is cancelled. A failed fetch sends one error effect per
            // round, so a lasting failure repeats the error every ten seconds.
            viewModelScope.launch {
                while (true) {
                    reportRepository.getReportSnowboardCurrent()
                        .onSuccess { response ->
                            val dataModel = response.data
                            // A null data, peak or latestRun leaves the matching flow unchanged
                            // for this round.
                            val peakModel = dataModel?.peak
                            val currentRunModel = dataModel?.latestRun
                            // Only the first ranking is shown; an empty or missing list gives an
                            // empty rankName and rankingId.
                            val currentRankingList = dataModel?.campaign?.rankings
                            val currentAiModel = dataModel?.statusInfo
                            peakModel?.let {
                                // skillCount is the size of achievedTrickIds, so three ids give
                                // "3"; each angle value gets a degree sign appended.
                                peakState.value =
                                    peakState.value.copy(
                                        glidingMileage = Formats.formatDistance(it.distance),
                                        edgeChangesCount = it.edgeChangeCount.toString(),
                                        skillCount = it.achievedTrickIds.size.toString(),
                                        skillBadges = it.achievedTrickIds,
                                        maxSharpBladeFront = "${it.frontEdge.leaning_angle_max}°",
                                        maxSharpBladeEnd = "${it.backEdge.leaning_angle_max}°",
                                        avgSharpBladeFront = "${it.frontEdge.leaning_angle_avg}°",
                                        avgSharpBladeEnd =
                                            "${it.backEdge.leaning_angle_avg}°",
                                        fastestEdgeChange = "${it.edgeChangeFreqMax}",
                                        fastestSpeed = it.maxSpeed.toDouble(),
                                        rankName = currentRankingList?.firstOrNull()?.rankingName ?: "",
                                        rankingId = currentRankingList?.firstOrNull()?.rankingId?.toString() ?: ""
                                    )
                            }
                            // timeRange keeps characters 11 to 15 of both time strings, so each
                            // string needs at least 16 characters; a string shaped
                            // yyyy-MM-ddTHH:mm:ss yields HH:mm. An empty trails list gives an
                            // empty locationStr, edgeEndLessFront is always empty, and the status
                            // texts are empty when statusInfo is null.
                            currentRunModel?.let { currentRun ->
                                latestRunState.value =
                                    latestRunState.value.copy(
                                        id = currentRun.id,
                                        currentTrip = currentRun.number.toString(),
                                        timeCost = currentRun.duration,
                                        timeRange = "${currentRun.startTime.substring(
                                            11,
                                            16
                                        )}-${currentRun.endTime.substring(11, 16)}",
                                        locationStr = currentRun.trails.joinToString(separator = ", ", transform = TrailNameMapper),
                                        skillCount = currentRun.achievedTrickIds.size.toString(),
                                        skillBadges = currentRun.achievedTrickIds,
                                        edgeChangesCount = currentRun.edgeChangeCount.toString(),
                                        glidingMileage = Formats.formatDistance(currentRun.distance),
                                        fastestSpeed = currentRun.maxSpeed.toDouble(),
                                        degreeSharpBladeFront = "${currentRun.frontEdge.leaning_angle_max}°",
                                        degreeSharpBladeEnd = "${currentRun.backEdge.leaning_angle_max}°",
                                        rateEdgeFront = "${currentRun.frontEdge.carving_percentage}%",
                                        rateEdgeEnd =
                                            "${currentRun.backEdge.carving_percentage}%",
                                        arcSymmetry = "${currentRun.turnShapeSymmetry}%",
                                        edgeChangeFrequencyFront = "${currentRun.edgeChangeFreqMin}",
                                        edgeChangeFrequencyEnd = "${currentRun.edgeChangeFreqMax}",
                                        edgeEndLessFront = "",
                                        rankingName = currentRankingList?.firstOrNull()?.rankingName ?: "",
                                        rankingId =
                                            currentRankingList?.firstOrNull()?.rankingId?.toString() ?: "",
                                        edgeChangeCountDiff = currentRun.edgeChangeCountDiff,
                                        distanceDiff = currentRun.distanceDiff,
                                        maxSpeedDiff = currentRun.maxSpeedDiff,
                                        status = currentAiModel?.status ?: "",
                                        message = currentAiModel?.message ?: "",
                                        actionText = currentAiModel?.actionText ?: ""
                                    )
                            }
                        }
                        .onFailure { exception ->
                            ViewUtils.logError("LorviZoViewModel", "获取单板当日巅峰数据失败: ${exception.message}", null)
                            sendEffect(LorviZoErrorFactory.fetchPeakFailed)
                        }
                    // The wait follows every round, whatever its outcome, so rounds start ten
                    // seconds plus the fetch time apart.
                    delay(10000L)
                }
            }
        }

        /**
         * 处理播放状态变化事件
         */
        private fun handlePlayStateChange(event: PlayStateChange) {
            ViewUtils.logInfo("LorviZoViewModel", "handlePlayState: 当前状态 = ${mainUiState.value.playState}")
            val currentState = mainUiState.value
            val oldPlayState = currentState.playState
            // Saved before the change so that a failed manager call can put it back.
            playStateBeforeCall = oldPlayState
            // PLAYING and RESUMED go to PAUSED, PAUSED goes to RESUMED, and STOPPED and INITIAL go
            // to PLAYING. Any other state, such as a loading state or STOPPING, stays as it is, so
            // a tap while a call is pending starts nothing.
            val newPlayState =
                when (oldPlayState) {
                    PlaybackState.PLAYING -> PlaybackState.PAUSED
                    PlaybackState.PAUSED -> PlaybackState.RESUMED
                    PlaybackState.RESUMED -> PlaybackState.PAUSED
                    PlaybackState.STOPPED, PlaybackState.INITIAL -> PlaybackState.PLAYING
                    else -> oldPlayState
                }
            Log.d("StartSkiMainUiData", "状态从 $oldPlayState 切换到 $newPlayState")
            val newModel = currentState.copy(playState = newPlayState)
            mainUiState.value = newModel

            val uploadManager = recordUploadManager

            // The target state just published lasts only until a branch below overwrites it with a
            // loading state.
            when (newModel.playState) {
                PlaybackState.PLAYING -> {
                    // The loading state stands until the manager call returns; on failure only an
                    // error is sent and the state from before the call comes back.
                    mainUiState.value = mainUiState.value.copy(playState = PlaybackState.LOADING_START)
                    val id = uploadManager.recordId
                    // 没有进行中的记录时新建记录，否则继续已有记录
                    if (TextUtils.isEmpty(id ?: "")) {
                        viewModelScope.launch {
                            startNewRecording()
                        }
                    } else {
                        viewModelScope.launch {
                            continueRecording()
                        }
                    }
                }
                // For example, PLAYING goes to LOADING_PAUSED, then to PAUSED on success or back
                // to PLAYING on failure.
                PlaybackState.PAUSED -> {
                    // 暂停录制
                    mainUiState.value =
                        mainUiState.value.copy(playState = PlaybackState.LOADING_PAUSED)
                    viewModelScope.launch {
                        pauseRecording()
                    }
                }
                // For example, PAUSED goes to LOADING_START, then to RESUMED on success or back to
                // PAUSED on failure.
                PlaybackState.RESUMED -> {
                    // 恢复录制
                    mainUiState.value =
                        mainUiState.value.copy(playState = PlaybackState.LOADING_START)
                    viewModelScope.launch {
                        resumeRecording()
                    }
                }
                else -> {}
            }
        }

        /**
         * 处理播放开始事件
         */
        private fun handlePlayStart(event: PlayStart) {
            // 界面重建时（如暂停中旋转）已有的记录继续，不再新建
            if (mainUiState.value.playState != PlaybackState.INITIAL) return
            // Unlike the toggle path, this neither shows LOADING_START nor checks recordId;
            // startNewRecording sets PLAYING or INITIAL when it returns.
            viewModelScope.launch {
                startNewRecording()
            }
        }

        /**
         * 处理播放停止事件
         */
        private fun handlePlayStop(event: PlayStop) {
            // A failed stopRecording puts back the state from before STOPPING and sends an error.
            playStateBeforeCall = mainUiState.value.playState
            // Because the toggle in handlePlayStateChange leaves STOPPING unchanged, taps during
            // the stop do nothing, and PlayResumeEvent is ignored because the state is not PAUSED.
            mainUiState.value = mainUiState.value.copy(playState = PlaybackState.STOPPING)
            viewModelScope.launch {
                // 停止滑雪记录
                stopRecording()
            }
        }

        /**
         * 处理播放重置事件
         */
        private fun handlePlayReset(event: PlayReset) {
            // Sends only idleState, which builds a CheckRecordingEffect; the play state is left
            // untouched.
            sendEffect(LorviZoErrorFactory.idleState)
        }

        // Any failure of startRecording is reported as a missing user id, whatever its cause.
        private suspend fun startNewRecording() {
            // 设置 DeviceStateManager 的状态为开始记录
            DeviceStateManager.startRecording()
            // check turns a false return into an IllegalStateException, so both a false result and
            // a thrown exception reach onFailure. The device flag set just above is then cleared
            // again, and the state drops to INITIAL rather than to playStateBeforeCall.
            runCatching { check(recordUploadManager.startRecording(configManager.slideType.id)) }
                .onSuccess {
                    mainUiState.value = mainUiState.value.copy(playState = PlaybackState.PLAYING)
                    // Polling is started or restarted only once the manager has confirmed the
                    // start.
                    restartPolling(this)
                }
                .onFailure {
                    DeviceStateManager.stopRecording()
                    mainUiState.value = mainUiState.value.copy(playState = PlaybackState.INITIAL)
                    sendEffect(LorviZoErrorFactory.userIdMissing)
                }
        }

        // Resumes an existing record when the toggle reaches PLAYING with a recordId set.
        // mapCatching with check treats false as a failure. Both onFailure blocks run in order
        // because each returns the same Result: the saved state is restored first, then
        // defaultRecordError is sent.
        private suspend fun continueRecording() {
            runCatching { recordUploadManager.resumeRecording() }
                .mapCatching { check(it) }
                .onSuccess {
                    mainUiState.value = mainUiState.value.copy(playState = PlaybackState.PLAYING)
                    restartPolling(this)
                }
                .onFailure { mainUiState.value = mainUiState.value.copy(playState = playStateBeforeCall) }
                .onFailure { sendEffect(LorviZoErrorFactory.defaultRecordError) }
        }

        // Polling is cancelled only after the pause is confirmed; on failure the saved state is
        // restored before pauseFailed is sent.
        private suspend fun pauseRecording() {
            runCatching { recordUploadManager.pauseRecording() }
                .mapCatching { check(it) }
                .onSuccess {
                    pollingJob?.cancel()
                    mainUiState.value = mainUiState.value.copy(playState = PlaybackState.PAUSED)
                }
                .onFailure { mainUiState.value = mainUiState.value.copy(playState = playStateBeforeCall) }
                .onFailure { sendEffect(LorviZoErrorFactory.pauseFailed) }
        }

        // Makes the same manager call as continueRecording but commits RESUMED, which the toggle
        // maps to PAUSED on the next tap.
        private suspend fun resumeRecording() {
            runCatching { recordUploadManager.resumeRecording() }
                .mapCatching { check(it) }
                .onSuccess {
                    mainUiState.value = mainUiState.value.copy(playState = PlaybackState.RESUMED)
                    restartPolling(this)
                }
                .onFailure { mainUiState.value = mainUiState.value.copy(playState = playStateBeforeCall) }
                .onFailure { sendEffect(LorviZoErrorFactory.resumeFailed) }
        }

        // On success, polling is cancelled and the device flag cleared before STOPPED is
        // published, then the stop toast and the CheckRecordingEffect are sent in that order. On
        // failure, the state from before STOPPING returns and the device flag is not cleared.
        private suspend fun stopRecording() {
            runCatching { recordUploadManager.stopRecording() }
                .mapCatching { check(it) }
                .onSuccess {
                    pollingJob?.cancel()
                    DeviceStateManager.stopRecording()
                    mainUiState.value = mainUiState.value.copy(playState = PlaybackState.STOPPED)
                    sendEffect(LorviZoErrorFactory.stopSucceeded)
                    // 停止后离开界面
                    sendEffect(LorviZoErrorFactory.idleState)
                }
                .onFailure {
                    mainUiState.value = mainUiState.value.copy(playState = playStateBeforeCall)
                    sendEffect(LorviZoErrorFactory.stopFailed)
                }
        }

        // Routes each event to its handler. PlayResumeEvent reuses the toggle only while PAUSED,
        // which leads to RESUMED through resumeRecording; in any other state it is ignored, as are
        // events of any other type.
        override fun handleAction(action: StartSkiEvent) {
            when (action) {
                is InitData
                -> handleInitData(action)
                is PlayStateChange
                -> handlePlayStateChange(action)
                is PlayStop
                -> handlePlayStop(action)
                is PlayStart
                -> handlePlayStart(action)
                is PlayReset
                -> handlePlayReset(action)
                is PlayResumeEvent
                -> if (mainUiState.value.playState == PlaybackState.PAUSED) handlePlayStateChange(PlayStateChange())
                else
                -> {}
            }
        }

        /**
         * 记录中且没有轮询任务时重新启动轮询
         */
        fun restartPollingIfNeeded() {
            // pollingJob?.isActive != true covers both a null job and a finished or cancelled one.
            // For example, after a pause has cancelled the job, this relaunches it if
            // DeviceStateManager reports recording.
            if (DeviceStateManager.isRecording() && pollingJob?.isActive != true) {
                restartPolling(this)
            }
        }

        // Instance shortcut to the companion function, for callers that hold the view model.
        fun restartPolling() = restartPolling(this)

        // viewModelScope is cancelled when the view model is cleared, which ends both the data
        // loop and pollingJob.
        override fun onCleared() {
            super.onCleared()
        }

        companion object {
            /**
             * Cancels any previous job before launching the next, so pollingJob always refers to
             * the newest loop. That loop runs until a pause, a stop, another restart or the end of
             * viewModelScope cancels it.
             */
            fun restartPolling(self: LorviZoViewModel) {
                self.pollingJob?.cancel()
                self.pollingJob =
                    self.viewModelScope.launch {
                        while (true) {
                            delay(10_000)
                        }
                    }
            }
        }
    }
