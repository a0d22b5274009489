/*
 * Shows a bottom-anchored dialog that steps through a queue of PermissionModel entries one at a
 * time and reports the outcome to an ActivityCallback. The caller puts a serializable list and a
 * Long tag in the launching Intent, and parks the callback in the companion map under that tag.
 * onCreate binds the views, takes out the list and the callback, then calls showNextPermission,
 * which pops the head of the queue and fills in the texts. Permission results and the returns from
 * a system screen go to handlePermissionResult, which either moves to the next entry or reports a
 * denial and finishes. The activity reports onGranted once the queue is empty, and it reports
 * onDenied on a back press.
 */
package com.selbelio.skibuddy.permission.dialog

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import android.content.pm.PackageManager
import androidx.constraintlayout.widget.ConstraintLayout

import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.common.BaseActivity
import com.selbelio.skibuddy.databinding.DialogPermissionPromptBinding

import app.util2.ViewUtils

import callback.ActivityCallback

import app.permission.PermissionModel

import helpers.PermissionHelper

import listener.DialogClickListener

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 *  底部对话框 Activity，用于展示权限说明，并将结果回调给调用者。
 */
class PermissionDialogActivity : BaseActivity() {
    /**
     * Nulled in onDestroy; every use goes through !!, so it must only be touched between the bind
     * in onCreate and onDestroy.
     */
    var binding: DialogPermissionPromptBinding? = null
    /**
     * Used as a FIFO queue and consumed from the front by showNextPermission; once it is empty,
     * the next call reports success.
     */
    var permissionModels: ArrayList<PermissionModel> = arrayListOf()
    /**
     * The entry currently on screen; its requestCode is what back presses, results and denials
     * report. It stays null until showNextPermission pops one.
     */
    var currentModel: PermissionModel? = null
    /**
     * Null when pendingCallbacks had no entry for the tag; every report then goes through ?. and
     * is skipped.
     */
    var callback: ActivityCallback? = null

