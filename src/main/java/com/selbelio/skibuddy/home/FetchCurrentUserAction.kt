package com.selbelio.skibuddy.home

/** 获取当前用户资料并更新视图模型状态。 */
suspend fun DashboardViewModel.fetchCurrentUserAction() {
    // Loading is signalled before the call. A failure with a null message still reports the fixed
    // fallback text.
    uiState.dispatch(LoadingStartEvent)
    val result = repository.getCurrentUser()
    result.onSuccess { user ->
        uiState.dispatch(CurrentUserSuccess(user))
    }.onFailure { error ->
        uiState.dispatch(ErrorResult(error.message ?: "Failed to fetch user data"))
    }
}
