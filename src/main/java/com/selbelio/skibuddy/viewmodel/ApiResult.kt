package com.selbelio.skibuddy.viewmodel

/**
 * The outcome of an API call as a view model holds it for its screen.
 */
sealed class ApiResult<out T>
