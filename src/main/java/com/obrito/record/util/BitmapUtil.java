/*
 * Static helpers that decode image files and raw resources into downsampled Bitmaps, rotate them
 * by their EXIF orientation, rescale and compose them, bind them to an ImageView, and write them
 * to disk as JPEG or PNG, optionally under a size cap. Decoding runs a bounds-only pass that fills
 * BitmapFactory.Options, then a sample-size computation, then the real decode. compressImage
 * chains readPictureDegree, getImageSize, compress, getRotateBitmap and the size-capped
 * saveBitmap. Several methods recover from OutOfMemoryError by calling System.gc() and recursing
 * with smaller bounds or lower quality until a floor is reached.
 */
package com.obrito.record.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 这是一个图片工具类
 * 提供各种获得图片及保存的方法
 */
public class BitmapUtil {
    /**
     * Factor applied to both bounds and to the recursion's scale on each OutOfMemoryError retry;
     * since retries stop once scale is 0.5 or less, a call starting at 1 retries at most four
     * times (0.8, 0.64, 0.512, 0.4096).
     */
    public static final float ERROR_SCALE = 0.8f;
    /**
     * Amount subtracted from the compression quality on an OutOfMemoryError retry; retries happen
     * only while quality is above 50, so 100 goes to 85, 70, 55 and then 40, which gets no further
     * retry.
     */
    public static final int ERROR_QUALITY_MINUS = 15;
    /**
     * Side limit used by scaleBitmapByMaxSize for both width and height.
     */
    public static final int OPENGL_MAX_SIZE = 4096;

    /**
     * 获得图片的旋转角度
     *
     * @param filePath 图片文件的路径
     * @return 返回图片的旋转角度
     */
    public static int readPictureDegree(String filePath) {
        // Null or empty paths and any failure opening or parsing EXIF give 0, so callers can pass
        // the result to getRotateBitmap without checks.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        int orientation;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        // Only the three pure rotation tags map to angles; mirrored or transposed orientations
        // fall to the default and report 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 旋转一个图片
     */
    public static Bitmap getRotateBitmap(Bitmap srcBitmap, float degree) {
        // A null bitmap or a zero angle returns the same instance; otherwise a new bitmap is built
        // and the source is left for the caller to recycle.
        if (srcBitmap != null && degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            return Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, false);
        }
        return srcBitmap;
    }

    //******************************************
    //*              图片的缩放比例              *
    //******************************************

    /**
     * 结合option和width、height获得自最适合的压缩比
     */
    public static int computeInitialSampleSize(BitmapFactory.Options option, int maxWidth, int maxHeight) {
        int root;
        int lowerBound;
        double w = option.outWidth, h = option.outHeight;
        // The third argument divides the pixel count w*h, so it acts as a pixel-area limit, and -1
        // in it disables that limit.
        if (maxHeight == -1) {
            root = 1;
        } else {
            root = (int) Math.ceil(Math.sqrt(w * h / maxHeight));
        }
        if (maxWidth == -1) {
            lowerBound = 128;
        } else {
            // The second argument bounds the shorter decoded side. Example from getBitmapFromFile:
            // 4000x3000 with limits 800 and 800000 gives root ceil(sqrt(15)) = 4 and lowerBound
            // min(5, 3) = 3, so 4 is returned.
            lowerBound = (int) Math.min(Math.floor(w / maxWidth), Math.floor(h / maxWidth));
        }
        if (lowerBound < root) {
            return root;
        }
        // Reached only when lowerBound is at least root; with both limits at -1, root is 1 and
        // lowerBound is 128, so the result is 1.
        if ((maxHeight == -1) && (maxWidth == -1)) {
            return 1;
        } else if (maxWidth == -1) {
            return root;
        } else {
            return lowerBound;
        }
    }

