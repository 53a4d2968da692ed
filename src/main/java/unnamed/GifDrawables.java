/*
 * Decodes a GIF raw resource with GifImage and turns its frames into an AnimationDrawable, with
 * each frame keeping its own delay.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawables {
    public static GifImage decodeGif(Resources res, int resId) {
        GifImage img = new GifImage();
        int status = img.read(res.openRawResource(resId));
        // Any nonzero status from read counts as failure: it is logged and null is returned, which
        // loadAnimationDrawable passes on.
        if (status != 0) {
            AppLogger.log("GifImageUtils", "GifImage.read(InputStream) failed with code: " + status);
            return null;
        }
        return img;
    }

    public static AnimationDrawable loadAnimationDrawable(Resources res, int resId, boolean loop) {
        GifImage gifImage = decodeGif(res, resId);
        if (gifImage != null) {
            GifImage.Frame[] bmpList = gifImage.getFrames();
            AnimationDrawable aniDrawable = new AnimationDrawable();
            for (int i = 0; i < bmpList.length; i++) {
                aniDrawable.addFrame(new BitmapDrawable(res, bmpList[i].image), bmpList[i].delay);
            }
            // A loop value of true makes the animation repeat; false plays it once.
            aniDrawable.setOneShot(!loop);
            return aniDrawable;
        }
        return null;
    }
}
