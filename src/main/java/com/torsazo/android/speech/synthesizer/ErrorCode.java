/*
 * Numeric speech-synthesis error codes, with a small value object that carries one code and prints
 * it.
 */
package com.torsazo.android.speech.synthesizer;

/**
 * 语音合成错误码
 */
public class ErrorCode {
    /** 服务不可用 */
    public static final int SERVICE_UNAVAILABLE = 1;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 2;
    /** 合成失败 */
    public static final int SYNTHESIZE_FAILED = 3;

    /**
     * Holds any int, not only the three constants above.
     */
    private final int code;

    public ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ErrorCode(" + code + ")";
    }
}
