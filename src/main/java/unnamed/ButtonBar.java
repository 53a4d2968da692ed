/*
 * Declares a button bar component that takes its items from a SparseArray, accepts factories,
 * focuses a button by frame id, reports selection changes to a listener and exposes the selected
 * index.
 */
package unnamed;

import android.util.SparseArray;

/**
 * 按钮组件接口
 */
public interface ButtonBar {

    /**
     * 将SparseArray的item，配置到按钮组件上
     */
    void setupWithAdapter(SparseArray<ButtonBarItem> items);

    /**
     * 是否为参数到全部
     *
     * @return 是true，否是false
     */
    boolean isParamForAll();

    /**
     * 获取链接菜单功能Id
     */
    int getLinkMenuId();

    /**
     * 添加 ButtonBarFactory
     */
    void addButtonBarFactory(ButtonBarFactory buttonBarFactory);

    /**
     * 设置Button到焦点状态
     */
    void setButtonFocus(int frameId);

    void setSelectedChangeListener(SelectedChangeListener selectedChangeListener);

    int getSelectedIndex();

}
