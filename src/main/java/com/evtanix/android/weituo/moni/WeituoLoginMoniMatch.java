/*
 * Shows the default match entry for the manager's pendingAccount, plus two buttons that open web
 * pages. After inflation it binds its views, applies theme colors and fills the capital text from
 * pendingAccount. Tapping the default entry logs in through WeituoLoginMoniManager and, once
 * STAT_LOGIN_OK arrives, jumps to frame 5001. Its ComponentContainer lifecycle methods do nothing.
 */
package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.MoniAccount;
import unnamed.TitleStruct;
import unnamed.MoniResponse;
import unnamed.StringUtils4;
import unnamed.CbasTracker;

public class WeituoLoginMoniMatch extends LinearLayout implements ComponentContainer, View.OnClickListener {

    /**
     * Only a pending account with this yybId gets the logo and the formatted capital text.
     */
    public static final String MONI_YYBID = "1";

    public TextView mDefaultMatchText;

    public RelativeLayout mDefaultMatchLayout;

    public ImageView mDefaultMatchLogo;

    public TextView mMoniLianxiText;

    public TextView mMoniZijinText;

    public View splitView1;

    public View splitView2;

    public View splitView3;

    public TextView mUserMoreText;

    public Button mMoreMatchText;

    public Button mCreateMatchText;

    public WeituoLoginMoniMatch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoLoginMoniMatch(Context context) {
        super(context);
    }

    /**
     * Opens frame 2804 with a browser entity that has an empty title and the given url.
     */
    private void jumpToWebViewWithNoTitleBar(String url) {
        EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new EQGotoParam(19,
                CommonBrowserLayout.createCommonBrowserEnity("", url)));
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_match_text) {
            CbasTracker.logCurrentPageEvent("g_moni.more");
            jumpToWebViewWithNoTitleBar(getResources().
                    getString(R.string.moni_more_match_url));
        } else if (v.getId() == R.id.create_match_text) {
            CbasTracker.logCurrentPageEvent("g_moni.create");
            jumpToWebViewWithNoTitleBar(getResources().
                    getString(R.string.moni_create_match_url));
        }
    }

    @Override
    public void onFinishInflate() {
        // The views are dereferenced without null checks, so the layout must contain every id
        // looked up here.
        super.onFinishInflate();
        mDefaultMatchText = (TextView) findViewById(R.id.default_match);
        mDefaultMatchLayout = (RelativeLayout) findViewById(R.id.default_match_layout);
        mDefaultMatchLogo = (ImageView) findViewById(R.id.match_logo);
        mMoniLianxiText = (TextView) findViewById(R.id.moni_lianxi);
        mMoniZijinText = (TextView) findViewById(R.id.moni_zijin);
        splitView1 = findViewById(R.id.split1);
        splitView2 = findViewById(R.id.split2);
        splitView3 = findViewById(R.id.split3);
        mUserMoreText = (TextView) findViewById(R.id.user_more_text);
        mMoreMatchText = (Button) findViewById(R.id.more_match_text);
        mCreateMatchText = (Button) findViewById(R.id.create_match_text);

        mMoreMatchText.setOnClickListener(this);
        mCreateMatchText.setOnClickListener(this);

        // pendingAccount is read at tap time, not at inflation, and a null account makes the tap
        // do nothing except log the event.
        mDefaultMatchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasTracker.logCurrentPageEvent("g_moni.lxq");
                final MoniAccount account =
                        WeituoLoginMoniManager.getInstance().getPendingAccount();
                if (account != null) {
                    WeituoLoginMoniManager.getInstance()
                            .loginWithCallback(account,
                                    new WeituoLoginMoniManager.LoginCallback() {
                                        // Dialog requests from the login are ignored on this
                                        // screen.
                                        @Override
                                        public void notifyShowDialog(String caption,
                                                String content) {
                                        }

                                        @Override
                                        public void
                                                notifyLoginStat(
                                                        int code,
                                                        MoniResponse res) {
                                            // Only STAT_LOGIN_OK triggers the jump. post runs it
                                            // from the view's message queue rather than inside the
                                            // callback.
                                            if (code == WeituoLoginMoniManager.STAT_LOGIN_OK) {
                                                final EQAction gotoAction = new EQGotoFrameAction(
                                                        1,
                                                        5001);
                                                WeituoLoginMoniMatch.this
                                                        .post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (gotoAction != null) {
                                                                    MiddlewareProxy.executorAction(gotoAction);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                    );
                }
            }
        });
        // Both calls use the views bound above, so they must come after the findViewById calls.
        initTheme();
        setDefaultText();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.browser_layout).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        mDefaultMatchText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.company_notice_content_date_color));
        mUserMoreText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.company_notice_content_date_color));
        splitView1.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.xianjiadan_background));
        splitView2.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.xianjiadan_background));
        splitView3.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.xianjiadan_background));
        mMoniZijinText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.systemsetting_dividercolor_red));
        mDefaultMatchLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.apply_item_bg));
        mMoniLianxiText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.feedback_reply_content_color));
        mMoreMatchText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_btn_bg));
        mCreateMatchText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ths_register_background));
    }

    /**
     * For a matching account, customerCode "1000000" is shown as the resource prefix, then 100,
     * then the unit. If formatting throws, a fixed text with 20 is shown instead.
     */
    private void setDefaultText() {
        MoniAccount moniAccount =
                WeituoLoginMoniManager.getInstance().getPendingAccount();
        if (moniAccount != null) {
            if (MONI_YYBID.equals(moniAccount.yybId)) {
                mDefaultMatchLogo.setImageResource(R.drawable.moni_logo_image);
                String khznum = getResources().
                        getString(R.string.moni_khzj) + "20"
                        + getResources().
                                getString(R.string.moni_khzj_unit);
                String khzj = moniAccount.customerCode;
                try {
                    khzj = formatKhzj(khzj);
                } catch (NumberFormatException e) {
                    khzj = khznum;
                }
                mMoniZijinText.setText(khzj);
            }
        }
    }

    /**
     * Divides by 10000 and truncates, so "15000" gives 1. Text that is not a number is returned
     * unchanged, and the caller catches NumberFormatException from parseDouble.
     */
    private String formatKhzj(String zijin) {
        if (StringUtils4.isNumber(zijin)) {
            double khzj = Double.parseDouble(zijin);
            String zinjin = getResources().
                    getString(R.string.moni_khzj) + (int) (khzj / 10000)
                    + getResources().
                            getString(R.string.moni_khzj_unit);
            return zinjin;
        }
        return zijin;
    }
}
