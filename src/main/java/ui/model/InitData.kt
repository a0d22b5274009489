/*
 * A play event that carries an optional Bundle of extras, which may be null.
 */
package ui.model

import android.os.Bundle

data class InitData (val extras: Bundle?) : PlayEvent()
