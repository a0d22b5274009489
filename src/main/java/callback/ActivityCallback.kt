package callback

/** Result of a PermissionDialogActivity run, handed back to whoever started it. */
interface ActivityCallback {
    /** Every requested permission is held. */
    fun onGranted()

    /** The permission of [requestCode] was refused, or the dialog was closed on it. */
    fun onDenied(requestCode: Int)
}
