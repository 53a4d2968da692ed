/*
 * Decides whether a jump to a page must first pass a risk assessment check, and runs that check
 * over the network. The constructor maps page ids to assessment types from two parallel resource
 * arrays. interceptAction looks at a goto-frame action and may rewrite the type for pages 3321 and
 * 3912. When the user is logged in and that type has not passed, it hands the action to
 * startRiskCheck and blocks the jump. startRiskCheck stores the action under its type and sends a
 * request through one shared RiskManagerNetWork. A success reply marks the type passed and replays
 * the stored action; a failure reply shows a dialog.
 */
package com.evtanix.android.weituo;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.view.base.NetComponent;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.impl.HxWinningLotTipDialog;

import java.util.HashMap;

import unnamed.AppContext;
import unnamed.DialogFactory2;
import unnamed.EventCenter;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class RiskManager {

    /**
     * Types that interceptAction assigns to page 3912: the JS one when the fxjsorts extra contains
     * "FXJS", otherwise the TS one.
     */
    public static final String TS_PAGE_TYPE = "qxkt_ts";

    public static final String JS_PAGE_TYPE = "qxkt_js";

    /**
     * Null until the first startRiskCheck and again after reset, which is when a new component is
     * built.
     */
    public RiskManagerNetWork netWork;

    /**
     * 页面id与测评类型的映射
     */
    public SparseArray<String> pageTypes;

    /**
     * urltype and sub Action
     */
    public HashMap<String, EQAction> actionMap = new HashMap<>();

    /**
     * Pass flags per assessment type. A missing key counts as not passed, and the null type is
     * kept in the runtime data manager's global flag rather than here.
     */
    public HashMap<String, Boolean> riskPassedMap = new HashMap<>();

    /**
     * setExtraParams swaps in the caller's own map, which may be null, so every use checks for
     * null. recheckForced looks for the key "fxcpforce" with the value "1".
     */
    public HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Pages whose passed flag is cleared on each allowed visit, so the visit after that is checked
     * again.
     */
    public int[] everyTimePageIds;

    /**
     * Runs once, from the holder's static initializer. If it throws, the error appears when the
     * class is first used.
     */
    public RiskManager() {

        pageTypes = new SparseArray<>();
        Resources resources = HexinApplication.getHxApplication().getResources();
        int[] fxcpPageId = resources.getIntArray(R.array.sdxgl_fxcp_check_page_id);
        String[] fxcpPageIdType = resources.getStringArray(R.array.sdxgl_fxcp_check_page_id_type);
        everyTimePageIds = resources.getIntArray(R.array.sdxgl_fxcp_check_page_id_evey_time);
        // The two arrays are read in parallel by index, so their lengths must match. If a page id
        // appears twice, the later type wins through SparseArray.put.
        if (fxcpPageId.length != fxcpPageIdType.length) {
            throw new IllegalArgumentException(
                    "RiskManager length R.array.sdxgl_fxcp_page_id != R.array.sdxgl_fxcp_page_id_type");
        }

        for (int i = 0; i < fxcpPageId.length; i++) {
            pageTypes.put(fxcpPageId[i], fxcpPageIdType[i]);
        }
    }

    public static RiskManager getInstance() {
        return RiskManagerHolder.getInstance();
    }

    /**
     * Checks a type with no action to replay: success only sets the passed flag.
     */
    public void requestCheck(String type) {
        startRiskCheck(type, null);
    }

    /**
     * onRemove drops the listener, so a late reply can no longer replay an action. Clearing the
     * maps forgets every per-type pass, but the global flag in the runtime data manager is left as
     * it is.
     */
    public void reset() {
        if (netWork != null) {
            netWork.onRemove();
            netWork = null;
        }
        actionMap.clear();
        riskPassedMap.clear();
        if (extraParams != null) {
            extraParams.clear();
        }
    }

    /**
     * A null type gives the component null request text. On success, setRiskPassed(null, true)
     * sets the global flag instead of an entry in riskPassedMap.
     */
    public void requestGlobalCheck() {
        startRiskCheck(null, null);
    }

    private boolean isEveryTimePage(int pageId) {
        for (int id : everyTimePageIds) {
            if (id == pageId) {
                return true;
            }
        }
        return false;
    }

    /**
     * The action must be an EQGotoFrameAction or null, or the cast throws. interceptAction only
     * passes such actions. synchronized keeps the map update and the lazy creation of the
     * component together.
     */
    public synchronized void startRiskCheck(String type, EQAction action) {
        int pageId = -1;
        if (action != null) {
            pageId = ((EQGotoFrameAction) action).getGotoFrameId();
        }

        // A new action for the same type replaces the older one. A null key and a null action are
        // both allowed in HashMap; a null action means a success reply triggers nothing.
        actionMap.put(type, action);
        // The network component is created once (again after reset) and then reused. Later calls
        // only change its type, so a reply is handled under whichever type was set most recently.
        if (netWork == null) {
            netWork = new RiskManagerNetWork(type, new RiskManagerNetWork.RiskCheckListener() {
                @Override
                public void notifyRiskCheckFailed(StuffTextStruct data) {
                    MiddlewareProxy.showDialog("提示信息", data.getContent());
                }

                @Override
                public void notifyRiskCheckSuccess(String type) {
                    // The type comes from the component's current type, not from the type this
                    // listener was created with.
                    if (actionMap.get(type) != null) {
                        MiddlewareProxy.executorAction(actionMap.get(type));
                    }
                }
            });
        }
        netWork.setType(type); // 设置数据
        // A jump to frame 3780 sends a separate request with fixed parameters instead of the
        // type-based request text.
        if (pageId == 3780) {
            RequestParams params = new RequestParams();
            params.put(2022, "jh");
            params.put(36721, "");
            netWork.request0(3640, 23501, params.parseString());
        } else {
            // setType has just stored this type's request text in Default_Request on the
            // component.
            netWork.request();
        }
    }


    /**
     * Only the per-type flags are cleared; the global flag is kept.
     */
    public void clearPassedStates() {
        riskPassedMap.clear();
    }

    /**
     * 是否中断进入指定页面的跳转，如果框架需要风险测评，则中断该跳转
     */
    public boolean interceptAction(@NonNull EQAction action) {
        // With no mapped pages, nothing can need a check, so the rest is skipped.
        if (pageTypes.size() == 0) {
            return false;
        }

        if (!(action instanceof EQGotoFrameAction)) {
            return false;
        }
        EQGotoFrameAction eqGotoFrameAction = (EQGotoFrameAction) action;
        RuntimeParam runtimeParam = eqGotoFrameAction.getParam();
        int pageId = eqGotoFrameAction.getGotoFrameId();
        final String showSGTType = "ggtqxkt_sgt";
        final String showHGTType = "ggtqxkt_hgt";
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // When this switch equals 10000, the type of page 3321 is chosen again on each call. A
        // string value containing "SGT" on a jump to 3321 gives the SGT type. Any other string,
        // including one from a jump to a different page, gives the HGT type.
        if (functionManager != null &&
                functionManager.getFunctionValue("is_ggt_open_show_appropriare", 0) == 10000
                && runtimeParam != null) {
            Object value = runtimeParam.getValue();
            if (value instanceof String) {
                if (value.toString().contains("SGT") && pageId == 3321) {
                    pageTypes.put(3321, showSGTType);
                } else {
                    pageTypes.put(3321, showHGTType);
                }
            }
        }
        // Same pattern for page 3912, driven by the "fxjsorts" extra; the map entry only changes
        // when that extra is present.
        if (functionManager != null && functionManager.getFunctionValue("is_qxkt_open_show_appropriate", 0) == 10000) {
            if (runtimeParam != null && runtimeParam.getExtraValue("fxjsorts") != null) {
                if (runtimeParam.getExtraValue("fxjsorts").toString().contains("FXJS") && pageId == 3912) {
                    pageTypes.put(3912, JS_PAGE_TYPE);
                } else {
                    pageTypes.put(3912, TS_PAGE_TYPE);
                }
            }

        }
        if (!hasPageType(eqGotoFrameAction)) {
            return false;
        }
        // When logged out, no check runs and the jump goes ahead.
        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            String type = getPageType(pageId);
            // Returning true blocks the jump; the stored action runs later from
            // notifyRiskCheckSuccess.
            if (!isRiskPassed(type)) {//没有做测评策略
                startRiskCheck(type, action);
                return true;
            } else if (everyTimePageIds != null && isEveryTimePage(pageId)) {//做过测评之后要根据策略判断 要不要重新做
                setRiskPassed(type, false);
            }
        }
        return false;
    }

    private boolean hasPageType(@NonNull EQGotoFrameAction eqGotoFrameAction) {
        // indexOfKey tests whether the key is present, so a page mapped to a null type still
        // counts.
        return pageTypes.indexOfKey(eqGotoFrameAction.getGotoFrameId()) >= 0;
    }

    private String getPageType(int pageId) {
        return pageTypes.get(pageId);
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Starts a global check only when logged in, the global flag is not set and extraParams holds
     * "fxcpforce" = "1". Clearing the extras first makes this fire once per map that is set.
     */
    public void recheckForced() {
        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            if (!isRiskPassed((String) null)) {
                if (extraParams != null && extraParams.size() > 0 && "1".equals(extraParams.get("fxcpforce"))) {
                    extraParams.clear();
                    requestGlobalCheck();
                }


            }
        }
    }

    /**
     * 是否通过风险测评
     *
     * @param type 如果type为null,返回全局的测评状态，不为null则返回对应的测评状态
     * @return 是否通过风险测评
     */
    public boolean isRiskPassed(String type) {
        if (type == null) {
            return AppContext.getInstance().getRuntimeDataManager().isRiskLevelRight();
        }
        Boolean isPassed = riskPassedMap.get(type);
        if (isPassed == null) {
            isPassed = false;
        }
        return isPassed;
    }


    /**
     * 设置风险通过状态
     *
     * @param type 如果type为null,设置全局的测评状态
     */
    public void setRiskPassed(String type, boolean isPassed) {
        if (type == null) {
            AppContext.getInstance().getRuntimeDataManager().setRiskLevelRight(isPassed);
        } else {
            riskPassedMap.put(type, isPassed);
        }
    }

    /**
     * The instance is built when this holder class is loaded.
     */
    public static class RiskManagerHolder {
        public static RiskManager instance = new RiskManager();

        public static RiskManager getInstance() {
            return instance;
        }
    }

    /**
     * Sends the check request for the current type and reacts to text replies by their id.
     */
    public static class RiskManagerNetWork extends NetComponent {
        /**
         * Text reply ids: SUCCESS marks a pass, FAILED is sent to the listener. RISKPAGEID has the
         * same value that initRequest puts in PAGE_ID.
         */
        public static final int SUCCESS = 3500;
        public static final int FAILED = 3005;
        public static final int RISKPAGEID = 20476;
        public String type;
        public RiskCheckListener listener;

        public RiskManagerNetWork() {
            this(null, null);
        }

        public RiskManagerNetWork(String type) {
            this(type, null);
        }

        public RiskManagerNetWork(RiskCheckListener listener) {
            this(null, listener);
        }

        /**
         * setType runs first so the request text is ready before any send.
         */
        public RiskManagerNetWork(String type, RiskCheckListener listener) {
            setType(type);
            this.listener = listener;
        }

        /**
         * Each call rebuilds Default_Request. A null or empty type leaves it null.
         */
        public void setType(String type) {
            this.type = type;
            Default_Request = getRequestText(type);
        }

        @Nullable
        private String getRequestText(String type) {
            String cmd_generic_ts = null;
            if (!TextUtils.isEmpty(type)) {
                RequestParams params = new RequestParams();
                // Example: type "qxkt_ts" is put under key 2219, and parseString of those params
                // becomes the request text.
                params.put(2219, type);
                cmd_generic_ts = params.parseString();
            }
            return cmd_generic_ts;
        }

        @Override
        public void initRequest() {
            FRAME_ID = 2601;
            PAGE_ID = 20476;
        }

        @Override
        public void receive(StuffBaseStruct data) {
            // After the base handling, every EventCenter observer is told to update with 0.
            super.receive(data);
            EventCenter.getInstance().updateAll(0);
        }

        @Override
        public void handleTextDataReply(StuffTextStruct textData) {
            super.handleTextDataReply(textData);
            if (textData.getId() == SUCCESS) {
                // Sets the flag through the singleton before notifying the listener. Because of
                // this, the flag is set even after onRemove has dropped the listener.
                RiskManager.getInstance().setRiskPassed(type, true);
                if (listener != null) {
                    listener.notifyRiskCheckSuccess(type);
                }
            } else if (textData.getId() == FAILED) {
                if (listener != null) {
                    listener.notifyRiskCheckFailed(textData);
                }
            } else if (textData.getId() == 3004) {
                // For reply 3004, the content is shown in a tip dialog with each '|' turned into a
                // line break.
                RuntimeDataManager dataManager = AppContext.getInstance().getRuntimeDataManager();
                if (dataManager != null) {
                    // Returns early only when both isRzrqLoginState and isLoginState are false.
                    // The dialog receives true when isRzrqLoginState is true.
                    boolean unLogin = !dataManager.isRzrqLoginState();
                    if (unLogin) {
                        if (!dataManager.isLoginState()) {
                            return;
                        }
                    }
                    String msg = textData.getContent();
                    if (!TextUtils.isEmpty(msg)) {
                        msg = msg.replace("|", "\n");
                        Hexin hexin = MiddlewareProxy.getHexin();
                        DialogFactory2.getPopupManager(hexin).observeTasks(HxWinningLotTipDialog.triggerWinningLot(hexin, msg, !unLogin));
                    }
                }
            }
        }

        @Override
        public void onRemove() {
            // With the listener gone, later replies cannot reach RiskManager's replay or failure
            // dialog.
            super.onRemove();
            this.listener = null;
        }

        public interface RiskCheckListener {
            void notifyRiskCheckSuccess(String type);

            void notifyRiskCheckFailed(StuffTextStruct data);
        }
    }

}
