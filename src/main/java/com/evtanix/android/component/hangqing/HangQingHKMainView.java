/*
 * Specialises HushenPage into a page with a three-item index header and two expandable groups of
 * stock lists, each group fed by its own HQNetWorkClinet. The overrides supply the pieces the page
 * works with. initVariables sets ids and array sizes, updateHeaderView builds the header,
 * initNetWorkClient and makeRequest create and fire the group clients, and updateGuzhiView copies
 * rows of mModel into the header items. Taps on a header item or on a group's right zone dispatch
 * middleware actions that open other frames. On foreground, a tip dialog is shown each time the
 * stored login record state differs from the current one.
 */
package com.evtanix.android.component.hangqing;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.BanKuaiFundFlowData;
import unnamed.CbasTracker;
import unnamed.HqConstants;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;
import unnamed.AppInstallUtil;
import unnamed.TitleStruct;

public class HangQingHKMainView extends HushenPage {
    public LinearLayout mLayout;
    /**
     * One slot per header item, filled in column order by updateHeaderView; updateGuzhiView writes
     * row i of mModel into slot i.
     */
    public HangQingGuZhiItemView[] viewids = new HangQingGuZhiItemView[3];
    // cbas 埋点CONST
    public static String CBASHEAD = "yulanType.";

    public HQNetWorkClinet mMainBoardClient;
    public HQNetWorkClinet mGEMClient;

    /**
     * Same column ids as HangQingHGTTable. updateGuzhiView reads fields from this list out of
     * mModel.
     */
    public static int[] IDS = new int[] { 55, 10, 34818, 34821, 4, 34338 };

    public HangQingHKMainView(Context contenxt, AttributeSet attrs, int defaultStyle) {
        super(contenxt, attrs, defaultStyle);
    }

    public HangQingHKMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HangQingHKMainView(Context contenxt) {
        super(contenxt);
    }

