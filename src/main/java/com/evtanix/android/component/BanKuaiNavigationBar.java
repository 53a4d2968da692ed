/*
 * Title bar for a sector table, with a search button, a sector button, and a title with up and
 * down arrows that opens the container's popup. onForeground loads the stored sector name into the
 * title, falling back to a default, and then either resets the arrow or reopens the popup.
 * onBackground dismisses an open popup and records that in wasPopupShowing, so the next
 * onForeground can show it again. View changes are posted as Runnables instead of being made
 * directly. setmContainer must be called before onBackground and before any click on the sector
 * button, the title or the arrows.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.DelayedRequest;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TitleBar;

public class BanKuaiNavigationBar extends RelativeLayout implements View.OnClickListener, PageLifecycle, TitleBar {

    private Button bankuaiButton;

    private TextView titleView;

    private Button searchButton;

    private String bankuaiName;

    private BankuaiTableContainer container;
    
    private ImageView downArrow;
    
    private ImageView upArrow;
    
    /**
     * Set when onBackground closes the popup; onForeground clears it after reopening the popup.
     */
    private boolean wasPopupShowing = false;

    public BanKuaiNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BanKuaiNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanKuaiNavigationBar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);

        bankuaiButton = (Button) findViewById(R.id.bankuai);
        bankuaiButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.order_navi_title);
        titleView.setOnClickListener(this);

        downArrow = (ImageView) findViewById(R.id.down);
        downArrow.setOnClickListener(this);
        upArrow = (ImageView) findViewById(R.id.up);
        upArrow.setOnClickListener(this);
        
        // Either config key equal to 10000 hides the sector button. changeTitle applies the same
        // check, so a later title change cannot show the button again.
        if (RequestSender.getConfig().getInt("zengzhifuwu", 0) == 10000) {
            bankuaiButton.setVisibility(View.INVISIBLE);
        }

        if (RequestSender.getConfig().getInt("jcmm_xgmm", 0) == 10000) {
            bankuaiButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * View.post queues the Runnable on the UI thread, so this can be called from other threads.
     */
    private void updateTitle(String title, boolean isVisible) {

        post(new TitleRunnable(this, title, isVisible));
    }

    /**
     * The visibility flag is forced to false when either config key is 10000. TitleRunnable then
     * sets the text only if it is non-null.
     */
    @Override
    public void changeTitle(int position, String paramString, boolean paramBoolean) {

        paramBoolean = RequestSender.getConfig().getInt("zengzhifuwu", 0) == 10000 ? false : paramBoolean;

        paramBoolean = RequestSender.getConfig().getInt("jcmm_xgmm", 0) == 10000 ? false : paramBoolean;

        updateTitle(paramString, paramBoolean);
    }

    public int OnNotifyProcess(String message) {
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
        // Only a popup that is actually showing is remembered, so onForeground does not open one
        // the user had closed.
        if (container.getPopupView() != null && container.getPopupView().isShowing()) {
            container.getPopupView().dismiss();
            wasPopupShowing = true;
        }
    }

    @Override
    public void onForeground() {

        // A null or empty stored name falls back to the default text.
        bankuaiName = PrefUtil.getString(this.getContext(), "_sp_hexin_table", "gg_bankuai_name");

        if (bankuaiName == null || bankuaiName.length() <= 0) {
            bankuaiName = "\u884c\u4e1a\u677f\u5757";// 行业板块
        }

        post(new BankuaiNameRunnable(this));
        
        // With no popup to restore, the arrow is set to point down. Otherwise the popup is shown
        // again only if it exists and is not already open; if it is null, wasPopupShowing stays
        // true.
        if (!wasPopupShowing) {
            setImageDown();
        } else if (container.getPopupView() != null && !container.getPopupView().isShowing()) {
            container.showPopupView();
            wasPopupShowing = false;
        }

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void unlock() {

    }

    public void setmContainer(BankuaiTableContainer mContainer) {
        this.container = mContainer;
    }

    /**
     * Compares the clicked view by identity. Search dispatches RequestPacket(1, 2299), the sector
     * button's action depends on login state, and the title and both arrows open the popup.
     */
    @Override
    public void onClick(View v) {
        if (searchButton == v) {
            RequestSender.dispatchPacket(new RequestPacket(1, 2299));
        } else if (v == bankuaiButton) {

            // A signed-in user goes to the frame; a signed-out one gets the sign-in page first.
            if (RequestSender.isLoggedIn()) {
                container.gotoFrame();
            } else {
                RequestSender.dispatchDelayed(new DelayedRequest(1, 0, false));
            }
        } else if (titleView == v || upArrow == v || downArrow == v) {
            container.showPopupView();
        }
    }
    
    /**
     * These static accessors give code outside this class read access to private views and the
     * sector name.
     */
    public static TextView getTitleView(BanKuaiNavigationBar object) {
        return object.titleView;
    }
    
    public static String getBankuaiName(BanKuaiNavigationBar object) {
        return object.bankuaiName;
    }
    
    public static Button getBankuaiButton(BanKuaiNavigationBar object) {
        return object.bankuaiButton;
    }
    
    public static ImageView getDownArrow(BanKuaiNavigationBar object) {
        return object.downArrow;
    }
    
    public static ImageView getUpArrow(BanKuaiNavigationBar object) {
        return object.upArrow;
    }
    
    /**
     * Shows the up arrow and sets the down arrow to GONE; setImageDown does the reverse.
     */
    public void setImageUp() {
        post(new ArrowUpRunnable(this));
    }
    
    public void setImageDown() {
        post(new ArrowDownRunnable(this));
    }

    /**
     * 显示标题，并按标志显示或隐藏板块按钮
     */
    private static class TitleRunnable implements Runnable {
        private final BanKuaiNavigationBar bar;
        private final String title;
        private final boolean isVisible;

        TitleRunnable(BanKuaiNavigationBar bar, String title, boolean isVisible) {
            this.bar = bar;
            this.title = title;
            this.isVisible = isVisible;
        }

        @Override
        public void run() {
            // A null title keeps the current text, but the button visibility is still applied.
            if (title != null) {
                bar.titleView.setText(title);
            }
            bar.bankuaiButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 标题上显示板块名称
     */
    private static class BankuaiNameRunnable implements Runnable {
        private final BanKuaiNavigationBar bar;

        BankuaiNameRunnable(BanKuaiNavigationBar bar) {
            this.bar = bar;
        }

        @Override
        public void run() {
            // Reads bankuaiName when it runs, not when it was posted.
            bar.titleView.setText(bar.bankuaiName);
        }
    }

    /**
     * 弹出层展开：显示上翘箭头
     */
    private static class ArrowUpRunnable implements Runnable {
        private final BanKuaiNavigationBar bar;

        ArrowUpRunnable(BanKuaiNavigationBar bar) {
            this.bar = bar;
        }

        @Override
        public void run() {
            bar.upArrow.setVisibility(View.VISIBLE);
            bar.downArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出层收起：显示下拉箭头
     */
    private static class ArrowDownRunnable implements Runnable {
        private final BanKuaiNavigationBar bar;

        ArrowDownRunnable(BanKuaiNavigationBar bar) {
            this.bar = bar;
        }

        @Override
        public void run() {
            bar.downArrow.setVisibility(View.VISIBLE);
            bar.upArrow.setVisibility(View.GONE);
        }
    }
}
