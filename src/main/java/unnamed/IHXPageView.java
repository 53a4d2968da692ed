/*
 * Contract for a page made of a title bar, a content area and a bottom bar or tab widget; a
 * presenter is attached to receive bottom bar selections, and getters expose each part.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.view.TabWidget;
import com.evtanix.android.view.TitleBar;

import java.util.List;

public interface IHXPageView {

    /* 设置BottomBar或TabWidget */
    public void initBottomBar(List<BottomBarItem> bottomBarList, final int selectedIndex);

    public void onBottomBarSelected(int oldSelect, int currentSelect);

    public void setHxPagePresenter(final BottomBarSelectionListener presenter);

    public void setTitleBarStruct(TitleStruct titleStruct, String templateKey);

    public void setContentView(View contentView, int width, int height);

    public void showOrHideBottomBar(boolean isShow);

    public View getRooView();

    public TitleBar getTitleBar();

    public ViewGroup getContentView();

    public TabWidget getTabWidget();
}