    @Override
    public void initVariables() {
        mGuzhiPageId = 21201;
        mFrameid = 2335;
        mPerforClickFrameId = 2338;
        mIds = IDS;
        mStockType = 2;
        mAdapter = new ExpandableItemAdapter();
        boundPosition = new int[3];
        // expandRect, lastNeedRequestItem and filldata hold one entry per group, matching the two
        // clients created in initNetWorkClient.
        expandRect = new boolean[2];
        lastNeedRequestItem = new boolean[2];
        filldata = new BanKuaiFundFlowData[2];
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View textView = TitleBarViewBuilder.buildImageView(getContext(),
                R.drawable.hk_refresh_img);
        // The refresh tap resends the group requests using the flags in lastNeedRequestItem, then
        // makes the page's own request, and calls requestFlush only after both have been queued.
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                makeRequest(lastNeedRequestItem);
                request();
                MiddlewareProxy.requestFlush(false);
            }
        });
        textView.setTag("hexintj_refresh");
        titleStruct.setTitleView(textView);
        return titleStruct;
    }

    @Override
    public void initTheme() {
        mLayout.findViewById(R.id.dividerline01).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mLayout.findViewById(R.id.dividerline02).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    @Override
    public View initGroupView(int groupPosition, boolean isExpand, View view, ViewGroup viewGroup) {
        // Expansion state is read from the list itself rather than from the isExpand argument,
        // then passed to both the label setup and the right-zone click handling.
        boolean isExpanded = expandableListView.isGroupExpanded(groupPosition);
        initLabelView(view, 4, groupPosition, isExpanded);
        rightClickZoneEvent(view, groupPosition, isExpanded);
        return view;
    }


    @Override
    public void onRightClick(int groupPosition) {
        // Group 1 opens frame 27; group 0 and any other position open frame 24. The chosen value
        // travels as the parameter of a goto action to frame 2336.
        int frameid = 24; // 主板
        if (groupPosition == 0) {
            frameid = 24;
        } else if (groupPosition == 1) {
            frameid = 27;
        }
        CbasTracker.logCurrentPageEvent("gengduo" + ExpandablePage.CBAS_DIAN
                + groupPosition);
        EQAction eqAction = new EQGotoFrameAction(1, 2336);
        EQGotoParam eqGotoparam = new EQGotoParam(40, frameid);
        eqGotoparam.setUsedForAll();
        eqAction.setParam(eqGotoparam);
        MiddlewareProxy.executorAction(eqAction);
    }

    private void showHKTipDialog() {
        final Dialog dialog = DialogFactory.createPromptDialog(
                getContext(),
                getResources().getString(R.string.dialog_alert_title),
                getResources().getString(R.string.hk_tips),
                getResources().getString(R.string.i_know));

        // The OK button is looked up inside the dialog, so the layout from createPromptDialog must
        // contain ok_btn or this throws.
        Button btn = (Button) dialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void updateHeaderView() {
        // Inflated with a null parent and attached to headGuzhiView further down. The three
        // columns are stored in viewids in the order updateGuzhiView fills them.
        mLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.hq_hkus_guzhi_layout, null);
        HangQingGuZhiItemView hanGuzhi = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column01);
        hanGuzhi.setTag("hexintj_hengshengzhishu");
        // The page itself handles these clicks in onClick.
        hanGuzhi.setOnClickListener(this);
        viewids[0] = hanGuzhi;

        HangQingGuZhiItemView guoQiGuzhi = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column02);
        guoQiGuzhi.setTag("hexintj_guoqizhishu");
        guoQiGuzhi.setOnClickListener(this);
        viewids[1] = guoQiGuzhi;

        HangQingGuZhiItemView hongChuo = (HangQingGuZhiItemView) mLayout.findViewById(R.id.column03);
        hongChuo.setTag("hexintj_hongchouzhishu");
        hongChuo.setOnClickListener(this);
        viewids[2] = hongChuo;

        headGuzhiView.addView(mLayout);
        headGuzhiView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Only header items react. Their stock info supplies the market for the goto action and is
        // also carried as the action's parameter.
        if (v instanceof HangQingGuZhiItemView) {
            HangQingGuZhiItemView view = (HangQingGuZhiItemView) v;
            EQBasicStockInfo stockInfo = view.getStockInfo();
            String market = null;
            if (stockInfo != null) {
                market = stockInfo.mMarket;
            }
            EQAction eqAction;
            eqAction = new EQGotoUnknownFrameAction(1,
                    2340,
                    (byte) 1,
                    market);
            EQGotoParam param = new EQGotoParam(1, stockInfo);
            MiddlewareProxy.saveTitleLabelListStruct(null);
            param.setUsedForAll();
            eqAction.setParam(param);
            MiddlewareProxy.executorAction(eqAction);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // After the base handling, the header view is removed on every foreground, and only then
        // is the tip check made.
        removeHeaderView();
        if (needShowTips()) {
            showHKTipDialog();
        }
    }

    private boolean needShowTips() {
        // The stored state defaults to 0 when nothing is saved. If it differs from the current
        // state, the current value is saved and true is returned, so the dialog appears once per
        // change. For example, stored 0 and current 2 shows the dialog once and stores 2, and
        // later calls return false until the state changes again.
        int showTipsState = SharedPrefUtils.getInt(getContext(),
                "_sp_login_record_state", "show_hk_tips", 0);
        int currentState = AppInstallUtil.getLoginRecordState();
        if (showTipsState == currentState) {
            return false;
        }
        SharedPrefUtils.saveInt(getContext(),
                "_sp_login_record_state", "show_hk_tips", currentState);
        return true;
    }

    @Override
    public boolean hasInitNetWorkClient() {
        // Returns true only when both group clients exist; after destoryNetWorkClient clears them,
        // this returns false again.
        if (mMainBoardClient == null) {
            return false;
        }
        if (mGEMClient == null) {
            return false;
        }
        return true;
    }

    @Override
    public void destoryNetWorkClient() {
        if (mMainBoardClient != null) {
            // Each client is unregistered and its field cleared, which hasInitNetWorkClient then
            // reports as not initialised.
            InstanceRegistry.unregister(mMainBoardClient);
            mMainBoardClient = null;
        }
        if (mGEMClient != null) {
            InstanceRegistry.unregister(mGEMClient);
            mGEMClient = null;
        }
    }

    @Override
    public void initNetWorkClient() {
        // The two clients differ only in their second argument, 0 and 1, the same indices
        // makeRequest uses to choose between them.
        mMainBoardClient = new HQNetWorkClinet(4, 0, HqConstants.STOCK_FIELD_IDS);
        mGEMClient = new HQNetWorkClinet(4, 1, HqConstants.STOCK_FIELD_IDS);
    }

    @Override
    public String getChildViewSecondColumnValue(BanKuaiFundFlowData data, int groupPosition, int childPostion) {
        // The second column of a child row shows field 34818 for that child. Null data yields null
        // text here, and a colour of 0 in the method below.
        String value = null;
        if (data != null) {
            value = data.getStringValue(childPostion, 34818);
        }
        return value;
    }

    @Override
    public int getChildViewSecondColumnColor(BanKuaiFundFlowData data, int groupPosition, int childPostion) {
        int color = 0;
        if (data != null) {
            color = data.getColorValue(childPostion, 34818);
        }
        return color;

    }

    @Override
    public void makeRequest(boolean[] needRequstItem) {
        // The pending request page list is cleared first. Then each group whose flag is true sends
        // its request, so the array needs at least two entries and both clients must already
        // exist.
        MiddlewareProxy.clearRequestPageList();
        if (needRequstItem[0]) {
            mMainBoardClient.requestFlush(1);
            Logger2.log("hqinfo", "send request 主板");
        }
        if (needRequstItem[1]) {
            mGEMClient.requestFlush(1);
            Logger2.log("hqinfo", "send request 创业板");

        }
    }

    @Override
    public void updateGuzhiView() {
        if (mModel != null) {
            // Caps the loop at the three header items. A model with 5 rows fills only 3 items, and
            // a 2-row model leaves the third item unchanged.
            int hsguzhiNum = Math.min(mModel.getRowCount(), viewids.length);
            for (int hsguzhi = 0; hsguzhi < hsguzhiNum; hsguzhi++) {

                String stockCode = mModel.getStringValue(hsguzhi, 55);
                String stockName = mModel.getStringValue(hsguzhi, 4);
                String marketId = mModel.getStringValue(hsguzhi, 34338);
                String percent = mModel.getStringValue(hsguzhi, 10);
                // The two change fields go through signValue, each with a fresh StringBuffer,
                // while the percent field is shown as read.
                String zhangdie = HexinUtils.signValue(mModel.getStringValue(hsguzhi, 34821), new StringBuffer());
                String zhangdiePrice = HexinUtils.signValue(mModel.getStringValue(hsguzhi, 34818), new StringBuffer());
                int qianshuColor = mModel.getColorValue(hsguzhi, 10);
                // The raw colour of field 10 is transformed for this context before it is applied
                // to the item.
                qianshuColor = HexinUtils.getTransformedColor(qianshuColor, getContext());
                HangQingGuZhiItemView mGuzhiView = viewids[hsguzhi];
                // A slot stays null until updateHeaderView has filled it, in which case that row
                // is skipped.
                if (mGuzhiView != null) {
                    mGuzhiView.updateView(stockCode, nameColor, stockName, percent,
                            qianshuColor, zhangdie, zhangdiePrice);
                    mGuzhiView.setMarketId(marketId);
                }
            }
        }
    }

}
