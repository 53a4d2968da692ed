package unnamed;

import com.torsazo.android.speech.synthesizer.ErrorCode;

/**
 * Failures arrive through onError with an ErrorCode and a message, never as a thrown exception.
 */
public interface SpeechSynthesizerListener {
    /**
     * 当启动语音合成时被调用.
     */
    void onStart();
    /**
     * 当合成完成时被调用.
     */
    void onCompletion();
    /**
     * 当语音合成出错时被调用.
     *
     * @param code 错误码.
     * @param message 错误详细描述.
     */
    void onError(ErrorCode code, String message);
}
