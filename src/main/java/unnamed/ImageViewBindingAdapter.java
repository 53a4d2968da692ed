/*
 * Binding adapters that fill an ImageView either from a URL through ImageLoader or from a themed
 * resource id. All overloads and aliases end in one of those two methods, and none reads the
 * component argument.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.theme.ThemeManager;

/**
 * 数据绑定中ImageView的图片属性：网络图片地址或本地图片资源（随主题切换）
 */
public class ImageViewBindingAdapter {

    /**
     * 按网络地址显示图片，未缓存时下载完成后再显示
     */
    public void setImageBitmap(IComponent component, final ImageView imageView, final String url) {
        if (imageView == null || url == null || url.length() == 0) {
            return;
        }
        // Set before loading so that a completion arriving after the view was bound to another URL
        // can be detected.
        imageView.setTag(url);
        // saveToDisk is true, so a miss always starts a download; a cache hit is shown at once
        // below.
        Bitmap bitmap = ImageLoader.getInstance().getBitmap(imageView.getContext(), url,
                new ImageLoader.BitmapDownloadListener() {
                    @Override
                    public void onBitmapDownloadComplete() {
                        // The listener fires on a pool thread, so the view update is posted to the
                        // view's thread.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // 视图已复用给其他地址时不再设置
                                if (!url.equals(imageView.getTag())) {
                                    return;
                                }
                                // Reads back with no listener and saveToDisk false, so this never
                                // starts another download.
                                Bitmap loaded = ImageLoader.getInstance().getBitmap(imageView.getContext(), url, null, false);
                                if (loaded != null) {
                                    imageView.setImageBitmap(loaded);
                                }
                            }
                        });
                    }
                }, true);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 显示本地图片资源，0表示不设置
     */
    public void setImageBitmap(IComponent component, ImageView imageView, int resId) {
        setImageSource(component, imageView, resId);
    }

    public void setImageUrl(IComponent component, ImageView imageView, String url) {
        setImageBitmap(component, imageView, url);
    }

    public void setImageDrawable(IComponent component, ImageView imageView, int resId) {
        setImageSource(component, imageView, resId);
    }

    public void setImageSource(IComponent component, ImageView imageView, int resId) {
        // resId 0 is skipped; any other id goes through ThemeManager.getDrawableRes for the view's
        // context before it is set.
        if (imageView == null || resId == 0) {
            return;
        }
        imageView.setImageResource(ThemeManager.getDrawableRes(imageView.getContext(), resId));
    }
}
