/*
 * Holds a shared function that renders a stack frame through its toString.
 */
package app.core

class StackTraceFormatter {
    companion object {
        val FORMATTER: (StackTraceElement) -> String = { element ->
            element.toString()
        }
    }
}
