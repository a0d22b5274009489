/*
 * Enum for a compatibility status, read from uppercase JSON strings by Gson.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

enum class Compatibility {
   @SerializedName("COMPATIBLE_NOT_LATEST") CompatibleNotLatest,
   @SerializedName("INCOMPATIBLE") Incompatible,
   @SerializedName("LATEST") Latest,
}
