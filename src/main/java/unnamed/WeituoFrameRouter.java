/*
 * Opens a frame by ID by handing an EQGotoFrameAction to MiddlewareProxy, first checking whether
 * the runtime data manager reports a login under the requested account name. When that account is
 * logged in, or when checkLogin is false, the target frame opens directly. Otherwise the request
 * goes to another frame with an EQGotoParam of type 5 that carries the original target. One shared
 * instance comes from getInstance through the holder class.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

public class WeituoFrameRouter {

    public static class InstanceHolder {
        public static final WeituoFrameRouter INSTANCE = new WeituoFrameRouter();

        public static WeituoFrameRouter getInstance() {
            return INSTANCE;
        }
    }

    public static final WeituoFrameRouter getInstance() {
        return InstanceHolder.getInstance();
    }

    public void gotoFrame(int frameId) {
        // Without a runtime data manager the name stays empty, and isLoggedInAs then returns
        // false, so the call is redirected.
        String zjzh = "";
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            zjzh = MiddlewareProxy.getmRuntimeDataManager().getWeiLoginName();
        }
        System.out.println("currentZjzh: " + zjzh + " frameid:" + frameId);
        gotoFrame(frameId, null, zjzh, true);
    }

    /**
     * Uses the given account name instead of the current login name, still with checkLogin true.
     */
    public void gotoFrame(int frameId, String zjzh) {
        gotoFrame(frameId, null, zjzh, true);
    }

    public void gotoFrame(int frameId, EQGotoParam eqGotoParam, String zjzh, boolean checkLogin) {
        WeituoAccount account;

        if (!checkLogin) {
            dispatchGoto(frameId, eqGotoParam);
            return;
        }

        if (isLoggedInAs(zjzh)) {
            dispatchGoto(frameId, eqGotoParam);
            return;
        }

        WeituoUserInfoManager.getInstance(HexinApplication.getHxApplication());
        boolean isMultiAccount = WeituoUserInfoManager.isMultiAccount();
        WeituoUserInfoManager manager = WeituoUserInfoManager.getInstance(HexinApplication.getHxApplication());
        account = manager.getWeituoUserInfo(zjzh);

        // Redirect choice: with multiple accounts and a known account, go to the first page from
        // resources when the sessionId is non-empty, otherwise to frame 2620; in every other case
        // go to frame 2602.
        if (isMultiAccount && account != null) {
            PendingAccountGoto params = new PendingAccountGoto(frameId, account);
            String sessionId = account.sessionId;
            if (sessionId != null && !"".equals(sessionId)) {
                int loginFrameId = FrameIdProvider.getFirstPageIdFromResources();
                dispatchGoto(loginFrameId, new EQGotoParam(5, params));
            } else {
                dispatchGoto(2620, new EQGotoParam(5, params));
            }
        } else {
            // Here the param holds the bare int frameId rather than a PendingAccountGoto, so
            // receivers of type 5 params see both forms.
            dispatchGoto(2602, new EQGotoParam(5, frameId));
        }
    }

    private boolean isLoggedInAs(String zjzh) {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return false;
        }

        if (!runtimeDataManager.isLoginState()) {
            return false;
        }
        
        // TextUtils.equals treats two nulls as equal, so a null zjzh matches only a null login
        // name.
        return TextUtils.equals(zjzh, runtimeDataManager.getWeiLoginName());
    }

    private void dispatchGoto(int frameId, EQGotoParam eqGotoParam) {
        EQGotoFrameAction action = new EQGotoFrameAction(0, frameId);
        if (eqGotoParam != null) {
            action.setParam(eqGotoParam);
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the router that created it;
     * it pairs the target frame with its account.
     */
    public class PendingAccountGoto {
        public WeituoAccount account;
        public int frameId;

        public PendingAccountGoto(int frameId, WeituoAccount account) {
            this.frameId = frameId;
            this.account = account;
        }

        public int getFrameId() {
            return frameId;
        }

        public WeituoAccount getAccount() {
            return account;
        }
    }
}
