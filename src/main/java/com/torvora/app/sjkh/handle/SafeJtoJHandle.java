/*
 * Connects calls from a web page to native app behaviour. Almost every public method takes the
 * WebView first, checks the shared listener field mListener and passes its arguments on to the
 * matching method of wvClientClickListener, which the owner supplies through the constructor or
 * setWvClientClickListener. Overloads that take numbers as strings convert them with
 * Integer.parseInt and then delegate to the int version, so any parsing happens before the
 * listener is reached. Certificate and some video requests are packed into a String map whose
 * "type" key holds one of the TYPE_ codes. A few methods answer the page without the listener:
 * they use shared preferences through SettingUtil, start activities, set the status bar colour,
 * request runtime permissions or read the audio volume, and reply through JSUtil.callJSFunc or a
 * JsCallBack.
 */
package com.torvora.app.sjkh.handle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.torvora.app.sjkh.model.CheckPermissionModel;
import com.torvora.app.sjkh.model.OpenOwnPageModel;
import com.torvora.app.sjkh.model.StateBarColorModel;
import com.torvora.app.sjkh.util.CheckPermissionHelper;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.jsbridge.annotation.Callback;
import com.obrito.lib.core.jsbridge.annotation.JsApi;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.statusbar.StatusBarCompat;
import com.obrito.lib.core.uti.ConvertUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.uti.SettingUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked for the JS bridge library with JsApi, so its public methods are exposed to page scripts
 * with the calling WebView as the first argument.
 */
@JsApi
public class SafeJtoJHandle {
    /**
     * These are codes for the "type" entry of the maps sent to wvHasClickEnvent(Map), or the bare
     * code sent to wvHasClickEnvent(int). Within this class only TYPE_CERTPASS, TYPE_CERTSAVE,
     * TYPE_CERTSIGN and TYPE_CHECKSN are used. The others reach the listener only when a page
     * passes the matching number to callFunction or callFunctionWithP.
     */
    public final static int TYPE_LOAD = 1;
    public final static int TYPE_SHOWVIDEO = 2;
    public final static int TYPE_STARTVIDEO = 3;
    public final static int TYPE_SHUTVIDEO = 4;
    public final static int TYPE_HIDDVIDEO = 5;
    public final static int TYPE_CERTPASS = 6;
    public final static int TYPE_CERTSAVE = 7;
    public final static int TYPE_CERTSIGN = 8;
    public final static int TYPE_CHECKSN = 9;
    /**
     * This is the single receiver of every forwarded call. It is null until the constructor or
     * setter assigns it. Most bridge methods check it and silently do nothing while it is null, so
     * a page call made before a listener is set is dropped.
     */
    public wvClientClickListener mListener = null;

    /**
     * This is the native side of the bridge. Each method receives the arguments of the bridge
     * method of the same or related name, usually unchanged. Several methods take a string that
     * the bridge documents as the name of a page callback function to answer later.
     */
    public interface wvClientClickListener {
        /**
         * Receives the maps built by callFunctionWithP, the certificate methods and checkLocalSn.
         * Every value is a String, and the "type" key tells which request it is: for example "8"
         * for a signature and "9" for a serial-number check.
         */
        void wvHasClickEnvent(Map<String, String> params);

        /**
         * Receives only the bare code from callFunction, with no other data.
         */
        void wvHasClickEnvent(int type);

        void openOwnPage(int type, String indexUrl);

        /**
         * @param jsonParam
         */
        void openExtraModule(Context context, String jsonParam);

        /**
         * The bridge uses this overload when the page supplies a model name and title. The other
         * overload gets the WebView's Context and the JSON string instead.
         */
        void openExtraModule(String model ,String jsonParam,String title);

        /**
         * @param type 页面
         */
        void openInnerModule(int type);

        /**
         * 开启微信支付
         *
         * @param mch_id 商户号
         * @param orederNo 订单号
         * @param total_fee 价格
         */
        void wechatPay(String mch_id, String orederNo, String total_fee);

        /**
         * 开启支付宝
         * @param orderString
         * @param resultCall
         * @param serializedStr
         */
        void aliPay(String orderString, String resultCall, String serializedStr);

        /**
         * 打开口令卡
         */
        void openPassGuard(String kind, String param, String serializedStr);

        /**
         * The bridge share method fills these positions with richTextType, richTextTitle, richText
         * and imageUrl, in that order.
         */
        void share(String url,String title,String context, String icon);

        void getToken(String sign);

        void checkAppVersion(String callback);

        void crhLogin();

        void download(String url);

        void getBrokerCode(String brokerCodeCallback);

        void getType(String typeCallback);

        void getAccountInfo(String callback);

        void clearSessionCookie();

        void clearCookie();

        /**
         * 监听APP的回退事件
         *
         * @param view
         */
        void interceptBack(WebView view, String toggle);


        void updateApp(String newDownloadURL, String updateContent);

        void getProd(String callback);

        void syncOpenInfo(String channel, String accWay, String exchType, String accountType, String appOpenOrgCode, String bindMobile, String source);

        void getUser(String callback);

        void closeSJKH();

        void goServiceHall();

        void getDeviceInfo(String callback);

        void pushUploadAddr(String url, String appoint_id, String serializedStr, String revered);

        void getRegistMobileNo();

