/*
 * Downloads an image URL through Glide as a cached file, decodes it into a Bitmap, passes it
 * through ThemeManager's transformation and shows the transformed bitmap in the ImageView. An
 * optional error listener hears about bad input and load or decode failures. An optional success
 * listener receives both bitmaps and decides whether this class sets the view.
 */
package com.evtanix.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.evtanix.android.theme.ThemeManager;

import java.io.File;

/**
 * 图片加载类，使用glide
 *
 */
public class GlideUtils {

    /**
     * 加载图片
     *
     * @param url url
     * @param imageView 加载到哪个imageview中
     */
    public static void loadImage(String url, ImageView imageView) {
        // No callbacks are passed, so failures go unreported.
        loadImage(url, imageView, null, null);
    }

    /**
     * 加载图片
     *
     * @param url                   url
     * @param imageView             加载到哪个imageview中
     * @param onLoadErrorListener   加载失败回调
     * @param onBitmapLoadedListener 加载成功回调
     */
    public static void loadImage(final String url, final ImageView imageView,
                                 final BitmapLoadErrorListener onLoadErrorListener,
                                 final BitmapLoadedListener onBitmapLoadedListener) {
        // An empty URL or a null view is reported as a new NullPointerException, and the listener
        // may therefore receive a null imageView.
        if (TextUtils.isEmpty(url) || imageView == null) {
            if (onLoadErrorListener != null) {
                onLoadErrorListener.onBitmapLoadError(url, imageView, new NullPointerException());
            }
            return;
        }
        // Glide.with on a finishing or destroyed Activity is skipped here. That case returns
        // without calling the error listener.
        if (imageView.getContext() instanceof Activity) {
            Activity activity = (Activity) imageView.getContext();
            if (isActivityUnusable(activity)) {
                return;
            }
        }
        Glide.with(imageView.getContext()).load(url)
                .downloadOnly(new ImageViewTarget<File>(imageView) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (onLoadErrorListener != null) {
                            onLoadErrorListener.onBitmapLoadError(url, imageView, new Exception("load failed"));
                        }
                    }

                    @Override
                    public void setResource(File resource) {
                        try {
                            // decodeFile returns null for a file it cannot decode. Any exception
                            // from decoding, transforming or setting the view goes to the error
                            // listener.
                            Bitmap bitmap = BitmapFactory.decodeFile(resource.getPath());
                            Bitmap tranBitmap = ThemeManager.getTransformedBitmap(bitmap);
                            if (onBitmapLoadedListener != null) {
                                // Returning true lets this code set tranBitmap. Returning false
                                // leaves the view to the listener.
                                boolean bSet = onBitmapLoadedListener.onBitmapLoadSuccess(url, imageView, bitmap, tranBitmap);
                                if (bSet) {
                                    imageView.setImageBitmap(tranBitmap);
                                }
                            } else {
                                imageView.setImageBitmap(tranBitmap);
                            }
                        } catch (Exception e) {
                            if (onLoadErrorListener != null) {
                                onLoadErrorListener.onBitmapLoadError(url, imageView, e);
                            }
                        }
                    }
                });
    }

    /**
     * 检查activity是否销毁
     * @param activity Activity
     * @return true 销毁
     */
    public static boolean isActivityUnusable(Activity activity) {
        // The isDestroyed check relies on Activity.isDestroyed, which exists from API 17.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * The listener's boolean result decides whether the transformed bitmap is set on the view.
     */
    public interface BitmapLoadedListener {
        boolean onBitmapLoadSuccess(String url, ImageView imageView, Bitmap orgBit, Bitmap tranBit);
    }

    public interface BitmapLoadErrorListener {
        void onBitmapLoadError(String url, ImageView imageView, Exception e);
    }
}
