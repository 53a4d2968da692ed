/*
 * A page that holds a WebView and loads a fixed page in it once the UI framework reports that the
 * page has been inflated. Its lifecycle, lock and container hooks do nothing, it supplies no
 * title, and it hides the bottom bar.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class SmjjKh extends LinearLayout implements ComponentContainer, Component {

    public WebView mBrowser;

    public SmjjKh(Context context) {
        super(context);
    }

    public SmjjKh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Runs from onPageFinishInflate, so mBrowser stays null until the framework calls that
        // hook.
        mBrowser = (WebView) findViewById(R.id.webview);
        mBrowser.loadUrl("https://cc.securities.example/im-client/");
    }


    // 进入前台
    @Override
    public void onForeground() {

    }

    // 从前台移除
    @Override
    public void onRemove() {

    }

    // 进入后台
    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    // 锁屏
    @Override
    public void lock() {

    }

    // 锁屏解锁
    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // No title struct is supplied for this page.
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        // Hides the bottom bar while this page is shown.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    // 在容器中进入前台
    @Override
    public void onComponentContainerForeground() {

    }

    // 在容器中进入后台
    @Override
    public void onComponentContainerBackground() {

    }

    // 从容器中移除
    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // The only hook with work to do, and the point where the WebView is looked up and loaded.
        init();
    }

}
