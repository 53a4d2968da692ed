/*
 * Shows an account query screen with a menu of navigation entries and an account info panel filled
 * from a table the middleware returns. onFinishInflate binds the views and click listeners, and
 * getTitleStruct builds the title bar whose refresh button spins an animation and calls
 * requestRefresh. requestRefresh registers this view in InstanceRegistry and sends a
 * MiddlewareProxy request; receive pulls the IDS columns out of the reply and posts them to the UI
 * thread for setTextViewData. onForeground reapplies theme colors and blanks the panel when the
 * logged-in account has changed, and onRemove unregisters the view.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.ListMenuItem;
import com.evtanix.android.weituo.hkustrade.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.AccountTypeUtils;
import unnamed.BrokerAccountHelper;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleBarStructBuilder;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

public class WeituoUSChaxunView extends WeiTuoActionbarFrame implements Component, View.OnClickListener, DataReceiver {
    /**
     * Placeholder shown wherever a value is missing; clearData, dealWithEmptyString and
     * getFormatAccount all fall back to it.
     */
    public static final String EMPTY_TEXT = "--";
    /**
     * Column ids read from the reply in receive, in this order: content[i] holds the column for
     * IDS[i]. setTextViewData reads positions 1 to 5 into mZHLXValue, mZHZTValue, mRZRQValue,
     * mGPJGValue and mZJJGValue, while the name field is filled from the login account instead.
     */
    public static final int[] IDS = {2966, 2942, 2946, 2943, 2148, 2149};
    /**
     * A literal "null" text from the server is treated like an empty value by dealWithEmptyString.
     */
    public static final String NUll_TEXT = "null";
    public View mBZZXTopLine;
    /**
     * Account remembered at initView and after each onForeground; onForeground compares it with
     * the manager's last login to detect an account switch.
     */
    public WeituoAccount2 mCurrentLoginAccount;
    public View mDRTopLine;
    public TextView mGPJGTitle;
    public TextView mGPJGValue;
    public ListMenuItem mHelpCenter;
    public ListMenuItem mHistoryCj;
    public LinearLayout mHistoryLayout;
    public ListMenuItem mHistoryWt;
    public View mLSTopLine;
    public TextView mRZRQTitle;
    public TextView mRZRQValue;
    /**
     * Taken from the title builder in getTitleStruct, started on a refresh tap and cleared when
     * any reply reaches receive.
     */
    public RotateAnimation mRefreshAnimation;
    public ImageView mRefreshBtn;
    public RelativeLayout mRefreshContainer;
    public ListMenuItem mTodayCj;
    public ListMenuItem mTodayWt;
    public ImageView mZHLXTipImage;
    public TextView mZHLXTitle;
    public TextView mZHLXValue;
    public TextView mZHMCTitle;
    public TextView mZHMCValue;
    public LinearLayout mZHXX;
    public View mZHXXBottomLine;
    public View mZHXXCenterLine;
    public View mZHXXTopLine;
    public View mZHXXblLine;
    public View mZHXXbrLine;
    public View mZHXXtlLine;
    public View mZHXXtrLine;
    public TextView mZHZT;
    public TextView mZHZTTitle;
    public TextView mZHZTValue;
    public TextView mZJJGTitle;
    public TextView mZJJGValue;

    public WeituoUSChaxunView(Context context) {
        super(context);
    }

    public WeituoUSChaxunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Besides returning the title bar, this sets mRefreshContainer, mRefreshBtn and
     * mRefreshAnimation, which stay null until it runs. The click listener reads mRefreshBtn even
     * though it is assigned a few lines later; that works because a click can only happen after
     * this method has returned.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleBarStructBuilder titleBuilder = new TitleBarStructBuilder();
        TitleStruct mTitleStruct = titleBuilder.buildNaviTitleBarWithRefresh(1, 1, getContext());
        this.mRefreshContainer = (RelativeLayout) mTitleStruct.getRightView().findViewById(TitleBarStructBuilder.LAYOUT_ID);
        this.mRefreshContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pageId = AccountTypeUtils.getAccountTypeTag();
                CbasTracker.logEventObjects(new Object[]{String.format("shuaxin.%s", pageId)});
                // Clearing first makes a repeated tap restart the spin instead of stacking
                // animations. With no network, the icon stays still and no request is sent.
                WeituoUSChaxunView.this.mRefreshBtn.clearAnimation();
                if (HXNetworkManager.isNetworkAvailable()) {
                    WeituoUSChaxunView.this.mRefreshBtn.startAnimation(WeituoUSChaxunView.this.mRefreshAnimation);
                    WeituoUSChaxunView.this.requestRefresh();
                }
            }
        });
        this.mRefreshBtn = (ImageView) mTitleStruct.getRightView().findViewById(TitleBarStructBuilder.ICON_ID);
        this.mRefreshAnimation = titleBuilder.getRefreshAnimation();
        return mTitleStruct;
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

    /**
     * Reapplies theme colors on every return to the page so they follow the current theme.
     */
    @Override
    public void onForeground() {
        initTheme();
        WeituoAccount2 mLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        // The panel is cleared when there is no login account, when nothing was remembered, or
        // when the remembered account is non-empty and differs, e.g. "A1" remembered and "B2" now
        // logged in. If the remembered account text is empty, no clear happens even when the
        // accounts differ. A null mLoginAccount short-circuits first, so getAccount is never
        // called on null.
        if (mLoginAccount == null || this.mCurrentLoginAccount == null || (!TextUtils.isEmpty(this.mCurrentLoginAccount.getAccount()) && !TextUtils.equals(this.mCurrentLoginAccount.getAccount(), mLoginAccount.getAccount()))) {
            showHistoryDealOrDelegation();
            clearData();
        }
        // Stored whether or not a clear happened, including null, so the next onForeground
        // compares against this account.
        this.mCurrentLoginAccount = mLoginAccount;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    /**
     * Releases the registry slot that getInstanceId takes on each request.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam mRuntimeParam) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first because addEventListener attaches listeners to the views it
        // finds.
        initView();
        addEventListener();
    }

    /**
     * Each menu item is given a label and a number. onClick later navigates with the item's
     * getFrameId() for every item except the help center.
     */
    private void initView() {
        this.mTodayCj = (ListMenuItem) findViewById(R.id.todaycj);
        this.mTodayCj.setValue(R.string.wt_menu_curday_cj, 3708);
        this.mTodayWt = (ListMenuItem) findViewById(R.id.todaywt);
        this.mTodayWt.setValue(R.string.wt_menu_curday_weituo, 3709);
        this.mHistoryLayout = (LinearLayout) findViewById(R.id.history_layout);
        this.mHistoryCj = (ListMenuItem) findViewById(R.id.historycj);
        this.mHistoryCj.setValue(R.string.wt_menu_history, 3710);
        this.mHistoryWt = (ListMenuItem) findViewById(R.id.historywt);
        this.mHistoryWt.setValue(R.string.wt_menu_history_wt, 3711);
        this.mHelpCenter = (ListMenuItem) findViewById(R.id.helpcenter);
        this.mHelpCenter.setValue(R.string.wt_menu_help_center, 3712);
        this.mZHXX = (LinearLayout) findViewById(R.id.zhxx);
        this.mZHXXTopLine = findViewById(R.id.zhxx_topline);
        this.mZHXXCenterLine = findViewById(R.id.zhxx_centerline);
        this.mZHXXBottomLine = findViewById(R.id.zhxx_bottomline);
        this.mDRTopLine = findViewById(R.id.dr_topline);
        this.mLSTopLine = findViewById(R.id.ls_topline);
        this.mBZZXTopLine = findViewById(R.id.bzzx_topline);
        this.mZHXXtlLine = findViewById(R.id.zhxx_tlLine);
        this.mZHXXtrLine = findViewById(R.id.zhxx_trLine);
        this.mZHXXblLine = findViewById(R.id.zhxx_blLine);
        this.mZHXXbrLine = findViewById(R.id.zhxx_brLine);
        this.mZHZT = (TextView) findViewById(R.id.zhzt);
        this.mZHMCTitle = (TextView) findViewById(R.id.zhmc_title_text);
        this.mZHLXTitle = (TextView) findViewById(R.id.zhlx_title_text);
        this.mZHZTTitle = (TextView) findViewById(R.id.zhzt_title_text);
        this.mRZRQTitle = (TextView) findViewById(R.id.rzrq_title_text);
        this.mGPJGTitle = (TextView) findViewById(R.id.gpjg_title_text);
        this.mZJJGTitle = (TextView) findViewById(R.id.zjjg_title_text);
        this.mZHMCValue = (TextView) findViewById(R.id.zhmc_value_textt);
        this.mZHLXValue = (TextView) findViewById(R.id.zhlx_value_text);
        this.mZHZTValue = (TextView) findViewById(R.id.zhzt_value_text);
        this.mRZRQValue = (TextView) findViewById(R.id.rzrq_value_text);
        this.mGPJGValue = (TextView) findViewById(R.id.gpjg_value_text);
        this.mZJJGValue = (TextView) findViewById(R.id.zjjg_value_text);
        // Remembering the account here means the first onForeground clears the panel only if no
        // account was known or the account changed since inflation.
        this.mCurrentLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        this.mZHLXTipImage = (ImageView) findViewById(R.id.zhlx_tips);
        // The same visibility rules run again from onForeground whenever the account changes.
        showHistoryDealOrDelegation();
    }

    /**
     * Assumes initView has bound every view; it would throw if called before onFinishInflate.
     * Title texts and mZHZT get the light text color, and the value texts get the dark one.
     */
    private void initTheme() {
        this.mTodayCj.initDisplayAndBg();
        this.mTodayWt.initDisplayAndBg();
        this.mHistoryCj.initDisplayAndBg();
        this.mHistoryWt.initDisplayAndBg();
        this.mHelpCenter.initDisplayAndBg();
        int mDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        this.mZHXXTopLine.setBackgroundColor(mDivideColor);
        this.mZHXXCenterLine.setBackgroundColor(mDivideColor);
        this.mZHXXBottomLine.setBackgroundColor(mDivideColor);
        this.mDRTopLine.setBackgroundColor(mDivideColor);
        this.mLSTopLine.setBackgroundColor(mDivideColor);
        this.mBZZXTopLine.setBackgroundColor(mDivideColor);
        this.mZHXXtlLine.setBackgroundColor(mDivideColor);
        this.mZHXXtrLine.setBackgroundColor(mDivideColor);
        this.mZHXXblLine.setBackgroundColor(mDivideColor);
        this.mZHXXbrLine.setBackgroundColor(mDivideColor);
        this.mZHXX.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
        int mLeftTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int mRightTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        this.mZHZT.setTextColor(mRightTextColor);
        this.mZHMCTitle.setTextColor(mRightTextColor);
        this.mZHLXTitle.setTextColor(mRightTextColor);
        this.mZHZTTitle.setTextColor(mRightTextColor);
        this.mRZRQTitle.setTextColor(mRightTextColor);
        this.mGPJGTitle.setTextColor(mRightTextColor);
        this.mZJJGTitle.setTextColor(mRightTextColor);
        this.mZHMCValue.setTextColor(mLeftTextColor);
        this.mZHLXValue.setTextColor(mLeftTextColor);
        this.mZHZTValue.setTextColor(mLeftTextColor);
        this.mRZRQValue.setTextColor(mLeftTextColor);
        this.mGPJGValue.setTextColor(mLeftTextColor);
        this.mZJJGValue.setTextColor(mLeftTextColor);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    private void addEventListener() {
        this.mTodayCj.setOnClickListener(this);
        this.mTodayWt.setOnClickListener(this);
        this.mHistoryCj.setOnClickListener(this);
        this.mHistoryWt.setOnClickListener(this);
        this.mHelpCenter.setOnClickListener(this);
        this.mZHXX.setOnClickListener(this);
    }

    /**
     * Does nothing when the account type tag is empty, so neither logging nor navigation happens
     * without a tag.
     */
    @Override
    public void onClick(View mView) {
        String pageId = AccountTypeUtils.getAccountTypeTag();
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (mView instanceof ListMenuItem) {
            if (mView.getId() == R.id.helpcenter) {
                CbasTracker.logCurrentPageEvent(String.format("helpcenter.%s", pageId));
                // Tags 90001 and 90004 take the else branch and open a browser page with the
                // declaration text, formatted with the tag. Tag 90005 opens the help center URL,
                // and any other tag only logs the event.
                if (!"90001".equals(pageId) && !"90004".equals(pageId)) {
                    if ("90005".equals(pageId)) {
                        EQAction eqGotoFrameAction = new EQGotoFrameAction(1, 2804);
                        String paramString = getResources().getString(R.string.wt_help_center_url);
                        eqGotoFrameAction.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.wt_menu_help_center), paramString)));
                        MiddlewareProxy.executorAction(eqGotoFrameAction);
                    }
                } else {
                    String paramString2 = String.format(getResources().getString(R.string.wt_mg_chaxun_declare), pageId);
                    String titleMsg = getResources().getString(R.string.wt_account_declare_title);
                    EQAction eqGotoFrameAction2 = new EQGotoFrameAction(1, 2804);
                    eqGotoFrameAction2.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(titleMsg, paramString2)));
                    MiddlewareProxy.executorAction(eqGotoFrameAction2);
                }
            } else {
                // Today's and history entries log an event named after the item, then jump to the
                // frame number the item carries. An item whose id is not matched still navigates,
                // just without logging.
                int frameId = ((ListMenuItem) mView).getFrameId();
                int id = mView.getId();
                if (id == R.id.todaycj) {
                    CbasTracker.logCurrentPageEvent(String.format("dangrichengjiao.%s", pageId));
                } else if (id == R.id.todaywt) {
                    CbasTracker.logCurrentPageEvent(String.format("dangriweituo.%s", pageId));
                } else if (id == R.id.historycj) {
                    CbasTracker.logCurrentPageEvent(String.format("lishichengjiao.%s", pageId));
                } else if (id == R.id.historywt) {
                    CbasTracker.logCurrentPageEvent(String.format("lishiweituo.%s", pageId));
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, frameId));
            }
        }
        // Runs independently of the ListMenuItem branch above. Tapping the account panel always
        // logs, but it opens the declaration page only for tag 90005.
        if (mView.getId() == R.id.zhxx) {
            EQAction eqGotoFrameAction3 = new EQGotoFrameAction(1, 2804);
            CbasTracker.logCurrentPageEvent(String.format("zhanghuzhuangtai.%s", pageId));
            if ("90005".equals(pageId)) {
                String paramString3 = String.format(getResources().getString(R.string.wt_mg_chaxun_declare), pageId);
                String titleMsg2 = getResources().getString(R.string.wt_account_declare_title);
                eqGotoFrameAction3.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(titleMsg2, paramString3)));
                MiddlewareProxy.executorAction(eqGotoFrameAction3);
            }
        }
    }

    /**
     * Decided from the current account type tag on each call. The history block is hidden with
     * GONE (8) when BrokerAccountHelper.hasWtFlagA rejects the tag. The account type tip uses
     * INVISIBLE (4) for tags 90001 and 90004, so it keeps its space in the layout.
     */
    private void showHistoryDealOrDelegation() {
        String pageId = AccountTypeUtils.getAccountTypeTag();
        if (!BrokerAccountHelper.hasWtFlagA(pageId)) {
            this.mHistoryLayout.setVisibility(8);
        } else {
            this.mHistoryLayout.setVisibility(0);
        }
        if ("90001".equals(pageId) || "90004".equals(pageId)) {
            this.mZHLXTipImage.setVisibility(4);
        } else {
            this.mZHLXTipImage.setVisibility(0);
        }
    }

    /**
     * Resets all six value fields to the placeholder. setTextViewData later overwrites only the
     * columns that arrive with data.
     */
    private void clearData() {
        this.mZHMCValue.setText(EMPTY_TEXT);
        this.mZHLXValue.setText(EMPTY_TEXT);
        this.mZHZTValue.setText(EMPTY_TEXT);
        this.mRZRQValue.setText(EMPTY_TEXT);
        this.mGPJGValue.setText(EMPTY_TEXT);
        this.mZJJGValue.setText(EMPTY_TEXT);
    }

    @Override
    public void request() {
        requestRefresh();
    }

    /**
     * Every call registers this view again to get an instance id, then sends a request with the
     * fixed numbers 3713 and 22001, that id and an empty string. The DataReceiver callback receive
     * handles the table that comes back.
     */
    public void requestRefresh() {
        int mInstanceId = getInstanceId();
        MiddlewareProxy.request(3713, 22001, mInstanceId, "");
    }

    @Override
    public int OnNotifyProcess(String paramStr) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Called before the type check, so a reply that is not a table still stops the spinner.
        clearRefreshAnimation();
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
            // Sized from IDS so the length check in setTextViewData passes. It is final so the
            // posted Runnable can capture it.
            final String[][] content = new String[IDS.length][];
            int length = content.length;
            for (int i = 0; i < length; i++) {
                content[i] = tableStruct.getData(IDS[i]);
            }
            // post runs the update on the UI thread, where TextViews must be changed.
            post(new Runnable() {
                @Override
                public void run() {
                    WeituoUSChaxunView.this.setTextViewData(content);
                }
            });
        }
    }

    /**
     * Also posted to the UI thread. The null check covers a reply arriving before getTitleStruct
     * has set mRefreshBtn.
     */
    private void clearRefreshAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                if (WeituoUSChaxunView.this.mRefreshBtn != null) {
                    WeituoUSChaxunView.this.mRefreshBtn.clearAnimation();
                }
            }
        });
    }

    /**
     * If the registry throws QueueFullException, the stack trace is printed and 0 is returned, so
     * the request still goes out with instance id 0.
     */
    private int getInstanceId() {
        int mInstanceId = 0;
        try {
            mInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return mInstanceId;
    }

    /**
     * A content array of the wrong length is ignored entirely. Otherwise the name is always
     * rewritten, and each other field is updated from the first row of its column only when that
     * column has at least one entry. A null or empty column leaves the field's previous text, for
     * example "--" from clearData.
     */
    private void setTextViewData(String[][] content) {
        if (content != null && content.length == IDS.length) {
            this.mZHMCValue.setText(getFormatAccount());
            if (content[1] != null && content[1].length > 0) {
                String mks_khlx = dealWithEmptyString(content[1][0]);
                this.mZHLXValue.setText(mks_khlx);
            }
            if (content[2] != null && content[2].length > 0) {
                String mks_gxzt = dealWithEmptyString(content[2][0]);
                this.mZHZTValue.setText(mks_gxzt);
            }
            if (content[3] != null && content[3].length > 0) {
                String mks_rm = dealWithEmptyString(content[3][0]);
                this.mRZRQValue.setText(mks_rm);
            }
            if (content[4] != null && content[4].length > 0) {
                String mks_mj = dealWithEmptyString(content[4][0]);
                this.mGPJGValue.setText(mks_mj);
            }
            if (content[5] != null && content[5].length > 0) {
                String mks_mjhl = dealWithEmptyString(content[5][0]);
                this.mZJJGValue.setText(mks_mjhl);
            }
        }
    }

    /**
     * Masks accounts longer than 8 characters as the first 3 characters, "***" and the last 4. For
     * example, "1234567890" becomes "123***7890", while "12345678" is shown whole. A null login
     * account or an empty account yields "--".
     */
    private String getFormatAccount() {
        WeituoAccount2 lastWtAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (lastWtAccount != null) {
            String account = lastWtAccount.getAccount();
            if (!TextUtils.isEmpty(account)) {
                if (account.length() > 8) {
                    return String.valueOf(account.substring(0, 3)) + "***" + account.substring(account.length() - 4, account.length());
                }
                return account;
            }
        }
        return EMPTY_TEXT;
    }

    /**
     * Maps null, "" and "null" to "--" and returns any other text unchanged.
     */
    private String dealWithEmptyString(String str) {
        return (TextUtils.isEmpty(str) || NUll_TEXT.equals(str)) ? EMPTY_TEXT : str;
    }
}
