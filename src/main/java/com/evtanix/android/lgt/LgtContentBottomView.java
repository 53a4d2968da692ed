/*
 * A bottom bar holding the add-new-post button, coloured from the current theme when inflated and
 * again whenever initTheme is called. The listener passed to setOnClickListener is stored rather
 * than attached to the frame, and the button's own handler forwards its taps to it.
 */
package com.evtanix.android.lgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class LgtContentBottomView extends FrameLayout {
    public static final String TAG = "LgtContentBottomView";
    public Button mAddNewPostBtn;

    public OnClickListener onClickListener;

    public LgtContentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LgtContentBottomView(Context context) {
        super(context);
    }

    private void initView() {
        mAddNewPostBtn = (Button) findViewById(R.id.addnewpostbtn);
        mAddNewPostBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after inflation is still used, and taps
                // are ignored until one is set.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        initTheme();
    }

    /** 初始化主题 */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_bottom_bg_color));
        mAddNewPostBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_sendpost_bg));
        mAddNewPostBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_bottom_send_text_color));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }
}
