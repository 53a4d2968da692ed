/*
 * Builds a horizontal row of single-line TextView tabs from a list of ButtonData and keeps at most
 * one of them styled as selected. The two ends of the row and the tabs between them get separate
 * left, right and middle backgrounds. Styling values are read from XML once, at construction, and
 * setDatas supplies the names and flags and builds the buttons. Clicks and setSelectedIndex change
 * selectedIndex, notify the listener with the position and its request flag, then restyle the
 * existing buttons in place. The build, click and restyle paths share buttonList, lastSelectButton
 * and selectedIndex.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弧形tab按钮
 * 圆弧底选择button
 * 可自定义按钮的layout,按钮数量，按钮名字
 */
public class RoundedCornerBar extends LinearLayout implements View.OnClickListener {

    /**
     * 按钮的数量,父控件设置，默认按钮为一个
     */
    public int count = 1;

    /**
     * 最后一个点击的按钮
     */
    public TextView lastSelectButton;

    /**
     * 缺省被选择的按钮
     */
    public int selectedIndex = 0;

    /**
     * 监听按钮选中状态
     */
    public OnSelectedChangeListener selectedChangeListener;

    /**
     * 按钮的button
     */
    public ArrayList<TextView> buttonList;

    /**
     * 背景资源
     */
    public int backgroundBar;
    /**
     * 每个按钮的背景资源
     */
    //normal
    public int normalButtonBarBgLeft;
    public int normalButtonBarBgMiddle;
    public int normalButtonBarBgRight;

    //select
    public int selectButtonBarBgLeft;
    public int selectButtonBarBgMiddle;
    public int selectButtonBarBgRight;

    /**
     * Text colors are set directly on each TextView rather than through a color state list, so
     * every restyle sets the color of every button again.
     */
    public int selectTextColor;
    public int unSelectTextColor;

    /**
     * 文字size
     */
    public int textSize;
    public int selectTextSize;
    /**
     * Holds the names and request flags; setDatas stores it and copies its size into count, and
     * both getters read it by index.
     */
    public List<ButtonData> dataList;

    /**
     * ButtonData is an inner, non-static class, so it is created through an existing bar, as
     * bar.new ButtonData(name, flag).
     */
    public class ButtonData {
        public String name;
        public String requestFlag;

        public ButtonData(String name, String requestFlag) {
            this.name = name;
            this.requestFlag = requestFlag;
        }

    }

    public RoundedCornerBar(Context context) {
        // Passes a null AttributeSet, so init returns early and a bar built in code keeps 0 in
        // every size, color and background field.
        this(context, null);
    }

    public RoundedCornerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 通知选中状态改变
     */
    private void handleSelect(int position) {

        // Sends the position with its flag from getRequestFlag, which is an empty string when
        // dataList is unset or the position is out of range.
        if (selectedChangeListener != null) {
            selectedChangeListener.onSelectedChange(position, getRequestFlag(position));
        }
    }

