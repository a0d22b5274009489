/*
 * Turns each user-related ApiService call into a suspend function that returns a Kotlin Result and
 * hands exceptions back as failures instead of throwing them. Only the injected apiService is
 * shared, so the methods can be called in any order. Two parsing styles are used: some methods
 * read the raw body text and parse it with Gson into ApiResponse<T>, checking the application code
 * 200. Others take an already-typed body from the response. Each method nests its checks: HTTP
 * success first, then body presence, then the application code, with an inner catch for parse
 * errors and an outer catch for everything else.
 */
package com.selbelio.skibuddy.network.repository

import app.util2.ViewUtils
import com.google.gson.Gson
import com.tencent.bugly.crashreport.CrashReport
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.AllUserInfo
import com.selbelio.skibuddy.network.model.ApiResponse
import com.selbelio.skibuddy.network.model.CurrentUserResponse
import com.selbelio.skibuddy.network.model.OperationDataResponse
import com.selbelio.skibuddy.network.model.PhoneRequest
import com.selbelio.skibuddy.network.model.Profile
import com.selbelio.skibuddy.network.model.RegisterRequest
import com.selbelio.skibuddy.network.model.User
import com.selbelio.skibuddy.network.model.VerifyRequest
import com.selbelio.skibuddy.network.model.VerifyResponse

/**
 * 用户相关API仓库
 */
