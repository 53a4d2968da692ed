/*
 * Lets page JavaScript add, delete or check a dynamic stock group matched by its query string.
 * onEventAction parses the request with Gson and sends it to one handler by its action. Each
 * handler answers with a DynamicGroupResult serialized to JSON. A static busy flag blocks any new
 * request until the current one ends, so every exit path, including the async add and delete
 * callbacks, must clear it. If the user is on temporary user info when this object is built, it
 * registers a login listener; after a successful login, that listener reloads the last WebView
 * with a refreshed user agent.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evtanix.android.component.stockgroup.dynamicgroup.DynamicGroupOperation;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DynamicGroupData;
import unnamed.DynamicGroupManager;
import unnamed.ImportCallback;
import unnamed.OnGroupResultListener;
import unnamed.UiThreadHelper;
import unnamed.GroupStockEntry;
import unnamed.DynamicGroupUtils;
import unnamed.NetworkUtils2;
import unnamed.StockGroup;
import unnamed.Logger2;

public class DynamicGroupJsInterface extends BaseJavaScriptInterface {

    /**
     * Held weakly so this bridge does not keep a closed page alive; it is replaced on each event
     * so the login listener reloads the most recent page.
     */
    public WeakReference<WebView> mWebViewWeakRef =
            new WeakReference<WebView>(null);

    public static final String TAG = DynamicGroupJsInterface.class.getSimpleName();

    public static final String CODE = "code";

    public static final int CODE_SUCCESS = 1;

    public static final int CODE_ERROR = 0;

    public static final String ACTION_ADD = "addDynamicGroup";
    public static final String ACTION_DEL = "delDynamicGroup";
    public static final String ACTION_CHECK = "checkDynamicGroup";

    public static final String RESULT_ADD_SUCCESS = "resultAddSuccess";
    public static final String RESULT_ADD_FAIL = "resultAddFail";

    public static final String RESULT_DEL_SUCCESS = "resultDelSuccess";
    public static final String RESULT_DEL_FAIL = "resultDelFail";

    public static final String RESULT_CHECK_TRUE = "resultCheckTrue";
    public static final String RESULT_CHECK_FALSE = "resultCheckFalse";
    public static final String RESULT_CHECK_UNKNOWN = "resultCheckUnknown"; 

    /**
     * The flag is static, so it is shared by every instance. It is set before any work starts and
     * reset on every return path, otherwise all later requests would be refused with the toast.
     */
    public static boolean isDynamicJsWorking = false;//是否正在处理，防止重复点击或其他逻辑

    public Gson gson = new Gson();

    public WebViewRefreshLoginListener mLoginListener;

    public DynamicGroupJsInterface() {
        super();
        // The listener is only registered if the user has temporary info when this object is
        // built, so an object created after login never reloads the page.
        if(MiddlewareProxy.isUserInfoTemp()){
            mLoginListener = new WebViewRefreshLoginListener();
            LoginAndRegisterActivity.addLoginListener(mLoginListener);
        }
    }

    @Override
    public void onEventAction(WebView webview, String action, String content) {
        super.onEventAction(webview, action, content);
        if(isDynamicJsWorking){
            DynamicGroupUtils.showShortToast("数据处理中！请勿重复操作");
            return;
        }
        isDynamicJsWorking = true;

        mWebViewWeakRef = new WeakReference<WebView>(webview);
        
        // With a non-null view and empty content the request is dropped silently. Otherwise a null
        // parse result is caught by the check below.
        if (webview!=null&&TextUtils.isEmpty(content)) {
            isDynamicJsWorking = false;
            return;
        }
        Logger2.info(TAG, content);
        
        DynamicGroupRequest request = null;
        try {
            request = gson.fromJson(content, DynamicGroupRequest.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if(null == request) {
            Logger2.error(TAG, "failed to parse json:"+content);
            isDynamicJsWorking = false;
            return;
        }
        
        Logger2.info(TAG, request.toString());
        
        // The stock list may be null; it is only logged here, with a running index.
        List<GroupStockEntry> stocks = request.stocks;
        if(null != stocks) {
            int i = 0;
            for (GroupStockEntry stock : stocks) {
                Logger2.info(TAG, "#"+i+stock.toString());
                i++;
            }
            
        }
        
        // The null guard is needed because a switch on a null String throws NullPointerException.
        switch (request.action == null ? "" : request.action) {
        case ACTION_ADD:
            handleAdd(request);
            break;
        case ACTION_DEL:
            handleDel(request);
            break;
        case ACTION_CHECK:
            handleCheck(request);
            break;
        default:
            Logger2.warn(TAG, "Unknown action: "+ request.action);
            // An unknown action gets no callback to the page, only a log entry and a cleared flag.
            isDynamicJsWorking = false;
            break;
        }      
    }

    private void handleAdd(DynamicGroupRequest request) {
        if (MiddlewareProxy.getCurrentActivity() == null) {
            Logger2.error(TAG, "当前Activity为null");
            isDynamicJsWorking = false;
            return;
        }
        if(!NetworkUtils2.isNetworkConnected()){
            DynamicGroupUtils.showShortToastRes(R.string.dg_no_network_try_later);
            isDynamicJsWorking = false;
            return;
        }

        // A temporary user gets error code 0, and the login screen opens. The flag is cleared
        // here, and the login listener clears it again after a successful login.
        if(MiddlewareProxy.isUserInfoTemp()){
            onActionCallBack(getResponseJsonObj("", CODE_ERROR));
            isDynamicJsWorking = false;
            MiddlewareProxy.gotoLoginActivity();
        }else{
            addGroup(request);
        }
    }

    private void handleCheck(DynamicGroupRequest request) {
        if(TextUtils.isEmpty(request.query)){
            Logger2.error(TAG, "Action CHECK, Field query is empty.");
            isDynamicJsWorking = false;
            return;
        }
        Logger2.info(TAG, "Action CHECK, Field query: "+ request.query);
        DynamicGroupResult result = new DynamicGroupResult();
        result.action = ACTION_CHECK;
        result.query = request.query;
        // The checked name is copied into both name and groupName, the same as in the delete
        // result.
        result.name = result.groupName = request.name;

        boolean isFind = false;
        // Temporary users are checked against the built-in default groups, and signed-in users
        // against the manager's current list. No network call is made, so the reply is sent at
        // once.
        if(MiddlewareProxy.isUserInfoTemp()){
            for (StockGroup stockGroup : DynamicGroupData.defaultGroups) {
                if(request.query.equals(stockGroup.getQuery())){
                    isFind = true;
                    break;
                }
            }
        }else{
            for (StockGroup stockGroup : DynamicGroupManager.getInstance().getGroups()) {
                if(request.query.equals(stockGroup.getQuery())){
                    isFind = true;
                    break;
                }
            }
        }
        if(isFind){
            result.status = RESULT_CHECK_TRUE;
        }else{
            result.status = RESULT_CHECK_FALSE;
        }
        onActionCallBack(gson.toJson(result));
        isDynamicJsWorking = false;
    }

    private void handleDel(final DynamicGroupRequest response) {
        Logger2.info(TAG, "Action DEL, Field query: "+response.query);
        
        if(TextUtils.isEmpty(response.query)) {
            Logger2.warn(TAG, "问句为空");
            onActionCallBack(buildDelResultStr(response, false));
            isDynamicJsWorking = false;
            return;
        }
        // Temporary users only have the default groups, so deletion is refused with a toast and a
        // failure reply.
        if(MiddlewareProxy.isUserInfoTemp()){
            Logger2.info(TAG, "User not login, cannot delete default dynamic group");
            DynamicGroupUtils.showShortToastRes(R.string.dg_cannot_delete_default_query);
            onActionCallBack(buildDelResultStr(response, false));
            isDynamicJsWorking = false;
            return;
        }
        final List<StockGroup> groupsToDelete = new ArrayList<StockGroup>();
    
        // Every group with an equal query is collected, so duplicates are deleted together rather
        // than just the first one.
        for (StockGroup group : DynamicGroupManager.getInstance().getGroups()) {
            if(response.query.equals(group.getQuery())) {
                groupsToDelete.add(group);
            }
        }
        
        if(0==groupsToDelete.size()) {
            Logger2.error(TAG, "很奇怪，没找到具有该问句的动态分组---->"+response.query);
            onActionCallBack(buildDelResultStr(response, false));
            isDynamicJsWorking = false;
            return;
        }else if(groupsToDelete.size()>1){
            Logger2.warn(TAG, "很奇怪，动态分组列表包含"+groupsToDelete.size()+"个相同问句的动态分组");
        }
        
        
        // The remote update is given the full list without the deleted groups. The manager's own
        // list is left unchanged until the callback reports success.
        final List<StockGroup> newGroups = new ArrayList<StockGroup>();
        newGroups.addAll(DynamicGroupManager.getInstance().getGroups());        
        newGroups.removeAll(groupsToDelete);
     
        DynamicGroupOperation.updateSortAllDynamicGroups(newGroups, groupsToDelete, new ImportCallback() {           
            @Override
            public void callBack(boolean result) {
                if(result) {
                    // The local list is only changed after the update succeeds, so a failed delete
                    // leaves local and remote data in step.
                    DynamicGroupManager.getInstance().getGroups().removeAll(groupsToDelete);
                }
                onActionCallBack(buildDelResultStr(response, result));
                // The flag is cleared here in the callback, not after the call above returns, so
                // it stays set for the whole async operation.
                isDynamicJsWorking = false;
            }
        });           
    }

    private String buildDelResultStr(DynamicGroupRequest response,
            boolean isSuccess){
        DynamicGroupResult result = new DynamicGroupResult();
        result.action = ACTION_DEL;
        result.query = response.query;
        result.name = result.groupName = response.name;
        if(isSuccess){
            result.status = RESULT_DEL_SUCCESS;
        }else{
            result.status = RESULT_DEL_FAIL;
        }
        return gson.toJson(result);
    }
    
    private void addGroup(DynamicGroupRequest request){       
        if(TextUtils.isEmpty(request.query)) {
            Logger2.error(TAG, "Action ADD, Field query is empty.");
            isDynamicJsWorking = false;
            return;
        }
        final DynamicGroupResult result = new DynamicGroupResult();
        result.action = ACTION_ADD;
        result.query = request.query;
        // The name is taken from name, then title, then query. For example, name "", title
        // "Growth" and query "pe<10" give "Growth".
        result.groupName = (TextUtils.isEmpty(request.name)) ? 
                (TextUtils.isEmpty(request.title)) ? request.query : request.title
                : request.name;
        result.name = result.groupName;
        
        // 去重
        boolean isFind = false;
        // A group with the same query is already there, so the add is refused without any remote
        // call.
        for (StockGroup stockGroup : DynamicGroupManager.getInstance().getGroups()) {
            if(request.query.equals(stockGroup.getQuery())){
                isFind = true;
                break;
            }
        }
        if(isFind){
            result.status = RESULT_ADD_FAIL;
            onActionCallBack(gson.toJson(result));  
            isDynamicJsWorking = false;
            return;
        }
        
        //解析股票列表
        ArrayList<EQBasicStockInfo> stocks = 
                DynamicGroupUtils.toStockInfos(request.stocks);
        
        // result is final because the callback fills in its status later and sends it to the page.
        DynamicGroupOperation.addNewDynamicGroup2(result.groupName, result.query, stocks, 
                new OnGroupResultListener() {            
            @Override
            public void onResult(boolean success, StockGroup group) {
                if(success){
                    result.status = RESULT_ADD_SUCCESS;
                }else{
                    result.status = RESULT_ADD_FAIL;
                }
                String resultStr = gson.toJson(result);
                onActionCallBack(resultStr);  
                isDynamicJsWorking = false;
            }
        });
        // This is logged once the add has been started, usually before the callback has run.
        Logger2.info(TAG, "Action ADD, Field query: "+request.query);
    }
    
    /**
     * Only the code is returned, with no content field, as a string such as "0".
     */
    public JSONObject getResponseJsonObj(String content, int code){
        JSONObject json = new JSONObject();
        try {
            json.put(CODE, ""+code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    private void resetUserAgent(WebView webView){
        if(webView != null){
            Context context = webView.getContext();
            if (context != null) {
                WebSettings settings = webView.getSettings();
                if (settings != null) {
                    // Setting null restores the WebView's default user agent, so the suffix below
                    // is added once and does not pile up after repeated logins.
                    settings.setUserAgentString(null);
                    settings.setUserAgentString(settings.getUserAgentString()
                            + " " + HexinUtils.getHexinUA(context));
                }
            }
        }
    }
    
    public class WebViewRefreshLoginListener implements LoginAndRegisterActivity.LoginResultListener {
        private WebViewRefreshLoginListener() {
        }

        @Override
        public void onLoginResult(boolean isLogin) {
            if(!isLogin) {
                return;
            }
            // The view is only taken from the weak reference if it is still alive; a collected
            // page is skipped.
            final WebView webView = mWebViewWeakRef.get();
            if(webView!=null){
                // The work is posted to the UI thread because WebView settings and reload must be
                // called on the thread that created the view.
                UiThreadHelper.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        //登录成功后，重置UA，刷新页面
                        resetUserAgent(webView);
                        webView.reload();
                        // The flag is cleared here as well, since an add that sent the user to log
                        // in ends on this path.
                        isDynamicJsWorking  = false;
                    }
                });
            }
            
        }
    }

    /**
     * 页面js传来的动态分组操作（json）：action为操作类型，query为问句，name/title为分组名，stocks为股票列表
     */
    public static class DynamicGroupRequest {
        public String action;
        public String query;
        public String name;
        public String title;
        /**
         * The list may be null; addGroup turns it into stock info entries before the group is
         * created.
         */
        public List<GroupStockEntry> stocks;
    }

    /**
     * 回传给页面js的操作结果（json）
     */
    public static class DynamicGroupResult {
        public String action;
        public String query;
        public String name;
        /**
         * Each builder in this class sets name and groupName to the same value.
         */
        public String groupName;
        public String status;
    }
}
