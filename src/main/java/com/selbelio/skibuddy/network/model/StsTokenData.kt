/*
 * Holds temporary STS credentials, the region, endpoint, project and logstore they target, and
 * their lifetime in seconds.
 */
package com.selbelio.skibuddy.network.model

import com.google.gson.annotations.SerializedName

data class StsTokenData(
    @SerializedName("access_key_id")
    val accessKeyId: String,
    @SerializedName("access_key_secret")
    val accessKeySecret: String,
    @SerializedName("security_token")
    val securityToken: String,
    val region: String,
    val endpoint: String,
    val project: String,
    val logstore: String,
    @SerializedName("expired_in_seconds")
    val expiredInSeconds: Long
)
