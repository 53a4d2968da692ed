/*
 * Builds a horizontal row of white, centered TextViews from a string array and tracks one
 * highlighted item by index. setItems first picks a highlight drawable with initImage, sizes every
 * item from that drawable's width, then chains the items with RIGHT_OF rules and appends one
 * invisible trailing item. Clicks, setSelectIndex, forceSelectIndex, setButtonFocusByIndex and
 * lostFocus all share selectedIndex and tabItems: the old item is reset to white with no
 * background, and the new one gets yellow text and picId as background. Only the onClick and
 * setSelectIndex paths (forceSelectIndex goes through the latter) notify the
 * SelectedChangeListener.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 
 * 横向排列的多Item的TextView
 *
 */
public class TextViewBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Marker for no selection; the code itself compares against the literal -1, which has the same
     * value.
     */
    public static final int INVALID_SELECT_ID = -1;
    public String[] contents;
    /**
     * -1 means nothing is highlighted; otherwise it is an index into both tabItems and contents.
     */
    public int selectedIndex = -1;
    // 用于绑定文本View的list
    public ArrayList<TextView> tabItems;
    // item间距
    public int itemPadding;
    public int selectedItemColor;
    /**
     * Reference text whose measured width is the threshold initImage uses to choose between the
     * two highlight drawables.
     */
    public static final String TEXTWIDTHSTR = "神奇电波";
    // 回调接口
    public SelectedChangeListener selectedChangeListener;
    /**
     * Highlight drawable resource; stays -1 until initImage runs from setItems.
     */
    public int picId = -1;

    public TextViewBar(Context context) {
        this(context, null);
    }

    public TextViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init ignores attrs and only sets the one-pixel item margin.
        init(attrs);
    }

    /**
     * 初始化item间距
     * 
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        itemPadding = 1;
    }

    /**
     * 添加子View
     * 
     * @param contents
     */
    public void setItems(String[] contents) {
        // Clears every child and the selection before checking input, so null or empty contents
        // leave an empty bar while contents and tabItems keep their previous values.
        removeAllViews();
        selectedIndex = -1;
        if (contents == null || contents.length == 0) {
            return;
        }
        this.contents = contents;
        // Must run before getInitImageWidget below, which reads picId to measure the drawable.
        initImage();
        // 创建一个用于存储列表展示的ArrayList
        if (tabItems == null) {
            tabItems = new ArrayList<TextView>();
        }
        else {
            tabItems.clear();
        }
        int length = contents.length;
        // tab中含背景图的Item宽度
        int ibtnWidth = getInitImageWidget();
        // tab中含背景图的Item 的 RelativeLayout.LayoutParams
        int widthParams = 0;
        widthParams = ibtnWidth;
        // 定义文本item的参数
        LayoutParams lp;
        // Runs one step past the last string: for 3 contents it creates 4 views with ids 1 to 4,
        // the fourth being an invisible spacer with no text.
        for (int i = 0; i <= length; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setClickable(true);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(0);
            if (i == length) {
                tv.setVisibility(View.INVISIBLE);
            }
            else {
                tv.setText(contents[i]);
                tv.setMinWidth(ibtnWidth);
            }
            // Ids start at 1 so that RIGHT_OF can reference the previous item's id; each item i is
            // placed right of item i-1.
            tv.setId(i + 1);
            tabItems.add(tv);
            // Every item, spacer included, gets the drawable-based width, and setMinWidth keeps
            // text items at least that wide.
            lp = new LayoutParams(widthParams, LayoutParams.MATCH_PARENT);
            if (i == 0) {
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            else {
                lp.addRule(RelativeLayout.RIGHT_OF, tabItems.get(i - 1).getId());
                if (i == length - 1) {
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                }
            }
            if (i < length) {
                lp.leftMargin = itemPadding;
                lp.rightMargin = itemPadding;
            }
            else if (i == length) {
                lp.leftMargin = 5;
                lp.rightMargin = 15;
            }
            addView(tv, lp);
            tv.setOnClickListener(this);
        }
    }

    /**
     * 根据文本宽度选择选中时的背景图片
     */
    private void initImage() {
        if (contents != null) {
            // Both measurements use a new default Paint, so the strings are compared under the
            // same settings; the first string at least as wide as TEXTWIDTHSTR selects xuanfu2,
            // otherwise, or when contents is null, xuanfu1 is used.
            Paint pt = new Paint();
            float width = pt.measureText(TEXTWIDTHSTR);
            for (int i = 0; i < contents.length; i++) {
                if (contents[i] != null && pt.measureText(contents[i]) >= width) {
                    picId = R.drawable.xuanfu2;
                    return;
                }
            }
            picId = R.drawable.xuanfu1;
            return;
        }
        picId = R.drawable.xuanfu1;
    }

    /**
     * 获得初始化的图片宽度
     */
    private int getInitImageWidget() {
        ImageView iv = new ImageView(getContext());
        iv.setBackgroundResource(picId);
        // A throwaway ImageView exposes the drawable's minimum width, and 18 px more becomes the
        // item width: a 100 px drawable gives 118.
        return iv.getBackground().getMinimumWidth() + 18;
    }

    /**
     * 清除当前的所有TextView子节点.
     * 
     */
    public void removeChildView() {
        // Walks from the end so removing a child does not shift the indices still to visit;
        // tabItems, contents and selectedIndex are left unchanged.
        int count = this.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View v = this.getChildAt(i);
            if (v instanceof TextView) {
                this.removeView(v);
            }
        }
    }

    /**
     * 
     * @return 选择改变回调监听
     */
    public SelectedChangeListener getSelectedChangeListener() {
        return selectedChangeListener;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView && tabItems != null && contents != null) {
            // Only views held in tabItems are handled; the index found becomes the new selection.
            int cur = tabItems.indexOf(v);
            if (cur < 0) {
                return;
            }
            // Resets the previous item before notifying, then passes the old index and the clicked
            // one to onSelectedChangeClicked; setSelectIndex afterwards may also fire
            // onSelectedChange when the index differs.
            if (tabItems.size() > selectedIndex && selectedIndex != -1) {
                TextView oldTv = tabItems.get(selectedIndex);
                oldTv.setTextColor(Color.WHITE);
                oldTv.setBackgroundResource(0);
            }
            // 触发点击事件的回调
            if (selectedChangeListener != null) {
                selectedChangeListener.onSelectedChangeClicked(getId(), selectedIndex, cur);
            }
            // 更新Index值
            setSelectIndex(cur);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Set only on inflation from XML, so bars built in code keep 0.
        selectedItemColor = Color.YELLOW;
    }

    @Override
    public void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
    }

    /**
     * 设置当前应该选中的Id
     * 
     * @param index
     */
    public void forceSelectIndex(int index) {
        // Clearing the index first sends setSelectIndex down its no-previous-selection path: the
        // listener sees -1 as old index and the formerly highlighted item is not reset.
        selectedIndex = -1;
        setSelectIndex(index);
    }

    /**
     * 设置当前使用的是那个Item，修改背景颜色
     * 
     * @param index
     */
    public void setSelectIndex(int index) {
        // -1 only clears the index; the highlighted item keeps its colors.
        if (index == -1) {
            selectedIndex = -1;
            return;
        }
        // Re-selecting the current index reapplies the highlight without any callback.
        if (selectedIndex == index) {
            setSelectedBackground(index);
            return;
        }
        if (tabItems.size() > selectedIndex && selectedIndex != -1) {
            TextView oldTv = tabItems.get(selectedIndex);
            oldTv.setTextColor(Color.WHITE);
            oldTv.setBackgroundResource(0);
        }
        // index is used without a range check. When contents[index] is null the old item has
        // already been reset, yet selectedIndex keeps its old value and nothing is highlighted.
        String nextTabConetent = contents[index];
        // 触发选中回调事件
        if (nextTabConetent != null) {
            // Selection state changes whether or not a listener is set; callbacks fire only while
            // a listener is set.
            if (selectedIndex == -1) {
                if (selectedChangeListener != null) {
                    selectedChangeListener.onSelectedChange(getId(), -1, index);
                    selectedChangeListener.onSelectedIdChange(index);
                }
                selectedIndex = index;
                setSelectedBackground(index);
            }
            else if (contents[selectedIndex] != null) {
                if (selectedChangeListener != null) {
                    selectedChangeListener.onSelectedChange(getId(), selectedIndex, index);
                    selectedChangeListener.onSelectedIdChange(index);
                }
                // The highlight runs before selectedIndex is updated, so setSelectedBackground's
                // range check sees the old index here.
                setSelectedBackground(index);
                selectedIndex = index;
            }
        }
    }

    /**
     * 选中焦点
     * 
     * @param position
     */
    private void setSelectedBackground(int position) {
        // The range check reads selectedIndex, not position; position itself is used unchecked.
        if (tabItems != null && !(selectedIndex < 0) && selectedIndex < tabItems.size()) {
            TextView tv = tabItems.get(position);
            tv.setTextColor(Color.YELLOW);
            tv.setBackgroundResource(picId);
        }
    }

    /**
     * 设置第几个选中焦点
     * 
     * @param index
     */
    public void setButtonFocusByIndex(int index) {
        // 传入-1时按第0项处理
        if (index == -1) {
            index++;
        }
        if (tabItems != null) {
            // Out-of-range indexes are ignored, and no listener is notified on this path.
            if (tabItems.size() > index && index != -1) {
                // 恢复已经选择的
                if (tabItems.size() > selectedIndex && selectedIndex != -1 && selectedIndex != index) {
                    TextView oldTv = tabItems.get(selectedIndex);
                    oldTv.setTextColor(Color.WHITE);
                    oldTv.setBackgroundResource(0);
                    // 如果释放所有选择，需要将选择index至为-1
                    if (index == -1) {
                        selectedIndex = -1;
                        invalidate();
                        return;
                    }
                }
                TextView tv = tabItems.get(index);
                if (tv != null) {
                    selectedIndex = index;
                    tv.setTextColor(Color.YELLOW);
                    tv.setBackgroundResource(picId);
                }
            }
        }
    }

    /**
     * 获取指定索引位置的宽度
     * 
     * @return
     */
    public int getChildWidth(int index) {
        int count = 0;
        // Sums the widths of the items before index, each with both margins, then adds one more
        // pair: with itemPadding 1 and widths 100 and 120, index 2 gives 102 + 122 + 2 = 226.
        // Before layout getWidth is 0, and an out-of-range index gives only 2 * itemPadding.
        if (tabItems != null && tabItems.size() > index && index > -1) {
            for (int i = 0; i < index; i++) {
                count += tabItems.get(i).getWidth() + itemPadding * 2;
            }
        }
        return count + itemPadding * 2;
    }

    /**
     * 设置选择改变回调监听
     * 
     * @param changeListener
     */
    public void setSelectedChangeListener(SelectedChangeListener changeListener) {
        selectedChangeListener = changeListener;
    }

    /**
     * 选中和没选中的监听器
     * 
     */
    public interface SelectedChangeListener {

        /**
         * 当选择切换的时候触发
         * 
         * @param id
         *            当前ViewId
         * @param oldIndext
         *            上一个点， -1 表示未选择
         * @param nextIndext
         *            下一个点 不为-1
         */
        void onSelectedChange(int id, int oldIndext, int nextIndext);

        /**
         * 当选择点击切换的时候触发
         * 
         * @param viewid
         *            当前ViewId
         * @param oldIndext
         *            上一个点， -1 表示未选择
         * @param nextIndext
         *            下一个点 不为-1
         */
        void onSelectedChangeClicked(int viewid, int oldIndext, int nextIndext);

        /**
         * 当选择切换的时候触发
         * 
         * @param nextIndext
         *            选中的下标
         */
        void onSelectedIdChange(int nextIndext);
    }

    /**
     * 失去焦点
     */
    public void lostFocus() {
        // Resets the highlighted item and clears the index without notifying the listener; does
        // nothing when no valid item is selected.
        if (tabItems != null && tabItems.size() > 0 && selectedIndex < tabItems.size()
                && selectedIndex >= 0) {
            TextView oldTv = tabItems.get(selectedIndex);
            if (oldTv != null) {
                oldTv.setTextColor(Color.WHITE);
                oldTv.setBackgroundResource(0);
            }
            selectedIndex = -1;
        }
    }
}
