/*
 * Listener that receives the tab bar view together with the clicked index or the old and new
 * indices.
 */
package unnamed;

import android.view.View;

/**
 * 标签栏的点击: 每次点击都回调 onTabClick，选中项改变时再回调 onTabChange
 */
public interface TabClickListener {

    void onTabClick(View tabBar, int index);

    void onTabChange(View tabBar, int oldIndex, int newIndex);
}
