/*
 * Captures the current activity's window as a bitmap and saves it. It can also place a QR code and
 * a caption under a shrunk copy of the screen. captureScreen drives the flow: it reads the decor
 * view's drawing cache and checks a feature value, then builds a QR bitmap a quarter of the screen
 * width and hands both to composeWithQrCode. composeWithQrCode lays them out with fitScale and
 * fitTextSize. The static scale field carries fitScale's result into composeWithQrCode, so
 * fitScale must run before the scaling matrix is built. A registered listener is told when capture
 * ends, while saveBitmap and getScreenshotPath write and look up files on their own.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.WriterException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ScreenshotHelper {

    public final static String SCREENSHOT_NAME = "stock_Screenshot";

    public static final int PADDING = 10;

    public interface ScreenshotListener {
        void screenShotFinished();
    }

    /**
     * Single static slot: setting a new listener replaces the old one, and null turns the callback
     * off.
     */
    public static ScreenshotListener listener;

    /**
     * Shared across calls. fitScale resets it to 0.9 and then lowers it, so each screenshot
     * starts from the same value.
     */
    public static float scale = 0.9f;

    public static final float MAX_TEXT_SIZE = 50.f;

    public static void setListener(ScreenshotListener event) {
        listener = event;
    }

    /**
     * 生产二维码bitmap
     *
     * @param text         文本信息
     * @param qrcodeWidth  二维码的宽度
     * @return
     */
    public static Bitmap createQrBitmap(String text, int qrcodeWidth) {
        try {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            // The size is set on QrCodeUtil before generating, so the next createQrCode call uses
            // qrcodeWidth. Empty text or a WriterException yields null.
            QrCodeUtil.setQrSize(qrcodeWidth);
            Bitmap qrBMP = QrCodeUtil.createQrCode(text);
            return qrBMP;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回带应用图标的二维码
     * @param text
     * @param qrcodeWidth
     * @param context
     * @return
     */
    public static Bitmap createQrBitmapWithIcon(String text, int qrcodeWidth, Context context) {
        try {
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            QrCodeUtil.setQrSize(qrcodeWidth);
            // Same as createQrBitmap, but passes the app icon decoded from resources to be drawn
            // as a logo in the code.
            Bitmap qrBMP = QrCodeUtil.createLogoQrCode(text, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            return qrBMP;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 缩放
     *
     * @param baseBmp 截屏bitmap
     */
    public static void fitScale(Bitmap baseBmp, Bitmap qrBMP) {
        if (baseBmp == null || qrBMP == null)
            return;
        scale = 0.9f;
        // Shrinks in 0.05 steps until the scaled screen plus the QR height and PADDING fit within
        // the original height. Example: height 1000 and QR 250 need a scale of at most 0.74, so
        // 0.9 steps through 0.85, 0.8 and 0.75 to about 0.7.
        while (baseBmp.getHeight() * scale + qrBMP.getHeight() + PADDING > baseBmp.getHeight()) {
            scale -= 0.05f;
        }
    }

    /**
     * 生存二维码后 调整文字画笔的textSize
     * 调整文字画笔的textSize
     * @param text        文本
     * @param paint       画笔
     * @param desiredWidth 文本最大长度
     * @return
     */
    public static float fitTextSize(String text, Paint paint, int desiredWidth) {

        float textSize = MAX_TEXT_SIZE;
        if (TextUtils.isEmpty(text) || paint == null)
            return textSize;
        paint.setTextSize(MAX_TEXT_SIZE);
        // Drops one unit at a time until the measured text fits desiredWidth, leaving the paint
        // set to the returned size. Empty text or a null paint returns 50 without touching the
        // paint.
        while (paint.measureText(text) > desiredWidth) {
            textSize -= 1;
            paint.setTextSize(textSize);
        }

        return textSize;
    }

    /**
     *
     * 将二维码合成添加到截屏图
     * @param baseBmp   截屏图
     * @param qrBMp     二维码图
     * @return
     */
    public static Bitmap composeWithQrCode(Context context,Bitmap baseBmp, Bitmap qrBMp) {

        if (!baseBmp.isMutable()) {
            //避免 java.lang.IllegalStateException: Immutable bitmap passed to Canvas constructor
            baseBmp = BitmapUtils2.copyBitmapThroughTempFile(baseBmp);
        }
        Bitmap bitmap = Bitmap.createBitmap(baseBmp);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The white fill keeps the area outside the shrunk screen and the QR blank.
        canvas.drawRect(0f, 0f, baseBmp.getWidth(),
                baseBmp.getHeight(), paint);
        // Sets the shared scale that the matrix below reads.
        fitScale(baseBmp, qrBMp);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap baseBmp2 = Bitmap.createBitmap(baseBmp, 0, 0,
                baseBmp.getWidth(), baseBmp.getHeight(), matrix, true);

        // 左侧留白占原图宽度的比例
        float marginRatio = (float) ((1.0 - scale) / 2);
        // Centres the shrunk screen horizontally. With scale 0.7 the margin ratio is 0.15, so a
        // 1080-wide image is drawn from x=162 at the top. The QR sits at the same x, PADDING
        // pixels below the scaled height.
        canvas.drawBitmap(baseBmp2, baseBmp.getWidth() * marginRatio, 0, paint);
        canvas.drawBitmap(qrBMp,
                baseBmp.getWidth() * marginRatio,
                baseBmp2.getHeight() + PADDING, paint);
        paint.setColor(Color.BLACK);
        // The caption is limited to the width right of the QR inside the scaled screen, e.g. 756 −
        // 270 − 10 = 476 pixels for a 1080 screen at scale 0.7. Its baseline sits half a QR height
        // above the bottom edge.
        String text = context.getResources().getString(R.string.screenshot_qrcode_strings);
        //调整画笔textSize
        paint.setTextSize(
                fitTextSize(
                        text, paint,
                        baseBmp2.getWidth() - qrBMp.getWidth() - PADDING
                )
        );
        paint.setAntiAlias(true);
        // The x position starts PADDING pixels right of the QR.
        canvas.drawText(text, baseBmp.getWidth() * marginRatio + qrBMp.getWidth() + PADDING,
                baseBmp.getHeight() - qrBMp.getHeight() / 2, paint);
        return bitmap;
    }


    /**
     * capture system screen
     */
    public static void captureScreen(final Context context, String text) {
        // Without an activity from MiddlewareProxy nothing is captured and the listener is not
        // called.
        Activity act = MiddlewareProxy.getHexin();
        if (act == null) {
            return;
        }

        View cv = act.getWindow().getDecorView();

        cv.setDrawingCacheEnabled(false);
        cv.buildDrawingCache();
        // When this is null nothing is saved, but the listener still fires and the cache is still
        // destroyed.
        Bitmap bitmap = cv.getDrawingCache();
        if (bitmap != null) {
            //根据参数配置判断是否需要显示二维码
            int showScreenShotWithQR = MiddlewareProxy.getFunctionManager().getFunctionValue(
                    "hq_ggfx_screenshot_with_qrcode",
                    0
            );
            // QR composition happens only when the configured value equals 10000; the default 0
            // saves the raw capture.
            if (showScreenShotWithQR == 10000) {
                //生成二维码图片
                Bitmap qrBMP = createQrBitmap(text, bitmap.getWidth() / 4);
                //添加二维码后缩放图片
                fitScale(bitmap, qrBMP);
                // If QR generation fails, nothing is saved.
                if (qrBMP != null) {
                    Bitmap composeBitmap = composeWithQrCode(context, bitmap, qrBMP);
                    NetDataUtils.saveBitmapToCache(composeBitmap, SCREENSHOT_NAME);
                }

            } else {
                NetDataUtils.saveBitmapToCache(bitmap, SCREENSHOT_NAME);
            }
        }
        // Called whether or not a bitmap was saved.
        if (listener != null) {
            listener.screenShotFinished();
        }

        //clear the screen save buffer
        cv.destroyDrawingCache();
    }

    public static void saveBitmap(Context context, Bitmap bitmap) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(),
                "Boohee");
        if (!appDir.exists()) {
            // mkdir creates only the last directory level, so the parent must already exist.
            appDir.mkdir();
        }
        // 这里将系统当前时间作为图片的名称
        String fileName = SCREENSHOT_NAME + System.currentTimeMillis()
                + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 100. Exceptions are only printed, and the broadcast is still sent.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + file.getAbsolutePath())));
    }

    public static String getScreenshotPath(Context context) {
        File f = new File(context.getCacheDir(), SCREENSHOT_NAME);
        // Looks for a file named SCREENSHOT_NAME in the cache directory and returns an empty
        // string, not null, when it is absent.
        if (f.exists()) return f.getPath();
        return "";
    }
}