        void reloadModelView(int index);

        void doEnter(String enterExamArr);

        void loginSuccess(WebView webView);

        void takeIdCard(int type, String callback);

        void openSDURL(String url);
        void openNewWebview(WebView view,String url);

        void copy(String text);

        void bankCardManagement();


        void getNetworkDelay(String url, int freeCount, String callback);

        void getNetworkSpeed(int kb, String callback);

        void witeMobile(String mobile);

        void callOtherLogin();

        /**
         * The bridge's five-argument startSVideo fills these positions with roomId, userId, empNo,
         * isShowVideoButton and videoDuration. So password receives the room id, type receives the
         * parsed isShowVideoButton value, and videoServer receives videoDuration.
         */
        void startSVideo(String password, String userId, String empNo, int type, String videoServer);

        void startSVideo(String password, int userType, int type, String userId, String empNo, String videoServer, String videoPort, String roomId, Object videoType);

        void startSVideo2(String password, int userType, int type, String userId, String empNo, String videoServer, String videoPort, String roomId, Object videoType);



        void toggle(int url);

        void closeBg();

        void checkSJKHSDKVersion(String callback);

        void crhLoginOut();


        void getPicture(String showBigPhoto);

        void getChnlExtInfo(String callback);

        void getStatusBarColor(String callback);

        void getMacAddress();

        void findClientId(String uploadCliendIdCallback);

        void openCamera(int deviceType, String fileName, String callback);

        /**
         * Reached from the six-argument bridge takePictures. The int comes from ConvertUtil.toInt
         * on the page's type string rather than from Integer.parseInt.
         */
        void takePictures(int type,String videoDuration ,String frameRate , String imageSize , String fileName );

        void switchPicture(int deviceType,String fileName,String callback);

        /**
         * The bridge's three-argument openSDURL passes its isShowTitle value into the cookie
         * position.
         */
        void openSDURL(String url,String cookie);

        void location(String callback);

        void takePictures(int i, String callback);

        /**
         * The bridge's four-argument takePictures passes videoDuration as encryptType and
         * specifiedFrontOrBack as signSubject.
         */
        void takePictures(int i, String encryptType, String signSubject);

        void takePictures2(int i, String captureParam, String returnPic);

        void openSDZKModule();

        void takeIdCard(WebView view,String json);

        void crhLoginOut(WebView view, String srete);

        void callOtherLogin(String redirectPage);

        void openYMBankCardOCR(String identityType, String photoType);

        void crhLoginOutTime();

        void openPreviewVideo(String url);

        void openWebNatrue(String url);

        void closeAndClearCookie();

        void stopGetNetwork(String url);

        void closeSJKH(String source);

        void saveUser(String key, String value);

        void uploadLog();

        void getNetInfo(String redirectPage);

    }

    /**
     * The listener may be null here. In that case every null-checked bridge method is a no-op
     * until setWvClientClickListener is called.
     */
    public SafeJtoJHandle(wvClientClickListener wvClientClickListener) {
        mListener = wvClientClickListener;
    }

    /**
     * Replaces the receiver for all later calls. Each bridge method reads mListener at call time,
     * so calls already in progress are not redirected.
     */
    public void setWvClientClickListener(wvClientClickListener wvClientClickListener) {
        mListener = wvClientClickListener;
    }

    /**
     * Sends only the numeric code. A page that needs extra data uses callFunctionWithP, which
     * wraps the code in a map instead.
     */
    public void callFunction(WebView mWebView, int type) {
        if (mListener != null) {
            mListener.wvHasClickEnvent(type);
        }
    }

