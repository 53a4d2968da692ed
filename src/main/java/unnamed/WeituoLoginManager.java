package unnamed;

import com.evtanix.android.weituo.WeituoLoginClient;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托(交易)登录的调度：发起登录交给 {@link WeituoLoginClient}，登录结果回到这里，
 * 再通知发起这次登录的页面(WeituoLoginStateListener)和所有关心登录事件的页面(LoginListener)。
 */
public final class WeituoLoginManager {

    /** 一次登录请求的结果 */
    public interface WeituoLoginStateListener {
        void onWeituoLoginSuccess(String desc, String msg, WeituoLoginInfo info);

        void onWeituoLoginFaild(String desc, String msg, WeituoLoginInfo info);

        /** 登录过程中收到的其他数据(如提示文本) */
        default void handleReceiveData(StuffBaseStruct data, WeituoLoginInfo info) {
        }
    }

    public interface LoginStateListener extends WeituoLoginStateListener {
    }

    /** 任意一次交易登录的成功、失败、取消 */
    public interface LoginListener {
        void handleLoginSuccssEvent(String account, String lastAccount);

        void handleLoginFailEvent();

        void handleLoginCancelEvent();
    }

    public interface LoginEventListener extends LoginListener {
    }

    public interface LoginStatusListener extends LoginListener {
    }

    public interface LoginCallback extends LoginListener {
    }

    private static WeituoLoginManager sInstance;

    private WeituoLoginClient mLoginClient;
    private WeituoLoginStateListener mLoginStateListener;
    private final List<LoginListener> mLoginListeners = new ArrayList<>();
    private String mLastLoginAccount;

    private WeituoLoginManager() {
    }

