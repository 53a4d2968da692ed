/*
 * Cycles through rows of an index bar model in a ViewFlipper, with one centered TextView child per
 * row. setModel builds or reuses the children from the model's text and color rows, applies the
 * flip interval and starts flipping when flipping is enabled and not locked. Each row's cells are
 * joined into HTML font spans whose colors are mapped to theme colors. stockInfoChanged jumps to
 * the child whose row holds the given code in cell 4, and getCurrentDisplayedStock reads cell 4 of
 * the shown child.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.android.component.IndexBarHandle;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>类说明</B>：大盘指数跑马灯
 */
public class IndexBarMarquee extends ViewFlipper implements IndexBarHandle.StockInfoChangeListener {

    /**
     * 左切入左切出动画
     */
    public final static int LEFT_IN_LEFT_OUT = 0;
    /**
     * 渐变色动画
     */
    public final static int FADE_IN_FADE_OUT = 1;
    /**
     * 上切入上切出动画
     */
    public final static int UP_IN_UP_OUT = 2;

    public IndexBarHandle.IndexBarModel model;
    /**
     * Reused for every row; it is emptied at the start of each row in setItemData.
     */
    public StringBuffer buf;
    public List<TextView> viewList;
    public float textsize = 14f;
    /**
     * Flipping runs only while flipable is true and locked is false; both default to allowing it.
     */
    public boolean flipable = true;
    public boolean locked = false;

    public IndexBarMarquee(Context context) {
        this(context, null);
    }

    public IndexBarMarquee(Context context, AttributeSet attrs) {
        super(context, attrs);
        buf = new StringBuffer();
    }

    /**
     * 是否启动动画
     *
     * @param flipable
     */
    public void setFlipping(boolean flipable) {
        this.flipable = flipable;
        changeFlipping();
    }

    /**
     * 锁住
     *
     * @param locked true。锁住动画，不轮播。
     */
    public void setLock(boolean locked) {
        this.locked = locked;
        changeFlipping();
    }

    /**
     * 根据条件启动动画效果
     */
    private void changeFlipping() {
        if (flipable && !locked) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    /**
     * 设置数据源
     *
     * @param model
     */
    public void setModel(IndexBarHandle.IndexBarModel model) {
        if (model == null) {
            return;
        }
        this.model = model;
        setItemData();
        setMoveInterval(this.model.getInterval());
        // setModel can only start flipping; stopping happens through setFlipping or setLock.
        if (flipable && !locked) {
            startFlipping();
        }
    }

    private void setItemData() {
        if (model == null) {
            return;
        }
        final String[][] textData = model.getData();
        // The color rows are cut or padded to the number of column ids; with no column ids
        // mappingColor returns null, so mTotal becomes 0 and the existing views are left
        // unchanged.
        final int[][] colors = mappingColor(model.getDataColors(), (model.getColumnIds() != null ? model.getColumnIds().length : 0));
        int mTotal = Math.min(textData != null ? textData.length : 0, colors != null ? colors.length : 0);
        if (mTotal == 0) {
            return;
        }
        // Children are rebuilt only when the row count changes; otherwise the existing views are
        // reused by index.
        boolean needInit = false;
        if (viewList == null) {
            viewList = new ArrayList<TextView>(mTotal);
            needInit = true;
        } else if (viewList.size() != mTotal) {
            viewList.clear();
            removeAllViews();
            needInit = true;
        }
        TextView mTextView;
        int[] columnId = model.getColumnIds();
        for (int index = 0; index < mTotal; index++) {
            buf.setLength(0);
            final String[] texts = textData[index];
            final int[] color = colors[index];
            final int len = Math.min(texts.length, color.length);
            if (len == 0) {
                continue;
            }
            int lastIndex = len - 1;
            for (int i = 0; i < len; i++) {
                // 列id为4的列不显示
                if (columnId != null && (columnId[i] == 4)) {
                    continue;
                }
                buf.append("<font color=\"");
                buf.append(color[i]);
                buf.append("\">");
                buf.append(texts[i]);
                buf.append("</font>");
                // The separator is skipped only after the last cell, so with column ids [1, 2, 4]
                // the hidden third cell still leaves two spaces after the second.
                if (i != lastIndex) {
                    buf.append("&nbsp;").append("&nbsp;");
                }
            }
            String txt = buf.toString();
            if (needInit) {
                mTextView = new TextView(getContext());
                mTextView.setGravity(Gravity.CENTER);
                // Text size is taken from textsize in dip when a view is created, so later changes
                // to textsize reach only newly created views.
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize);
                FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(mTextView, mLp);
                viewList.add(mTextView);
            } else {
                mTextView = viewList.get(index);
            }
            mTextView.setText(Html.fromHtml(txt));
            mTextView.setContentDescription(Html.fromHtml(txt));
        }
    }

    /**
     * 设置移动时动画跳转的间隔
     *
     * @param interval
     */
    public void setMoveInterval(int interval) {
        setFlipInterval(interval);
    }

    /**
     * 设置移动类型
     *
     * @param type
     */
    public void setMoveType(int type) {
        // FADE_IN_FADE_OUT and any unknown type keep the platform fade animations.
        int inId = android.R.anim.fade_in;
        int outId = android.R.anim.fade_out;
        switch (type) {
            case UP_IN_UP_OUT:
                inId = R.anim.push_up_in;
                outId = R.anim.push_up_out;
                break;
            case LEFT_IN_LEFT_OUT:
                inId = R.anim.push_left_in;
                outId = R.anim.push_left_out;
                break;
            default:
                break;
        }
        //动画明细
        Animation amIn = AnimationUtils.loadAnimation(getContext(), inId);
        Animation amOut = AnimationUtils.loadAnimation(getContext(), outId);
        this.setInAnimation(amIn);
        this.setOutAnimation(amOut);
    }

    /**
     * 映射颜色
     *
     * @param color
     * @param width
     * @return int[][]
     */
    private int[][] mappingColor(int[][] color, int width) {
        if (color == null || color.length == 0 || width == 0) {
            return null;
        }
        int[][] newColor = null;
        final int dark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int red = ThemeManager.getColor(getContext(), R.color.new_red);
        final int green = ThemeManager.getColor(getContext(), R.color.new_green);
        // Each row is read up to width entries, so every source row needs at least that many
        // colors; colors other than white, red or green stay 0.
        newColor = new int[color.length][width];
        for (int i = 0; i < color.length; i++) {
            for (int j = 0; j < width; j++) {
                if (color[i][j] == Color.WHITE) {
                    newColor[i][j] = dark;
                } else if (color[i][j] == Color.RED) {
                    newColor[i][j] = red;
                } else if (color[i][j] == Color.GREEN) {
                    newColor[i][j] = green;
                }
            }
        }
        return newColor;
    }

    public IndexBarHandle.IndexBarModel getEqModel() {
        return model;
    }

    public String getCurrentDisplayedStock() {
        // The displayed child index is used directly as the model row index.
        int index = getDisplayedChild();
        if (model != null) {
            return model.getCell(index, 4);
        }
        return null;
    }

    @Override
    public void stockInfoChanged(String stockCode) {
        if (stockCode == null) {
            return;
        }
        int index = findCodeIndex(stockCode);
        // An unknown code gives -1, in which case the current child stays displayed.
        if (index >= 0) {
            setDisplayedChild(index);
        }
    }

    private int findCodeIndex(String code) {
        if (model == null || code == null) {
            return -1;
        }

        // Searches from the last row backward, so when rows 1 and 3 hold the same code, row 3 is
        // returned.
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            if (code.equals(model.getCell(i, 4))) {
                return i;
            }
        }
        return -1;
    }
}
