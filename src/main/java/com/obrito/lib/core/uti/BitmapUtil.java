/*
 * Static helpers that load, downscale, rotate, compress, save and combine Android bitmaps. The
 * decode paths first read only the image bounds, derive a sample size through computeSampleSize
 * and computeInitialSampleSize, and then decode the pixels. compressImage chains
 * readPictureDegree, getImageSize, compress, getRotateBitmap and the size-targeted saveBitmap to
 * turn a photo into an upright JPEG that fits a size budget. Several methods catch
 * OutOfMemoryError, call System.gc() and recurse, either with bounds shrunk by ERROR_SCALE or with
 * quality lowered by ERROR_QUALITY_MINUS, until a floor is reached. No state is kept between calls
 * apart from the three constants.
 */
package com.obrito.lib.core.uti;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BitmapUtil {

    /**
     * Factor applied to the target bounds and to the running scale on each OutOfMemoryError retry.
     * A retry happens only while the incoming scale is above 0.5, so a call starting at 1.0
     * retries at most four times, at 0.8, 0.64, 0.512 and 0.4096.
     */
    public static final float ERROR_SCALE = 0.8f;
    /**
     * Quality step removed on each OutOfMemoryError retry of a save. Only qualities above 50
     * retry, so from 100 the retries run at 85, 70, 55 and 40.
     */
    public static final int ERROR_QUALITY_MINUS = 15;
    /**
     * Bound applied by scaleBitmapByMaxSize to both width and height.
     */
    public static final int OPENGL_MAX_SIZE = 4096;


    /**
     * 从文件中读取bitmap
     *
     * @param file
     * @return
     */
    public static Bitmap getBitmapFromFile(File file) {
        // Zero bounds resolve to the image's own size, so the image decodes at full resolution
        // (sample size 1) in ARGB_8888.
        return getBitmapFromFile(file, 0, 0, Bitmap.Config.ARGB_8888);
    }

    /**
     * 从文件中读取bitmap
     *
     * @param file
     * @param maxWidth  : 最大宽度max width
     * @param maxHeight : 最大高度max height
     * @return
     */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        return getBitmapFromFile(file, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * 从文件中读取bitmap
     *
     * @param file
     * @param maxWidth  : 最大宽度max width
     * @param maxHeight : 最大高度max height
     * @return
     */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight, Bitmap.Config config) {
        return getBitmapFromFile(file, maxWidth, maxHeight, config, 1.0f);
    }

    /**
     * Decodes in two passes: a bounds-only pass fills outWidth and outHeight without allocating
     * pixels, then a pass with the computed inSampleSize allocates the reduced bitmap. Returns
     * null when the file is null or missing, on any other exception, or when every
     * OutOfMemoryError retry fails. scale tracks how far the bounds have shrunk and starts at 1.0
     * from the overloads.
     */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight, Bitmap.Config config, float scale) {
        Bitmap bitmap = null;

        try {
            if (file != null && file.exists()) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), opt);
                int imgWidth = opt.outWidth;
                int imgHeight = opt.outHeight;
                // A zero bound is filled in from the image's aspect ratio. For example, a
                // 4000x3000 image with maxHeight 600 and maxWidth 0 gets maxWidth 4000*600/3000 =
                // 800.
                if (maxWidth == 0 && maxHeight == 0) {
                    maxWidth = imgWidth;
                    maxHeight = imgHeight;
                } else if (maxWidth == 0) {
                    maxWidth = imgWidth * maxHeight / imgHeight;
                } else if (maxHeight == 0) {
                    maxHeight = imgHeight * maxWidth / imgWidth;
                }
                // The bounds become a pixel budget and a minimum side for computeSampleSize. For
                // example, 4000x3000 into 1000x1000 gives a budget of 1,000,000 and a side of
                // 1000. lowerBound ceil(sqrt(12)) = 4 beats upperBound min(4, 3) = 3, so the image
                // decodes at 1000x750.
                int area = maxWidth * maxHeight;
                int scaled = Math.min(maxWidth, maxHeight);
                opt.inSampleSize = computeSampleSize(opt, scaled, area);
                opt.inJustDecodeBounds = false;
                opt.inPreferredConfig = config;
                bitmap = BitmapFactory.decodeFile(file.getPath(), opt);
            }
        } catch (java.lang.OutOfMemoryError e) {
            CoreLogUtil.e(e);
            System.gc();
            // By this point the bounds are already resolved to concrete sizes, so each retry asks
            // for a target 20% smaller. Once scale is 0.5 or below, the method falls through and
            // returns null.
            if (scale > 0.5f) {
                return getBitmapFromFile(file, (int) (maxWidth * ERROR_SCALE), (int) (maxHeight * ERROR_SCALE), config, ERROR_SCALE * scale);
            }
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }

        return bitmap;
    }

    public static void saveBitmapJPEG(String fileName, Bitmap bmp) {
        saveBitmap(fileName, bmp, 100, Bitmap.CompressFormat.JPEG);
    }

    public static void saveBitmapPNG(String fileName, Bitmap bmp) {
        // PNG is lossless, so the quality value does not change the output.
        saveBitmap(fileName, bmp, 100, Bitmap.CompressFormat.PNG);
    }

    /**
     * 将Bitmap保存到文件
     *
     * @param fileName
     * @param bmp
     */
    public static void saveBitmap(String fileName, Bitmap bmp, int quality, Bitmap.CompressFormat compressFormat) {
        if (bmp == null) {
            return;
        }

        BufferedOutputStream bos = null;
        try {
            // Parent directories and the file are created before the stream opens. An IOException
            // is only logged, so the caller gets no signal that the write did not happen.
            LibCoreUtils.createParentDir(fileName);
            createFile(fileName);
            FileOutputStream fileOutputStream;
            fileOutputStream = new FileOutputStream(fileName);
            bos = new BufferedOutputStream(fileOutputStream);
            bmp.compress(compressFormat, quality, bos);
            bos.flush();
        } catch (IOException e) {
            CoreLogUtil.e(e);
        } catch (OutOfMemoryError e) {
            CoreLogUtil.e(e);
            System.gc();
            // Retries with quality lowered by 15 while the current quality is above 50. The outer
            // stream is closed in finally only after the nested call returns.
            if (quality > 50) {
                saveBitmap(fileName, bmp, quality - ERROR_QUALITY_MINUS, compressFormat);
            }
        } finally {
            IOUtil.closeQuietly(bos);
        }

    }

    /**
     * Creates an empty file only when none exists and leaves an existing file untouched. A
     * failure, such as a missing parent directory, is logged rather than thrown.
     */
    public static void createFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                CoreLogUtil.e(e);
            }
        }
    }


    /**
     * 将file转成小文件
     *
     * @param file
     * @param maxWidth  图片最大宽度
     * @param maxHeight 图片最大高度
     * @param quality   图片压缩质量 0~100
     * @return 图片文件
     */
    @SuppressWarnings("UnusedReturnValue")
    public static File getSmallFile(File file, int maxWidth, int maxHeight, int quality) {
        // The original file is the decode source, so the compressed output goes to a sibling .tmp
        // file first and replaces the original only through a successful rename. If the save or
        // the rename fails, the .tmp file is deleted and the original stays. The same File object
        // is returned either way, and nothing is written when decoding returns null.
        Bitmap bitmap = getBitmapFromFile(file, maxWidth, maxHeight);
        if (bitmap != null) {
            File tmp = new File(file.getAbsolutePath() + ".tmp");
            boolean saved = saveJpegChecked(tmp, bitmap, quality);
            // Recycled straight after the write because the bitmap is never handed back to the
            // caller.
            bitmap.recycle();
            if (!saved || !tmp.renameTo(file)) {
                tmp.delete();
            }
        }
        return file;
    }

    /**
     * Reports whether compress succeeded; IOException and OutOfMemoryError both yield false.
     */
    private static boolean saveJpegChecked(File target, Bitmap bitmap, int quality) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            // Closing here lets a close failure reach the IOException handler and return false.
            // Clearing fos then keeps the finally block from closing the stream a second time.
            fos.close();
            fos = null;
            return ok;
        } catch (IOException e) {
            CoreLogUtil.e(e);
        } catch (OutOfMemoryError e) {
            CoreLogUtil.e(e);
            System.gc();
        } finally {
            IOUtil.closeQuietly(fos);
        }
        return false;
    }

    /**
     * 将图片缩放成指定的尺寸
     *
     * @param bitmap
     * @param maxWidth  最大宽
     * @param maxHeight 最大高
     * @return 返回缩小后的图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        return scaleBitmap(bitmap, maxWidth, maxHeight, 1.0f);
    }

    /**
     * Returns the input bitmap itself when it already fits or is recycled, so callers must not
     * assume a new instance. The side that exceeds its bound by the larger ratio is pinned and the
     * other follows the ratio. For example, 3000x2000 into 1000x1000 pins the width: a ratio of 3
     * beats 2, giving 1000x666.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, float scale) {
        int resultWidth = bitmap.getWidth();
        int resultHeight = bitmap.getHeight();
        if (resultWidth <= maxWidth && resultHeight <= maxHeight) {
            return bitmap;
        }

        float ratio = resultWidth * 1.0f / resultHeight;
        if (resultWidth * 1.0f / maxWidth > resultHeight * 1.0f / maxHeight) {
            resultWidth = maxWidth;
            resultHeight = (int) (resultWidth / ratio);
        } else {
            resultHeight = maxHeight;
            resultWidth = (int) (resultHeight * ratio);
        }
        if (bitmap.isRecycled()) {
            return bitmap;
        }
        try {
            return Bitmap.createScaledBitmap(bitmap, resultWidth, resultHeight, false);
        } catch (java.lang.OutOfMemoryError e) {
            CoreLogUtil.e(e);
            System.gc();
            // Each retry starts from the already reduced target, so every attempt is 20% smaller
            // than the last. After the final failed attempt, the unscaled input is returned rather
            // than null.
            if (scale > 0.5f) {
                return scaleBitmap(bitmap, (int) (resultWidth * ERROR_SCALE), (int) (resultHeight * ERROR_SCALE), scale * ERROR_SCALE);
            }
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // scale works as a divisor: 2 turns an 800x600 bitmap's bounds into 400x300. A value of 1
        // or less gives bounds at least as large as the bitmap, so the same instance comes back.
        return scaleBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale));
    }

    /**
     * 将图片缩小到Opengl能处理的最大范围，避免图片过大导致Opengl绘制失败
     *
     * @param bitmap
     * @return
     */
    public static Bitmap scaleBitmapByMaxSize(Bitmap bitmap) {
        // Runs with the default retry scale of 1.0, so an oversized bitmap comes back unchanged if
        // every OutOfMemoryError retry fails.
        return scaleBitmap(bitmap, OPENGL_MAX_SIZE, OPENGL_MAX_SIZE);
    }

    /**
     * 通过uri获取图片并进行压缩
     *
     * @param context
     * @param uri
     * @return
     */
    public static Bitmap getBitmapByUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        InputStream input = null;
        Bitmap bitmap = null;
        try {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();

            input = resolver.openInputStream(uri);
            // The whole stream is copied into memory because decodeByteArray decodes the bytes
            // twice (bounds, then pixels), while the resolver's stream can be read only once. A
            // null stream, a read failure or a failed decode all leave bitmap null.
            ByteArrayOutputStream cache = input == null ? null : inputStreamCache(input);
            if (cache != null) {
                bitmap = decodeByteArray(cache.toByteArray(), maxWidth, maxHeight);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Uses the same bounds-then-pixels sampling as getBitmapFromFile, but always decodes in
     * ARGB_8888 and never retries on OutOfMemoryError. A failed decode or a null array returns
     * null.
     */
    public static Bitmap decodeByteArray(byte[] bytes, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        if (bytes != null) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;

                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
                int imgWidth = opt.outWidth;
                int imgHeight = opt.outHeight;
                if (maxWidth == 0 && maxHeight == 0) {
                    maxWidth = imgWidth;
                    maxHeight = imgHeight;
                } else if (maxWidth == 0) {
                    maxWidth = imgWidth * maxHeight / imgHeight;
                } else if (maxHeight == 0) {
                    maxHeight = imgHeight * maxWidth / imgWidth;
                }
                int area = maxWidth * maxHeight;
                int scaled = Math.min(maxWidth, maxHeight);
                opt.inSampleSize = computeSampleSize(opt, scaled, area);
                opt.inJustDecodeBounds = false;
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
            } catch (Exception e) {
                CoreLogUtil.e(e);
            } catch (OutOfMemoryError outErr) {
                CoreLogUtil.e(outErr);
                System.gc();
            }
        }
        return bitmap;
    }

    public static int calcRatioHeight(int oldWidth, int oldHeight, int newWidth) {
        // The multiply and the divide run in int arithmetic before the float multiply, so the
        // result is truncated. For example, a 1080x1920 size taken to width 500 gives
        // 1920*500/1080 = 888.
        return (int) (oldHeight * newWidth / oldWidth * 1f);
    }

    public static int calcRatioWidth(int oldHeight, int oldWidth, int newHeight) {
        // The parameters start with the height. The float division runs first, so height 1920,
        // width 1080 and new height 500 give 500/1920*1080 = 281.25, which is truncated to 281.
        return (int) (1f * newHeight / oldHeight * oldWidth);
    }


    /**
     * 合并bitmap
     *
     * @param color      包底图色值
     * @param baseWidth  包底图宽度
     * @param baseHeight 包底图高度
     * @param free       中间浮动bitmap
     * @return 合并后的图片
     */
    public static Bitmap combineBitmap(int color, int baseWidth, int baseHeight, Bitmap free) {
        // A new ARGB_8888 bitmap is flooded with color, then free is drawn centred on it; free
        // itself is not modified.
        Bitmap result = Bitmap.createBitmap(baseWidth, baseHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        drawCenterBitmap(canvas, baseWidth, baseHeight, free);
        return result;
    }

    /**
     * 合并bitmap
     *
     * @param base 底图
     * @param free 中间浮动bitmap
     */
    public static Bitmap combineBitmap(Drawable base, Bitmap free) {
        // A BitmapDrawable delegates to the bitmap overload and so takes its bitmap's size. Any
        // other drawable becomes a solid background the size of the drawable's bounds.
        if (base instanceof BitmapDrawable) {
            return combineBitmap(((BitmapDrawable) base).getBitmap(), free);
        } else {
            // color stays 0 for drawables that are neither bitmap nor color drawables. A
            // ColorDrawable whose color is fully transparent black also reads as 0, so both cases
            // fall back to the grey below.
            int color = 0;
            if (base instanceof ColorDrawable) {
                color = ((ColorDrawable) base).getColor();
            }
            //默认浅灰色
            if (color == 0) {
                color = Color.parseColor("#e5e5e5");
            }
            // getBounds() must already hold a non-empty size, because Bitmap.createBitmap rejects
            // a zero width or height.
            return combineBitmap(color, base.getBounds().width(), base.getBounds().height(), free);
        }
    }

    public static Bitmap combineBitmap(Bitmap base, Bitmap free) {
        int baseWidth = base.getWidth();
        int baseHeight = base.getHeight();
        // The result takes base's size and draws base's pixels first, so free sits on top of them.
        Bitmap result = Bitmap.createBitmap(baseWidth, baseHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(base, 0, 0, null);
        drawCenterBitmap(canvas, baseWidth, baseHeight, free);
        return result;
    }

    public static void drawCenterBitmap(Canvas canvas, int baseWidth, int baseHeight,
                                        Bitmap free) {
        int freeWidth = free.getWidth();
        int freeHeight = free.getHeight();
        // The offsets use int division, so an odd leftover puts the extra pixel on the right or
        // bottom: free 41 wide on base 100 starts at x 29. A free bitmap larger than base gets
        // negative offsets and is cropped evenly on both sides.
        canvas.drawBitmap(free, (baseWidth - freeWidth) / 2,
                (baseHeight - freeHeight) / 2, null);
    }

    /**
     * 按指定宽高对图片文件采样解码
     */
    public static Bitmap compress(String oldPath, int width, int height) {
        return compress(oldPath, width, height, 1.0f);
    }

    @SuppressWarnings({"SuspiciousNameCombination"})
    public static Bitmap compress(String oldPath, int width, int height, float scale) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(oldPath, opts);
        // oOW takes the image height and oOH the width, and they are compared with height and
        // width respectively.
        int oOW = opts.outHeight;
        int oOH = opts.outWidth;
        int inSampleSize = 1;
        if (oOW > height || oOH > width) {
            int halfHeight = oOW / 2;
            int halfWidth = oOH / 2;
            // Doubles the factor while both halved sides still exceed their targets.
            while ((halfHeight / inSampleSize) > height && (halfWidth / inSampleSize) > width) {
                inSampleSize *= 2;
            }
        }

        opts.inSampleSize = inSampleSize;
        opts.inJustDecodeBounds = false;
        // The final sample size is the larger of the two ceiling ratios of image side to target
        // side. For example, a 4000x3000 image with width 1000 and height 700 gives ceil(3000/700)
        // = 5 and ceil(4000/1000) = 4, so 5 is used, and the decoder rounds it down to the power
        // of two 4. When neither ratio exceeds 1, the value stays at 1.
        int widthInSampleSize = (int) Math.ceil(opts.outHeight / (float) height);
        int heightInSampleSize = (int) Math.ceil(opts.outWidth / (float) width);
        if (widthInSampleSize > 1 || heightInSampleSize > 1) {
            if (widthInSampleSize > heightInSampleSize) {
                opts.inSampleSize = widthInSampleSize;
            } else {
                opts.inSampleSize = heightInSampleSize;
            }
        }
        opts.inJustDecodeBounds = false;

        try {
            return BitmapFactory.decodeFile(oldPath, opts);
        } catch (java.lang.OutOfMemoryError e) {
            CoreLogUtil.e(e);
            System.gc();
            if (scale > 0.5f) {
                return compress(oldPath, (int) (width * ERROR_SCALE), (int) (height * ERROR_SCALE), ERROR_SCALE * scale);
            }
        }
        return null;
    }

    /**
     * 将位图文件旋转至正向摄影（图转过来）
     */
    public static File compressImage(String srcPath, String desPath) {
        File fileOrigin = new File(srcPath);
        if (!fileOrigin.exists()) {
            return null;
        }

        int degree = readPictureDegree(srcPath);
        int[] size = getImageSize(srcPath);
        int width = size[0];
        int height = size[1];
        // Odd dimensions are rounded up to even before the branch tests.
        if (width % 2 == 1) {
            width += 1;
        }
        if (height % 2 == 1) {
            height += 1;
        }
        int targetX;
        int targetY;
        double powerSize, target_size;
        double scale = 0.0d;
        // targetX holds the shorter side and targetY the longer, so for positive sizes result is
        // the short-to-long ratio, between 0 and 1.
        if (width > height) {
            targetX = height;
            targetY = width;
        } else {
            targetX = width;
            targetY = height;
        }
        double result = ((double) targetX / targetY);
        // Ratios above 0.5625 are budgeted by the long side. Below 1664 nothing is resized, and a
        // file under 150 KB is returned as is.
        if (result <= 1.0 && result > 0.5625) {
            if (targetY < 1664) {
                if (fileOrigin.length() / 1024 < 150) {
                    return fileOrigin;
                }
                // The budget scales with pixel count against 1664 squared. For example, 1200x1600
                // gives 1,920,000 / 2,768,896 * 150 ≈ 104 KB, with a floor of 60.
                powerSize = Math.pow(1664.0, 2.0);
                target_size = (double) (targetX * targetY);
                target_size = target_size / powerSize * 150;
                if (target_size < 60) {
                    target_size = 60;
                }
            } else if (targetY >= 1664 && targetY < 4990) {
                // Both sides are halved; width now holds the short side and height the long one.
                // For example, 3000x4000 becomes 1500x2000 with a budget of 3,000,000 / 6,225,025
                // * 300 ≈ 144 KB.
                width = targetX / 2;
                height = targetY / 2;
                powerSize = Math.pow(2495.0, 2.0);
                target_size = (double) (width * height);
                target_size = target_size / powerSize * 300;
                if (target_size < 60) {
                    target_size = 60;
                }
            } else if (targetY >= 4990 && targetY < 10240) {
                // Both sides are quartered. For example, 6000x8000 becomes 1500x2000 with a budget
                // of 3,000,000 / 6,553,600 * 300 ≈ 137 KB, with a floor of 100.
                width = targetX / 4;
                height = targetY / 4;
                powerSize = Math.pow(2560.0, 2.0);
                target_size = (double) (width * height);
                target_size = target_size / powerSize * 300;
                if (target_size < 100) {
                    target_size = 100;
                }
            } else {
                // targetY / 1280 uses int division before the cast, so the divisor is a whole
                // number: a long side of 12800 gives 10, and 12000 gives 9.
                scale = (double) (targetY / 1280);
                if (scale == 0) {
                    scale = 1.0;
                }
                width = (int) (targetX / scale);
                height = (int) (targetY / scale);
                powerSize = Math.pow(2560.0, 2.0);
                target_size = (double) (width * height);
                target_size = target_size / powerSize * 300;
                if (target_size < 100) {
                    target_size = 100;
                }
            }
        } else if (result <= 0.5625 && result > 0.5) {
            if (targetY < 1280 && fileOrigin.length() / 1024 < 200) {
                return fileOrigin;
            }
            scale = (double) (targetY / 1280);
            if (scale == 0) {
                scale = 1.0;
            }
            width = (int) (targetX / scale);
            height = (int) (targetY / scale);
            target_size = (double) (width * height);
            // The budget compares pixels against 1280x2880 at 400 KB, with a floor of 100. For
            // example, 720x1280 gives 921,600 / 3,686,400 * 400 = 100 KB.
            target_size = target_size / (1280 * 2880.0) * 400;
            if (target_size < 100) {
                target_size = 100;
            }
        } else {
            // For ratios of 0.5 or below, 1280 / result is the long side that a 1280 short side
            // would have, so the divisor works out to ceil(targetX / 1280). For example, 1000x3000
            // gives 1 and 2000x6000 gives 2.
            scale = Math.ceil(targetY / (1280.0 / result));
            width = (int) (targetX / scale);
            height = (int) (targetY / scale);
            target_size = (double) (width * height);
            target_size = target_size / (1280 * (1280 / result)) * 500;
            if (target_size < 100) {
                target_size = 100;
            }
        }

        // compress samples the file down to the targets chosen above. A failed decode or rotation
        // falls back to returning the untouched source.
        Bitmap bitmap = compress(srcPath, width, height);
        if (bitmap == null) {
            return fileOrigin;
        }
        bitmap = getRotateBitmap(bitmap, degree);
        if (bitmap == null) {
            return fileOrigin;
        }
        // target_size is in KB; the long cast truncates it, and saveBitmap converts it to bytes.
        return saveBitmap(desPath, bitmap, Bitmap.CompressFormat.JPEG, (long) target_size);
    }

    public static File saveBitmap(String desPath, Bitmap bitmap, Bitmap.CompressFormat compressFormat, long targetValue) {
        return saveBitmap(desPath, bitmap, compressFormat, targetValue, 100);
    }

    /**
     * Returns null only on IOException. Otherwise it returns the File for desPath, either directly
     * or from the OutOfMemoryError retry.
     */
    public static File saveBitmap(String desPath, Bitmap bitmap, Bitmap.CompressFormat compressFormat, long targetValue, int compressionQuality) {
        File result;
        File resultFile = new File(desPath);
        if (resultFile.getParentFile() != null) {
            resultFile.getParentFile().mkdirs();
        }
        targetValue = targetValue * 1024;
        // getByteCount is the uncompressed in-memory size. A bitmap whose raw pixels already fit
        // the budget is written at quality 100 without checking the compressed output size.
        if (bitmap.getByteCount() <= targetValue) {
            saveBitmap(desPath, bitmap, 100, compressFormat);
            return resultFile;
        }
        ByteArrayOutputStream os = null;
        FileOutputStream fos = null;
        try {
            os = new ByteArrayOutputStream();
            bitmap.compress(compressFormat, compressionQuality, os);
            int count = compressionQuality;
            // Lowers quality by 6 per pass (100, 94, and so on down to 10, then 4) until the
            // output fits. Each pass recompresses into the reset buffer, and the last attempt is
            // kept even if it is still over budget.
            while (os.toByteArray().length > targetValue && count > 6) {
                os.reset();
                count -= 6;
                bitmap.compress(compressFormat, count, os);
            }
            // The file is opened only after the search ends, so only the final attempt is written.
            fos = new FileOutputStream(desPath);
            byte[] bs = os.toByteArray();
            fos.write(bs);
            fos.flush();
        } catch (IOException e) {
            CoreLogUtil.e(e);
            return null;
        } catch (java.lang.OutOfMemoryError e) {
            CoreLogUtil.e(e);
            System.gc();
            if (compressionQuality > 50) {
                // By this point targetValue is already in bytes, so it is converted back to KB
                // before being passed on to the retry.
                result = saveBitmap(desPath, bitmap, compressFormat, targetValue / 1024, compressionQuality - ERROR_QUALITY_MINUS);
                return result;
            }
        } finally {
            IOUtil.closeQuietly(fos);
            IOUtil.closeQuietly(os);
        }
        // Also reached after an OutOfMemoryError at quality 50 or below that did not retry; in
        // that case the returned File may not hold the new image.
        result = resultFile;
        return result;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public static int[] getImageSize(String imagePath) {
        int[] res = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixels are allocated. The result is {width, height} in
        // stored orientation, with no EXIF rotation applied.
        options.inJustDecodeBounds = true;
        int scale = 1;
        options.inSampleSize = scale;
        BitmapFactory.decodeFile(imagePath, options);
        res[0] = options.outWidth;
        res[1] = options.outHeight;
        return res;
    }

    public static Bitmap getRotateBitmap(Bitmap bitmap, float rotateDegree) {
        // A zero angle or a null bitmap returns the same reference. Otherwise a rotated bitmap is
        // created and the input is not recycled here. A 90 or 270 degree turn swaps width and
        // height.
        if (bitmap != null && rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    /**
     * 读取图片文件并按拍摄角度旋转
     */
    public static Bitmap getDegreeBitmap(String path, int maxWidth, int maxHeight) {
        // The angle comes from the file's EXIF data and is applied to the decoded, possibly
        // sampled, bitmap. A failed decode yields null.
        int degree = readPictureDegree(path);
        return getRotateBitmap(getBitmapFromFile(new File(path), maxWidth, maxHeight), degree);
    }

    public static ByteArrayOutputStream inputStreamCache(InputStream in) {
        // Buffers the entire stream in memory, 1 KB per read, until the end of the stream, and
        // returns null if a read fails. The caller still has to close in. Closing a
        // ByteArrayOutputStream has no effect, so the returned buffer stays usable.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = in.read(buffer)) > -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (IOException e) {
            CoreLogUtil.e(e);
            return null;
        } finally {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputStream;
    }

    /**
     * @param imagePath In SdCard path,not real path
     * @return degree
     */
    public static int readPictureDegree(String imagePath) {
        // Returns 90, 180 or 270 for the matching EXIF rotation, which is the angle
        // getRotateBitmap needs. A blank path, a read failure, a missing tag or any other
        // orientation (including mirrored ones) gives 0.
        if (TextUtils.isEmpty(imagePath)) {
            return 0;
        }
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CoreLogUtil.e(e);

        }
        return degree;
    }

    public static String copyMediaToSandBox(Context context, Uri inputUri, String outPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        // Copies the content behind inputUri byte for byte to outPath after creating parent
        // directories. Returns outPath on success, or an empty string when the stream cannot be
        // opened or an IOException occurs.
        try {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            inputStream = resolver.openInputStream(inputUri);
            if (inputStream == null) {
                return "";
            }

            LibCoreUtils.createParentDir(outPath);
            createFile(outPath);

            fileOutputStream = new FileOutputStream(outPath);
            byte[] data = new byte[1024];
            int len;
            while ((len = inputStream.read(data)) > 0) {
                fileOutputStream.write(data, 0, len);
            }
            return outPath;

        } catch (IOException e) {
            CoreLogUtil.e(e);
        } finally {
            IOUtil.closeQuietly(fileOutputStream);
            IOUtil.closeQuietly(inputStream);
        }

        return "";
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the initial estimate up to a power of two when it is 8 or less, and up to a
        // multiple of 8 above that: 3 becomes 4, and 10 becomes 16.
        int inSampleSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (inSampleSize <= 8) {
            roundedSize = 1;
            while (roundedSize < inSampleSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (inSampleSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // A value of -1 switches off that constraint. lowerBound is the smallest factor that
        // brings the pixel count within maxNumOfPixels. upperBound is the largest factor that
        // keeps both sides at least minSideLength, or 128 when the side is unconstrained. When
        // they conflict, the pixel budget wins. For example, 4000x3000 with side 750 and a budget
        // of 750,000 gives a lowerBound of 4 and an upperBound of min(5, 4) = 4, so 4 is returned.
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / (double) maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / (double) minSideLength),
                Math.floor(h / (double) minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if (maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static Bitmap getResBitmap(Context context, @RawRes int resId) {
        Bitmap bitmap;
        //创建图片配置
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the raw resource stream with default options, so no downsampling is applied. The
        // stream is closed even if decoding throws.
        InputStream is = context.getResources().openRawResource(resId);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            IOUtil.closeQuietly(is);
        }
        return bitmap;
    }

    /**
     * 将图片压缩为JPEG后转成Base64字符串，并进行URL编码
     */
    public static String bitmaptoString(Bitmap bitmap) {
        // Compresses to JPEG at quality 80 and Base64-encodes with default flags, which insert
        // line breaks. The result is then URL-encoded once on SDK 18 and below and twice above it,
        // so '+' becomes %2B after one pass and %252B after two. Null input gives an empty string.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        String result = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        try {
            if (Build.VERSION.SDK_INT <= 18) {
                result = URLEncoder.encode(result, "utf-8");
            } else {
                result = URLEncoder.encode(URLEncoder.encode(result, "utf-8"), "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            CoreLogUtil.e(e);
        }
        return result;
    }

    /**
     * 按ImageView布局尺寸等比缩放显示图片
     *
     * @return 缩放比例，无法计算时返回-1
     */
    public static float bindImageAdjustViewBounds(@NonNull Bitmap bitmap, @NonNull ImageView view) {
        // Fits the bitmap inside the layout size without cropping by taking the smaller of the two
        // axis scales. For example, a 300x200 view and a 600x600 bitmap give min(0.5, 0.333) =
        // 0.333. MATCH_PARENT and WRAP_CONTENT are negative, so those sizes skip scaling: the
        // bitmap is set plainly and -1 is returned.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setImageBitmap(bitmap);
            return -1f;
        }
        float viewHeight = params.height;
        float viewWidth = params.width;
        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();
        if (viewHeight > 0 && viewWidth > 0 && bitmapHeight > 0 && bitmapWidth > 0) {
            float heightScale = viewHeight / bitmapHeight;
            float widthScale = viewWidth / bitmapWidth;
            float scale = heightScale > widthScale ? widthScale : heightScale;
            Matrix matrix = new Matrix();
            // The image matrix takes effect only under ScaleType.MATRIX, so the scale type is
            // switched before the matrix is applied.
            view.setScaleType(ImageView.ScaleType.MATRIX);
            matrix.postScale(scale, scale);
            view.setImageMatrix(matrix);
            view.setImageBitmap(bitmap);
            return scale;
        }
        view.setImageBitmap(bitmap);
        return -1f;
    }

    /**
     * 按指定宽高等比缩放显示图片
     *
     * @return 缩放比例，无法计算时返回-1
     */
    public static float bindImageAdjustViewBounds(@NonNull Bitmap bitmap, int width, int height, @NonNull ImageView view) {
        // Uses the same fit as the other overload but with the given width and height. Layout
        // params must still be present; if they are missing, the bitmap is set unscaled and -1 is
        // returned.
        if (view.getLayoutParams() == null) {
            view.setImageBitmap(bitmap);
            return -1f;
        }
        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();
        if (height > 0 && width > 0 && bitmapHeight > 0 && bitmapWidth > 0) {
            float heightScale = height / bitmapHeight;
            float widthScale = width / bitmapWidth;
            float scale = heightScale > widthScale ? widthScale : heightScale;
            Matrix matrix = new Matrix();
            view.setScaleType(ImageView.ScaleType.MATRIX);
            matrix.postScale(scale, scale);
            view.setImageMatrix(matrix);
            view.setImageBitmap(bitmap);
            return scale;
        }
        view.setImageBitmap(bitmap);
        return -1f;
    }

}
