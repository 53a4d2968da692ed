/*
 * Routes clicks on a trading menu page to page jumps, server requests or dialogs. handleItemClick
 * is the hub. onItemClick, onGridViewItemClick and parseRuntimeParam all feed ids into it, and
 * most of its branches first call gotoWeituoLogin and stop when that returns true. On coming to
 * the foreground, stock handoffs are turned into navigation actions: first those from another app,
 * then a transferred stock. Server replies arrive in receive as text structs, and their id picks a
 * posted jump or dialog. OK presses on those dialogs come back through handleDialogClickOk, keyed
 * by the flag given to showDialog.
 */
package com.evtanix.android.component.huafu;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.supprtthirdqs.QsDataInfoManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.component.ListParentPage;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.ActionStatistics;
import unnamed.FrameIdProvider;
import unnamed.MarketUtils;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class WeituoStockFirstPage extends ListParentPage {
    /**
     * Dialog flags passed to showDialog and read back in handleDialogClickOk. Flags 1 and 2 lead
     * to the same SDK jump, and flag 3 runs the dialog's action.
     */
    public static final int TYPE_KFSJJ_FXPC = 1;
    public static final int TYPE_JJKH = 2;
    public static final int TYPE_BANK_XIYI = 3;

    /**
     * Page ids sent as the second argument of MiddlewareProxy.request: KFSJJ_PAGE_ID for click ids
     * 3200 and 3068, XJB_PAGE_ID for 3010, and HBJJ_PAGE_ID for 2987 (through
     * hbjjRequstAndToPage).
     */
    public static final int KFSJJ_PAGE_ID = 2037;
    public static final int XJB_PAGE_ID = 20257;
    public static final int HBJJ_PAGE_ID = 20412;
    /**
     * Used as a click id in handleItemClick, where it is sent to frame 3040 with itself as the
     * type-5 param.
     */
    public static final int RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT = 3052;

    public static final int SHOW_RZRQ_RELOGIN_DIALOG = 0x0001;
    public static final int HIDE_RELOGIN_DIALOG_ACCOUNT = 0x0002;
    public static final int SHOW_RELOGIN_DIALOG_ACCOUNT = 0x0003;

    public WeituoStockFirstPage(Context context) {
        super(context);
    }

    public WeituoStockFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取页面的头部信息
     */
    @Override
    public TitleStruct getTitleStruct() {
        return creatTitleBarStruct(null, false);
    }

    /**
     * 处理点击事件<br>
     * <p>
     * 参数说明：<br>
     * id： 跳转页面的id， v：点击的菜单项数据，为 null 时不在 UI 线程中跳转
     */
    @Override
    public void handleItemClick(int id, MenuListViewWeituo.MenuItemData v) {
        // The action is built up front targeting the clicked id. Branches either send it as is, or
        // retarget it with setGotoFrameId and attach a type-5 param carrying the original id.
        // parseRuntimeParam passes null for v when replaying an id.
        EQGotoFrameAction action = new EQGotoFrameAction(1, id);
        if (v == null) {
            action.setRuningInUIThread(false);
        }

        // These ids use a separate EQGotoPageNaviAction with a type-21 EQTechStockInfo param that
        // has an empty name and code; jumpToBuyOrSalePage uses the same shape with a real stock.
        // The navi action needs its own off-UI-thread flag because the prepared action is not used
        // here.
        if (id == 2682 || id == 2604 || id == 2605 || id == 2683 || id == 2698) {

            // When gotoWeituoLogin returns true the click ends here. parseRuntimeParam can later
            // replay the id through handleItemClick with v null.
            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            EQGotoPageNaviAction gotoPageNaviAction = new EQGotoPageNaviAction(1, FrameIdProvider.getFrameId(), id);
            EQTechStockInfo infoStock = new EQTechStockInfo("", "");
            EQGotoParam mGotoParam = new EQGotoParam(21, infoStock);
            gotoPageNaviAction.setParam(mGotoParam);
            if (v == null) {
                gotoPageNaviAction.setRuningInUIThread(false);
            }
            MiddlewareProxy.executorAction(gotoPageNaviAction);
        } else if (id == 2642 || id == 2643 || id == 2644 || id == 2645
                || id == 2668 || id == 10000) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            // All six ids go to frame 2642, distinguished only by the param. For example, a click
            // on 2668 executes frame 2642 with param (5, 2668).
            EQGotoParam extraParam = new EQGotoParam(5, id);
            action.setGotoFrameId(2642);
            action.setParam(extraParam);
            MiddlewareProxy.executorAction(action);

        } else if (id == 65001) {

            // No login check for this id: the action is retargeted to 2602 and handed to
            // showLogoutDialog instead of being executed here.
            action.setGotoFrameId(2602);
            showLogoutDialog(action);

        } else if (id == 3010) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            // Feature switches count as on when they equal 10000 (the default is 0). With the
            // first switch on, a request for XJB_PAGE_ID is sent first if the second switch is
            // also on, then the jump runs. With it off, only request 2983/20236 is sent and no
            // jump is executed.
            if (mFunctionManager.getFunctionValue("is_jhlc_competence_judge", 0) == 10000) {
                if (mFunctionManager.getFunctionValue("need_to_querry_fund_company", 0) == 10000) {
                    MiddlewareProxy.request(2604, XJB_PAGE_ID, getInstanceid(), "");
                }
                MiddlewareProxy.executorAction(action);
            } else {
                MiddlewareProxy.request(2983, 20236, getInstanceid(), "");
            }
        } else if (id == 3056 || id == 3058) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            EQGotoParam extraParam = new EQGotoParam(5, id);
            action.setGotoFrameId(3063);
            action.setParam(extraParam);
            MiddlewareProxy.executorAction(action);
        } else if (id == 2987) {
            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            hbjjRequstAndToPage(action);
        } else if (id == 3457) {
            // The login check and request for page 21793 happen only when this switch is on. When
            // it is off, the action executes with no login check.
            if (mFunctionManager.getFunctionValue("jjphyw_cxjjxx", 0) == 10000) {

                if (gotoWeituoLogin(mCurrentPageId, id)) {
                    return;
                }

                MiddlewareProxy.request(2604, 21793, getInstanceid(), "");
            }

            MiddlewareProxy.executorAction(action);
        } else if (id == 3641) {
            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            handleBusinessJump("otc_for_kcbp", action, 22283);
        } else if (id == 2621) {
            // With the switch off the click does nothing at all. Otherwise, after the login check,
            // only request 2621/22421 is sent and no jump is executed here.
            if (mFunctionManager.getFunctionValue("is_yzzz_sign_agreement", 0) != 10000) {
                return;
            }

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            MiddlewareProxy.request(2621, 22421, getInstanceid(), "");
        } else if (id == RZRQ_RELOGIN_DIALOG_WITHOUT_ACCOUNT) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            action.setGotoFrameId(3040);
            action.setParam(new EQGotoParam(5, id));
            MiddlewareProxy.executorAction(action);
        } else if (id == 3200 || id == 3068) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            // Both ids only send a request for KFSJJ_PAGE_ID; no frame action is executed in this
            // branch.
            MiddlewareProxy.request(2604, KFSJJ_PAGE_ID, getInstanceid(), "");
        } else if (id == 3006 || id == 3008 || id == 3074) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            action.setGotoFrameId(3005);
            action.setParam(new EQGotoParam(5, id));
            MiddlewareProxy.executorAction(action);
        } else if (id == 3900 ||
                id == 3903 ||
                id == 3904 ||
                id == 3905 ||
                id == 3906 ||
                id == 3907) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            action.setGotoFrameId(3900);
            action.setParam(new EQGotoParam(5, id));
            MiddlewareProxy.executorAction(action);
        } else if (id == 3812) {

            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            action.setParam(new EQGotoParam(5, id));
            MiddlewareProxy.executorAction(action);
        } else {
            // Any id not matched above gets the login check and then jumps straight to the frame
            // equal to the clicked id.
            if (gotoWeituoLogin(mCurrentPageId, id)) {
                return;
            }

            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * 处理特殊页面的跳转请求
     * @param state 控制状态
     * @param action 跳转的frameaction
     */
    public void handleBusinessJump(String state, EQGotoFrameAction action, int jumpId) {
        // The request for jumpId is sent before the jump and only when the switch named by state
        // equals 10000. The jump itself is executed in every case.
        if (mFunctionManager.getFunctionValue(state, 0) == 10000) {
            MiddlewareProxy.request(2601, jumpId, getInstanceid(), "");
        }
        MiddlewareProxy.executorAction(action);
    }

    public void hbjjRequstAndToPage(EQGotoFrameAction action) {
        // Same pattern as handleBusinessJump, fixed to the has_to_hbjj_request switch and a
        // request 2604 for HBJJ_PAGE_ID.
        if (mFunctionManager.getFunctionValue("has_to_hbjj_request", 0) == 10000) {
            MiddlewareProxy.request(2604, WeituoStockFirstPage.HBJJ_PAGE_ID, getInstanceid(), "");
        }
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }

        // The pending-login flag is cleared before anything else, so a param is consumed once. A
        // type-5 param with an Integer value is a click id, and a type-53 param must hold an
        // EQGotoFrameAction because it is cast without a check. If isJumpFromOther is set, that
        // flag is reset and the id or action runs at once off the UI thread. Otherwise it is
        // stored in mGoPageid or mGotoAction.
        if (MiddlewareProxy.isWeituoLoginParam() && param.getValueType() == 5
                && param.getValue() instanceof Integer) {
            MiddlewareProxy.setIsWeituoLoginParam(false);
            if (MiddlewareProxy.getmRuntimeDataManager().isJumpFromOther()) {
                MiddlewareProxy.getmRuntimeDataManager().setJumpFromOther(false);
                handleItemClick((Integer) param.getValue(), null);
            } else {
                mGoPageid = (Integer) param.getValue();
            }
        } else if (MiddlewareProxy.isWeituoLoginParam() && param.getValueType() == 53) {
            MiddlewareProxy.setIsWeituoLoginParam(false);
            if (MiddlewareProxy.getmRuntimeDataManager().isJumpFromOther()) {
                EQGotoFrameAction action = (EQGotoFrameAction) param.getValue();
                action.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(action);
            } else {
                mGotoAction = (EQGotoFrameAction) param.getValue();
            }

        }
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData dataStruct) {
        // A frameId of 0 means the item has no target, so nothing happens, but the click is still
        // reported as handled. A gotoFrameId of -1 falls back to frameId: for example, frameId
        // 3000 with gotoFrameId -1 gives id 3000, while gotoFrameId 3006 gives 3006.
        int frameId = dataStruct.frameId;
        if (frameId != 0) {
            int subFrameId = dataStruct.gotoFrameId;
            int id = subFrameId == -1 ? frameId : subFrameId;
            handleItemClick(id, dataStruct);
        }
        return true;
    }

    @Override
    public boolean onGridViewItemClick(MenuListViewWeituo.MenuItemData dataStruct) {
        // Same id resolution as onItemClick, for grid items.
        int frameId = dataStruct.frameId;
        if (frameId != 0) {
            int subFrameId = dataStruct.gotoFrameId;
            int id = subFrameId == -1 ? frameId : subFrameId;
            handleItemClick(id, dataStruct);
        }
        return true;
    }

    @Override
    public void onForeground() {
        RuntimeDataManager entity = MiddlewareProxy.getmRuntimeDataManager();
        // 在未登录状态下，不做处理
        if (entity != null && !entity.isLoginState()) {
            return;
        }

        // A handoff from another app takes precedence; a transferred stock is checked only when no
        // remote callstate was acted on.
        if (isFromRemoteApp(entity)) {
            return;
        }

        if (isHaveTransStock(entity)) {
            return;
        }
    }

    /**
     * 判断该页面是通过第三方跳转过来的,如果可以跳转则进行跳转
     *
     * @return true代表是, false代表不是
     */
    public boolean isFromRemoteApp(RuntimeDataManager entity) {
        // callstate decides the outcome. Null, "" or "-1" return false and leave the remote data
        // in place. "0" sets buy state and jumps with state 0 (frame 2682), and "1" clears buy
        // state and jumps with state 1 (frame 2604). "2" opens frame 2683 with an empty stock and
        // clears the data. Any other non-empty callstate still returns true without jumping, and
        // "0" or "1" return true even if jumpToBuyOrSalePage declines because the name or code is
        // empty.
        boolean isfromRemoteApp = false;
        if (entity != null && HexinApplication.getHxApplication().isFromRemoteApp()) {
            QsDataInfoManager remote = QsDataInfoManager.getInstance();
            if (remote != null) {
                HashMap<String, String> qsInfoMaps = remote.getDataMap();
                if (qsInfoMaps != null) {
                    String stockcode = qsInfoMaps.get("stockcode");
                    String stockname = qsInfoMaps.get("stockname");
                    String callstate = qsInfoMaps.get("callstate");
                    if (callstate == null || "".equals(callstate) || "-1".equals(callstate)) {
                        return isfromRemoteApp;
                    }
                    isfromRemoteApp = true;
                    if ("0".equals(callstate)) {
                        entity.setBuyState(true);
                        jumpToBuyOrSalePage(0, stockname, stockcode);
                    } else if ("1".equals(callstate)) {
                        entity.setBuyState(false);
                        jumpToBuyOrSalePage(1, stockname, stockcode);
                    } else if ("2".equals(callstate)) {
                        EQGotoPageNaviAction stockPageNavi = new EQGotoPageNaviAction(0, FrameIdProvider.getFrameId(), 2683);
                        EQTechStockInfo stockInfo = new EQTechStockInfo("", "");
                        EQGotoParam gotoParam = new EQGotoParam(21, stockInfo);
                        stockPageNavi.setParam(gotoParam);
                        MiddlewareProxy.executorAction(stockPageNavi);

                        QsDataInfoManager.getInstance().clearData();
                    }
                }
            }
        }

        return isfromRemoteApp;
    }

    /**
     * 判断是否从别的股票跳转过来，如果是就进行跳转
     */
    public boolean isHaveTransStock(RuntimeDataManager entity) {
        if (entity == null || entity.getTransStock() == null) {
            return false;
        }

        // 获取到跳转的股票数据
        EQBasicStockInfo stockInfo = entity.getTransStock();

        // Stocks from this market are cleared from entity before the jump and take a frame chosen
        // by navi state: 0 gives 3301, 1 gives 3302, 2 gives 3303, and anything else gives 3300.
        // The stock goes as a type-12 RuntimeParam, not the type-21 EQGotoParam used elsewhere.
        if (MarketUtils.isBeijingLinkedMarket(stockInfo.mMarket)) {
            entity.setTransStock(null);

            int frameid = 3300;
            if (entity.getNaviState() == 0) {
                frameid = 3301;
            } else if (entity.getNaviState() == 1) {
                frameid = 3302;
            } else if (entity.getNaviState() == 2) {
                frameid = 3303;
            }

            EQAction action = new EQGotoFrameAction(1, frameid);
            RuntimeParam gotoParam = new RuntimeParam(12, stockInfo);
            action.setParam(gotoParam);

            MiddlewareProxy.executorAction(action);
            return true;
        }

        // Other markets keep transStock set here and reuse the navi state as the buy or sell
        // state. For example, navi state 2 falls through to frame 2683.
        return jumpToBuyOrSalePage(entity.getNaviState(), stockInfo.mStockName, stockInfo.mStockCode);
    }

    private boolean jumpToBuyOrSalePage(int buySaleState, String stockName, String stockCode) {
        // A null or empty name or code returns false with nothing executed or cleared. Otherwise
        // the state maps 0 to 2682, 1 to 2604, 8 to 2605 and anything else to 2683. The remote
        // handoff data is cleared after the jump runs.
        if (stockCode == null || "".equals(stockCode) || stockName == null || "".equals(stockName)) {
            return false;
        }

        EQAction action = null;
        if (buySaleState == 0) {
            action = new EQGotoPageNaviAction(0, FrameIdProvider.getFrameId(), 2682);
        } else if (buySaleState == 1) {
            action = new EQGotoPageNaviAction(0, FrameIdProvider.getFrameId(), 2604);
        } else if (buySaleState == 8) {
            action = new EQGotoPageNaviAction(0, FrameIdProvider.getFrameId(), 2605);
        } else {
            action = new EQGotoPageNaviAction(0, FrameIdProvider.getFrameId(), 2683);
        }

        EQTechStockInfo stockInfo = new EQTechStockInfo(stockName, stockCode);
        EQGotoParam gotoParam = new EQGotoParam(21, stockInfo);
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
        if (QsDataInfoManager.getInstance() != null) {
            QsDataInfoManager.getInstance().clearData();
        }
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // handleItemClick passes mCurrentPageId to gotoWeituoLogin, so it must be recorded here
        // before any click arrives.
        mCurrentPageId = FrameIdProvider.getCurrentFrameId(); // 记住本页面id
    }

    /**
     * Caption and content of the latest text reply. The posted runnables read these fields when
     * they run, not when they are posted, so a newer reply arriving in between changes what a
     * pending dialog shows.
     */
    public String title;
    public String content;
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Structs other than StuffTextStruct are ignored. Every UI step is posted to the view's
        // thread rather than run in receive. For ids 3058 and 3049, the jump goes to 3200 unless
        // qsId equals "73", in which case it goes to 3068.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            final int id = stuffTextStruct.getId();
            title = stuffTextStruct.getCaption();
            content = stuffTextStruct.getContent();
            if (id == 3058 || id == 3049) {

                post(new Runnable() {

                    @Override
                    public void run() {
                        if (!"73".equals(QsInfoManager.getInstance().qsId)) {
                            EQGotoFrameAction action = new EQGotoFrameAction(0, 3200);
                            MiddlewareProxy.executorAction(action);
                        } else {
                            EQGotoFrameAction action = new EQGotoFrameAction(0, 3068);
                            MiddlewareProxy.executorAction(action);
                        }
                    }
                });
            } else if (id == 36807) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3010));
                    }
                });
            } else if (id == 3073 || id == 3074) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        EQGotoFrameAction action = new EQGotoFrameAction(0, 2642);
                        // Reply 3073 gives param 2642 and reply 3074 gives 2668. The dialog uses
                        // flag 1, whose OK branch in handleDialogClickOk performs the SDK jump
                        // rather than executing this action.
                        action.setParam(new EQGotoParam(5, id != 3073 ? 2668 : 2642));
                        showDialog(title, content, null, getContext().getResources().getString(R.string.button_cancel), getContext().getResources().getString(R.string.button_ok), action, 1, false, true);
                    }
                });
            } else if (id == 3100) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Flag 2 likewise makes OK perform the SDK jump; the frame 3008 action is
                        // only passed to the dialog.
                        EQGotoFrameAction action = new EQGotoFrameAction(0, 3008);
                        showDialog(title, content, null, getContext().getResources().getString(R.string.button_cancel), getContext().getResources().getString(R.string.button_ok), action, 2,
                                false, true);
                    }
                });
            } else if (id == 4100) {
                // This id is not posted here; verifyYzzzAgreement does its own posting.
                verifyYzzzAgreement(content);
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Any other reply shows an OK-only dialog with no action and flag -1,
                        // which falls to the default case on OK.
                        showDialog(title, content, null, null, getContext().getResources().getString(R.string.button_ok),
                                null, -1, true, true);
                    }
                });

            }
        }
    }

    public void verifyYzzzAgreement(String content) {
        if (content != null && !"".equals(content)) {

            // content must be a decimal integer string, or parseInt throws. toBinaryString has no
            // leading zeros, so the check needs at least 15 digits, and index length-15 is the bit
            // with value 16384. For example, "16384" gives "100000000000000" with '1' at index 0
            // and jumps to 2621, while "8192" has only 14 digits and shows the dialog.
            Integer contentInt = Integer.parseInt(content);
            String binaryConentInt = Integer.toBinaryString(contentInt);
            char[] binaryConentIntArray = binaryConentInt.toCharArray();

            // 第 15 位（从低位数起）为 1 表示已签署协议
            if (binaryConentIntArray.length > 14 && binaryConentIntArray[binaryConentIntArray.length - 15] == '1') {

                post(new Runnable() {
                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2621));
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The prompt keeps the title of the latest reply. Flag 3 (TYPE_BANK_XIYI)
                        // makes OK execute the frame 3902 action.
                        showDialog(title, "您还未签署银证转账协议，暂时无法使用此功能。是否签署协议？", null,
                                getContext().getResources().getString(R.string.button_cancel),
                                getContext().getResources().getString(R.string.button_ok),
                                new EQGotoFrameAction(0, 3902),
                                3,
                                false,
                                true);
                    }
                });
            }
        }
    }

    @Override
    public void handleDialogClickOk(Object action, int flag) {

        // flag is the value passed to showDialog. For TYPE_BANK_XIYI the action runs only if it is
        // an EQGotoFrameAction.
        switch (flag) {
            case TYPE_KFSJJ_FXPC:
            case TYPE_JJKH:
                ActionStatistics.jumpSdkByName("jiaoyi_openfund_jjkh_sdk");
                break;
            case TYPE_BANK_XIYI:
                if (action instanceof EQGotoFrameAction) {
                    MiddlewareProxy.executorAction((EQGotoFrameAction) action);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

}