    /**
     * 同上
     */
    public static int computeSampleSize(BitmapFactory.Options option, int maxWidth, int maxHeight) {
        int initialSize = computeInitialSampleSize(option, maxWidth, maxHeight);
        int roundedSize;
        // Small values round up to a power of two, larger ones up to a multiple of 8. Example: 3
        // becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    //******************************************
    //*                Bitmap操作               *
    //******************************************

    /**
     * 将一个图片压缩一定倍数并保存在磁盘里面
     */
    public static File getSmallFile(File orgFile, int targetWidth, int targetHeight, int quality) {
        // Returns the same File object in every case; when decoding yields null nothing is written
        // and the original file is left as it was.
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(orgFile, targetWidth, targetHeight);
        if (bitmap != null) {
            // The smaller version is written to a temporary file first, and the original is only
            // replaced once that write has completed.
            File tmpFile = new File(orgFile.getAbsolutePath() + ".tmp");
            if (writeJpeg(tmpFile, bitmap, quality)) {
                orgFile.delete();
                tmpFile.renameTo(orgFile);
            } else {
                tmpFile.delete();
            }
            // The decoded copy is recycled here, so the caller never receives it.
            bitmap.recycle();
        }
        return orgFile;
    }

    /**
     * Returns true only when compress reports success and the stream closes without error; IO
     * failures and OutOfMemoryError both give false.
     */
    private static boolean writeJpeg(File file, Bitmap bitmap, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // Closing explicitly inside the try lets a close failure be caught as IOException, and
            // clearing fos afterwards keeps the finally block from closing it a second time.
            fos.close();
            fos = null;
            return ok;
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * 将图像从左上角拉伸填充
     */
    public static float bindImageAdjustViewBounds(@NonNull Bitmap bitmap, @NonNull ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            imageView.setImageBitmap(bitmap);
            return -1;
        }
        // Bounds come from the layout params, so MATCH_PARENT and WRAP_CONTENT, being negative,
        // take the fallback path that sets the bitmap unscaled and returns -1.
        float height = layoutParams.height, width = layoutParams.width;
        float bitmapHeight = bitmap.getHeight(), bitmapWidth = bitmap.getWidth();
        if (height <= 0 || width <= 0 || bitmapHeight <= 0 || bitmapWidth <= 0) {
            imageView.setImageBitmap(bitmap);
            return -1;
        }
        float sy = height / bitmapHeight;
        float sx = width / bitmapWidth;
        // The smaller ratio is kept so the whole bitmap fits the view. Example: a 300x200 view and
        // a 600x600 bitmap give sy 0.333 and sx 0.5, so 0.333 is used.
        sx = sy > sx ? sx : sy;

        Matrix matrix = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The matrix has no translation, so the scaled image is anchored at the view's top-left
        // corner.
        matrix.postScale(sx, sx);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bitmap);
        return sx;
    }

    /**
     * 将长宽均按一定的压缩比例压缩图片
     */
    public static float bindImageAdjustViewBounds(@NonNull Bitmap bitmap, int maxWidth, int maxHeight, @NonNull ImageView imageView) {
        // Layout params are checked only for null here; the bounds come from the maxWidth and
        // maxHeight arguments rather than from the params.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            imageView.setImageBitmap(bitmap);
            return -1;
        }
        float bitmapHeight = bitmap.getHeight(), bitmapWidth = bitmap.getWidth();
        // Non-positive limits or an empty bitmap set the image unscaled and return -1, matching
        // the other overload.
        if (maxHeight <= 0 || maxWidth <= 0 || bitmapHeight <= 0 || bitmapWidth <= 0) {
            imageView.setImageBitmap(bitmap);
            return -1;
        }
        float sy = maxHeight / bitmapHeight;
        float sx = maxWidth / bitmapWidth;
        sx = sy > sx ? sx : sy;

