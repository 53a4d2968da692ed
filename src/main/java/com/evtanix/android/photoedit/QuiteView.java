/*
 * Themed exit-confirmation panel with a message, two divider lines and two buttons.
 * onFinishInflate looks each view up by id and applies ThemeManager backgrounds and colors along
 * with fixed strings, so the inflated layout must contain all those ids. Click handling is
 * attached through the two setters, which work only after inflation has found the buttons.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * Filename QuiteView
 * 
 * 退出编辑模式，确认UI
 */
public class QuiteView extends LinearLayout {

    /**
     * Receives the listener from setCancelListener; its label is the photo_edit_text_quit string.
     */
    public TextView mCancelTv;
    
    /**
     * Receives the listener from setConfirmListener; its label is the photo_edit_quite_no string.
     */
    public TextView mConfirmTv;
    
    public QuiteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }
    
    private void init() {
        // Backgrounds and the message and divider colors come from ThemeManager, while both button
        // text colors are read directly from resources.
        this.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.photo_edit_dialog_background));
        // The content id comes from the com.evtanix.R package, not the app's own R, so the layout
        // must use that id.
        TextView contentTv = (TextView)findViewById(com.evtanix.R.id.content);
        contentTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        contentTv.setText(getResources().getString(R.string.photo_edit_quite));
        // The same variable is reused for both divider lines, which share the list divider color.
        View view = findViewById(R.id.top_line);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        view = findViewById(R.id.vline1);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        
        mCancelTv = (TextView)findViewById(R.id.cancel_btn);
        // 声明按钮背景
        mCancelTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_dialog_btn_bg));
        mCancelTv.setTextColor(getResources().getColor(R.color.screent_shot_quite_view_text_color));
        mCancelTv.setText(getResources().getString(R.string.photo_edit_text_quit));
        mConfirmTv = (TextView)findViewById(R.id.ok_btn);
        // 声明按钮背景
        mConfirmTv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_dialog_btn_bg));
        mConfirmTv.setTextColor(getResources().getColor(R.color.screent_shot_quite_view_text_color));
        mConfirmTv.setText(getResources().getString(R.string.photo_edit_quite_no));
    }
    
    /**
     * 设置确认监听
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        // Works only after onFinishInflate, because mConfirmTv is null until then.
        mConfirmTv.setOnClickListener(confirmListener);
    }

    /**
     * 设置取消监听
     */
    public void setCancelListener(final View.OnClickListener cancelListener) {
        // Works only after onFinishInflate, because mCancelTv is null until then.
        mCancelTv.setOnClickListener(cancelListener);
    }
}
