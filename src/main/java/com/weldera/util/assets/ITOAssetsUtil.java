/*
 * Copies an asset file, or a whole asset directory tree, into a local directory by recursing
 * through the asset listing. The copy stops and returns false at the first IO failure.
 */
package com.weldera.util.assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把 assets 中的文件或目录复制到本地目录(已存在的文件不覆盖)
 */
public class ITOAssetsUtil {

    public static boolean copyAsset(Context context, String assetPath, String destDir) {
        try {
            String[] names = context.getAssets().list(assetPath);
            // An asset path with no children is treated as a file to copy.
            if (names == null || names.length == 0) {
                // Only the last path component is kept, so files from nested asset folders all
                // land directly in destDir.
                File dest = new File(destDir, new File(assetPath).getName());
                // An existing file is left as it is and counts as success, so the first file with
                // a given name wins.
                if (dest.exists()) {
                    return true;
                }
                dest.getParentFile().mkdirs();
                InputStream in = context.getAssets().open(assetPath);
                FileOutputStream out = new FileOutputStream(dest);
                // Copies in 8 KB chunks until read returns -1.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
                return true;
            }
            for (String name : names) {
                // One failed child stops the walk; files already copied stay in place.
                if (!copyAsset(context, assetPath + "/" + name, destDir)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            com.weldera.util.ITOLoggerUtil.e("copyAsset " + assetPath + " " + e.getMessage());
            return false;
        }
    }

}
