/*
 * Builds the tab-style navigation view for an HXPageNavi. The constructor finds a button bar in
 * the given layout and appends a full-size FrameLayout to hold the current sub-page. onAttach
 * turns each sub-page node into a button item with an icon from the "pic" extra, a text and a link
 * id, pads the texts to one length, and routes button selection back to the navigator by index.
 * The navigator then calls notifyCurrentIndex to move the button focus and displaySubView to swap
 * the shown sub-page.
 */
package com.evtanix.android.framework.ui.view;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanix.android.framework.ui.R;
import com.evtanix.lib.uiframework.node.EQPageNode;
import com.evtanix.lib.uiframework.node.EQSubPageNode;
import com.evtanix.lib.uiframework.uicontroller.HXPageNavi;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.uiframework.uicontroller.IHXPageNaviDelegate;

import unnamed.ButtonBar;
import unnamed.ButtonBarFactory;
import unnamed.ButtonBarItem;
import unnamed.RuntimeParam;
import unnamed.SelectedChangeListener;

/**
 * HXPageNavi的视图代理角色，提供按钮栏和子页面容器
 *
 */
public class HXPageNavDelegateImp implements IHXPageNaviDelegate {

    /**
     * 布局参数
     */
    public ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * 被代理的页面
     */
    public HXPageNavi mHXPageNav;
    /**
     * 按钮栏
     */
    public final ButtonBar mButtonBar;
    /**
     * 子页面容器
     */
    public final FrameLayout mContainer;

    /**
     * 按钮栏工厂
     */
    public ButtonBarFactory mFactory;


    /**
     * 页面组代理角色构造函数
     *
     * @param rootView 层级结构父节点
     */
    public HXPageNavDelegateImp(LinearLayout rootView) {
        // The result is null when the layout has no navi_buttonbar, and the later methods check
        // for that.
        mButtonBar = (ButtonBar) rootView.findViewById(R.id.navi_buttonbar);
        mContainer = new FrameLayout(rootView.getContext());
        // The container is appended as the last child of rootView, using the shared MATCH_PARENT
        // params.
        rootView.addView(mContainer, mLayoutParams);
    }

    /**
     * 创建ButtonBarItem列表
     */
    private SparseArray<ButtonBarItem> createButtonBarNode(EQPageNode node) {
        // Keys are the sub-page positions 0 to n-1, so modifyName can read the items back in order
        // with get(i).
        SparseArray<ButtonBarItem> buttonBarItemSparseArray = new SparseArray<ButtonBarItem>(node.getSubPageCount());
        int maxLength = 0;
        for (int i = 0; i < node.getSubPageCount(); i++) {
            ButtonBarItem itemInfo = new ButtonBarItem();
            EQSubPageNode subPageNode = node.getSubPageNodeByIndex(i);
            String title = subPageNode.getText();
            short linkId = subPageNode.getLinkId();
            String pic;
            pic = subPageNode.getExtraValue("pic");
            pic = pic.trim();

            itemInfo.icon = pic;
            itemInfo.text = title;
            itemInfo.linkId = linkId;

            // maxLength ends as the length of the longest title in chars, which sets the target
            // width for padding.
            maxLength = Math.max(maxLength, title.length());
            buttonBarItemSparseArray.put(i, itemInfo);
        }
        // Padding is skipped when there are no sub-pages or every title is empty.
        if (maxLength > 0 && buttonBarItemSparseArray.size() > 0) {
            modifyName(buttonBarItemSparseArray, maxLength);
        }
        return buttonBarItemSparseArray;
    }

    /**
     * 把每个文字左右居中处理
     *
     * @param indexItemInfoMap 子节点map
     * @param maxLength        最长文字长度
     */
    private void modifyName(SparseArray<ButtonBarItem> indexItemInfoMap, int maxLength) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < indexItemInfoMap.size(); i++) {
            ButtonBarItem subPage = indexItemInfoMap.get(i);
            String dt = subPage.text;
            int subLength = dt.length();

            int delta = maxLength - subLength;
            // Titles that are already as long as the longest one are left unchanged.
            if (delta <= 0) {
                continue;
            }
            // For example, with maxLength 4 the title "ab" gets delta 2 and deltah 1, giving " ab
            // ". The title "a" gets delta 3 and deltah 1, plus one extra trailing space, giving "
            // a  ".
            int deltah = delta / 2;

            for (int j = 0; j < deltah; j++) {
                sb.append(' ');
            }
            sb.append(dt);
            for (int j = 0; j < deltah; j++) {
                sb.append(' ');
            }
            if (delta % 2 != 0) {
                sb.append(' ');
            }
            subPage.text = sb.toString();
            // The buffer is cleared so it can be reused for the next item.
            sb.setLength(0);
        }
    }

    @Override
    public void onAttach(HXPageNavi pageNav) {
        mHXPageNav = pageNav;
        if (mButtonBar != null) {
            // The factory passed here is whatever setFactory stored before attaching, and it may
            // be null.
            mButtonBar.addButtonBarFactory(mFactory);
            mButtonBar.setupWithAdapter(createButtonBarNode(pageNav.getNode()));
            mButtonBar.setSelectedChangeListener(new SelectedChangeListener() {
                @Override
                public void onSelectedChange(int oldPosition, int currentPosition, int reason) {
                    // The selected position is used directly as the sub-page index, because the
                    // items were keyed by position.
                    mHXPageNav.navigateByIndex(currentPosition);
                }

                @Override
                public boolean dispatchSelectedEvent(int position) {
                    // 不拦截选中事件
                    return false;
                }
            });
        }
    }


    @Override
    public boolean interceptDispatchParamToChild(HXUIController controller, RuntimeParam rParam) {
        // Always returns false, so runtime params are never intercepted here.
        return false;
    }

    @Override
    public void notifyCurrentIndex(int index) {
        // With no navi_buttonbar in the layout there is no focus to update.
        if (mButtonBar != null) {
            mButtonBar.setButtonFocus(index);
        }
    }

    @Override
    public void displaySubView(View view) {
        // Only one sub-page view is kept in the container, so the previous one is removed first.
        mContainer.removeAllViews();
        mContainer.addView(view, mLayoutParams);
    }


    public void setFactory(ButtonBarFactory factory) {
        // This must be called before onAttach, because the factory is only handed to the button
        // bar there.
        mFactory = factory;
    }
}
