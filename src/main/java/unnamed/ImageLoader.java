/*
 * Process-wide image loader with an LRU memory cache and a file cache named by the URL's MD5.
 * Lookups check memory, then disk (decoding into memory), and a miss can start a download on a
 * three-thread pool. A map of in-flight URLs merges repeated requests for one URL into a single
 * download, whose listeners are called after it succeeds. Batch methods pick image or icon URLs
 * from entry items and load them either in the background or on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 首页等模块的网络图片加载：内存缓存 + 磁盘缓存，缺少时在后台下载，下载完成后回调监听者
 */
public class ImageLoader {

    /**
     * 图片下载完成的回调，在下载线程中调用
     */
    public interface BitmapDownloadListener {
        /**
         * Called once per waiting listener after a successful download; never called when the
         * download fails.
         */
        void onBitmapDownloadComplete();
    }

    private static final String CACHE_DIR = "imageloader";
    /**
     * Timeouts in milliseconds: 15 s to connect and 20 s for each read wait.
     */
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> memoryCache;
    /**
     * At most three downloads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** 正在下载的url及等待它的监听者 */
    private final Map<String, List<BitmapDownloadListener>> downloading = new HashMap<String, List<BitmapDownloadListener>>();
    private File cacheDir;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {
        // The budget is an eighth of the heap limit in bytes, e.g. a 256 MB limit gives 32 MB; the
        // min only guards the int cast.
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry by its pixel bytes, e.g. a 100x100 ARGB_8888 bitmap has
                // 400-byte rows and so counts as 40,000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * 取图片：先内存，后磁盘；都没有时，有监听者或saveToDisk为true则开始下载并返回null，
     * 否则只返回null，不下载
     *
     * @param saveToDisk 下载的图片是否同时保存到磁盘缓存
     */
    public Bitmap getBitmap(Context context, String url, BitmapDownloadListener listener, boolean saveToDisk) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = getCachedBitmap(context, url);
        if (bitmap != null) {
            return bitmap;
        }
        // With no listener and saveToDisk false nothing is downloaded, so the call is a pure cache
        // read; a started download's image arrives only through the listener and later cache
        // reads.
        if (listener != null || saveToDisk) {
            downloadAsync(context, url, listener, saveToDisk);
        }
        return null;
    }

    public Bitmap loadBitmap(Context context, String url, BitmapDownloadListener listener, boolean saveToDisk) {
        return getBitmap(context, url, listener, saveToDisk);
    }

    /**
     * 图片不在缓存中时开始下载，完成后回调；已缓存时不回调
     */
    public void downloadImage(Context context, String url, BitmapDownloadListener listener, boolean saveToDisk) {
        // Unlike getBitmap, this never decodes a cached file; a hit just returns, and the listener
        // is not called.
        if (TextUtils.isEmpty(url) || isImageCached(context, url)) {
            return;
        }
        downloadAsync(context, url, listener, saveToDisk);
    }

