/*
 * Runs a chained login for a user id and keeps the resulting user, branch and product records in
 * static fields. requestUserInfo shows a progress dialog and runs LoginTask on a pool thread. Each
 * task posts a code to myHandler on the main looper. The handler then starts the next task
 * (UserDetailTask, then ProductInfoTask), or on FAIL or completion hides the dialog and forwards
 * the outcome to the caller's extreHandler. Each successful step adds its raw response to the
 * static userInfoStr, giving the "type&login&branch&product" layout that loadDataForFile splits
 * after decrypting the private file. The getters for service, experience and product info fall
 * back to that file while their field is null, and clearUserInfo resets the fields and empties the
 * file.
 */
package com.evtanix.android.xinan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.NewStockParser;
import unnamed.QsInfoManager;
import unnamed.ProductInfo;
import unnamed.ServiceState;
import unnamed.HttpRequestFactory;
import unnamed.TimeFormatter;
import unnamed.NewsItemModel2;
import unnamed.XiNanUserInfo;
import unnamed.DataCipher;
import unnamed.AppContext;
import unnamed.ThreadPoolManager;

/**
 * The cancel-listener interface is met by the empty onCancel below, and the instance itself is
 * passed to MiddlewareProxy.showProgressbar.
 */
public class XNUserInfoManager implements DialogInterface.OnCancelListener {
    public static final String TAG = "XNUserInfoManager";
    /**
     * Created lazily by getInstance; the constructor is public and does not set this field, so
     * other instances can exist beside it.
     */
    public static XNUserInfoManager xnUserInfoManager;
    /**
     * Filled by parseNoUserInfo, or by parseUserInfo for any record whose end date differs from
     * the service marker; static, so shared by every instance.
     */
    public static XiNanUserInfo experienceInfo;
    /**
     * Filled by parseUserInfo only for a record whose jsrq equals its fixed end-date string;
     * getXiNanUserInfo prefers it over experienceInfo.
     */
    public static XiNanUserInfo serviceInfo;

    /**
     * 产品信息
     */
    public static ProductInfo productInfo;


    /**
     * 请求的ID
     */
    public String id;
    /**
     * Set through setPwd and returned by getPwd; none of the requests here send it.
     */
    public String pwd;

    /**
     * Read from MiddlewareProxy in the constructor; dismissProgressBar only cancels the dialog
     * when this is non-null.
     */
    public IHXUiManager uiManager;

    /**
     * Fetched lazily from AppContext by both the constructor and clearUserInfo; clearUserInfo only
     * uses it when non-null.
     */
    public RuntimeDataManager runtimeDataManager;

    /**
     * 请求用户信息进度框
     */
    public boolean isProgressBarDismiss = true;
    /**
     * Caller handler that gets FAIL with a reason string or FINISHREQUESTDATA. Each
     * requestUserInfo call replaces it, and updateUserInfo sets it to null, so that chain reports
     * to no one.
     */
    public Handler extreHandler;

    /**
     * 上次登陆方式
     */
    public LoginType lastLoginType;

    /**
     * Built in the constructor from KEY's bytes; deleteFile calls crypt with true and getSavedInfo
     * with false on this same instance.
     */
    public DataCipher des;

    /**
     * Needed for every file access; while it is null, deleteFile and getSavedInfo do nothing and
     * the file fallback yields no data.
     */
    public Context context;

    /**
     * 当前登录会话下用户是否绑定营业部
     */
    public boolean isHasYYB = false;

    public static final String KEY = "YOUR_DES_KEY_HERE";

    /**
     * Private app file that holds the encrypted four-part layout which loadDataForFile reads.
     */
    public static final String FILE_NAME = "xinan_user_info.dat";

    /**
     * 第一步,登陆接口请求完毕
     */
    public static final int FINISHREQUESTUSERINFO = 1;
    /**
     * 产品信息获取完毕
     */
    public static final int FINISHREQUESTBUSINESSINFO = 2;
    /**
     * 营业部电话等信息获取完毕
     */
    public static final int FINAISHREQUESTPRODUCTINFO = 3;
    /**
     * 数据获取完成
     */
    public static final int FINISHREQUESTDATA = 100;

