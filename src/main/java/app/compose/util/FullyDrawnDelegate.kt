/*
 * Executor that holds back a submitted step until the activity's decor view next draws, and keeps
 * watching draws while the activity's fully-drawn report is pending. execute stores the step and
 * forces a redraw, onDraw runs it, and run detaches the draw listener.
 */
package app.compose.util

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import androidx.activity.FullyDrawnReporter
import java.util.concurrent.Executor

class FullyDrawnDelegate(
    val activity: ComponentActivity,
) : Executor, ViewTreeObserver.OnDrawListener, Runnable {
    var pendingRunnable: Runnable? = null
    var listenerAttached = false

    // After this time the draw listener is removed even if nothing was run.
    val deadline: Long = SystemClock.uptimeMillis() + 10000

    fun watchView(view: View) {
        if (!listenerAttached) {
            listenerAttached = true
            view.viewTreeObserver.addOnDrawListener(this)
        }
    }

    /**
     * A newer step replaces one that has not run yet. With the listener attached, a redraw
     * triggers onDraw. Otherwise AvatarPickTask kind 0 runs the step on the next animation frame.
     */
    override fun execute(runnable: Runnable) {
        pendingRunnable = runnable
        val decorView = activity.window.decorView
        if (listenerAttached) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                decorView.invalidate()
            } else {
                decorView.postInvalidate()
            }
        } else {
            decorView.postOnAnimation(AvatarPickTask(this, 0))
        }
    }

    override fun onDraw() {
        val runnable = pendingRunnable
        if (runnable != null) {
            runnable.run()
            pendingRunnable = null
            val fullyDrawnReporter: FullyDrawnReporter = activity.fullyDrawnReporter
            val reported = fullyDrawnReporter.isFullyDrawnReported
            if (!reported) {
                return
            }
        } else if (SystemClock.uptimeMillis() <= deadline) {
            return
        }
        listenerAttached = false
        // Removal is posted because a draw listener cannot be removed inside its own draw
        // callback.
        activity.window.decorView.post(this)
    }

    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
