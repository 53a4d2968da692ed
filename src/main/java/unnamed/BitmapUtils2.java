/*
 * Static helpers that decode, downscale, rotate, clip, compress and store Android Bitmaps.
 * Decoding uses two passes: a bounds-only decode fills outWidth/outHeight, one of three
 * sample-size calculators sets inSampleSize, then a real decode runs, sometimes followed by
 * scaleBitmap to reach an exact size. The compression helpers re-encode to JPEG in memory to
 * measure or shrink the byte length. compressImageUri chains a Uri decode, compressBitmapToLength
 * and saveImageToMediaStore, which calls insertThumbnail. scaleBitmap, compressBitmapToLength and
 * copyBitmapThroughTempFile can recycle their input, so callers must not reuse a bitmap after
 * passing it to them.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.lib.security.Base64;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.lib.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Has no instance state; every method is static and shares only the constants below.
 */
public class BitmapUtils2 {

    /**
     * Starting JPEG quality that compressBitmapUnderLimit lowers step by step.
     */
    public static final int DEFAULT_QUALITY = 100;
    /**
     * Log tag passed to Logger2 by the length calculation and the MediaStore insert.
     */
    public static final String TAG = "BitmapUtils";
    public static final int QUALITY_STEP = 10;
    public static final float ROUND_OFFSET = 0.5F;