        Matrix matrix = new Matrix();
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.postScale(sx, sx);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bitmap);
        return sx;
    }

    /**
     * 将一个图片保存在磁盘中
     */
    public static void saveBitmap(String filePath, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        // Nothing is written for a null bitmap, and no result is reported, so callers cannot tell
        // whether the write succeeded.
        if (bitmap == null) {
            return;
        }
        BufferedOutputStream bos = null;
        try {
            LibCoreUtils.createParentDir(filePath);
            createFile(filePath);
            FileOutputStream fos = new FileOutputStream(filePath);
            // The FileOutputStream is wrapped by bos, so closing bos in the finally block also
            // closes the file.
            bos = new BufferedOutputStream(fos);
            bitmap.compress(format, quality, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError the same file is rewritten with quality lowered by
            // ERROR_QUALITY_MINUS; at 50 or below the error is only printed.
            System.gc();
            if (quality > 50) {
                saveBitmap(filePath, bitmap, quality - ERROR_QUALITY_MINUS, format);
            }
        } finally {
            BitmapUtil.closeQuietly(bos);
        }
    }

    public static void saveBitmapJPEG(String filePath, Bitmap bitmap) {
        saveBitmap(filePath, bitmap, 100, Bitmap.CompressFormat.JPEG);
    }

    public static void saveBitmapPNG(String filePath, Bitmap bitmap) {
        saveBitmap(filePath, bitmap, 100, Bitmap.CompressFormat.PNG);
    }

    /**
     * 创建一个文件
     */
    public static void createFile(String filePath) {
        File file = new File(filePath);
        // An existing file is left untouched, so a later FileOutputStream truncates it rather than
        // this method.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在画板上居中绘制图片
     */
    public static void drawCenterBitmap(Canvas canvas, int boardWidth, int boardHeight, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Integer division centers to the pixel; a bitmap larger than the board gets negative
        // offsets and is clipped by the canvas.
        int drawX = (boardWidth - w) / 2;
        int drawY = (boardHeight - h) / 2;
        canvas.drawBitmap(bitmap, drawX, drawY, null);
    }

    /**
     * 图片合成,将bb合成在aa上面
     */
    public static Bitmap combineBitmap(Bitmap aa, Bitmap bb) {
        // The result takes aa's size in ARGB_8888, so any part of bb beyond aa's bounds is cut
        // off; neither input is recycled.
        int w = aa.getWidth();
        int h = aa.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(aa, 0, 0, null);
        drawCenterBitmap(canvas, w, h, bb);
        return bmp;
    }


    public static int calcRatioWidth(int width, int height, int ratioHeight) {
        // Result is ratioHeight / height * width; float division avoids truncating the ratio.
        return (int) (ratioHeight * 1f / height * width);
    }


    public static int calcRatioHeight(int width, int height, int ratioWidth) {
        // The multiplication and division are done in int before the float conversion, so the
        // ratio truncates. Example: width 3, height 2, ratioWidth 4 gives 8 / 3 = 2.
        return (int) (height * ratioWidth / width * 1f);
    }

    /**
     * 关闭一个流
     */
    public static void closeQuietly(Closeable closeable) {
        // Every Throwable from close is printed and swallowed, including errors, so callers in
        // finally blocks never see a close failure.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    //******************************************
    //*            Bitmap返回值方法              *
    //******************************************

    /**
     * 从一个图片资源中找到一个Bitmap格式的图片
     *
     * @param context Context
     * @param resId   图片资源
     * @return 返回找到的图片，如果没找到返回null
     */
    public static Bitmap getResBitmap(Context context, @RawRes int resId) {
        // Returns null when the stream cannot be decoded; openRawResource throws
        // Resources.NotFoundException for an unknown id before the try block is reached.
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The stream is closed once decoding is done.
        InputStream in = context.getResources().openRawResource(resId);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
        return bitmap;
    }

    public static String bitmaptoString(Bitmap bitmap) {
        // A null bitmap gives an empty string rather than null.
        if (bitmap == null) return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        byte[] bytes = bos.toByteArray();
        // Base64.DEFAULT inserts line breaks in long output, and these are percent-encoded along
        // with the other characters below.
        String string = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            // Encoding twice turns each '%' produced by the first pass into "%25", so a receiver
            // must URL-decode twice before Base64-decoding; if UTF-8 were unsupported, the plain
            // Base64 text is returned.
            string = URLEncoder.encode(URLEncoder.encode(string, "utf-8"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }


    public static Bitmap getDegreeBitmap(String uri, int maxWidth, int maxHeight) {
        // The EXIF angle is read from the original file before decoding, because the decoded
        // Bitmap carries no orientation.
        int degree = BitmapUtil.readPictureDegree(uri);
        File file = new File(uri);
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(file, maxWidth, maxHeight);
        return BitmapUtil.getRotateBitmap(bitmap, degree);
    }

    @Nullable
    public static Bitmap getBitmapFromFile(File imageFile) {
        // Bounds of 0 and 0 mean the image's own size, so the decode keeps the native resolution
        // apart from sample-size rounding.
        return getBitmapFromFile(imageFile, 0, 0, Bitmap.Config.ARGB_8888);
    }


    @Nullable
    public static Bitmap getBitmapFromFile(File imageFile, int maxWidth, int maxHeight) {
        return getBitmapFromFile(imageFile, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getBitmapFromFile(File imageFile, int maxWidth, int maxHeight, Bitmap.Config config) {
        // A starting scale of 1 allows the full sequence of OutOfMemoryError retries.
        return getBitmapFromFile(imageFile, maxWidth, maxHeight, config, 1);
    }

    @Nullable
    public static Bitmap getBitmapFromFile(File imageFile, int maxWidth, int maxHeight, Bitmap.Config preferredConfig, float scale) {
        Bitmap defaultBitmap = null;
        try {
            if (imageFile == null || !imageFile.exists()) {
                return defaultBitmap;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getPath(), options);

            // A zero bound is derived from the other using the image's aspect ratio in integer
            // math. Example: a 4000x3000 file with maxHeight 600 gets maxWidth 4000*600/3000 =
            // 800.
            if (maxWidth == 0 && maxHeight == 0) {
                maxWidth = options.outWidth;
                maxHeight = options.outHeight;
            } else {
                if (maxWidth == 0) {//宽为0
                    maxWidth = options.outWidth * maxHeight / options.outHeight;
                } else if (maxHeight == 0) {//高为0
                    maxHeight = options.outHeight * maxWidth / options.outWidth;
                }
            }

            // Continuing that example, the limits 600 and 480000 give root ceil(sqrt(25)) = 5 and
            // lowerBound min(6, 5) = 5, so 5 is returned and rounded to 8, which decodes the image
            // at 500x375.
            options.inSampleSize = computeSampleSize(options, Math.min(maxWidth, maxHeight), maxWidth * maxHeight);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = preferredConfig;
            // Returns null when the file is missing, when decoding fails, or when an exception is
            // thrown; exceptions are printed, not rethrown.
            defaultBitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            if (scale > 0.5f) {
                // Retries reuse the bounds already resolved above, so a zero bound passed in does
                // not reach the retry.
                defaultBitmap = getBitmapFromFile(imageFile, (int) (maxWidth * ERROR_SCALE), (int) (maxHeight * ERROR_SCALE), preferredConfig, scale * ERROR_SCALE);
            }
        }
        return defaultBitmap;
    }

    @Nullable
    public static Bitmap scaleBitmapByMaxSize(Bitmap bitmap) {
        // Fits the bitmap within 4096x4096 while keeping its aspect ratio; smaller bitmaps come
        // back as the same instance.
        return scaleBitmap(bitmap, OPENGL_MAX_SIZE, OPENGL_MAX_SIZE);
    }

    @Nullable
    public static Bitmap scaleBitmap(Bitmap src, float scalePercent) {
        // The dimensions are divided by the argument, so 2 halves the size, and any value of 1 or
        // less yields bounds the bitmap already fits, returning src unchanged.
        return scaleBitmap(src, (int) (src.getWidth() / scalePercent), (int) (src.getHeight() / scalePercent));
    }

    @Nullable
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        return scaleBitmap(src, maxWidth, maxHeight, 1);
    }

    @Nullable
    public static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight, float scale) {
        Bitmap des = null;
        int w = src.getWidth();
        int h = src.getHeight();
        // Returning src itself means the result may be the caller's own bitmap, so recycling both
        // the input and the output would free it twice.
        if (w <= maxWidth && h <= maxHeight) {
            return src;
        }
        float percent = w * 1f / h * 1f;
        // The side that overshoots its limit by the larger ratio is pinned to its limit and the
        // other follows the aspect ratio. Example: 8000x2000 with 4096 limits gives 4096x1024.
        if (w * 1f / maxWidth > h * 1f / maxHeight) {
            maxHeight = (int) (maxWidth / percent);
        } else {
            maxWidth = (int) (maxHeight * percent);
        }
        try {
            // A recycled source cannot be scaled, so it is passed back as is.
            if (src.isRecycled()) {
                des = src;
            } else {
                des = Bitmap.createScaledBitmap(src, maxWidth, maxHeight, false);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            // On OutOfMemoryError the already fitted size is shrunk by ERROR_SCALE and retried;
            // once scale falls to 0.5 or below the unscaled source is returned.
            if (scale > 0.5f) {
                des = scaleBitmap(src, (int) (maxWidth * ERROR_SCALE), (int) (maxHeight * ERROR_SCALE), scale * ERROR_SCALE);
            } else {
                des = src;
            }
        }
        return des;
    }

    /**
     * 压缩图片
     *
     * @param path      图片路径
     * @param maxWidth  压缩宽大小,单位px
     * @param maxHeight 压缩高大小,单位px
     */
    @Nullable
    public static Bitmap compress(String path, int maxWidth, int maxHeight) {
        // The argument 1 is the starting scale for the OutOfMemoryError retry chain.
        return compress(path, maxWidth, maxHeight, 1);
    }

    @Nullable
    public static Bitmap compress(String path, int maxWidth, int maxHeight, float scale) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只decode图片资源的边界,而不是具体内容
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        //原始大小
        int bitmapHeight = options.outHeight;
        int bitmapWidth = options.outWidth;

        int sampleSize = 1;
        // Halves are compared so the power-of-two sample stays at or above the bounds on at least
        // one side.
        if (bitmapHeight > maxHeight || bitmapWidth > maxWidth) {
            int halfHeight = bitmapHeight / 2;
            int halfWidth = bitmapWidth / 2;
            while ((halfHeight / sampleSize) > maxHeight
                    && (halfWidth / sampleSize) > maxWidth) {
                sampleSize *= 2;
            }
        }
        //缩放大小
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        // Whenever either ceiling ratio exceeds 1, the larger one replaces the loop's value.
        // Example: 4000x3000 with bounds 1000x1000 gives ratios 3 and 4, so inSampleSize becomes 4
        // and the decode targets about 1000x750.
        int heightRadio = (int) Math.ceil(options.outHeight / (float) maxHeight);
        int weightRadio = (int) Math.ceil(options.outWidth / (float) maxWidth);
        if (heightRadio > 1 || weightRadio > 1) {
            if (heightRadio > weightRadio) {
                options.inSampleSize = heightRadio;
            } else {
                options.inSampleSize = weightRadio;
            }
        }
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            if (scale > 0.5f) {
                // Retries shrink both bounds by ERROR_SCALE; once scale is 0.5 or lower the method
                // returns null.
                bitmap = compress(path, (int) (maxWidth * ERROR_SCALE), (int) (maxHeight * ERROR_SCALE), scale * ERROR_SCALE);
            }
        }
        return bitmap;
    }

    public static int[] getImageSize(String file) {
        // Index 0 holds the width and index 1 the height, read from the bounds-only decode without
        // allocating pixels.
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(file, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;

    }

    public static File compressImage(String file, String destFilePath) {
        File compressImage;
        File srcFile = new File(file);
        // A missing source gives null, while the other early exits return the source file itself.
        if (!srcFile.exists()) {
            return null;
        }
        int orientation = BitmapUtil.readPictureDegree(file);
        int[] imgSize = BitmapUtil.getImageSize(file);
        int width = imgSize[0];
        int height = imgSize[1];
        int hh = height;
        int ww = width;
        // Odd dimensions are rounded up to even before the short side is taken as width and the
        // long side as height, so scale is the short-to-long ratio in (0, 1].
        if (ww % 2 == 1) {
            ww += 1;
        }
        if (hh % 2 == 1) {
            hh += 1;
        }
        width = ww > hh ? hh : ww;
        height = ww > hh ? ww : hh;
        double scale = ((double) width / (double) height);
        double quality;
        // This band covers aspect ratios from 9:16 up to square. The value named quality is passed
        // below as a size cap in KB, not as a compression quality.
        if (scale <= 1 && scale > 0.5625) {
            if (height < 1664) {
                if (srcFile.length() / 1024 < 150) {
                    // A small image under 150 KB is returned as the source File, so nothing is
                    // written to destFilePath.
                    return srcFile;
                }
                quality = width * height / Math.pow(1664, 2) * 150;
                quality = quality < 60 ? 60 : quality;
            } else if (height >= 1664 && height < 4990) {
                ww = width / 2;
                hh = height / 2;
                // Example: a 3000x4000 photo has scale 0.75 and falls here, giving bounds
                // 1500x2000 and a cap of 1500*2000/6225025*300 ≈ 144 KB.
                quality = ww * hh / Math.pow(2495, 2) * 300;
                quality = quality < 60 ? 60 : quality;
            } else if (height >= 4990 && height < 10240) {
                ww = width / 4;
                hh = height / 4;
                quality = ww * hh / Math.pow(2560, 2) * 300;
                quality = quality < 100 ? 100 : quality;
            } else {
                // Above 10240 the divisor is the long side over 1280 in integer math, so a 12800
                // px side is divided by 10.
                int multiple = height / 1280 == 0 ? 1 : height / 1280;
                ww = width / multiple;
                hh = height / multiple;
                quality = ww * hh / Math.pow(2560, 2) * 300;
                quality = quality < 100 ? 100 : quality;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            if (height < 1280 && srcFile.length() / 1024 < 200) {
                return srcFile;
            }
            int multiple = height / 1280 == 0 ? 1 : height / 1280;
            ww = width / multiple;
            hh = height / multiple;
            quality = ww * hh / 3686400.0 * 400;
            quality = quality < 100 ? 100 : quality;
        } else {
            // For narrow images the divisor is ceil(height*scale/1280). Example: 1000x3000 has
            // scale 0.333, so 3000/3840 rounds up to 1 and the cap is 3000000/4915200*500 ≈ 305
            // KB.
            int multiple = (int) Math.ceil(height / (1280.0 / scale));
            ww = width / multiple;
            hh = height / multiple;
            quality = ((ww * hh) / (1280.0 * (1280 / scale))) * 500;
            quality = quality < 100 ? 100 : quality;
        }
        // The bounds are short side first and long side second, taken before any EXIF rotation is
        // applied.
        Bitmap bitmap = BitmapUtil.compress(file, ww, hh);
        if (bitmap == null) {
            compressImage = srcFile;
        } else {
            bitmap = BitmapUtil.getRotateBitmap(bitmap, orientation);
            if (bitmap == null) {
                compressImage = srcFile;
            } else {
                // The cap is truncated to whole KB; the returned File can be null if writing fails
                // inside saveBitmap.
                compressImage = BitmapUtil.saveBitmap(destFilePath, bitmap, Bitmap.CompressFormat.JPEG, (long) quality);
            }
        }
        return compressImage;
    }

    public static File saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, long maxKB) {
        // Compression starts at quality 100 and is lowered in steps until the cap is met.
        return saveBitmap(path, bitmap, format, maxKB, 100);
    }

    public static File saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format, long maxKB, int quality) {
        File file = new File(path);
        if (null != file.getParentFile()) {
            file.getParentFile().mkdirs();
        }
        // From here on maxKB holds bytes.
        maxKB = maxKB * 1024;
        // getByteCount is the uncompressed in-memory size, so a bitmap under the cap in memory is
        // saved at quality 100 through the void overload without further checks.
        if (bitmap.getByteCount() <= maxKB) {
            //大小符合要求直接返回
            saveBitmap(path, bitmap, 100, format);
            return file;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileOutputStream os = null;
        try {
            bitmap.compress(format, quality, bos);
            // Quality drops by 6 per pass, from 100 through 94 and 88 down to 4 at the lowest, and
            // the last buffer is written even if it is still over the cap.
            while (bos.toByteArray().length > maxKB && quality > 6) {
                bos.reset();
                quality = quality - 6;
                bitmap.compress(format, quality, bos);
            }
            os = new FileOutputStream(path);
            os.write(bos.toByteArray());
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            // An IO failure deletes the partly written file and returns null instead of the File.
            return null;
        } catch (OutOfMemoryError e) {
            System.gc();
            // At quality 50 or below the OutOfMemoryError is not retried, and control falls
            // through to return the File object.
            if (quality > 50) {
                // maxKB now holds bytes, so it is converted back to KB for the retry.
                return saveBitmap(path, bitmap, format, maxKB / 1024, quality - ERROR_QUALITY_MINUS);
            }
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static Bitmap combineBitmap(Drawable drawable, Bitmap bitmap) {
        // A BitmapDrawable is treated as the background bitmap, so the result takes that bitmap's
        // size rather than the drawable's bounds.
        if (drawable instanceof BitmapDrawable) {
            return combineBitmap(((BitmapDrawable) drawable).getBitmap(), bitmap);
        }
        int color = 0;
        if (drawable instanceof ColorDrawable) {
            color = ((ColorDrawable) drawable).getColor();
        }
        // A color of 0, either fully transparent or from a drawable that is not a ColorDrawable,
        // is replaced with a light grey background.
        if (color == 0) {
            color = Color.parseColor("#e5e5e5");
        }
        Rect rect = drawable.getBounds();

        // The canvas size comes from the drawable's bounds, and Bitmap.createBitmap rejects a zero
        // width or height, so unset bounds make this call throw.
        return combineBitmap(color, rect.width(), rect.height(), bitmap);
    }

    public static Bitmap combineBitmap(int color, int bmpWidth, int bmpHeight, Bitmap bitmap) {
        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The fill covers the whole canvas before the bitmap is centered, so any area it leaves
        // uncovered shows the color.
        canvas.drawColor(color);
        drawCenterBitmap(canvas, bmpWidth, bmpHeight, bitmap);
        return bmp;
    }
}