    /**
     * 数据获取失败
     */
    public static final int FAIL = 101;

    /**
     * 西南用户
     */
    public static final int XNUSER = 1;
    /**
     * 非西南用户
     */
    public static final int NOXINAUSER = 2;

    /**
     * Field names read from each server record by setData and parseProductInfo; they must match
     * the response keys exactly.
     */
    public static final String DH = "dh";
    public static final String YJL = "yjl";
    public static final String RID = "rid";
    public static final String KHH = "khh";
    public static final String EMAIL = "email";
    public static final String ZC = "zc";
    public static final String FL = "fl";
    public static final String SJ = "sj";
    public static final String CPFL = "cpfl";
    public static final String CPMC = "cpmc";
    public static final String CPZT = "cpzt";
    public static final String CPML = "cpml";
    public static final String CPMS = "cpms";
    public static final String CPDJ = "cpdj";
    public static final String ID = "id";
    public static final String FWCP = "fwcp";
    public static final String YYB = "yyb";
    public static final String KSRQ = "ksrq";
    public static final String MM = "mm";
    public static final String TYPE = "type";
    public static final String STATE = "state";
    public static final String XB = "xb";//sex
    public static final String ZJZH = "zjzh";//assetCode
    public static final String TYKH = "tykh";
    public static final String KHLX = "khlx"; //用户类型
    public static final String PWD = "pwd";
    public static final String EXPIRED = "expired";
    public static final String JSRQ = "jsrq";
    public static final String KHXM = "khxm";
    public static final String ZJLB = "zjlb";
    public static final String ZJBH = "zjbh";

    /**
     * Query parameter name that LoginTask sends with an encoded "1".
     */
    public static final String UTYPE = "utype";

    /**
     * Product record field holding comma-separated ids, which parseProductInfo splits.
     */
    public static final String CLASSIDS = "classids";
    /**
     * Written by the worker threads of one chain in turn: LoginTask resets it to "1&" plus the
     * login body, then UserDetailTask and ProductInfoTask each append "&" and their body. This
     * order is the four-part order loadDataForFile expects.
     */
    public static String userInfoStr = "";
    /**
     * Read and written only through the static accessors; clearUserInfo resets it to null.
     */
    public static ServiceState[] serviceStates;
    public static double ZJZHW = 300000;

    // 请求用户信息
    public class LoginTask implements Runnable {

        /**
         * Private, so tasks are created only inside this class, one per requestUserInfo call.
         */
        private LoginTask() {
        }

