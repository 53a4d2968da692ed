/*
 * Runs a login through the middleware in one of two modes, chosen by the constructor: user name
 * and password, or third-party credentials. request() builds a CRLF-separated key=value body for
 * that mode and sends it under the inherited instanceId. Success comes back through onAuthSuccess
 * and authGotoPageForNet: these store the third-party info or the last user name, fire a
 * background request and notify the AuthCallback. Each constructor registers the task as a
 * listener on the UserInfo current at that time. It stays registered until
 * removeUserChangeListener runs, and meanwhile onNameChanged records user-change state.
 */
package com.evtanix.android.component;

import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import unnamed.AuthCallback;
import unnamed.InstanceRegistry;
import unnamed.Base64Encoder;
import unnamed.Logger2;
import unnamed.RsaCipher;
import unnamed.RuntimeDataManager;
import unnamed.ThirdPartyLoginManager;
import unnamed.ThirdPartyUserInfo;
import unnamed.UserInfoListener;

/**
 * 认证网络任务包装
 */
public class MyAuthNetWorkClientTask extends AuthNetWorkClientTask implements UserInfoListener {


    public static final String TAG = "MyAuthNetWorkClientTask";

    /**
     * 传统登陆
     **/
    public static final int LOGIN_REQUEST_TYPE = 1;
    /**
     * 第三方登陆
     **/
    public static final int THIRD_LOGIN_REQUEST_TYPE = 2;


    // 登陆回调
    public AuthCallback mCallBack;
    /**
     * Plain credentials used only in password mode; the third-party constructor leaves both null.
     */
    public String t_username;
    public String t_password;

    //登陆请求类型，为2时是第三方登陆，默认为1，为1时是传统登陆
    public int requestType = LOGIN_REQUEST_TYPE;

    /**
     * Set only by the third-party constructor. The password constructor resets it to null.
     */
    public ThirdPartyUserInfo thirdUserInfo = null;


    /**
     * @param username 用户名
     * @param password 密码
     */
    public MyAuthNetWorkClientTask(String username, String password,
                                   AuthCallback callBack) {
        super();
        this.t_username = username;
        this.t_password = password;
        requestType = LOGIN_REQUEST_TYPE;
        thirdUserInfo = null;
        mCallBack = callBack;
        // Registers only if a UserInfo exists at construction time; otherwise this task never
        // receives name changes.
        addUserChangeListener();
    }

    public MyAuthNetWorkClientTask(ThirdPartyUserInfo thirdUserInfo, AuthCallback callBack) {
        super();
        requestType = THIRD_LOGIN_REQUEST_TYPE;
        this.thirdUserInfo = thirdUserInfo;
        mCallBack = callBack;
        addUserChangeListener();
    }


    private void addUserChangeListener() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();

