/*
 * Hilt constructs this ViewModel with a ReportRepository; it holds three private MutableLiveData
 * slots of ApiResult<Boolean>, one each for SDK, capability and track reports.
 */
package com.selbelio.skibuddy.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.selbelio.skibuddy.network.repository.ReportRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ReportViewModel @Inject constructor(
    private val reportRepository: ReportRepository
) : ViewModel() {

    private val _reportSdkResult = MutableLiveData<ApiResult<Boolean>>()
    private val _reportCapabilitiesResult = MutableLiveData<ApiResult<Boolean>>()
    private val _reportTracksResult = MutableLiveData<ApiResult<Boolean>>()
}
