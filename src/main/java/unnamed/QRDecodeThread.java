/*
 * Runs a Looper thread that owns the QR DecodeHandler. The constructor builds the decode hints
 * from DecodeFormats and the point callback. run prepares the looper, creates the handler with the
 * scan view and hints, opens the latch, then loops. getHandler blocks on that latch, so the thread
 * must be started before it is called, or the caller waits forever.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.evtanix.qrcodelib.decode.DecodeHandler;
import com.evtanix.qrcodelib.view.QRCodeScanView;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public final class QRDecodeThread extends Thread {

    public static final String BARCODE_BITMAP_KEY = "barcode_bitmap";
    public static final String BARCODE_SCALED_FACTOR_KEY = "barcode_scaled_factor";
    public static final String THREAD_TAG = "DecodeThread";
    public final Map<DecodeHintType, Object> hints;
    public Handler handler;
    public final CountDownLatch readyLatch;
    public QRCodeScanView scanView;

    public QRDecodeThread(QRCodeScanView qrCodeScanView,
                          ResultPointCallback pointCallback) {
        this.scanView = qrCodeScanView;
        // Count of 1: it is opened exactly once, by run, after the handler exists.
        readyLatch = new CountDownLatch(1);
        hints = new EnumMap<>(DecodeHintType.class);

        Collection<BarcodeFormat> decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
        decodeFormats.addAll(DecodeFormats.FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        DebugLog3.debug(THREAD_TAG, "Hints: " + hints);
    }

    public Handler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            // On interrupt this only logs, so the returned handler may still be null.
            DebugLog3.error(THREAD_TAG, e.getMessage());
        }
        return handler;
    }

    @Override
    public void run() {
        // Prepare must come before the Handler is built so the handler binds to this thread's
        // queue; loop then blocks until the looper quits.
        Looper.prepare();
        handler = new DecodeHandler(scanView, hints);
        readyLatch.countDown();
        Looper.loop();
    }
}
