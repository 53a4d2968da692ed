/*
 * Keeps a list of active fetchers, one per site bean matched by equals, each downloading on its
 * own thread named download-N. Every read or change of the list happens under the instance lock,
 * while fetchers are started and stopped outside that lock. A fetcher leaves the list when it is
 * stopped or cancelled, or when it reports itself through removeFetch. Fetchers still listed with
 * retryPending set are restarted by retryUpdate, unless downloads are paused, refused or turned
 * off. release stops everything and drops the singleton, so the next getInstance starts empty.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtanix.android.service.HexinNotifyDownloadListener;
import com.evtanix.android.service.update.EQSiteInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载管理：每个下载地址（EQSiteInfoBean）对应一个SiteFileFetcher，在各自线程中下载。
 * 同一地址已在下载时只更换监听器，不重复下载。超时失败的下载在网络恢复时由retryUpdate重新开始。
 */
public class AppDownloadManager {

    public static final String TAG = "AppDownloadManager";

    private static AppDownloadManager instance;

    /**
     * Guarded by this instance's lock; holds fetchers that are running or waiting for a retry.
     */
    private final List<SiteFileFetcher> fetchers = new ArrayList<SiteFileFetcher>();

    /**暂停时不重试下载*/
    private boolean paused;

    /**用户拒绝了升级，不再重试下载*/
    private boolean upgradeRefused;

    /**是否允许下载，用户在下载提示中选择不下载时为false*/
    private boolean downloading = true;

    /**
     * Only ever incremented, so each new fetcher thread gets its own suffix: download-0,
     * download-1, and so on.
     */
    private int threadIndex;

    public static synchronized AppDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        return instance;
    }

    /**停止全部下载并释放管理器*/
    public static synchronized void release() {
        // Runs under the class lock, while the list methods use the instance lock; stopAll takes
        // the instance lock itself.
        if (instance != null) {
            instance.stopAll();
            instance = null;
        }
    }

    public static void destroy() {
        release();
    }

    private synchronized SiteFileFetcher findFetcher(EQSiteInfoBean bean) {
        for (SiteFileFetcher fetcher : fetchers) {
            // Matching relies on the bean's equals, so two equal beans share one download.
            if (fetcher.getSiteInfo() != null && fetcher.getSiteInfo().equals(bean)) {
                return fetcher;
            }
        }
        return null;
    }

    /**
     * 开始下载。已在下载时只更换监听器
     * @return 新开始了下载时为true
     */
    public boolean startDownload(EQSiteInfoBean bean, DownloadListener2 listener) {
        if (bean == null) {
            return false;
        }
        SiteFileFetcher fetcher;
        synchronized (this) {
            fetcher = findFetcher(bean);
            // An existing download keeps running and only its listener changes. Returning false
            // tells callers no new download began, so download(Context, bean) skips the
            // notification listener's init.
            if (fetcher != null) {
                fetcher.setListener(listener);
                return false;
            }
            // Starting a new download lifts a block set by setDownloading(false), so retries can
            // run again.
            downloading = true;
            // The fetcher is listed before start2 runs, so isDownloading already reports it and a
            // second start with an equal bean only swaps listeners.
            fetcher = new SiteFileFetcher(bean, "download-" + (threadIndex++));
            fetcher.setListener(listener);
            fetchers.add(fetcher);
        }
        return fetcher.start2();
    }

    public boolean download(EQSiteInfoBean bean, DownloadListener2 listener) {
        return startDownload(bean, listener);
    }

    public boolean canStartDownload(EQSiteInfoBean bean, DownloadListener2 listener) {
        return startDownload(bean, listener);
    }

    /**下载应用安装包，进度和结果显示在通知栏*/
    public void download(Context context, EQSiteInfoBean bean) {
        // Progress callbacks are posted through a main-looper handler.
        HexinNotifyDownloadListener listener = new HexinNotifyDownloadListener(new Handler(Looper.getMainLooper()),
                context, bean);
        if (startDownload(bean, listener)) {
            listener.init();
        }
    }

    public synchronized boolean isDownloading(EQSiteInfoBean bean) {
        return findFetcher(bean) != null;
    }

    /**
     * 停止下载，保留已下载的部分
     * @return 有该下载时为true
     */
    public boolean stopDownload(EQSiteInfoBean bean) {
        SiteFileFetcher fetcher;
        synchronized (this) {
            fetcher = findFetcher(bean);
            if (fetcher == null) {
                return false;
            }
            // Removed from the list first, so retryUpdate and later starts no longer see it; it is
            // stopped after the lock is released.
            fetchers.remove(fetcher);
        }
        fetcher.stop();
        return true;
    }

    /**取消下载，并删除已下载的部分*/
    public void cancelDownload(EQSiteInfoBean bean) {
        final SiteFileFetcher fetcher;
        synchronized (this) {
            fetcher = findFetcher(bean);
            if (fetcher == null) {
                return;
            }
            fetchers.remove(fetcher);
        }
        fetcher.stop();
        // File cleanup runs on a separate thread named after TAG, once stop has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetcher.cleanupFiles();
            }
        }, TAG).start();
    }

    public void cancel(EQSiteInfoBean bean) {
        cancelDownload(bean);
    }

    /**下载结束或失败时由SiteFileFetcher移出*/
    public synchronized void removeFetch(SiteFileFetcher fetcher) {
        fetchers.remove(fetcher);
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    public synchronized void setUpgradeRefused(boolean upgradeRefused) {
        this.upgradeRefused = upgradeRefused;
    }

    /**设为false时停止全部下载*/
    public void setDownloading(boolean downloading) {
        synchronized (this) {
            this.downloading = downloading;
        }
        // Only false touches the fetchers; passing true just allows new starts and retries again.
        if (!downloading) {
            stopAll();
        }
    }

    /**重新开始因超时失败、等待重试的下载*/
    public void retryUpdate() {
        List<SiteFileFetcher> retry = new ArrayList<SiteFileFetcher>();
        synchronized (this) {
            // Any one of the three flags blocks every retry.
            if (paused || upgradeRefused || !downloading) {
                return;
            }
            for (SiteFileFetcher fetcher : fetchers) {
                // Gathered under the lock and restarted after it is released, so start2 is never
                // called while the lock is held.
                if (fetcher.retryPending) {
                    retry.add(fetcher);
                }
            }
        }
        for (SiteFileFetcher fetcher : retry) {
            fetcher.start2();
        }
    }

    private void stopAll() {
        List<SiteFileFetcher> all;
        synchronized (this) {
            // The list is copied and emptied under the lock, so it is already empty before any
            // fetcher is stopped.
            all = new ArrayList<SiteFileFetcher>(fetchers);
            fetchers.clear();
        }
        for (SiteFileFetcher fetcher : all) {
            fetcher.stop();
        }
    }
}
