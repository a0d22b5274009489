/*
 * Shows the code-entry screen for a phone number taken from the launching Intent and forwards user
 * input to VerifyViewModel as actions. The code boxes send VerifyCode, and the resend button sends
 * ResendCode only when the current state allows it. The view model's state flow sets the button's
 * text, enabled flag and visibility. Its effect flow shows errors, confirms a resend, or opens
 * HomeActivity after login. onCreate must set the phone before the first dispatch, and the
 * companion's static helpers repeat the listeners and the delayed keyboard request.
 */
package com.selbelio.skibuddy.ui.login.verify

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.AnalyticsTracker
import com.selbelio.skibuddy.home.HomeActivity
import dagger.hilt.android.AndroidEntryPoint
import com.selbelio.skibuddy.databinding.VerifyBinding
import kotlinx.coroutines.launch
import util.showOnce

/**
 * 验证码验证Activity
 *
 * 负责验证码的输入验证和重发功能，处理验证码的发送、验证和重发逻辑。
 * 实现MVI模式，处理用户登录流程中的验证环节。
 */
@AndroidEntryPoint
class VerifyActivity : Hilt_VerifyActivity() {

    /**
     * ViewBinding实例，用于访问布局文件中的视图元素
     */
    private lateinit var binding: VerifyBinding

    /**
     * 通过依赖注入获取的ViewModel实例
     */
    val viewModel: VerifyViewModel by viewModels()

    /**
     * 当前手机号码
     */
    private lateinit var phone: String


    /**
     * Activity创建方法
     *
     * 初始化UI组件，设置事件监听器，并观察ViewModel中的状态和副作用。
     *
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VerifyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyInsets(binding.rootContainer)


        // A missing extra becomes an empty string, so the lateinit field is always assigned before
        // the check below reads it.
        intent.getStringExtra("phone")?.let{
            phone = it
        } ?: run {
            phone = ""
        }

        // An empty phone closes the screen before any dispatch, listener or collector is set up,
        // and the return stops the rest of onCreate.
        if(phone.isEmpty()){
            Toast.makeText(this, "无效的手机号", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Dispatched before the UI and collectors are wired, so the phone is already in state and
        // the resend countdown has started.
        viewModel.dispatch(OnPhoneNumberLoaded(phone))
        setupUI()
        observeViewModel()

        AnalyticsTracker.instance.trackPageView("Native", "Verify")
    }

    /**
     * 观察ViewModel中的状态和副作用
     *
     * 订阅ViewModel发出的副作用和状态更新，并在UI上反映这些变化。
     */
    private fun observeViewModel() {
        // 观察副作用
        lifecycleScope.launch {
            // Both collectors run in lifecycleScope, so they stop when the activity is destroyed.
            viewModel.effects.collect { effect ->
                handleEffect(effect)
            }
        }

        // 观察状态更新
        lifecycleScope.launch {
            viewModel.state.collect { state ->
                renderState(state)
            }
        }
    }

    /**
     * 设置UI组件和事件监听器
     *
     * 初始化验证码输入组件，设置按钮点击事件，并显示手机号码。
     */
    private fun setupUI() {
        // 设置返回按钮
        binding.ivBack.setOnClickListener { finish() }

        // 设置副标题中的手机号显示
        binding.tvSubtitle.text = "验证码已发送至 $phone 手机号上"

        // 验证码组件事件
        binding.flCodeContainer.setOnCompleteListener { code ->
            viewModel.dispatch(VerifyCode(code))
        }

        // 重新发送按钮事件，仅在允许重发时生效
        binding.btnSubmit.setOnClickListener {
            // Repeats the rule renderState uses to enable the button, so a click during the
            // countdown dispatches nothing.
            if (viewModel.state.value.canResend) {
                viewModel.dispatch(ResendCode.INSTANCE)
            }
        }

        // 初始禁用按钮
        binding.btnSubmit.isEnabled = false

        // Runs last, after the code container's listener is in place.
        showKeyboard()
    }

    /**
     * 处理来自ViewModel的副作用
     * @param effect 要处理的副作用
     */
    fun handleEffect(effect: VerifyEffect) {
        when (effect) {
            is ShowError -> {
                // An error shows the error label and marks the code boxes as errored; none of this
                // code resets them.
                binding.tvVerifyCodeError.showOnce()
                binding.flCodeContainer.setErrorState(true)
                Toast.makeText(this, effect.message, Toast.LENGTH_SHORT).show()
            }
            is CodeSentEffect -> {
                Toast.makeText(this, "验证码已重新发送", Toast.LENGTH_SHORT).show()
            }
            is LoggedInEffect -> {
                Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show()

                // 跳转到首页
                val intent = Intent(this, HomeActivity::class.java)
                // CLEAR_TASK with NEW_TASK empties the back stack, so pressing Back on the home
                // screen cannot return to this screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                intent.putExtra("default_tab", "dashboard")
                startActivity(intent)
            }
        }
    }

    /**
     * 根据当前状态更新UI
     * @param state 当前验证码验证状态
     */
    fun renderState(state: VerifyState) {
        // While loading, the button is GONE and removed from the layout rather than only hidden.
        binding.btnSubmit.visibility = if (state.isLoading) View.GONE else View.VISIBLE

        if (state.canResend) {
            binding.btnSubmit.text = "重新发送"
            binding.btnSubmit.isEnabled = true
        } else {
            // For example, resendTimer 42 shows "重新发送 (42s)" with the button disabled.
            binding.btnSubmit.text = "重新发送 (${state.resendTimer}s)"
            binding.btnSubmit.isEnabled = false
        }

    }

    /**
     * 显示键盘并聚焦验证码输入框
     * 在界面加载后自动显示键盘，提升用户体验
     */
    private fun showKeyboard() {
        // Posting on the code container delays the focus request by 300 ms, until after onCreate
        // has returned.
        binding.flCodeContainer.postDelayed({ runShowKeyboard(this) }, 300)
    }

    /**
     * These are static entry points that take the activity explicitly; showKeyboard posts
     * runShowKeyboard.
     */
    companion object {
        /** Focuses the code boxes and opens the keyboard (the runnable, AvatarPickTask kind 26). */
        @JvmStatic
        fun runShowKeyboard(activity: VerifyActivity) {
            // Reads the private binding, so it is valid only after onCreate has inflated it.
            activity.binding.flCodeContainer.focusAndShowKeyboard()
        }

        /** Back button (VerifyClickListener kind 0). */
        @JvmStatic
        fun runBackClick(activity: VerifyActivity, view: View) {
            activity.finish()
        }

        /** Resend button (VerifyClickListener's other kind): only once the countdown allows it. */
        @JvmStatic
        fun runResendClick(activity: VerifyActivity, view: View) {
            // Uses the same countdown guard as the listener set in setupUI.
            if (activity.viewModel.state.value.canResend) {
                activity.viewModel.dispatch(ResendCode.INSTANCE)
            }
        }
    }
}
