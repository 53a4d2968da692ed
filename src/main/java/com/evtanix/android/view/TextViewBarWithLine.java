/*
 * Lays out text tabs in a horizontal row, each tab a RelativeLayout holding its TextView, a bottom
 * underline image shown only when selected and, except on the last tab, a one-pixel right divider.
 * Names come either from a string-array resource named in the XML attributes or from addTextItems;
 * both set count and buttonWidth and then rebuild through initTextItems. Colors are read through
 * ThemeManager in initTheme. A selection change goes through setSelectedIndex, which notifies the
 * listener and then has refreshItems restyle all tabs from selectedIndex.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ScreenUtils;

/**
 * 带底部选中线的文字按钮条
 */
public class TextViewBarWithLine extends LinearLayout implements View.OnClickListener {
    /**
     * Number of tabs; buttonWidth and the last-tab and divider checks all depend on it.
     */
    public int count = 0;
    /**
     * Starts at 0, so the first tab is shown selected unless addTextItems passes another index.
     */
    public int selectedIndex = 0;
    /**
     * Text sizes are applied in pixels; 28 and 30 are used unless the XML attributes override
     * them.
     */
    public int unSelectTextSize = 28;
    public int selectTextSize = 30;
    public int selectTextColor;
    public int unSelectTextColor;

    /**
     * The TextView currently selected; onClick compares against it to ignore repeated taps.
     */
    public TextView lastSelectButton;

    public ArrayList<TextView> buttonList;

    /**
     * Fixed ids reused in every tab; findViewById on one tab's parent layout finds that tab's own
     * underline and divider.
     */
    public static final int ImgId = 8888;
    public static final int splitId = 99999;
    public String[] nameList;

    public int selectBottonBarColor;
    /**
     * Underline height in pixels.
     */
    public int bottomBarHeight = 10;

    public int buttonWidth;

    public LineSelectChangeListener mSelectChangerListener;

    public TextViewBarWithLine(Context context) {
        super(context);
        // Builds no tabs here; addTextItems must be called to create them.
        initTheme();
    }

