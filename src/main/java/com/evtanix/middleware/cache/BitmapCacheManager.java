/*
 * Keeps decoded bitmaps in memory behind soft references, in one default map plus one map per
 * integer cache type, and fills them from app resources, local files or network downloads. Each
 * lookup first reads the chosen map; only when the reference is missing, cleared or recycled does
 * it decode or fetch, then it stores a new soft reference and returns what that reference holds.
 * Downloads run on a shared thread pool, and mDownloadingMap records URLs in flight so a second
 * request for the same URL is dropped. Results reach callers through a Handler, and the recycle
 * methods recycle bitmaps and empty a map once a screen no longer needs them.
 */
package com.evtanix.middleware.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.BitmapUtils2;
import unnamed.Logger2;
import unnamed.ResponseParser;
import unnamed.ThreadPoolManager;

public class BitmapCacheManager {
    /**
     * Default map used by the methods that take no cache type; its keys are file paths, names or
     * the res_ keys built by getBitmapByResId.
     */
    public HashMap<String, SoftReference<Bitmap>> mImageCache;


    /**
     * One map per cache type, created on demand by getCacheByKey and dropped again by
     * recycleResource.
     */
    public SparseArray<HashMap<String, SoftReference<Bitmap>>> mCacheContainers;
    /**
     * URLs whose download has started and not finished; only the presence of a key matters, since
     * the stored value is always 0.
     */
    public HashMap<String,Integer> mDownloadingMap;

    public final static String TAG = "BitmapCacheManager";

    /**
     * Set lazily by getInstance.
     */
    public static BitmapCacheManager instance;
    public final static String PREFIX_RESID = "res_";

    /**
     * Values callers pass as cacheType to pick a map in mCacheContainers; any other int also works
     * and simply gets its own map.
     */
    public static final int MODULE_DEFAULT = 0;
    public static final int MODULE_NEWS = 1;
    public static final int MODULE_LGT = 2;
    public static final int MODULE_MONI = 3;

    public final static String IMAGECACHE = "imagecache";

    public BitmapCacheManager() {
        mCacheContainers = new SparseArray();
        mImageCache = new HashMap<String, SoftReference<Bitmap>>();
        mDownloadingMap = new HashMap<>();

        // BASE_FILE_PATH is static but assigned only here, so getBitmapFromCache sees null until
        // an instance has been built.
        BASE_FILE_PATH = HexinApplication.getHxApplication()
                .getCacheDir().getAbsoluteFile() + IMAGECACHE
                + File.separator;
    }

    /**
     * Synchronized so two threads can't each create and keep a separate instance.
     */
    public synchronized static BitmapCacheManager getInstance() {
        if (instance == null) {
            instance = new BitmapCacheManager();
        }
        return instance;
    }

