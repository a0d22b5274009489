/*
 * Forwards each observed value to the wrapped handler, and takes its identity from that handler
 * rather than from the adapter instance.
 */
package com.selbelio.skibuddy.home

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/** Allows a Kotlin function to be used as an Android LiveData observer. */
internal class ObserverFunctionAdapter(
    private val function: HomeActivityEventHandler,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(p0: kotlin.Any?) {
        function.invoke(p0)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * A new adapter around an equal handler counts as the same observer, so it can match an
     * observer that was registered earlier.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            function == other.getFunctionDelegate()

    override fun hashCode(): Int = function.hashCode()
}
