package app.compose.util

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.media.g_2
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentDialog
import androidx.compose.material.ripple.RippleHostView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.g1_2
import androidx.lifecycle.q0_2
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.preload.PreloadMediaSource
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.i_2
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.home.DashboardFragment
import com.selbelio.skibuddy.home.DialogButtonListener
import com.selbelio.skibuddy.home.HomeActivity
import com.selbelio.skibuddy.ui.fragments.ActionDialogFragment
import com.selbelio.skibuddy.ui.login.login.LoginActivity
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity
import com.selbelio.skibuddy.ui.views.VerificationCodeView
import app.compat.InsetsController
import app.core.FileLogger
import app.core.PhotoPickerClickListener
import app.core.VoiceManager
import app.image.ActivityListener
import app.image.AvatarDialogListener
import app.image.ImageUploadHandler
import app.input.ContentAction
import app.input.ContentEditor
import app.input.InputSession
import app.input.InputSessionHolder
import app.insets.InsetsControllerApi26
import app.insets.InsetsControllerApi30
import app.insets.InsetsControllerLegacy
import app.lifecycle.ActivityLifecycleCallback
import app.lifecycle.ActivityRecreateHelper
import app.permission.PermissionModel
import app.sidesheet.SideSheetHider
import app.util2.LogUtils
import app.view.ViewUtils
import app.voice.VoiceRecognizerHost
import app.window.WindowUtils
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Runs one of several posted actions on [target], chosen by [kind].
 */
