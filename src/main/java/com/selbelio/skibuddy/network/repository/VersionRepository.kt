/*
 * Requests version update information through BaseRepository.safeApiCall, with the API call passed
 * as a lambda.
 */
package com.selbelio.skibuddy.network.repository

import com.google.gson.reflect.TypeToken
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.ApiResponse
import com.selbelio.skibuddy.network.model.VersionUpdateData

/**
 * 版本更新数据仓库
 * 
 * 负责处理版本检查相关的网络请求
 */
class VersionRepository(private val apiService: ApiService) : BaseRepository() {
    
    /**
     * 获取版本更新信息
     * @return ApiResponse<VersionUpdateData> 版本更新数据
     */
    suspend fun getVersion(): ApiResponse<VersionUpdateData> {
        // Building the Type from an anonymous TypeToken keeps VersionUpdateData as the generic
        // argument, so safeApiCall can decode the nested data field.
        val responseType = object : TypeToken<ApiResponse<VersionUpdateData>>() {}.type
        return safeApiCall(responseType) { 
            apiService.getVersion() 
        }
    }
}
