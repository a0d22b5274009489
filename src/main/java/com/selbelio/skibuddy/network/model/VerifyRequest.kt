/*
 * Request body carrying a phone number and its verification code.
 */
package com.selbelio.skibuddy.network.model

data class VerifyRequest(
    val phone: String,
    val code: String
)
