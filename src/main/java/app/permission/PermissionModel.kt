package app.permission

import androidx.annotation.StringRes
import java.io.Serializable

/**
 * One permission request shown by PermissionDialogActivity: the request code (see
 * helpers.PermissionHelper for the permissions behind it) and the text that explains why it is
 * needed. [allowFirstDenial] null or true lets the first denial pass without opening the settings.
 */
data class PermissionModel(
    val requestCode: Int,
    @StringRes val description: Int,
    val allowFirstDenial: Boolean? = null
) : Serializable
