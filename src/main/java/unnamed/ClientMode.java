/*
 * Static queries about the client's login mode, read fresh on each call from middleware singletons
 * with no state of its own. One feature switch decides whether quote login is required, and many
 * of the boolean methods simply return that switch. The credit mode is read from, and cleared in,
 * the runtime data manager. The branch id comes from the last logged-in trading account.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.hxdialog.utils.HangqingDialogHelper;

/**
 * 客户端的登录模式：
 * 行情登录是否必需（功能配置 is_check_hq_login），当前委托是否为两融信用模式，
 * 以及推送、打新等请求携带的营业部编号（saleid，取自当前登录委托账号的营业部）。
 */
public class ClientMode {

    /**
     * Configuration value that means the check-quote-login feature is switched on.
     */
    private static final int FUNCTION_ON = 10000;

    /**
     * 是否要求行情登录后才能使用推送、中签提醒等服务
     */
    public static boolean isLoginRequired() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // False when there is no function manager. The default of 0 means an unset switch also
        // reads as not required.
        return functionManager != null
                && functionManager.getFunctionValue(FunctionManager.isCheckHqLogin, 0) == FUNCTION_ON;
    }

    /**
     * isPtLoginOnly, isEnabled, isOnline, isSaleIdNeedLogin, isCompatMode and isHqMode all give
     * the same answer as isLoginRequired.
     */
    public static boolean isPtLoginOnly() {
        return isLoginRequired();
    }

    public static boolean isEnabled() {
        return isLoginRequired();
    }

    public static boolean isOnline() {
        return isLoginRequired();
    }

    public static boolean isSaleIdNeedLogin() {
        return isLoginRequired();
    }

    public static boolean isCompatMode() {
        return isLoginRequired();
    }

    public static boolean isHqMode() {
        return isLoginRequired();
    }

    /**
     * 当前是否为两融信用登录
     */
    public static boolean isXyMode() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Reads false when the runtime data manager is missing.
        return runtimeDataManager != null && runtimeDataManager.isRzrqXYLoginState();
    }

    /**
     * 进入委托首页或信用首页之前，清掉上一次登录留下的信用、期权模式
     */
    public static void reset() {
        // Clears both the credit and the options login flags together. It does nothing when the
        // runtime manager is absent.
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setRzrqXYLoginState(false);
            runtimeDataManager.setGgqqLoginState(false);
        }
    }

    /**
     * resetMode and refresh only call reset.
     */
    public static void resetMode() {
        reset();
    }

    public static void refresh() {
        reset();
    }

    /**
     * 营业部编号：当前登录的委托账号所在营业部，没有登录账号时为 null
     */
    public static String getSaleId() {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        // Unlike isSaleIdEnabled, this does not exclude simulated-trading accounts, so their
        // branch id is still returned.
        if (account == null || account.getWeituoYYBInfo() == null) {
            return null;
        }
        return account.getWeituoYYBInfo().yybid;
    }

    /**
     * 营业部编号是否可用：非空，且不是模拟炒股账号的营业部
     */
    public static boolean isSaleIdEnabled() {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        // All four checks must pass: an account exists, it has branch info, the branch is not
        // simulated and the id is non-empty.
        return account != null && account.getWeituoYYBInfo() != null
                && !account.getWeituoYYBInfo().isMoni
                && !TextUtils.isEmpty(account.getWeituoYYBInfo().yybid);
    }

    public static boolean isSaleEnabled() {
        return isSaleIdEnabled();
    }

    public static boolean isSaleAvailable() {
        return isSaleIdEnabled();
    }

    /**
     * 回到主界面时补弹登录后待显示的温馨提示；要求行情登录而尚未登录时先不弹
     */
    public static void resumeDialogs(Hexin activity, DialogBuilder dialogQueue) {
        // When login is not required, the reminder is always shown. When it is required, the
        // reminder waits until the user is logged in; a missing runtime manager counts as not
        // logged in.
        if (isLoginRequired()) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager == null || !runtimeDataManager.isLoginState()) {
                return;
            }
        }
        HangqingDialogHelper.showWxtsReminder(activity, dialogQueue);
    }
}
