/*
 * Declares a popup made of three FrameLayout regions: top view, user content and foot view. It
 * also exposes a default LinearLayout content layout. Settings for size, arrow and region
 * visibility come either one by one or all at once in a PopupData. The region views are then
 * supplied, and the popup is placed with showPopupView and resized or moved with the update
 * overloads.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 弹出框容器，由 topview、usercontent 和 footview 三部分组成
 *
 */
public interface PopupContainer {
    /** 箭头算法标识常量值 */
    double UNSET_ARROW_RATIO = -1.0;
    //# 基本数据

    /**
     * 设置弹出框的基本数据
     *
     * @param data
     */
    void setUserData(PopupData data);

    //# 逻辑规划
    void setWidth(int width);

    void setHeight(int height);


    /**
     * 设置箭头的数据
     *
     * @param anchorLayout int 类型
     * @param arrayRatio 箭头算法的常量值
     */
    void setArrowData(int anchorLayout, double arrayRatio);

    void setHasArrow(boolean hasArrow);

    //# 弹出框的内容整体显示
    void setUserContentView(View view);

    void setTopView(View view);

    void setTopViewVisiable(boolean visiable);

    void setFootView(View view);

    void setFootViewVisiable(boolean visiable);

    //# 中层操作
    /**
     * 重新指定根view
     */
    void resetRootView(View view);


    void update(int width, int height);

    void update(int x, int y, int width, int height);

    void showPopupView(int x, int y, int verticalGravity);

    //# 布局类

    LinearLayout getDefaultContentLayout();

    FrameLayout getUserContentView();

    FrameLayout getTopView();

    FrameLayout getFootView();


    /**
     * 弹出框的设置：宽高、箭头方向(1 上 2 下 3 左 4 右)及位置比例、是否显示顶部/底部视图、是否有箭头
     */
    class PopupData {
        public int width = 0;
        public int height = 0;
        public int direction = 1;
        /**
         * 箭头算法常量
         */
        public double arrowRatio = UNSET_ARROW_RATIO;
        public boolean topViewVisible = false;
        public boolean footViewVisible = false;
        /** 是否有箭头标识,默认没有 */
        public boolean hasArrow = false;

        /**
         * Assigns all seven fields, so the initializers above are always replaced. Pass
         * UNSET_ARROW_RATIO as arrowRatio to leave the ratio unset.
         */
        public PopupData(int width, int height, int direction, double arrowRatio,
                boolean topViewVisible, boolean footViewVisible, boolean hasArrow) {
            this.width = width;
            this.height = height;
            this.direction = direction;
            this.arrowRatio = arrowRatio;
            this.topViewVisible = topViewVisible;
            this.footViewVisible = footViewVisible;
            this.hasArrow = hasArrow;
        }
    }

}
