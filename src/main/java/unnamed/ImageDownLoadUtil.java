/*
 * Thin wrapper over ImageLoader that picks the cache key, gates downloads on a process-wide
 * switch, and turns download completion into an empty Handler message.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evtanix.plat.android.HexinApplication;

/**
 * 下载网络图片，完成后给Handler发消息；页面在后台时可暂停下载
 */
public class ImageDownLoadUtil {

    /**
     * Volatile so a change made on one thread is seen by getBitmap on others; false stops only new
     * downloads, and cached images are still returned.
     */
    private static volatile boolean downloadEnabled = true;

    public static void setDownloadEnabled(boolean enabled) {
        downloadEnabled = enabled;
    }

    /**
     * 取已缓存的图片；没有缓存、download为true且允许下载时开始下载，完成后向handler发送what消息
     *
     * @param cacheKey 缓存使用的地址，一般与url相同
     * @return 已缓存的图片，没有时返回null
     */
    public static Bitmap getBitmap(final Handler handler, final int what, String url, String cacheKey, boolean download) {
        // A non-null cacheKey wins over url; when both are null or the chosen key is empty, null
        // returns before any cache is read.
        String key = cacheKey != null ? cacheKey : url;
        if (key == null || key.length() == 0) {
            return null;
        }
        ImageLoader.BitmapDownloadListener listener = null;
        if (download && downloadEnabled) {
            listener = new ImageLoader.BitmapDownloadListener() {
                @Override
                public void onBitmapDownloadComplete() {
                    if (handler != null) {
                        handler.sendEmptyMessage(what);
                    }
                }
            };
        }
        // Unless downloading is allowed, the loader gets no listener and saveToDisk false, so it
        // only reads the caches; with a listener, the message is sent from the download thread.
        return ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), key, listener, listener != null);
    }
}
