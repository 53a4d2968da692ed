/*
 * The base adapter for the button bar. It keeps the item data, a cache of the buttons it created
 * keyed by position, and the selected index, which starts at 0. Subclasses build or refresh each
 * button in getView. initButton calls getView for every position and wires each button's click to
 * onClick here. A selection, whether it comes from a click or from setSelected, updates
 * selectedIndex, notifies the listener with the new item's linkId, and then re-renders every
 * button so colors and indicators follow the new index.
 */
package com.evtanix.lib.hxui.widget.buttonbar.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.buttonbar.HXUIButtonBar;

import unnamed.ButtonBarAttrs;
import unnamed.ButtonBarItem;
import unnamed.SelectedChangeListener;
import unnamed.ThemeAttrUtils;

/**
 * 菜单条的适配器;
 *
 */
public abstract  class HXUIButtonBarAdapter implements View.OnClickListener{
    public ButtonBarAttrs attrs;
    /**
     * 选中的index;
     */
    public int selectedIndex;
    /**
     * These are resolved once in the constructor from the attrs ids, or from library defaults when
     * an id is 0. notifyDataSetChanged does not resolve them again.
     */
    public int selectTextColor;
    public int unSelectTextColor;
    public int selectBottomBarColor;
    public final ViewGroup parent;
    /*数据源*/
    public SparseArray<ButtonBarItem> beans;
    /*页签*/
    public SparseArray<TextView> buttonList;
    public SelectedChangeListener onSelectedChangeListener;
    public Context context;
    public HXUIButtonBarAdapter(ViewGroup parent,
                                  ButtonBarAttrs attrs,
                                  SparseArray<ButtonBarItem> beans) {
        this.beans = beans;
        // The cache is sized from beans, so beans must be non-null. Subclasses put each button
        // here at its position the first time getView creates it.
        buttonList = new SparseArray<>(beans.size());
        this.parent = parent;
        this.context = parent.getContext();
        this.attrs = attrs;

        // This runs at construction, so attrs must already be non-null here.
        initTheme(this.attrs);
    }

    /**
     * 创建按钮并设置点击监听
     */
    private void initButton() {
        // Each call goes through every position. The subclass reuses any cached button and only
        // refreshes its state. The tag holds the position, but the click path finds the index
        // through buttonList instead.
        if (getCount() == 0) {
            return;
        }
        // 创建每一个按钮
        for (int i = 0; i < getCount(); i++) {
            TextView button = getView(i, parent);
            button.setTag(i);
            button.setOnClickListener(this);
        }
    }

    /**
     * 根据text的长度补空格
     *
     * @param length
     */
    private void modifyName(int length) {
        // Centers each item's text in a field of the given width by padding it with spaces. When
        // the padding is odd, the extra space goes on the right. Example: length 6 and "abc" give
        // len 3, which adds one space before, one after, and one more, producing " abc  ". Texts
        // already at least that long are left unchanged. Items are fetched by key j, not by
        // storage index.
        if(beans.size()>0&&length>0){
            StringBuffer content = new StringBuffer();
            for (int j = 0; j < beans.size(); j++) {
                ButtonBarItem bar = beans.get(j);
                String text = bar.text;
                int len = length - text.length();
                if (len > 0) {
                    for (int i = 0; i < len/2; i++) {
                        content.append(' ');
                    }
                    content.append(text);
                    for (int i = 0; i < len/2; i++) {
                        content.append(' ');
                    }
                    if ((len%2)!=0) {
                        content.append(' ');
                    }
                    bar.text = content.toString();
                    content.setLength(0);
                }

            }
        }

    }

    private void setSelectedIndex(int index) {
        // Nothing happens when the index is unchanged. That means no listener call and no
        // re-render, so repeated setSelected calls with the same index are cheap.
        int oldSelectIndex = getSelectedIndex();
        this.selectedIndex = index;
        if (oldSelectIndex != selectedIndex) {
            handleSelect(oldSelectIndex, selectedIndex);
            initButton();
        }

    }

    public ButtonBarAttrs getAttrs() {
        return attrs;
    }

    public TextView getButton(int position) {
        // This looks up by storage index, not by key. The two match while the keys are 0 to n-1
        // and were added in that order, as initButton does.
        return buttonList.valueAt(position);
    }

    public Context getContext() {
        return context;
    }

    public int getCount() {
        return beans.size();

    }

    public int getIndex(TextView button) {
        // This returns the storage index of that exact button object, or -1 if the button is not
        // cached.
        return buttonList.indexOfValue(button);
    }

