/*
 * Title bar for the sector fund-flow screen. It shows a sector name read from preferences,
 * switches between the up and down arrow images, and passes clicks to the BankuaiTableDDEContainer
 * given through setmContainer. onFinishInflate finds the child views and attaches the listener.
 * onForeground then refreshes the title, and onBackground hides the container's popup and records
 * that in popupWasShowing so it can be reopened on return. The container must be set before
 * onForeground, onBackground or any click, because those use it without a null check.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.ImageDownTask;
import unnamed.ImageUpTask;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TitleBar;

/**
 * 板块资金流入流出导航栏
 *
 */
public class BankuaiDdeNavigationBar extends RelativeLayout implements PageLifecycle,
        TitleBar, View.OnClickListener{

    private LinearLayout titleLayout;   //标题layout
    private TextView titleView;         //标题textview 标题上可显示板块名称 “行业板块”
    private Button rightButton;         //右边按钮
    private ImageView downArrow;        //标题拉下图片
    private ImageView upArrow;          //标题上翘图片
    private String bankuaiName;         //板块名称
    private String defaultName;         //默认名称
    private BankuaiTableDDEContainer container;        //板块资金流入流出主界面
    private Button hqButton;            //行情按钮

    private String tag = "BankuaiDdeNavigationBar";
    /**
     * Set only when onBackground dismisses a visible popup. onForeground reads it to reopen the
     * popup instead of resetting the arrows.
     */
    private boolean popupWasShowing = false;

    public BankuaiDdeNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BankuaiDdeNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankuaiDdeNavigationBar(Context context) {
        super(context);
    }

    /**
     * These static accessors hand out the child views. Each returns null until onFinishInflate has
     * run initViews.
     */
    public static ImageView getDownArrow(BankuaiDdeNavigationBar bar) {
        return bar.downArrow;
    }

    public static ImageView getUpArrow(BankuaiDdeNavigationBar bar) {
        return bar.upArrow;
    }

    public static TextView getTitleView(BankuaiDdeNavigationBar bar) {
        return bar.titleView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only after inflation, so the lookups happen here and not in the
        // constructors.
        initViews();
    }


    private void initViews(){
        // Every id looked up below must be in the inflated layout, since each result is used
        // without a null check.
        titleLayout = (LinearLayout) findViewById(R.id.bankuai_order_title);
        titleLayout.setOnClickListener(this);

        hqButton = (Button) findViewById(R.id.btnHq);
        hqButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.order_navi_title);
        titleView.setOnClickListener(this);
        // This reads the order-by key that BankuaiDdeSortLayout writes. onForeground replaces the
        // value from a different key before the title is shown.
        bankuaiName = PrefUtil.getString(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by");
        defaultName = "行业板块";
        if (bankuaiName == null){
            bankuaiName = defaultName;
        }
        rightButton = (Button) findViewById(R.id.order_navi_right_btn);
        rightButton.setOnClickListener(this);

        downArrow = (ImageView) findViewById(R.id.down);
        downArrow.setOnClickListener(this);
        upArrow = (ImageView) findViewById(R.id.up);
        upArrow.setOnClickListener(this);
    }

    /**
     * 跟随页面生命周期显示标题
     */
    @Override
    public void onForeground() {
        bankuaiName = PrefUtil.getString(getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_name");
        if (bankuaiName == null){
            bankuaiName = defaultName;
        }
        titleView.setText(bankuaiName);//标题上显示板块名称
        // No popup was hidden on the way to the background, so only the arrows are reset to the
        // down state.
        if (!popupWasShowing) {
            setImageDown();
        } else {
            // The popup is reopened only if it exists and is not already showing. Otherwise the
            // flag stays set, and a later onForeground tries again.
            if (container.getPopupView() != null && !container.getPopupView().isShowing()) {
                container.showPopupView();
                popupWasShowing = false;
            }
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramObj) {

    }

    /**
     * 取消显示弹出层
     */
    @Override
    public void onBackground() {
        // A popup that is null or already hidden leaves popupWasShowing unchanged, so onForeground
        // then just resets the arrows.
        if (container.getPopupView() != null && container.getPopupView().isShowing()) {
            container.getPopupView().dismiss();
            popupWasShowing = true;
        }
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void changeTitle(int nodeType, String title, boolean selected) {
        // Posted so the text changes on the UI thread even when this is called from another
        // thread. The task ignores a null title.
        post(new TitleChangeTask(this, title));
    }

    public void setmContainer(BankuaiTableDDEContainer container) {
        this.container = container;
    }

    public void setImageDown() {
        // Posted to the view's queue with both arrow views, so the change runs on the UI thread.
        post(new ImageDownTask(upArrow, downArrow));
    }

    public void setImageUp() {
        post(new ImageUpTask(upArrow, downArrow));
    }


    @Override
    public void onClick(View v) {
        // The title layout, the title text and both arrows all open the same popup, so a tap
        // anywhere on the title works. The right button only sends a request packet, and the quote
        // button hands off to the container.
        if (v == rightButton){
            RequestSender.sendRequest(new RequestPacket(1, 2295));
        }else if (v == titleLayout || titleView == v || downArrow == v || upArrow == v){
            container.showPopupView();
        }else if (hqButton == v){
            container.gotoFrame();
        }
    }

    /**
     * 界面线程中把标题换成所选板块名称
     */
    private static class TitleChangeTask implements Runnable {
        private final BankuaiDdeNavigationBar bar;
        private final String title;

        TitleChangeTask(BankuaiDdeNavigationBar bar, String title) {
            this.bar = bar;
            this.title = title;
        }

        @Override
        public void run() {
            // Guards against running before inflation, when titleView is still null, and against a
            // null title.
            if (bar.titleView != null && title != null) {
                bar.titleView.setText(title);
            }
        }
    }
}
