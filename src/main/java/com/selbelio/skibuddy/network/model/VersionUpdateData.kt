/*
 * Version check data: current, latest and compatible version strings, a compatibility value, a
 * message and an APK link.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class VersionUpdateData(
    val compatibility: Compatibility,
    val compatible: String,
    val current: String,
    val latest: String,
    val message: String,
    @SerializedName("apk_download_url")
    val apkDownloadUrl: String
)
