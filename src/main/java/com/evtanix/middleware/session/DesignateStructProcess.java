/*
 * Routes incoming server structures to local handling and returns whether they were handled here.
 * When a DataReceiver is given, only resource structures are handled, by InteractManager. When
 * none is given, text structures are dispatched by their numeric id to trade-state clearing,
 * watchlist add or delete with a toast, or dialogs. The watchlist branch reads the sync stock
 * code, name and market from RuntimeDataManager and uses its show-toast flag to suppress one
 * toast. The id 3000 branch may post a navigation to the main looper.
 */
package com.evtanix.middleware.session;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.android.weituo.component.WeituoFirstPageForSpecial;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.DataReceiver;
import unnamed.StructProcessor;
import unnamed.StuffBaseStruct;

/**
 * 需要本地化处理的数据结构处理类，目前包括StuffTextStruct文本结构数据，
 * 以及交由InteractManager处理的资源数据
 */
public class DesignateStructProcess implements StructProcessor {
    @Override
    public boolean processDesignateStruct(StuffBaseStruct stuffBaseStruct, DataReceiver dataReceiver) {
        // A null receiver is the only way into the text-struct path. With a receiver, a text
        // struct is never dispatched and returns false.
        if(dataReceiver == null){
            return processDesignateStruct(stuffBaseStruct);
        }
        // Any other struct type with a non-null receiver is reported as not handled.
        if(stuffBaseStruct instanceof StuffResourceStruct) {
            return InteractManager.getInstance().handleResource(((StuffResourceStruct) stuffBaseStruct), dataReceiver);
        }
        return false;
    }

