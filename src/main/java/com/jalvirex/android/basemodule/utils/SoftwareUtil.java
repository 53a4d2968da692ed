/*
 * Checks whether a package is installed, and opens a fixed download page in whatever app the
 * system picks for web links.
 */
package com.jalvirex.android.basemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SoftwareUtil {


    /**
     * Collects the names of all installed packages and then tests membership, so the cost grows
     * with the number of installed apps. An uninstalled or null name gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        // Flags 0 asks for basic package info only, which is enough to read packageName.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }

        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Does nothing for a null context. Otherwise it starts an ACTION_VIEW intent for the fixed
     * address.
     */
    public static void  openWechatDownloadPage(Context context){
        if(context == null)
            return;
        Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.tencent.mm");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);

    }

}
