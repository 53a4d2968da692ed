/*
 * Reads text files from the app's assets through the application context and maps image paths to
 * drawable resource ids. The three other read methods all delegate to readAssetStringUtf8. It
 * gathers the stream in memory in 4 KB chunks and decodes it as UTF-8, returning null for an empty
 * name or any IO error.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 文件读取，以及按图片路径查找 drawable 资源
 */
public class AssetUtils {

    public static final String TAG = "AssetUtils";

    private static Context context() {
        return HexinApplication.getHxApplication();
    }

    /**读取 assets 下的文件内容（UTF-8），文件不存在或读取失败时返回null*/
    public static String readAssetStringUtf8(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Declared outside try so that finally can close it even when reading fails; a failed
        // close is only logged and does not change the returned value.
        InputStream in = null;
        try {
            in = context().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Failures are logged at debug level and turned into null, so callers cannot tell a
            // missing file from a read error.
            AppLogger.debug(TAG, "readAsset failed: " + fileName);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    public static String readAssetString(String fileName) {
        return readAssetStringUtf8(fileName);
    }

    public static String readAssetFile(String fileName) {
        return readAssetStringUtf8(fileName);
    }

    public static String readAssetText(String fileName) {
        return readAssetStringUtf8(fileName);
    }

    /**
     * 图片路径对应的 drawable 资源id：取路径中最后的文件名，去掉扩展名后按名称查找；没有时为0
     */
    public static int getResourceId(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return 0;
        }
        // For example, "img/icons/home.png" becomes "home.png" and then "home". The dot test is >
        // 0, so a name like ".png" keeps its leading dot and is looked up as it is.
        String name = imagePath;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        Context context = context();
        // getIdentifier returns 0 when no drawable has that name, which matches the result for an
        // empty path.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