class UserRepository(
    private val apiService: ApiService
) : BaseRepository() {

    /**
     * 注销用户账户
     */
    suspend fun disposeUserAccount(): Result<User> {
        // The outer catch turns any Exception thrown by the request itself into a failure. It logs
        // only e.message with a null throwable, but the exception is still returned to the caller.
        return try {
            val response = apiService.disposeUser()
            // isSuccessful covers only the HTTP status. An HTTP 200 whose JSON is {"code":401,...}
            // still ends in the failure branch below, carrying error_message.
            if (response.isSuccessful) {
                try {
                    val responseBody = response.body()
                    // The body is read as plain text first so it can be logged before parsing.
                    val rawJson = responseBody?.string()
                    ViewUtils.logDebug("UserRepository", "原始响应数据: $rawJson")

                    if (rawJson != null) {
                        val gson = com.google.gson.Gson()
                        // The anonymous TypeToken subclass keeps the generic argument User at
                        // runtime. With a plain class token, Gson would not know to build data as
                        // a User.
                        val type = object : com.google.gson.reflect.TypeToken<ApiResponse<User>>() {}.type
                        // Malformed JSON makes fromJson throw, and the inner catch returns that
                        // exception as the failure.
                        val apiResponse = gson.fromJson<ApiResponse<User>>(rawJson, type)

                        // Both conditions are needed. If the code is 200 but data is null, the
                        // method fails, and a null error_message becomes "未知错误" in the exception
                        // text, although the log line prints it raw.
                        if (apiResponse.code == 200 && apiResponse.data != null) {
                            ViewUtils.logDebug("UserRepository", "获取用户信息成功: ${apiResponse.data.user_id}")
                            Result.success(apiResponse.data)
                        } else {
                            ViewUtils.logError("UserRepository", "获取用户信息失败: ${apiResponse.error_message}", null)
                            Result.failure(Exception("获取用户信息失败: ${apiResponse.error_message ?: "未知错误"}"))
                        }
                    } else {
                        ViewUtils.logError("UserRepository", "获取用户信息失败: 响应体为空", null)
                        Result.failure(Exception("获取用户信息失败: 响应体为空"))
                    }
                } catch (e: Exception) {
                    ViewUtils.logError("UserRepository", "解析响应数据失败", e)
                    Result.failure(e)
                }
            } else {
                // For a non-2xx status only the numeric code is reported. The error body is not
                // read here, unlike in getAllUsers.
                ViewUtils.logError("UserRepository", "获取用户信息失败: ${response.code()}", null)
                Result.failure(Exception("获取用户信息失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            ViewUtils.logError("UserRepository", "获取用户信息时发生错误: ${e.message}", null)
            Result.failure(e)
        }
    }

    /**
     * 获取全部用户列表
     * @return 用户列表
     */
    suspend fun getAllUsers(): Result<List<AllUserInfo>> {
        return try {
            ViewUtils.logDebug("UserRepository", "开始获取用户列表")

            // Here body() is already typed as List<AllUserInfo>, so there is no manual Gson step
            // and no raw-text logging.
            val response = apiService.getAllUsers()
            ViewUtils.logDebug("UserRepository", "用户列表get response")
            
            if (response.isSuccessful) {
                try {
                    // 响应体为空时返回空列表而不是null
                    val userList = response.body() ?: emptyList()
                    ViewUtils.logDebug("UserRepository", "成功解析用户列表: ${userList.size} 个用户")
                    Result.success(userList)
                } catch (e: com.google.gson.JsonSyntaxException) {
                    ViewUtils.logError("UserRepository", "JSON解析失败", e)
                    // Logs the typed body again beside the parse error.
                    ViewUtils.logError("UserRepository", "原始数据: ${response.body()}", null)
                    Result.failure(e)
                }
            } else {
                // The error body is read only for the log. The returned exception carries just the
                // status, so a 500 gives "获取用户列表失败: 500".
                val errorMsg = response.errorBody()?.string()
                ViewUtils.logError("UserRepository", "API请求失败: ${response.code()}, 错误信息: $errorMsg", null)
                Result.failure(Exception("获取用户列表失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            // Unlike most methods here, the exception object is passed to the logger too.
            ViewUtils.logError("UserRepository", "获取用户列表异常", e)
            Result.failure(e)
        }
    }

    /**
     * 获取当前用户信息
     */
    suspend fun getCurrentUser(): Result<CurrentUserResponse> {
        return try {
            val response = apiService.getCurrentUser()
            if (response.isSuccessful) {
                try {
                    val responseBody = response.body()
                    val rawJson = responseBody?.string()
                    // The raw body is logged at warn level rather than debug.
                    ViewUtils.logWarn("UserRepository", "getCurrentUser 原始响应数据: $rawJson")

                    if (rawJson != null) {
                        val gson = com.google.gson.Gson()
                        val type = object : com.google.gson.reflect.TypeToken<ApiResponse<CurrentUserResponse>>() {}.type
                        val apiResponse = gson.fromJson<ApiResponse<CurrentUserResponse>>(rawJson, type)

                        // A successful result requires code 200 and non-null data. The user id
                        // comes from the nested user object.
                        if (apiResponse.code == 200 && apiResponse.data != null) {
                            ViewUtils.logDebug("UserRepository", "获取用户信息成功: ${apiResponse.data.user.user_id}")
                            // Registers the fetched user id with the Bugly crash reporter, and
                            // only on success, so later crash reports are tagged with this user.
                            CrashReport.setUserId(apiResponse.data.user.user_id)
                            Result.success(apiResponse.data)
                        } else {
                            ViewUtils.logError("UserRepository", "获取用户信息失败: ${apiResponse.error_message}", null)
                            Result.failure(Exception("获取用户信息失败: ${apiResponse.error_message ?: "未知错误"}"))
                        }
                    } else {
                        ViewUtils.logError("UserRepository", "获取用户信息失败: 响应体为空", null)
                        Result.failure(Exception("获取用户信息失败: 响应体为空"))
                    }
                } catch (e: Exception) {
                    ViewUtils.logError("UserRepository", "解析响应数据失败", e)
                    Result.failure(e)
                }
            } else {
                ViewUtils.logError("UserRepository", "获取用户信息失败: ${response.code()}", null)
                Result.failure(Exception("获取用户信息失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            ViewUtils.logError("UserRepository", "获取用户信息时发生错误: ${e.message}", null)
            Result.failure(e)
        }
    }

    /**
     * 获取营销首页配置
     */
    suspend fun getMarketingHome(): Result<OperationDataResponse> {
        return try {
            val response = apiService.getMarketingHome()
            if (response.isSuccessful) {
                try {
                    val responseBody = response.body()
                    val rawJson = responseBody?.string()
                    // Same raw-text-then-Gson path as getCurrentUser, with the marketing payload
                    // type in the TypeToken.
                    ViewUtils.logWarn("UserRepository", "原始响应数据: $rawJson")

                    if (rawJson != null) {
                        val gson = com.google.gson.Gson()
                        val type = object : com.google.gson.reflect.TypeToken<ApiResponse<OperationDataResponse>>() {}.type
                        val apiResponse = gson.fromJson<ApiResponse<OperationDataResponse>>(rawJson, type)

                        // Unlike the other parsers, only code 200 is checked here. A null data
                        // throws at the !! and ends as a failure below.
                        if (apiResponse.code == 200) {
                            Result.success(apiResponse.data!!)
                        } else {
                            ViewUtils.logError("UserRepository", "获取首页营销位配置失败: ${apiResponse.error_message}", null)
                            Result.failure(Exception("获取首页营销位配置失败: ${apiResponse.error_message ?: "未知错误"}"))
                        }
                    } else {
                        ViewUtils.logError("UserRepository", "获取首页营销位配置失败: 响应体为空", null)
                        Result.failure(Exception("获取首页营销位配置失败: 响应体为空"))
                    }
                } catch (e: Exception) {
                    // This catch also receives the NullPointerException from the !! above when
                    // data is missing.
                    ViewUtils.logError("UserRepository", "获取首页营销位配置数据失败", e)
                    Result.failure(e)
                }
            } else {
                ViewUtils.logError("UserRepository", "获取首页营销位配置失败: ${response.code()}", null)
                Result.failure(Exception("获取首页营销位配置失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            ViewUtils.logError("UserRepository", "获取首页营销位配置时发生错误: ${e.message}", null)
            Result.failure(e)
        }
    }

    /**
     * 通过手机号获取用户信息
     * @param phone 手机号
     * @return 用户详细信息
     */
    suspend fun getUserByPhone(phone: String): Result<AllUserInfo> {
        return try {
            // The phone string is passed through unchanged, with no local check for empty input.
            val response = apiService.getUserByPhone(phone)
            
            if (response.isSuccessful) {
                // The body is already typed. A null body gives a failure with the bare message
                // "响应体为空" and writes no log line.
                val allUserInfo = response.body()
                if (allUserInfo != null) {
                    ViewUtils.logDebug("UserRepository", "获取用户信息成功: $allUserInfo")
                    Result.success(allUserInfo)
                } else {
                    Result.failure(Exception("响应体为空"))
                }
            } else {
                // As in getAllUsers, the error body is logged but not included in the returned
                // exception.
                val errorMsg = response.errorBody()?.string()
                ViewUtils.logError("UserRepository", "API请求失败: ${response.code()}, 错误信息: $errorMsg", null)
                Result.failure(Exception("获取用户信息失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            ViewUtils.logError("UserRepository", "获取用户信息异常", e)
            Result.failure(e)
        }
    }

    /**
     * All three inputs may be null. phone and username fall back to empty strings, and profile is
     * sent as a parsed object or null.
     */
    suspend fun registerUser(phone: String?, username: String?, profile: String?): Result<User> {
        return try {
            // 解析profile字符串为Profile对象
            ViewUtils.logDebug("UserRepository", "开始注册用户，profile: $profile")
            // profile is a JSON string. If it fails to parse, the error is logged and profileObj
            // becomes null, so registration still goes ahead without a profile rather than
            // failing. For example, profile = "abc" sends profile = null.
            val profileObj = profile?.let {
                try {
                    Gson().fromJson(it, Profile::class.java)
                } catch (e: Exception) {
                    ViewUtils.logError("UserRepository", "解析profile失败: ${e.message}", null)
                    null
                }
            }

            val request = RegisterRequest(
                phone = phone.orEmpty(),
                username = username.orEmpty(),
                profile = profileObj
            )

            // The register call returns a typed ApiResponse<User> body, so no raw-text parsing is
            // done here.
            val response = apiService.registerUser(request)
            if (response.isSuccessful) {
                // If the body is null, the code check fails, and the failure message contains
                // error_message as null.
                val apiResponse = response.body()
                if (apiResponse?.code == 200) {
                    // This branch runs only when apiResponse is non-null and its code is 200. A
                    // null data throws at the !! and ends in the catch below.
                    val user = apiResponse.data!!
                    ViewUtils.logDebug("UserRepository", "注册成功: ${user.user_id}, ${user.user_name}, ${user.phone}")
                    Result.success(user)
                } else {
                    Result.failure(Exception("注册失败: ${apiResponse?.error_message}"))
                }
            } else {
                // A non-2xx status is logged with its error body, but the failure message holds
                // only the code.
                val errorBody = response.errorBody()?.string()
                ViewUtils.logError("UserRepository", "注册失败: ${response.code()}, 错误信息: $errorBody", null)
                Result.failure(Exception("注册失败: ${response.code()}"))
            }
        } catch (e: Exception) {
            // This catch also covers the NullPointerException from data!! when a code-200 response
            // has no data.
            ViewUtils.logError("UserRepository", "注册过程发生异常", e)
            Result.failure(e)
        }
    }

    // 发送验证码
    suspend fun sendVerificationCode(phone: String): Result<Boolean> {
        return try {
            // The phone is wrapped in a request object and sent as the request body.
            val request = PhoneRequest(phone)
            val response = apiService.sendVerificationCode(request)
            if (response.isSuccessful) {
                try {
                    val responseBody = response.body()
                    val rawJson = responseBody?.string()
                    ViewUtils.logDebug("UserRepository", "原始响应数据: $rawJson")

                    if (rawJson != null) {
                        val gson = com.google.gson.Gson()
                        // ApiResponse<Any> is used because the data field is never read, so only
                        // the code decides the outcome and any data shape parses.
                        val type = object : com.google.gson.reflect.TypeToken<ApiResponse<Any>>() {}.type
                        val apiResponse = gson.fromJson<ApiResponse<Any>>(rawJson, type)

                        if (apiResponse.code == 200) {
                            ViewUtils.logDebug("UserRepository", "发送验证码成功")
                            // The result value is always true. Every unsuccessful case comes back
                            // as a failure, never as success(false).
                            Result.success(true)
                        } else {
                            ViewUtils.logError("UserRepository", "发送验证码失败: ${apiResponse.error_message}", null)
                            Result.failure(Exception("发送验证码失败: ${apiResponse.error_message ?: "未知错误"}"))
                        }
                    } else {
                        ViewUtils.logError("UserRepository", "发送验证码失败: 响应体为空", null)
                        Result.failure(Exception("发送验证码失败: 响应体为空"))
                    }
                } catch (e: Exception) {
                    ViewUtils.logError("UserRepository", "解析响应数据失败", e)
                    Result.failure(e)
                }
            } else {
                // Only the HTTP status code goes into the failure, and the body is not read.
                ViewUtils.logError("UserRepository", "发送验证码失败：${response.code()}", null)
                Result.failure(Exception("发送验证码失败：${response.code()}"))
            }
        } catch (e: Exception) {
            ViewUtils.logError("UserRepository", "发送验证码时发生错误：${e.message}", null)
            Result.failure(e)
        }
    }

    // 验证验证码
    suspend fun verifyCode(phone: String, code: String): Result<VerifyResponse> {
        return try {
            val request = VerifyRequest(phone, code)
            val response = apiService.verifyCode(request)
            if (response.isSuccessful) {
                try {
                    val responseBody = response.body()
                    // Unlike the other raw-text parsers, the body text is not logged before
                    // parsing.
                    val rawJson = responseBody?.string()

                    if (rawJson != null) {
                        val gson = com.google.gson.Gson()
                        val type = object : com.google.gson.reflect.TypeToken<ApiResponse<VerifyResponse>>() {}.type
                        val apiResponse = gson.fromJson<ApiResponse<VerifyResponse>>(rawJson, type)

                        // The caller gets the whole VerifyResponse, including is_new_user. Code
                        // 200 with null data still counts as a failure.
                        if (apiResponse.code == 200 && apiResponse.data != null) {
                            ViewUtils.logDebug("UserRepository", "验证成功: is_new_user=${apiResponse.data.is_new_user}")
                            Result.success(apiResponse.data)
                        } else {
                            ViewUtils.logError("UserRepository", "验证码验证失败: ${apiResponse.error_message}", null)
                            Result.failure(Exception("验证码验证失败: ${apiResponse.error_message ?: "未知错误"}"))
                        }
                    } else {
                        ViewUtils.logError("UserRepository", "验证码验证失败: 响应体为空", null)
                        Result.failure(Exception("验证码验证失败: 响应体为空"))
                    }
                } catch (e: Exception) {
                    ViewUtils.logError("UserRepository", "解析响应数据失败", e)
                    Result.failure(e)
                }
            } else {
                ViewUtils.logError("UserRepository", "验证码验证失败：${response.code()}", null)
                Result.failure(Exception("验证码验证失败：${response.code()}"))
            }
        } catch (e: Exception) {
            // As elsewhere, only the message is logged, and the exception itself becomes the
            // failure.
            ViewUtils.logError("UserRepository", "验证码验证时发生错误：${e.message}", null)
            Result.failure(e)
        }
    }
}