    /**
     * 按文本结构的id处理数据结构
     *
     * @param stuffBaseStruct 待处理的数据结构
     * @return 是否已处理
     */
    private boolean processDesignateStruct(StuffBaseStruct stuffBaseStruct) {
        // Non-text structs and ids with no branch return false. Every recognized id ends at the
        // final true unless its branch returns earlier.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) stuffBaseStruct;
            int id = struct.getId();
            if (Logger2.isEnabled()) {
                Logger2.log("info", -1, -1, -1, "SimplePackageDeliverer_dispatch::textId=" + id);
            }
            if (id == 3000) {
                // The resource flag chooses between always leaving the trade state and a choice
                // that depends on the current page and config.
                if (HexinApplication.getHxApplication().getResources().getBoolean(R.bool.hq_change_clear_wt_state)) {
                    // 始终清除交易状态
                    WeituoAccountManager.getInstance().exitWeituoTradeState();
                    WeituoLoginManager.getInstance().reset();
                } else {
                    int curPageId = FrameIdProvider.getCurrentFrameId();
                    // State is cleared and the special login opened only when the frame is not
                    // 2602 and "dynamic_weituo_firstpage_two" is 0 or absent (default 0).
                    // Otherwise the struct is passed on as a login success.
                    if (curPageId != 2602 && 0 == MiddlewareProxy.getFunctionManager().getInt("dynamic_weituo_firstpage_two", 0)) {
                        WeituoAccountManager.getInstance().clearWeituoState(MiddlewareProxy.getmRuntimeDataManager());
                        jumpToSpecialLogin();
                    } else {
                        WeituoNaviStatusControl.getInstance().notifyLoginSuccess(struct);
                    }
                }
            }
            // 刷新自选
            else if (id == 1000 || id == 1012 || id == 1001 || id == 1013) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                String stuffMsg = struct.getContent();
                // With a null manager no local add or delete happens, but the toast still shows
                // the server content.
                if (runtimeDataManager != null) {
                    if (id == 1000) {
                        //添加
                        MiddlewareProxy.addSelfStock(runtimeDataManager.getSyncSelfStockCode(), runtimeDataManager.getSyncSelfStockName(), runtimeDataManager.getSyncSelfMarketCode());
                        // For 1000 the server text is replaced by the local success string, unless
                        // that string is empty.
                        String toastMsg = HexinApplication.getHxApplication().getResources().getString(R.string.self_code_add_success_tip);
                        if (!TextUtils.isEmpty(toastMsg)) {
                            stuffMsg = toastMsg;
                        }
                        //只处理一次
                        if (!runtimeDataManager.isZXGRequestShowToast() && StockGroupManager.getInstance().isStockGroupSupported()) {
                            runtimeDataManager.setZXGRequestIsShowToast(true);
                            return true;
                        }
                    } else if (id == 1001) {
                        //删除
                        MiddlewareProxy.deleteSelfStock(runtimeDataManager.getSyncSelfStockCode(), runtimeDataManager.getSyncSelfMarketCode());
                        //只处理一次
                        if (!runtimeDataManager.isZXGRequestShowToast() && StockGroupManager.getInstance().isStockGroupSupported()) {
                            runtimeDataManager.setZXGRequestIsShowToast(true);
                            return true;
                        }
                    } else if (id == 1012) {
                        HexinApplication globalApplication = HexinApplication.getHxApplication();
                        String confirmMsg = globalApplication.getString(R.string.stockgroup_stock_info_already_in_zx_bankuai);
                        // For 1012 the stock is added only when the content equals the localized
                        // message and the stock is not already in the list. Unlike 1000 and 1001,
                        // the once-only check here does not require stock group support. Id 1013
                        // has no branch and goes straight to the toast.
                        if (confirmMsg.equals(struct.getContent())) {
                            String code = runtimeDataManager.getSyncSelfStockCode();
                            String marketId = runtimeDataManager.getSyncSelfMarketCode();
                            if (!MiddlewareProxy.isSelfStock(code, marketId)) {
                                MiddlewareProxy.addSelfStock(code, runtimeDataManager.getSyncSelfStockName(), marketId);
                                //只处理一次
                                if (!runtimeDataManager.isZXGRequestShowToast()) {
                                    runtimeDataManager.setZXGRequestIsShowToast(true);
                                    return true;
                                }
                            }
                        }
                    }
                }
                //执行toast显示逻辑
                showSyncSelfStockToast(stuffMsg);
            }
            else if (id == 2014) {
                // 弹出提示框
                MiddlewareProxy.showDialog(struct.getCaption(), struct.getContent(), 10);
                // 清除用户信息
                MiddlewareProxy.clearUserInfo();
            } else if (id == 3051 || id == 3050) {
                //本地配置 是否是再次连接提示
                if (id == 3051) {
                    FunctionManager manager = MiddlewareProxy.getFunctionManager();
                    if (manager == null) {
                        // For 3051, returning false here means no dialog is shown by this method.
                        return false;
                    }
                    int rzrqReConect = manager.getInt("rzrq_reconnnection_dialog_optimization", 0);
                    if (rzrqReConect == 0) {
                        //配置不存在，默然oper返回时提示
                        return false;
                    }
                    //防止连续点击多次弹框
                    if (HexinUtils.isDoubleClick()) {
                        return true;
                    }
                    RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (runtimeDataManager != null) {
                        // The margin login state is cleared before the reconnection dialog is
                        // shown.
                        if (runtimeDataManager.isRzrqLoginState()) {
                            runtimeDataManager.setRzrqLoginState(false);
                        }
                    }
                }
                // Both 3050 and a 3051 that passed the checks above show a dialog of type 39.
                MiddlewareProxy.showDialog(struct.getCaption(), struct.getContent(), 39);
            } else {
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * 显示自选股同步结果提示信息
     *
     * @param displayMsg 显示提示信息
     */
    private void showSyncSelfStockToast(String displayMsg) {
        // The message is passed through unchanged. For 1000 it may already have been replaced by
        // the local success string.
        MiddlewareProxy.showToast(displayMsg, true, false);
    }

    /**
     * 跳转到特殊登录界面
     */
    private void jumpToSpecialLogin() {
        // If the focused view is already the special first page, no second jump is queued.
        if(MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusUIController().getView() instanceof WeituoFirstPageForSpecial){
            return;
        }
        // The action starts from the current frame and carries the goto param; the thread flag is
        // set before the intent is built.
        final EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, FrameIdProvider.getCurrentFrameId());
        gotoAction.setParam(new EQGotoParam(5, 3474));
        gotoAction.setRuningInUIThread(true);
        Handler handler = new Handler(Looper.getMainLooper());
        // Posting to the main looper runs the navigation on the UI thread whatever thread this is
        // called from. The UI manager is fetched again at run time because it may be null by then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //跳转到特殊登录界面
                IHXUiManager uiManager = MiddlewareProxy.getUiManager();
                if (uiManager != null) {
                    uiManager.navigate(gotoAction.buildHXIntent());
                }
            }
        });
    }
}