    /**
     * Builds a fresh map on each call. Values are joined with "" rather than checked, so a null
     * userId arrives as the four-letter string "null", not an empty string.
     */
    public void callFunctionWithP(WebView mWebView, int type, String userId,
                                  String empNo) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", type + "");
            params.put("userId", userId + "");
            params.put("empNo", empNo + "");
            mListener.wvHasClickEnvent(params);
        }
    }

    /**
     * The type string must be a plain decimal integer. For example, "3" becomes 3, while "video"
     * or null makes Integer.parseInt throw NumberFormatException before the listener is reached.
     */
    public void callFunctionWithP(WebView mWebView, String type, String userId,
                                  String empNo) {
        callFunctionWithP(mWebView, Integer.parseInt(type), userId, empNo);
    }

    /**
     * Adds the video connection fields to the three basic keys. As in the shorter form, a null
     * argument is stored as "null".
     */
    public void callFunctionWithP(WebView mWebView, int type, String userId,
                                  String empNo, String videoServer, String videoPort, String roomId) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", type + "");
            params.put("userId", userId + "");
            params.put("empNo", empNo + "");
            params.put("videoServer", videoServer + "");
            params.put("videoPort", videoPort + "");
            params.put("roomId", roomId + "");
            mListener.wvHasClickEnvent(params);
        }
    }

    public void callFunctionWithP(WebView mWebView, String type, String userId,
                                  String empNo, String videoServer, String videoPort, String roomId) {
        // Parses type and delegates to the int overload above. A non-numeric type throws before
        // any map is built.
        callFunctionWithP(mWebView, Integer.parseInt(type), userId, empNo, videoServer, videoPort, roomId);
    }

    /**
     * appGuid comes right after type in the argument list but is stored last, under its own key.
     * The listener finds it by key, so the order does not matter to it.
     */
    public void callFunctionWithP(WebView mWebView, int type,String appGuid, String userId,
                                  String empNo, String videoServer, String videoPort, String roomId) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", type + "");
            params.put("userId", userId + "");
            params.put("empNo", empNo + "");
            params.put("videoServer", videoServer + "");
            params.put("videoPort", videoPort + "");
            params.put("roomId", roomId + "");
            params.put("appGuid", appGuid + "");
            mListener.wvHasClickEnvent(params);
        }
    }

    public void callFunctionWithP(WebView mWebView, String type,String appGuid, String userId,
                                  String empNo, String videoServer, String videoPort, String roomId) {
        callFunctionWithP(mWebView, Integer.parseInt(type), appGuid, userId, empNo, videoServer, videoPort, roomId);
    }


    /**
     * Unlike the callFunctionWithP maps, a null or empty text, certSN or callback is turned into
     * "", so the listener never sees "null" for these keys. The map carries type "8".
     */
    public void callFunctionCertSign(WebView mWebView, String certSN, String text, String callback) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", (TYPE_CERTSIGN) + "");
            params.put("text", (text == null || "".equals(text) ? "" : text));
            params.put("sn", (certSN == null || "".equals(certSN) ? "" : certSN));
            params.put("callback", (callback == null || "".equals(callback) ? "" : callback));
            mListener.wvHasClickEnvent(params);
        }
    }

    /**
     * This form adds no "callback" key, so the listener sees only type, sn and cert. A null serial
     * or certificate is stored as "null".
     */
    public void callFunctionCertSaveCert(WebView mWebView, String certSN, String cert) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", (TYPE_CERTSAVE) + "");
            params.put("sn", ("" + certSN));
            params.put("cert", ("" + cert));
            mListener.wvHasClickEnvent(params);
        }
    }

    /**
     * Same as the two-string form but also carries a callback name. A null or empty callback is
     * normalised to "".
     */
    public void callFunctionCertSaveCert(WebView mWebView, String certSN, String cert, String callback) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", (TYPE_CERTSAVE) + "");
            params.put("sn", ("" + certSN));
            params.put("cert", ("" + cert));
            params.put("callback", (callback == null || "".equals(callback) ? "" : callback));
            mListener.wvHasClickEnvent(params);
        }
    }

    /**
     * The argument named callback is stored under the "pass" key, and no "callback" key is added.
     * callbackCertPass is the form that sends both a pass and a callback.
     */
    public void callFunctionCertPass(WebView mWebView, String callback) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", (TYPE_CERTPASS) + "");
            params.put("pass", ("" + callback));
            mListener.wvHasClickEnvent(params);
        }
    }

    /**
     * 开启创逻e登
     *
     * @param view
     */
    public void crhLogin(WebView view) {
        if (mListener != null) {
            mListener.crhLogin();
        }
    }

    /**
     * 开启文件下载
     *
     * @param view
     * @param url
     */
    public void download(WebView view, String url) {
        if (mListener != null) {
            mListener.download(url);
        }
    }

    /**
     * app检查是否需要更新
     *
     * @param view
     * @param callback 回调函数名称
     */
    public void checkAppVersion(WebView view, String callback) {
        if (mListener != null) {
            mListener.checkAppVersion(callback);
        }
    }

    /**
     * 清除cookie
     */
    public void clearSessionCookie(WebView view) {
        if (mListener != null) {
            mListener.clearSessionCookie();
        }
    }

    /**
     * This method calls the listener without a null check. A listener must therefore be set before
     * pages call it, or a NullPointerException results.
     */
    public void clearCookie(WebView view) {
        mListener.clearCookie();
    }

    public void closeAndClearCookie(WebView view) {
        if (mListener != null) {
            mListener.closeAndClearCookie();
        }
    }


    /**
     * 监听返回按钮事件
     *
     * @param mWebView
     * @param toggle
     */
    public void interceptBack(WebView mWebView, String toggle) {
        if (mListener != null) {
            mListener.interceptBack(mWebView, toggle);
        }
    }

    public void uploadLog(WebView view) {
        if (mListener != null) {
            mListener.uploadLog();
        }
    }


    public void location(WebView view, String callback) {
        if (mListener != null) {
            mListener.location(callback);
        }
    }

    /**
     * The form without a callback forwards an empty callback name to the listener.
     */
    public void location(WebView view) { location(view,"");}

    /**
     * Reads the value last stored by saveShortUrl and calls the fixed page function
     * getShortUrlCallback with it. If nothing was saved, the page receives "".
     */
    public void getShortUrl(WebView view) {
        JSUtil.callJSFunc(view, "getShortUrlCallback", SettingUtil.getSpAsString("shortUrl", ""));
    }

    /**
     * A null or empty url is stored as "", so a later getShortUrl hands the page "" rather than
     * failing.
     */
    public void saveShortUrl(WebView view,String url) {
        SettingUtil.setSpAsString("shortUrl", TextUtils.isEmpty(url) ? "" : url);
    }

    public void saveBranchInfo(WebView view,String key, String value) {
    }

    /**
     * Stores under any key the page chooses, overwriting any earlier value. getFrom reads the same
     * key back.
     */
    public void saveTo(WebView view, String key,String value) {
        SettingUtil.setSpAsString(key, value);
    }

    /**
     * Answers through the bridge's JsCallBack rather than a named page function. A key never
     * written with saveTo yields "".
     */
    public void getFrom(WebView view, String key, @Callback JsCallBack callBack) {
        callBack.apply(SettingUtil.getSpAsString(key,""));
    }

    /**
     * Forwards without checking mListener, so a listener must already be set.
     */
    public void saveUser(WebView view, String key, String value) {
        mListener.saveUser(key, value);
    }

    /**
     * 同步开户信息
     *
     * @param view
     * @param exchType
     *            交易市场类别
     * @param accountType
     *            账户类型
     * @param appOpenOrgCode
     *            APP受理机构代码
     * @param source
     *            数据来源
     */
    public void syncOpenInfo(WebView view, String channel, String accWay, String exchType, String accountType, String appOpenOrgCode,
                             String bindMobile, String source) {
        if (mListener != null) {
            mListener.syncOpenInfo(channel, accWay, exchType, accountType, appOpenOrgCode, bindMobile, source);
        }
    }

    /**
     * @param webView
     * @param jsonArrStr
     */
    public void doEnter(WebView webView, String jsonArrStr) {
        if (mListener != null) {
            mListener.doEnter(jsonArrStr);
        }
    }

    public void reloadModelView(WebView webView, int index) {
        if (mListener != null) {
            mListener.reloadModelView(index);
        }
    }

    /**
     * Despite the method name, this forwards the index to the listener's toggle method, not to
     * reloadModelView.
     */
    public void reloadWebView(WebView webView, int index) {
        if (mListener != null) {
            mListener.toggle(index);
        }
    }

    /**
     * Parses the index string and delegates. A non-numeric value throws NumberFormatException.
     */
    public void reloadWebView(WebView webView, String index) {
        reloadWebView(webView, Integer.parseInt(index));
    }

    public void loginSuccess(WebView webView) {
        if (mListener != null) {
            mListener.loginSuccess(webView);
        }
    }

    public void takeIdCard(WebView view, int type, String callback) {
        if (mListener != null) {
            mListener.takeIdCard(type, callback);
        }
    }

    public void takeIdCard(WebView view, String type, String callback) {
        takeIdCard(view, Integer.parseInt(type), callback);
    }

    /**
     * This JSON form also passes the WebView on. The int and callback forms above pass only the
     * type and callback.
     */
    public void takeIdCard(WebView view, String json) {
        if (mListener != null) {
            mListener.takeIdCard(view, json);
        }
    }

    public void takePictures(WebView view, int type, String callback) {
        if (mListener != null) {
            mListener.takePictures(type, callback);
        }
    }

    public void takePictures(WebView view, String type, String callback) {
        takePictures(view, Integer.parseInt(type), callback);
    }

    /**
     * Forwards videoDuration and specifiedFrontOrBack into the listener's encryptType and
     * signSubject positions.
     */
    public void takePictures(WebView view, int type, String videoDuration, String specifiedFrontOrBack) {
        if (mListener != null) {
            mListener.takePictures(type, videoDuration, specifiedFrontOrBack);
        }
    }

    public void takePictures(WebView view, String type, String videoDuration, String specifiedFrontOrBack) {
        takePictures(view, Integer.parseInt(type), videoDuration, specifiedFrontOrBack);
    }

    public void takePictures2(WebView view, int type, String captureParam, String returnPic) {
        if (mListener != null) {
            mListener.takePictures2(type, captureParam, returnPic);
        }
    }

    public void takePictures2(WebView view, String type, String captureParam, String returnPic) {
        takePictures2(view, Integer.parseInt(type), captureParam, returnPic);
    }

    public void takePictures(WebView view, int type, String videoDuration, String frameRate, String imageSize, String fileName) {
        if (mListener != null) {
            mListener.takePictures(type, videoDuration, frameRate, imageSize, fileName);
        }
    }

    /**
     * This overload converts the type string with ConvertUtil.toInt. Every other string overload
     * in this class uses Integer.parseInt.
     */
    public void takePictures(WebView view, String type, String videoDuration, String frameRate, String imageSize, String fileName) {
        takePictures(view, ConvertUtil.toInt(type), videoDuration, frameRate, imageSize, fileName);
    }

    public void openSDZKModule(WebView view) {
        if (mListener != null) {
            mListener.openSDZKModule();
        }
    }

    public void share(WebView view, String richTextType, String richTextTitle, String richText, String imageUrl) {
        if (mListener != null) {
            mListener.share(richTextType, richTextTitle, richText, imageUrl);
        }
    }

    public void getNetworkDelay(WebView view, String url, int freeCount, String callback) {
        if (mListener != null) {
            mListener.getNetworkDelay(url, freeCount, callback);
        }
    }

    /**
     * freeCount must be a decimal integer string, such as "5". It is parsed before delegating to
     * the int overload.
     */
    public void getNetworkDelay(WebView view, String url, String freeCount, String callback) {
        getNetworkDelay(view, url, Integer.parseInt(freeCount), callback);
    }

    public void getNetworkSpeed(WebView view, int kb, String callback) {
        if (mListener != null) {
            mListener.getNetworkSpeed(kb, callback);
        }
    }

    public void getNetworkSpeed(WebView view, String kb, String callback) {
        getNetworkSpeed(view, Integer.parseInt(kb), callback);
    }

    public void stopGetNetwork(WebView view, String url) {
        if (mListener != null) {
            mListener.stopGetNetwork(url);
        }
    }

    /**
     * The page's callback is passed into the listener's redirectPage parameter. No null check is
     * made, so a listener must be set.
     */
    public void getNetInfo(WebView view, String callback) {
        mListener.getNetInfo(callback);
    }



    public void openOwnPage(WebView view, int type, String indexUrl) {
        if (mListener != null) {
            mListener.openOwnPage(type, indexUrl);
        }
    }

    public void openOwnPage(WebView view, String type, String indexUrl) {
        openOwnPage(view, Integer.parseInt(type), indexUrl);
    }

    public void wechatPay(WebView webView, String mch_id, String orederNo, String total_fee) {
        if (mListener != null) {
            mListener.wechatPay(mch_id, orederNo, total_fee);
        }

    }

    public void openNewWebview(WebView webView, String url) {
        if (mListener != null) {
            mListener.openNewWebview(webView,url);
        }
    }

    /**
     * Opens a page through the CRH launcher and does not use mListener. A non-empty indexUrl wins,
     * and type is used only when indexUrl is empty. For example, indexUrl "" with type "4"
     * launches by type 4, while any indexUrl ignores type. The status bar colour is set only when
     * the model supplies one.
     */
    public void openOwnPage(WebView webView, @Sign OpenOwnPageModel model) {
        CRHParams param = CRHParams.create();
        if (!TextUtils.isEmpty(model.getIndexUrl())){
            param.setIndexUrl(model.getIndexUrl());
        }else {
            param.setType(ConvertUtil.toInt(model.getType()));
        }
        if (!TextUtils.isEmpty(model.getStatusBarColor())){
            param.setStatusBarColor(model.getStatusBarColor());
        }
        // Launches with the WebView's own Context, so the new screen is started from whatever
        // component hosts this WebView.
        CRHServiceCore.getInstance().getCRHLauncher().startSeActivity(webView.getContext(),param);
    }

    /**
     * Only forwards the text to the listener's copy method. This class itself does not touch the
     * clipboard.
     */
    @SuppressLint("NewApi")
    public void copy2Clipboard(WebView webView, String msg) {
        if (mListener != null){
            mListener.copy(msg);
        }
    }

    /**
     * The three strings go into the listener's orderString, resultCall and serializedStr
     * positions, in that order.
     */
    public void aliPay(WebView webView, String mch_id, String orederNo, String total_fee) {
        if (mListener != null) {
            mListener.aliPay(mch_id, orederNo, total_fee);
        }

    }

    /**
     * 删除cookie
     *
     * @param webView
     */
    public void removeCookie(WebView webView) {
        // Has the same effect as clearCookie and calls the listener without a null check.
        mListener.clearCookie();
    }

    /**
     * Parses the toggle string, for example "6" to TYPE_CERTPASS, and sends the bare code.
     */
    public void callFunction(WebView mWebView, String toggle) {
        callFunction(mWebView, Integer.parseInt(toggle));
    }

    /**
     * The three strings become the listener's kind, param and serializedStr, in that order.
     */
    public void openPassGuard(WebView mWebView, String param, String param2, String param3) {
        if (mListener != null) {
            mListener.openPassGuard(param, param2, param3);
        }
    }

    /**
     * Sends type "9" with the serial number and callback. Null or empty values are both normalised
     * to "".
     */
    public void checkLocalSn(WebView view, String certSN, String callback) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", TYPE_CHECKSN + "");
            params.put("sn", (certSN == null || "".equals(certSN) ? "" : certSN));
            params.put("callback", (callback == null || "".equals(callback) ? "" : callback));
            mListener.wvHasClickEnvent(params);
        }
    }

    /**
     * Unlike callFunctionCertPass, this stores a "callback" key as well. The pass value is joined
     * with "", so null arrives as "null", while a null callback arrives as "".
     */
    public void callbackCertPass(WebView mWebView, String pass, String callback) {
        if (mListener != null) {
            Map<String, String> params = new HashMap<>();
            params.put("type", (TYPE_CERTPASS) + "");
            params.put("pass", ("" + pass));
            params.put("callback", (callback == null || "".equals(callback) ? "" : callback));
            mListener.wvHasClickEnvent(params);
        }
    }

    public void getToken(WebView mWebView, String callback) {
        if (mListener != null) {
            mListener.getToken(callback);
        }
    }

    /**
     * 获取券商代码
     *
     * @param webView
     * @param brokerCodeCallback
     */
    public void getBrokerCode(WebView webView, String brokerCodeCallback) {
        if (mListener != null) {
            mListener.getBrokerCode(brokerCodeCallback);
        }
    }

    /**
     * @param webView
     * @param typeCallback 回调函数名称
     */
    public void getType(WebView webView, String typeCallback) {
        if (mListener != null) {
            mListener.getType(typeCallback);
        }
    }

    /**
     * 获取账户信息
     *
     * @param webView
     * @param callback
     */
    public void getAccountInfo(WebView webView, String callback) {
        // Forwards without a null check, so a listener must be set.
        mListener.getAccountInfo(callback);
    }

    /**
     * 获取mac地址<br/>
     *
     * @param webView
     */
    public void getMacAddress(WebView webView) {
        if (mListener != null) {
            mListener.getMacAddress();
        }
    }

    /**
     * 获取设备信息
     *
     * @param webView
     * @param callback
     */
    public void getDeviceInfo(WebView webView, String callback) {
        if (mListener != null) {
            mListener.getDeviceInfo(callback);
        }
    }

    /**
     * 上传推送点位<br/>
     *
     * @param webView
     * @param reveredParam        预留参数
     */
    public void pushUploadAddr(WebView webView, String url, String appointParam, String serializedStrParam, String reveredParam) {
        if (mListener != null) {
            mListener.pushUploadAddr(url, appointParam, serializedStrParam, reveredParam);
        }


    }

    /**
     * 获取手机号
     *
     * @param webView
     */
    public void getRegistMobileNo(WebView webView) {
        if (mListener != null) {
            mListener.getRegistMobileNo();
        }
    }

    public void witeMobile(WebView webView, String mobile) {
        if (mListener != null) {
            mListener.witeMobile(mobile);
        }
    }

    /**
     * 按数组依次执行原生动作
     *
     * @param view
     * @param json [{"action":1001,"callback":"..."}]
     */
    public void jsCallNative(WebView view, String json) {
        // The argument must be a JSON array of objects. Each object gives an action code and an
        // optional callback, and the codes are run in array order.
        JSONArray actions;
        try {
            actions = new JSONArray(json);
        } catch (JSONException jsonException) {
            // Malformed JSON is only logged. No action runs and nothing is reported back to the
            // page.
            jsonException.printStackTrace();
            actions = null;
        }
        if (actions == null) {
            return;
        }
        int length = actions.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = actions.optJSONObject(i);
            // A non-object entry ends the whole loop with return, not continue. For example,
            // [{"action":1001},"x",{"action":1004}] runs action 1001 only.
            if (item == null) {
                return;
            }
            // A missing action reads as 0 and a missing callback as "". An entry without an action
            // therefore falls through to the default branch and is skipped.
            int action = item.optInt("action");
            String callback = item.optString("callback");
            switch (action) {
                // Only codes 1001, 1003, 1004 and 1005 do anything. Codes 1001 and 1004 ignore the
                // callback, while 1003 and 1005 pass it on. Any other code, 1002 included, is
                // skipped.
                case 1001:
                    if (mListener != null) {
                        mListener.getRegistMobileNo();
                    }
                    break;
                case 1003:
                    if (mListener != null) {
                        mListener.getChnlExtInfo(callback);
                    }
                    break;
                case 1004:
                    if (mListener != null) {
                        mListener.getMacAddress();
                    }
                    break;
                case 1005:
                    if (mListener != null) {
                        mListener.checkAppVersion(callback);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * app检查是否需要更新
     *
     * @param view
     * @param downloadURL      app新版本下载地址
     * @param updateDetailCall 更新详情
     */
    public void updateApp(WebView view, String downloadURL, String updateDetailCall) {
        if (mListener != null) {
            mListener.updateApp(downloadURL, updateDetailCall);
        }
    }

    /**
     * 移动端获取商品信息
     *
     * @param view
     * @param callback
     */
    public void getProd(WebView view, String callback) {
        // Forwards without a null check, so a listener must be set.
        mListener.getProd(callback);
    }

    /**
     * @param webView
     */
    public void goServiceHall(WebView webView) {
        if (mListener != null) {
            mListener.goServiceHall();
        }
    }

    /**
     * 获取用户信息<br/>
     *
     * @param view
     * @param callback
     */
    public void getUser(WebView view, String callback) {
        // Forwards without a null check, so a listener must be set.
        mListener.getUser(callback);
    }

    public void getPicture(WebView view, String showBigPhoto) {
        if (mListener != null) {
            mListener.getPicture(showBigPhoto);
        }
    }

    /**
     * 关闭掌客
     *
     * @param webView
     */
    public void closeSJKH(WebView webView) {
        if (mListener != null) {
            mListener.closeSJKH();
        }
    }

    public void closeSJKH(WebView webView, String source) {
        if (mListener != null) {
            mListener.closeSJKH(source);
        }
    }

    /**
     * 打开掌客页面<br/>
     *
     * @param webView
     * @param type
     */
    public void openInnerModule(WebView webView, int type) {
        if (mListener != null) {
            mListener.openInnerModule(type);
        }
    }

    /**
     * The type string is parsed as a decimal integer before delegating. A non-numeric value throws
     * NumberFormatException.
     */
    public void openInnerModule(WebView webView, String type) {
        openInnerModule(webView, Integer.parseInt(type));
    }

    /**
     * @param webView
     */
    public void bankCardManagement(WebView webView) {
        if (mListener != null) {
            mListener.bankCardManagement();
        }
    }

    /**
     * @param webView
     * @param jsonParam
     */
    public void openExtraModule(WebView webView, String jsonParam) {
        // The listener receives the WebView's Context with the raw JSON, so it can start screens
        // from the hosting component.
        if (mListener != null) {
            mListener.openExtraModule(webView.getContext(), jsonParam);
        }

    }

    public void openExtraModule(WebView webView, String model, String jsonParam, String title) {
        if (mListener != null) {
            mListener.openExtraModule(model, jsonParam, title);
        }
    }

    /**
     * @param webView
     * @param url
     */
    public void openSDURL(WebView webView, String url) {
        if (mListener != null) {
            mListener.openSDURL(url);
        }
    }

    public void callOtherLogin(WebView webView) {
        if (mListener != null) {
            mListener.callOtherLogin();
        }
    }

    public void callOtherLogin(WebView webView, String redirectPage) {
        if (mListener != null) {
            mListener.callOtherLogin(redirectPage);
        }
    }

    /**
     * Delegates to the one-argument crhLoginOut, which calls the listener's crhLoginOut with no
     * arguments.
     */
    public void callOtherLogout(WebView webView) {
        crhLoginOut(webView);
    }

    /**
     * 退出登录
     *
     * @param webView
     */
    public void crhLoginOut(WebView webView) {
        if (mListener != null) {
            mListener.crhLoginOut();
        }
    }

    /**
     * Passes the WebView itself to the listener, unlike the one-argument form.
     */
    public void crhLoginOut(WebView webView, String srete) {
        if (mListener != null) {
            mListener.crhLoginOut(webView, srete);
        }
    }

    public void crhLoginOutTime(WebView webView) {
        if (mListener != null) {
            mListener.crhLoginOutTime();
        }
    }

    /**
     * Forwards without a null check, so a listener must be set.
     */
    public void openPreviewVideo(WebView webView, String url) {
        mListener.openPreviewVideo(url);
    }

    /**
     * Forwards without a null check, so a listener must be set.
     */
    public void openWebNatrue(WebView webView, String url) {
        mListener.openWebNatrue(url);
    }

    /**
     * Converts isShowVideoButton to an int, for example "1" to 1, and delegates to the
     * five-argument int overload further down.
     */
    public void startSVideo(WebView webView, String roomId, String userId, String empNo,
                            String isShowVideoButton, String videoDuration) {
        startSVideo(webView, roomId, userId, empNo, Integer.parseInt(isShowVideoButton), videoDuration);
    }

    /**
     * 启动单向视频
     */
    public void startSVideo(WebView webView, String password, int userType, int type, String userId, String empNo,
                            String videoServer, String videoPort, String roomId, Object videoType) {
        // Writes a marker line to standard output, then forwards without a null check. A listener
        // must therefore be set before pages start a video this way.
        System.out.println("------------------ 启动单向视频步骤 ---------------------------------");
        mListener.startSVideo(password, userType, type, userId, empNo, videoServer, videoPort, roomId, videoType);
    }

    public void startSVideo(WebView webView, String password, String userType, String type, String userId, String empNo,
                            String videoServer, String videoPort, String roomId, Object videoType) {
        // Both userType and type must be decimal integer strings, and either one failing throws
        // before the listener is reached.
        startSVideo(webView, password, Integer.parseInt(userType), Integer.parseInt(type), userId, empNo, videoServer, videoPort, roomId, videoType);
    }

    public void startSVideo2(WebView webView, String password, int userType, int type, String userId, String empNo,
                             String videoServer, String videoPort, String roomId, Object videoType) {
        if (mListener != null) {
            mListener.startSVideo2(password, userType, type, userId, empNo, videoServer, videoPort, roomId, videoType);
        }
    }

    public void startSVideo2(WebView webView, String password, String userType, String type, String userId, String empNo,
                             String videoServer, String videoPort, String roomId, Object videoType) {
        // Parses userType and type the same way as startSVideo, but the int overload checks
        // mListener first.
        startSVideo2(webView, password, Integer.parseInt(userType), Integer.parseInt(type), userId, empNo, videoServer, videoPort, roomId, videoType);
    }

    public void startSVideo(WebView webView, String roomId, String userId, String empNo, int isShowVideoButton, String videoDuration) {
        if (mListener != null) {
            // roomId goes into the listener's password slot and videoDuration into its videoServer
            // slot, following the interface's parameter order.
            mListener.startSVideo(roomId, userId, empNo, isShowVideoButton, videoDuration);

        }
    }

    /**
     * @param webView
     * @param callback
     */
    public void openYMBankCardOCR(WebView webView, String identityType, String callback) {
        // The page's callback is handed over in the listener's photoType position.
        if (mListener != null) {
            mListener.openYMBankCardOCR(identityType, callback);
        }
    }

    /**
     * 检查SDK版本
     *
     * @param view
     * @param callback 回调函数名称
     */
    public void checkSJKHSDKVersion(WebView view, String callback) {
        if (mListener != null) {
            mListener.checkSJKHSDKVersion(callback);
        }
    }

    /**
     * 关闭start_page
     *
     * @param view
     */
    public void closeStartPage(WebView view) {
        // Forwards to the listener's closeBg without a null check, so a listener must be set.
        mListener.closeBg();
    }

    public void getStatusBarColor(WebView view,String callback) {
        if (mListener != null) {
            mListener.getStatusBarColor(callback);
        }
    }

    /**
     * 设置状态栏颜色<br/>
     *
     * @param webView  参数
     * @param model {"color":"#ffffffff",}
     */
    public void setStatusBarColor(WebView webView,@Sign StateBarColorModel model) {
        // Sets the colour only when the WebView is hosted directly by an Activity. With any other
        // Context the call does nothing. Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", so
        // "#ffffffff" gives opaque white. An unrecognised string throws IllegalArgumentException.
        Context context = webView.getContext();
        if(context instanceof Activity){
            StatusBarCompat.setStatusBarColor(((Activity) context),Color.parseColor(model.getColor()));
        }

    }

    public void findClientId(WebView view, String callback) {
        if (mListener != null) {
            mListener.findClientId(callback);
        }
    }

    public void openCamera(WebView view, String type, String filePath, String callback) {
        // The type string is parsed as an int and passed on as the listener's deviceType. filePath
        // becomes its fileName argument.
        openCamera(view,Integer.parseInt(type), filePath, callback);
    }

    public void openCamera(WebView view, int type, String filePath, String callback) {
        if (mListener != null) {
            mListener.openCamera(type, filePath, callback);
        }
    }

    public void switchPicture(WebView view, String type, String filePath, String callback) {
        // The same parsing as openCamera applies before forwarding to the int overload.
        switchPicture(view,Integer.parseInt(type), filePath, callback);
    }

    public void switchPicture(WebView view, int type, String filePath, String callback) {
        if (mListener != null) {
            mListener.switchPicture(type, filePath, callback);
        }
    }

    public void openSDURL(WebView webView, String url,String isShowTitle) {
        if (mListener != null) {
            mListener.openSDURL(url,isShowTitle);
        }
    }

    /**
     * 拨打电话<br/>
     *
     * @param webView
     * @param phone
     */
    public void quickDial(WebView webView, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // This is why no phone permission is requested here. The phone string is appended to
        // "tel:" as given.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        webView.getContext().startActivity(dialIntent);
    }

    /**
     * Asks for a single runtime permission and replies by calling the page function named by
     * callback. The reply is "0" when granted and "-1" when denied, so the page gets exactly one
     * of the two per request.
     */
    public void checkPermission(WebView webView,String permission,String callback) {
        PermissionsUtil.requestPermission(webView.getContext(), new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                JSUtil.callJSFunc(webView,callback,"0");
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                JSUtil.callJSFunc(webView,callback,"-1");
            }
        },permission);
    }

    /**
     * The remaining check methods differ only in the manifest permission they pass to
     * checkPermission.
     */
    public void checkCameraPermission(WebView webView,String callback){
        checkPermission(webView,Manifest.permission.CAMERA,callback);
    }


    /**
     * Requests nothing and always replies "0" at once. This matches quickDial, which only opens
     * the dialer.
     */
    public void checkCallPhonePermission(WebView webView,String callback){
        JSUtil.callJSFunc(webView,callback,"0");
    }
    public void checkAccessFineLocation(WebView webView,String callback){
        checkPermission(webView,Manifest.permission.ACCESS_FINE_LOCATION,callback);
    }
    public void checkRecordAudioPermission(WebView webView,String callback){
        checkPermission(webView,Manifest.permission.RECORD_AUDIO,callback);
    }
    public void checkWriteExternalStoragePermission(WebView webView,String callback){
        checkPermission(webView,Manifest.permission.WRITE_EXTERNAL_STORAGE,callback);
    }

    public void checkReadExternalStoragePermission(WebView webView,String callback){
        checkPermission(webView, Manifest.permission.READ_EXTERNAL_STORAGE,callback);
    }

    /**
     * Has two parameters, so it is a different overload from the three-argument one above. The
     * JSON is read into a CheckPermissionModel, and both the permissions to check and the reply
     * function name come from that model.
     */
    public void checkPermission(WebView webView,String json){
        CheckPermissionModel model = JsonUtil.jsonToObject(json, CheckPermissionModel.class);

        CheckPermissionHelper.checkPermission(
                webView.getContext(),
                model,
                new PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permissions) {
                        // CheckPermissionHelper turns the permission list and the granted flag
                        // into the JSON string that is passed back to the page's callback.
                        String check = CheckPermissionHelper.resultJson(permissions, true);
                        JSUtil.callJSFunc(webView,model.getCallback(),check);
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permissions) {
                        // On denial the same helper is called with false, so the page tells the
                        // two cases apart by the JSON content rather than by a separate function.
                        String check = CheckPermissionHelper.resultJson(permissions, false);
                        JSUtil.callJSFunc(webView,model.getCallback(),check);
                    }
                });
    }

    /**
     * Reports the media stream volume, not the ringer or call volume. For example, a current level
     * of 7 out of 15 produces {"volume":7,"maxVolume":15}.
     */
    public void getOutPutVolume(WebView webView,@Callback JsCallBack callBack) {
        JsonObject jsonObject = new JsonObject();
        AudioManager audioManager = (AudioManager) webView.getContext().getSystemService(Context.AUDIO_SERVICE);
        if(audioManager==null){
            // Without an AudioManager only volume -1 is sent and the maxVolume key is left out, so
            // the page must handle its absence.
            jsonObject.addProperty("volume",-1);
        }else {
            //当前音量
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            //最大音量
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            jsonObject.addProperty("volume",curVolume);
            jsonObject.addProperty("maxVolume",maxVolume);
        }
        callBack.apply(jsonObject.toString());
    }


}
