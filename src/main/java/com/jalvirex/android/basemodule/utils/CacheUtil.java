/*
 * Picks a directory path. It uses the app-specific external files directory of the given type when
 * external storage is mounted or not removable, and the internal files directory otherwise.
 */
package com.jalvirex.android.basemodule.utils;

import android.content.Context;
import android.os.Environment;

public class CacheUtil {

    /**
     * 优先保存到 SD ，如果 SD 卡未挂载且可移除就保存到 /data/data/xxx.xxx.xxx/files 目录
     **/
    public static String getDiskPath(Context context, String message){
        String cacheDir = null;
        // Because of the OR, a non-removable external volume is chosen even when it is not
        // reported as mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()){
            cacheDir = context.getExternalFilesDir(message).getAbsolutePath();
        }else {
            cacheDir = context.getFilesDir().getAbsolutePath();
        }
        return cacheDir;
    }

}
