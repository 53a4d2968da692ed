package com.torsazo.android.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 选择设备上可用的推送/可穿戴服务：先查 GMS，再查 HMS
 */
public class TorsazoApiManager {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String HMS_PACKAGE = "com.huawei.hwid";
    private static TorsazoApiManager sInstance;

    private boolean adapted;
    private boolean gmsAvailable;
    private boolean hmsAvailable;

    public static synchronized TorsazoApiManager getInstance() {
        if (sInstance == null) {
            sInstance = new TorsazoApiManager();
        }
        return sInstance;
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检测可用服务
     *
     * @throws NoAvailableServiceException 两种服务都不可用
     */
    public synchronized void adapt(Context context) throws NoAvailableServiceException {
        gmsAvailable = installed(context, GMS_PACKAGE);
        hmsAvailable = installed(context, HMS_PACKAGE);
        adapted = true;
        if (!gmsAvailable && !hmsAvailable) {
            throw new NoAvailableServiceException();
        }
    }

    /**
     * @return 是否已检测过
     */
    public synchronized boolean isAdapted() {
        return adapted;
    }

    /**
     * @return GMS 是否可用
     */
    public synchronized boolean isGmsAvailable(Context context) {
        return gmsAvailable;
    }

    /**
     * @return HMS 是否可用
     */
    public synchronized boolean isHmsAvailable(Context context) {
        return hmsAvailable;
    }

    /**
     * 可穿戴连接检测的结果回调
     */
    public interface WearConnectionCallback {
        /**
         * @param connected 是否连上
         */
        void onResult(boolean connected);
    }
}
