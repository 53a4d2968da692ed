/*
 * Serves as the shared entry point of the hybrid SDK. It is a lazily created singleton that holds
 * the host's BaseCallBack delegate, the channel value srcApp, the page-load flags and an in-memory
 * key/value store. Opening a page builds either a TKWebActivity Intent or a web fragment that
 * carries the url. When the url's needLoginType asks for login, the launch waits behind a callback
 * stored in TKCallBackCenter under a fresh flow number and runs once login reports back. Messages
 * to H5 modules are TKH5MsgEvent wrappers around an AppMessage holding moduleName, sent through
 * notifyH5ModuleByName. srcApp only reaches a url if it is set before addUrlParams runs.
 */
package com.jalvirex.android.tkhybridsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.jalvirex.framework.WebViewManager;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.storage.IStorage;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.FlowNoGenerater;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.NetWorkUtil;
import com.jalvirex.android.basemodule.base.TkBaseEvent;
import com.jalvirex.android.basemodule.utils.TKLogUtil;
import com.jalvirex.android.tkhybridsdk.base.BaseCallBack;
import com.jalvirex.android.tkhybridsdk.common.Constant;
import com.jalvirex.android.tkhybridsdk.event.TKH5MsgEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLoginEvent;
import com.jalvirex.android.tkhybridsdk.event.TKLogoutEvent;
import com.jalvirex.android.tkhybridsdk.interf.IParamCallBack;
import com.jalvirex.android.tkhybridsdk.interf.TKInnerCallBack;
import com.jalvirex.android.tkhybridsdk.tksdk.TKModuleSDK;
import com.jalvirex.android.tkhybridsdk.ui.activity.TKWebActivity;
import com.jalvirex.android.tkhybridsdk.ui.fragment.TKCommonWebFragmentImpl;
import com.jalvirex.android.tkhybridsdk.ui.fragment2.TKCommonWebFragmentImpl2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk入口处理器
 */

public class TKDelegateHelper implements TKInnerCallBack {

    /**
     * Host-supplied delegate. It stays null until setDelegate is called, and while it is null,
     * login requests are only logged and share requests from TKPluginCenter are dropped.
     */
    public BaseCallBack mBaseCallBack;
    /**
     * Shared instance created on the first get(). The constructor is public, so instances built
     * elsewhere get their own storage and state.
     */
    public static TKDelegateHelper mTKDelegateHelper;
    public boolean pageIsLoadError = false;//标识网页是否加载错误，不能加载
    public boolean pageIsLoadSuccess = false;//标识网页是否加载成功，可以加载。

    public boolean cancelLogin = false;//是否取消登录，true：取消登录，false:不取消登录；

    /**
     * Every four-argument openActivity or openFragment overload overwrites this, so the latest
     * caller's value applies to all later urls.
     */
    public String srcApp;//渠道号

    /**
     * In-memory store behind getData, saveData, saveEncryptData and the channel value recorded by
     * addChannelParam; each instance creates its own in the constructor.
     */
    public final IStorage mStorage;

    /**
     * Double-checked locking: the outer check skips the class lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating one.
     */
    public static TKDelegateHelper get() {
        if (mTKDelegateHelper == null) {
            synchronized (TKDelegateHelper.class) {
                if (mTKDelegateHelper == null) {
                    mTKDelegateHelper = new TKDelegateHelper();
                }
            }
        }
        return mTKDelegateHelper;
    }

    public TKDelegateHelper() {
        mStorage = new MemoryStorage();
    }

    public void setDelegate(BaseCallBack baseCallBack) {
        mBaseCallBack = baseCallBack;
    }

    public BaseCallBack getDelegate() {
        return mBaseCallBack;
    }
    /**
     * Forwards to TKCallBackCenter with code 0; tkLogout makes the same call with code 1.
     */
    @Override
    public void tkLogin(@NonNull TKLoginEvent loginEvent) {
        TKCallBackCenter.getInstance().saveDataNotifyH5(0, loginEvent);
    }

    @Override
    public void tkLogout(@NonNull TKLogoutEvent logoutEvent) {
        TKCallBackCenter.getInstance().saveDataNotifyH5(1, logoutEvent);
    }

