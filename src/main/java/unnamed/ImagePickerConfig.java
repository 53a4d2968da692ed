package unnamed;

import com.evtanix.imagepickerlib.loader.ImageLoader;

/**
 * 选图设置的链式写法：图片加载器、是否显示拍照、是否裁剪、是否按矩形保存、最多选几张，都写进全局的选图设置 ImagePicker
 */
public class ImagePickerConfig {
    private static ImagePickerConfig instance;

    public static synchronized ImagePickerConfig getInstance() {
        if (instance == null) {
            instance = new ImagePickerConfig();
        }
        return instance;
    }

    public ImagePickerConfig setImageLoader(ImageLoader imageLoader) {
        ImagePicker.getInstance().setImageLoader(imageLoader);
        return this;
    }

    public ImagePickerConfig setShowCamera(boolean showCamera) {
        ImagePicker.getInstance().setShowCamera(showCamera);
        return this;
    }

    public ImagePickerConfig setCrop(boolean crop) {
        ImagePicker.getInstance().setCrop(crop);
        return this;
    }

    public ImagePickerConfig setSaveRectangle(boolean saveRectangle) {
        ImagePicker.getInstance().setSaveRectangle(saveRectangle);
        return this;
    }

    public ImagePickerConfig setSelectLimit(int selectLimit) {
        ImagePicker.getInstance().setSelectLimit(selectLimit);
        return this;
    }
}
