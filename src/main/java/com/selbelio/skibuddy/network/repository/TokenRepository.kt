/*
 * Fetches STS token data through BaseRepository.safeApiCall, giving it the full generic response
 * type to decode against.
 */
package com.selbelio.skibuddy.network.repository

import com.google.gson.reflect.TypeToken
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.ApiResponse
import com.selbelio.skibuddy.network.model.StsTokenData

/**
 * Token 仓库
 * 
 * 负责处理 STS Token 相关的网络请求
 */
class TokenRepository(
    private val apiService: ApiService
) : BaseRepository() {
    
    /**
     * 获取 STS Token
     * @return ApiResponse<StsTokenData>
     */
    suspend fun getStsToken(): ApiResponse<StsTokenData> {
        // The anonymous TypeToken subclass keeps StsTokenData inside ApiResponse at runtime, which
        // a plain class reference would lose.
        val responseType = object : TypeToken<ApiResponse<StsTokenData>>() {}.type
        return safeApiCall(responseType) {
            apiService.getStsToken()
        }
    }
}
