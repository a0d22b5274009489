package app.core;

import android.speech.tts.UtteranceProgressListener;

import app.util2.ViewUtils;

import kotlin.jvm.functions.Function0;

/**
 * Runs the callback once an utterance finishes, on success or error, so waiting code is never left
 * hanging.
 */
public final class TtsCallbackListener extends UtteranceProgressListener {
    public final Function0 callback;

    public TtsCallbackListener(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final void onDone(String str) {
        this.callback.invoke();
    }

    @Override
    public final void onError(String str) {
        // Errors still invoke the callback so the caller proceeds as after a normal finish.
        ViewUtils.logError("VoiceManager", "语音播报错误: " + str, null);
        this.callback.invoke();
    }

    @Override
    public final void onStart(String str) {
    }

    /**
     * A stop only logs; the callback is not invoked here.
     */
    @Override
    public final void onStop(String str, boolean z) {
        super.onStop(str, z);
        ViewUtils.logDebug("VoiceManager", "语音播报停止: " + str + ", interrupted: " + z);
    }
}