    /**
     * Hands the event to TKCallBackCenter under flowNo, the same entry point openLoginActivity
     * uses when an account is already cached.
     */
    @Override
    public void callback2TKSDK(int flowNo, @NonNull TkBaseEvent baseEvent) {
        TKCallBackCenter.getInstance().callBack2H5(flowNo, baseEvent);
    }

    /**
     * Order matters: the WebView choice is read from the raw url first, then srcApp is appended,
     * then either isInTab=1 or the first-page marker, never both. Example: url a.html with srcApp
     * 7 and isInTab true becomes a.html?srcApp=7&isInTab=1.
     */
    public String addUrlParams(String url, boolean isInTab) {
        //sdk内部处理的url参数在这里添加
        setSystemOrX5WebView(url);
        url = addChannelParam(url, srcApp);
        if (isInTab) {
            url = assemblyUrl(url, "isInTab", "1");
        } else {
            url = markH5FirstPage(url);
        }
        return url;
    }

    /**
     * 打开指定加载地址的Activity
     *
     * @param activity 任意上下文
     * @param title    页面标题
     * @param url      加载的网页url
     */
    public void openActivity(Activity activity, String title, String url) {
        // The title extra is left out when empty. The url extra is always set, even when null, and
        // it is what the two-argument overload inspects for needLoginType.
        Intent intent = new Intent(activity, TKWebActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Constant.TK_WEBVIEW_NAME_KEY, title);
        }
        intent.putExtra("url", url);
        openActivity(activity, intent);
    }

    /**
     * 打开指定加载地址的Activity
     *
     * @param activity 任意上下文
     * @param title    页面标题
     * @param url      加载的网页url
     * @param srcApp   渠道号
     */
    public void openActivity(Activity activity, String title, String url, String srcApp) {
        // Stores the channel on the shared instance before launching, so it also stays in effect
        // for later calls.
        this.srcApp = srcApp;
        openActivity(activity, title, url);
    }

    /**
     * 打开指定Intent的Activity
     *
     * @param activity 任意上下文
     * @param intent   要打开的Intent
     * @param srcApp   渠道号
     */
    public void openActivity(Activity activity, Intent intent, String srcApp) {
        this.srcApp = srcApp;
        openActivity(activity, intent);
    }

    /**
     * Reads needLoginType from the url query. The values 1 and 2 go through the login flow, where
     * the launch is wrapped in a callback keyed by a new flow number. Any other value, or none,
     * starts the Activity at once. An empty or missing url starts nothing and is only logged.
     */
    public void openActivity(Activity activity, Intent intent) {
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String phoneNum;//手机号码登录
            String accountNum;//客户单号(账号)登录
            String needLoginType = uri.getQueryParameter("needLoginType");//登录类型，1表示手机登录，2表示账号(客户号)登录
            if (TextUtils.equals("1", needLoginType)) {

                //1表示手机登录
                phoneNum = obtainAccountInfo(needLoginType);

                // The callback is stored before openLoginActivity runs, so the entry exists when
                // that method answers on this flow number, which it does at once if an account is
                // cached.
                int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
                setStartActivityListener(activity, intent, flowNo, needLoginType);
                // The url's type 1 becomes login type 0 here, and type 2 becomes 1 in the branch
                // below.
                openLoginActivity("0", flowNo, phoneNum);

            } else if (TextUtils.equals("2", needLoginType)) {

                //2表示账号(客户号)登录
                accountNum = obtainAccountInfo(needLoginType);

                int flowNo = FlowNoGenerater.getInstance().generaterFlowNo();
                setStartActivityListener(activity, intent, flowNo, needLoginType);
                openLoginActivity("1", flowNo, accountNum);
            } else {
                activity.startActivity(intent);
            }
            TKLogUtil.d("openActivity url==" + url);
        } else {
            TKLogUtil.d("openActivity url==null");
        }

    }

    /**
     * Builds the envelope for every H5 notification in this class: an AppMessage with the given id
     * whose content holds only moduleName. Callers then add key, value or extra content fields. A
     * null moduleName is dropped by JSONObject.put, leaving the content empty.
     */
    @NonNull
    private TKH5MsgEvent getTKH5MsgEvent(String moduleName, int msgId) {
        JSONObject msgContent = new JSONObject();
        try {
            msgContent.put("moduleName", moduleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppMessage message = new AppMessage(msgId, msgContent);
        TKH5MsgEvent tkh5MsgEvent = new TKH5MsgEvent();
        tkh5MsgEvent.setAppMessage(message);
        return tkh5MsgEvent;
    }

    /**
     * Returns the decrypted cached phone number for type 1 or the account for type 2, and null for
     * any other type. It reads through a new MemoryStorage instance rather than the mStorage
     * field.
     */
    private String obtainAccountInfo(String needLoginTypeKey) {

        String accountInfo = null;//缓存的账号信息
        MemoryStorage storage = new MemoryStorage();
        if (TextUtils.equals("1", needLoginTypeKey)) {
            //1表示手机登录
            accountInfo = storage.getDecryptData("tk_h5_phone_info");
        } else if (TextUtils.equals("2", needLoginTypeKey)) {
            //2表示账号(客户号)登录
            accountInfo = storage.getDecryptData("tk_h5_account_info");
        }
        return accountInfo;
    }

    /**
     * The deferred launch: when any event arrives for flowNo, the account cache is checked again.
     * The captured Intent starts only if login has now left an account; otherwise the page is
     * simply not opened.
     */
    private void setStartActivityListener(final Activity activity, final Intent intent, int flowNo,
                                          final String needLoginType) {

        TKCallBackCenter.getInstance().getCallbacks().put(flowNo, new IParamCallBack<TkBaseEvent>() {
            @Override
            public void callback(@NonNull TkBaseEvent param) {
                if (TextUtils.isEmpty(obtainAccountInfo(needLoginType))) {
                    //没有缓存账号信息则说明没有登录，则不跳转到指定页面
                } else {
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * With no cached account, the host delegate is asked to show login, keyed by flowNo so its
     * reply on that flow number can reach the deferred launch. With a cached account, a plain
     * TKLoginEvent is returned on the flow number straight away.
     */
    private void openLoginActivity(String type, int flowNo, String account) {
        if (TextUtils.isEmpty(account)) {
            //没有缓存账号信息则说明没有登录，调起账号登录页面进行登录
            TKLoginEvent loginEvent = new TKLoginEvent().setLoginType(type);

            if (TKDelegateHelper.get().getDelegate() != null) {
                TKDelegateHelper.get().getDelegate().onRequestLogin(flowNo, loginEvent);
            } else {
                TKLogUtil.d("openLoginActivity TKDelegateHelper.get().getDelegate()==null");
            }
        } else {
            //有缓存的账号信息直接回调
            TKCallBackCenter.getInstance().callBack2H5(flowNo, new TKLoginEvent());
        }
    }

    /**
     * 向H5模块发送50119消息
     *
     * @param type 模块名
     * @param extra 额外的参数
     */
    public void message50119(String type, String extra) {
        // extra travels as the event key, not inside the message content.
        TKH5MsgEvent tkh5MsgEvent = getTKH5MsgEvent(type, 50119);
        tkh5MsgEvent.setKey(extra);
        TKCallBackCenter.getInstance().notifyH5ModuleByName(tkh5MsgEvent);
    }

    /**
     * 通知H5模块刷新
     *
     * @param moduleName 模块名
     * @param key 参数key
     * @param flag 刷新标识，不为空时放入消息内容的"flag"字段
     */
    public void h5refresh(String moduleName, String key, String flag) {
        // Uses message id 60352. The flag is added to the content beside moduleName only when
        // non-empty, while key goes on the event itself.
        TKH5MsgEvent tkh5MsgEvent = getTKH5MsgEvent(moduleName, 60352);
        tkh5MsgEvent.setKey(key);
        JSONObject content = tkh5MsgEvent.getAppMessage().getContent();
        if (content != null) {
            try {
                if (!TextUtils.isEmpty(flag)) {
                    content.put("flag", flag);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TKCallBackCenter.getInstance().notifyH5ModuleByName(tkh5MsgEvent);
    }

    /**
     * 打开指定url的TKCommonWebFragment 通过setArguments来传递url及其它参数
     *
     * @param url 加载的网页url
     * @param args 加载的网页参数
     */
    public TKCommonWebFragmentImpl openFragment(String url,@Nullable Bundle args, boolean isInTab){
        // A caller-supplied Bundle is used directly, so its url and isInTab entries are
        // overwritten in place. Nothing is appended to the url here; srcApp is only stored by the
        // overload.
        Bundle bundle = args==null?new Bundle(): args;
        bundle.putString("url",url);
        bundle.putBoolean("isInTab",isInTab);
        TKCommonWebFragmentImpl impl = new TKCommonWebFragmentImpl();
        impl.setArguments(bundle);
        return impl;
    }

    /**
     * 打开指定url的TKCommonWebFragment 通过setArguments来传递url及其它参数
     *
     * @param url 加载的网页url
     * @param args 加载的网页参数
     * @param isInTab 是否为微服务页面
     * @param srcApp 渠道号
     */
    public TKCommonWebFragmentImpl openFragment(String url,@Nullable Bundle args, boolean isInTab, String srcApp) {
        // Sets the shared channel before building, matching the openActivity overload.
        this.srcApp = srcApp;
        return openFragment(url,args,isInTab);
    }

    /**
     * 打开指定url的TKCommonWebFragment 通过setArguments来传递url及其它参数
     *
     * @param url 加载的网页url
     * @param args 加载的网页参数
     */
    public TKCommonWebFragmentImpl2 openFragment2(String url,@Nullable Bundle args, boolean isInTab){
        // Same argument layout as openFragment, but builds TKCommonWebFragmentImpl2; a passed
        // Bundle is likewise changed in place.
        Bundle bundle = args==null?new Bundle(): args;
        bundle.putString("url",url);
        bundle.putBoolean("isInTab",isInTab);
        TKCommonWebFragmentImpl2 impl2 = new TKCommonWebFragmentImpl2();
        impl2.setArguments(bundle);
        return impl2;
    }

    /**
     * 打开指定url的TKCommonWebFragment 通过setArguments来传递url及其它参数
     *
     * @param url 加载的网页url
     * @param args 加载的网页参数
     * @param isInTab 是否为微服务页面
     * @param srcApp 渠道号
     */
    public TKCommonWebFragmentImpl2 openFragment2(String url,@Nullable Bundle args, boolean isInTab, String srcApp) {
        this.srcApp = srcApp;
        return openFragment2(url,args,isInTab);
    }

    /**
     * @param pageIsLoadError 是否加载出错
     */
    public void setPageIsLoadError(boolean pageIsLoadError) {
        this.pageIsLoadError = pageIsLoadError;
    }

    /**
     * @param pageIsLoadSuccess 是否加载成功
     */
    public void setPageIsLoadSuccess(boolean pageIsLoadSuccess) {
        this.pageIsLoadSuccess = pageIsLoadSuccess;
    }

    /**
     * Returns true when the back step is handed to the H5 page as message 50107 for module type,
     * which needs both a connected network and pageIsLoadSuccess. False leaves the back action to
     * the caller. pageIsLoadError is not consulted.
     */
    public boolean h5GoBack(Context context, String type) {
        //1  判断网络是否可以用
        //2   判断网页是否加载完成

        if (NetWorkUtil.isNetworkConnected(context) && pageIsLoadSuccess) {//网络正常切网页加载成功
            //webView返回到上一个页面
            TKH5MsgEvent tkh5MsgEvent = getTKH5MsgEvent(type, 50107);
            TKCallBackCenter.getInstance().notifyH5ModuleByName(tkh5MsgEvent);
            return true;
        } else {//否则直接finish掉容器
            return false;
        }
    }

    /**
     * 给url添加参数key=flag，路由地址（含"#!"）时添加在"#!"之前
     *
     * @param url 原url
     * @param key 参数名
     * @param flag 参数值
     * @return 新的url
     */
    public String assemblyUrl(String url, String key, String flag) {
        // An empty url, key or flag returns the url unchanged. For a hash-route url the parameter
        // goes before the first #!, so a.html#!/home becomes a.html?k=v#!/home and
        // a.html?x=1#!/home becomes a.html?x=1&k=v#!/home. Appending is unconditional, so an
        // existing key is added again rather than replaced, and values are not URL-encoded.
        TKLogUtil.d("assemblyUrl--url：" + url + ",param：" + key + ",paramValue：" + flag);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(flag)) {
            if (url.contains("#!")) {//路由地址
                String[] split = url.split("#!", -1);
                if (split[0].contains("?")) {
                    url = split[0] + "&" + key + "=" + flag + "#!" + split[1];
                } else {
                    url = split[0] + "?" + key + "=" + flag + "#!" + split[1];
                }
            } else {
                if (url.contains("?")) {
                    url = url + "&" + key + "=" + flag;
                } else {
                    url = url + "?" + key + "=" + flag;
                }
            }
        }
        TKLogUtil.d("assemblyUrl--url：" + url);
        return url;
    }

    /**
     * Besides appending the parameter, this records the channel in mStorage under
     * tk_h5_sdk_src_app, where getData can read it.
     */
    private String addChannelParam(String url, String srcApp) {
        if (TextUtils.isEmpty(srcApp)) {//渠道号为空，直接返回原url
            return url;
        } else {//渠道号不为空，添加“srcApp”的参数和对应的渠道号
            saveData("tk_h5_sdk_src_app", srcApp);

            url = assemblyUrl(url, "srcApp", srcApp);
        }
        return url;
    }

    private String markH5FirstPage(String url) {
        // Only a non-tab page gets wbRouterIndex=0, and only while TKModuleSDK reports that
        // marking is enabled.
        if (TKModuleSDK.getInstance().isMarkFirstPage()) {
            url = assemblyUrl(url, "wbRouterIndex", "0");
        }
        return url;
    }

    /**
     * 设置是使用系统WebView还是X5WebView
     * url参数isX5WebView为false时强制使用系统WebView
     */
    private void setSystemOrX5WebView(String url) {
        // Only the exact value false forces the system WebView. Other values, or no parameter,
        // leave the WebViewManager setting as it was, and nothing here resets it once forced.
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        String androidWebViewType = uri.getQueryParameter("isX5WebView");
        if (TextUtils.equals("false", androidWebViewType)) {
            WebViewManager.getInstance().setX5ForceSysWebView(true);
        }
    }


    public String getSrcApp() {
        return srcApp;
    }

    /**
     * 对外暴露的AES加密
     *
     * @param data 要加密的原始数据
     * @return 加密后的数据，如果加密失败就返回原始数据
     */
    public String encryptData(String data) {
        // Empty or null input is returned as is. Otherwise the string's default-charset bytes are
        // AES-encrypted with the built-in key and Base64-encoded with DEFAULT flags, which insert
        // line breaks. On any exception the original text is returned.
        String encryptData = data;
        if (!TextUtils.isEmpty(encryptData)) {

            //把String转换成byte[]
            byte[] dataByte = encryptData.getBytes();
            //加密
            try {
                byte[] keyByte = "YOUR_AES_KEY_16B".getBytes();
                //加密传送
                dataByte = AESUtil.encrypt(dataByte, keyByte);
                //把byte[]转换成String
                encryptData = Base64.encodeToString(dataByte, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("---encrypt---加密报错");
            }
        }
        return encryptData;
    }

    /**
     * 对外暴露的AES加密
     *
     * @param data 要加密的原始数据
     * @param key AES秘钥，不能为null,否则会报错
     * @return 加密后的数据
     */
    public String encryptData(String data, byte[] key) throws Exception {
        // Same steps with a caller-supplied key, but any encryption failure propagates instead of
        // returning the original text.
        String encryptData = data;
        if (!TextUtils.isEmpty(encryptData)) {

            //把String转换成byte[]
            byte[] dataByte = encryptData.getBytes();
            //加密
            //加密传送
            dataByte = AESUtil.encrypt(dataByte, key);
            //把byte[]转换成String
            encryptData = Base64.encodeToString(dataByte, Base64.DEFAULT);

        }
        return encryptData;
    }

    /**
     * 从内存中获取对应key的value
     * @param key
     * @return value
     */
    public String getData(String key) {
        // An empty key yields null without touching storage.
        String value = null;
        if (TextUtils.isEmpty(key)) return value;

        value = mStorage.loadData(key);

        return value;
    }

    /**
     * 从内存中读取缓存数据，同时删除
     *
     * @param key
     * @return value
     */
    public String getDataAndRemove(String key) {
        // One-shot read: the value is loaded before the entry is removed. An empty key returns
        // null and removes nothing.
        String value = null;
        if (TextUtils.isEmpty(key)) return value;

        value = mStorage.loadData(key);
        mStorage.removeData(key);
        return value;
    }

    /**
     * 保存对应的key的value到内存中
     * @param key key
     * @param value 数据
     */
    public void saveData(String key, String value) {
        // Empty keys are ignored; the value, including null, is passed to storage unchanged.
        if (TextUtils.isEmpty(key)) return;
        mStorage.saveData(key, value);
    }

    /**
     * 保存从其他渠道获取到的数据，并通知H5工程
     * @param moduleName
     * @param key key
     * @param value 数据，value只支持Map和String类型
     */
    public void saveDataNotifyH5(String moduleName, String key, Object value) {
        // Sends message 60370 to moduleName and writes nothing to mStorage. A Map is flattened
        // with toString, a String goes as is and null sends a null value. Any other type throws
        // IllegalArgumentException before anything is sent.
        if (TextUtils.isEmpty(key)) return;
        String data = null;
        if (value != null) {
            if (value instanceof Map) {
                data = ((Map<String,Object>)value).toString();
            } else if (value instanceof String) {
                data = (String)value;
            } else {
                throw new IllegalArgumentException("value只支持Map和String类型");
            }
        }
        Log.d("TKDelegateHelper---saveDataNotifyH5---key："+key+",value："+data);
        TKH5MsgEvent tkh5MsgEvent = getTKH5MsgEvent(moduleName, 60370);
        tkh5MsgEvent.setKey(key);
        tkh5MsgEvent.setValue(data);
        TKCallBackCenter.getInstance().notifyH5ModuleByName(tkh5MsgEvent);
    }

    /**
     * AES加密后保存
     *
     * @param key  对应的key
     * @param data 要加密的原始数据
     */
    public void saveEncryptData(String key, String data) {
        // Stores into mStorage. Empty data is stored without encryption, and if encryption throws,
        // the original text is stored under key instead.
        if (TextUtils.isEmpty(key)) return;
        String encryptData = data;
        if (!TextUtils.isEmpty(encryptData)) {

            //把String转换成byte[]
            byte[] dataByte = encryptData.getBytes();
            //加密
            try {
                // The storage's own key, which getDecryptData decrypts with.
                byte[] keyByte = com.android.jalvirex.framework.util.Constant.AES_KEY.getBytes();
                //加密传送
                dataByte = AESUtil.encrypt(dataByte, keyByte);
                //把byte[]转换成String
                encryptData = Base64.encodeToString(dataByte, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("---encrypt---加密报错");
            }
        }
        mStorage.saveData(key, encryptData);
    }

    /**
     * AES加密后保存
     *
     * @param key  对应的key
     * @param data 要加密的原始数据
     * @param srcKey AES秘钥，不能为null,否则会报错
     */
    public void saveEncryptData(String key, String data,byte[] srcKey) throws Exception {
        // Variant with a caller key. If encryption throws, the exception propagates and nothing is
        // stored.
        if(TextUtils.isEmpty(key)) return;
        String encryptData = data;
        if (!TextUtils.isEmpty(encryptData)) {

            //把String转换成byte[]
            byte[] dataByte = encryptData.getBytes();
            //加密
            byte[] keyByte = srcKey;
            //加密传送
            dataByte = AESUtil.encrypt(dataByte, keyByte);
            //把byte[]转换成String
            encryptData = Base64.encodeToString(dataByte, Base64.DEFAULT);

        }
        mStorage.saveData(key, encryptData);
    }


    /**
     * 设置是否取消登录
     */
    public void setCancelLogin(boolean isCancelLogin) {
        cancelLogin = isCancelLogin;
    }

    public boolean isCancelLogin() {
        return cancelLogin;
    }

    public boolean isPageIsLoadError() {
        return pageIsLoadError;
    }

    public boolean isPageIsLoadSuccess() {
        return pageIsLoadSuccess;
    }

}
