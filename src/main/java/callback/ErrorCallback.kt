package callback

/** Told that a failure happened; the error itself is not handed on. */
interface ErrorCallback {
    /**
     * Takes no argument, so implementers cannot tell one failure from another.
     */
    fun onError()
}
