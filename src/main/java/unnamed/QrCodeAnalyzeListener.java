/*
 * Receives a decoded QR text with its code type, or an error code.
 */
package unnamed;

/**
 * 二维码识别结果的监听
 */
public interface QrCodeAnalyzeListener {

    void onAnalyzeSuccess(String msg, int codeType);

    void onAnalyzeFailed(int errCode);
}