        @Override
        public void run() {
            String httpReponse = null;
            try {
                // The success message is taken from the pool before the request but sent only
                // after parsing succeeds.
                Message m = myHandler.obtainMessage(FINISHREQUESTUSERINFO);
                // Reset first so that a failed login leaves no part of an earlier chain in the
                // layout.
                userInfoStr = "";
                // Builds a GET with utype and id, each passed through XNConst.encodeParam, then
                // decodes the whole body before parsing it.
                String responseBody = XNConst.decodeResponse((String) ((GetRequest) ((GetRequest) HttpRequestFactory
                        .get(XNConst.USER_INFO_URL).params(UTYPE,
                                XNConst.encodeParam("1")))
                        .params(ID, XNConst.encodeParam(getId()))).execute().getBody());
                // The user records sit in the "result" field of the decoded body; a missing field
                // gives null here.
                httpReponse = NewStockParser.parseStringMap(
                        responseBody).get("result");
                //解析用户 信息
                if (parseUserInfo(httpReponse)) {
                    // The "1" prefix marks a user record set, which loadUserInfoAndYyb routes to
                    // parseUserInfo; a "2" would go to parseNoUserInfo instead.
                    userInfoStr = "1&" + responseBody;
                    myHandler.sendMessage(m);

                } else {
                    // When parsing fails, the result is read as a JSON object. If it is not an
                    // object, the JSONException reaches the catch below and the raw result is
                    // forwarded instead.
                    JSONObject ob = new JSONObject(httpReponse);

                    String message = ob.optString("message");
                    String messageCode=new JSONObject(httpReponse).optString("code");
                    // A code of "-1" forwards only the server's message text; any other code
                    // forwards the whole result string.
                    if("-1".equals(messageCode)){
                        myHandler.sendMessage(myHandler.obtainMessage(FAIL,message));
                    }else {
                        myHandler.sendMessage(myHandler.obtainMessage(FAIL,
                                httpReponse));
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // httpReponse is still null if the request or decoding threw, and the handler then
                // substitutes its default failure text.
                myHandler.sendMessage(myHandler.obtainMessage(FAIL, httpReponse));
            }
        }
    }

    /**
     * 当前券商是否为西南证券
     */
    private boolean isXiNanQS() {
        // True only when the current broker id equals the literal "73"; tryToRelogin does nothing
        // otherwise.
        QsInfoManager qsManager = QsInfoManager.getInstance();
        if (!"73".equals(qsManager.qsId)) {
            return false;
        }
        return true;
    }


    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        // Nulling the static records makes the file-backed getters try loadDataForFile again, and
        // it finds nothing once deleteFile below has emptied the file.
        serviceInfo = null;
        experienceInfo = null;
        productInfo = null;
        if (runtimeDataManager == null) {
            runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        }
        if (runtimeDataManager != null) {
            runtimeDataManager.setXnNonuser(false);
        }
        lastLoginType = null;
        serviceStates = null;
        deleteFile();
    }

