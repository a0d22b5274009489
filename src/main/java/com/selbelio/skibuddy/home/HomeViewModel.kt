/*
 * Drives the home screen's state for the MVI base class: construction loads the username at once
 * and starts fetching ski resorts into the repository's cache in the background. Each location
 * update is tested against the cached resort polygons; entering a different resort updates state,
 * sends an effect and loads that resort's zones, while leaving every resort clears the current id.
 * Sensor connection flags are stored per side, and a check event turns them into one effect naming
 * which side is down. Debug text and record restarts are handled as small side actions.
 */
package com.selbelio.skibuddy.home

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.mvi.BaseViewModel
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.LatLng
import com.selbelio.skibuddy.network.model.SkiResort
import app.core.ConfigManager
import app.core.RecordUploadManager
import app.core.SkiResortRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val app: Context,
    val apiService: ApiService,
    configManager: ConfigManager,
    val skiResortRepository: SkiResortRepository,
    val recordUploadManager: RecordUploadManager
) : BaseViewModel<HomeState, HomeEvent, HomeCommand>() {

    private val apiTestResult = MutableStateFlow<String?>(null)
    private val sportType = MutableStateFlow("snowboard")
    private val nickname = MutableStateFlow<String?>(null)
    private val avatar = MutableStateFlow<String?>(null)

    /**
     * The username is read synchronously, but the resort fetch is asynchronous, so a location
     * update that arrives before it finishes searches an empty cache and finds no resort.
     */
    init {
        // 初始化逻辑
        dispatch(LoadUsernameEvent.INSTANCE)

        // 预加载雪场数据
        viewModelScope.launch {
            skiResortRepository.fetchSkiResorts(apiService)
        }
    }

    override fun createInitialState() = HomeState()

    override fun handleAction(action: HomeEvent) {
        when (action) {
            is LocationUpdated -> {
                updateState { copy(location = action.location) }

                // 1. 在内存缓存中根据当前位置查找雪场
                val point = LatLng(action.location.latitude, action.location.longitude)
                // The first resort whose polygon contains the point wins, so with overlapping
                // polygons the list order decides; each polygon is rebuilt as an ArrayList of
                // LatLng on every update.
                val foundResort = skiResortRepository.resorts.find { resort ->
                    SkiResortRepository.isInsidePolygon(
                        point,
                        resort.resort_polygon.resort_polygon.map { LatLng(it.latitude, it.longitude) }.toCollection(ArrayList())
                    )
                }

                val currentResortId = state.value.currentResortId
                if (foundResort != null) {
                    // 如果找到的雪场 ID 与当前状态不一致，或者当前状态中没有 ID，则进行更新与请求
                    if (currentResortId != foundResort.ski_resort_id) {
                        val selectedResort = Ref.ObjectRef<SkiResort>().apply { element = foundResort }
                        updateState(ResortStateUpdate(selectedResort))
                        sendEffect(ResortIdProvider(selectedResort))
                        viewModelScope.launch {
                            // runCatching keeps a failed zone request from escaping the coroutine;
                            // the state has already switched to the new resort by then.
                            runCatching { skiResortRepository.loadResortZones(apiService, foundResort.ski_resort_id) }
                        }
                    }
                } else {
                    // 如果没找到雪场（例如离开了所有雪场范围），且之前有 ID，则清空状态
                    if (currentResortId != null) {
                        updateState { copy(currentResortId = null) }
                    }
                }
            }
            is UpdateDebugInfo -> {
                val timestamp = java.text.SimpleDateFormat(
                    "HH:mm:ss", java.util.Locale.getDefault()
                ).format(java.util.Date())
                val currentInfo = state.value.debugInfo ?: ""
                // New lines are prepended, so the newest entry is on top: with existing "10:00:01:
                // a\n", info "b" at 10:00:05 gives "10:00:05: b\n10:00:01: a\n".
                updateState { copy(debugInfo = "$timestamp: ${action.info}\n$currentInfo") }
            }

            is LoadUsernameEvent -> {
                val configManager = ConfigManager.getInstance(app)
                val username = configManager.username
                updateState { copy(username = username) }
            }

            is SensorConnectionChanged -> updateState {
                if (action.isLeft) copy(isLeftSensorConnected = action.isConnected) else copy(isRightSensorConnected = action.isConnected)
            }

            is CheckSensorsEvent -> {
                val currentState = state.value
                val isLeftConnected = currentState.isLeftSensorConnected
                val isRightConnected = currentState.isRightSensorConnected

                // The branch order matters: both-down is tested first, then left-down; reaching
                // the right-connected test means left is up, so true means both are fine and false
                // means only the right side is down.
                when {
                    !isLeftConnected && !isRightConnected -> sendEffect(DisconnectedStateFactory.bothDisconnected) // 双边均断开
                    !isLeftConnected -> sendEffect(DisconnectedStateFactory.leftDisconnected) // 左板断开
                    isRightConnected -> return // 双边均正常
                    else -> sendEffect(DisconnectedStateFactory.rightDisconnected) // 右板断开
                }
            }

            is RestartRecordEvent -> {
                // The restart runs in viewModelScope, so it is cancelled if the ViewModel is
                // cleared first.
                viewModelScope.launch {
                    recordUploadManager.restartRecord()
                }
            }
        }
    }

}
