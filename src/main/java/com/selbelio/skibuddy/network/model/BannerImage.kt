/*
 * Describes one banner: its image URL, a click type, and separate h5, iOS and Android links, all
 * read from snake_case JSON keys.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class BannerImage(
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("click_type")
    val clickType: String,
    @SerializedName("h5_link")
    val h5Link: String,
    @SerializedName("ios_link")
    val iosLink: String,
    @SerializedName("android_link")
    val androidLink: String
)
