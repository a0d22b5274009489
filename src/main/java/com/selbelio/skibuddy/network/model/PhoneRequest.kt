/*
 * Wraps one non-null phone string, the class's only field.
 */
package com.selbelio.skibuddy.network.model

data class PhoneRequest(val phone: String)
