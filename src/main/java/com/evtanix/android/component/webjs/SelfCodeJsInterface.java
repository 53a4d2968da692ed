/*
 * Bridges a web page's JSON commands to the phone's self-selected stock list. onEventAction parses
 * the message into a RequestData, stores its action in mAction, and dispatches to get, query, add,
 * delete or update. Add, delete and update register this object as a change listener, change the
 * list through MiddlewareProxy and, if anything changed, push the new list to the server with
 * SelfListSyncManager. The page is then answered from syncSelfStockSuccess; if nothing changed, it
 * is answered at once. Every answer goes through handlerResult, which builds a ResultMessage, may
 * show a toast, turns it into JSON for onActionCallBack and unregisters the listener. mAction,
 * dataOrigin and selfCodeList are fields, so each new command overwrites the previous one's state.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.webkit.WebView;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.StockListItem;
import unnamed.SelfStockChangeListener;
import unnamed.ToastUtil;

/**
 * 自选股的双向同步
 */
public class SelfCodeJsInterface extends BaseJavaScriptInterface implements SelfStockChangeListener {

    /**
     * Action string of the command being handled. syncSelfStockSuccess and resultMsgToJSON read it
     * to decide which result to report and which JSON fields to include.
     */
    public String mAction = null;

    // 操作自选股列表返回的结果
    public class ResultMessage {
        /**
         * One of the RESULT_ACTION_* codes, sent to the page as "state".
         */
        public int state;

        /**
         * Stocks returned to the page. Only the query and get results fill this; every other
         * result sets it to null.
         */
        public Vector<SelfCodeItem> items;

        public int getState() {
            return state;
        }

        public Vector<SelfCodeItem> getItems() {
            return items;
        }

        public String msg;

        public void setState(int state) {
            this.state = state;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public void setItems(Vector<SelfCodeItem> items) {
            this.items = items;
        }
    }

    // 自选股的json数组的item
    public class SelfCodeItem {
        public String stockCode;
        public String marketId;
        /**
         * For query results, whether the stock is already in the list. Parsed items start as
         * false; items built from the phone's list start as true.
         */
        public boolean selected;

        public String getMarketId() {
            return marketId;
        }

