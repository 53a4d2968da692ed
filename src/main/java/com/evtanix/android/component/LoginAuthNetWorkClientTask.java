/*
 * Builds, sends and handles the network requests for account login, registration, third-party
 * login, third-party registration and third-party binding checks, and reports each outcome to an
 * AuthCallback. A factory method fixes requestType. request() then picks the matching parameter
 * builder and sender, and each sender passes the result to MiddlewareProxy. receive() handles the
 * XML reply: parserXML fills the result fields, and then the callback is told. onAuthSuccess
 * updates the stored third-party user state according to requestType before the callback runs.
 * setNeedUnbind has an effect only if it is called before request(), because needUnbind is read
 * while the parameters are built.
 */
package com.evtanix.android.component;

import android.util.TimeFormatException;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.middleware.session.AuthNetWorkClientTask;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.AppCodeProvider;
import unnamed.AuthCallback;
import unnamed.RuntimeDataManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;
import unnamed.ThirdPartyLoginManager;
import unnamed.ThirdPartyUserInfo;

public class LoginAuthNetWorkClientTask extends AuthNetWorkClientTask {

    /**
     * Plain login, third-party login and bind-check requests go to PAGEID, while both kinds of
     * registration go to REGISTER_PAGEID; every send uses FRAMEID.
     */
    public static final int PAGEID = 1001;
    public static final int REGISTER_PAGEID = 0x2e3;  //注册固定pageid，包括普通注册、第三方注册
    public static final int FRAMEID = 0x806;

    /**
     * These values choose the branch in request() and the extra state handling in onAuthSuccess;
     * any value outside 0 to 4 makes request() send nothing.
     */
    public static final int REQUEST_TYPE_REGISTER = 0;
    public static final int REQUEST_TYPE_THIRD_REGISTER = 1;
    public static final int REQUEST_TYPE_LOGIN = 2;
    public static final int REQUEST_TYPE_THIRD_LOGIN = 3;
    public static final int REQUEST_TYPE_THIRD_BIND_CHECK = 4;

    /**
     * TAG_RET names the XML element whose attributes carry the result; the other TAG_ constants
     * are compared against attribute names after lowercasing, so "Code" and "CODE" both match
     * TAG_CODE.
     */
    public static final String TAG_RET = "ret";

    public static final String TAG_CODE = "code";

    public static final String TAG_MSG = "msg";

    public static final String TAG_PHONE = "phone";

    public static final String TAG_MIMA = "mima";

    public int requestType;

    public String userName;

    public String password;

    /**
     * This may be null; getThirdRequestStr then returns "", and the third-party register builder
     * leaves out the union id.
     */
    public ThirdPartyUserInfo thirdUserInfo;

    public AuthCallback mCallBack;

    /**
     * The four result fields are reset at the start of each type-4 reply, filled by parserXML, and
     * passed together to onRegister.
     */
    public String resultMsg;

    public int resultCode;

    public String resultPhone;

    public String resultMima;

    /**
     * Set only when parsing throws an exception that is not one of the three caught types, such as
     * a NumberFormatException from a non-numeric code; receive clears it and skips the callback
     * for that reply.
     */
    public boolean isCatchException = false;

    /**
     * Read only while parameters are built, where it chooses "4" over "2" for key 34349 in
     * third-party register and login.
     */
    public boolean needUnbind = false;

    public LoginAuthNetWorkClientTask(int requestType, String userName, String password, ThirdPartyUserInfo thirdUserInfo, AuthCallback callback) {
        this.requestType = requestType;
        this.userName = userName;
        this.password = password;
        this.thirdUserInfo = thirdUserInfo;
        mCallBack = callback;
    }

    /**
     * Each factory fixes requestType and passes null for the fields that type does not send; for
     * example, createRegisterTask leaves both password and thirdUserInfo null.
     */
    public static LoginAuthNetWorkClientTask createRegisterTask(String userName, AuthCallback callback) {
        return new LoginAuthNetWorkClientTask(REQUEST_TYPE_REGISTER, userName, null, null, callback);
    }

    public static LoginAuthNetWorkClientTask createThirdRegisterTask(String userName, ThirdPartyUserInfo thirdUserInfo, AuthCallback callback) {
        return new LoginAuthNetWorkClientTask(REQUEST_TYPE_THIRD_REGISTER, userName, null, thirdUserInfo, callback);
    }

    public static LoginAuthNetWorkClientTask createLoginTask(String userName, String password, AuthCallback callback) {
        return new LoginAuthNetWorkClientTask(REQUEST_TYPE_LOGIN, userName, password, null, callback);
    }

    public static LoginAuthNetWorkClientTask createThirdLoginTask(String userName, String password, ThirdPartyUserInfo thirdUserInfo, AuthCallback callback) {
        return new LoginAuthNetWorkClientTask(REQUEST_TYPE_THIRD_LOGIN, userName, password, thirdUserInfo, callback);
    }

