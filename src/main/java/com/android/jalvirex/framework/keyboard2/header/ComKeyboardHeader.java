/*
 * Builds a 46dp header with three tabs (ABC, 123, symbols) and a hide button, and remembers which
 * tab is selected. Each tab click goes through clickItem, which recolors the tabs, shows only the
 * chosen indicator, stores the index and notifies the OnClickListener. setBlackSkinEnable swaps
 * the unselected text color and the hide icon, but the new color only shows on the next clickItem
 * call.
 */
package com.android.jalvirex.framework.keyboard2.header;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.util.ScreenUtil;

/**
 * 公共键盘头部,包含ABC,123,符号切换
 */
public class ComKeyboardHeader extends BaseKeyHeader {

    /**
     * Receives the selected tab index from clickItem: 0 for ABC, 1 for 123, 2 for symbols.
     */
    public interface OnClickListener {
        void onClick(int index);
    }

    /**
     * Holds the index last passed to clickItem and starts at 0 before any call.
     */
    public int currentIndex;
    public OnClickListener mOnClickListener;
    /**
     * Text color for the unselected tabs; its Color.BLACK initializer runs after buildView, which
     * works because buildView never reads it.
     */
    public int itemTextColor = Color.BLACK;
    public TextView switchAbcBtn;
    public TextView switchNumBtn;
    public TextView switchSymbolsBtn;
    public View switchAbcIndicator;
    public View switchNumIndicator;
    public View switchSymbolsIndicator;
    public ImageView hideBtn;

    /**
     * Assigned only after super() returns, so it is still null while buildView runs, which is why
     * buildView uses its own parameter.
     */
    public Context context;
    public int headerHeight;

    public ComKeyboardHeader(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public OnClickListener getOnClickListener() {
        return this.mOnClickListener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getHeight() {
        return headerHeight;
    }

    @Override
    public View buildView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.tk_keyboard2_header, null);

        // 46dp converted to pixels for the current screen density; the layout params and getHeight
        // both use this value.
        headerHeight = (int) ScreenUtil.dpToPx(context, 46);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        switchAbcBtn = parent.findViewById(R.id.bt_switch_abc_btn);
        switchAbcIndicator = parent.findViewById(R.id.bt_switch_abc_indicator);
        switchNumBtn = parent.findViewById(R.id.bt_switch_num_btn);
        switchNumIndicator = parent.findViewById(R.id.bt_switch_num_indicator);
        switchSymbolsBtn = parent.findViewById(R.id.bt_switch_symbols_btn);
        switchSymbolsIndicator = parent.findViewById(R.id.bt_switch_symbols_indicator);

        switchAbcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a listener is set, a tab click does nothing at all, not even the visual
                // switch.
                if (getOnClickListener() != null) {
                    clickItem(0);
                }
            }
        });

        switchNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnClickListener() != null) {
                    clickItem(1);
                }
            }
        });

        switchSymbolsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnClickListener() != null) {
                    clickItem(2);
                }
            }
        });

        hideBtn = parent.findViewById(R.id.tk_keyboard_hide_btn);

        return parent;
    }

    /**
     * Can be called directly to preselect a tab. An index outside 0 to 2 leaves every tab style as
     * it was, but it still becomes currentIndex and is passed to the listener.
     */
    public void clickItem(int index) {
        switch (index) {
            case 0:
                switchAbcBtn.setTextColor(0xFFFF5656);
                switchAbcIndicator.setVisibility(View.VISIBLE);

                switchNumBtn.setTextColor(itemTextColor);
                switchNumIndicator.setVisibility(View.INVISIBLE);

                switchSymbolsBtn.setTextColor(itemTextColor);
                switchSymbolsIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                switchAbcBtn.setTextColor(itemTextColor);
                switchAbcIndicator.setVisibility(View.INVISIBLE);

                switchNumBtn.setTextColor(0xFFFF5656);
                switchNumIndicator.setVisibility(View.VISIBLE);

                switchSymbolsBtn.setTextColor(itemTextColor);
                switchSymbolsIndicator.setVisibility(View.INVISIBLE);
                break;
            case 2:
                switchAbcBtn.setTextColor(itemTextColor);
                switchAbcIndicator.setVisibility(View.INVISIBLE);

                switchNumBtn.setTextColor(itemTextColor);
                switchNumIndicator.setVisibility(View.INVISIBLE);

                switchSymbolsBtn.setTextColor(0xFFFF5656);
                switchSymbolsIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        currentIndex = index;
        if (getOnClickListener() != null)
            getOnClickListener().onClick(index);
    }

    /**
     * Passing false does not restore black text or the original icon. Passing true only affects
     * tabs that a later clickItem call styles.
     */
    public void setBlackSkinEnable(boolean flag) {
        if (flag) {
            itemTextColor = Color.WHITE;
            hideBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.tk_keyboard_black_skin_hide_icon));
        }
    }

}
