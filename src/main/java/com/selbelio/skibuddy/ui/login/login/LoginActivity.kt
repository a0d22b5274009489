/*
 * Runs the phone login screen. A watcher formats the typed number, and the send-code button stays
 * disabled until the field holds 11 digits and the agreement box is ticked. A tap validates the
 * digits, then sends a Login action to LoginViewModel. Its state flow drives the button label and
 * enabled state through renderState, and its effects either open VerifyActivity with the phone or
 * show an error. binding is inflated in onCreate before setupUI and the observers run, since every
 * later step reads it.
 */
package com.selbelio.skibuddy.ui.login.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import app.core.isValidPhone
import app.mvi.UiEffect
import com.selbelio.skibuddy.R
import com.selbelio.skibuddy.databinding.ActivityLoginBinding
import com.selbelio.skibuddy.ui.login.verify.VerifyActivity
import app.core.AnalyticsTracker
import dagger.hilt.android.AndroidEntryPoint
import input.PhoneTextWatcher
import kotlinx.coroutines.launch
import movement.SpanLinkMovement
import ext.setClick
import util.showOnce

/**
 * LoginActivity - 负责处理用户登录界面的显示和交互
 * 采用MVI架构，通过ViewModel管理状态和事件
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {

    // ViewBinding实例，用于访问布局中的UI组件
    private lateinit var binding: ActivityLoginBinding

    /**
     * MVI 状态渲染方法：响应 ViewModel 状态变化更新UI
     */
    fun renderState(state: LoginState) {
        // 根据加载状态显示/隐藏加载提示
        if (state.isLoading) {
            // The button stays disabled while a request is in flight, so a second tap cannot send
            // another Login.
            binding.btnLogin.text = "发送中..."
            binding.btnLogin.isEnabled = false
        } else {
            binding.btnLogin.text = "获取验证码"
            // 根据输入框内容决定按钮状态
            val phone = binding.etPhone.text.toString().filter { it.isDigit() }
            // Formatting characters are stripped before counting, so a 13-character entry holding
            // two spaces still counts as 11 digits.
            binding.btnLogin.isEnabled = phone.length == 11
        }
    }

    // 通过Hilt注入的ViewModel，管理登录页面的状态和业务逻辑
    private val viewModel: LoginViewModel by viewModels()

    /**
     * MVI 一次性事件处理：处理跳转VerifyActivity等动作
     */
    fun handleEffect(effect: UiEffect) {
        when (effect) {
            is OpenVerifyEffect -> {
                // 显示验证码发送成功提示
                Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show()
                // 跳转到短信验证页
                val intent = Intent(this, VerifyActivity::class.java).apply {
                    // The phone is read again from the field when the effect arrives, not taken
                    // from the Login action, and is again reduced to digits.
                    putExtra("phone", binding.etPhone.text.toString().filter { it.isDigit() })
                }
                startActivity(intent)
            }
            is ShowError -> {
                // 显示错误提示
                Toast.makeText(this, effect.message, Toast.LENGTH_SHORT).show()
                // The error message appears both as a toast and in the inline error view.
                binding.tvPhoneError.showOnce(effect.message)
            }
            // 如需处理其他 Effect 类型可添加分支
        }
    }

    /**
     * 设置UI事件监听与动画
     * 设置UI交互逻辑
     * 包括清空电话号码、发送验证码等按钮的点击事件
     */
    private fun setupUI() {
        // 手机号输入框格式化
        binding.etPhone.addTextChangedListener(PhoneTextWatcher(binding.etPhone))
        // 返回键
        binding.ivBack.setOnClickListener { finish() }
        // 获取验证码
        // 登录按钮，验证电话号码并发送验证码
        binding.btnLogin.setClick {
            val phone = binding.etPhone.text.toString().filter { it.isDigit() }
            // The result is used twice: it sets isActivated, giving the field its error look when
            // invalid, and it picks the branch below.
            val valid = isValidPhone(phone)
            // 号码无效时将输入框标记为错误状态
            binding.etPhone.isActivated = !valid
            if (valid) {
                // The agreement is checked again at tap time; if it is unticked, a centred toast
                // is shown and no request is made.
                if (binding.cbAgreement.isChecked) {
                    viewModel.handleAction(Login(phone))
                } else {
                    Toast.makeText(this@LoginActivity, R.string.tip_check_agreement, Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, 0)
                        show()
                    }
                }
            } else {
                // For an invalid number only the inline error view is shown, with no toast.
                binding.tvPhoneError.showOnce()
            }
        }
        // 清空手机号
        // 清空按钮，点击后清除电话号码输入框内容
        binding.ivClearPhone.setClick {
            // Clearing the field fires the text listeners, which then disable the button.
            binding.etPhone.setText("")
        }
        // 默认禁用获取验证码按钮
        binding.btnLogin.isEnabled = false
        // 自动获取焦点并弹出键盘
        showKeyboardAndFocus()
        // 用户协议点击事件
        setupPolicyView()
    }

    /**
     * Activity主入口：初始化绑定、设置UI、监听ViewModel状态
     * 当Activity创建时调用
     * 初始化ViewBinding并设置内容视图
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化ViewBinding
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyInsets(binding.rootContainer)
        // 设置UI交互
        setupUI()
        // 观察ViewModel状态
        observeViewModel()
        // 设置登录按钮状态监听
        setupButtonStateListener()
        //open后埋点
        AnalyticsTracker.trackPageView("Native", "Login")
    }

    /**
     * 观察ViewModel中状态与副作用
     * 观察ViewModel中的状态变化
     * 包括加载状态、登录结果和错误消息
     */
    private fun observeViewModel() {
        // 观察状态流，自动渲染UI
        lifecycleScope.launch {
            // Both collectors run in lifecycleScope, so they stop when the activity is destroyed.
            // The cast assumes the view model only emits LoginState.
            viewModel.state.collect { renderState(it as LoginState) }
        }
        // 观察一次性副作用事件，自动处理导航等
        // 观察ViewModel中的副作用（效果），并处理对应的UI反馈
        lifecycleScope.launch {
            viewModel.effects.collect { handleEffect(it) }
        }
    }

    /**
     * 设置按钮状态监听：仅输入11位有效手机号且勾选协议才允许点击
     */
    private fun setupButtonStateListener() {
        // This check runs only on text changes; toggling the agreement checkbox by itself does not
        // reach it, so the checkbox has a listener of its own below to
        // re-evaluate the button.
        binding.etPhone.addTextChangedListener {
            val phoneText = binding.etPhone.text.toString().filter { it.isDigit() }
            val isValidPhone = phoneText.length == 11
            val isAgreeChecked = binding.cbAgreement.isChecked
            // Both conditions are needed; for example, 10 digits with the box ticked leaves the
            // button disabled.
            binding.btnLogin.isEnabled = isValidPhone && isAgreeChecked
        }
        binding.cbAgreement.setOnCheckedChangeListener { _, isAgreeChecked ->
            val phoneText = binding.etPhone.text.toString().filter { it.isDigit() }
            // This uses the new checked value passed to the listener rather than reading the box
            // again.
            binding.btnLogin.isEnabled = phoneText.length == 11 && isAgreeChecked
        }
    }

    /**
     * 设置用户协议和隐私协议文本
     */
    private fun setupPolicyView() {
        val protocolText = "登录代表您同意《用户注册协议》及《用户隐私协议》"
        val ssb = android.text.SpannableString(protocolText)
        val key1 = "《用户注册协议》"
        val key2 = "《用户隐私协议》"
        // The spans are placed by searching for each key in the literal text, so a key must match
        // a substring of protocolText exactly; editing one string means editing the other.
        val idx1 = protocolText.indexOf(key1)
        val idx2 = protocolText.indexOf(key2)
        // 注册协议
        ssb.setSpan(AgreementSpan(this, AgreementSpan.TYPE_REGISTER), idx1, idx1 + key1.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 隐私协议
        ssb.setSpan(AgreementSpan(this, AgreementSpan.TYPE_PRIVACY), idx2, idx2 + key2.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置并去除下划线
        binding.tvAgreement.text = ssb
        // The lambda given to SpanLinkMovement toggles the checkbox, just as the layout click
        // below does.
        binding.tvAgreement.movementMethod = SpanLinkMovement {
            binding.cbAgreement.isChecked = !binding.cbAgreement.isChecked
        }
        binding.layoutAgreement.setOnClickListener {
            binding.cbAgreement.isChecked = !binding.cbAgreement.isChecked
        }
    }

    /**
     * 自动弹出输入框并请求焦点
     */
    private fun showKeyboardAndFocus() {
        binding.etPhone.requestFocus()
        // The keyboard request is posted to run 200 ms later, after focus has already been
        // requested.
        binding.etPhone.postDelayed({ showKeyboardOnLaunch(this) }, 200)
    }

    companion object {
        /** Opens the keyboard on the phone field (the launch runnable, AvatarPickTask kind 25). */
        @JvmStatic
        fun showKeyboardOnLaunch(activity: LoginActivity) = with(activity) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.etPhone, InputMethodManager.SHOW_IMPLICIT)
        }

        /** Back button (LoginClickListener kind 0). */
        @JvmStatic
        fun onBackClick(activity: LoginActivity, view: View) {
            // This has the same effect as the back listener set in setupUI.
            activity.finish()
        }

        /** Clear button (LoginClickListener's other kind). */
        @JvmStatic
        fun onClearPhoneClick(activity: LoginActivity, view: View) {
            // This matches the clear listener in setupUI, and the text listeners then disable the
            // button.
            activity.binding.etPhone.setText("")
        }
    }
}
