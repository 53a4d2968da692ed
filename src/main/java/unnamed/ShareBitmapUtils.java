/*
 * Downloads an image and stacks bitmaps vertically for sharing. loadBitmap fetches an image and
 * scales it, and joinBitmaps places a bitmap under a screenshot on a white canvas. joinBitmaps
 * never modifies or recycles its inputs and returns a new bitmap only when both are present.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

/**
 * 分享图片的处理：下载附加图片，并把它拼接到分享截图下方
 */
public class ShareBitmapUtils {

    /**
     * 下载 url 指向的图片并按比例缩放到 width 宽；url 为空、下载或解码失败时返回 null。
     * 在调用线程上同步下载，不能在主线程调用。
     */
    public static Bitmap loadBitmap(String url, int width, Context context) {
        if (TextUtils.isEmpty(url) || width <= 0) {
            return null;
        }
        // The download blocks the calling thread until it finishes; a null bitmap means the fetch
        // or decode failed.
        Bitmap bitmap = HexinUtils.downLoadImage(url);
        if (bitmap == null) {
            return null;
        }
        return BitmapUtils2.scaleToWidth(bitmap, width);
    }

    /**
     * 把 bottom 居中拼接在 top 下方(白色底)，得到新的图片；bottom 为空时原样返回 top
     */
    public static Bitmap joinBitmaps(Context context, Bitmap top, Bitmap bottom) {
        // When both are null, the result is null, since top is returned.
        if (bottom == null) {
            return top;
        }
        if (top == null) {
            return bottom;
        }
        // Example: top 1080×1920 and bottom 720×300 give a 1080×2220 canvas, with bottom drawn at
        // x = (1080−720)/2 = 180 and y = 1920.
        int width = Math.max(top.getWidth(), bottom.getWidth());
        int height = top.getHeight() + bottom.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A new ARGB_8888 bitmap starts transparent, so it is filled white first to give the
        // strips beside the narrower bitmap a white background.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, (width - top.getWidth()) / 2f, 0, null);
        canvas.drawBitmap(bottom, (width - bottom.getWidth()) / 2f, top.getHeight(), null);
        return result;
    }
}
