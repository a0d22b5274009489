package com.selbelio.skibuddy.ui.login.login

import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.AnalyticsTracker
import app.core.isValidPhone
import com.selbelio.skibuddy.BuildConfig
import com.selbelio.skibuddy.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityLoginBinding
import kotlinx.coroutines.launch
import util.showOnce

/**
 * LoginActivity - 负责处理用户登录界面的显示和交互
 * 采用MVI架构，通过ViewModel管理状态和事件
 */
@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {
    // 通过Hilt注入的ViewModel，管理登录页面的状态和业务逻辑
    private val viewModel: LoginViewModel by viewModels()

    // ViewBinding实例，用于访问布局中的UI组件
    private lateinit var binding: ActivityLoginBinding

    /**
     * 当Activity创建时调用
     * 初始化ViewBinding并设置内容视图
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Insets go on rootContainer only after setContentView, so the inflated root is already
        // attached when padding is applied.
        applyInsets(binding.rootContainer)


        setupWindow() // 设置窗口样式（如状态栏透明）
        setupUI() // 设置UI交互逻辑
        observeViewModel() // 观察ViewModel中的状态和事件

        AnalyticsTracker.instance.trackPageView("Native", "Login")
    }


    /**
     * 设置UI交互逻辑
     * 包括清空电话号码、发送验证码等按钮的点击事件
     */
    private fun setupUI() {
        with(binding) {

            // 清空按钮，点击后清除电话号码输入框内容
            phoneClear.onSafeClick {
                phoneInput.text.clear()
            }

            // 登录按钮，验证电话号码并发送验证码
            sendCode.onSafeClick {
                // Keeps digits only, so spaces, dashes and a leading plus are dropped; the later
                // replace and trim have nothing left to remove. For example, "138 0013 8000"
                // becomes "13800138000".
                val phone = phoneInput.text.toString().filter{it.isDigit()}.replace(" ", "").trim()
                val valid = isValidPhone(phone)
                // 号码无效时将输入框标记为错误状态
                phoneInput.isActivated = !valid
                if (valid) {
                    // A valid number still sends nothing until the agreement box is ticked; only a
                    // toast is shown in that case.
                    if (agreementCheck.isChecked) {
                        viewModel.dispatch(LoginIntent.SendCode(phone))
                    } else {
                        Toast.makeText(this@LoginActivity, R.string.tip_check_agreement, Toast.LENGTH_SHORT).apply{
                            setGravity(Gravity.CENTER, 0, 0)
                            show()
                        }
                    }
                } else {
                    tvPhoneError.showOnce()
                }
            }
        }
    }

    /**
     * 观察ViewModel中的状态变化
     * 包括加载状态、登录结果和错误消息
     */
    private fun observeViewModel() {
        // 观察ViewModel中的副作用（效果），并处理对应的UI反馈
        lifecycleScope.launch {
            viewModel.effect.collect { effect ->
                when (effect) {
                    SuccessAction -> {
                        // The phone is read again from the input and normalised the same way as on
                        // send, so an edit made while the request was in flight is what gets
                        // passed on.
                        viewModel.openVerify(binding.phoneInput.text.toString().filter{it.isDigit()}.replace(" ", "").trim())
                    }
                    is ShowError -> {
                        binding.tvPhoneError.showOnce(effect.message)
                    }
                    OpenHomeEffect -> {
                        ActivityNavigator.toHome(this@LoginActivity)
                        // Home replaces login in the back stack, so Back from home does not return
                        // here.
                        finish()
                    }
                    OpenVerifyEffect -> {
                        // Uses the same digit-only normalisation as the send path, so the verify
                        // screen receives the number in the same form that was validated.
                        ActivityNavigator.toVerify(this@LoginActivity, binding.phoneInput.text.toString().filter{it.isDigit()}.replace(" ", "").trim())
                    }
                    else -> {}// 空效果，不执行任何操作
                }
            }
        }
    }
}

// 协议内容的HTML格式定义
val ProtocolTextHtml0 = """欢迎使用 SKI Buddy！<br/><br/>
在您使用我们的服务之前，请仔细阅读并充分理解<br/>
<a href="${BuildConfig.BASE_URL}index/term">《服务条款》</a>和<a href="${BuildConfig.BASE_URL}index/priv">《隐私政策》</a>。<br/><br/>
SKI Buddy 恪守法律法规和行业规范，在得到您的授权后尊重并保护您的个人隐私。<br/>
本政策旨在向您说明 SKI Buddy 收集和使用您个人信息的情况，以及您享有的权利。<br/><br/>
收集的个人信息：<br/>
  <li_padding  style="line-height: 1.4;">
    <b>·</b> 为了保证代驾服务的正常运行，您需要向我们提供必要的信息，包括<b>用户名、头像、所在城市</b>以及<b>实时的位置信息</b>。这些信息有助于我们更好地为您提供精准的代驾服务。
  </li_padding>
  <li_padding  style="line-height: 1.4;">
    <b>·</b> 我们在<b>录单</b>时，会请您给车辆拍一张<b>外观照片</b>，这样不仅能让<b>服务记录</b>更直观和完整，还可帮助您在下次<b>回头保险</b>时提供更充分的证据。
  </li_padding><br/>
特别说明：<br/>
  <li_padding  style="line-height: 1.4;">
    <b>·</b> 我们可使用<b>云控口令</b>对部分功能进行控制，使用方式不属于单方面的行政处罚，而是各方依据法律基于契约自愿签订的，所有拥有使用云控口令的权利群体均在获取云控口令之前<a href="${BuildConfig.BASE_URL}index/cloud">《云控口令声明书》</a>。
  </li_padding>
<br/>
若您需要更多制定不在本情况中详述，您可见完整版<a href="${BuildConfig.BASE_URL}index/priv">《隐私政策》</a>。<br/><br/>
点击“同意”即表示您已阅读并同意上述条款。
  """

// 截取 ProtocolTextHtml 前 600 个字符，超过时拼接省略号
val ProtocolTextHtml: String = ProtocolTextHtml0.take(600).let {
        // Cuts to 600 characters with take, which can split an HTML tag or entity; the ellipsis is
        // added only when something was actually cut.
        if (ProtocolTextHtml0.length > 600) "$it..." else it
}