    /**
     * 初始化数据
     */
    private final void init(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        // Attributes are read by index within ButtonBarRC. Any missing background falls back to
        // the listed drawable, and any missing color falls back to the ThemeManager value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonBarRC);
        // textSize is taken in pixels, matching the COMPLEX_UNIT_PX unit used when each button
        // sets its text size.
        textSize = typedArray.getDimensionPixelSize(9, 0);
        selectTextSize = typedArray.getDimensionPixelSize(8, 0);

        // Dimensions are truncated to int. If absent they stay 0, and every button is then added
        // with that width or height.
        buttonWidth = (int) typedArray.getDimension(2, 0);
        buttonHeight = (int) typedArray.getDimension(1, 0);

        //normal
        normalButtonBarBgLeft = typedArray.getResourceId(10,
                R.drawable.blue_btn_left_normal);
        selectButtonBarBgLeft = typedArray.getResourceId(13,
                R.drawable.blue_btn_left_pressed);

        normalButtonBarBgRight = typedArray.getResourceId(12,
                R.drawable.blue_btn_right_normal);
        selectButtonBarBgRight = typedArray.getResourceId(15,
                R.drawable.blue_btn_right_pressed);

        normalButtonBarBgMiddle = typedArray.getResourceId(11,
                R.drawable.blue_btn_midd_normal);
        selectButtonBarBgMiddle = typedArray.getResourceId(14,
                R.drawable.blue_btn_midd_pressed);

        //字体颜色
        selectTextColor = typedArray.getColor(16,
                ThemeManager.getColor(context, R.color.new_while));

        unSelectTextColor = typedArray.getColor(17,
                ThemeManager.getColor(context, R.color.new_blue));
        //背景
        backgroundBar = typedArray.getResourceId(0,
                ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        // Recycled only after all values are copied into fields; the TypedArray must not be read
        // after this call.
        typedArray.recycle();
    }

    public int buttonWidth;
    public int buttonHeight;

    /**
     * 初始化弧形tabbar
     */
    private void initRoundedCornerButton() {
        // Used both to build buttons from scratch and to restyle them after a selection change;
        // which branch runs depends on whether the bar already has children.
        setBackgroundResource(backgroundBar);
        int childCount = getChildCount();
        int pos = getSelectedIndex();
        // Only a build from no buttons fires handleSelect for the preselected tab; the restyle
        // branch does not, because setSelectedIndex already notified.
        if (childCount == 0) { //子控件为0,初始化控件
            // Buttons are appended to buttonList and to the bar in the same loop, so a button's
            // list index matches its child index. Each button gets the same size and has the bar
            // as its click listener.
            buttonList = new ArrayList<TextView>(count);
            for (int i = 0; i < count; i++) {
                String titleStr = getButtonName(i);
                TextView b = new TextView(getContext());
                b.setSingleLine();
                b.setText(titleStr);
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if (i == pos) {
                    lastSelectButton = b;
                    lastSelectButton.setSelected(true);
                    handleSelect(i);
                    //设置选中字体颜色
                    b.setTextColor(selectTextColor);
                    setButtonSelectedState(b, pos, count, true);
                } else {
                    //设置不选中字体颜色
                    b.setTextColor(unSelectTextColor);
                    b.setSelected(false);
                    setButtonSelectedState(b, i, count, false);
                }
                b.setOnClickListener(this);
                b.setGravity(Gravity.CENTER);
                buttonList.add(b);
                addView(b, new LinearLayout.LayoutParams(buttonWidth,
                        buttonHeight));
            }
        } else {//子控件不等于0
            // Restyling walks the existing children and passes childCount as the total, so the
            // right-end background goes on the last child.
            for (int i = 0; i < childCount; i++) {
                View o = getChildAt(i);
                if (o instanceof TextView) {
                    TextView b = (TextView) o;
                    if (i == pos) {
                        // The previously selected button is cleared by the else branch of this
                        // same loop, so no separate deselect step is needed.
                        lastSelectButton = b;
                        lastSelectButton.setSelected(true);
                        //设置选中字体颜色
                        b.setTextColor(selectTextColor);
                        setButtonSelectedState(b, pos, childCount, true);
                    } else {
                        b.setSelected(false);
                        //设置不选中字体颜色
                        b.setTextColor(unSelectTextColor);
                        setButtonSelectedState(b, i, childCount, false);
                    }
                }
            }
        }
    }

    /**
     * @param btn      控件
     * @param position 当前控件位置
     * @param count    总数量
     * @param isSelect 是否被选中
     */
    private void setButtonSelectedState(TextView btn, int position, int count, boolean isSelect) {
        if (btn == null)
            return;
        // The left end is checked first, so a single button takes the left drawable. With count 2,
        // index 0 is left and 1 is right; with count 4, indexes 1 and 2 use the middle drawables.
        if (position == 0) {//最左边
            if (isSelect) {
                btn.setBackgroundResource(selectButtonBarBgLeft);
            } else {
                btn.setBackgroundResource(normalButtonBarBgLeft);
            }
        } else if (position == count - 1) {//最右边
            if (isSelect)
                btn.setBackgroundResource(selectButtonBarBgRight);
            else
                btn.setBackgroundResource(normalButtonBarBgRight);
        } else {//中间
            if (isSelect)
                btn.setBackgroundResource(selectButtonBarBgMiddle);
            else
                btn.setBackgroundResource(normalButtonBarBgMiddle);
        }
    }

    public interface OnSelectedChangeListener {
        /**
         * 选中状态改变时的回调, 位置从0开始, 0为最左边的按钮
         *
         * @param position
         */
        void onSelectedChange(int position, String key);
    }

    /**
     * 加入选择改变的监听
     *
     * @param selectedChangeListener
     */
    public void addSelecteChangeListener(OnSelectedChangeListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }

    /**
     * @param index 选择的位置
     * @return 返回控件的名称
     */
    public String getButtonName(int index) {
        // Returns an empty string for a negative or too-large index, or before any data is set.
        String resultString = "";
        if (index >= 0 && index < getCount() && dataList != null) {
            resultString = dataList.get(index).name;
        }
        return resultString;
    }

    /**
     * 获取数量
     *
     * @return
     */
    public int getCount() {
        return count;
    }

    /**
     * 获取当前选择按钮的FLag
     *
     * @param index
     * @return
     */
    public String getRequestFlag(int index) {
        String resultString = "";
        if (index >= 0 && index < getCount() && dataList != null) {
            resultString = dataList.get(index).requestFlag;
        }
        return resultString;
    }

    /**
     * 获取选择按钮的位置索引
     *
     * @return
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        // A click on the active tab is ignored, so the listener only hears real changes.
        if (v == lastSelectButton) {
            return;
        }

        TextView tv = (TextView) v;
        // The position comes from buttonList, which was filled in the same order as the children
        // were added.
        final int pos = buttonList.indexOf(tv);
        setSelectedIndex(pos);
    }

    public void setDatas(List<ButtonData> list) {
        // A null list is ignored and the current buttons stay. An empty list stores count 0 but
        // returns before the views are removed.
        if (list == null)
            return;
        dataList = list;
        this.count = dataList.size();
        if (count == 0) {
            return;
        }
        // Buttons from an earlier list are dropped so the bar is built again from the new one.
        removeAllViews();
        initRoundedCornerButton();
    }

    /**
     * 设置选中第几个
     *
     * @param index 选择的位置
     */
    public void setSelectedIndex(int index) {
        // Nothing happens when the index is unchanged. Otherwise the listener is notified before
        // the restyle, so getSelectedIndex already returns the new index while the old button
        // still looks selected.
        int old = this.selectedIndex;
        this.selectedIndex = index;
        if (old != index) {
            handleSelect(index);
            initRoundedCornerButton();
        }
    }
}