    public TextViewBarWithLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /*
     * 从属性中读取按钮名称和文字大小
     */
    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextViewBarWithLine);
            // Attribute 0 holds the name of a string-array resource, looked up by name in this
            // package and loaded as the tab labels.
            String s = ta.getString(0);
            int id = getResources().getIdentifier(s, "array", getContext().getPackageName());
            nameList = getResources().getStringArray(id);
            if (nameList != null) {
                count = nameList.length;
            }
            // Indexes 2 and 4 select the selected and unselected text sizes in pixels, keeping the
            // field defaults when absent.
            selectTextSize = ta.getDimensionPixelSize(2, selectTextSize);
            unSelectTextSize = ta.getDimensionPixelSize(4, unSelectTextSize);
            ta.recycle();
            if (count != 0) {
                // Equal share of screen width: a 1080 px screen with 4 names gives 270 px per tab.
                buttonWidth = ScreenUtils.getScreenWidth() / count;
            }
            // Colors must be loaded before initTextItems applies them; mSelectChangerListener is
            // still null during construction, so the selection callback during this build has no
            // effect.
            initTheme();
            initTextItems();
        }
    }

    /*
     * 初始化当前主题
     */
    private void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.dragable_list_title_bg));
        selectTextColor = ThemeManager.getColor(getContext(),
                R.color.select_buttonbar_color_text_notitle);
        unSelectTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        selectBottonBarColor = ThemeManager.getColor(getContext(),
                R.color.select_buttonbar_color_line_notitle);
    }

    /**
     * 添加对应的名字和选中位置
     * 
     * @param nameList
     * @param selectedIndex
     */
    public void addTextItems(final String[] nameList, final int selectedIndex) {
        this.nameList = nameList;
        // The index is stored without a range check; an index outside the names leaves every tab
        // unselected.
        this.selectedIndex = selectedIndex;
        // Null or empty names keep the previous count and buttonWidth, so the rebuild then creates
        // that many tabs labelled with empty strings from getButtonName.
        if (this.nameList != null && this.nameList.length >= 1) {
            count = this.nameList.length;
            buttonWidth = ScreenUtils.getScreenWidth() / this.nameList.length;
        }
        initTextItems();
    }

    /**
     * 用来添加只有文字的Button控件。
     */
    private void initTextItems() {
        // 移除所有的元素。
        if (getChildCount() != 0) {
            removeAllViews();
        }
        final int indexTemp = getSelectedIndex();
        // A new list on each build, so indexOf in onClick only matches the current tabs.
        buttonList = new ArrayList<TextView>(count);
        for (int i = 0; i < count; i++) {

            final RelativeLayout parentLayout = new RelativeLayout(getContext());
            final String buttonName = getButtonName(i);
            final TextView textView = new TextView(getContext());
            textView.setSingleLine();
            textView.setText(buttonName);
            // 当前选中项
            if (i == indexTemp) {
                lastSelectButton = textView;
                textView.setSelected(true);
                // Notifies the listener with -1 as previous index for the initially selected tab
                // on every build.
                handleSelect(-1, i);
                textView.setTextColor(selectTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
            }
            else {
                textView.setTextColor(unSelectTextColor);
                textView.setSelected(false);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectTextSize);
            }
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            buttonList.add(textView);
            // The underline sits in its own full-width strip aligned to the tab's bottom; the
            // ImageView inside is inset 20 px on both sides.
            final RelativeLayout lineLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, bottomBarHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lineLayout.setLayoutParams(layoutParams);
            // The variable is reused for the underline's own parameters after the strip has taken
            // the first set.
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.setMargins(20, 0, 20, 0);
            final ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(selectBottonBarColor);
            imageView.setId(ImgId);
            // 选中的时候才显示
            if (i == indexTemp) {
                imageView.setVisibility(View.VISIBLE);
            }
            else {
                imageView.setVisibility(View.INVISIBLE);
            }
            lineLayout.addView(imageView);
            parentLayout.addView(lineLayout);

            // Every tab but the last gets a 1 px divider on its right edge, inset 15 px top and
            // bottom.
            if (i != count - 1) {
                // 加上分隔符
                RelativeLayout.LayoutParams separatorImgLayParams = new RelativeLayout.LayoutParams(
                        1, LayoutParams.MATCH_PARENT);
                separatorImgLayParams.setMargins(0, 15, 0, 15);
                separatorImgLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
                separatorImgLayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                final ImageView separatorImg = new ImageView(getContext());
                separatorImg.setId(splitId);
                separatorImg.setLayoutParams(separatorImgLayParams);
                separatorImg
                        .setBackgroundColor(ThemeManager.getColor(getContext(),
                                R.color.list_divide_color));
                parentLayout.addView(separatorImg);
            }
            // 加上文字的参数. 最后一项占满剩余宽度
            final RelativeLayout.LayoutParams params = (i == (count - 1)) ? new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    : new RelativeLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
            // Tabs other than the last get buttonWidth; the last uses MATCH_PARENT and takes the
            // rest of the row, which absorbs the remainder of the integer division, e.g. 1000 px
            // over 3 tabs gives 333, 333 and the rest.
            parentLayout.addView(textView, params);
            RelativeLayout.LayoutParams layParm = (i == (count - 1)) ? new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    : new RelativeLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT);
            layParm.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Added to the LinearLayout in order, so child i is tab i, which refreshItems relies
            // on.
            addView(parentLayout, layParm);
        }
    }

    /*
     * 切换主题，重新初始化各个值。
     */
    public void changeTheme() {
        // initTheme reloads the background and colors first, then refreshItems reapplies them to
        // the existing tabs without rebuilding.
        initTheme();
        refreshItems();
    }

    /**
     * 根据索引获得对应的name，越界时返回"";
     */
    public String getButtonName(int index) {
        // Out-of-range indexes or missing names yield an empty label rather than an exception.
        if (nameList != null && nameList.length > 0 && index >= 0 && index < nameList.length) {
            return nameList[index];
        }
        return "";
    }

    /**
     * 返回当前选中的索引
     * 
     * @return
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        // 点击已选中的按钮不处理
        if (v == lastSelectButton) {
            return;
        }
        // The old button loses only its selected state and color here; its text size and underline
        // are updated by refreshItems through setSelectedIndex.
        if (lastSelectButton != null) {
            lastSelectButton.setSelected(false);
            lastSelectButton.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));

        }
        lastSelectButton = (TextView) v;
        lastSelectButton.setSelected(true);
        // The listener is registered only on tab TextViews, so indexOf finds the clicked tab's
        // position in buttonList.
        setSelectedIndex(buttonList.indexOf(v));
    }

    /**
     * 刷新
     */
    public void refreshItems() {
        // This local count is the number of child views; the field this.count is used below for
        // the divider check.
        int count = this.getChildCount();
        int index = getSelectedIndex();
        for (int i = 0; i < count; i++) {
            View parent = this.getChildAt(i);
            if (parent instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) parent;
                int count0 = rl.getChildCount();
                for (int m = 0; m < count0; m++) {
                    View v = rl.getChildAt(m);
                    // The underline and divider are ImageViews, not TextViews, so each tab's text
                    // view is the only child that matches.
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;
                        if (i == index) {
                            tv.setSelected(true);
                            tv.setTextColor(selectTextColor);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
                            parent.findViewById(ImgId).setVisibility(View.VISIBLE);
                            parent.findViewById(ImgId).setBackgroundColor(selectBottonBarColor);
                        }
                        else {
                            tv.setSelected(false);
                            tv.setTextColor(unSelectTextColor);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectTextSize);
                            parent.findViewById(ImgId).setVisibility(View.INVISIBLE);
                        }
                        // The last tab has no divider, so only the others are recolored;
                        // findViewById would return null there.
                        if (i != this.count - 1) {
                            ((ImageView) parent.findViewById(splitId)).setBackgroundColor(ThemeManager
                                    .getColor(getContext(), R.color.list_divide_color));
                        }
                    }
                }
            }
        }
    }

    /*
     * 对当前选中的索引进行设置,并且提供对应的回调接口
     * 
     * @param selectedIndex
     */
    public void setSelectedIndex(final int selectedIndex) {
        // selectedIndex is updated before the callback, so a listener that calls getSelectedIndex
        // sees the new value; passing the current index does nothing, not even a refresh.
        int lastSelectTemp = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        if (lastSelectTemp != selectedIndex) {
            handleSelect(lastSelectTemp, selectedIndex);
            refreshItems();
        }
    }

    /**
     * 设置选择事件回调
     * 
     * @param selectListener
     */
    public void setSeclectChangeListener(LineSelectChangeListener selectListener) {
        mSelectChangerListener = selectListener;
    }

    /**
     * 回调
     */
    public interface LineSelectChangeListener {
        /**
         * 
         * @param preSelect
         *            前一个选择的按钮
         * @param current
         *            当前选中按钮
         */
        void onSelectedChange(int preSelect, int current);
    }

    /*
     * 处理切换事件
     */
    private final void handleSelect(final int lastSelect, final int current) {
        // Without a listener a change is applied silently.
        if (mSelectChangerListener != null) {
            mSelectChangerListener.onSelectedChange(lastSelect, current);
        }
    }

}
