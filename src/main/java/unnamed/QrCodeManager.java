/*
 * Routes QR decoding results from the scanner to one registered listener, kept in a lazily created
 * singleton. Results reach the listener only while the manager is enabled and a callback is set,
 * so setEnabled and setAnalyzeCallback must run before scanning, and release disconnects both.
 * analyzeImage decodes a gallery picture itself with ZXing, downsampling it first, and reports
 * through the same two methods.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evtanix.qrcodelib.camera.BitmapLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码结果的分发：扫码页登记识别回调，扫码预览识别到后经这里交给它
 */
public class QrCodeManager {
    /** 图片中没有识别出二维码 */
    public static final int ERROR_ANALYZE_FAILED = 1;
    /** 解码用图的最大边长 */
    private static final int MAX_IMAGE_SIZE = 1024;

    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from
     * building separate instances.
     */
    private static QrCodeManager instance;

    private boolean enabled;
    private QrCodeAnalyzeListener analyzeCallback;

    public static synchronized QrCodeManager getInstance() {
        if (instance == null) {
            instance = new QrCodeManager();
        }
        return instance;
    }

    public QrCodeManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public QrCodeManager setAnalyzeCallback(QrCodeAnalyzeListener analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
        return this;
    }

    /** 识别成功，交给登记的回调 */
    public void onAnalyzeSuccess(String msg, int codeType) {
        // Needs both the enabled flag and a non-null callback; otherwise the result is dropped
        // without notice.
        if (enabled && analyzeCallback != null) {
            analyzeCallback.onAnalyzeSuccess(msg, codeType);
        }
    }

    /** 识别失败，交给登记的回调 */
    public void onAnalyzeFailed(int errCode) {
        if (enabled && analyzeCallback != null) {
            analyzeCallback.onAnalyzeFailed(errCode);
        }
    }

    /**
     * 识别相册选出的图片中的二维码
     */
    public void analyzeImage(String path) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image bounds, so the size can be checked without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Doubles the sample size until both sides fit within MAX_IMAGE_SIZE, e.g. 3000x2000
            // goes 1, 2 (1500 wide), 4 (750x500), ending at 4; an unreadable file reports bounds
            // of -1, so the loop stays at 1.
            while (options.outWidth / sampleSize > MAX_IMAGE_SIZE || options.outHeight / sampleSize > MAX_IMAGE_SIZE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        // An empty path and an undecodable file both end here with ERROR_ANALYZE_FAILED.
        if (bitmap == null) {
            onAnalyzeFailed(ERROR_ANALYZE_FAILED);
            return;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to the formats in DecodeFormats, and TRY_HARDER trades speed for a
        // better chance on a single still image.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, DecodeFormats.FORMATS);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
            // The reported code type is the ordinal of ZXing's BarcodeFormat enum.
            onAnalyzeSuccess(result.getText(), result.getBarcodeFormat().ordinal());
        } catch (ReaderException e) {
            onAnalyzeFailed(ERROR_ANALYZE_FAILED);
        }
    }

    /** 扫码页移除时放开回调 */
    public void release() {
        // Clearing both fields means any late result from the scanner is dropped instead of
        // reaching a page that has gone.
        enabled = false;
        analyzeCallback = null;
    }
}
