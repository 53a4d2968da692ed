/*
 * Supports web-page sharing in steps a caller chains. captureWebView draws the visible web view
 * into a bitmap, and addQrCode appends a QR code generated from text. saveBitmap then writes the
 * result as a PNG under the app cache. Sending to a platform goes through a ShareActionCallback
 * that the app registers on the shared instance; this class only stores that callback and hands it
 * back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import com.android.ui.dialog.ShareBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * H5 分享：截取网页、合成二维码海报，并把分享动作交给注册的分享回调
 */
public class ShareDispatcher {
    public static final String SHARE_DIR = "share";
    public static final int QR_CODE_WIDTH = 200;

    public static ShareDispatcher instance;

    public ShareActionCallback mShareCallback;

    /**
     * 分享到具体平台的回调
     */
    public interface ShareActionCallback {
        void onSharePlatform(ShareBean.ShareType shareType, String shareTitle, String shareUrl, String shareContent,
                String defaultShareIcon, String shareIcon);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get one instance.
     */
    public static synchronized ShareDispatcher getInstance() {
        if (instance == null) {
            instance = new ShareDispatcher();
        }
        return instance;
    }

    public void setCallback(ShareActionCallback callback) {
        mShareCallback = callback;
    }

    public ShareActionCallback getShareCallback() {
        return mShareCallback;
    }

    /**
     * 按网页当前的宽高截图
     */
    public Bitmap captureWebView(MyWebView webView) {
        // A view that is not yet laid out has zero size, and Bitmap.createBitmap rejects zero
        // sizes, so null is returned instead.
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0) {
            return null;
        }
        // Only the visible area is captured, at 4 bytes per pixel, so a 1080×1600 view takes
        // 6,912,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    /**
     * 在截图下方合成二维码，二维码内容为空或生成失败时返回原图
     */
    public Bitmap addQrCode(Context context, String qrcode, Bitmap bitmap) {
        if (bitmap == null || TextUtils.isEmpty(qrcode)) {
            return bitmap;
        }
        // The QR code is QR_CODE_WIDTH (200) pixels wide; a null from the helper leaves the
        // screenshot unchanged.
        Bitmap qrBitmap = ScreenshotHelper.createQrBitmap(qrcode, QR_CODE_WIDTH);
        if (qrBitmap == null) {
            return bitmap;
        }
        return ScreenshotHelper.composeWithQrCode(context, bitmap, qrBitmap);
    }

    /**
     * @return 保存后的本地图片路径，失败时为 null
     */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Context context = JalvirexInitializer.getInstance().getContext();
        // Files go to a share folder in the cache directory, which needs no storage permission and
        // which the system may clear.
        File dir = new File(context.getCacheDir(), SHARE_DIR);
        // mkdirs is tried only when the folder is missing, and if it fails, null is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name uses the current millisecond, so two saves in the same millisecond write to the
        // same file.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w("ShareDispatcher saveBitmap failed: " + e.getMessage());
            return null;
        } finally {
            // The stream is closed on both paths; a close error is only printed and does not
            // change the path already chosen for return.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
