/*
 * A two-tab selector bar: once inflated, it looks up its child views, wires both tab areas to its
 * own click handler and starts with the left tab marked current. A tap on the tab that isn't
 * current updates currentIndex, repaints through changeColor and reports the new index to the
 * listener. changeColor draws everything from currentIndex and theme colors. Fields are filled
 * only in onFinishInflate, so init, initTheme and setText must run after inflation or they hit
 * null views.
 */
package com.evtanix.android.weituo.dzjy;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class BlockTradingNaviBar extends LinearLayout implements View.OnClickListener{

    public RelativeLayout rlLeft;
    public RelativeLayout rlRight;
    public TextView tvLeftTitle;
    public TextView tvRightTitle;
    public View viewLeftBar;
    public View viewRightBar;
    public View viewBaseLine;

    public static final int LEFT_SELECTED = 0;
    public static final int RIGHT_SELECTED = 1;

    /**
     * Holds LEFT_SELECTED or RIGHT_SELECTED; any other value makes changeColor skip both tab
     * branches and only repaint the background and base line.
     */
    public int currentIndex;

    public BlockTradingNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlockTradingNaviBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        /*******************init view******************/
        rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
        rlRight = (RelativeLayout) findViewById(R.id.rlRight);
        tvLeftTitle = (TextView) findViewById(R.id.tvLeftTitle);
        tvRightTitle = (TextView) findViewById(R.id.tvRightTitle);
        viewLeftBar = findViewById(R.id.viewLeftBar);
        viewRightBar = findViewById(R.id.viewRightBar);
        viewBaseLine = findViewById(R.id.viewBaseLine);

        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);

        /*****************init data*****************/
        currentIndex = LEFT_SELECTED;
    }

    /**
     * Unlike a tap, this never calls the listener, so restoring a saved tab raises no change
     * callback.
     */
    public void init(int selectedIndex) {
        currentIndex = selectedIndex;
        changeColor();
    }

    public void initTheme() {
        changeColor();
    }

    public void setText(String leftTitle, String rightTitle) {
        tvLeftTitle.setText(leftTitle);
        tvRightTitle.setText(rightTitle);
    }

    @Override
    public void onClick(View v) {
        // Comparing against currentIndex makes a tap on the already-selected tab do nothing, so
        // the listener only hears real switches.
        if (v == rlLeft && currentIndex != LEFT_SELECTED) {
            currentIndex = LEFT_SELECTED;
            changeColor();

            if (null != listener) {
                listener.onSelectChange(currentIndex);
            }
        } else if(v == rlRight && currentIndex != RIGHT_SELECTED) {
            currentIndex = RIGHT_SELECTED;
            changeColor();

            if (null != listener) {
                listener.onSelectChange(currentIndex);
            }
        }
    }

    public interface SelectChangeListener {
        void onSelectChange(int selectedIndex);
    }

    /**
     * Stays null until setOnSelectListener is called; taps still switch tabs without it.
     */
    public SelectChangeListener listener;

    public void setOnSelectListener(SelectChangeListener listener) {
        this.listener = listener;
    }

    private void changeColor() {
        int color = ThemeManager.getColor(getContext(), R.color.new_blue);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        // Colors are fetched again on every call, so calling initTheme after a theme change
        // repaints the bar in the new colors.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        viewBaseLine.setBackgroundColor(textLightColor);

        if (currentIndex == LEFT_SELECTED) {
            tvLeftTitle.setTextColor(color);
            viewLeftBar.setBackgroundColor(color);

            tvRightTitle.setTextColor(textDarkColor);
            viewRightBar.setBackgroundColor(Color.TRANSPARENT);
        } else if (currentIndex == RIGHT_SELECTED) {
            tvLeftTitle.setTextColor(textDarkColor);
            viewLeftBar.setBackgroundColor(Color.TRANSPARENT);

            tvRightTitle.setTextColor(color);
            viewRightBar.setBackgroundColor(color);
        }
    }
}
