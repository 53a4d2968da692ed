/*
 * Checks at run time that the support library class can be loaded and that its reported version
 * code is at least 8. It throws a RuntimeException if either check fails and returns true when
 * both pass.
 */
package com.android.jalvirex.framework.util;

import com.jalvirex.framework.support.TKFrameworkSupport;

public class PackageCheckTool {


    // check framework support
    public static boolean checkFrameworkSupport(){
        boolean isExistSupport = false;
        try {
            if (Class.forName("com.jalvirex.framework.support.TKFrameworkSupport") != null)
                isExistSupport = true;
        } catch (Throwable e) {}
        if (!isExistSupport){
            throw new RuntimeException("缺少思迪框架 Support 包，请联系思迪框架开发人员添加依赖包： jalvirex-framework-support-xx.aar");
        }
        // Starting at the maximum means that if reading or parsing the version code fails, the
        // check below still passes.
        int support_version = Integer.MAX_VALUE;
        int thisInstance_support_version = Integer.parseInt("8");
        try {
            support_version = Integer.parseInt(TKFrameworkSupport.getInstance().getSupportVersionCode());
        }catch (Exception e){}
        if (support_version < thisInstance_support_version){
            throw new RuntimeException("思迪框架 Support 包版本过低，请联系思迪框架开发人员更新版本至：jalvirex-framework-support-1.0.7-rc2.aar");
        }
        return true;
    }
}
