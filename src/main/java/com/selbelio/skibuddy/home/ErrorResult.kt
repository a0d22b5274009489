/*
 * A home section that carries only an error message.
 */
package com.selbelio.skibuddy.home

/**
 * 错误结果
 */
data class ErrorResult(val message: String) : HomeSection() {
    /**
     * Prints as Error(message=…) rather than the default ErrorResult(…) form.
     */
    override fun toString(): String = "Error(message=$message)"
}
