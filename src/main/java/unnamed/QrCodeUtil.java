/*
 * Builds QR code bitmaps from text with ZXing, optionally with a scaled logo pasted over the
 * center, and writes bitmaps to app storage as PNG files. Both builders encode at qrSize with
 * error correction level H and no margin, then pass the matrix through trimBitMatrix, so the
 * bitmap takes the size of the code's enclosing rectangle rather than exactly qrSize. saveBitmap
 * stores the target file's Uri in the shared static savedUri, which getSavedUri reads back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

/**
 * 生成二维码
 */
public class QrCodeUtil {
    public static final int COLOR_BLACK = 0xFF000000;
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * Static and mutable: it is the encode width and height for every later call in the process,
     * changed through setQrSize.
     */
    public static int qrSize = 440;
    public static Uri savedUri;

    /**
     * Computed once when the class loads from the initial qrSize, so with 440 it is 440 / 7 = 62
     * pixels.
     */
    public static final int fallbackScale = qrSize / 7; //logo宽高小于qrSize时缩放到qrSize/7
    /**
     * With the initial qrSize of 440 this is 440 / 10 = 44 pixels.
     */
    public static final int logoScale = qrSize / 10; //logo宽高不小于qrSize时缩放到qrSize/10

    public Uri getSavedUri() {
        return savedUri;
    }

    /**
     * 根据字符串创建二维码位图
     *
     * @param text :字符串
     * @return 二维码位图
     */
    public static Bitmap createQrCode(String text) throws WriterException {
        Bitmap qrBitmap;

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); //字符转码格式设置
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别H
        // Without a quiet zone the matrix holds only code modules plus any padding the writer adds
        // to reach the requested size, which trimBitMatrix then removes.
        hints.put(EncodeHintType.MARGIN, 0);

        //生成二维码
        BitMatrix encode = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
        encode = trimBitMatrix(encode);

        int[] pixels;
        int width = encode.getWidth();
        int height = encode.getHeight();
        pixels = new int[width * height];
        //利用二维代码的算法，生成二维代码图片的像素数组
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                // Pixels are row-major, so module (x, y) lands at index y * width + x, matching
                // the stride passed to setPixels.
                pixels[y * width + x] = encode.get(x, y) ? COLOR_BLACK : COLOR_WHITE;
            }
        }
        qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return qrBitmap;
    }


    /**
     * 裁剪二维码白边部分,缩小生成二维码的大小,和图片尺寸一致展示
     *
     * @param matrix 二维码矩阵
     * @return 二维码矩阵
     */
    public static BitMatrix trimBitMatrix(BitMatrix matrix) {
        // The array is left, top, width, height of the region holding set modules.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Each target cell (i, j) reads the source shifted by the rectangle's left and top
                // offsets, cropping away the outer border.
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }

        return resMatrix;
    }

    /**
     * 生成中间带logo图片的二维码
     *
     * @param text       字符串
     * @param logoBitmap 图片
     * @return 二维码位图
     */
    public static Bitmap createLogoQrCode(String text, Bitmap logoBitmap) throws WriterException {
        Bitmap qrBitmap;

        int orgWidth = logoBitmap.getWidth(), orgHeight = logoBitmap.getHeight();
        // Each side is chosen on its own, for example a 1000x200 logo with qrSize 440 gets width
        // 44 and height 62.
        int width = fallbackScale, height = fallbackScale;

        if (orgWidth >= qrSize)
            width = logoScale;
        if (orgHeight >= qrSize)
            height = logoScale;

        //缩放图片尺寸
        Matrix matrix = new Matrix();
        // Float division gives the factor to reach the target, for example 44 / 1000 = 0.044.
        float scaleWidth = ((float) width / orgWidth);
        float scaleHeight = ((float) height / orgHeight);
        matrix.setScale(scaleWidth, scaleHeight);
        // Filtering is off, so pixels are sampled without smoothing. The size is read back
        // afterwards because the scaled bitmap's rounded size is what the paste loop indexes into.
        logoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, orgWidth, orgHeight, matrix, false);
        width = logoBitmap.getWidth();
        height = logoBitmap.getHeight();

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); //字符转码格式设置
        // Level H is the highest redundancy ZXing offers, letting the code still scan with its
        // center covered by the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//容错级别H
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix encode = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);

        encode = trimBitMatrix(encode);

        int qrWidth = encode.getWidth(), qrHeight = encode.getHeight();

        int x0 = qrWidth / 2;
        int y0 = qrHeight / 2;

        int[] pixels = new int[qrWidth * qrHeight]; //二维码像素数组
        //添加二维码像素
        for (int y = 0; y < qrHeight; ++y) {
            for (int x = 0; x < qrWidth; ++x) {
                //添加中心图片像素
                if (x > x0 - width / 2 && x < x0 + width / 2 && y > y0 - height / 2 && y < y0 + height / 2)
                    pixels[y * qrWidth + x] = logoBitmap.getPixel(x - x0 + width / 2, y - y0 + height / 2);
                    //设置二维码像素
                else
                    pixels[y * qrWidth + x] = encode.get(x, y) ? COLOR_BLACK : COLOR_WHITE;
            }
        }
        qrBitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        qrBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

        return qrBitmap;
    }

    public static void saveBitmap(Context context, Bitmap bitmap, String filename) {
        // The folder is the app's own Pictures directory on external storage.
        File file = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String path = file.getAbsolutePath();
        String filepath = path + "/" + filename;
        File mypath = new File(filepath);
        // savedUri is set before anything is written, so it names the path even when the write
        // fails.
        savedUri = Uri.fromFile(mypath);

        // An existing file of the same name is deleted and then rewritten.
        if (mypath.exists())
            mypath.delete();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality value 100 does not change the output. Any exception
            // is swallowed and the caller gets no signal.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            // 保存失败时忽略
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    // 关闭失败时忽略
                }
            }
        }
    }

    public static void setQrSize(int size) {
        // Affects only later encodes; fallbackScale and logoScale keep the values computed at
        // class load.
        qrSize = size;
    }
}