    /**
     * A bind check has no userName or password, so getThirdRequestStr puts null for those keys.
     */
    public static LoginAuthNetWorkClientTask createThirdBindCheckTask(ThirdPartyUserInfo thirdUserInfo, AuthCallback callback) {
        return new LoginAuthNetWorkClientTask(REQUEST_TYPE_THIRD_BIND_CHECK, null, null, thirdUserInfo, callback);
    }

    private String getAppCode(){
        // A new provider is created on every call, so each builder fetches the code again.
        return new AppCodeProvider().getCode();
    }

    private String getLoginParam() {
        // Every builder starts from the same Reqctrl control value 4304, and parseString turns the
        // collected key/value pairs into the request string.
        final RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, 4304);
        params.put(34338, userName);
        params.put(34339, password);
        params.put(34359, getAppCode());
        return params.parseString();
    }

    private String getRegisterParam() {
        final RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, 4304);
        params.put(34338, userName);
        params.put(34359, getAppCode());
        return params.parseString();
    }

    private String getThirdRegisterParam() {
        final RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, 4304);
        params.put(34338, userName);
        // The value for key 34349 depends on needUnbind, so setNeedUnbind must come before
        // request().
        if (needUnbind) {
            params.put(34349, "4");
        } else {
            params.put(34349, "2");
        }
        if(thirdUserInfo != null){
            params.put(34357, thirdUserInfo.weixinUnionId);
        }
        params.put(34359, getAppCode());
        return params.parseString();
    }

    /**
     * isLogin is true for third-party login and false for bind check; the bind check sends "3" for
     * key 34349 and leaves out the access token.
     */
    private String getThirdRequestStr(boolean isLogin) {
        if (thirdUserInfo == null) {
            // With no third-party info, the request still goes out, with an empty parameter
            // string.
            return "";
        }
        final RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, 4304);
        params.put(34338, userName);
        params.put(34339, password);
        params.put(34356, thirdUserInfo.thirdUid);
        if (isLogin) {
            if (needUnbind) {
                params.put(34349, "4");
            } else {
                params.put(34349, "2");
            }
        } else {
            params.put(34349, "3");
        }
        params.put(34357, thirdUserInfo.weixinUnionId);
        if (isLogin) {
            params.put(34358, thirdUserInfo.accessToken);
        }
        params.put(34359, getAppCode());
        return params.parseString();
    }

    private void sendRegisterRequest(String params) {
        // Both kinds of registration use the Base64-encoding request path, while third-party login
        // and bind check use the plain request() path.
        MiddlewareProxy.requestByHxBase64Encode(FRAMEID, REGISTER_PAGEID, ((AuthNetWorkClientTask) this).instanceId, params, false);
    }

    private void sendLoginRequest(String params) {
        MiddlewareProxy.requestByHxBase64Encode(FRAMEID, PAGEID, ((AuthNetWorkClientTask) this).instanceId, params, false);
    }

    private void sendThirdLoginRequest() {
        MiddlewareProxy.request(FRAMEID, PAGEID, ((AuthNetWorkClientTask) this).instanceId, getThirdRequestStr(true));
    }

    private void sendThirdBindingCheckRequest() {
        MiddlewareProxy.request(FRAMEID, PAGEID, ((AuthNetWorkClientTask) this).instanceId, getThirdRequestStr(false));
    }

    @Override
    public void request() {
        switch (requestType) {
            case REQUEST_TYPE_LOGIN:
                sendLoginRequest(getLoginParam());
                break;
            case REQUEST_TYPE_REGISTER:
                sendRegisterRequest(getRegisterParam());
                break;
            case REQUEST_TYPE_THIRD_LOGIN:
                sendThirdLoginRequest();
                break;
            case REQUEST_TYPE_THIRD_REGISTER:
                sendRegisterRequest(getThirdRegisterParam());
                break;
            case REQUEST_TYPE_THIRD_BIND_CHECK:
                sendThirdBindingCheckRequest();
                break;
            default:
                break;
        }
    }

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        // Only a StuffResourceStruct of type 4 is handled here; any other struct, including a
        // resource struct of a different type, goes to super.receive.
        if ((paramStuffBaseStruct instanceof StuffResourceStruct)) {
            // The reset keeps values from an earlier reply from showing up when a new reply lacks
            // some attributes.
            resultMsg = "";
            resultCode = 0;
            resultPhone = null;
            resultMima = null;
            StuffResourceStruct localStuffResourceStruct = (StuffResourceStruct) paramStuffBaseStruct;
            if (localStuffResourceStruct.getType() == 4) {
                byte[] arrayOfByte = localStuffResourceStruct.getBuffer();
                try {
                    // The bytes are decoded as GBK, then re-encoded and read back with the
                    // platform default charset before the parser sees them.
                    String xmlString = new String(arrayOfByte, "gbk");
                    ByteArrayInputStream bis = new ByteArrayInputStream(xmlString.getBytes());
                    InputStreamReader isr = new InputStreamReader(bis);
                    parserXML(isr);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (isCatchException) {
                    // The flag is cleared so that the next reply is handled normally.
                    isCatchException = false;
                    return;
                }
                if (null != mCallBack) {
                    // onRegister is called for every type-4 reply, whatever requestType is.
                    mCallBack.onRegister(resultCode, resultMima, resultPhone, resultMsg);
                }
                return;
            }

        }
        super.receive(paramStuffBaseStruct);
    }

    /**
     * Walks the pull-parser events to the end of the document and reads attributes only at start
     * tags named "ret"; if several ret elements appear, later values overwrite earlier ones.
     */
    private void parserXML(Reader reader) {
        XmlPullParserFactory xmlFactory;
        XmlPullParser xmlParser;
        try {
            xmlFactory = XmlPullParserFactory.newInstance();
            xmlParser = xmlFactory.newPullParser();
            xmlParser.setInput(reader);
            int event = xmlParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        String tag = xmlParser.getName();
                        if (TAG_RET.equals(tag)) {
                            int propertyNum = xmlParser.getAttributeCount();
                            if (propertyNum > 0) {
                                for (int i = 0; i < propertyNum; i++) {
                                    String key = xmlParser.getAttributeName(i);
                                    // For example, <ret Code="0" msg="ok"/> gives resultCode 0 and
                                    // resultMsg "ok", while phone and mima stay null.
                                    if (TAG_CODE.equals(key.toLowerCase())) {
                                        // A non-numeric code makes parseInt throw, which reaches
                                        // the generic catch below.
                                        resultCode = Integer.parseInt(xmlParser.getAttributeValue(i));
                                    } else if (TAG_MSG.equals(key.toLowerCase())) {
                                        resultMsg = xmlParser.getAttributeValue(i);
                                    } else if (TAG_PHONE.equals(key.toLowerCase())) {
                                        resultPhone = xmlParser.getAttributeValue(i);
                                    } else if (TAG_MIMA.equals(key.toLowerCase())) {
                                        resultMima = xmlParser.getAttributeValue(i);
                                    }
                                }
                            }
                        }
                    }
                }
                event = xmlParser.next();
            }
        } catch (IOException e) {
            // 读取失败时忽略
        } catch (XmlPullParserException e) {
            // 解析失败时忽略
        } catch (TimeFormatException te) {
            //不处理该异常
        } catch (Exception e) {
            // The IOException, XmlPullParserException and TimeFormatException cases leave any
            // fields already parsed, and receive still reports them; only other exceptions
            // suppress the callback.
            isCatchException = true;
        } finally {
            // The reader is closed on every path, including after a parse failure.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void AuthGotoPageForNet(int page) {
        MiddlewareProxy.requestInBackGround(2201, -1, -1, 1, "", false);
    }

    @Override
    public boolean showDialogInfo(final String title, final String info) {
        // Returns true only when a callback is attached to show the dialog.
        if (mCallBack != null) {
            mCallBack.showTipDialog(title, info);
            return true;
        }
        return false;
    }

    public void removeCallBack() {
        // After this, replies and successful logins still update state, but no one is notified and
        // showDialogInfo returns false.
        mCallBack = null;
    }

    @Override
    public void onAuthSuccess() {
        // The base class's success handling runs before any third-party state is changed here.
        super.onAuthSuccess();
        // For third-party login and bind check, the logged-in username is copied into
        // thirdUserInfo, which is then saved and published to the runtime data manager.
        if (requestType == REQUEST_TYPE_THIRD_LOGIN || requestType == REQUEST_TYPE_THIRD_BIND_CHECK) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null && thirdUserInfo != null) {
                thirdUserInfo.userName = userInfo.getUserName();
            }
            // This save runs even when thirdUserInfo is null.
            ThirdPartyLoginManager.getInstance().saveThirdPartyUserInfo(thirdUserInfo);
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setThirdUserInfo(thirdUserInfo);
                if (userInfo != null) {
                    userInfo.setThirdUserName(thirdUserInfo.userName);
                }
            }
        }
        // A plain login clears any stored third-party identity, both in the manager and in the
        // runtime user info.
        if (requestType == REQUEST_TYPE_LOGIN) {
            ThirdPartyLoginManager.getInstance().clear();
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setThirdUserInfo(null);
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo != null) {
                    userInfo.setThirdUserName(null);
                }
            }
        }


        // The callback is told last, once all stored user state is up to date.
        if (null != mCallBack) {
            mCallBack.onAuthSuccess();
        }
    }

    public void setNeedUnbind(boolean bNeedUnbind) {
        needUnbind = bNeedUnbind;
    }
}