        if (userInfo != null) {
            userInfo.addListener(this);
        }
    }

    @Override
    public boolean isMultiable() {
        return false;
    }

    @Override
    public String getUserLicense() {
        return "MyAuthNetWorkClientTask";
    }

    /**
     * 通过回调显示提示框，无回调时不显示
     */
    @Override
    public boolean showDialogInfo(String title, String content) {
        // Returns true only when a callback was there to show the dialog; false reports that
        // nothing was shown.
        if (mCallBack != null) {
            mCallBack.showTipDialog(title, content);
            return true;
        }
        return false;
    }

    @Override
    public void onAuthSuccess() {
        // The base class runs first. The third-party data is then saved before the callback is
        // notified, so the callback already sees it.
        super.onAuthSuccess();
        Logger2.info("AM_LOGIN", TAG
                + " onAuthSuccess ");
        if (requestType == THIRD_LOGIN_REQUEST_TYPE) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            // Copies the logged-in user name into thirdUserInfo before it is saved, so the stored
            // info carries that name.
            if (userInfo != null && thirdUserInfo != null) {
                thirdUserInfo.userName = userInfo.getUserName();
            }
            //登陆成功，保存第三方登陆参数
            ThirdPartyLoginManager.getInstance().saveThirdPartyUserInfo(thirdUserInfo);
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setThirdUserInfo(thirdUserInfo);
                if (null != userInfo) {
                    userInfo.setThirdUserName(thirdUserInfo.getPrefixedUid());
                }
            }
        }
        if (mCallBack != null) {
            mCallBack.onAuthSuccess();
        }
    }


    @Override
    public void authGotoPageForNet(int gotoPageId) {
        Logger2.info("AM_LOGIN", TAG
                + " AuthGotoPageForNet requestType="
                + requestType + ",pageId=" + gotoPageId);
        // Only password logins save the last user name. The background request after it is sent in
        // both modes.
        if (requestType == LOGIN_REQUEST_TYPE) {
            // 登录成功，记入用户名
            HexinUtils.saveTHSLastUserName(t_username,
                    HexinApplication.getHxApplication());
        }
        MiddlewareProxy.requestInBackGround(2201, -1, -1,
                1, "", false);
    }

    /**
     * Registers the task and returns its id, or -1 after printing the stack trace when the
     * registry queue is full.
     */
    public int getInstanceId() {
        try {
            return InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void request() {
        // Any requestType other than 1 or 2 sends nothing.
        if (requestType == LOGIN_REQUEST_TYPE) {
            sendLoginRequest(getRequestStr(t_username, t_password));
        } else if (requestType == THIRD_LOGIN_REQUEST_TYPE) {
            sendThirdLoginRequest(getRequestStr(thirdUserInfo));
        }
    }

    /**
     * 新登陆，加密失败的字段按空值发送
     */
    private String getRequestStr(String userName, String password) {
        // Each field is RSA-encrypted with the embedded public key and Base64-encoded as US-ASCII
        // text. If encoding or encryption throws, the fields not yet set stay empty and the body
        // is still built. For example, a failure on the password still sends the encrypted name
        // with an empty ctrlvalue_1, and a null userName leaves both empty.
        StringBuffer strBuffer = new StringBuffer();
        String strnUserName = "";
        String strnpassword = "";
        try {
            // The GBK round trip swaps characters GBK cannot encode for the replacement byte
            // before encryption.
            String plainUserName = new String(userName.getBytes("GBK"), "GBK");
            String plainPassword = new String(password.getBytes("GBK"), "GBK");
            RsaCipher rsaCipher = new RsaCipher();
            rsaCipher.setPublicKey(
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGhNZrhNPUGY/qKbwYn+/uV89k\r" +
                            "oEtX/lh6D3AU85RDhzfH5Wf470BanhdrsE4LyV751wBrJTrwy0YSmbYQfjeV/gFU\r" +
                            "BWQTg0q94Tu6h+XSPR9KruYesrbF7jxlUlYS7m627rQhVCLNpn9d78WQPisod3RE\r" +
                            "teBvzlOOT2KTe0/hvQIDAQAB\r");

            byte[] userByte = plainUserName.getBytes("GBK");
            byte[] encryppt = rsaCipher.encrypt(rsaCipher.getPublicKey(),
                    userByte);
            strnUserName = new String(Base64Encoder.encode(encryppt), US_ASCII);


            byte[] passwordByte = plainPassword.getBytes("GBK");
            encryppt = rsaCipher.encrypt(rsaCipher.getPublicKey(),
                    passwordByte);
            strnpassword = new String(Base64Encoder.encode(encryppt), US_ASCII);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body declares crypt=1 and two controls, ids 34338 and 34339, holding the encrypted
        // name and password, followed by reqctrl=4304.
        strBuffer.append("crypt=1\r\nctrlcount=2\r\nctrlid_0=34338\r\nctrlvalue_0=").append(strnUserName).
                append("\r\nctrlid_1=34339\r\nctrlvalue_1=").append(strnpassword).append("\r\nreqctrl=4304");
        return strBuffer.toString();
    }


    /**
     * 请求登录
     */
    private void sendLoginRequest(String requestStr) {


        // Uses the instanceId field inherited from AuthNetWorkClientTask, so replies reach this
        // task.
        MiddlewareProxy.request(2054,
                1001, instanceId, requestStr);
    }


    /**
     * With the callback cleared, showDialogInfo returns false and onAuthSuccess skips the
     * callback.
     */
    public void removeCallBack() {
        mCallBack = null;
    }


    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    /**
     * 第三方登陆
     */
    private String getRequestStr(ThirdPartyUserInfo thirdUserInfo) {
        // A null thirdUserInfo yields an empty body. ctrlcount must equal the number of ctrlid
        // entries appended: 5 when TYPE_WEIXIN adds the unionid control, otherwise 4.
        StringBuffer strBuffer = new StringBuffer();
        if (thirdUserInfo != null) {
            if (thirdUserInfo.type == ThirdPartyUserInfo.TYPE_WEIXIN) {
                strBuffer.append("bind=0\r\nctrlcount=5");
                appendCommonRequestMsg(strBuffer);
                strBuffer.append("\r\nctrlid_4=34354\r\nctrlvalue_4=unionid=").append(thirdUserInfo.weixinUnionId);
            } else {
                strBuffer.append("bind=0\r\nctrlcount=4");
                appendCommonRequestMsg(strBuffer);
            }
        }
        return strBuffer.toString();
    }


    /**
     * Reads the thirdUserInfo field rather than a parameter, which matches because request()
     * passes that same field. A null value is appended as the text "null".
     */
    private void appendCommonRequestMsg(StringBuffer strBuffer) {
        strBuffer.append("\r\nctrlid_0=34350\r\nctrlvalue_0=").append(thirdUserInfo.thirdUid).
                append("\r\nctrlid_1=34351\r\nctrlvalue_1=").append(thirdUserInfo.accessToken).
                append("\r\nctrlid_2=34352\r\nctrlvalue_2=").append(thirdUserInfo.userName).
                append("\r\nctrlid_3=34353\r\nctrlvalue_3=").append(thirdUserInfo.getPrefixedUid());
    }


    /**
     * 发送第三方登陆请求
     */
    private void sendThirdLoginRequest(String requestStr) {

        // The third-party login uses different request ids from the password path in
        // sendLoginRequest.
        MiddlewareProxy.request(2025,
                1025, instanceId, requestStr);
    }


    @Override
    public void onNameChanged(String oldName, String newName) {
        // Every name change first resets the user-changed flag to false. The flag is set to true,
        // and the current self code list stored, only when both names are non-null and differ, the
        // old name does not start with "mt_", and MiddlewareProxy reports a third-party user. For
        // example, "mt_1" to "abc" keeps it false.
        Logger2.info("AM_LOGIN", TAG + " onNameChanged oldUser=" + oldName + ",newUser=" + newName);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setUserChanged(false);
            if (oldName != null && newName != null) {
                if (!oldName.startsWith("mt_") && !oldName.equals(newName)) {
                    if (MiddlewareProxy.isThirdUser()) {
                        String[][] selfstockdata = MiddlewareProxy.getSelfCodeList();
                        runtimeDataManager.setUserChanged(true);
                        runtimeDataManager.setLastSelfCodeStr(selfstockdata);
                    }
                }
            }
        }
    }

    @Override
    public void onSidChanged(String oldSid, String newSid) {

    }

    /**
     * Removes the listener from whichever UserInfo is current when this is called.
     */
    public void removeUserChangeListener() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();

        if (userInfo != null) {
            userInfo.removeListener(this);
        }
    }
}
