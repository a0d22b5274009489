/*
 * Forwards text-to-speech progress to a single Kotlin callback. The callback runs when an
 * utterance finishes, and also when it fails, after the error is logged, so the caller carries on
 * either way. Start does nothing, and stop is only logged: the callback does not run on stop.
 */
package app.core;

import android.speech.tts.UtteranceProgressListener;

import app.util2.ViewUtils;

import kotlin.jvm.functions.Function0;

public final class TtsCallbackListener extends UtteranceProgressListener {
    public final Function0 callback;

    public TtsCallbackListener(Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onDone(String utteranceId) {
        this.callback.invoke();
    }

    @Override
    public final void onError(String utteranceId) {
        ViewUtils.logError("VoiceManager", "语音播报错误: " + utteranceId, null);
        this.callback.invoke();
    }

    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onStop(String utteranceId, boolean interrupted) {
        super.onStop(utteranceId, interrupted);
        ViewUtils.logDebug("VoiceManager", "语音播报停止: " + utteranceId + ", interrupted: " + interrupted);
    }
}
