/*
 * Shows one push message either as plain text in title, subtitle and content views or as a web
 * page in a Browser view, and toggle switches which of the two is visible. loadContent picks text
 * mode and fills all three views, while loadURL picks browser mode and loads its content argument
 * as a URL. onRemove destroys the browser and sets the field to null, so neither loader may be
 * called after it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PageLifecycle3;
import unnamed.AccountChangeListener;
import unnamed.RuntimeParam;

public class PushMessageContent extends LinearLayout implements PageLifecycle3,
        AccountChangeListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    /**
     * Registered in onFinishInflate with this page as its load-finished listener; onLoadFinished
     * does nothing.
     */
    private Browser browser;
    private View textContainer;

    public PushMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushMessageContent(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all five views, because each is looked up once here and kept.
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        contentView = (TextView) findViewById(R.id.content);
        browser = (Browser) findViewById(R.id.browser);
        browser.setLoadFinishedListener(this);
        textContainer = findViewById(R.id.text_container);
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
    public void onRemove() {
        // The null check means a second call to onRemove does nothing.
        if (browser != null) {
            browser.destroy();
            browser = null;
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void lock() {

    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void unlock() {

    }

    /**
     * 加载默认页，直接显示文字内容
     */
    public void loadContent(String title, String subtitle, String content) {
        toggle(true);
        titleView.setText(title);
        subtitleView.setText(subtitle);
        contentView.setText(content);
    }

    /**
     * 扩展页使用 URL 加载
     */
    public void loadURL(String title, String subtitle, String content) {
        // After toggle(false) the title and subtitle views are GONE, so the texts set next are
        // kept but not shown in URL mode.
        toggle(false); // 切换时不需要 content
        titleView.setText(title);
        subtitleView.setText(subtitle);
        browser.loadUrl(content);
    }

    @Override
    public void onLoadFinished(String title, String url) {
    }

    /**
     * Switches only when the state differs from the browser's own visibility. Ancestor
     * visibility does not affect the switch, so a hidden parent does not block it.
     */
    public void toggle(boolean show) {
        // Trace: with the browser visible and show true, the text views appear and the browser
        // stops, clears and hides. With the browser already hidden, show true changes nothing, and
        // show false likewise does nothing when the browser is already visible.
        if (show && browser.getVisibility() == View.VISIBLE) {
            textContainer.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            // 先停止加载，再清除所有 view
            browser.stopLoading();
            browser.clearView();
            browser.setVisibility(View.GONE);
        } else if (!show && browser.getVisibility() != View.VISIBLE) {
            textContainer.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            subtitleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            browser.setVisibility(View.VISIBLE);
        }
    }
}
