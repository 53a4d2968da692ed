/*
 * Notice panel with five text blocks: service note and content, danger prompt and content, and a
 * hotline, all in one themed text colour over the global background. All work happens in
 * onFinishInflate, which looks up each TextView by id, keeps it in a public field and sets its
 * colour. The Component callbacks do nothing and OnNotifyProcess returns 0. The text itself comes
 * from the layout, since nothing here sets it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class MyTradeCapitalServeNotice extends LinearLayout implements Component{

    public TextView mServeNoteText;
    public TextView mServeContentText;
    public TextView mDangerPromptText;
    public TextView mDangerContentText;
    public TextView mHotLineText;

    public MyTradeCapitalServeNotice(Context paramContext) {
        super(paramContext);
    }

    public MyTradeCapitalServeNotice(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);

    }

    /**
     * Always returns 0; incoming notifications are ignored.
     */
    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The background is themed before the children, using the same global colour as the
        // container.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Each lookup assumes the layout holds that id. A missing view would throw when its colour
        // is set on the next line.
        mServeNoteText = (TextView)findViewById(R.id.serve_note_text);
        mServeNoteText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mServeContentText = (TextView)findViewById(R.id.serve_content_text);
        mServeContentText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mDangerPromptText = (TextView)findViewById(R.id.danger_prompt_text);
        mDangerPromptText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mDangerContentText = (TextView)findViewById(R.id.danger_content_text);
        mDangerContentText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mHotLineText = (TextView)findViewById(R.id.hot_line_text);
        mHotLineText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

    }

    @Override
    public void unlock() {

    }
}
