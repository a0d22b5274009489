/*
 * Finishes setting up the owner's TextToSpeech once the engine reports its init status, and
 * records the outcome in owner.isInitialized. Chinese is tried first and the default locale is the
 * fallback; on failure, initialization is retried after a delay.
 */
package app.core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import app.util2.ViewUtils
import java.util.Locale

class TtsInitListener(private val owner: VoiceManager) :TextToSpeech.OnInitListener {
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // 尝试设置中文语言
            val result = owner.textToSpeech?.setLanguage(Locale.CHINESE)
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                ViewUtils.logError("VoiceManager", "语言包不支持", null)
                // Falls back to the device's default locale; initialized only when that result is
                // neither missing data nor unsupported.
                owner.isInitialized = owner.textToSpeech?.setLanguage(Locale.getDefault()).let { it != TextToSpeech.LANG_MISSING_DATA && it != TextToSpeech.LANG_NOT_SUPPORTED }
            } else {
                owner.isInitialized = true
                owner.textToSpeech?.apply {
                    // 设置语速
                    setSpeechRate(1.2f)
                    // 设置音调
                    setPitch(1.1f)
                    // 创建音量参数
                    Bundle().apply {
                        putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f)
                    }
                    // Uses the first voice with a non-blank name, else the first voice at all; an
                    // empty voice set leaves the current voice unchanged.
                    voices.firstOrNull { it.name.isNotBlank() }?.let {
                        setVoice(it)
                    } ?: voices.firstOrNull()?.let {
                        setVoice(it)
                    }
                }
            }
        } else {
            ViewUtils.logError("VoiceManager", "TTS初始化失败: $status", null)
            owner.isInitialized = false
            // 延迟重试初始化
            Handler(Looper.getMainLooper()).postDelayed({
                owner.initializeTextToSpeech()
            }, 3000) // 3秒后重试
        }
    }
}
