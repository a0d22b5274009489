/*
 * Base for fragments that show a device status view. After the view exists, it builds a
 * DeviceStatusController from the view lifecycle, this fragment's DashboardViewModel and the
 * subclass's view. It then starts a status collector and a battery refresh loop on the view
 * lifecycle scope, and cancels the refresh job when the view goes.
 */
package com.selbelio.skibuddy.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.BatteryUpdateLoop
import app.core.DeviceStatusController
import app.core.LifecycleStatusCollector
import com.selbelio.skibuddy.common.InsetFragment
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.ui.views.DeviceStatusView
import javax.inject.Inject
import kotlinx.coroutines.launch

abstract class BaseDeviceStatusFragment : InsetFragment() {
    /**
     * viewModels() scopes the model to this fragment, so it survives view re-creation and
     * configuration changes, but not the fragment itself.
     */
    private val viewModel: DashboardViewModel by viewModels()
    private lateinit var deviceStatusController: DeviceStatusController

    @Inject
    lateinit var apiService: ApiService

    /**
     * Subclasses must return a view that already exists when onViewCreated runs, because it is
     * read there.
     */
    abstract val deviceStatusView: DeviceStatusView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化设备状态控制器
        deviceStatusController = DeviceStatusController(
            viewLifecycleOwner,
            viewModel,
            deviceStatusView
        )
        // This job is not stored; it ends only when the view lifecycle scope is cancelled as the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = LifecycleStatusCollector(deviceStatusController))

        // 启动刷新循环，保存任务以便销毁视图时取消
        deviceStatusController.job = viewLifecycleOwner.lifecycleScope.launch(block = BatteryUpdateLoop(deviceStatusController))
    }


    /**
     * onDestroyView follows onViewCreated, so the lateinit controller is set by the time it is
     * read here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        deviceStatusController.job?.cancel()  // 取消刷新任务
    }
}
