package unnamed;

import android.view.View;

/**
 * Selection moves go to onTabChange; clicks on the already selected tab go to onTabClick.
 */
public interface TabListener {

        /**
         * 选中的tab发生了改变
         * @param v 选中的tab
         * @param position 所在的位置
         * @param lastPosition 上次的位置
         */
        void onTabChange(View v, int position,int lastPosition);

        /**
         * 选中tab的点击事件
         * @param v 选中的tab
         * @param position 所在的位置
         */
        void onTabClick(View v, int position);
    }
