/*
 * Title bar contract whose default selection callback passes the position, title and flag on to
 * changeTitle, so an implementer only has to write changeTitle.
 */
package unnamed;

import com.evtanix.android.view.TitleByOnClickList;

/**
 * 可以更换标题的导航栏：按条件(如排序列)显示新的标题
 */
public interface TitleBar extends TitleByOnClickList.OnTcSelectedListener {

    void changeTitle(int id, String title, boolean selected);

    /**
     * 弹出的标题列表选中一项时，导航栏换成所选的标题
     */
    @Override
    default void onTcSelected(int position, String title, boolean filterBoolen) {
        changeTitle(position, title, filterBoolen);
    }
}