        public String getStockCode() {
            return stockCode;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public SelfCodeItem(String code, String market, boolean selected) {
            this.stockCode = code;
            this.marketId = market;
            this.selected = selected;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setMarketId(String marketId) {
            this.marketId = marketId;
        }

    }

    // 三种添加删除操作的请求数据统一接受对象
    public class RequestData {
        public String action;
        /**
         * Each list is null when its JSON array is missing or empty, or when the action does not
         * use that key.
         */
        public Vector<SelfCodeItem> addList;
        public Vector<SelfCodeItem> delList;
        public Vector<SelfCodeItem> queryList;

        public void setAddList(Vector<SelfCodeItem> addList) {
            this.addList = addList;
        }

        public Vector<SelfCodeItem> getAddList() {
            return addList;
        }

        public Vector<SelfCodeItem> getDelList() {
            return delList;
        }

        public Vector<SelfCodeItem> getQueryList() {
            return queryList;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDelList(Vector<SelfCodeItem> delList) {
            this.delList = delList;
        }

        public void setQueryList(Vector<SelfCodeItem> queryList) {
            this.queryList = queryList;
        }

        public String getAction() {
            return action;
        }
    }

    // 添加删除自选股命令的标记字符串
    public static final String ACTION_ADD_SELF_STOCK = "addStocks";
    /**
     * These action strings are compared exactly, against the "action" value of the page's JSON
     * message.
     */
    public static final String ACTION_DEL_SELF_STOCK = "delStocks";
    public static final String ACTION_QUERY_SELF_STOCK = "queryStocks"; // 判断从页面传过来的列表是否是自选股,并返回
    public static final String ACTION_GET_STOCK_LIST = "getAllStocks"; // 获得手机端的自选股
    public static final String ACTION_UPDATE_SELF_STOCK = "updateStocks"; // 添加和删除任务共存

    // 自选股操作结果的状态
    public static final int RESULT_ACTION_ADD_SUCCESS = 1;
    /**
     * These codes are sent to the page unchanged as the "state" field of the callback JSON.
     */
    public static final int RESULT_ACTION_BEYOND_LIMIT = 2;
    public static final int RESULT_ACTION_DEL_SUCCESS = 10;
    public static final int RESULT_ACTION_UPDATE_SUCCESS = 15;
    public static final int RESULT_ACTION_LIST_EMPTY = 20;
    public static final int RESULT_ACTION_ERROR_ACTION = 21;
    public static final int RESULT_ACTION_GET_SUCCESS = 30;
    public static final int RESULT_ACTION_QUERY_SUCCESS = 40;

    /**
     * Stops the listener from being added more than once. handlerResult and onInterfaceRemoved
     * clear it when they remove the listener.
     */
    public boolean hasAddSelfCodeChangeListener = false;

    /**
     * Set when at least one add or delete actually changed the list. It is reset before the server
     * sync starts, so the next command starts from false.
     */
    public boolean isNeedSync = false;

    public static final String LOG_SELF_CODE = "SelfCodeJsInterface";

    /**
     * Row 0 holds stock codes and row 1, when present, holds the matching market types.
     * getSelfStockInfoSize and the sync paths reload it before getReqStr reads it.
     */
    public String[][] selfCodeList;// 手机原有的自选股列表集合

    /**
     * Parsed request of the latest command. The query result reads its queryList back from here
     * after querySelfCodes has marked it.
     */
    public RequestData dataOrigin;
    /**
     * Ignores a null view or a blank message and a message that is not valid JSON. Any action not
     * listed, including a missing one (which optString gives as ""), is answered with
     * RESULT_ACTION_ERROR_ACTION.
     */
    @Override
    public void onEventAction(WebView view, String name, String message) {
        super.onEventAction(view, name, message);
        if ((view == null) || (message == null) || ("".equals(message.trim()))) {
            return;
        }
        Logger.log(LOG_SELF_CODE, LOG_SELF_CODE + " onEventAction message=" + message);
        dataOrigin = parseMsgData(message);
        if (dataOrigin == null) {
            return;
        }
        mAction = dataOrigin.getAction();
        if (mAction.equals(ACTION_GET_STOCK_LIST)) {
            handlerResult(RESULT_ACTION_GET_SUCCESS);
        } else if (mAction.equals(ACTION_ADD_SELF_STOCK)) {
            addSelfCodeList(dataOrigin.getAddList());
        } else if (mAction.equals(ACTION_DEL_SELF_STOCK)) {
            delSelfCodeList(dataOrigin.getDelList());
        } else if (mAction.equals(ACTION_QUERY_SELF_STOCK)) {
            querySelfCodes(dataOrigin.getQueryList());
        } else if (mAction.equals(ACTION_UPDATE_SELF_STOCK)) {
            updateSelfCodes(dataOrigin.getAddList(), dataOrigin.getDelList());
        } else {
            handlerResult(RESULT_ACTION_ERROR_ACTION);
        }
    }

    /**
     * Application context, used to look up result strings and to show toasts.
     */
    private Context getContext() {
        return HexinApplication.getHxApplication();
    }

    /** 获取自选股的结构 **/
    private String[][] getSelfCodeList() {
        return MiddlewareProxy.getSelfCodeList();
    }

    /** 查询自选股中是否有该股票，且返回结果 **/
    private void querySelfCodes(Vector<SelfCodeItem> queryList) {
        // A missing or empty "selfCodeList" array arrives here as null and is reported as an empty
        // list. Each item's selected flag is set in place, on the same Vector held by dataOrigin,
        // which handlerResult then returns to the page.
        if (null == queryList || queryList.size() == 0) {
            handlerResult(RESULT_ACTION_LIST_EMPTY);
            return;
        }
        boolean isSelected;
        for (int i = 0; i < queryList.size(); i++) {
            isSelected = MiddlewareProxy.isSelfStock(queryList.get(i).getStockCode(), queryList.get(i).getMarketId());
            queryList.get(i).setSelected(isSelected);
        }
        handlerResult(RESULT_ACTION_QUERY_SUCCESS);
    }

    /** 改变自选股中的内容，先添加再删除 **/
    private void updateSelfCodes(Vector<SelfCodeItem> addList, Vector<SelfCodeItem> delList) {
        // The request is empty only when both lists are empty. Adds run before deletes.
        if ((null == addList || addList.size() == 0)
                && (null == delList || delList.size() == 0)) {
            handlerResult(RESULT_ACTION_LIST_EMPTY);
            return;
        }
        if (!hasAddSelfCodeChangeListener) {// 注册一次监听事件
            hasAddSelfCodeChangeListener = true;
            MiddlewareProxy.addSelfStockChangeListener(this);
        }
        // Projected size is current count plus adds, minus adds already present, minus deletes
        // currently present. Example: 598 + 3 - 1 - 2 = 598 is below 600 and proceeds; 599 + 2 - 0
        // - 0 = 601 is rejected before anything is changed.
        if (getSelfStockInfoSize() + (null == addList ? 0 : addList.size()) - getSelfCodeCountInList(addList) - getSelfCodeCountInList(delList) >= 600) {
            handlerResult(RESULT_ACTION_BEYOND_LIMIT);
            return;
        }
        String stockCode;
        String marketId;
        if (null != addList && addList.size() > 0) {
            int size = addList.size();
            for (int i = 0; i < size; i++) {
                stockCode = addList.get(i).getStockCode();
                marketId = addList.get(i).getMarketId();
                // Stocks already in the list are skipped, so they neither change the list nor
                // trigger a sync.
                if (!MiddlewareProxy.isSelfStock(stockCode, marketId)) {
                    MiddlewareProxy.addSelfStock(stockCode, MiddlewareProxy.getStockNameFromDB(stockCode, marketId), marketId);
                    isNeedSync = true;
                }
            }
        }
        if (null != delList && delList.size() > 0) {
            int size = delList.size();
            for (int i = 0; i < size; i++) {
                stockCode = delList.get(i).getStockCode();
                marketId = delList.get(i).getMarketId();
                if (MiddlewareProxy.isSelfStock(stockCode, marketId)) {
                    MiddlewareProxy.deleteSelfStock(stockCode, marketId);
                    isNeedSync = true;
                }
            }
        }
        // When the list changed, the page is answered later, from syncSelfStockSuccess, after the
        // server sync reports back. When it did not change, it is answered here.
        if (isNeedSync) {
            isNeedSync = false;
            selfCodeList = getSelfCodeList();
            SelfListSyncManager.getInstance().syncToServer(getReqStr());
            // If the list is now empty, the self-stock cache is refreshed. The add path has no
            // such step.
            if (getSelfStockInfoSize() == 0) {
                HXStorageService.refreshSelfStockCache();
            }
        } else {
            handlerResult(RESULT_ACTION_UPDATE_SUCCESS);
        }
    }

    /** 删除自选股中的内容 **/
    private void delSelfCodeList(Vector<SelfCodeItem> delList) {
        // A missing or empty "selfCodeListDel" array is reported as an empty list. Stocks not in
        // the list are skipped without error.
        if (null == delList || delList.size() == 0) {
            handlerResult(RESULT_ACTION_LIST_EMPTY);
            return;
        }
        if (!hasAddSelfCodeChangeListener) {
            hasAddSelfCodeChangeListener = true;
            MiddlewareProxy.addSelfStockChangeListener(this);
        }
        int len = delList.size();
        String stockCode;
        String marketId;
        for (int i = 0; i < len; i++) {
            stockCode = delList.get(i).getStockCode();
            marketId = delList.get(i).getMarketId();
            if (MiddlewareProxy.isSelfStock(stockCode, marketId)) {
                MiddlewareProxy.deleteSelfStock(stockCode, marketId);
                isNeedSync = true;
            }
        }
        if (isNeedSync) {
            isNeedSync = false;
            selfCodeList = getSelfCodeList();
            SelfListSyncManager.getInstance().syncToServer(getReqStr());
            if (getSelfStockInfoSize() == 0) {
                HXStorageService.refreshSelfStockCache();
            }
        } else {
            handlerResult(RESULT_ACTION_DEL_SUCCESS);
        }
    }

    /** 添加自选股中的内容 **/
    private void addSelfCodeList(Vector<SelfCodeItem> addList) {
        // Unlike update, the limit check counts every requested stock, including ones already in
        // the list. Example: with 595 stocks, a request for 5 gives 595 + 5 = 600, which is
        // rejected even if all 5 are already present.
        if (null == addList || addList.size() == 0) {
            handlerResult(RESULT_ACTION_LIST_EMPTY);
            return;
        }
        if (!hasAddSelfCodeChangeListener) {// 注册一次监听事件
            hasAddSelfCodeChangeListener = true;
            MiddlewareProxy.addSelfStockChangeListener(this);
        }

        String stockCode, marketId;
        int len = addList.size();
        if (getSelfStockInfoSize() + len >= 600) {
            handlerResult(RESULT_ACTION_BEYOND_LIMIT);
            return;
        }
        for (int i = 0; i < len; i++) {
            stockCode = addList.get(i).getStockCode();
            marketId = addList.get(i).getMarketId();
            if (!MiddlewareProxy.isSelfStock(stockCode, marketId)) {
                MiddlewareProxy.addSelfStock(stockCode, MiddlewareProxy.getStockNameFromDB(stockCode, marketId), marketId);
                isNeedSync = true;
            }
        }

        if (isNeedSync) {
            isNeedSync = false;
            selfCodeList = getSelfCodeList();
            SelfListSyncManager.getInstance().syncToServer(getReqStr());
        } else {
            handlerResult(RESULT_ACTION_ADD_SUCCESS);
        }

    }

    /** 移除自选股改变的监听 **/
    @Override
    public void onInterfaceRemoved() {
        // Unregisters the change listener when the interface is removed, so a result that arrives
        // later does not reach this object.
        if (hasAddSelfCodeChangeListener) {
            hasAddSelfCodeChangeListener = false;
            MiddlewareProxy.removeSelfStockChangeListener(this);
        }
    }

    /**
     * Single-stock changes are ignored. Only sync completion is acted on.
     */
    @Override
    public void selfStockChange(boolean isSelf, StockListItem item) {
    }

    /** 操作结果监听后的统一处理 **/
    @Override
    public void syncSelfStockSuccess() {
        // Called after the server sync started by add, delete or update. The result reported
        // depends on the stored mAction; any other action sends no reply.
        if (mAction.equals(ACTION_ADD_SELF_STOCK)) {
            handlerResult(RESULT_ACTION_ADD_SUCCESS);
        } else if (mAction.equals(ACTION_DEL_SELF_STOCK)) {
            handlerResult(RESULT_ACTION_DEL_SUCCESS);
        } else if (mAction.equals(ACTION_UPDATE_SELF_STOCK)) {
            handlerResult(RESULT_ACTION_UPDATE_SUCCESS);
        }
    }

    /** 自选股数目 **/
    private int getSelfStockInfoSize() {
        // Reloads selfCodeList as a side effect. The count is the length of row 0, the code row; a
        // null or row-less list counts as 0.
        selfCodeList = getSelfCodeList();
        if (selfCodeList != null && selfCodeList.length > 0) {
            return selfCodeList[0].length;
        }
        return 0;
    }

    /** 将自选股列表拼接成同步请求字符串 **/
    public String getReqStr() {
        // Builds codes joined by "|", then a comma and types joined the same way when a type row
        // exists. Example: codes {"A","B"} and types {"1","2"} give "A|B|,1|2|". An empty code row
        // returns null.
        StringBuffer buf = new StringBuffer();
        StringBuffer buf2 = new StringBuffer();
        if (selfCodeList.length == 0
                || selfCodeList[0] == null || selfCodeList[0].length <= 0) {
            return null;
        }
        String[] sid = selfCodeList[0];
        String[] type = selfCodeList.length > 1 ? selfCodeList[1] : null;
        int sidLength = sid.length;
        for (int i = 0; i < sidLength; i++) {
            buf.append(sid[i]);
            buf.append("|");
            if (type != null) {
                buf2.append(type[i]);
                buf2.append("|");
            }
        }
        if (type != null) {
            buf.append(",");
            buf.append(buf2);
        }
        String strtmp = buf.toString();
        return strtmp;
    }

    /** 取得自选股列表返回的json数据 **/
    private JSONObject resultMsgToJSON(ResultMessage msg) {
        // Always writes "state" and "msg". The "selfCodeList" array is added only when there are
        // items and the action is neither add, delete nor update. The "isSelfCode" flag is added
        // only for queries.
        if (null == msg)
            return null;
        JSONObject result = new JSONObject();
        try {
            result.put("state", msg.getState());
            result.put("msg", msg.getMsg());
            if (null == msg.getItems() || msg.getItems().size() == 0 || mAction.equals(ACTION_ADD_SELF_STOCK)
                    || mAction.equals(ACTION_DEL_SELF_STOCK) || mAction.equals(ACTION_UPDATE_SELF_STOCK)) {
                return result;
            }
            JSONArray array = new JSONArray();
            JSONObject object;
            boolean isQuery = ACTION_QUERY_SELF_STOCK.equals(mAction);
            for (int i = 0; i < msg.getItems().size(); i++) {
                object = new JSONObject();
                object.put("stockcode", msg.getItems().get(i).getStockCode());
                object.put("marketid", msg.getItems().get(i).getMarketId());
                if (isQuery) {
                    object.put("isSelfCode", msg.getItems().get(i).isSelected());
                }
                array.put(object);
            }
            result.put("selfCodeList", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 根据操作结果提示用户 **/
    private void handlerResult(int state) {
        // Query and get results show no toast. All other results show msg as a toast. Every path,
        // including an unknown state, calls back to the page and then removes the listener, so a
        // later add or delete registers it again.
        ResultMessage message = new ResultMessage();
        String msgResult;
        switch (state) {
            case RESULT_ACTION_ADD_SUCCESS:
                msgResult = getContext().getResources().getString(R.string.selfstock_add_success);
                message.setState(RESULT_ACTION_ADD_SUCCESS);
                message.setMsg(msgResult);
                message.setItems(null);
                showToast(msgResult);
                break;
            case RESULT_ACTION_DEL_SUCCESS:
                msgResult = getContext().getResources().getString(R.string.selfstock_delete_success);
                message.setState(RESULT_ACTION_DEL_SUCCESS);
                message.setMsg(msgResult);
                message.setItems(null);
                showToast(msgResult);
                break;
            case RESULT_ACTION_UPDATE_SUCCESS:
                msgResult = "自选股列表更新成功";
                message.setState(RESULT_ACTION_UPDATE_SUCCESS);
                message.setMsg(msgResult);
                message.setItems(null);
                showToast(msgResult);
                break;
            case RESULT_ACTION_QUERY_SUCCESS:
                msgResult = "自选股查询成功";
                message.setState(RESULT_ACTION_QUERY_SUCCESS);
                message.setMsg(msgResult);
                // Returns the Vector that querySelfCodes marked in place.
                message.setItems(dataOrigin.getQueryList());
                break;
            case RESULT_ACTION_GET_SUCCESS:
                msgResult = "获取自选股列表成功";
                message.setState(RESULT_ACTION_GET_SUCCESS);
                message.setMsg(msgResult);
                // Null when the phone has no self-selected stocks. The JSON then has no
                // "selfCodeList" array.
                message.setItems(getStockVector());
                break;
            case RESULT_ACTION_BEYOND_LIMIT:
                msgResult = getContext().getResources().getString(R.string.selfcode_reach_max);
                message.setState(RESULT_ACTION_BEYOND_LIMIT);
                message.setMsg(msgResult);
                message.setItems(null);
                showToast(msgResult);
                break;
            case RESULT_ACTION_LIST_EMPTY:
                msgResult = "参数不正确，列表为空";
                message.setState(RESULT_ACTION_LIST_EMPTY);
                message.setMsg(msgResult);
                message.setItems(null);
                showToast(msgResult);
                break;
            case RESULT_ACTION_ERROR_ACTION:
                msgResult = "错误的action";
                message.setState(RESULT_ACTION_ERROR_ACTION);
                message.setMsg(msgResult);
                message.setItems(null);
                showToast(msgResult);
                break;
            default:
                break;
        }
        // 回调到页面
        onActionCallBack(resultMsgToJSON(message));
        // 移除监听事件
        if (hasAddSelfCodeChangeListener) {
            hasAddSelfCodeChangeListener = false;
            MiddlewareProxy.removeSelfStockChangeListener(this);
        }
    }

    /**
     * Shows msg as a toast on the application context.
     */
    private void showToast(String msg) {
        ToastUtil.makeText(HexinApplication.getHxApplication(), msg, 4000, 0).show();
    }

    /** 解析json字符串 **/
    private RequestData parseMsgData(String data) {
        // Returns null only for invalid JSON. Otherwise the lists are filled according to the
        // action, and action is set even when it is not recognised.
        RequestData dataResult = new RequestData();
        if (null == data) {
            return null;
        }
        JSONObject object;
        String action;
        try {
            object = new JSONObject(data);
            action = object.optString("action");
            if (action.equals(ACTION_ADD_SELF_STOCK)) {
                dataResult.setAddList(getStockListFromJsMsg(
                        "selfCodeListAdd", object));
            } else if (action.equals(ACTION_DEL_SELF_STOCK)) {
                dataResult.setDelList(getStockListFromJsMsg(
                        "selfCodeListDel", object));
            } else if (action.equals(ACTION_UPDATE_SELF_STOCK)) {
                dataResult.setAddList(getStockListFromJsMsg(
                        "selfCodeListAdd", object));
                dataResult.setDelList(getStockListFromJsMsg(
                        "selfCodeListDel", object));
            } else if (action.equals(ACTION_QUERY_SELF_STOCK)) {
                dataResult.setQueryList(getStockListFromJsMsg("selfCodeList",
                        object));
            }
            dataResult.setAction(object.optString("action"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return dataResult;
    }

    /**
     * 从json数组中，获取自选股列表
     *
     * @param arrayTag
     *            array key
     * @param object
     *            json对象
     * @return Vector<SelfCodeItem> 股票列表
     */
    private Vector<SelfCodeItem> getStockListFromJsMsg(String arrayTag, JSONObject object) {
        // Returns null for a missing or empty array. Entries that are not JSON objects are
        // skipped, and missing fields become "" through optString.
        JSONArray jsonArray = object.optJSONArray(arrayTag);
        if ((null == jsonArray) || (jsonArray.length() <= 0)) {
            return null;
        }
        Vector<SelfCodeItem> tempList = new Vector<SelfCodeItem>();
        JSONObject jsonObj;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObj = jsonArray.optJSONObject(i);
            if (null != jsonObj) {
                tempList.add(new SelfCodeItem(jsonObj.optString("stockcode"), jsonObj.optString("marketid"), false));
            }
        }
        return tempList;
    }

    /** 自选股映射到web上的json **/
    private Vector<SelfCodeItem> getStockVector() {
        // Turns the phone's stock list into items marked selected. marketId is turned into a
        // String by concatenation, and null entries are skipped.
        Vector<SelfCodeItem> tempList = new Vector<SelfCodeItem>();
        Vector<StockListItem> stockList = MiddlewareProxy.getSelfStockInfoList();
        if (null == stockList || stockList.size() == 0) {
            return null;
        }
        StockListItem listItem = null;
        for (int i = 0; i < stockList.size(); i++) {
            listItem = stockList.get(i);
            if (null != listItem) {
                tempList.add(new SelfCodeItem(listItem.stockCode, "" + listItem.marketId, true));
            }
        }
        return tempList;
    }

    /** 统计列表中已经在自选股中的数量 **/
    private int getSelfCodeCountInList(Vector<SelfCodeItem> list) {
        // Counts how many of the given stocks are already in the list. The update limit check uses
        // this so that stocks already present are not counted twice.
        if (null == list || list.size() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (MiddlewareProxy.isSelfStock(list.get(i).getStockCode(), list.get(i).getMarketId())) {
                count++;
            }
        }
        return count;
    }

}
