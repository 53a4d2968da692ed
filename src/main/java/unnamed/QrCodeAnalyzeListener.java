package unnamed;

/**
 * Failure gets only a code; success gets the result string and a code.
 */
public interface QrCodeAnalyzeListener {
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;

    void onAnalyzeFailed(int code);

    void onAnalyzeSuccess(String result, int code);
}