class AvatarPickTask(
    val target: Any,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Posted by FullyDrawnDelegate.execute when no draw listener is attached. The
                // pending work runs at most once, and nothing happens if a draw already consumed
                // it.
                val delegate = target as FullyDrawnDelegate
                val runnable = delegate.pendingRunnable
                if (runnable != null) {
                    runnable.run()
                    delegate.pendingRunnable = null
                }
            }
            1 -> {
                ComponentDialog.a(target as ComponentDialog)
            }
            3 -> {
                RippleHostView.a(target as RippleHostView)
            }
            4 -> {
                // Drains the queued keyboard commands and applies only their combined outcome.
                val editor = target as ContentEditor
                editor.frameCallback = null
                // Both flags stay null until a command sets them. A null flag skips its step
                // below, so an empty queue changes nothing.
                var startInput: Boolean? = null
                var showKeyboard: Boolean? = null
                val e = editor.commandQueue
                val size = e.size
                if (size > 0) {
                    val content = e.content
                    var i = 0
                    do {
                        val command = content[i] as ContentAction
                        // Ordinal 0 starts input and shows the keyboard, and 1 stops input and
                        // hides it. Later commands overwrite earlier ones.
                        val ordinal = command.ordinal
                        if (ordinal == 0) {
                            startInput = true
                            showKeyboard = true
                        } else if (ordinal == 1) {
                            startInput = false
                            showKeyboard = false
                        } else if ((ordinal == 2 || ordinal == 3) && startInput != false) {
                            showKeyboard = command == ContentAction.ShowKeyboard
                        }
                    } while (++i < size)
                }
                // The queue is emptied even when no flag was set, so each command is applied in
                // one drain only.
                e.clear()
                // When starting, input is restarted before the keyboard is shown. When stopping,
                // the keyboard is hidden before input is restarted.
                if (startInput == true) {
                    val session = editor.session as InputSession
                    (session.lazyInputMethodManager.value as InputMethodManager).restartInput(session.view)
                }
                val element = showKeyboard
                if (element != null) {
                    val booleanValue = element
                    val session: InputSessionHolder = editor.session
                    if (booleanValue) {
                        ((session as InputSession).keyboardController.controller as InsetsController).showSoftInput()
                    } else {
                        ((session as InputSession).keyboardController.controller as InsetsController).hideSoftInput()
                    }
                }
                if (startInput == false) {
                    val session = editor.session as InputSession
                    (session.lazyInputMethodManager.value as InputMethodManager).restartInput(session.view)
                }
            }
            6 -> {
                // Recreates the activity, on API 26/27 by asking the main thread to relaunch it via reflection.
                val activity = target as Activity
                // A finishing activity is not recreated.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // From API 28 the platform recreate() is used directly.
                    if (sdk >= 28) {
                        val activityThreadClass = ActivityRecreateHelper.activityThreadClass
                        activity.recreate()
                    } else {
                        val activityThreadClass = ActivityRecreateHelper.activityThreadClass
                        val isApi26Or27 = if (sdk == 26 || sdk == 27) 1 else 0
                        val relaunchMethod = ActivityRecreateHelper.requestRelaunchActivityMethod
                        run l2@{
                            // The reflective path is tried only when a stop method was found and,
                            // on API 26/27, the relaunch method as well. Otherwise the plain
                            // recreate() after this block runs.
                            if ((isApi26Or27 == 0 || relaunchMethod != null) && (ActivityRecreateHelper.performStopActivity2ParamsMethod != null || ActivityRecreateHelper.performStopActivity3ParamsMethod != null)) {
                                run l3@{
                                    var token: Any? = null
                                    var mainThread: Any? = null
                                    var application: Application? = null
                                    var callbacks: ActivityLifecycleCallback? = null
                                    var error: Throwable? = null
                                    try {
                                        // A null token or main thread leaves the reflective path
                                        // for the plain recreate().
                                        token = ActivityRecreateHelper.tokenField.get(activity)
                                        if (token == null) return@l2
                                        mainThread = ActivityRecreateHelper.mainThreadField.get(activity)
                                        if (mainThread == null) return@l2
                                        application = activity.application
                                        callbacks = ActivityLifecycleCallback(activity)
                                        // The lifecycle callback is registered last, so a failure
                                        // in the lookups above never leaves it registered.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                    } catch (e1: Throwable) {
                                        error = e1
                                        return@l3
                                    }
                                    val handler = ActivityRecreateHelper.mainHandler
                                    try {
                                        // Queued on the main handler before the relaunch is
                                        // requested.
                                        handler.post(g_2(callbacks, token, 4))
                                        try {
                                            if (sdk == 26 || sdk == 27) {
                                                // The argument count and order must match the
                                                // reflected method. Only the token and the int 0
                                                // carry values, and the rest are null or false.
                                                val args = arrayOfNulls<Any>(9)
                                                args[0] = token
                                                args[1] = null
                                                args[2] = null
                                                args[3] = 0
                                                val falseValue = false
                                                args[4] = falseValue
                                                args[5] = null
                                                args[6] = null
                                                args[7] = falseValue
                                                args[8] = falseValue
                                                relaunchMethod!!.invoke(mainThread, *args)
                                            } else {
                                                // Below API 26 the platform recreate() runs between
                                                // the two posted tasks.
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Placed in finally so the cleanup task is queued even
                                            // when the relaunch throws.
                                            handler.post(g_2(application, callbacks, 5))
                                        }
                                        // Returning here skips the fallback recreate(). Any
                                        // exception instead falls through to it.
                                        return
                                    } catch (e1: Throwable) {
                                        error = e1
                                    }
                                }
                            }
                        }
                        // Fallback for every unavailable or failed reflective step.
                        activity.recreate()
                    }
                }
            }
            7 -> {
                @Suppress("UNCHECKED_CAST")
                val transitioningViews = target as ArrayList<View>
                g1_2.a(4, transitioningViews)
            }
            8 -> {
                androidx.fragment.app.b0_2.a(target as androidx.fragment.app.b0_2)
            }
            9 -> {
                val owner = target as q0_2
                val i = q0_2.i
                // ON_PAUSE goes out only when b is 0. ON_STOP also needs a to be 0 and the flag c
                // to be set, so a stop is never dispatched before a pause has been recorded.
                if (owner.b == 0) {
                    owner.c = true
                    owner.f.c(androidx.lifecycle.s_2.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    owner.f.c(androidx.lifecycle.s_2.ON_STOP)
                    owner.d = true
                }
            }
            10 -> {
                DefaultAnalyticsCollector.o(target as DefaultAnalyticsCollector)
            }
            11 -> {
                PreloadMediaSource.c(target as PreloadMediaSource)
            }
            12 -> {
                CompositingVideoSinkProvider.b(target as CompositingVideoSinkProvider)
            }
            13 -> {
                (target as CarouselLayoutManager).v()
            }
            15 -> {
                (target as VoiceRecognizerHost).refresh(true)
            }
            16 -> {
                val tracker = target as SideSheetHider
                // Reset at the start of each step, before any further step is requested.
                tracker.settlingPosted = false
                val e = tracker.behavior as SideSheetBehavior<*>
                val i = e.i
                // While continueSettling reports more movement, another step toward targetState is
                // requested. Once it stops, targetState is applied only when h is 2.
                if (i != null && i.continueSettling()) {
                    tracker.continueSettlingToState(tracker.targetState)
                } else if (e.h == 2) {
                    e.x(tracker.targetState)
                }
            }
            17 -> {
                (target as c_2).t(true)
            }
            18 -> {
                val dropdownDelegate = target as i_2
                val popupShowing = dropdownDelegate.h.isPopupShowing()
                // m still holds the previous value while t runs and is updated only afterwards.
                dropdownDelegate.t(popupShowing)
                dropdownDelegate.m = popupShowing
            }
            19 -> {
                (target as TextInputLayout).d.requestLayout()
            }
            20 -> {
                val uploadHandler = target as ImageUploadHandler
                val activity = uploadHandler.activity
                // Permissions are requested one at a time, 1000 first and then 1012. The avatar
                // dialog opens only once both are granted, and each run makes at most one request.
                if (!ViewUtils.isPermissionGranted(activity, 1000)) {
                    ViewUtils.requestPermission(activity, ActivityListener(activity, 0), PermissionModel(1000, R.string.permission_camera_correct_deny))
                } else if (!ViewUtils.isPermissionGranted(activity, 1012)) {
                    ViewUtils.requestPermission(activity, ActivityListener(activity, 1), PermissionModel(1012, R.string.permission_deny_hint_update))
                } else {
                    val avatarListener = AvatarDialogListener(uploadHandler)
                    val context = uploadHandler.activity
                    val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
                    dialog.setContentView(R.layout.dialog_choose_avatar)
                    val window = dialog.window
                    if (window != null) {
                        // Alpha 0x33 is about 20% black, which dims the screen behind the sheet.
                        val parseColor = Color.parseColor("#33000000")
                        window.setBackgroundDrawable(ColorDrawable(parseColor))
                    }
                    val window1 = dialog.window
                    if (window1 != null) {
                        WindowUtils.setDecorFitsSystemWindows(window1, false)
                        // 512 is FLAG_LAYOUT_NO_LIMITS, which lets the window extend under the
                        // system bars. -1 is MATCH_PARENT and 80 is Gravity.BOTTOM, so the dialog
                        // fills the screen with its content anchored at the bottom.
                        window1.addFlags(512)
                        window1.setLayout(-1, -1)
                        window1.setGravity(80)
                        // Both bars become transparent (colour 0), so the light-bar mode set below
                        // keeps their icons dark over the dim background.
                        window1.setStatusBarColor(0)
                        window1.setNavigationBarColor(0)
                        val decorView = window1.decorView
                        val keyboardController = android.support.v4.media.session.h_2(decorView)
                        val i = Build.VERSION.SDK_INT
                        // The insets controller is chosen by API level: 30 and up, 26 to 29, or
                        // older.
                        val insetsController: InsetsController = if (i >= 30) {
                            val api30Controller = InsetsControllerApi30(window1.insetsController, keyboardController)
                            api30Controller.window = window1
                            api30Controller
                        } else if (i >= 26) {
                            InsetsControllerApi26(window1, keyboardController)
                        } else {
                            InsetsControllerLegacy(window1, keyboardController)
                        }
                        insetsController.setLightStatusBars(true)
                        insetsController.setLightNavigationBars(true)
                    }
                    // Back dismisses the dialog, but a tap outside does not.
                    dialog.setCancelable(true)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.findViewById<View>(R.id.tv_cancel).setOnClickListener(DialogButtonListener(dialog, 1))
                    // The final argument differs per button: 0 on the take-photo view and 1 on the
                    // album view.
                    dialog.findViewById<View>(R.id.tv_take_photo).setOnClickListener(PhotoPickerClickListener(avatarListener, dialog, 0))
                    dialog.findViewById<View>(R.id.tv_choose_from_album).setOnClickListener(PhotoPickerClickListener(avatarListener, dialog, 1))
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
                val dialogId = ActionDialogFragment.DIALOG_ID
                dialogFragment.h(false, false)
            }
            25 -> {
                LoginActivity.showKeyboardOnLaunch(target as LoginActivity)
            }
            26 -> {
                VerifyActivity.runShowKeyboard(target as VerifyActivity)
            }
            27 -> {
                val codeView = target as VerificationCodeView
                val p = VerificationCodeView.DEFAULT_STATE
                // Focus moves to the input field before the keyboard is requested.
                codeView.inputEditText.requestFocus()
                codeView.showKeyboard()
            }
            28 -> {
                val logger = target as FileLogger
                try {
                    // The log buffer is cleared first so only entries written after this point are
                    // read.
                    Runtime.getRuntime().exec("logcat -c")
                    // Filter: AndroidRuntime at error level, every other tag at debug, and the
                    // package-name tag at verbose.
                    val process1 = Runtime.getRuntime().exec(
                        arrayOf("logcat", "-v", "threadtime", "AndroidRuntime:E", "*:D", logger.context.packageName + ":V")
                    )
                    val reader = BufferedReader(InputStreamReader(process1.inputStream))
                    // readLine blocks until logcat writes a line, so this loop holds its thread
                    // while the process runs. End of stream ends the loop without a restart.
                    while (true) {
                        val line = reader.readLine() ?: break
                        logger.logIfRelevant(line)
                    }
                } catch (e: Exception) {
                    Log.e("LogManager", "Error in log listener", e)
                    // After any failure the listener restarts one second later, with no retry
                    // limit.
                    Thread.sleep(1000L)
                    logger.startLogListener()
                }
            }
            else -> {
                val voiceManager = target as VoiceManager
                // Re-initialisation runs only while not ready, so a post after setup has finished
                // does nothing.
                if (!voiceManager.ready) {
                    LogUtils.logDebug("VoiceManager", "尝试重新初始化TTS")
                    voiceManager.initTts()
                }
            }
        }
    }
}