    /**
     * Entries are removed when read in onCreate, so each tag is claimed by one launch only.
     */
    companion object {
        /**
         *  用于在进程内存中暂存回调实例，按 tag 取出。
         */
        @JvmField
        val pendingCallbacks = HashMap<Long, ActivityCallback>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 手动绑定视图，缺少必需的子视图时抛出异常
        val view = layoutInflater.inflate(R.layout.dialog_permission_prompt, null, false)
        // missingId always holds the ID being looked up, so when a lookup fails the exception
        // names the first absent view. The order is ll_content, tv_content, tv_dialog_close,
        // tv_dialog_ok, tv_title; if only tv_dialog_close is absent, the message names
        // tv_dialog_close.
        var missingId = R.id.ll_content
        val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.ll_content)
        if (contentLayout != null) {
            missingId = R.id.tv_content
            val contentView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_content)
            if (contentView != null) {
                missingId = R.id.tv_dialog_close
                val closeView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_dialog_close)
                if (closeView != null) {
                    missingId = R.id.tv_dialog_ok
                    val okView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_dialog_ok)
                    if (okView != null) {
                        missingId = R.id.tv_title
                        val titleView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
                        if (titleView != null) {
                            // The cast assumes the layout root is a FrameLayout; any other root
                            // throws ClassCastException here.
                            val root = view as FrameLayout
                            binding = DialogPermissionPromptBinding.bind(root)
                            setContentView(root)

                            // 配置对话框样式
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            // Full width, content height and bottom gravity make the window sit
                            // along the bottom edge of the screen.
                            window.setGravity(Gravity.BOTTOM)

                            // 解析数据
                            @Suppress("DEPRECATION", "UNCHECKED_CAST")
                            permissionModels = intent.getSerializableExtra("PermissionModelList") as? ArrayList<PermissionModel> ?: arrayListOf()
                            // A missing tag reads as 0L. A missing or wrongly typed list becomes
                            // an empty list, so showNextPermission reports onGranted and finishes
                            // at once.
                            val tag = intent.getLongExtra("PermissionCallbackTag", 0L)
                            // remove rather than get, so the map does not keep the callback after
                            // this launch claims it.
                            callback = pendingCallbacks.remove(tag)

                            // Runs before the click listeners are attached; with an empty queue,
                            // finish is already requested here but setup still continues.
                            showNextPermission()

                            // 确认按钮点击
                            binding!!.tvDialogOk.setOnClickListener(
                                DialogClickListener(
                                    this,
                                    0
                                )
                            )

                            // “关闭”按钮点击
                            binding!!.tvDialogClose.setOnClickListener(
                                DialogClickListener(
                                    this,
                                    1
                                )
                            )
                            // Skips the throw below, which is reached only when one of the nested
                            // lookups returned null.
                            return
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the view references so they are not held past destruction.
        binding = null
    }

    /**
     *  拦截返回键，回调当前权限项后关闭界面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back reports a denial for the current entry, or -1 if none is shown, and returns true so
        // the default back handling does not also run. Other keys go to super.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                callback?.onDenied(currentModel?.requestCode ?: -1)
                finish()
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     *  轮换展示队列中的权限项
     */
    fun showNextPermission() {
        // An empty queue means every entry has been handled, or none were passed, so success is
        // reported.
        if (permissionModels.isEmpty()) {
            callback?.onGranted()
            finish()
            return
        }
        // removeAt(0) keeps the order the caller supplied; the popped entry becomes the one every
        // later result refers to.
        currentModel = permissionModels.removeAt(0)
        currentModel?.let { model ->
            binding!!.tvContent.setText(model.description)
            // 根据权限请求码和是否首次展示选择提示文案
            val textId = if (!ViewUtils.getBoolean(
                    "permission_dialog_show_${model.requestCode}", false
                )
            ) {
                // The first-shown flag is per requestCode and is set while the title is chosen, so
                // only the first showing gets the _first text. For example, 1005 shows
                // permission_hint_location_first once and permission_hint_location after that.
                // 1011 gets the same string both times, and unlisted codes get friendly_prompt.
                ViewUtils.putBoolean("permission_dialog_show_${model.requestCode}", true)
                when (model.requestCode) {
                    1000 -> R.string.permission_hint_scan_first
                    1008 -> R.string.permission_hint_bluetooth_first
                    1004, 1012 -> R.string.permission_hint_storage_first
                    1005 -> R.string.permission_hint_location_first
                    1011 -> R.string.permission_location_background
                    else -> R.string.friendly_prompt
                }
            } else {
                when (model.requestCode) {
                    1000 -> R.string.permission_hint_scan
                    1008 -> R.string.permission_hint_bluetooth
                    1004, 1012 -> R.string.permission_hint_storage
                    1005 -> R.string.permission_hint_location
                    1011 -> R.string.permission_location_background
                    else -> R.string.friendly_prompt
                }
            }
            binding!!.tvTitle.setText(textId)
            // Only codes 1000 and 1004 change the OK label. For other codes the label keeps its
            // current text, whether that comes from the layout or from an earlier entry in this
            // dialog.
            if ((model.requestCode == 1000 || model.requestCode == 1004)) {
                if (ViewUtils.getBoolean(
                        "permission_has_request_${model.requestCode}",
                        false
                    )
                ) binding!!.tvDialogOk.text = getString(R.string.goto_open)
                else {
                    // The first request for this code shows goto_sure and records that it
                    // happened; later requests show goto_open.
                    binding!!.tvDialogOk.text = getString(R.string.goto_sure)
                    ViewUtils.putBoolean("permission_has_request_${model.requestCode}", true)
                }
            }
        }
    }

    /**
     *  处理从系统页面返回的结果
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With nothing on screen there is no entry to report on.
        val model = currentModel ?: return
        // Only requestCode 1010 on API 30 and above is forwarded. The null permissions array makes
        // wasDenied false below, so a still-missing grant goes to the flag-clearing branch and
        // then to onDenied.
        if (model.requestCode == 1010 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 将系统返回透传给统一的权限结果逻辑处理
            handlePermissionResult(null)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The system requestCode is not compared; the result is always applied to currentModel.
        handlePermissionResult(permissions)
    }

    fun handlePermissionResult(permissions: Array<out String>?) {
        val model = currentModel ?: return
        val request = model.requestCode
        // On a grant the activity moves to the next entry, which may itself call finish, and it
        // then clears this code's forbidden flag.
        if (PermissionHelper.isGranted(this, request)) {
            showNextPermission()
            ViewUtils.putBoolean("permission_forbidden_$request", false /* 已允许，清除禁止状态 */)
        } else {
            // Non-positive codes skip all flag and settings handling but still report onDenied
            // below.
            if (request > 0) {
                // 检查是否有非空权限仍未授予
                val wasDenied = permissions?.any { it.isNotEmpty() && ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED } == true

                // wasDenied is true only if at least one non-empty name in the array is still not
                // granted; a null array gives false.
                if (wasDenied) {
                    // 检查是否是第一次拒绝
                    val isFirstTime = !ViewUtils.getBoolean("permission_forbidden_$request", false)
                            && (currentModel?.allowFirstDenial ?: true)

                    // isFirstTime needs the forbidden flag unset and allowFirstDenial true. A null
                    // model counts as allowed. Example: the first denial sets the flag and reports
                    // onDenied. A later denial finds the flag set and opens a settings screen,
                    // then also reports onDenied.
                    if (isFirstTime) {
                        // 首次拒绝：只记录状态
                        ViewUtils.putBoolean("permission_forbidden_$request", true)
                    } else {
                        // 非首次拒绝，跳转到系统权限设置页
                        val brand = Build.BRAND.lowercase(Locale.ROOT)
                        // Branches on the lowercased Build.BRAND. Each named branch tries a
                        // device-specific settings component and, when startActivity throws, falls
                        // back to ViewUtils.appDetailsIntent.
                        when (brand) {
                            "huawei", "honor" -> {
                                try {
                                    val intent = Intent()
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.component = ComponentName(
                                        "com.huawei.systemmanager",
                                        "com.huawei.permissionmanager.ui.MainActivity"
                                    )
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    startActivity(ViewUtils.appDetailsIntent(this))
                                }
                            }

                            "xiaomi", "redmi" -> {
                                // This branch tries the standard
                                // ACTION_APPLICATION_DETAILS_SETTINGS screen with a package: URI
                                // first, then a device-specific editor, then appDetailsIntent.
                                try {
                                    // 优先尝试标准应用详情页
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.data = Uri.fromParts("package", packageName, null)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    try {
                                        // 备选: MIUI 权限编辑器
                                        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                                        intent.setClassName(
                                            "com.miui.securitycenter",
                                            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                                        )
                                        intent.putExtra("extra_pkgname", packageName)
                                        startActivity(intent)
                                    } catch (e2: Exception) {
                                        startActivity(ViewUtils.appDetailsIntent(this))
                                    }
                                }
                            }

                            "oppo" -> {
                                try {
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.putExtra(
                                        "packageName",
                                        packageName
                                    )
                                    intent.component = ComponentName(
                                        "com.coloros.securitypermission",
                                        "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity"
                                    )
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    startActivity(ViewUtils.appDetailsIntent(this))
                                }
                            }

                            "meizu" -> {
                                try {
                                    val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
                                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                                    intent.putExtra("packageName", packageName)
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    startActivity(ViewUtils.appDetailsIntent(this))
                                }
                            }

                            else -> {
                                // Any brand not matched above goes straight to the intent from
                                // appDetailsIntent.
                                startActivity(ViewUtils.appDetailsIntent(this))
                            }
                        }
                    }
                } else {
                    // 权限已授予或其他情况，清除禁止状态
                    ViewUtils.putBoolean("permission_forbidden_$request", false)
                }
            }
            // Every result without a grant ends here, including after a settings screen was
            // opened: the denial is reported and this dialog closes.
            callback?.onDenied(request)
            finish()
        }
    }
}