    /**
     * Resource bitmaps are keyed as res_ plus the id, e.g. id 42 becomes res_42, so they can share
     * a map with path keys without clashing. A failed decode is logged and nothing is stored, so
     * the next call tries again.
     */
    private Bitmap getBitmapByResId(Context context, int resId, HashMap<String, SoftReference<Bitmap>> cache) {
        if (cache == null || context == null) {
            return null;
        }
        String bitmapKey = PREFIX_RESID + resId;
        SoftReference<Bitmap> ref = cache.get(bitmapKey);
        Bitmap bm = getBitmapFromSoftReference(ref);
        if (bm == null) {
            bm = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bm != null) {
                ref = new SoftReference<Bitmap>(bm);
                cache.put(bitmapKey, ref);
                bm = ref.get();
            } else {
                Logger2.error(TAG, "getBitmap(): decodeResource failed, bitmap is null!");
            }
        }
        return bm;
    }

    //从硬件中的缓存取.
    private Bitmap getDecodeBitmap(String pathName, int requestWidth, int requestHeight) {
        // With an inSampleSize of 4 a 2000x1600 file decodes to 500x400. Any exception is printed
        // and null is returned, and nothing is cached here; the caller does that.
        Bitmap targetBitmap = null;
        try {
            //第一次解析，将isJustDecodeBounds设置为true，来获取图片大小。
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, opts);
            //利用第一次解析得到的bitmap大小信息和我们希望展示的ImageView的大小，
            //调用BitmapUtils2类提供的calculateSampleSize()方法来得到合适的inSampleSize值。
            opts.inSampleSize = BitmapUtils2.calculateInSampleSize(opts, requestWidth, requestHeight);
            opts.inJustDecodeBounds = false;
            //第二次解析，将合适的inSampleSize值传入到BitmapFactory.Options中，并将isJustDecodeBounds设置为false，
            //来获得缩放后的图片。
            targetBitmap = BitmapFactory.decodeFile(pathName, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetBitmap;
    }


    /**
     * bitmap是被系统回收的，所以每次取出来的时候启用前要判断是否已经回收了
     */
    private Bitmap getBitmapFromSoftReference(SoftReference<Bitmap> ref) {

        // Treating a recycled bitmap like a cleared reference makes callers decode it again
        // instead of handing out a bitmap that can no longer be drawn.
        if (ref == null) {
            return null;
        }
        Bitmap bmp = ref.get();
        if (bmp != null) {
            if (bmp.isRecycled()) {
                bmp = null;
            }
        }
        return bmp;
    }


    /**
     * Same resource lookup as below, but in the map for cacheType, which is created if absent.
     */
    public Bitmap getBitmap(Context context, int cacheType, int resId) {
        return getBitmapByResId(context, resId, getCacheByKey(cacheType));
    }

    public Bitmap getBitmap(Context context, int resId) {
        return getBitmapByResId(context, resId, mImageCache);
    }

    /**
     * Memory-only lookup in the default map; it never decodes, so it returns null on a miss.
     */
    public Bitmap getBitmapByName(String name) {
        SoftReference<Bitmap> ref = mImageCache.get(name);
        return getBitmapFromSoftReference(ref);
    }

    /**
     * The path is both the file to decode and the key in the default map. When decodeFile fails, a
     * reference holding null is stored anyway, and since that reads as a miss the next call
     * decodes again.
     */
    public Bitmap getBitmap(String path) {
        SoftReference<Bitmap> ref = mImageCache.get(path);
        Bitmap bmp = getBitmapFromSoftReference(ref);
        if (bmp == null) {
            bmp = BitmapFactory.decodeFile(path);
            ref = new SoftReference<Bitmap>(bmp);
            mImageCache.put(path, ref);
            bmp = ref.get();
        }
        return bmp;
    }

    /**
     * The requested size is not part of the key, so a bitmap cached at one size is returned for
     * later calls asking for another size.
     */
    public Bitmap getBitmap(String path, int requestWidth, int requestHeight) {
        SoftReference<Bitmap> ref = mImageCache.get(path);
        Bitmap bmp = getBitmapFromSoftReference(ref);
        if (bmp == null) {
            bmp = getDecodeBitmap(path, requestWidth, requestHeight);
            ref = new SoftReference<Bitmap>(bmp);
            mImageCache.put(path, ref);
            bmp = ref.get();
        }
        return bmp;
    }


    /**
     * A request needs both a Handler and a URL; cacheToDisk and messageWhat are not checked.
     */
    private boolean isDownloadObjAvaliable(DownloadRequest request) {
        if (request == null) {
            return false;
        }
        if (request.callbackHandler == null || request.url == null) {
            return false;
        }
        return true;
    }

    /**
     * Checks the type's memory map first and falls back to the disk copy under BASE_FILE_PATH; it
     * never starts a download.
     */
    public Bitmap getBitmap(int cacheType, String url) {
        if (url == null) {
            return null;
        }

        Bitmap bitmap = getBitmapFromMemory(cacheType, url);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromCache(cacheType, url);
        }

        return bitmap;
    }


    /**
     * The map is locked only for the read; the recycled check runs outside the lock.
     */
    public Bitmap getBitmapFromMemory(int cacheType, String url) {
        if (url == null) {
            return null;
        }
        HashMap<String, SoftReference<Bitmap>> targetCache = getCacheByKey(cacheType);
        SoftReference<Bitmap> ref;
        synchronized (targetCache) {
            ref = targetCache.get(url);
        }
        return getBitmapFromSoftReference(ref);
    }

    public Bitmap getBitmapFromCache(int cacheType, String url) {
        if (url == null) {
            return null;
        }
        Bitmap targetBitmap = null;
        HashMap<String, SoftReference<Bitmap>> targetCache = getCacheByKey(cacheType);
        // The file name comes from FileUtils.getFileNameByUrl, so this finds only files written
        // under that same naming; a missing file returns null without caching anything.
        String targetImageCacheFile = BASE_FILE_PATH + FileUtils.getFileNameByUrl(url);
        if (new File(targetImageCacheFile).exists()) {
            targetBitmap = BitmapFactory.decodeFile(targetImageCacheFile);
            if (targetBitmap != null) {
                SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(targetBitmap);
                synchronized (targetCache) {
                    targetCache.put(url, softReference);
                }
                targetBitmap = softReference.get();
            }
        }
        return targetBitmap;
    }

    public void downLoadImage(int cacheType, DownloadRequest request, final ImageView imageView) {
        if (!isDownloadObjAvaliable(request)) {
            return;
        }
        final String url = request.url;
        // The check and the put share one lock so two threads can't both start the same URL. A
        // duplicate call returns at once and gets no callback, so only the first call's ImageView
        // is updated.
        synchronized (mDownloadingMap) {
            if (mDownloadingMap.get(url) != null) {
                Logger2.warn(TAG, "already have the same url being loading, url=" + url);
                return;
            }
            mDownloadingMap.put(url, 0);
        }
        final Handler callbackHandler = request.callbackHandler;

        // The map is fetched now, on the calling thread, and captured by the background task.
        final HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(cacheType);
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // cacheToDisk picks the HexinUtils overload that is also given IMAGECACHE; the
                // other one receives only the URL.
                if (request.cacheToDisk) {
                    bitmap = HexinUtils.downLoadImage(url, IMAGECACHE);
                } else {
                    bitmap = HexinUtils.downLoadImage(url);
                }
                synchronized (mDownloadingMap) {
                    // The URL is released whether or not the download succeeded, so a failed URL
                    // can be requested again.
                    mDownloadingMap.remove(url);
                }
                if (bitmap != null) {
                    SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
                    synchronized (cache) {
                        cache.put(url, ref);
                    }
                    bitmap = ref.get();
                }
                if(bitmap != null && callbackHandler != null && imageView != null){
                    final Bitmap bitmap1 = bitmap;
                    // Posting moves setImageBitmap onto the Handler's thread; the bitmap is
                    // checked again there because a recycle call may have run after the download
                    // finished.
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(bitmap1 != null && !bitmap1.isRecycled()){
                                imageView.setImageBitmap(bitmap1);
                            }
                        }
                    });
                }

            }
        });


    }

    /**
     * Here url is a local file path: it is both the cache key and the file that is decoded, and
     * the Context is only checked for null. Returns the bitmap when memory or the file has it;
     * otherwise it may start a download of downloadRequest.url and returns null, and the caller
     * learns of the result later through callbackHandler.
     */
    public Bitmap getBitmap(Context c, int cacheType, String url, DownloadRequest downloadRequest) {
        if (c == null || url == null || "".equals(url)) {
            return null;
        }
        HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(cacheType);
        SoftReference<Bitmap> ref;
        synchronized (cache) {
            ref = cache.get(url);
        }
        System.out.println("getBitmap key:" + url);
        Bitmap bm = getBitmapFromSoftReference(ref);
        if (bm == null) {
            // A failed decode still stores a reference holding null, which counts as a miss on the
            // next call.
            bm = BitmapFactory.decodeFile(url);
            ref = new SoftReference<Bitmap>(bm);
            synchronized (cache) {
                cache.put(url, ref);
            }
            bm = ref.get();
            System.out.println("getBitmap将缓存图片加入内存:key=" + url);
        }
        // 图片缓存文件不存在或解析错误,重新下载图片
        if (bm == null) {
            // Without a valid request nothing is downloaded and null is returned.
            if (!isDownloadObjAvaliable(downloadRequest)) {

            } else {
                // Deduplication is by the remote URL, while the downloaded bitmap is cached under
                // the local path url.
                synchronized (mDownloadingMap) {
                    if (mDownloadingMap.get(downloadRequest.url) != null) {
                        Logger2.warn(TAG, "already have the same url being loading, url=" + downloadRequest.url);
                        return null;
                    }
                    mDownloadingMap.put(downloadRequest.url, 0);
                }
                ThreadPoolManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        bitmap = HexinUtils.downLoadImage(downloadRequest.url);
                        synchronized (mDownloadingMap) {
                            mDownloadingMap.remove(downloadRequest.url);
                        }
                        if (bitmap != null) {
                            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
                            synchronized (cache) {
                                // Caching under the local path lets the caller's next getBitmap
                                // with the same path hit memory.
                                cache.put(url, ref);
                                System.out.println("getBitmap将下载好的图片加入内存:key=" + url);
                            }
                            bitmap = ref.get();
                        }
                        if (bitmap != null) {
                            // The message carries messageWhat and the remote URL as obj; it is
                            // sent only on success, so a failed download produces no message at
                            // all.
                            Message msg = Message.obtain();
                            msg.what = downloadRequest.messageWhat;
                            msg.obj = downloadRequest.url;
                            downloadRequest.callbackHandler.sendMessage(msg);
                            if (downloadRequest.cacheToDisk) {
                                // Writing to the local path lets a later call decode from file
                                // after the soft reference has been cleared.
                                ResponseParser.saveBitmap(bitmap, new File(url));// 保存图片到本地.
                            }
                        }

                    }
                });

            }
        }
        return bm;
    }


    /**
     * Describes one fetch: where to download from, the Handler to notify, the what value used in
     * getBitmap's callback message, and whether to keep a disk copy.
     */
    public static class DownloadRequest {
        public int messageWhat;
        public Handler callbackHandler;
        public String url;
        public boolean cacheToDisk;

        /**
         * Defaults cacheToDisk to true.
         */
        public static DownloadRequest create(Handler callbackHandler, String url, int what) {
            return create(callbackHandler, url, what, true);
        }

        public static DownloadRequest create(Handler callbackHandler, String url, int what, boolean cacheToDisk) {
            DownloadRequest request = new DownloadRequest();
            request.callbackHandler = callbackHandler;
            request.url = url;
            request.messageWhat = what;
            request.cacheToDisk = cacheToDisk;
            return request;
        }
    }

    /**
     * Folder for disk copies read by getBitmapFromCache, built from the app cache dir, IMAGECACHE
     * and a trailing separator.
     */
    public static String BASE_FILE_PATH;


    public HashMap<String, SoftReference<Bitmap>> getmImageCache() {
        return mImageCache;
    }

    /**
     * Stores a soft reference in the default map despite the name; a null bitmap is ignored and an
     * existing key is replaced.
     */
    public void putBitmapToWeakRef(String key, Bitmap bmp) {
        if (bmp != null) {
            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bmp);
            mImageCache.put(key, ref);
        }
    }


    /**
     * Recycles every live bitmap in the type's map, then empties the map but keeps it registered.
     * An exception mid-loop is printed and the map is still cleared. Views still showing these
     * bitmaps must drop them first, since a recycled bitmap can't be drawn.
     */
    public void recycleBitmap(int cacheType) {
        HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(cacheType);
        Iterator<String> iter = cache.keySet().iterator();
        try {
            while (iter.hasNext()) {
                String key = iter.next();
                System.out.println("key=" + key);
                SoftReference<Bitmap> ref = cache.get(key);
                if (ref != null) {
                    Bitmap bitmap = ref.get();
                    if (bitmap != null
                            && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.out.println("清除一张图片缓存");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache.clear();
    }

    /**
     * Removes the entry from the default map and recycles its bitmap; the per-type maps are
     * untouched.
     */
    public void recycleBitmapByName(String name) {
        if (name != null) {
            SoftReference<Bitmap> ref = mImageCache.remove(name);
            if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
                ref.get().recycle();
            }
        }
    }

    /**
     * Walks the view tree and clears the image and background of each ImageView found inside a
     * ViewGroup; a view passed in that is not a ViewGroup is skipped. No bitmap is recycled and no
     * cache is changed.
     */
    public void recycleBitmapByView(View view) {
        if (view != null && view instanceof ViewGroup) {
            if (view instanceof ViewGroup) {
                int childCount = ((ViewGroup) view).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = ((ViewGroup) view).getChildAt(i);
                    if (childView != null && childView instanceof ViewGroup) {
                        recycleBitmapByView(childView);
                    } else if (childView instanceof ImageView) {
                        ((ImageView) childView).setImageBitmap(null);
                        ((ImageView) childView).setBackgroundResource(0);
                    }
                }
            }
        }
    }

    /**
     * Like recycleBitmap, but also unregisters the map, so the next getCacheByKey for this type
     * builds a fresh empty one.
     */
    public void recycleResource(int cacheType) {
        HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(cacheType);
        if (cache != null) {
            Iterator<String> iter = cache.keySet().iterator();
            try {
                while (iter.hasNext()) {
                    String key = iter.next();
                    System.out.println("key=" + key);
                    SoftReference<Bitmap> ref = cache.get(key);
                    if (ref != null) {
                        Bitmap bitmap = ref.get();
                        if (bitmap != null
                                && !bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.out.println("清除一张图片缓存recycleResource()");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cache.clear();
            mCacheContainers.remove(cacheType);
        }

    }

    /**
     * Never returns null: a type with no map gets a new empty one, which stays registered for
     * later calls.
     */
    public HashMap<String, SoftReference<Bitmap>> getCacheByKey(int cacheType) {
        HashMap<String, SoftReference<Bitmap>> cache = mCacheContainers.get(cacheType);
        if (cache == null) {
            cache = new HashMap<String, SoftReference<Bitmap>>();
            mCacheContainers.put(cacheType, cache);
        }
        return cache;
    }


}