    /**
     * 请求用户信息
     */
    public Handler myHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so the dialog is shown and hidden on the UI thread while each
        // network step runs on a pool thread. The chain is LoginTask, FINISHREQUESTUSERINFO,
        // UserDetailTask, FINAISHREQUESTPRODUCTINFO, ProductInfoTask, then
        // FINISHREQUESTBUSINESSINFO, which ends it.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAIL:
                    dismissProgressBar();
                    String info = (String) msg.obj;
                    // A null or empty reason is replaced with a default connection-failure text,
                    // so extreHandler always receives a non-empty string.
                    if (info == null || "".equals(info)) {
                        msg.obj = "连接失败";
                    }
                    // Without a caller handler, as after updateUserInfo, the failure ends here
                    // once the dialog is closed.
                    if (extreHandler != null) {
                        extreHandler.sendMessage(extreHandler.obtainMessage(FAIL,
                                msg.obj));
                    }
                    break;
                // The login has been parsed, so branch details are fetched next. showProgressbar
                // only shows a dialog when none is up, so the chain keeps the one that
                // requestUserInfo started.
                case FINISHREQUESTUSERINFO:
                    // 请求营业部信息
                    ThreadPoolManager.getExecutor().execute(
                            showProgressbar(new UserDetailTask()));
                    break;
                // Despite the constant's name, UserDetailTask sends this after the branch step,
                // and it starts the product request.
                case FINAISHREQUESTPRODUCTINFO:
                    // 请求产品信息
                ThreadPoolManager.getExecutor().execute(showProgressbar(new ProductInfoTask()));
                    break;
                // Sent by ProductInfoTask on success; it ends the chain by hiding the dialog and
                // sending FINISHREQUESTDATA to the caller.
                case FINISHREQUESTBUSINESSINFO:
                    //产品信息获取完成
                    dismissProgressBar();
                    if (extreHandler != null) {
                        extreHandler.sendEmptyMessage(FINISHREQUESTDATA);
                    }
                    break;
            }
        }
    };



    /**
     * 显示进度框，并返回传入的任务
     */
    public Runnable showProgressbar(Runnable task) {
        // The flag lets repeated calls within one chain show at most one dialog. The task comes
        // back unchanged so the call can wrap the executor argument.
        if (isProgressBarDismiss) {
            try {
                // A NullPointerException while showing the dialog is printed and swallowed. The
                // flag is still cleared, and the task runs regardless.
                MiddlewareProxy.showProgressbar(this, XNConst.PROGRESS_TITLE, XNConst.PROGRESS_MESSAGE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            isProgressBarDismiss = false;
        }
        return task;
    }

    /**
     * 隐藏进度框
     */
    public void dismissProgressBar() {
        try {
            // The flag returns to true even when cancelling throws or uiManager is null, so the
            // next showProgressbar tries to show a dialog again.
            if (!isProgressBarDismiss) {
                if (uiManager != null) {
                    MiddlewareProxy.cancelProgressbar();// 关闭进度框
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        isProgressBarDismiss = true;
    }

    /**
     * Cancelling the dialog triggers nothing here; a running task still completes and posts its
     * message.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }


    /**
     * 获取营业部信息
     */
    public class UserDetailTask implements Runnable {

        private UserDetailTask() {
        }

        @Override
        public void run() {
            // Declared outside the try so a failure after parsing forwards the branch result text
            // in FAIL; before that it is null.
            String result = null;

            // The branch query uses getXiNanUserInfo's query id, which comes from the service
            // record or, failing that, the experience record.
            try {
                // 获取营业部信息
                String responseBodyInfo = (String) (((GetRequest) HttpRequestFactory
                        .get(XNConst.YYB_INFO_URL).params(ID, getXiNanUserInfo().getQueryId())).execute()).getBody();
                result = NewStockParser.parseStringMap(responseBodyInfo).get("result");
                //解析营业部信息
                List<Map<String, String>> MarketDataList = NewStockParser
                        .parseListOfStringMaps(result);
                String bussinessName = "";
                String tel = "";
                //有营业部 设置营业部信息
                if (MarketDataList != null && MarketDataList.size() == 1) {
                    Map<String, String> mapInfo = MarketDataList.get(0);
                    bussinessName = mapInfo.get("name");
                    tel = mapInfo.get("telphone");

                }
                if (experienceInfo != null) {
                    experienceInfo.setYybName(bussinessName);
                    experienceInfo.setYybTel(tel);
                }
                if (serviceInfo != null) {
                    serviceInfo.setYybName(bussinessName);
                    serviceInfo.setYybTel(tel);
                }
                // 营业部信息保存在 userInfoStr
                userInfoStr = userInfoStr + "&" + responseBodyInfo;
                // The list query is built from a fixed id list, three "1" flags and today's date
                // in the compact format, and buildQueryParams turns it into request parameters;
                // this response is not added to userInfoStr.
                NewsItemModel2 newsRecord = new NewsItemModel2("1009,1008,1010,1011", "1", "1", "1", TimeFormatter.COMPACT_DATE_FORMAT.format(new java.util.Date()));
                // The "dictsale" parameter is added only when a user record exists.
                XiNanUserInfo userInfoTmp = XNUserInfoManager.getInstance().getXiNanUserInfo();
                // 拼接获取营业部列表的URL
                String responseBody = (String) ((GetRequest) (((GetRequest) HttpRequestFactory
                        .get(XNConst.YYB_LIST_URL).params(newsRecord.buildQueryParams()))
                        .paramsIfTrue(userInfoTmp != null, "dictsale",
                                userInfoTmp.getQueryId()))).execute().getBody();
                // getInt throws when totalCount is missing, which reaches the catch and fails the
                // chain.
                JSONObject object = new JSONObject(responseBody);

                // Any positive count, such as 2, marks the session as bound to a branch; zero
                // leaves it unbound.
                int totalCount = object.getInt("totalCount");
                // 是否绑定营业部
                if (totalCount > 0) {
                    isHasYYB = true;
                } else {
                    isHasYYB = false;
                }
                myHandler.sendEmptyMessage(FINAISHREQUESTPRODUCTINFO);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendMessage(myHandler.obtainMessage(FAIL, result));
            }
        }

    }

    /**
     * 获取产品信息
     */
    public class ProductInfoTask implements Runnable {

        private ProductInfoTask() {
        }

        @Override
        public void run() {
            String result = null;
            try {

                // The request id comes from getFwcpCode, the larger of the service code and the
                // unexpired experience code.
                String responseBody = (String) ((GetRequest) HttpRequestFactory
                        .get(XNConst.PRODUCT_INFO_URL).params(ID, getFwcpCode())).execute().getBody();
                result = NewStockParser.parseStringMap(responseBody).get("result");
                // An empty array "[]" counts as success. parseProductInfo returns false for it
                // without replacing productInfo, yet the chain finishes and the body is appended
                // as the fourth part.
                if (parseProductInfo(result) || "[]".equals(result)) {
                    userInfoStr = userInfoStr + "&" + responseBody;
                    myHandler.sendEmptyMessage(FINISHREQUESTBUSINESSINFO);
                } else {
                    myHandler.sendMessage(myHandler.obtainMessage(FAIL,
                            result));
                }
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendMessage(myHandler.obtainMessage(FAIL, result));
            }
        }
    }

    /**
     * For example, service code "3" with an unexpired experience code "5" gives "5", and an
     * expired experience record is ignored, giving "3". A missing or non-numeric code makes
     * Integer.valueOf throw NumberFormatException, and the whole result is then "0".
     */
    private String getFwcpCode() {
        // Goes through the getters, so a null static record first triggers loadDataForFile.
        XiNanUserInfo serviceInfoTmp = XNUserInfoManager.getInstance().getServiceInfo();
        XiNanUserInfo expInfoTmp = XNUserInfoManager.getInstance().getExperienceInfo();
        StringBuilder sb = new StringBuilder();
        try {
            int servericProductCode = 0;
            if (serviceInfoTmp != null) {
                servericProductCode = Integer.valueOf(serviceInfoTmp.getFwcp());
            }
            int experienceProductCode = 0;
            if (expInfoTmp != null && !expInfoTmp.isExpired()) {
                experienceProductCode = Integer.valueOf(expInfoTmp.getFwcp());
            }
            if (servericProductCode < experienceProductCode) {
                servericProductCode = experienceProductCode;
            }
            sb.append(servericProductCode);
        } catch (NumberFormatException exception) {
            sb.append("0");
        }
        return sb.toString();
    }

    /**
     * MODE_PRIVATE replaces the file's contents, and only the cipher output for an empty string is
     * written, so nothing from the last session remains.
     */
    private void deleteFile() {
        if (context != null) {
            OutputStream out = null;
            try {
                out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            // If the file could not be opened, the method returns without writing.
            if (out == null) {
                return;
            }
            try {
                byte[] buffer = "".getBytes();
                int length = buffer.length;
                des.crypt(buffer, length, true);
                out.write(buffer);
            } catch (IOException e) {
                Logger2.warn(TAG, "IOException when saveUserInfo");
            } finally {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String getSavedInfo() {
        if (context != null) {
            InputStream in = null;
            try {
                in = context.openFileInput(FILE_NAME);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            if (in == null) {
                return null;
            }
            try {
                // The size comes from available() and is read in one call; zero or less returns
                // null, which callers treat as no saved data.
                int fileSize = in.available();
                if (fileSize <= 0) {
                    return null;
                }
                byte[] buffer = new byte[fileSize];
                in.read(buffer);
                int length = buffer.length;
                // Decrypts in place with the false flag, the counterpart of the true used when
                // writing, then builds the string with the platform default charset.
                des.crypt(buffer, length, false);
                return new String(buffer);
            } catch (IOException e) {
                Logger2.warn(TAG, "IOException when getSavedInfo");
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Also null when the context is unset, the file is missing or a read fails.
        return null;
    }

    /**
     * Rebuilds the static records from the saved layout. It returns true only when the product
     * part parses, whatever happened to the user and branch parts.
     */
    private boolean loadDataForFile() {
        String infoStr = getSavedInfo();
        if (infoStr == null || "".equals(infoStr)) {
            return false;
        }
        // Needs exactly four parts, as in "1&login&branch&product". A body that itself contains
        // "&" yields more parts, and the load then returns false.
        String[] infos = infoStr.split("&");
        if (infos.length != 4) {
            return false;
        }
        String itemInfoStr = infos[0];
        String loginInfoStr = infos[1];
        // This local holds the branch response and hides the static field of the same name.
        String userInfoStr = infos[2];
        String productInfoStr = infos[3];

        loadUserInfoAndYyb(loginInfoStr, userInfoStr, itemInfoStr);
        return loadProduct(productInfoStr);


    }

    /**
     * Parses the login part by type: "1" goes to parseUserInfo, "2" to parseNoUserInfo, and any
     * other type fails. It then applies the branch name and phone just as UserDetailTask does.
     */
    private boolean loadUserInfoAndYyb(String loginInfoStr, String userInfoStr,
                                       String itemInfoStr) {
        try {
            String result = NewStockParser.parseStringMap(loginInfoStr).get("result");
            boolean isOK = false;
            if ("1".equals(itemInfoStr)) {
                isOK = parseUserInfo(result);
            } else if ("2".equals(itemInfoStr)) {
                isOK = parseNoUserInfo(result);
            }
            if (!isOK) {
                return false;
            }

            String bussinessInfo = NewStockParser
                    .parseStringMap(userInfoStr).get("result");
            List<Map<String, String>> list = NewStockParser
                    .parseListOfStringMaps(bussinessInfo);

            String bussinessName = "";
            String tel = "";
            // Exactly one branch record supplies name and phone; otherwise both are empty.
            if (list != null && list.size() == 1) {
                Map<String, String> mapInfo = list.get(0);
                bussinessName = mapInfo.get("name");
                tel = mapInfo.get("telphone");
            }
            if (experienceInfo != null) {
                experienceInfo.setYybName(bussinessName);
                experienceInfo.setYybTel(tel);
            }
            if (serviceInfo != null) {
                serviceInfo.setYybName(bussinessName);
                serviceInfo.setYybTel(tel);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false on a JSON error or an empty product list; in the empty case productInfo keeps
     * its earlier value.
     */
    private boolean loadProduct(String productInfoStr) {
        try {
            String productBusiness = NewStockParser.parseStringMap(productInfoStr)
                    .get("result");

            if (parseProductInfo(productBusiness)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析非西南用户数据
     */
    public static boolean parseNoUserInfo(String decryptResponse) {
        // Only the first record is used, stored as experienceInfo with type NOXINAUSER. An empty
        // list returns false, and serviceInfo is never touched.
        try {
            List<Map<String, String>> list = NewStockParser
                    .parseListOfStringMaps(decryptResponse);
                if (list.size() < 1) {
                    return false;
                }
                XiNanUserInfo eXpinfo = setData(list.get(0));
                eXpinfo.setUserType(NOXINAUSER);
                experienceInfo = eXpinfo;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("XNUserinfo", "西南用户数据读取出错");
            return false;

        }
        return true;
    }


    /**
     * 解析用户数据，按结束日期区分服务用户与体验用户
     */
    public static boolean parseUserInfo(String decryptResponse) {
        // A record whose jsrq equals the fixed end-date string becomes serviceInfo, and any other
        // becomes experienceInfo, both typed XNUSER; later records of the same kind overwrite
        // earlier ones. An empty list still returns true and leaves both fields unchanged.
        try {
            List<Map<String, String>> list = NewStockParser
                    .parseListOfStringMaps(decryptResponse);

                for (int i = 0; i < list.size(); i++) {
                    XiNanUserInfo eXpinfo = setData(list.get(i));
                    if (eXpinfo != null) {
                        if ("20500101".equals(eXpinfo.getJsrq())) {
                            serviceInfo = eXpinfo;
                            serviceInfo.setUserType(XNUSER);
                        } else {
                            experienceInfo = eXpinfo;
                            experienceInfo.setUserType(XNUSER);
                        }
                    }
                }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("XNUserinfo", "西南用户数据读取出错");
            return false;

        }
        return true;
    }

    /**
     * Copies each known field from one record map, and missing keys become null. expired is true
     * only for the text "true" in any letter case, so a missing value gives false.
     */
    public static XiNanUserInfo setData(Map<String, String> originInfo) {
        XiNanUserInfo xinanUserInfo = new XiNanUserInfo();
        xinanUserInfo.setKhlx(originInfo.get(KHLX));
        xinanUserInfo.setCpdj(originInfo.get(CPDJ));
        xinanUserInfo.setDh(originInfo.get(DH));
        xinanUserInfo.setTykh(originInfo.get(TYKH));
        xinanUserInfo.setMm(originInfo.get(MM));
        xinanUserInfo.setFwcp(originInfo.get(FWCP));
        xinanUserInfo.setKsrq(originInfo.get(KSRQ));
        xinanUserInfo.setJsrq(originInfo.get(JSRQ));
        xinanUserInfo.setKhxm(originInfo.get(KHXM));
        xinanUserInfo.setKhh(originInfo.get(KHH));
        xinanUserInfo.setYyb(originInfo.get(YYB));
        xinanUserInfo.setZjzh(originInfo.get(ZJZH));
        xinanUserInfo.setZjlb(originInfo.get(ZJLB));
        xinanUserInfo.setZjbh(originInfo.get(ZJBH));
        xinanUserInfo.setSj(originInfo.get(SJ));
        xinanUserInfo.setEmail(originInfo.get(EMAIL));
        xinanUserInfo.setXb(originInfo.get(XB));
        xinanUserInfo.setZc(originInfo.get(ZC));
        xinanUserInfo.setFl(originInfo.get(FL));
        xinanUserInfo.setState(originInfo.get(STATE));
        xinanUserInfo.setExpired(Boolean.parseBoolean(originInfo.get(EXPIRED)));
        return xinanUserInfo;

    }

    /**
     * 解析产品数据
     */
    public static boolean parseProductInfo(String result) {

        // An empty list is turned into a JSONException, so the method returns false before
        // productInfo is replaced. With several records each one overwrites the same ProductInfo,
        // so the last record's values win.
        try {
            List<Map<String, String>> list = NewStockParser
                    .parseListOfStringMaps(result);
            if (list.size() <= 0) {
                throw new JSONException(result);
            }
            productInfo = new ProductInfo();
            for (int i = 0, size = list.size(); i < size; i++) {
                Map<String, String> itemMap = list.get(i);
                productInfo.setRid(itemMap.get(RID));
                productInfo.setCpmc(itemMap.get(CPMC));
                productInfo.setCpms(itemMap.get(CPMS));
                productInfo.setYjl(itemMap.get(YJL));
                productInfo.setCpzt(itemMap.get(CPZT));
                productInfo.setCpfl(itemMap.get(CPFL));
                productInfo.setCpml(itemMap.get(CPML));
                productInfo.setClassIds(itemMap.get(CLASSIDS).split(","));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error("XNProductInfo", "西南产品数据读取出错");
            return false;
        }
        return true;
    }

    /**
     * 获取登陆时填写的账号
     */
    public String getId() {
        return id;
    }

    /**
     * 获取登陆时填写的密码
     */
    public String getPwd() {
        return pwd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * 获取单例
     */
    public synchronized static XNUserInfoManager getInstance() {
        // synchronized, so two threads cannot both create the first instance.
        if (xnUserInfoManager == null) {
            xnUserInfoManager = new XNUserInfoManager();
        }
        return xnUserInfoManager;
    }

    /**
     * Builds the cipher from KEY's bytes and fetches the UI manager. runtimeDataManager has no
     * initializer, so it is always fetched here.
     */
    public XNUserInfoManager() {
        byte[] keyBuffer = KEY.getBytes();
        des = new DataCipher(keyBuffer);
        uiManager = MiddlewareProxy.getUiManager();
        if (runtimeDataManager == null) {
            runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        }
    }

    /**
     * A null field triggers a file load, which may also fill serviceInfo and productInfo; if the
     * file is empty the result stays null.
     */
    public XiNanUserInfo getExperienceInfo() {
        if (experienceInfo == null) {
            loadDataForFile();
        }
        return experienceInfo;
    }

    /**
     * 优先返回服务用户信息，否则返回体验用户信息
     */
    public XiNanUserInfo getXiNanUserInfo() {
        // Reads the static fields with no file fallback, so it returns null until a login or a
        // file-backed getter has filled them.
        XiNanUserInfo serviceInfo = XNUserInfoManager.serviceInfo;
        XiNanUserInfo experienceInfo = XNUserInfoManager.experienceInfo;
        if (serviceInfo != null) {
            return serviceInfo;
        } else if (experienceInfo != null) {
            return experienceInfo;
        }

        return null;
    }

    public XiNanUserInfo getServiceInfo() {
        if (serviceInfo == null) {
            loadDataForFile();
        }
        return serviceInfo;
    }

    /**
     * 设置产品信息
     *
     * @param productInfo
     */
    public void setProductInfo(ProductInfo productInfo) {
        XNUserInfoManager.productInfo = productInfo;
    }

    /**
     * 获取产品信息
     */
    public ProductInfo getProductInfo() {
        // Same file fallback as the user getters.
        if (productInfo == null) {
            loadDataForFile();
        }
        return productInfo;
    }

    /**
     * 请求用户信息
     *
     * @param id
     * @param handler
     */
    public void requestUserInfo(String id, Handler handler) {
        // Stores the id and the caller handler, records a USER login, shows the dialog and starts
        // LoginTask. It returns at once, and results arrive later through handler.
        setId(id);
        extreHandler = handler;
        this.lastLoginType = LoginType.USER;
        ThreadPoolManager.getExecutor().execute(showProgressbar(new LoginTask()));
    }

    /**
     * 请求用户信息
     *
     * @param id
     * @param handler
     */
    public void requestUserInfo(String id, Handler handler, Context cxt) {
        requestUserInfo(id, handler);
    }

    /**
     * 已有服务用户信息时重新请求用户信息
     */
    public void updateUserInfo() {
        // Repeats the login only when a service record and a non-empty id exist; the null handler
        // means the refreshed chain reports to no caller.
        if (serviceInfo == null || id == null || "".equals(id)) {
            return;
        }
        requestUserInfo(id, null);
    }

    /**
     * For the matching broker after a USER login, this only clears the cached records and the
     * file; it starts no request itself.
     */
    public void tryToRelogin() {
        if (!isXiNanQS()) {
            return;
        }
        XNUserInfoManager xnsdkInfo = XNUserInfoManager.getInstance();
        if (xnsdkInfo != null && LoginType.USER.equals(xnsdkInfo.getLastLoginType())) {
            xnsdkInfo.clearUserInfo();
        }
    }

    /**
     * True when neither record is cached; the saved file is not consulted.
     */
    public boolean isUserInfoEmpty() {
        return serviceInfo == null && experienceInfo == null;
    }

    /**
     * Must be set before any file fallback or clearUserInfo can read or empty the saved file.
     */
    public void setContext(Context context) {
        this.context = context;

    }

    public static void setServiceStates(ServiceState[] serviceStat) {
        serviceStates = serviceStat;
    }

    public static ServiceState[] getServiceStates() {
        return serviceStates;
    }

    public LoginType getLastLoginType() {
        return lastLoginType;
    }


    public boolean isHasYYB() {
        return isHasYYB;
    }

    public void setHasYYB(boolean isHasYYB) {
        this.isHasYYB = isHasYYB;
    }

}