    /**
     * 图片是否已在内存或磁盘缓存中
     */
    public boolean isImageCached(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }
        File file = getCacheFile(context, url);
        // A zero-length file counts as not cached, but any non-empty file counts as cached until
        // getCachedBitmap fails to decode it and deletes it.
        return file != null && file.exists() && file.length() > 0;
    }

    public boolean isCached(Context context, String url) {
        return isImageCached(context, url);
    }

    public boolean isBitmapCached(Context context, String url) {
        return isImageCached(context, url);
    }

    public boolean isDownloaded(Context context, String url) {
        return isImageCached(context, url);
    }

    public boolean isBitmapDownloaded(Context context, String url) {
        return isImageCached(context, url);
    }

    public boolean needDownload(Context context, String url) {
        // True only for a non-empty URL found in neither cache; a null URL gives false.
        return !TextUtils.isEmpty(url) && !isImageCached(context, url);
    }

    // 入口配置的图片：imageUrl为图片入口，iconUrl为图标入口

    /**
     * 后台预加载图片入口的图片
     */
    public void preloadImages(List<EntryListQs.EntryItem> items) {
        loadAll(imageUrlsOf(items), false);
    }

    /**
     * 加载图片入口的图片
     *
     * @param immediately true时在当前线程下载缺少的图片，false时在后台下载
     * @return 返回时是否全部图片都已缓存
     */
    public boolean downloadImages(List<EntryListQs.EntryItem> items, boolean immediately) {
        return loadAll(imageUrlsOf(items), immediately);
    }

    public boolean loadImages(List<EntryListQs.EntryItem> items, boolean immediately) {
        return loadAll(imageUrlsOf(items), immediately);
    }

    /**
     * 后台预加载入口的图标
     */
    public void preloadEntryIcons(List<EntryListQs.EntryItem> items) {
        loadAll(iconUrlsOf(items), false);
    }

    /**
     * 加载入口的图标，参数和返回值同downloadImages
     */
    public boolean cacheEntryIcons(List<EntryListQs.EntryItem> items, boolean immediately) {
        return loadAll(iconUrlsOf(items), immediately);
    }

    /**
     * Skips null items and empty imageUrl values; duplicates are kept and later collapse through
     * the in-flight map or the cache check.
     */
    private static List<String> imageUrlsOf(List<EntryListQs.EntryItem> items) {
        List<String> urls = new ArrayList<String>();
        if (items != null) {
            for (EntryListQs.EntryItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.imageUrl)) {
                    urls.add(item.imageUrl);
                }
            }
        }
        return urls;
    }

    private static List<String> iconUrlsOf(List<EntryListQs.EntryItem> items) {
        List<String> urls = new ArrayList<String>();
        if (items != null) {
            for (EntryListQs.EntryItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.iconUrl)) {
                    urls.add(item.iconUrl);
                }
            }
        }
        return urls;
    }

    /**
     * Always uses the application context. Example: three URLs, one cached and two missing. With
     * immediately false, both are queued and false returns. With immediately true, each is
     * downloaded on this thread, blocking up to the timeouts, and true returns only if both
     * succeed.
     */
    private boolean loadAll(List<String> urls, boolean immediately) {
        Context context = HexinApplication.getHxApplication();
        boolean allCached = true;
        for (String url : urls) {
            if (isImageCached(context, url)) {
                continue;
            }
            if (immediately) {
                if (download(context, url, true) == null) {
                    allCached = false;
                }
            } else {
                downloadAsync(context, url, null, true);
                allCached = false;
            }
        }
        return allCached;
    }

    private Bitmap getCachedBitmap(Context context, String url) {
        // A recycled entry is evicted so the disk copy can be decoded and cached again in its
        // place.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
            memoryCache.remove(url);
        }
        File file = getCacheFile(context, url);
        if (file != null && file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
                return bitmap;
            }
            // 文件损坏，删除后重新下载
            file.delete();
        }
        return null;
    }

    private void downloadAsync(final Context context, final String url, BitmapDownloadListener listener,
                               final boolean saveToDisk) {
        // The map lock makes check-and-register atomic: the first caller for a URL registers it
        // and submits the task, while later callers only join its listener list (once per
        // listener) and return.
        synchronized (downloading) {
            List<BitmapDownloadListener> listeners = downloading.get(url);
            if (listeners != null) {
                if (listener != null && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
                return;
            }
            // An empty list is still registered when listener is null, so the URL counts as in
            // flight and is not submitted twice.
            listeners = new ArrayList<BitmapDownloadListener>();
            if (listener != null) {
                listeners.add(listener);
            }
            downloading.put(url, listeners);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The download runs outside the lock; the entry is removed under the lock
                // afterwards, so listeners added up to that moment are included.
                Bitmap bitmap = download(context, url, saveToDisk);
                List<BitmapDownloadListener> listeners;
                synchronized (downloading) {
                    listeners = downloading.remove(url);
                }
                // Listeners run on the pool thread one after another; on failure they are dropped
                // without a call.
                if (bitmap != null && listeners != null) {
                    for (BitmapDownloadListener l : listeners) {
                        l.onBitmapDownloadComplete();
                    }
                }
            }
        });
    }

    /**
     * 在当前线程下载图片，成功时放入内存缓存，saveToDisk时写入磁盘缓存
     */
    private Bitmap download(Context context, String url, boolean saveToDisk) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setInstanceFollowRedirects(true);
            // Any status other than 200 is logged and gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger2.error("ImageLoader", "download " + url + " code=" + connection.getResponseCode());
                return null;
            }
            is = connection.getInputStream();
            // The whole body is buffered in memory so the same bytes can be decoded and also
            // written to disk unchanged.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] data = bos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                return null;
            }
            // The memory cache is filled even when saveToDisk is false; only the file write
            // depends on it.
            memoryCache.put(url, bitmap);
            if (saveToDisk) {
                writeCacheFile(context, url, data);
            }
            return bitmap;
        } catch (Exception e) {
            Logger2.error("ImageLoader", "download " + url + " error:" + e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeCacheFile(Context context, String url, byte[] data) {
        File file = getCacheFile(context, url);
        if (file == null) {
            return;
        }
        // Writes to a .tmp sibling first and then renames, so the real name never holds a
        // half-written file.
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp);
            fos.write(data);
            fos.close();
            fos = null;
            // If the rename fails, the temp file is removed and the image simply stays off disk.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized because pool threads and callers may first set cacheDir at the same time.
     * Returns null when no context has been given yet or the directory cannot be created; the
     * directory is made again if it was removed.
     */
    private synchronized File getCacheFile(Context context, String url) {
        if (cacheDir == null) {
            if (context == null) {
                return null;
            }
            cacheDir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        // The file name is the URL's MD5 as 32 lowercase hex characters, so any URL maps to a
        // valid name of fixed length.
        return new File(cacheDir, md5(url));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking to 0..255 and padding to two digits makes each of the 16 digest bytes
                // give exactly two hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
