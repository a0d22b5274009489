/*
 * Creates a new Handler bound to the main looper on every call.
 */
package app.threading

import android.os.Handler
import android.os.Looper

object MainHandlerFactory : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
