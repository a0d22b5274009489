/*
 * Shows a numeric code as a row of fixed-size boxes, while a fully transparent EditText layered in
 * the same FrameLayout receives the actual typing. The init block reads sizes and colors from XML
 * attributes, builds one TextView per digit inside a centered horizontal LinearLayout, then adds
 * the hidden EditText. Every edit passes through the TextWatcher, which copies each character into
 * its box, restyles borders through refreshBoxes, and fires the completion listener when the text
 * length reaches codeLength. Border color depends on errorState, the EditText cursor and its
 * focus, so refreshBoxes runs again on focus change, on setErrorState and after attachment.
 */
package com.selbelio.skibuddy.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.selbelio.skibuddy.StyleableAttributes
import input.DigitsInputFilter
import input.CodeBoxKeyListener

/**
 * 验证码输入框组件
 */
class VerificationCodeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // 外观与样式
    private var codeLength: Int = 6
    /**
     * Sizes come from getDimension, so XML values arrive in pixels, and the fallback defaults such
     * as 48f are used as raw pixel values; they are truncated with toInt when applied.
     */
    private var boxSize: Float = 48f
    private var boxSpacing: Float = 16f
    private var strokeWidth: Float = 1f
    private var cornerRadius: Float = 4f
    private var textSize: Float = 18f
    private var strokeColor: Int = Color.LTGRAY
    private var focusedStrokeColor: Int = Color.BLUE
    private var errorStrokeColor: Int = Color.RED
    private var textColor: Int = Color.BLACK
    private var boxBackgroundColor: Int = Color.TRANSPARENT

    /**
     * Filled once in init with codeLength boxes; box i always mirrors character i of
     * inputEditText.
     */
    private val boxViews = mutableListOf<TextView>()
    /**
     * Holds the real code text; getCode reads it and the boxes only display it.
     */
    val inputEditText: EditText
    /**
     * Null until setOnCompleteListener is called; a later call replaces the earlier listener.
     */
    private var onCompleteListener: ((String) -> Unit)? = null
    /**
     * Stays set until setErrorState(false); typing does not clear it.
     */
    private var errorState: Boolean = false

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private val verificationCodeTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        /**
         * 在输入操作之后被调用
         */
        override fun afterTextChanged(s: Editable?) {
            // 将输入内容逐位显示到验证码框
            val currentText = s?.toString() ?: ""
            // Boxes past the text length are cleared, which handles deletions: with text "12" and
            // six boxes, boxes 0 and 1 show "1" and "2" and boxes 2 to 5 are emptied.
            boxViews.forEachIndexed { index, textView ->
                textView.text = if (index < currentText.length) currentText[index].toString() else ""
            }
            // The cursor moved with the edit, so the highlighted box must be recomputed.
            refreshBoxes()

            // 检查是否输入完成
            if (s?.length == codeLength) {
                // The LengthFilter keeps the text from growing past codeLength, so this fires
                // whenever the text becomes full, including again after deleting and retyping the
                // last digit.
                onCompleteListener?.invoke(s.toString())
            }
        }

    }

    /**
     * Attributes must be read before the boxes are built, because the loop and the LengthFilter
     * use codeLength and the sizes; inputEditText is a val and must be assigned here.
     */
    init {
        // 读取 XML 属性
        context.obtainStyledAttributes(attrs, StyleableAttributes.VerificationCodeView)
            .apply {
                codeLength = getInt(StyleableAttributes.VerificationCodeView_digitCount, 6)
                boxSize = getDimension(StyleableAttributes.VerificationCodeView_boxSize, 48f)
                boxSpacing = getDimension(StyleableAttributes.VerificationCodeView_boxSpacing, 16f)
                strokeWidth = getDimension(StyleableAttributes.VerificationCodeView_boxStrokeWidth, 1f)
                cornerRadius = getDimension(StyleableAttributes.VerificationCodeView_boxCornerRadius, 4f)
                textSize = getDimension(StyleableAttributes.VerificationCodeView_textSize, 18f)
                getDimension(StyleableAttributes.VerificationCodeView_cursorWidth, 2f)
                getInt(StyleableAttributes.VerificationCodeView_cursorBlinkRate, 500)

                // 颜色属性
                strokeColor = getColor(StyleableAttributes.VerificationCodeView_boxNormalColor, Color.LTGRAY)
                focusedStrokeColor = getColor(StyleableAttributes.VerificationCodeView_boxFocusedColor, Color.BLUE)
                errorStrokeColor = getColor(StyleableAttributes.VerificationCodeView_boxErrorColor, Color.RED)
                textColor = getColor(StyleableAttributes.VerificationCodeView_textColor, Color.BLACK)
                getColor(StyleableAttributes.VerificationCodeView_cursorColor, Color.BLACK)
                boxBackgroundColor = getColor(StyleableAttributes.VerificationCodeView_boxFillColor, Color.TRANSPARENT)
            }.recycle()

        // 创建验证码框容器
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }

        // 创建验证码框
        for (i in 0 until codeLength) {
            val boxView = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    boxSize.toInt(), boxSize.toInt()
                ).apply {
                    // 右侧间距（最后一个框不加）
                    marginEnd = if (i < codeLength - 1) boxSpacing.toInt() else 0
                }
                gravity = Gravity.CENTER
                // The qualifier picks the view's own field, since TextView has its own textSize
                // property.
                textSize = this@VerificationCodeView.textSize
                setTextColor(textColor)
                // Matches the unfocused look that refreshBoxes later rebuilds.
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(boxBackgroundColor)
                    cornerRadius = this@VerificationCodeView.cornerRadius
                    setStroke(strokeWidth.toInt(), strokeColor)
                }

                // 设置点击监听
                setOnClickListener {
                    showKeyboard() // 显示键盘
                }
            }
            boxViews.add(boxView)
            container.addView(boxView)
        }

        addView(container)

        // 创建输入框（隐藏但能接收输入）
        inputEditText = EditText(context).apply {
            // With alpha 0 the field stays focusable and keeps receiving keys and IME input.
            alpha = 0f  // 设置透明度为0，使其不可见
            textSize = 1f  // 将文字大小设为很小，确保文本不会显示
            inputType = InputType.TYPE_CLASS_NUMBER
            setRawInputType(InputType.TYPE_CLASS_NUMBER)
            imeOptions = EditorInfo.IME_ACTION_DONE
            // The LengthFilter caps the text at codeLength, so it never exceeds the number of
            // boxes.
            filters = arrayOf(
                InputFilter.LengthFilter(codeLength),
                DigitsInputFilter()
            )
            addTextChangedListener(verificationCodeTextWatcher)
            setOnKeyListener(CodeBoxKeyListener(this@VerificationCodeView))
            // Toggles the focused border on or off as focus arrives or leaves.
            setOnFocusChangeListener { _, _ -> refreshBoxes() }
        }

        // Added after the container, so it is drawn above the boxes in the FrameLayout.
        addView(inputEditText)

        // 初始聚焦
        requestFocus()
    }


    /**
     * 显示软键盘
     */
    fun showKeyboard() {
        // The field is focused first so the input method attaches to it; SHOW_IMPLICIT makes this
        // a non-forced request.
        inputEditText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 聚焦输入框并显示软键盘
     */
    fun focusAndShowKeyboard() {
        inputEditText.requestFocus()
        showKeyboard()
    }

    /**
     * 获取验证码
     */
    fun getCode(): String {
        // Returns an empty string rather than null when there is no text.
        return inputEditText.text?.toString() ?: ""
    }

    /**
     * 设置错误状态
     */
    fun setErrorState(isError: Boolean) {
        errorState = isError
        refreshBoxes()
    }

    /**
     * 设置完成监听器
     */
    fun setOnCompleteListener(listener: (String) -> Unit) {
        onCompleteListener = listener
    }

    /**
     * 刷新验证码框样式
     */
    fun refreshBoxes() {
        // selectionStart is -1 when there is no selection, so it is clamped to 0.
        val selectedPosition = inputEditText.selectionStart.coerceAtLeast(0)

        boxViews.forEachIndexed { index, textView ->
            // 设置边框颜色
            val borderColor = when {
                // The error check comes first, so the error color overrides the focus highlight on
                // every box.
                errorState -> errorStrokeColor
                // The cursor box is highlighted only while focused. With text "123" the cursor
                // sits at 3 and box 3 lights up; with a full "123456" the cursor is at 6 and is
                // clamped to the last box, 5.
                index == selectedPosition.coerceAtMost(codeLength - 1) -> if (inputEditText.hasFocus()) focusedStrokeColor else strokeColor
                else -> strokeColor
            }

            // A fresh drawable is created on each refresh instead of changing the existing one.
            textView.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(boxBackgroundColor)
                cornerRadius = this@VerificationCodeView.cornerRadius
                setStroke(strokeWidth.toInt(), borderColor)
            }
        }
    }

    companion object {
        /** Value of [errorState] before any error is shown. */
        const val DEFAULT_STATE = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // post defers the refresh until after attachment completes, so focus and selection are
        // read at that later point.
        post {
            refreshBoxes()
        }
    }
}
