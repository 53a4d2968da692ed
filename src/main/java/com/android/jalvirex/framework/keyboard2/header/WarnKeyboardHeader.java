/*
 * Builds a 38dp header for the warning settings keyboard, with a title and a hide button.
 * setTitleText and setBlackSkinEnable act on the views that buildView finds while the base
 * constructor runs.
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
 * 预警设置键盘头部
 */
public class WarnKeyboardHeader extends BaseKeyHeader {

    public TextView titleView;
    public ImageView hideBtn;
    public Context context;
    public int headerHeight;

    public WarnKeyboardHeader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View buildView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.tk_keyboard2_warn_set_header, null);
        headerHeight = (int) ScreenUtil.dpToPx(context, 38);
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        titleView = parent.findViewById(R.id.tv_header_title);
        hideBtn = parent.findViewById(R.id.tk_keyboard_hide_btn);
        return parent;
    }

    @Override
    public int getHeight() {
        return headerHeight;
    }

    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }

    /**
     * Unlike the common header, this applies the white title color at once. Passing false leaves
     * the current look unchanged rather than resetting it.
     */
    public void setBlackSkinEnable(boolean flag) {
        if (flag) {
            titleView.setTextColor(Color.WHITE);
            hideBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.tk_keyboard_black_skin_hide_icon));
        }
    }

}
