package unnamed;

import com.evtanix.imagepickerlib.loader.ImageLoader;
import com.evtanix.imagepickerlib.view.CropImageView;

/**
 * 选图设置（全局一份）：图片加载器、是否显示拍照、是否裁剪及裁剪框和输出大小、最多可选张数。
 * 选图页面（ImageGridActivity）和预览页面按这里的设置工作
 */
public class ImagePicker {

    private static ImagePicker sInstance;

    /** 图片加载器 */
    public ImageLoader imageLoader;
    /** 是否显示拍照按钮 */
    public boolean showCamera = true;
    /** 是否裁剪（单选时有效） */
    public boolean crop = true;
    /** 是否按矩形区域保存裁剪图片 */
    public boolean saveRectangle = false;
    /** 最多能选择的图片数 */
    public int selectLimit = 9;
    /** 裁剪框的形状 */
    public CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /** 裁剪框的宽、高 */
    public int focusWidth = 280;
    public int focusHeight = 280;
    /** 裁剪后保存图片的宽、高 */
    public int outPutX = 800;
    public int outPutY = 800;

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null) {
            sInstance = new ImagePicker();
        }
        return sInstance;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
