/*
 * Static introduction page: it looks up its text view when the framework reports the page inflated
 * and applies theme colours each time it comes to the foreground, while the other Component
 * callbacks do nothing. initTheme needs init to have run, so onPageFinishInflate must precede
 * onForeground.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 回购介绍页面
 */
public class RePurChaseIntroPage extends RelativeLayout implements Component {

    public TextView introText;

    public RePurChaseIntroPage(Context context) {
        super(context);
    }

    public RePurChaseIntroPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurChaseIntroPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(){
        introText = (TextView) findViewById(R.id.tv_introduction);

    }

    /**
     * Reapplied on every foreground, so a theme change made while the page was in the background
     * shows on return.
     */
    private void initTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        introText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public int OnNotifyProcess(String value) {
        // Returns 0 without reading the value.
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }
}
