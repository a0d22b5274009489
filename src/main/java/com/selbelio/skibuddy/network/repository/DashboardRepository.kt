/*
 * Fetches ski and snowboard session history, overall or for one date, by handing each ApiService
 * call to the inherited safeApiCall with the ApiResponse type Gson should parse into. Failures
 * come back as an ApiResponse with an error message and null data, not as thrown exceptions.
 */
package com.selbelio.skibuddy.network.repository

import com.google.gson.reflect.TypeToken
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.ApiResponse
import com.selbelio.skibuddy.network.model.HistoryData
import com.selbelio.skibuddy.network.model.HistoryResponseByDate

class DashboardRepository(
    private val apiService: ApiService
) : BaseRepository() {

    /**
     * Get ski session history
     */
    suspend fun getSkiHistory(): ApiResponse<HistoryData> {
        // The anonymous TypeToken subclass keeps the generic argument HistoryData, so Gson builds
        // HistoryData objects for data instead of untyped maps.
        val type = object : TypeToken<ApiResponse<HistoryData>>() {}.type
        // The lambda runs only inside safeApiCall, on the IO dispatcher.
        return safeApiCall(type) { apiService.getSkiHistory() }
    }

    /**
     * Get ski session history by date
     */
    suspend fun getSkiHistoryByDate(date: String): ApiResponse<HistoryResponseByDate> {
        // This type must match the declared return type, since nothing checks it against T.
        val type = object : TypeToken<ApiResponse<HistoryResponseByDate>>() {}.type
        return safeApiCall(type) { apiService.getSkiHistoryByDate(date) }
    }

    /**
     * Get snowboard session history
     */
    suspend fun getSnowboardHistory(): ApiResponse<HistoryData> {
        val type = object : TypeToken<ApiResponse<HistoryData>>() {}.type
        return safeApiCall(type) { apiService.getSnowboardHistory() }
    }

    /**
     * Get snowboard session history by date
     */
    suspend fun getSnowboardHistoryByDate(date: String): ApiResponse<HistoryResponseByDate> {
        val type = object : TypeToken<ApiResponse<HistoryResponseByDate>>() {}.type
        return safeApiCall(type) { apiService.getSnowboardHistoryByDate(date) }
    }

}
