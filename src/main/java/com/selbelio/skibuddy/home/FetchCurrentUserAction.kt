/*
 * Loads the current user, moving the dashboard state from empty to either the loaded user or an
 * error message.
 */
package com.selbelio.skibuddy.home

/** 获取当前用户资料并更新视图模型状态。 */
suspend fun DashboardViewModel.fetchCurrentUserAction() {
    uiState.value = HomeSectionEmpty.INSTANCE
    val result = userRepository.getCurrentUser()
    result.onSuccess { user ->
        uiState.value = UserLoadedEvent(user)
    }.onFailure { error ->
        uiState.value = ErrorResult(error.message ?: "Failed to fetch user data")
    }
}
