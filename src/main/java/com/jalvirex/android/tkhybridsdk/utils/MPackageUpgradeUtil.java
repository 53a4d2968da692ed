/*
 * Rewrites an H5 page address into a path under a local "www" root according to a mode code, and
 * starts a one-time remote upgrade check. In modes "2" and "3" getLoadUrl triggers
 * checkUpgradeVersionInfo once per process through the static flag, then reads the stored
 * "h5_version_code". Only when that code is non-zero does it combine getUrlPath and splitByPath to
 * keep the path plus any query or fragment behind "www". Mode "3" also turns a bare route into an
 * "index.html#/" hash route.
 */
package com.jalvirex.android.tkhybridsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.util.AppUtil;
import com.android.jalvirex.framework.util.PreferencesUtil;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.framework.support.upgrade.NewUpgradeManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class MPackageUpgradeUtil {
    /**
     * Set to true when the check starts and never reset in this class, so getLoadUrl requests
     * upgrade info only on its first call in mode "2" or "3".
     */
    public static boolean isCheckUpgrade;

    /**
     * 加载H5地址时进行资源相关匹配
     */
    public static String getLoadUrl(Context context, String loadUrl, String type) {
        String newLoadUrl = loadUrl;
        // Mode "1" and any unrecognised type return loadUrl unchanged.
        if (TextUtils.equals("1", type)) { //以本地资源为主
            newLoadUrl = loadUrl;
        } else if (TextUtils.equals("2", type)) { //动态资源升级模式
            if (!isCheckUpgrade) {
                checkUpgradeVersionInfo(context);
            }
            int apkVersionCode = PreferencesUtil.getInt(context, "h5_version_code", 0);
            // A stored code of 0, which is also the default when nothing is saved, keeps the
            // remote address.
            if (apkVersionCode == 0) {
                return loadUrl;
            }
            String urlPath = getUrlPath(loadUrl);
            String hostPath = loadUrl;
            //防止含有#号，必须多拼接一个定位文件
            String[] urls = splitByPath(loadUrl, urlPath);
            if (urls.length > 1) {
                hostPath = urls[1];
            } else {
                hostPath = "";
            }
            urlPath = urlPath.isEmpty() ? "/" : urlPath;
            String fullUrl = "www" + urlPath + hostPath;
            newLoadUrl = fullUrl;
        } else if (TextUtils.equals("3", type)) {
            if (!isCheckUpgrade) {
                checkUpgradeVersionInfo(context);
            }
            int apkVersionCode = PreferencesUtil.getInt(context, "h5_version_code", 0);
            if (apkVersionCode == 0) {
                return loadUrl;
            }
            String urlPath = getUrlPath(loadUrl);
            String hostPath = loadUrl;
            //防止含有#号，必须多拼接一个定位文件
            String[] urls = splitByPath(loadUrl, urlPath);
            if (urls.length > 1) {
                hostPath = urls[1];
            } else {
                hostPath = "";
            }
            urlPath = urlPath.isEmpty() ? "/" : urlPath;
            String fullUrl = "www" + urlPath + hostPath;

            // For example, "/app/page" with no tail splits into "", "app" and "page", giving
            // newPath "page", prefix "/app/" and "www/app/index.html#/page". A path of "/" splits
            // into nothing, so the result is "www/index.html#/" plus the tail.
            if (!fullUrl.contains("#/") && !fullUrl.contains("index.html")) {
                //假如加入#后，这个时候需要进行整体地址拼接
                String[] indexs = urlPath.split("/");
                String newPath = indexs.length > 0 ? indexs[indexs.length - 1] : "";
                // lastIndexOf finds the last segment itself, so everything before it is the prefix.
                int index = urlPath.lastIndexOf(newPath);
                String newHostPath = urlPath.substring(0, index);
                fullUrl = "www" + newHostPath + "index.html#/" + newPath + hostPath;
            }
            newLoadUrl = fullUrl;
        }

        return newLoadUrl;
    }

    /**
     * 获取地址中的ip地址
     */
    public static String getHost(String url) {
        try {
            // A string that java.net.URL cannot parse is returned whole instead of a host.
            URL objUrl = new URL(url);
            String urlHost = objUrl.getHost();
            return urlHost;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * 获取地址中的Path地址
     * @param url 地址
     */
    public static String getUrlPath(String url) {
        try {
            URL objUrl = new URL(url); 
            String urlPath = objUrl.getPath(); 
            return urlPath;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return url;
        }
    }

    private static String[] splitByPath(String url, String urlPath) {
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int index = url.indexOf(urlPath, start);
        if (urlPath.isEmpty()) {
            index = start;
            while (index < url.length() && url.charAt(index) != '?' && url.charAt(index) != '#') {
                index++;
            }
        }
        if (index < 0) {
            return new String[0];
        }
        return new String[]{url.substring(0, index), url.substring(index + urlPath.length())};
    }

    public static void checkUpgradeVersionInfo(Context context) {
        //实现升级的方法
        isCheckUpgrade = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("funcNo", "1108001");
        params.put("channel", "1");
        params.put("soft_no", ConfigManager.getInstance().getItemConfigValue("softNo"));
        params.put("version_code", String.valueOf(AppUtil.getH5VersionCode(context)));
        RequestBean requestBean = new RequestBean();
        requestBean.setUrlName("UPGRADE_URL");
        requestBean.setParam(params);
        TKLogUtil.d("UpgradeUtil-checkUpgradeVersionInfo()-params.toString():" + params.toString());
        NewUpgradeManager.getInstance().checkUpgradeInfo(requestBean);
    }

}
