/*
 * Makes a TextView act as a selectable round button with two theme-resolved backgrounds, one for
 * the unpressed state and one for the pressed state. The code-built constructors set the position
 * and listener, then call initNewTv, which sizes the view to a share of the screen width. Views
 * inflated from XML call initFromLayout instead, which keeps the XML layout params. A tap moves
 * the view to the pressed state and reports both its position and itself to the listener. setState
 * and click(int) let the owner set either state directly.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ScreenUtils;

public class StockOptionColorfullTextView extends TextView {

    /** 未被点击 */
    public static final int STATE_UNPRESS = 1;
    /** 被点击 */
    public static final int STATE_PRESS = 2;
    /**
     * 左右Margin值
     */
    public static final int TEXTVIEW_MARGIN = 5;

    /**
     * 每行个数，排列用，默认是4个
     */
    public int cellCount = 4;
    /**
     * 文字按钮在TextView中的顺序
     */
    public int position;

    /**
     * Holds either STATE_UNPRESS or STATE_PRESS; setState ignores any other value.
     */
    public int state;
    /**
     * Drawable resource ids for the pressed and unpressed backgrounds, resolved for the current
     * theme.
     */
    public int pre;
    public int unp;
    public FullColorTextClickListener mFullColorTextClick;

    public StockOptionColorfullTextView(Context context, AttributeSet attrs, int defStyle,
            FullColorTextClickListener iCallBack) {
        super(context, attrs, defStyle);
        mFullColorTextClick = iCallBack;
        initNewTv();
    }

    public StockOptionColorfullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNewTv();
    }

    public StockOptionColorfullTextView(Context context, int position, FullColorTextClickListener iCallBack) {
        super(context);
        this.position = position;
        mFullColorTextClick = iCallBack;
        initNewTv();
    }

    public StockOptionColorfullTextView(Context context, int position, FullColorTextClickListener iCallBack,
            int cellCount) {
        super(context);
        this.position = position;
        mFullColorTextClick = iCallBack;
        // Assigned before initNewTv because the width calculation divides by cellCount.
        this.cellCount = cellCount;
        initNewTv();
    }

    /**
     * For views inflated from XML: sets the position, listener and backgrounds but leaves the
     * layout params alone, unlike initNewTv.
     */
    public void initFromLayout(Context ctx, int posi, FullColorTextClickListener iCallBack) {
        this.position = posi;
        mFullColorTextClick = iCallBack;
        state = STATE_UNPRESS;
        unp = ThemeManager.getDrawableRes(getContext(), R.drawable.view_tv_yuan_normal);
        pre = ThemeManager.getDrawableRes(getContext(), R.drawable.view_tv_yuan_press);
        setBackgroundResource(unp);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    private void initNewTv() {
        // 初始状态为未被点击
        state = STATE_UNPRESS;
        unp = ThemeManager.getDrawableRes(getContext(), R.drawable.view_tv_yuan_normal);
        pre = ThemeManager.getDrawableRes(getContext(), R.drawable.view_tv_yuan_press);
        // Splits the screen width minus 25 pixels among cellCount cells using integer division.
        // For example, a width of 1080 with 4 cells gives 1055 / 4 = 263. cellCount must not be
        // zero.
        int width = (ScreenUtils.getScreenWidth() - 25) / cellCount;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are added outside the computed width.
        lp.setMargins(TEXTVIEW_MARGIN, 0, TEXTVIEW_MARGIN, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setBackgroundResource(unp);
        setLayoutParams(lp);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                click();
            }
        });
    }

    /**
     * 返回TextView自己。
     * @return TextView
     */
    public TextView getTv() {
        return this;
    }

    /**
     * 点击样式修改
     * @param state int
     */
    public void click(int state) {
        // 1 means unpressed; any other value, not only STATE_PRESS, selects the pressed
        // background.
        if (state == 1) {
            setBackgroundResource(unp);
            this.state = STATE_UNPRESS;
        } else {
            setBackgroundResource(pre);
            this.state = STATE_PRESS;
        }
    }

    /**
     * 点击后更改TextView样式
     */
    public void click() {
        // Only moves from unpressed to pressed, so a second tap keeps the view pressed but still
        // notifies the listener.
        if (state == STATE_UNPRESS) {
            setBackgroundResource(pre);
            this.state = STATE_PRESS;
        }
        if (mFullColorTextClick != null) {
            // The listener gets the position first and then the view itself.
            mFullColorTextClick.OnTextViewClick(position);
            mFullColorTextClick.onTexeViewClick(StockOptionColorfullTextView.this);
        }
    }

    /**
     * 设置按钮状态
     * @param state 按钮状态
     */
    public void setState(int state) {
        if (state == STATE_PRESS || state == STATE_UNPRESS) {
            this.state = state;
            click(state);
        }
    }

    /**
     * 获取按钮位置
     * @return int
     */
    public int getPosition() {
        return position;
    }

    /**
     * 设置点击事件
     * @param fullColorTextClick 点击监听
     */
    public void setFullColorTextClickListener(FullColorTextClickListener fullColorTextClick) {
        this.mFullColorTextClick = fullColorTextClick;
    }

    /**
     * 移除点击事件
     */
    public void removeFullColorTextClick() {
        this.mFullColorTextClick = null;
    }

    public interface FullColorTextClickListener {

        /**
         *  把自己传出来给使用者
         * @param v 被点击的TextView
         */
        void onTexeViewClick(View v);

        /**
         * 点击的哪个TextView
         * @param which 位置
         */
        void OnTextViewClick(int which);
    }

}
