/*
 * Lazily created singleton whose setters each forward one value to the object returned by hc0.t()
 * and then return this, so calls can be chained; it keeps no state of its own beyond the instance.
 */
package unnamed;

import com.evtanix.imagepickerlib.loader.ImageLoader;

/**
 * 选图设置的链式写法：图片加载器、是否显示拍照、是否裁剪、是否按矩形保存、最多选几张，都写进全局的选图设置 hc0
 */
public class ImagePickerConfig {
    private static ImagePickerConfig instance;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized ImagePickerConfig getInstance() {
        if (instance == null) {
            instance = new ImagePickerConfig();
        }
        return instance;
    }

    public ImagePickerConfig setImageLoader(ImageLoader imageLoader) {
        hc0.t().a(imageLoader);
        return this;
    }

    public ImagePickerConfig setShowCamera(boolean showCamera) {
        hc0.t().d(showCamera);
        return this;
    }

    public ImagePickerConfig setCrop(boolean crop) {
        hc0.t().a(crop);
        return this;
    }

    public ImagePickerConfig setSaveRectangle(boolean saveRectangle) {
        hc0.t().c(saveRectangle);
        return this;
    }

    public ImagePickerConfig setSelectLimit(int selectLimit) {
        hc0.t().f(selectLimit);
        return this;
    }
}