    /**
     * 取得压缩后的bitmap。
     * 方法的主要作用思想是先用inJustDecodeBounds算图片大小，然后用来设置sample减小图片大小，然后再调用方法把图片缩放到指定大小。
     *
     * @param filePath  图片的地址
     * @param reqWidth  要求缩放的宽度
     * @param reqHeight 要求缩放的高度
     * @return 经过缩放的Bitmap
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        // A null or empty path returns null before any decoding.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Bitmap bmp = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode decodeFile allocates no pixels and only fills outWidth/outHeight, so
        // a huge file can be measured cheaply.
        options.inJustDecodeBounds = true;
        // 获取这个图片的大小
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // 根据图片大小和sample大小生成bitmap
        bmp = BitmapFactory.decodeFile(filePath, options);
        // 把bitmap缩小到指定大小
        bmp = scaleBitmap(bmp, reqWidth, reqHeight);

        // The result is stretched to exactly reqWidth x reqHeight without keeping the aspect
        // ratio; it is null when the file cannot be decoded, because scaleBitmap passes null
        // through.
        return bmp;
    }

    /**
     * 压缩图片到指定大小以下。
     *
     * @param sourceBitmap    原图
     * @param quaility         压缩率(0~100)
     * @param limitedByteSize 压缩到的大小（单位：byte）
     * @return 结果图
     */
    public static Bitmap compressBitmapUnderLimit(@NonNull Bitmap sourceBitmap, int quaility, long limitedByteSize) {
        // Each pass measures tmpBitmap at the caller's quaility; if it is too long, the source is
        // re-encoded at outQuaility (90, 80, … 20) and decoded back into tmpBitmap.
        Bitmap tmpBitmap = sourceBitmap;
        int outQuaility = DEFAULT_QUALITY;
        int stepQuaility = 10;

        int length;
        while (true) {
            length = calculateCompressedLength(tmpBitmap, Bitmap.CompressFormat.JPEG, quaility);
            if (length <= limitedByteSize) {
                break;
            }

            outQuaility -= stepQuaility;
            // Stops once outQuaility reaches 10, so at most eight re-encodes run and the returned
            // bitmap may still exceed limitedByteSize.
            if (outQuaility <= stepQuaility) {
                break;
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, outQuaility, os);

            // Only intermediate bitmaps made by this loop are recycled; the caller's source stays
            // usable and is returned as is when it already fits.
            if (tmpBitmap != sourceBitmap) {
                tmpBitmap.recycle();
            }

            tmpBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()));
        }

        return tmpBitmap;
    }

    /**
     * 逐步降低压缩率，直到压缩后的字节长度不超过指定大小。
     *
     * @param sourceBitmap 原图
     * @param quality      首次压缩的压缩率(0~100)
     * @param maxByteSize  压缩到的大小（单位：byte）
     * @return 结果图
     */
    public static Bitmap compressBitmapToLength(@NonNull Bitmap sourceBitmap, int quality, long maxByteSize) {
        // The first encode uses the caller's quality; only if it is too long does the loop restart
        // at 100 and drop by 10 per pass.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        int outQuality = 100;
        // The last attempt is at quality 0 (outQuality then becomes -10 and the loop ends), so the
        // bytes can still exceed maxByteSize.
        while (os.toByteArray().length > maxByteSize && outQuality >= 0) {
            os.reset();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, outQuality, os);
            outQuality -= 10;
        }
        // Decoding the final JPEG bytes keeps the dimensions but carries the compression artifacts
        // into the returned bitmap.
        Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(os.toByteArray()), null, null);
        // The decoded result is always a new object, so the source is recycled here and must not
        // be used by the caller afterwards.
        if (sourceBitmap != result) {
            sourceBitmap.recycle();
        }
        return result;
    }

    /**
     * @param options   计算图片大小的参数前提是根据{@link BitmapFactory.Options}的inJustDecodeBounds=true解析出来的
     * @param reqWidth  缩放的目标宽度
     * @param reqHeight 缩放的目标高度
     * @return 图片的压缩比例 int的最小值为1
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        // Null options or a non-positive target gives 1, meaning no subsampling.
        if (options == null || reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }

        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;

        // 如果图片比期望的目标图片大，那么根据比例计算压缩比
        if (height > reqHeight || width > reqWidth) {

            // Example: 4000x3000 with target 500x500 gives halves 2000x1500; the loop doubles to
            // 2, then 4, and stops when 2000/4 = 500 is no longer above 500, so the decode is
            // 1000x750.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfWidth / inSampleSize) > reqWidth
                    && (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }

        // Always at least 1 and always a power of two.
        return inSampleSize;
    }

    /**
     * 计算2的幂的采样率，不检查参数
     *
     * @param options   inJustDecodeBounds=true解析出来的参数
     * @param reqWidth  缩放的目标宽度
     * @param reqHeight 缩放的目标高度
     * @return 图片的压缩比例
     */
    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Same halving loop as calculateInSampleSize but without guards; null options throws
        // NullPointerException.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Copies the pixels into a memory-mapped file under the external storage root, recycles the
     * source, then fills a new bitmap of the same size and config from that mapping.
     */
    public static Bitmap copyBitmapThroughTempFile(Bitmap srcBitmap) {

        File tmpFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

        try {
            RandomAccessFile rfile = new RandomAccessFile(tmpFile, "rw");
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            Bitmap.Config config = srcBitmap.getConfig();

            FileChannel channel = rfile.getChannel();
            // The mapped length is row bytes times height, which is the whole pixel buffer;
            // mapping READ_WRITE grows the file to that length.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, srcBitmap.getRowBytes() * height);
            srcBitmap.copyPixelsToBuffer(map);
            // 释放原始Bitmap
            srcBitmap.recycle();
            // 建议主动执行gc
            System.gc();
            srcBitmap = Bitmap.createBitmap(width, height, config);
            // copyPixelsToBuffer moved the buffer position to its end; without rewinding,
            // copyPixelsFromBuffer would find no bytes left.
            map.position(0);
            srcBitmap.copyPixelsFromBuffer(map);
            channel.close();
            rfile.close();

            tmpFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If opening or mapping the file throws, the source has not been recycled yet and comes
        // back unchanged.
        return srcBitmap;
    }

    /**
     * 取得压缩后的Bitmap
     *
     * @param res          资源Resource
     * @param resId        资源ID
     * @param reqWidth  要求缩放的宽度
     * @param reqHeight 要求缩放的高度
     * @return 经过缩放的Bitmap
     */
    public static Bitmap decodeResourceScaled(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeResource(res, resId, options);
        // Stretches the sampled decode to the exact size and recycles the intermediate.
        bmp = scaleBitmap(bmp, reqWidth, reqHeight);

        return bmp;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }

        // Filtering is off, so scaling uses nearest-neighbour sampling.
        Bitmap res = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // createScaledBitmap can return the same instance when the size already matches; recycling
        // only a different result keeps the returned bitmap valid.
        if (bitmap != res) {
            bitmap.recycle();
        }

        return res;
    }

    /**
     * 将原图等比例压缩到固定宽度。当原图实际宽度小于期望宽度时，不压缩。
     *
     * @param srcBitmap     原图
     * @param limitedWidth 期望的宽度
     * @return 压缩后的图片
     */
    public static Bitmap scaleToWidth(@NonNull Bitmap srcBitmap, int limitedWidth) {
        // Never upscales; a narrow enough source is returned as the same object and nothing is
        // recycled.
        if (srcBitmap.getWidth() <= limitedWidth) {
            return srcBitmap;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel: 1000x333 at width 400 gives
        // 133.2 + 0.5, which becomes 133.
        int destHeight = (int) (1.0 * limitedWidth * srcBitmap.getHeight() / srcBitmap.getWidth() + 0.5);
        return Bitmap.createScaledBitmap(srcBitmap, limitedWidth, destHeight, false);
    }

    /**
     * 算出经过压缩后图片字节长度
     *
     * @param source         源图
     * @param outQuaility     压缩率(0~100)
     * @return 算出的压缩率byte长度
     */
    public static int calculateCompressedLength(@NonNull Bitmap source, Bitmap.CompressFormat compressFormat, int outQuaility) {
        // A null source gives 0 despite the annotation.
        if (null == source) {
            return 0;
        }
        int length = 0;

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            source.compress(compressFormat, outQuaility, os);

            byte[] bytes = os.toByteArray();

            length = bytes.length;
            Logger2.debug(TAG, "calculateCompressByteLength: length=" + length);
        } catch (Exception e) {
            Logger2.error(e);
        }

        return length;
    }

    /**
     * Uses calculateScaleFactor, which need not be a power of two, and skips final scaling, so the
     * result only approximates the requested size.
     */
    public static Bitmap decodeResourceSampled(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateScaleFactor(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * Decodes the full image behind uriSrc, shrinks its JPEG size, saves a new MediaStore entry
     * and returns that entry's Uri, or null if reading or saving fails.
     */
    public static Uri compressImageUri(Context context, Uri uriSrc, int quality, long maxFileSize) {
        if (uriSrc == null) return null;

        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media
                    .getBitmap(Utils.getContext()
                            .getContentResolver(), uriSrc);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap compressedBitmap = compressBitmapToLength(bitmap, quality, maxFileSize);

        // Logs the compressed bitmap's length at quality 100 through Logger2.error.
        Logger2.error("compressImageLength", calculateCompressedLength(compressedBitmap, Bitmap.CompressFormat.JPEG, 100) + "");

        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        String url = saveImageToMediaStore(resolver, compressedBitmap, null, null);
        // A null string means saveImageToMediaStore failed and already removed its partial row.
        if (url == null) return null;
        Uri uriDst = Uri.parse(url);

        // delete original uri
        if (!uriSrc.equals(uriDst)) {
            Utils.getContext().getContentResolver().delete(uriSrc, null, null);
        }

        return uriDst;
    }

    /**
     * Null input or a non-positive size returns the input unchanged; otherwise a new ARGB_8888
     * bitmap is returned and the input is not recycled.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, int diameter, int diameter2) {
        if (bitmap == null || diameter <= 0 || diameter2 <= 0) {
            return bitmap;
        }

        Bitmap output = Bitmap.createBitmap(diameter, diameter2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Path path = new Path();
        Path.Direction direction = Path.Direction.CCW;
        float cx = (diameter - 1) / 2;
        float cy = (diameter2 - 1) / 2;
        // The radius is half the shorter side, so a non-square output gets a circle that fits its
        // short side.
        float r = Math.min(diameter, diameter2) / 2;
        path.addCircle(cx, cy, r, direction);
        canvas.clipPath(path);
        // The whole source is stretched into the output rectangle; the clip keeps only the circle,
        // and the rest stays transparent in ARGB_8888.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, diameter, diameter2), null);
        return output;
    }

    public static final String saveImageToMediaStore(ContentResolver resolver, Bitmap source,
                                                     String title, String description) {
        // Insert into MediaStore.
        ContentValues values = new ContentValues();
        // Inserts a row with title, description and JPEG MIME type first, then streams the pixels
        // into it.
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

        Uri contentUri = null;
        Uri result = null;

        try {
            contentUri = resolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // Save the picture.
            if (source != null) {
                OutputStream imageOut = resolver.openOutputStream(contentUri);
                try {
                    // Quality 50 is used for the stored image; the finally block closes the stream
                    // even if compress throws.
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    imageOut.close();
                }

                // parseId reads the numeric row id from the last Uri segment, which the thumbnail
                // lookup needs.
                long id = ContentUris.parseId(contentUri);
                // Create a thumbnail.
                Bitmap microThumb = MediaStore.Images.Thumbnails.getThumbnail(
                        resolver, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                // Save the new thumbnail.
                insertThumbnail(resolver, microThumb, id, 50F, 50F,
                        MediaStore.Images.Thumbnails.MICRO_KIND);
                result = contentUri;
            } else {
                // With no source bitmap the empty row just inserted is deleted and null is
                // returned.
                Logger2.error(TAG, "Failed to create thumbnail, removing original");
                resolver.delete(contentUri, null, null);
                result = null;
            }
        } catch (Exception e) {
            // Any failure after the insert deletes the partial row, so no half-written image entry
            // remains.
            Logger2.e(TAG, "Failed to insert image", e);
            if (contentUri != null) {
                resolver.delete(contentUri, null, null);
                result = null;
            }
        }

        // Returns the content Uri as a string; compressImageUri parses it back with Uri.parse.
        return result != null ? result.toString() : null;
    }

    /**
     * 将图片缩放到指定宽高后作为缩略图存入MediaStore
     *
     * @return 缩放后的缩略图，写入失败时返回null
     */
    public static final Bitmap insertThumbnail(ContentResolver resolver, Bitmap source, long id,
                                               float width, float height, int kind) {
        Matrix matrix = new Matrix();
        // Separate x and y factors force the exact target size: 400x300 to 50x50 uses 0.125 and
        // about 0.167.
        matrix.setScale(width / source.getWidth(), height / source.getHeight());
        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        // The id is narrowed to int for the IMAGE_ID column.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) id);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());

        Uri url = resolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);

        try {
            OutputStream thumbOut = resolver.openOutputStream(url);
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return thumb;
        } catch (IOException e) {
            // On a write failure null is returned, but the inserted thumbnail row is not removed.
            return null;
        }
    }


    /**
     * Decodes with a sample factor chosen so the shorter scaled side is near scaleSize, then
     * returns an immutable ARGB_8888 copy, or null if decoding fails.
     */
    public static Bitmap decodeFileScaled(String imagePath, int scaleSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        bitmap = BitmapFactory.decodeFile(imagePath, opts);
        int scal = 1;
        if (opts.outHeight > scaleSize || opts.outWidth > scaleSize) {
            // Example: 4000x3000 with scaleSize 200 gives ratios 15 and 20, and the smaller one,
            // 15, is used so neither side drops far below the target.
            int scalH = Math.round((float) opts.outHeight / scaleSize);
            int scalW = Math.round((float) opts.outWidth / scaleSize);
            scal = scalH < scalW ? scalH : scalW;
        }
        Logger2.debug("scale", "scal =" + scal);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scal;
        bitmap = BitmapFactory.decodeFile(imagePath, opts);
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * 计算图片的缩放值
     *
     * @param options   inJustDecodeBounds=true解析出来的参数
     * @param reqWidth  缩放的目标宽度
     * @param reqHeight 缩放的目标高度
     * @return 图片的压缩比例
     */
    public static int calculateScaleFactor(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //图片原始尺寸
        final int rawHeight = options.outHeight;
        // Starts from the smaller rounded side ratio, then raises it until the pixel count is at
        // most twice the requested area.
        final int rawWidth = options.outWidth;

        int scaleFactor = 1;
        if (rawHeight > reqHeight || rawWidth > reqWidth) {

            // Example: 4000x3000 with target 400x400 gives 8 and 10, so 8; 12,000,000 / 64 =
            // 187,500 is under the cap of 320,000, so 8 stays.
            int halfHeight = Math.round((float) rawHeight / (float) reqHeight);
            int halfWidth = Math.round((float) rawWidth / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value.
            scaleFactor = (halfHeight < halfWidth) ? halfHeight : halfWidth;

            // For images with an unusual aspect ratio (e.g. a panorama) the total pixels
            // might still be too large, so keep increasing the scale factor.
            final float totalPixels = rawWidth * rawHeight;

            // Anything more than 2x the requested pixel count will be scaled down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // A panorama of 8000x1000 starts at 3 and climbs to 5, where 8,000,000 / 25 = 320,000
            // no longer exceeds the cap; a ratio rounded to 0 divides to Infinity in float, so the
            // loop lifts it to at least 1.
            while (totalPixels / (scaleFactor * scaleFactor) > totalReqPixelsCap) {
                scaleFactor++;
            }
        }

        return scaleFactor;
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bmp) {
        Matrix matrix = new Matrix();
        // The rotation is about the origin; createBitmap sizes the result to the rotated bounds,
        // so 90 or 270 swaps width and height. The input is not recycled.
        matrix.postRotate(angle);
        // 创建新的图片
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmapByExif(String path, Bitmap bmp) {
        //根据Exif中的方向信息旋转图片
        int rotate = readExifRotation(path);
        // Applies the EXIF-derived angle to a bitmap that was decoded without regard to
        // orientation.
        return rotateBitmap(rotate, bmp);
    }

    public static int readExifRotation(String path) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three plain rotations map to an angle; flipped or transposed orientations,
            // a missing tag and read errors all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public static File compressImageFile(String imagePath) {

        // 200 is the target for the shorter side passed on to decodeFileScaled.
        return compressImageFileToSize(imagePath, 200);
    }

    public static File compressImageFileToSize(String imagePath, int size) {
        Bitmap bitmap = decodeFileScaled(imagePath, size);
        Bitmap oBitmap = rotateBitmapByExif(imagePath, bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the written file can be
        // larger than a JPEG of the same bitmap.
        oBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] image = baos.toByteArray();
        try {
            File file = new File(imagePath);
            // Overwrites the image at imagePath with the scaled, upright PNG bytes; returns the
            // file only if writeBytes reports success.
            return FileUtils.writeBytes(file, image) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //recycle the bitmap to avoid of OOM
            if (oBitmap != null && !oBitmap.isRecycled()) {
                oBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return null;
    }

    /**
     * 取得图片的宽高选项
     *
     * @param res   资源Resource
     * @param resId 资源ID
     * @return 只包含宽高信息的选项
     */
    public static BitmapFactory.Options getBitmapOptions(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the size and MIME fields are filled, ready for one of the sample-size calculators.
        BitmapFactory.decodeResource(res, resId, options);

        return options;
    }


    /**
     * 将Bitmap转换成Base64
     *
     * @param bitmap 原图
     * @return Base64字符串
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                /**第一个参数 :图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流**/
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 把压缩后的数据存放到baos中
                // Flushing and closing a ByteArrayOutputStream have no effect, so toByteArray
                // still returns the full encoded data afterwards.
                baos.flush();
                baos.close();
                byte[] imageBytes = baos.toByteArray();
                // The JPEG bytes are encoded at quality 100 and passed to the Base64 helper with
                // flag value 2.
                return Base64.encodeToString(imageBytes, 2);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (baos != null) {
                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Reached for a null bitmap or after an IOException.
        return null;
    }
}
