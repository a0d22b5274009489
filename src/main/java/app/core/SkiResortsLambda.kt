/*
 * Wraps ApiService.getSkiResorts as a callable object, returning its result unchanged.
 */
package app.core

import com.selbelio.skibuddy.network.api.ApiService

class SkiResortsLambda(private val apiService: ApiService) {
    suspend operator fun invoke() = apiService.getSkiResorts()
}
