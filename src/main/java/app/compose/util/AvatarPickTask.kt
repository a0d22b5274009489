/*
 * Runnable that, when posted, performs one small deferred step chosen by an integer kind, with the
 * object it acts on passed as an untyped target. Each branch casts that target to the type its
 * kind expects, so the poster must pair them correctly or the cast throws. Most branches call a
 * method on the target's class. The larger branches gate an avatar picker dialog behind two
 * permission checks, stream logcat into a file logger that restarts itself on error, and run
 * FullyDrawnDelegate's pending step.
 */
package app.compose.util

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputLayout
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.home.DashboardFragment
import com.selbelio.skibuddy.home.DialogButtonListener
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.ui.fragments.ActionDialogFragment
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity
import com.selbelio.skibuddy.ui.views.VerificationCodeView
import app.core.FileLogger
import app.core.PhotoPickerClickListener
import app.core.VoiceManager
import app.image.ActivityListener
import app.image.ImageUploadHolder
import app.image.ImageUploadHandler
import app.permission.PermissionModel
import app.util2.ViewUtils
import helpers.PermissionHelper
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Runs one of several posted actions on [target], chosen by [kind].
 */
class AvatarPickTask(
    val target: Any,
    val kind: Int,
) : Runnable {
    /**
     * Dispatches only on kind. Any kind not listed falls into the final branch, which treats the
     * target as a VoiceManager.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // FullyDrawnDelegate.execute posts this when no draw listener is attached, so the
                // stored step runs on the next animation frame instead of waiting for a draw. It
                // runs at most once and is then cleared.
                val delegate = target as FullyDrawnDelegate
                val runnable = delegate.pendingRunnable
                if (runnable != null) {
                    runnable.run()
                    delegate.pendingRunnable = null
                }
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val transitioningViews = target as ArrayList<View>
                // Hands the list of views to the fragment library's internal visibility helper,
                // reached past its visibility restriction through these suppressions.
                @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
                androidx.fragment.app.FragmentTransition.setViewVisibility(transitioningViews, 4)
            }
            // The !! throws if the layout has no edit text attached.
            19 -> {
                (target as TextInputLayout).editText!!.requestLayout()
            }
            20 -> {
                val uploadHandler = target as ImageUploadHandler
                val activity = uploadHandler.activity
                // Only one permission is requested per run. The first code is checked before the
                // second, and the dialog appears only once both are granted. Each request carries
                // a listener tagged 0 or 1.
                if (!PermissionHelper.isGranted(activity, 1000)) {
                    PermissionHelper.requestPermission(activity, ActivityListener(activity, 0), PermissionModel(1000, R.string.permission_camera_correct_deny))
                } else if (!PermissionHelper.isGranted(activity, 1012)) {
                    PermissionHelper.requestPermission(activity, ActivityListener(activity, 1), PermissionModel(1012, R.string.permission_deny_hint_update))
                } else {
                    val uploadHolder = ImageUploadHolder(uploadHandler)
                    val context = uploadHandler.activity
                    val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
                    dialog.setContentView(R.layout.dialog_choose_avatar)
                    val window = dialog.window
                    if (window != null) {
                        val parseColor = Color.parseColor("#33000000")
                        window.setBackgroundDrawable(ColorDrawable(parseColor))
                    }
                    val dialogWindow = dialog.window
                    if (dialogWindow != null) {
                        // Turning off decor fitting and adding the no-limits flag lets the content
                        // draw behind the system bars. With a full-size layout and bottom gravity,
                        // the sheet sits at the bottom of the screen.
                        WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
                        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        dialogWindow.setGravity(Gravity.BOTTOM)
                        // Both bars become transparent, so the light-bar mode set below
                        // keeps their icons dark over the dim background.
                        dialogWindow.setStatusBarColor(Color.TRANSPARENT)
                        dialogWindow.setNavigationBarColor(Color.TRANSPARENT)
                        val decorView = dialogWindow.decorView
                        val insetsController = WindowInsetsControllerCompat(dialogWindow, decorView)
                        insetsController.setAppearanceLightStatusBars(true)
                        insetsController.setAppearanceLightNavigationBars(true)
                    }
                    // Back dismisses the dialog, but a tap outside the sheet does not.
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener(DialogButtonListener(dialog, 1))
                    // Both pick options share one upload holder and the dialog, and are told apart
                    // by the 0 or 1 tag.
                    dialog.findViewById<View>(R.id.tv_take_photo).setOnClickListener(PhotoPickerClickListener(uploadHolder, dialog, 0))
                    dialog.findViewById<View>(R.id.tv_choose_from_album).setOnClickListener(PhotoPickerClickListener(uploadHolder, dialog, 1))
                    dialog.show()
                }
            }
            21 -> {
                DashboardFragment.onBottomNavDelayElapsed(target as DashboardFragment)
            }
            22 -> {
                DashboardFragment.hideFloatingBar(target as FrameLayout)
            }
            23 -> {
                HomeActivity.hideLayout(target as ConstraintLayout)
            }
            24 -> {
                val dialogFragment: DialogFragment = target as ActionDialogFragment
                dialogFragment.dismiss()
            }
            25 -> {
                LoginActivity.showKeyboardOnLaunch(target as LoginActivity)
            }
            26 -> {
                VerifyActivity.runShowKeyboard(target as VerifyActivity)
            }
            27 -> {
                // Focus moves to the inner input before the keyboard is shown, so typed input
                // lands in it.
                val codeView = target as VerificationCodeView
                codeView.inputEditText.requestFocus()
                codeView.showKeyboard()
            }
            28 -> {
                val logger = target as FileLogger
                try {
                    // Clearing the log buffer first means only entries written after the listener
                    // starts are read.
                    Runtime.getRuntime().exec("logcat -c")
                    // The output uses threadtime format and includes AndroidRuntime errors, every
                    // tag at debug level and above, and the tag named after the app package at
                    // verbose.
                    val process1 = Runtime.getRuntime().exec(
                        arrayOf("logcat", "-v", "threadtime", "AndroidRuntime:E", "*:D", logger.context.packageName + ":V")
                    )
                    val reader = BufferedReader(InputStreamReader(process1.inputStream))
                    try {
                        // Blocks reading until logcat's stream ends, and the logger decides
                        // whether to keep each line. A normal end of the stream leaves the loop
                        // without a restart.
                        while (true) {
                            val line = reader.readLine() ?: break
                            logger.logIfRelevant(line)
                        }
                    } finally {
                        // A restart gets a new logcat, so this one and its pipe go
                        reader.close()
                        process1.destroy()
                    }
                } catch (e: Exception) {
                    // A failure from starting logcat or from reading it is logged. After a
                    // one-second pause, the logger starts a fresh listener.
                    Log.e("LogManager", "Error in log listener", e)
                    Thread.sleep(1000L)
                    logger.startLogListener()
                }
            }
            else -> {
                val voiceManager = target as VoiceManager
                // Re-initialization is attempted only while the manager reports it is not
                // initialized, so later runs do nothing once it is.
                if (!voiceManager.isInitialized) {
                    ViewUtils.logDebug("VoiceManager", "尝试重新初始化TTS")
                    voiceManager.initializeTextToSpeech()
                }
            }
        }
    }
}
