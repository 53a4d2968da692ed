/*
 * Keeps advertisement images in a two-level cache: an in-memory weak-reference cache shared
 * through BitmapCacheManager, and PNG-named files under the app cache directory. Both levels use
 * the same key, a name derived from an MD5 hash of the image URL. getBitmap reads memory first,
 * then disk, and copies a disk hit back into memory. downloadBitmap fetches on a pool thread,
 * optionally writes the file, fills the memory cache and reports through the listener. The shared
 * pending set stops a second download of the same target path while one is recorded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告位图片管理类
 *
 */
public class AdImageCache {


    /**
     * Subfolder name placed under Context.getCacheDir(); getCacheDirPath builds every disk path
     * from it.
     */
    public static final String CACHE_DIR_NAME = "jfcentre_adimages";

    /**
     * The instance.
     */
    public static AdImageCache instance = null;

    /**
     * The interface Image download listener.
     */
    public interface ImageDownloadListener {

        /**
         * On bitmap download complete.
         */
        void onBitmapDownloadComplete();

        /**
         * On bitmap download failed.
         */
        void onBitmapDownloadFailed();
    }

    /**
     * Keys are local file paths, not URLs, so two URLs only collide if their derived file names
     * match.
     */
    public Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Instantiates a new Ad image cache.
     */
    public AdImageCache() {
    }

    /**
     * 单例
     *
     * @return instance instance
     */
    public static synchronized AdImageCache getInstance() {
        // The class-level lock makes the null check and creation atomic, so concurrent first
        // callers share one instance.
        if (instance == null) {
            instance = new AdImageCache();
        }
        return instance;
    }

    /**
     * 从内存或本地存储中获取图片
     *
     * @param context  The Context.
     * @param imageUrl 图片下载的url
     * @return cached bitmap
     */
    public Bitmap getBitmap(Context context, String imageUrl) {
        // Null or empty input yields null without touching either cache.
        if (context == null || imageUrl == null || "".equals(imageUrl)) {
            return null;
        }

        String fileName = toCacheFileName(imageUrl);
        // Memory lookup by the hashed file name, the same key downloadBitmap stores under.
        Bitmap rBitmap = BitmapCacheManager.getInstance().getBitmapByName(fileName);
        if (rBitmap != null) {
            return rBitmap;
        }

        //内存中不存在，到本地存储中去寻找
        String localPath = getCacheDirPath(context) + fileName;
        // Memory miss: try the file at the same hashed name inside the cache directory.
        rBitmap = loadLocalBitmap(context, localPath);
        // A disk hit is put into the weak-reference cache and then read back through it, so the
        // returned bitmap comes from the cache lookup.
        if (rBitmap != null) {
            //重新载入内存中
            BitmapCacheManager.getInstance().putBitmapToWeakRef(fileName, rBitmap);
            //如果获取到图片，要添加到图片缓存中，后面重复获取
            rBitmap = BitmapCacheManager.getInstance().getBitmapByName(fileName);
        }
        return rBitmap;
    }

    /**
     * 加载本地文件，读取失败时换用另一种方式读取
     *
     * @param context
     * @param localPath
     * @return
     */
    private Bitmap loadLocalBitmap(Context context, String localPath) {
        // The first loader's null result triggers one retry with the fallback loader on the same
        // path; null from both is returned as is.
        Bitmap rBitmap = NetDataUtils.loadBitmap(localPath);
        if (rBitmap == null) {
            //读取失败，换用另一种方式
            rBitmap = NetDataUtils.loadBitmapFallback(localPath);
        }
        return rBitmap;
    }

    /**
     * 缓存文件名 此方法同样也作其他图片调用
     *
     * @param imageUrl
     * @return cache file name
     */
    public String toCacheFileName(String imageUrl) {
        return md5FileName(imageUrl);
    }

    /**
     * 建立临时目录
     *
     * @param context
     */
    public void ensureCacheDir(Context context) {
        if (context == null) {
            return;
        }
        String cacheDirPath = getCacheDirPath(context);
        File dir = new File(cacheDirPath);
        // mkdirs also creates a missing parent; its result is ignored.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 缓存目录路径
     *
     * @param context
     * @return cache dir path
     */
    public String getCacheDirPath(Context context) {
        // The trailing separator lets callers append a file name directly, giving
        // <cacheDir>/jfcentre_adimages/<name>.
        return context.getCacheDir() + File.separator + CACHE_DIR_NAME + File.separator;
    }

    /**
     * url md5
     *
     * @param url
     * @return md5 file name
     */
    private String md5FileName(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(url.getBytes());
            byte[] bt = md5.digest();
            StringBuffer sb = new StringBuffer();
            // Each digest byte is appended as its signed decimal value, e.g. 0x0A gives "10" and
            // 0xF0 gives "-16", so name length varies with the bytes.
            for (int a : bt) {
                sb.append(a);
            }
            // The ".png" suffix is added whatever the image format.
            return sb.toString() + ".png";
        } catch (Exception e) {
            e.printStackTrace();
            // If hashing throws, the raw URL itself becomes the file name.
            return url;
        }
    }

    /**
     * 下载广告位图片并放入缓存
     *
     * @param context           The Context.
     * @param imageUrl          the image url
     * @param imageDownListener the image down listener
     * @param overwrite         whether to save the image to local storage
     */
    public void downloadBitmap(final Context context, final String imageUrl, final ImageDownloadListener imageDownListener, final boolean overwrite) {
        if (context == null || imageUrl == null || "".equals(imageUrl)) {
            return;
        }

        final String fileName = toCacheFileName(imageUrl);
        final String localPath = getCacheDirPath(context) + fileName;
        // Checking and adding under one lock keeps two callers from both passing the duplicate
        // test for the same path.
        synchronized (pendingUrls) {
            // A null listener also returns here, so no download starts without a listener.
            if (imageDownListener == null || pendingUrls.contains(localPath)) { //重复的url不需要发送请求了
                return;
            }
            pendingUrls.add(localPath);
        }
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on the pool thread; a null result counts as failure.
                Bitmap bitmap = HexinUtils.downLoadImage(imageUrl);
                //存储到本地
                if (bitmap != null && overwrite) {
                    ensureCacheDir(context);
                    NetDataUtils.saveBitmap(bitmap, localPath);
                } else {
                    // The path leaves the pending set here, when the download failed or overwrite
                    // is false.
                    pendingUrls.remove(localPath);
                }
                //添加到图片缓存中
                if (bitmap != null) {
                    // Locks the cache's internal map object while inserting, so this insert
                    // excludes other code that locks the same map.
                    synchronized (BitmapCacheManager.getInstance().getmImageCache()) {
                        BitmapCacheManager.getInstance().putBitmapToWeakRef(fileName, bitmap);
                    }
                    if (imageDownListener != null) {
                        imageDownListener.onBitmapDownloadComplete();
                    }
                } else {
                    if (imageDownListener != null) {
                        imageDownListener.onBitmapDownloadFailed();
                    }
                }
            }
        });
    }

    /**
     * 删除缓存中的图片
     *
     * @param context  The Context.
     * @param imageUrl the image url
     */
    public boolean deleteCachedBitmap(Context context, String imageUrl) {
        if (imageUrl == null || "".equals(imageUrl)) {
            return false;
        }

        String fileName = md5FileName(imageUrl);
        // Removes only the disk file at the hashed path; the in-memory entry is left as is.
        return NetDataUtils.deleteFile(getCacheDirPath(context) + fileName);
    }
}
