/*
 * Chooses page ids and builds navigation actions from four switches read once from the function
 * manager. Each switch counts as on only when it equals 10000, and all of them stay 0 when the
 * manager is absent. The id getters combine the switches with qsId, a DeviceUtil2 check and an
 * integer resource. The action builders wrap those ids in goto-frame actions for MiddlewareProxy
 * to execute.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.supprtthirdqs.QsDataInfoManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class FrameIdProvider {
    public static int weituoFirstPageOld = 0;
    public static int loginIsXyPtChange = 0;
    public static int jiaoyiPageNew = 0;
    public static int loginPage = 0;

    static {
        // The block runs once, when the class is initialised, so later changes to these settings
        // are not picked up until the process restarts.
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            weituoFirstPageOld = functionManager.getInt("weituo_first_page_old", 0);
            loginIsXyPtChange = functionManager.getInt("wt_login_is_xy_pt_change", 0);
            jiaoyiPageNew = functionManager.getInt("weituo_jiaoyi_page_new", 0);
            loginPage = functionManager.getInt("weituo_login_page", 0);
        }
    }

    public static TitleStruct applyPageRule(TitleStruct titleStruct) {
        // The title is disabled only when the old first page is on and the new trade page is off;
        // a null title is returned unchanged.
        if (weituoFirstPageOld == 10000 && jiaoyiPageNew != 10000 && titleStruct != null) {
            titleStruct.setEnabled(false);
        }
        return titleStruct;
    }

    public static int getTradePageId() {
        // The checks run in this order: qsId "23" or "16" gives 3474 whatever the switches say.
        // Next, loginIsXyPtChange being on gives 2602. Otherwise weituoFirstPageOld picks 4035
        // when on and 4036 when off.
        String qsId = QsInfoManager.getInstance().qsId;
        if ("23".equals(qsId) || "16".equals(qsId)) {
            return 3474;
        }
        if (loginIsXyPtChange == 10000) {
            return 2602;
        }
        return weituoFirstPageOld == 10000 ? 4035 : 4036;
    }

    @Deprecated
    public static int getLegacyTradePageId() {
        if (weituoFirstPageOld == 10000 && jiaoyiPageNew != 10000) {
            return 4035;
        }
        return 2607;
    }

    public static int getFirstPageId() {
        // When the old first page is on, the resources are not consulted.
        if (weituoFirstPageOld == 10000) {
            return 2607;
        }
        return getFirstPageIdFromResources();
    }

    public static int getRemotePageId() {
        // The same DeviceUtil2 check also switches getPageIdForApp, to 12602 there.
        if (DeviceUtil2.isWtLoginFingerSupported(HexinApplication.getHxApplication())) {
            return 12603;
        }
        return 5003;
    }

    public static int getFirstPageIdFromResources() {
        // Falls back to 4036 when no application object exists yet, which matches the off case in
        // getTradePageId.
        if (HexinApplication.getHxApplication() != null) {
            return HexinApplication.getHxApplication().getResources().getInteger(R.integer.weituo_first_page_id);
        }
        return 4036;
    }

    /**
     * 当前获得焦点的页面id，没有时为-1
     */
    public static int getCurrentFrameId() {
        return MiddlewareProxy.getCurrentPageId();
    }

    public static int getLoginPageId() {
        // Returns 4037 only when the loginPage switch is on; getLoginFrameId and getPageIdForApp
        // both reuse this.
        return loginPage == 10000 ? 4037 : 2602;
    }

    public static int getLoginFrameId() {
        return getLoginPageId();
    }

    public static int getFrameId() {
        return getTradePageId();
    }

    public static TitleStruct createTitleStruct(TitleStruct titleStruct) {
        return applyPageRule(titleStruct);
    }

    public static boolean tryOpenTransStock() {
        RuntimeDataManager middlewareData = MiddlewareProxy.getmRuntimeDataManager();
        // Two routes lead to the same navigation. The first needs a launch from a remote app with
        // non-empty stockcode and stockname entries in the qs info map. The second needs a runtime
        // trans stock that is an EQTechStockInfo. The method returns false only when neither
        // holds, and either way the action carries the empty stock info from buildNaviAction.
        if (HexinApplication.getHxApplication().isFromRemoteApp() && QsDataInfoManager.getExistingInstance() != null && QsDataInfoManager.getExistingInstance().getQsInfoMap() != null && (!TextUtils.isEmpty((CharSequence) QsDataInfoManager.getExistingInstance().getQsInfoMap().get("stockcode")) && !TextUtils.isEmpty((CharSequence) QsDataInfoManager.getExistingInstance().getQsInfoMap().get("stockname")))) {
            EQGotoFrameAction gp = buildNaviAction(2605);
            gp.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(gp);
            return true;
        } else if (middlewareData == null || middlewareData.getTransStock() == null || !(middlewareData.getTransStock() instanceof EQTechStockInfo)) {
            return false;
        } else {
            EQGotoFrameAction gp = buildNaviAction(2605);
            gp.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(gp);
            return true;
        }
    }

    public static EQGotoFrameAction buildFrameAction(RuntimeParam param) {
        // Starts from page 4035 and replaces it with the resource id when the old first page is
        // off; param is attached only when it is non-null.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 4035);
        if (weituoFirstPageOld != 10000) {
            action = new EQGotoFrameAction(0, getFirstPageIdFromResources());
        }
        if (param != null) {
            action.setParam(param);
        }
        action.setRuningInUIThread(false);
        return action;
    }

    public static int getPageIdForApp() {
        if (DeviceUtil2.isWtLoginFingerSupported(HexinApplication.getHxApplication())) {
            return 12602;
        }
        return getLoginPageId();
    }

    public static EQGotoFrameAction buildNaviAction(int pageId) {
        // Navigates through 2607 to pageId with an empty EQTechStockInfo in its param; the
        // threading flag is left for the caller to set.
        EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 2607, pageId);
        EQTechStockInfo stockInfo = new EQTechStockInfo("", "");
        action.setParam(new RuntimeParam(21, stockInfo));
        return action;
    }
}
