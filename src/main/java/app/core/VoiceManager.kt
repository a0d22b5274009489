/*
 * Wraps Android TextToSpeech behind a lazily created process singleton bound to the application
 * context. Construction starts the engine with a TtsInitListener and, if the constructor throws,
 * retries after 3 seconds from the main thread. speakFormatted checks isInitialized before
 * speaking; speak does not. Both go through speakWithCallback, which flushes any current speech
 * and reports completion through TtsCallbackListener, or calls the callback directly on error.
 */
package app.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import app.util2.ViewUtils

class VoiceManager(val context: Context) {
    var textToSpeech: TextToSpeech? = null
    var isInitialized = false
    var pendingArgs: Array<Any?>? = null

    companion object {
        @Volatile
        private var instance: VoiceManager? = null

        fun getInstance(context: Context): VoiceManager =
            instance ?: synchronized(this) {
                instance ?: VoiceManager(context.applicationContext).also { instance = it }
            }
    }

    init {
        initializeTextToSpeech()
    }

    fun initializeTextToSpeech() {
        try {
            textToSpeech = TextToSpeech(context, TtsInitListener(this))
        } catch (e: Exception) {
            ViewUtils.logError("VoiceManager", "TTS初始化过程发生异常", e)
            isInitialized = false
            // 延迟重试
            Handler(Looper.getMainLooper()).postDelayed({
                initializeTextToSpeech()
            }, 3000)
        }
    }

    fun speak(text: String) {
        speakWithCallback(text) { }
    }

    fun speakFormatted(template: VoiceTemplate, args: Array<Any?>) {
        // 确保完成回调执行
        val completion = { }
        
        if (!isInitialized) {
            ViewUtils.logError("VoiceManager", "TTS未初始化", null)
            completion()
            return
        }
        
        // 记录最近一次播报的参数
        pendingArgs = args
        
        // With no args the text is used raw, so a literal % is safe; otherwise, for example, "%d
        // km" with [5] gives "5 km".
        val formattedText = if (args.isEmpty()) template.text else String.format(template.text, *args.copyOf())
        speakWithCallback(formattedText, completion)
    }

    fun speakWithCallback(text: String, onDone: () -> Unit) {
        try {
            // 确保回调在发音完成时执行
            textToSpeech?.setOnUtteranceProgressListener(TtsCallbackListener(onDone))

            // 生成唯一的utterance ID用于回调
            val utteranceId = "SkiBuddy_${System.currentTimeMillis()}"
            // If textToSpeech is null, result is null, so onDone is never called.
            val result = textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId)

            if (result == TextToSpeech.ERROR) {
                ViewUtils.logError("VoiceManager", "语音播报失败", null)
                onDone()
            }
        } catch (e: Exception) {
            ViewUtils.logError("VoiceManager", "语音播报过程发生异常", e)
            // 即使出错也要调用完成回调
            onDone()
        }
    }
}
