/*
 * Opens a file from the app's assets by path and passes its stream to a parser, closing it
 * afterward; bad arguments or read errors give null.
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.component.curve.view.CurveUnit;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 从assets中读取曲线配置
 */
public class CurveAssetLoader {

    public static List<CurveUnit> loadCurves(Context context, String url) {
        // A null or blank path, or a null context, returns before the asset manager is touched.
        if (url == null || "".equals(url.trim()) || context == null) {
            return null;
        }
        try {
            InputStream filess = context.getAssets().open(url);
            try {
                parseCurves(filess);
            } finally {
                // Closing in finally frees the stream even if parsing throws.
                filess.close();
            }
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    public static void parseCurves(InputStream input) {
    }
}
