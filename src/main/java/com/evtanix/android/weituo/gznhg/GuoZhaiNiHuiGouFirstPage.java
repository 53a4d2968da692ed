/*
 * A LinearLayout page that shows the account's available funds and links out to several trading
 * frames. When the host brings the container to the foreground, init binds the child views and
 * registers click handling, and initTheme then colors them; init must run first because initTheme
 * and onClick use the fields it fills. onForeground either shows a product introduction once,
 * guarded by a SharedPreferences flag, or requests page data. The reply comes back through
 * receive, and the refresh view in the title bar requests the data again. onClick turns each tap
 * into an EQAction for MiddlewareProxy, and a stored counter limits how many times the query
 * dialog appears.
 */
package com.evtanix.android.weituo.gznhg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;

/**
 * 国债逆回购 首页
 *
 */
public class GuoZhaiNiHuiGouFirstPage extends LinearLayout implements ComponentContainer,
        View.OnClickListener, DataReceiver, Component {

    /**
     * The frame id sent with PAGE_ID in requestCurrentPageData; being a public field, it can be
     * changed before a request.
     */
    public int mDefaultFrameId = 2605;
    public static final int PAGE_ID = 1807;

    /* 可用资金 */
    public int KEYONGZICHANG_TAG = 36625;

    /**
     * These views are null until init runs from onComponentContainerForeground, so initTheme and
     * onClick must not run earlier.
     */
    public TextView mTextHeadLeft;
    public TextView mDqkyzj;
    public TextView mBottomText;
    public TextView mJiaoYiHelp;
    public TextView mIntroProduct;
    public Button mStartFangDai;
    public Button mChedan;
    public Button mChaxun;
    public RelativeLayout mHeadLayout;
    public RelativeLayout mBottomLayout;

    public GuoZhaiNiHuiGouFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuoZhaiNiHuiGouFirstPage(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String className) {
        return 0;
    }

    /**
     * Registers this page with InstanceRegistry on every call and returns the new id. If the
     * registry throws QueueFullException, the id stays 0 and is still used for the request.
     */
    private int getInstanceId() {
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {

            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    /**
     * init must come before initTheme, which dereferences the views that init looks up.
     */
    @Override
    public void onComponentContainerForeground() {
        init();
        initTheme();

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onForeground() {
        // The resource value is only the default for the stored flag, so it decides what the very
        // first visit does before anything has been saved.
        boolean showIntro = getResources().getBoolean(R.bool.gznhg_firstpage_show_product_introduction);
        // 第一次跳转到这个页面，显示产品介绍的页面
        boolean first = SharedPrefUtils.getBoolean(getContext(), "_sp_selfcode_tip", "guozhai_jiaoyi_shouye", showIntro);
        // A stored false means the introduction has not been shown yet. Saving true first makes
        // every later visit take the data-request branch instead.
        if (!first) {
            // 记录已显示过产品介绍
            SharedPrefUtils.saveBoolean(getContext(), "_sp_selfcode_tip", "guozhai_jiaoyi_shouye", true);
            String pageTitle = getContext().getString(R.string.gznhg_introproduct);
            String contentString = getContext().getString(R.string.gzngh_introproduct_text);
            // Uses the same bundle keys as the product-introduction link in onClick, but the
            // target frame id is fixed here rather than read from resources. No page data is
            // requested on this visit.
            EQAction action2 = new EQGotoFrameAction(1, 5004);
            Bundle bundle = new Bundle();
            bundle.putString("9", contentString);
            bundle.putString("19", pageTitle);
            action2.setParam(new EQMessage(4, bundle));
            MiddlewareProxy.executorAction(action2);
        } else {
            requestCurrentPageData();
        }

    }

    @Override
    public void onRemove() {
        // Unregisters this page from InstanceRegistry, which getInstanceId registered when
        // requesting data.
        InstanceRegistry.unregister(this);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Runs on every container foreground, so the lookups and listener assignments repeat each
     * time; setOnClickListener replaces the previous listener rather than adding a second one.
     */
    private void init() {
        mTextHeadLeft = (TextView) findViewById(R.id.head_textviewleft);

        mStartFangDai = (Button) findViewById(R.id.head_button);
        mChedan = (Button) findViewById(R.id.bottom_button1);
        mChaxun = (Button) findViewById(R.id.bottom_button2);
        mIntroProduct = (TextView) findViewById(R.id.bottom_text1);
        mJiaoYiHelp = (TextView) findViewById(R.id.bottom_text2);

        mHeadLayout = (RelativeLayout) findViewById(R.id.Head);
        mBottomLayout = (RelativeLayout) findViewById(com.obrito.record.R.id.bottom);
        mDqkyzj = (TextView) findViewById(R.id.dqkyzj);
        mBottomText = (TextView) findViewById(R.id.bottom_text);
        mChedan.setOnClickListener(this);
        mChaxun.setOnClickListener(this);
        mStartFangDai.setOnClickListener(this);
        mJiaoYiHelp.setOnClickListener(this);
        mIntroProduct.setOnClickListener(this);

        // Loaded here because the query dialog in onClick reads these two strings.
        mDialogTitle = getContext().getString(R.string.gzngh_chaxun_dialog_title);
        mDialogBtnText = getContext().getString(R.string.gzngh_chaxun_dialog_btntext);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * Reads only the first value of the available-funds column; a null first value is shown as
     * "--". Non-table replies, or a table without that column, leave the text unchanged.
     */
    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) arg0;
            String[] data = table.getData(KEYONGZICHANG_TAG);
            if (data != null) {
                String temp = data[0] == null ? "--" : data[0];
                final String txt = temp;
                // The update is posted to the view's message queue so that setText runs on the UI
                // thread, whichever thread delivered the data.
                post(new Runnable() {

                    @Override
                    public void run() {
                        mDqkyzj.setText(txt);
                    }
                });
            }
        }
    }

    @Override
    public void request() {

    }

    /**
     * Builds a title with a refresh image; tapping it calls requestCurrentPageData again, which
     * also registers a new instance id.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refreshView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                requestCurrentPageData();
            }
        });
        titleStruct.addView(refreshView);
        titleStruct.setTitle(getResources().getString(R.string.gznhg_firstpage_title));
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * Depends on init having bound every view field; a missing view would fail here with a
     * NullPointerException.
     */
    public void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.gzngh_index_head_textleft);
        int headbgcolor = ThemeManager.getColor(getContext(), R.color.gznhg_index_headbg);
        int bottombgcolor = ThemeManager.getColor(getContext(), R.color.gznhg_index_bottombg);
        int headBtn = ThemeManager.getDrawableRes(getContext(),
                R.drawable.gzngh_index_head_buttonsolid);
        int bottomBtn = ThemeManager.getDrawableRes(getContext(),
                R.drawable.gzngh_index_buttonsolid);
        int bottomBtnTxtColor = ThemeManager.getColor(getContext(),
                R.color.gznhg_index_bottom_buttontext);

        mTextHeadLeft.setTextColor(color);
        mDqkyzj.setTextColor(ThemeManager.getColor(getContext(), R.color.gzngh_index_head_textright));
        mHeadLayout.setBackgroundColor(headbgcolor);
        mBottomLayout.setBackgroundColor(bottombgcolor);
        mStartFangDai.setBackgroundResource(headBtn);
        mStartFangDai
                .setTextColor(ThemeManager.getColor(getContext(), R.color.gzngh_index_head_buttontext));
        mChaxun.setTextColor(bottomBtnTxtColor);
        mChedan.setTextColor(bottomBtnTxtColor);
        mChaxun.setBackgroundResource(bottomBtn);
        mChedan.setBackgroundResource(bottomBtn);
        // A shadow radius of 0 removes any shadow layer the buttons inherit from their style.
        mChedan.setShadowLayer(0f, 0, 0, Color.WHITE);
        mChaxun.setShadowLayer(0f, 0, 0, Color.WHITE);
        mJiaoYiHelp.setTextColor(color);
        mIntroProduct.setTextColor(color);
        mBottomText.setTextColor(color);
        // Only the top and bottom padding come from the dimension; the left and right padding of
        // all three buttons are set to 0.
        int paddingTOPorDOWN = (int) getResources().getDimension(
                R.dimen.gzngh_index_head_button_paddingtop);
        mChedan.setPadding(0, paddingTOPorDOWN, 0, paddingTOPorDOWN);
        mChaxun.setPadding(0, paddingTOPorDOWN, 0, paddingTOPorDOWN);
        mStartFangDai.setPadding(0, paddingTOPorDOWN, 0, paddingTOPorDOWN);
    }

    /**
     * Each branch builds at most one action, which is run once at the end; the query branch may
     * instead show a dialog and build no action.
     */
    @Override
    public void onClick(View v) {
        EQAction actiion = null;
        if (v.getId() == R.id.head_button) {
            actiion = new EQGotoPageNaviAction(1, 4629,
                    4640);
        } else if (v.getId() == R.id.bottom_button1) {
            actiion = new EQGotoFrameAction(1,
                    getResources().getInteger(R.integer.gznhg_chedan_pageid));
            actiion.setParam(new EQGotoParam(5, 4643));
        } else if (v.getId() == R.id.bottom_button2) {


            // The counter lives in SharedPreferences, so it persists across visits. With
            // CHAXUN_MAX at 1, the first tap (count 0) shows the dialog and stores 1, and every
            // later tap (count 1) jumps straight to frame 4643.
            int count = SharedPrefUtils.getInt(getContext(), "sp_key_gznhg_chaxun_count",
                    "sp_key_gznhg_chaxun_count", 0);
            if (count >= CHAXUN_MAX) {
                actiion = new EQGotoFrameAction(1,
                        4643);
            } else {
                View tv = LinearLayout.inflate(getContext(),
                        R.layout.dialog_gznhg_chaxun, null);

                TextView prompt = (TextView) tv.findViewById(R.id.prompt_content);
                prompt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                String content = getContext().getString(R.string.gzngh_chaxun_dialog_content);
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                // The highlight runs from the start of "国债" through the end of "帮助". The 2 added
                // to the index is the length of that word, so the span covers it too.
                int firstIndex = content.indexOf("国债");
                int lastindex = content.indexOf("帮助");
                lastindex = lastindex + 2;
                ForegroundColorSpan span = new ForegroundColorSpan(
                        ThemeManager.getColor(getContext(), R.color.gznhg_index_bottom_buttontext));
                style.setSpan(span, firstIndex, lastindex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                prompt.setText(style);
                tv.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                // Frame 4643 is the same frame the direct branch opens, so closing the dialog
                // lands the user where later taps go.
                final Dialog dialog = DialogFactory.createViewDialogWithCancel(getContext(), mDialogTitle, tv,
                        mDialogBtnText);
                View cancel = dialog.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(
                                1, 4643));

                    }
                });
                // The count is saved before the dialog shows, so the dialog counts as seen even if
                // the user leaves without pressing cancel.
                if (dialog != null) {
                    int newCount = (count + 1);
                    SharedPrefUtils.saveInt(getContext(), "sp_key_gznhg_chaxun_count",
                            "sp_key_gznhg_chaxun_count", newCount);
                    dialog.show();
                }
            }
        } else if (v.getId() == R.id.bottom_text1) {
            // The two text links build the same bundle shape, with the content string under "9"
            // and the title under "19"; they differ only in which strings they load.
            String pageTitle = getContext().getString(R.string.gznhg_introproduct);
            String contentString = getContext().getString(R.string.gzngh_introproduct_text);
            actiion = new EQGotoFrameAction(1,
                    getResources().getInteger(R.integer.gznhg_description_page));
            Bundle bundle = new Bundle();
            bundle.putString("9", contentString);
            bundle.putString("19", pageTitle);
            EQMessage msg = new EQMessage(4, bundle);
            actiion.setParam(msg);
        } else if (v.getId() == R.id.bottom_text2) {
            String pageTitle = getContext().getString(R.string.gznhg_jiaoyihelp);
            String contentString = getContext().getString(R.string.gzngh_jiaoyihelp_text);
            actiion = new EQGotoFrameAction(1,
                    getResources().getInteger(R.integer.gznhg_description_page));
            Bundle bundle = new Bundle();
            bundle.putString("9", contentString);
            bundle.putString("19", pageTitle);
            EQMessage msg = new EQMessage(4, bundle);
            actiion.setParam(msg);
        }
        // A tap on a view with no matching branch, or the query branch that showed its dialog,
        // leaves the action null, so nothing is run.
        if (actiion != null) {
            MiddlewareProxy.executorAction(actiion);
        }
    }

    /**
     * Passes null as the last argument; the reply comes back to receive.
     */
    public void requestCurrentPageData() {
        MiddlewareProxy.request(mDefaultFrameId, PAGE_ID, getInstanceId(), null);
    }

    /**
     * The number of times the query dialog may appear before the query button opens frame 4643
     * directly. Because it is a static field, changing it affects every instance of this page.
     */
    public static int CHAXUN_MAX = 1;
    public String mDialogTitle;
    public String mDialogBtnText;

}