    public static synchronized WeituoLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeituoLoginManager();
        }
        return sInstance;
    }

    /** 退出时放掉登录状态和监听 */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public synchronized WeituoLoginClient getLoginClient() {
        return mLoginClient;
    }

    public synchronized void setLoginClient(WeituoLoginClient client) {
        mLoginClient = client;
    }

    public synchronized void setLoginStateListener(WeituoLoginStateListener listener) {
        mLoginStateListener = listener;
    }

    private synchronized WeituoLoginClient newClient(WeituoLoginStateListener listener) {
        if (mLoginClient != null) {
            mLoginClient.clearInfo();
        }
        mLoginStateListener = listener;
        mLoginClient = new WeituoLoginClient();
        return mLoginClient;
    }

    // ---- 发起登录 ----

    public void login(WeituoLoginStateListener listener, WeituoLoginInfo info, int loginType, int accountNatureType) {
        loginWithYybInfo(listener, info, loginType, accountNatureType, null);
    }

    public void login(WeituoLoginStateListener listener, WeituoLoginInfo info, int loginType, int accountNatureType,
                      WeituoYYBInfo yybInfo) {
        loginWithYybInfo(listener, info, loginType, accountNatureType, yybInfo);
    }

    /** 登录页收到登录成功应答后记下该账号(不再发请求) */
    public void login(WeituoLoginInfo info, int accountNatureType, int loginType, WeituoYYBInfo yybInfo) {
        markLoggedIn(info, accountNatureType, yybInfo);
    }

    public void requestLogin(WeituoLoginStateListener listener, WeituoLoginInfo info, int loginType, int accountNatureType,
                             WeituoYYBInfo yybInfo) {
        loginWithYybInfo(listener, info, loginType, accountNatureType, yybInfo);
    }

    /** 以账号密码登录；yybInfo 为新加账号的营业部，登录失败时用来记下券商和营业部 */
    public void loginWithYybInfo(WeituoLoginStateListener listener, WeituoLoginInfo info, int loginType,
                                 int accountNatureType, WeituoYYBInfo yybInfo) {
        if (info == null) {
            return;
        }
        newClient(listener).loginWeiTuo(info, loginType, accountNatureType, yybInfo);
    }

    /**
     * 以绑定信息登录
     *
     * @param bindingKey   设备绑定标识
     * @param requestId    发请求的页面 id
     * @param loginType    登录类型
     * @param accountLevel 账号级别
     * @param autoRelogin  非 0 表示账号已登录过、自动重登
     * @param bindType     绑定方式
     */
    public int bindingLogin(WeituoLoginStateListener listener, BindingWTInfo info, String bindingKey, int requestId,
                            int loginType, int accountLevel, int autoRelogin, int bindType) {
        if (info == null) {
            return -1;
        }
        WeituoLoginClient.BindingLoginParams params = new WeituoLoginClient.BindingLoginParams(bindingKey,
                loginType, requestId, accountLevel, info.accountNatureType, bindType, autoRelogin != 0);
        return newClient(listener).loginWeiTuoOnBindingKey(info, params);
    }

    public int loginWithBindingInfo(WeituoLoginStateListener listener, BindingWTInfo info, String bindingKey,
                                    int requestId, int loginType, int accountLevel, int autoRelogin, int bindType) {
        return bindingLogin(listener, info, bindingKey, requestId, loginType, accountLevel, autoRelogin, bindType);
    }

    public int loginByBindingInfo(WeituoLoginStateListener listener, BindingWTInfo info, String bindingKey,
                                  int requestId, int loginType, int accountLevel, int autoRelogin, int bindType) {
        return bindingLogin(listener, info, bindingKey, requestId, loginType, accountLevel, autoRelogin, bindType);
    }

    public int startBindLogin(WeituoLoginStateListener listener, BindingWTInfo info, String bindingKey,
                              int requestId, int loginType, int accountLevel, int autoRelogin, int bindType) {
        return bindingLogin(listener, info, bindingKey, requestId, loginType, accountLevel, autoRelogin, bindType);
    }

    /** 取消正在进行的登录：不再等结果，通知登录事件的监听者 */
    public void cancelLogin() {
        WeituoLoginClient client;
        synchronized (this) {
            client = mLoginClient;
            mLoginClient = null;
            mLoginStateListener = null;
        }
        if (client != null) {
            client.stopWtlTimerTask();
            client.clearTimerResource();
            client.clearInfo();
            for (LoginListener l : copyListeners()) {
                l.handleLoginCancelEvent();
            }
        }
    }

    /** 清掉本次登录的状态，不通知 */
    public synchronized void clearLoginState() {
        if (mLoginClient != null) {
            mLoginClient.stopWtlTimerTask();
            mLoginClient.clearTimerResource();
            mLoginClient.clearInfo();
        }
        mLoginClient = null;
        mLoginStateListener = null;
    }

    public void reset() {
        clearLoginState();
    }

    public synchronized void release() {
        clearLoginState();
        mLoginListeners.clear();
    }

    // ---- 登录结果，由 WeituoLoginClient 调用 ----

    public void handleLoginSuccess(StuffBaseStruct result, String desc, String msg, WeituoLoginInfo info,
                                   int accountNatureType, int loginType, WeituoYYBInfo yybInfo) {
        WeituoLoginStateListener listener;
        String lastAccount;
        synchronized (this) {
            listener = mLoginStateListener;
            lastAccount = mLastLoginAccount;
            mLastLoginAccount = info != null ? info.account : null;
        }
        markLoggedIn(info, accountNatureType, yybInfo);
        if (listener != null) {
            listener.onWeituoLoginSuccess(desc, msg, info);
            listener.handleReceiveData(result, info);    // 应答本身交给登录页，据此进入委托首页(AbstractWeituoLogin.handleResStruct)
        }
        for (LoginListener l : copyListeners()) {
            l.handleLoginSuccssEvent(info != null ? info.account : null, lastAccount);
        }
    }

    /** 登录成功的账号记为已登录；新加的账号带营业部，先加入账号列表 */
    private void markLoggedIn(WeituoLoginInfo info, int accountNatureType, WeituoYYBInfo yybInfo) {
        if (info == null || info.account == null) {
            return;
        }
        WeituoAccountManager am = WeituoAccountManager.getInstance();
        WeituoAccount2 account = am.getAccountByAccountInfo(info.account, info.accountType, accountNatureType);
        if (account == null && yybInfo != null) {
            account = WeituoAccount2.generateAccountByAccountNatureType(accountNatureType);
            account.setAccount(info.account);
            account.setAccountType(info.accountType);
            account.setWeituoYYBInfo(yybInfo);
            am.addAccount(account);
        }
        if (account != null) {
            account.loginSuccess();
        }
    }

    public void onLoginSuccess(StuffBaseStruct result, String desc, String msg, WeituoLoginInfo info,
                               int accountNatureType, int loginType, WeituoYYBInfo yybInfo) {
        handleLoginSuccess(result, desc, msg, info, accountNatureType, loginType, yybInfo);
    }

    public void handleBindingSuccess(StuffBaseStruct result, BindingWTInfo info, int loginType) {
        WeituoLoginInfo loginInfo = toLoginInfo(info, loginType);
        handleLoginSuccess(result, "", "", loginInfo, loginInfo.accountNatureType, loginType, null);
    }

    public void onBindingLoginSuccess(StuffBaseStruct result, BindingWTInfo info, int loginType) {
        handleBindingSuccess(result, info, loginType);
    }

    public void handleLoginFailed(WeituoLoginClient client, StuffBaseStruct result, String wtId, String qsId,
                                  WeituoLoginInfo info, int loginType) {
        WeituoLoginStateListener listener;
        synchronized (this) {
            listener = mLoginStateListener;
        }
        String desc = "";
        String msg = "";
        if (result instanceof StuffTextStruct) {
            StuffTextStruct text = (StuffTextStruct) result;
            desc = text.getCaption() == null ? "" : text.getCaption();
            msg = text.getContent() == null ? "" : text.getContent();
        }
        if (listener != null) {
            listener.onWeituoLoginFaild(desc, msg, info);
        }
        for (LoginListener l : copyListeners()) {
            l.handleLoginFailEvent();
        }
    }

    /** 登录过程中收到的文本，交给发起登录的页面处理 */
    public void handleTextResult(StuffBaseStruct result, WeituoLoginInfo info) {
        WeituoLoginStateListener listener;
        WeituoLoginInfo loginInfo = info;
        synchronized (this) {
            listener = mLoginStateListener;
            if (loginInfo == null && mLoginClient != null) {
                loginInfo = mLoginClient.mTransLoginInfo;
            }
        }
        if (listener != null) {
            listener.handleReceiveData(result, loginInfo);
        }
    }

    private static WeituoLoginInfo toLoginInfo(BindingWTInfo info, int loginType) {
        WeituoLoginInfo loginInfo = new WeituoLoginInfo(info != null ? info.accountStr : null);
        if (info != null) {
            loginInfo.accountNatureType = info.accountNatureType;
            loginInfo.accountType = String.valueOf(info.accountType);
        }
        loginInfo.loginType = loginType;
        return loginInfo;
    }

    // ---- 登录事件的监听 ----

    private synchronized List<LoginListener> copyListeners() {
        return new ArrayList<>(mLoginListeners);
    }

    public synchronized void addLoginListener(LoginListener listener) {
        if (listener != null && !mLoginListeners.contains(listener)) {
            mLoginListeners.add(listener);
        }
    }

    public synchronized void removeLoginListener(LoginListener listener) {
        mLoginListeners.remove(listener);
    }

    public void addListener(LoginListener listener) {
        addLoginListener(listener);
    }

    public void removeListener(LoginListener listener) {
        removeLoginListener(listener);
    }

    public void registerListener(LoginListener listener) {
        addLoginListener(listener);
    }

    public void unregisterListener(LoginListener listener) {
        removeLoginListener(listener);
    }

    public void addLoginStatusListener(LoginListener listener) {
        addLoginListener(listener);
    }

    public void removeLoginStatusListener(LoginListener listener) {
        removeLoginListener(listener);
    }
}
