/*
 * Loads two sets of data through the middleware, a pair of per-market limits and today's list of
 * new stocks, and pushes them into the WeituoStockApply view. It also builds, sends and answers a
 * one-key apply request. request() queues both loads and counts them in mRequestSize. Each network
 * client's receive() counts its reply off and posts a Message to mHandler, which parses the data
 * and refreshes the view on the main thread. The validity flags, the two limits (-1 while unknown)
 * and mTodayApplyStockList are shared by all these steps until clearData() resets them; onRemove()
 * ends the object's use.
 */
package com.evtanix.android.weituo.apply.mode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.apply.BaseNetWorkClient;
import com.evtanix.android.weituo.apply.WeituoStockApply;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.regex.Matcher;

import unnamed.ApplyStockStore;
import unnamed.ApplyStockInfo2;
import unnamed.ApplyTextUtil;
import unnamed.StockTypeHelper;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class StockApplyDataProcess implements DataReceiver {
    /**
     * Column ids read from the stock-list table, in the slot order buildApplyStockModelList relies
     * on: 0 code, 1 name, 2 price, 3 apply status, 4 limit text, 5 market.
     */
    public static final int[] IDS = {2102, 2103, 2127, 2221, 2900, 2108};//代码，名称，价格，
    /**
     * Column ids that parseEDuQs reads from the table form of the limits reply.
     */
    public static final int MARKET_LIMIT_ID = 2121;
    public static final int MARKET_NAME_ID = 2171;
    /**
     * Message codes for mHandler; each case in handleMessage casts msg.obj to the type its sender
     * put there.
     */
    public static final int HANDLER_PARSE_EDU = 1;
    public static final int HANDLER_PARSE_APPLY_STOCK = 2;
    public static final int HANDLER_PARSE_APPLY_ERROR = 3;
    public static final int HANDLER_ONEKEY_CONFIRM_RECEIVE = 5;
    public static final int HANDLER_SHOW_REQUEST_DIALOG = 6;
    public static final int HANDLER_HIDE_REQUEST_DIALOG = 7;
    public static final int HANDLER_ONE_KEY_REQUEST_TIEMOUT = 8;//一键申购请求超时
    public static final int HANDLER_PARSE_EDU_QS = 9;
    public static final int APPLY_ONE_KEY_CONFIRM_SUCC_ID = 3016;//一键申购确认成功
    public static final String TAG = "StockApplyDataProcess";

    public WeituoStockApply mWeituoStockApply;

    public Context mContext;
    /**
     * Set by the first parse of each reply and cleared by clearData; while set, the matching
     * client's request() sends nothing, so each set of data is fetched once per clearData.
     */
    public boolean isEDuRequestVilid = false;
    public boolean isApplyStockRequestValid = false;
    /**
     * -1 marks a limit not yet known; buildEDuValue shows an error text and updateStockApplyView
     * skips assigning limits while either is still -1.
     */
    public int mHuLimit = -1;
    public int mShenLimit = -1;
    /**
     * Pending request count: raised only when a client really queues a request, lowered on each
     * reply; at zero the timeout message is dropped and the progress dialog hidden.
     */
    public int mRequestSize = 0;
    public ArrayList<ApplyStockInfo2> mTodayApplyStockList = new ArrayList<>();
    public OneKeyApplyNetWorkClient mOneKeyApplyNetWorkClient = new OneKeyApplyNetWorkClient();
    public HXProgressDialog mProgressDialog;
    /**
     * Bound to the main looper, so parsing and all view calls run on the UI thread whatever thread
     * delivers the replies.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PARSE_EDU:
                    parseEDu((String) msg.obj);
                    // The limits text is refreshed first, then the list view, so the items pick up
                    // the newly parsed limits.
                    mWeituoStockApply.updateEDuView(buildEDuValue());
                    updateStockApplyView();
                    break;
                case HANDLER_PARSE_EDU_QS:
                    parseEDuQs((StuffTableStruct) msg.obj);
                    mWeituoStockApply.updateEDuView(buildEDuValue());
                    updateStockApplyView();
                    break;
                case HANDLER_PARSE_APPLY_STOCK:
                    StuffTableStruct stuffTableStruct = (StuffTableStruct) msg.obj;
                    parseAndShowApplyStockLists(stuffTableStruct);
                    break;
                case HANDLER_PARSE_APPLY_ERROR:
                    parseStockApplyError((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_ONEKEY_CONFIRM_RECEIVE:
                    parseOneKeyConfirmReceive((StuffTextStruct) msg.obj);
                    break;
                case HANDLER_SHOW_REQUEST_DIALOG:
                    showProgressDialog();
                    break;
                case HANDLER_HIDE_REQUEST_DIALOG:
                    hideProgressDialog();
                    break;
                case HANDLER_ONE_KEY_REQUEST_TIEMOUT:
                    requestTimeOut();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Client for the limits request; the reply can come as text or as a table, and each form goes
     * to its own parser.
     */
    public BaseNetWorkClient mLimitNetwork = new BaseNetWorkClient() {

        @Override
        public void receive(StuffBaseStruct data) {
            // The count is lowered before the check so the last reply sees zero and hides the
            // dialog.
            mRequestSize--;
            cancelRequestTimeOutHandle();
            // mHandler is null after onRemove, so late replies are dropped.
            if (data instanceof StuffTextStruct && mHandler != null) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) data;
                String content = stuffTextStruct.getContent();
                Message message = Message.obtain();
                message.what = HANDLER_PARSE_EDU;
                message.obj = content;
                mHandler.sendMessage(message);
            } else if (data instanceof StuffTableStruct && mHandler != null) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
                Message message = Message.obtain();
                message.what = HANDLER_PARSE_EDU_QS;
                message.obj = stuffTableStruct;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void request() {
            if (isEDuRequestVilid) {
                return;
            }
            MiddlewareProxy.addRequestToBuffer(
                    2633,
                    22512,
                    getInstanceid(), "");
            // Counted only after a request is queued, so a skipped request does not keep the
            // dialog open.
            mRequestSize++;
        }
    };

    /**
     * Client for today's stock list; a table reply is the list, a text reply is an error to show.
     */
    public BaseNetWorkClient mNewStockListNetwork = new BaseNetWorkClient() {

        @Override
        public void receive(StuffBaseStruct data) {
            mRequestSize--;
            cancelRequestTimeOutHandle();
            if (data instanceof StuffTableStruct && mHandler != null) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
                Message message = Message.obtain();
                message.what = HANDLER_PARSE_APPLY_STOCK;
                message.obj = stuffTableStruct;
                mHandler.sendMessage(message);
            } else if (data instanceof StuffTextStruct && mHandler != null) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) data;
                Message message = Message.obtain();
                message.what = HANDLER_PARSE_APPLY_ERROR;
                message.obj = stuffTextStruct;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void request() {
            // Once the list has been parsed, later calls send nothing until clearData.
            if (isApplyStockRequestValid) {
                return;
            }
            MiddlewareProxy.addRequestToBuffer(
                    2633,
                    22513,
                    getInstanceid(), "");
            mRequestSize++;
        }
    };

    public StockApplyDataProcess(WeituoStockApply weituoStockApply, Context ctx) {
        mWeituoStockApply = weituoStockApply;
        mContext = ctx;
    }

    /**
     * Copies the known limits onto each list item by market; items that neither isHuMarket nor
     * isShenMarket accepts keep their value. Does nothing before the limits reply or with an empty
     * list, and may pass -1 for a market whose limit was not parsed.
     */
    private void updataEDuToApplyStockModel() {
        if (mTodayApplyStockList == null || mTodayApplyStockList.isEmpty()) {
            return;
        }
        if (isEDuRequestVilid == false) {
            return;
        }
        for (ApplyStockInfo2 asm : mTodayApplyStockList) {
            if (StockTypeHelper.isHuMarket(asm.market)) {
                asm.setAvailableNumber(mHuLimit);
            } else if (StockTypeHelper.isShenMarket(asm.market)) {
                asm.setAvailableNumber(mShenLimit);
            }
        }
    }


    /**
     * Table form of the limits reply. The flag is set before any check, so even a table with no
     * head ids counts as received. For example, a row whose market name maps to type 2 with limit
     * "5000" sets mHuLimit to 5000; a non-numeric limit is logged and the old value kept.
     */
    private void parseEDuQs(StuffTableStruct stuffTableStruct) {
        isEDuRequestVilid = true;
        int size = stuffTableStruct.getRow();

        int[] keys = stuffTableStruct.getTableHeadId();
        if (keys == null)
            return;
        if (size >= 0) {
            String[] marketNames = stuffTableStruct.getData(MARKET_NAME_ID);
            String[] marketLimits = stuffTableStruct.getData(MARKET_LIMIT_ID);
            // If either column is missing the loop does not run and both limits stay as they were.
            for (int i = 0; i < size && marketNames != null && marketLimits != null; i++) {
                int type = WeiTuoUtil.getMarketTypeByName(marketNames[i]);
                try {
                    // 2: Shanghai market, 1: Shenzhen market
                    if (2 == type) {
                        mHuLimit = Integer.parseInt(marketLimits[i]);
                    } else if (1 == type) {
                        mShenLimit = Integer.parseInt(marketLimits[i]);
                    }
                } catch (NumberFormatException e) {
                    Logger2.e(TAG, "NumberFormatException:" + e);
                }
            }
        }
        updataEDuToApplyStockModel();
    }


    /**
     * Clears the page list, drops any pending timeout, resets the counter, queues both loads and
     * flushes them as one batch. The dialog opens only if at least one request was really sent.
     */
    @Override
    public void request() {
        MiddlewareProxy.clearRequestPageList();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_ONE_KEY_REQUEST_TIEMOUT);
        }
        mRequestSize = 0;
        mLimitNetwork.request();
        mNewStockListNetwork.request();
        MiddlewareProxy.requestFlush(true);
        MiddlewareProxy.clearRequestPageList();
        if (mRequestSize >= 1) {
            showProgressDialog();
        }
    }


    /**
     * Text form of the limits reply: every match of NUMBER_PATTERN is collected, and only exactly
     * two matches are used, the first for mHuLimit and the second for mShenLimit. For example,
     * matches "1000" and "500" give 1000 and 500; one or three matches leave both limits
     * unchanged.
     */
    private void parseEDu(String contentStr) {
        // Marked valid even for empty content, so the request is not sent again and the view shows
        // the error text.
        isEDuRequestVilid = true;
        if (contentStr == null || "".equals(contentStr)) {
            return;
        }
        ArrayList<String> numbers = new ArrayList<String>();
        Matcher matcher = ApplyTextUtil.NUMBER_PATTERN.matcher(contentStr);
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        if (numbers.size() == 2) {
            try {
                if (StringUtils4.isNumeric(numbers.get(0))) {
                    mHuLimit = Integer.parseInt(numbers.get(0));
                }
                if (StringUtils4.isNumeric(numbers.get(1))) {
                    mShenLimit = Integer.parseInt(numbers.get(1));
                }
            } catch (NumberFormatException e) {
                Logger2.e(TAG, "NumberFormatException:" + e);
            } catch (Exception e) {
                Logger2.e(TAG, "Exception:" + e);
            }
        }
        updataEDuToApplyStockModel();
    }

    /**
     * Replaces the list on each reply. The column-wise table is turned into rows: for row = 3,
     * contents is 3 by 6 and contents[j][i] holds row j of column IDS[i]. A missing column leaves
     * nulls in its slot.
     */
    private void parseAndShowApplyStockLists(StuffTableStruct stuffTableStruct) {
        isApplyStockRequestValid = true;
        mTodayApplyStockList.clear();
        if (stuffTableStruct != null) {
            int row = stuffTableStruct.getRow();
            int keyLength = IDS.length;
            if (row > 0) {
                String[][] contents = new String[row][keyLength];
                for (int i = 0; i < keyLength; i++) {
                    String[] data = stuffTableStruct.getData(IDS[i]);
                    if (data != null) {
                        for (int j = 0; j < row && j < data.length; j++) {
                            contents[j][i] = data[j];
                        }
                    }
                }
                buildApplyStockModelList(contents);
            }
        }
        // Runs even for a null or empty table, so the merged data and the view are still
        // refreshed.
        handleMergeHaveApplyNumberToCurrentList();
    }

    /**
     * Each row built by parseAndShowApplyStockLists has IDS.length slots, so each row becomes one
     * item.
     */
    private void buildApplyStockModelList(String[][] data) {
        if (data == null) {
            return;
        }
        for (String[] dataList : data) {
            if (dataList.length == IDS.length) {
                ApplyStockInfo2 applyStockModel = new ApplyStockInfo2();
                applyStockModel.stockCode = dataList[0];//代码
                applyStockModel.stockName = dataList[1];//名称
                applyStockModel.price = dataList[2];//价格
                applyStockModel.applyStatus = dataList[3];
                // An empty or "0" limit takes a default by market, 1000 for isHuMarket and 500 for
                // isShenMarket; other markets keep the original text. The default is written back
                // into the row array.
                if ("0".equals(dataList[4]) || TextUtils.isEmpty(dataList[4])) {
                    if (StockTypeHelper.isHuMarket(dataList[5])) {
                        dataList[4] = 1000 + "";
                    } else if (StockTypeHelper.isShenMarket(dataList[5])) {
                        dataList[4] = 500 + "";
                    }
                }
                applyStockModel.limitText = dataList[4];//可申限额
                applyStockModel.market = dataList[5];// 市场
                // The account comes from the current login, not from the table.
                applyStockModel.accountId = MiddlewareProxy.getCommonLoginWeiTuoAccount();

                mTodayApplyStockList.add(applyStockModel);
            }
        }
    }


    /**
     * A dialog appears only when the content is non-empty; a blank caption falls back to the
     * notice title.
     */
    private void parseStockApplyError(StuffTextStruct data) {
        if (data == null) {
            return;
        }
        String title = data.getCaption();
        String errorContent = data.getContent();
        int id = data.getId();
        if (!TextUtils.isEmpty(errorContent)) {
            if (TextUtils.isEmpty(title)) {
                title = mContext.getResources().getString(R.string.notice);
            }
            if (mWeituoStockApply != null) {
                mWeituoStockApply.showAlertDialog(title, errorContent, id);
            }
        }
    }

    private String buildEDuValue() {
        if (mShenLimit == -1 || mHuLimit == -1) {
            return mContext.getResources().getString(R.string.apply_limit_error);
        }
        // The format string receives mHuLimit first, then mShenLimit.
        return String.format(mContext.getResources().getString(R.string.apply_stock_edu_str), mHuLimit, mShenLimit);
    }

    public boolean isvalid() {
        // True only once both replies have been parsed since the last clearData.
        return this.isEDuRequestVilid && this.isApplyStockRequestValid;
    }

    public ArrayList<ApplyStockInfo2> getTodayStockApplyList() {
        // Returns the live list, so callers see later clears and rebuilds.
        return mTodayApplyStockList;
    }

    /**
     * Restores the state from before any request, so the next request() sends both loads again.
     */
    public void clearData() {
        isEDuRequestVilid = false;
        isApplyStockRequestValid = false;
        mHuLimit = -1;
        mShenLimit = -1;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mTodayApplyStockList != null) {
            mTodayApplyStockList.clear();
        }
    }

    /**
     * 移除时
     */
    public void onRemove() {
        // State is cleared before the clients are unregistered and the handler dropped. After
        // this, replies and view calls are skipped by the null checks on mHandler and
        // mWeituoStockApply.
        clearData();
        InstanceRegistry.unregister(mLimitNetwork);
        InstanceRegistry.unregister(mNewStockListNetwork);
        InstanceRegistry.unregister(mOneKeyApplyNetWorkClient);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mWeituoStockApply = null;
    }

    private void updateStockApplyView() {
        // The view waits for the stock list. Limits are applied only when both are known, but the
        // list is shown either way.
        if (!isApplyStockRequestValid || mWeituoStockApply == null) {
            return;
        }
        if (isEDuRequestVilid && mHuLimit != -1 && mShenLimit != -1) {
            for (ApplyStockInfo2 asm : mTodayApplyStockList) {
                if (StockTypeHelper.isHuMarket(asm.market)) {
                    asm.setAvailableNumber(mHuLimit);
                } else if (StockTypeHelper.isShenMarket(asm.market)) {
                    asm.setAvailableNumber(mShenLimit);
                }
            }
        }
        mWeituoStockApply.createApplyStockView(mTodayApplyStockList);
    }

    private void cancelRequestTimeOutHandle() {
        // Acts only when no request is pending, so an early reply does not hide the dialog while
        // another is still awaited.
        if (mRequestSize <= 0 && mHandler != null) {
            mHandler.removeMessages(HANDLER_ONE_KEY_REQUEST_TIEMOUT);
            hideProgressDialog();
        }
    }

    public void handleMergeHaveApplyNumberToCurrentList() {
        // Merges numbers already applied for, held in the shared store, into the current list,
        // then reapplies limits and redraws.
        ApplyStockStore.getInstance().mergeHaveApplyNumber(mTodayApplyStockList);
        updataEDuToApplyStockModel();
        updateStockApplyView();
    }


    /**
     * Left empty; data arrives through the three client objects instead.
     */
    @Override
    public void receive(StuffBaseStruct data) {

    }

    /**
     * Client for one-key apply; it keeps the list that was sent so the reply can be shown
     * alongside it in the confirm dialog.
     */
    public class OneKeyApplyNetWorkClient extends BaseNetWorkClient {
        public ArrayList<ApplyStockInfo2> applyStockList = new ArrayList<>();

        @Override
        public void receive(final StuffBaseStruct data) {
            if (mHandler != null) {
                // Replies are moved onto the main thread, and are dropped once onRemove has nulled
                // the handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyReceiveData(data);
                    }
                });
            }
        }

        private void notifyReceiveData(StuffBaseStruct data) {
            // Expects a text reply and pairs it with the list stored by setApplyStockList.
            parseOneKeyApplyStruct((StuffTextStruct) data, applyStockList);
        }

        public void setApplyStockList(ArrayList<ApplyStockInfo2> applyStockList) {
            this.applyStockList = applyStockList;
        }

        @Override
        public void request(String param) {
            // Sent at once with MiddlewareProxy.request rather than buffered and flushed like the
            // two loads.
            MiddlewareProxy.clearRequestPageList();
            MiddlewareProxy.request(
                    2633,
                    22514,
                    getInstanceid(), param);
        }
    }

    /**
     * Order: check quantities, build the parameter, store the list, send. An empty parameter stops
     * here after the alert raised in buildOneKeyApplyParam.
     */
    public void requestOneKeyApply(ArrayList<ApplyStockInfo2> weituoStockApplyList) {
        if (judgeStockApplyDataIsValid(weituoStockApplyList)) {
            String param = buildOneKeyApplyParam(weituoStockApplyList);
            if (TextUtils.isEmpty(param)) {
                return;
            }
            mOneKeyApplyNetWorkClient.setApplyStockList(weituoStockApplyList);
            mOneKeyApplyNetWorkClient.request(param);
        }
    }

    /**
     * Wraps the static builder with false and alerts the user when there is nothing to apply for.
     */
    private String buildOneKeyApplyParam(ArrayList<ApplyStockInfo2> weituoStockApplyList) {
        String param = buildOneKeyApplyParam(weituoStockApplyList, false);
        if (TextUtils.isEmpty(param) && mWeituoStockApply != null) {
            mWeituoStockApply.showAlertDialog(mContext.getString(R.string.notice), "必须选择一个新股才能申购", -1);
        }
        return param;
    }


    /**
     * Empty content is ignored. Id 3016 splits the content on "||" into lines for the confirm
     * dialog together with the submitted list; any other id shows an alert titled by the caption,
     * or by the notice string when the caption is blank.
     */
    private void parseOneKeyApplyStruct(StuffTextStruct data, ArrayList<ApplyStockInfo2> weituoStockApplyList) {
        if (data != null && mWeituoStockApply != null) {
            int id = data.getId();
            String errorContent = data.getCaption();
            String content = data.getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (TextUtils.isEmpty(errorContent)) {
                errorContent = mContext.getResources().getString(R.string.notice);
            }
            if (id == APPLY_ONE_KEY_CONFIRM_SUCC_ID) {
                String[] msgList = content.split("\\|\\|");
                mWeituoStockApply.showOneKeyApplyConfirmDialog(msgList, weituoStockApplyList);
            } else {
                mWeituoStockApply.showAlertDialog(errorContent, content, id);
            }
        }
    }

    /**
     * Writes a fixed one-control header, then each item's buildApplyParam joined by "||", and cuts
     * the trailing "||". For items giving A and B the result is
     * "ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=A||B"; a null or empty list gives "".
     */
    public static String buildOneKeyApplyParam(ArrayList<ApplyStockInfo2> weituoStockApplyList, boolean isOneKeyGiveAll) {
        StringBuffer value = new StringBuffer();
        if (weituoStockApplyList == null || weituoStockApplyList.isEmpty()) {
            return value.toString();
        }
        value.append("ctrlcount=1\n");
        value.append("ctrlid_0=2091\n");
        value.append("ctrlvalue_0=");
        for (ApplyStockInfo2 applyStockModel : weituoStockApplyList) {
            value.append(applyStockModel.buildApplyParam());
            value.append("||");
        }
        int length = value.length();
        if (length > 2) {
            return value.substring(0, value.length() - 2);
        }
        return value.toString();
    }

    private boolean judgeStockApplyDataIsValid(ArrayList<ApplyStockInfo2> weituoStockApplyList) {
        // Stops at the first item whose number is zero or less and names that stock in the alert.
        for (ApplyStockInfo2 applyStockModel : weituoStockApplyList) {
            long quantity = applyStockModel.number;
            if (quantity <= 0 && null != mWeituoStockApply) {
                String errorContentStr = String.format("请输入%s申购数量!", applyStockModel.stockName);
                mWeituoStockApply.showAlertDialog(null, errorContentStr, -1);
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the reply as given, with its caption as the title.
     */
    private void parseOneKeyConfirmReceive(StuffTextStruct data) {
        if (data != null) {
            int id = data.getId();
            String content = data.getContent();
            String title = data.getCaption();
            if (mWeituoStockApply != null) {
                mWeituoStockApply.showAlertDialog(title, content, id);
            }
        }
    }

    private void showProgressDialog() {
        // Keeps an already showing dialog; otherwise creates a new one, since hideProgressDialog
        // discards the old one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new HXProgressDialog(mContext, R.style.HXNoMessageDialogStyle);
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Clears the pending count so later replies cannot bring it below zero, hides the dialog and
     * asks the user to retry.
     */
    private void requestTimeOut() {
        mRequestSize = 0;
        hideProgressDialog();
        String title = mContext.getResources().getString(R.string.notice);
        String messageStr = mContext.getResources().getString(R.string.network_time_out_retry_message);
        mWeituoStockApply.showAlertDialog(title, messageStr, -1);
    }

}