    public ButtonBarItem getItem(int i) {
        // The item is taken by storage order in beans, so position i is the i-th smallest key,
        // whatever the actual key values are.
        return beans.valueAt(i);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public abstract TextView getView(int id, ViewGroup parent);

    /**
     * 点击改变显示逻辑;
     *
     * @param oldSelectIndex
     * @param newSelectIndex
     */
    public void handleSelect(int oldSelectIndex, int newSelectIndex) {
        if (onSelectedChangeListener != null) {
            // The listener receives both indices and the linkId of the newly selected item.
            onSelectedChangeListener.onSelectedChange(oldSelectIndex, newSelectIndex,
                                                      getItem(newSelectIndex).linkId);
        }
    }

    public void initTheme(ButtonBarAttrs attr) {
        // A zero id, which means not set, falls back to a library color. The select-bar color
        // falls back to the same default as the selected text.
        selectTextColor = ThemeAttrUtils.getColor(getContext(),attr.selectTextColor==0?R.color.hxui_select_text_color:attr.selectTextColor);
        unSelectTextColor = ThemeAttrUtils.getColor(getContext(),attr.unSelectTextColor==0?R.color.hxui_unselect_text_color:attr.unSelectTextColor);
        selectBottomBarColor = ThemeAttrUtils.getColor(getContext(),attr.selectBottomBarColor==0?R.color.hxui_select_text_color:attr.selectBottomBarColor);
    }

    public void notifyDataSetChanged() {
        // Safe to call repeatedly: existing buttons are reused from buttonList and only their text
        // and state are refreshed.
        initButton();
    }

    /**
     * item点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        TextView lastActiveButton = getButton(getSelectedIndex());
        // Clicking the button that is already selected does nothing.
        if (lastActiveButton == v) {
            return;
        }
        int newSelectedIndex = getIndex((TextView) v);
        if (onSelectedChangeListener != null) {
            // A listener that returns true consumes the click, and the selection stays as it was.
            if (onSelectedChangeListener.dispatchSelectedEvent(getItem(newSelectedIndex).linkId)) {
                return;
            }
        }
        if (null != lastActiveButton) {
            lastActiveButton.setSelected(false);
            // The old button gets the library unselect color here, but the re-render triggered
            // below resets it from attrs.
            lastActiveButton.setTextColor(ThemeAttrUtils.getColor(getContext(),R.color.hxui_unselect_text_color));
        }
        v.setSelected(true);
        // v is marked selected before setSelectedIndex runs, so the listener is notified and every
        // button is then re-rendered.
        setSelectedIndex(newSelectedIndex);
    }

    public void setButtonSelectedState(ButtonBarAttrs attrs, TextView
            button, int position, int maxCount, boolean isSelected) {
        if (button == null) {
            return;
        }
        // With ROUND_CORNER, only the first and last buttons get a background, and middle buttons
        // are left untouched. Other types also style the middle buttons. For three items, position
        // 0 is left, 1 is middle and 2 is right. A single item counts as left.
        if (attrs.buttonBarType== HXUIButtonBar.ROUND_CORNER) {
            if (position == 0) {
                button.setBackgroundResource(ThemeAttrUtils.getDrawableResId(getContext(), isSelected ? R.drawable.hxui_buttonbar_left_click:R.drawable.hxui_buttonbar_left_normal));
            } else if (position == maxCount - 1) {
                button.setBackgroundResource(ThemeAttrUtils.getDrawableResId(getContext(), isSelected ? R.drawable.hxui_buttonbar_right_click:R.drawable.hxui_buttonbar_right_normal));
            }
        } else {
            if (position == 0) {
                button.setBackgroundResource(ThemeAttrUtils.getDrawableResId(getContext(), isSelected ? R.drawable.hxui_menu_left_selected:R.drawable.hxui_menu_left_normal));
            } else if (position == maxCount - 1) {
                button.setBackgroundResource(ThemeAttrUtils.getDrawableResId(getContext(), isSelected ? R.drawable.hxui_menu_right_selected:R.drawable.hxui_menu_right_normal));
            } else {
                button.setBackgroundResource(ThemeAttrUtils.getDrawableResId(getContext(), isSelected ?R.drawable.hxui_menu_middle_selected:R.drawable.hxui_menu_middle_normal));
            }
        }
    }
    public void setOnSelectedChangeListener(SelectedChangeListener listener) {
        this.onSelectedChangeListener = listener;
    }

    /**
     * 设置按钮的焦点;
     * @param index 要focus的按钮的索引;
     */
    public void setSelected(int index) {
        // Out-of-range indices are ignored, which covers a negative index and any call on an empty
        // bar.
        if(index<0||index>=getCount()){
            return;
        }
        TextView button = getButton(index);
        if (button != null) {
            // The previously selected button is cleared before the new one is marked. The
            // re-render in setSelectedIndex then refreshes the colors.
            TextView lastActiveButton = getButton(getSelectedIndex());
            if (null != lastActiveButton) {
                lastActiveButton.setSelected(false);
            }
            button.setSelected(true);
        }
        setSelectedIndex(index);
    }
}
