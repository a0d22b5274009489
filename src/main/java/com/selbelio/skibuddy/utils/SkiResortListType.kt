/*
 * Captures the full generic type ApiResponse<List<SkiResort>> as a TypeToken subclass, so Gson can
 * deserialize it despite type erasure.
 */
package com.selbelio.skibuddy.utils

import com.google.gson.reflect.TypeToken
import com.selbelio.skibuddy.network.model.ApiResponse
import com.selbelio.skibuddy.network.model.SkiResort

class SkiResortListType : TypeToken<ApiResponse<List<SkiResort>>>()
