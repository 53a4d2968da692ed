/*
 * Loads a user's new-issue subscription limits (for the Hu, Shen and Kcb markets) and today's list
 * of issues that can be subscribed to, from the middleware. It merges each market's limit into
 * every ApplyStockInfo2 and passes the list to NewStockShenGou to draw. It then submits a one-key
 * apply and shows the confirm or error dialogs. Each network client's reply is posted to a
 * main-looper Handler, which does all parsing and UI work. The shared state is the limit fields,
 * the two validity flags and the list. The isRzrq and isOneKeyDebt switches choose request ids,
 * request params, columns and units, and should be set before request().
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ApplyConstants;
import unnamed.ApplyStockInfo2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.SharedPrefUtils;
import unnamed.StockTypeHelper;
import unnamed.StuffBaseStruct;

public class StockApplyDataProcessOneKeyShenGou implements DataReceiver {
    public static final String TAG = "StockApplyDataProcessOneKeyShenGou";
    /**
     * Columns read per row in parseEDuQs: the name column gives the market type and the limit
     * column gives that market's amount.
     */
    public static final int MARKET_LIMIT_ID = 2121;
    public static final int MARKET_NAME_ID = 2171;

    /**
     * Column ids of the stock-list table. The position in this array is the index used in each row
     * in buildApplyStockModelList: 0 code, 1 name, 2 price, 3 limit text, 4 unit, 5 apply date, 6
     * status, 7 market, 8 remark, 9 unit for debt mode from web, 10 price for rzrq.
     */
    public static final int[] IDS = new int[]{2102, 2103, 2127,
            2221, 2900, 2108, 2126, 2167, 2222, 2642, 3015};
    /**
     * Message codes for mHandler; every reply is handed to the main thread under one of these.
     */
    public static final int HANDLER_PARSE_EDU = 1;
    public static final int HANDLER_PARSE_APPLY_STOCK = 2;
    public static final int HANDLER_PARSE_APPLY_ERROR = 3;
    public static final int HANDLER_ONEKEY_CONFIRM_RECEIVE = 5;
    public static final int HANDLER_SHOW_REQUEST_DIALOG = 6;
    public static final int HANDLER_HIDE_REQUEST_DIALOG = 7;
    public static final int HANDLER_ONE_KEY_REQUEST_TIEMOUT = 8;
    public static final int HANDLER_PARSE_EDU_QS = 9;
    
    /**
     * Joined in mLimitNetwork.request with 0 and 20 between the pieces, giving
     * "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0=0\nctrlid_1=36695\nctrlvalue_1=20\nctrlid_2=36020\nctrlvalue_2=1".
     */
    public static final String SGED_REQUEST_STR_1 = "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0=";
	public static final String SGED_REQUEST_STR_2 = "\nctrlid_1=36695\nctrlvalue_1=";
	public static final String SGED_REQUEST_STR_3 = "\nctrlid_2=36020\nctrlvalue_2=1";
    
    /**
     * Reply id that parseOneKeyApplyStruct treats as the confirm reply; any other id is shown as a
     * plain alert.
     */
    public static final int APPLY_ONE_KEY_CONFIRM_SUCC_ID = 3016;

    /**
     * Each flag becomes true once its reply is handled on the main thread, and while it is true
     * the matching request is skipped. Only clearData resets them.
     */
    public boolean isEDuRequestVilid = false;
    public boolean isApplyStockRequestValid = false;

    /**
     * -1 means Hu or Shen has not been received, and it is shown and applied as 0. Kcb has no such
     * marker; it starts at 0.
     */
    public long mHuLimit = -1;
    public long mKcbLimit = 0;
    public long mShenLimit = -1;
    
    /**
     * The four extras are filled from the list table only when it has rows, with "" when an id is
     * absent, and are passed straight to createApplyStockView.
     */
    public String extString = null;
    
    public String extraPH = null;
    
    public String extraZQ = null;
    
    public String extraSGResult = null;
    
    public boolean isRzrq = false;

    public Context mContext;
    public HXProgressDialog mProgressDialog;
    public NewStockShenGou mWeituoStockApply;
    /**
     * Cleared and refilled in place, never replaced, so a reference from getTodayStockApplyList
     * stays current.
     */
    public ArrayList<ApplyStockInfo2> mTodayApplyStockList = new ArrayList<ApplyStockInfo2>();

    /**
     * In debt mode, request params are wrapped with Reqtype, units follow the debt rules, the row
     * count is saved under its own key, and the confirm dialog gets a fixed title.
     */
    public boolean isOneKeyDebt = false;

    public void setOneKeyDebt(boolean isOneKeyDebt) {
        this.isOneKeyDebt = isOneKeyDebt;
    }

    public OneKeyApplyNetWorkClient mOneKeyApplyNetWorkClient = new OneKeyApplyNetWorkClient();

    /**
     * Bound to the main looper, so parsing, dialogs and view updates run on the UI thread whatever
     * thread the clients receive on.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PARSE_EDU: {
                    // Text replies to the limit request arrive here and nothing is done with them.
                    break;
                }
                case HANDLER_PARSE_APPLY_STOCK: {
                    StuffTableStruct struct = (StuffTableStruct) msg.obj;
                    parseAndShowApplyStockLists(struct);
                    break;
                }
                case HANDLER_PARSE_APPLY_ERROR: {
                    StuffTextStruct struct = (StuffTextStruct) msg.obj;
                    parseStockApplyError(struct);
                    break;
                }
                case HANDLER_ONEKEY_CONFIRM_RECEIVE: {
                    StuffTextStruct struct = (StuffTextStruct) msg.obj;
                    parseOneKeyConfirmReceive(struct);
                    break;
                }
                case HANDLER_SHOW_REQUEST_DIALOG: {
                    showProgressDialog();
                    break;
                }
                case HANDLER_HIDE_REQUEST_DIALOG: {
                    hideProgressDialog();
                    break;
                }
                case HANDLER_ONE_KEY_REQUEST_TIEMOUT: {
                    requestTimeOut();
                    break;
                }
                case HANDLER_PARSE_EDU_QS: {
                    // Parses the limits, gives the view the formatted limit text plus the raw
                    // values, then rebuilds the list view so each item carries its new available
                    // number.
                    StuffTableStruct struct = (StuffTableStruct) msg.obj;
                    parseEDuQs(struct);
                    mWeituoStockApply.updateEDuView(buildEDuValue(), mShenLimit, mKcbLimit, mHuLimit);
                    updateStockApplyView();
                }
                default: {
                    break;
                }
            }
        }

        ;
    };
    /**
     * Requests the limits; table replies are routed to HANDLER_PARSE_EDU_QS.
     */
    public BaseNetWorkClient mLimitNetwork = new BaseNetWorkClient() {

        public void receive(StuffBaseStruct wtStruct) {
            if (wtStruct == null) {
                return;
            }
            // mHandler is null after onRemove, so replies that arrive later are dropped here.
            if (wtStruct instanceof StuffTextStruct && mHandler != null) {
                String content = ((StuffTextStruct) wtStruct).getContent();
                Message msg = Message.obtain();
                msg.what = HANDLER_PARSE_EDU;
                msg.obj = content;

                mHandler.sendMessage(msg);
            } else if (wtStruct instanceof StuffTableStruct && mHandler != null) {
                StuffTableStruct struct = (StuffTableStruct) wtStruct;
                Message msg = Message.obtain();
                msg.what = HANDLER_PARSE_EDU_QS;
                msg.obj = struct;
                mHandler.sendMessage(msg);
            }
        }

		@Override
		public void request() {
			/**
			 * 申购额度请求，融资融券账户与普通账户分别请求
			 */
			if(!isEDuRequestVilid){
	            // Margin accounts send the three-control string built from the SGED pieces;
	            // ordinary accounts send a single control with a different request id.
	            if(isRzrq){
	            	
	            	StringBuffer str = new StringBuffer(SGED_REQUEST_STR_1).append(0).append(SGED_REQUEST_STR_2).append(20).append(SGED_REQUEST_STR_3);
	            	
	            	MiddlewareProxy.request(3846, 20035, getInstanceid(), str.toString());
	            }
	            else{
	            	
	            	MiddlewareProxy.request(2633, 20435, getInstanceid(), "ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1");
	            }
			}
		}
    };

    public BaseNetWorkClient mNewStockListNetwork = new BaseNetWorkClient() {

        public void request() {
        	// Skipped once a list reply has been handled. Rzrq and ordinary accounts use different
        	// ids, and debt mode sends a Reqtype param instead of an empty string.
        	if(!isApplyStockRequestValid){            	
        	if(isRzrq){
        		 if (isOneKeyDebt) {
                     RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, "262144");
                     MiddlewareProxy.request(2633, 22532, getInstanceid(), requestParams.parseString());
                 } else {
                     MiddlewareProxy.request(2633, 22532, getInstanceid(), "");
                 }
        		
        	}
        	else{
        		
        		   if (isOneKeyDebt) {
                       RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, "262144");
                       MiddlewareProxy.request(2633, 22513, getInstanceid(), requestParams.parseString());
                   } else {
                       MiddlewareProxy.request(2633, 22513, getInstanceid(), "");
                   }
        		
        	}
            
        	}
        }

        public void receive(StuffBaseStruct wtStruct) {
            // Runs before the type check, so any reply, even one of an unhandled type, stops the
            // pending timeout and hides the spinner.
            cancelRequestTimeOutHandle();
            if (wtStruct instanceof StuffTableStruct && mHandler != null) {
                StuffTableStruct struct = (StuffTableStruct) wtStruct;
                Message msg = Message.obtain();
                msg.what = HANDLER_PARSE_APPLY_STOCK;
                msg.obj = struct;

                mHandler.sendMessage(msg);
            } else if (wtStruct instanceof StuffTextStruct && mHandler != null) {
                StuffTextStruct struct = (StuffTextStruct) wtStruct;
                Message msg = Message.obtain();
                msg.what = HANDLER_PARSE_APPLY_ERROR;
                msg.obj = struct;

                mHandler.sendMessage(msg);
            }
        }
    };

    public StockApplyDataProcessOneKeyShenGou(NewStockShenGou wtStockApply, Context context) {
        mWeituoStockApply = wtStockApply;
        mContext = context;
    }

    public void setIsRzrq(boolean isRzrq){
    	this.isRzrq = isRzrq;
    }

    /**
     * Returns to the state before any request: both flags false, Hu and Shen back to -1, Kcb to 0.
     * The next request() then fetches both again.
     */
    public void clearData() {
        isEDuRequestVilid = false;
        isApplyStockRequestValid = false;
        mHuLimit = -1;
        mKcbLimit = 0;
        mShenLimit = -1;

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (mTodayApplyStockList != null) {
            mTodayApplyStockList.clear();
        }
    }

    public boolean isvalid() {
        return isEDuRequestVilid && isApplyStockRequestValid;
    }

    /**
     * Unregisters all three clients and clears the handler, so no reply or queued message reaches
     * the view once it is nulled.
     */
    public void onRemove() {
        clearData();
        InstanceRegistry.unregister(mLimitNetwork);
        InstanceRegistry.unregister(mNewStockListNetwork);
        InstanceRegistry.unregister(mOneKeyApplyNetWorkClient);

        if (mHandler != null) {
            // Messages already queued are dropped. After this, every receive path that checks for
            // null stops posting to the main thread.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mWeituoStockApply = null;
    }

    /**
     * Drops any pending timeout, then fires both requests. Each one is skipped if its flag is
     * already true, so a repeat call after success sends nothing until clearData.
     */
    public void request() {
    	if (mHandler != null) {
    		mHandler.removeMessages(HANDLER_ONE_KEY_REQUEST_TIEMOUT);
		}
    	
        mLimitNetwork.request();
        mNewStockListNetwork.request();
    }

    /**
     * Checks the quantities first, then builds the param. In debt mode the built string has no
     * ctrlcount prefix, and it is wrapped as the value of control 2091 inside Reqtype params.
     */
    public void requestOneKeyApply(ArrayList<ApplyStockInfo2> applyStockLists) {
        if (!judgeStockApplyDataIsValid(applyStockLists)) {
            return;
        }
        String postString = buildOneKeyApplyParam(applyStockLists);
        if (isOneKeyDebt) {
            RequestParams requestParams = RequestParamFactory.createWithCtrlValues(ParamEnum.Reqtype, "262144", new int[]{2091}, new String[]{postString});
            postString = requestParams.parseString();
        }
        if (!TextUtils.isEmpty(postString)) {
            // The list is handed to the client before sending, so its reply handler can pass it to
            // the confirm dialog.
            mOneKeyApplyNetWorkClient.setApplyStockList(applyStockLists);
            mOneKeyApplyNetWorkClient.request(postString);
        }
    }

    /**
     * Stops at the first entry whose number is zero or less and shows an alert naming that stock.
     * An empty list passes.
     */
    private boolean judgeStockApplyDataIsValid(ArrayList<ApplyStockInfo2> canApplyStockLists) {
        for (ApplyStockInfo2 apply : canApplyStockLists) {

            if (apply.number <= 0) {

                if (mWeituoStockApply != null) {
                    mWeituoStockApply.showAlertDialog(null, String.format("请输入%s申购数量!", apply.stockName), -1);
                    return false;
                }
            }

        }
        return true;
    }

    public void handleMergeHaveApplyNumberToCurrentList() {
        updateStockApplyView();
    }

    /**
     * Draws nothing until a stock-list reply has been handled. Limits are merged into the items
     * first; if they have not arrived yet, the items keep their current available number.
     */
    private void updateStockApplyView() {
        if (!isApplyStockRequestValid) {
            return;
        }
        if (mWeituoStockApply != null) {
            updataEDuToApplyStockModel();
            mWeituoStockApply.createApplyStockView(mTodayApplyStockList, extString, extraPH, extraZQ, extraSGResult);
        }
    }

    /**
     * Example: Hu 10000, Shen -1, Kcb 0 gives "10000", "0", "0" in the format string. The error
     * text appears only when both Hu and Shen are -1; Kcb plays no part in that test.
     */
    private String buildEDuValue() {

        String eduString = null;

        if (mShenLimit != -1 || mHuLimit != -1) {
            String huString = getEduWithDefault(mHuLimit);
            String kingString = getEduWithDefault(mKcbLimit);
            String shenString = getEduWithDefault(mShenLimit);
            eduString = String.format(mContext.getResources().getString(R.string.apply_stock_edu_str_kcb),
                    huString, kingString, shenString);
        } else {
            eduString = mContext.getResources().getString(R.string.apply_limit_error);
        }
        return eduString;
    }

    /**
     * 获取申购额度，未获取到时返回默认值
     */
    private String getEduWithDefault(long amount) {
        if (amount == -1) {
            return "0";
        } else {
            return String.valueOf(amount);
        }
    }

    private void parseAndShowApplyStockLists(StuffTableStruct struct) {
        try {
            // Set before parsing, so a null or failing reply still counts as handled and the list
            // request is not repeated. The list is cleared so rows from an earlier reply do not
            // survive.
            isApplyStockRequestValid = true;

            if (mTodayApplyStockList != null) {

                mTodayApplyStockList.clear();
            }
            if (struct == null) {
                // A null table still refreshes the view, now with an empty list.
                handleMergeHaveApplyNumberToCurrentList();
                return;
            }

            // The table is column-major by id, while tmpDatas is row-major per stock. A missing
            // column leaves its cells null, and a column shorter than row leaves the trailing
            // cells null.
            int row = struct.getRow();
            int col = IDS.length;

            if (row > 0) {
                String[][] tmpDatas = new String[row][col];
                
                // With zero rows these extras keep their earlier values.
                extString = struct.getExtData(2268)==null?"":struct.getExtData(2268).toString();
                extraPH = struct.getExtData(2111)==null?"":struct.getExtData(2111).toString();
                extraZQ = struct.getExtData(2112)==null?"":struct.getExtData(2112).toString();
                extraSGResult = struct.getExtData(2113)==null?"":struct.getExtData(2113).toString();

                for (int i = 0; i < IDS.length; i++) {
                    String[] datas = struct.getData(IDS[i]);
                    if (datas != null) {

                        for (int j = 0; j < row && j < datas.length; j++) {
                            tmpDatas[j][i] = datas[j];
                        }
                    }
                }
                buildApplyStockModelList(tmpDatas);

            }
            
			// The row count is saved under separate keys for normal and debt mode. A table with no
			// rows stores 0, while a null table returns earlier and stores nothing.
			if(!isOneKeyDebt){
				SharedPrefUtils.putInt(mContext,
                        "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", row);
			}else{
				SharedPrefUtils.putInt(mContext,
                        "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num_kzz", row);
			}

            handleMergeHaveApplyNumberToCurrentList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ApplyStockInfo2> getTodayStockApplyList() {
        return mTodayApplyStockList;
    }

    private void buildApplyStockModelList(String[][] tmpDatas) {
        try {
        	// Chooses, in debt mode, between a fixed unit and the unit column sent by the server.
        	boolean isFromWeb = mContext.getResources().getBoolean(R.bool.is_onekeyapply_unit_from_web);
        	
            if (tmpDatas == null) {
                return;
            }
            for (int i = 0; i < tmpDatas.length; i++) {
                String[] td = tmpDatas[i];
                // Always true here, because parseAndShowApplyStockLists builds every row with
                // IDS.length cells.
                if (td.length == IDS.length) {
                    ApplyStockInfo2 apply = new ApplyStockInfo2();
                    apply.stockCode = td[0];
                    apply.stockName = td[1];
                    apply.price = td[2];
                    // Margin accounts take the price from index 10 (id 3015) instead of index 2.
                    if(isRzrq){
                    	apply.price = td[10];
                    }
                    apply.limitText = td[3];
                    apply.market = td[7];
                    apply.remark = td[8];
                    String code = td[4];
                    // 未返回申购单位时按市场给默认值
                    if("0".equals(code)||TextUtils.isEmpty(code)){
                    	if(StockTypeHelper.isHuMarket(apply.market)){
                        	td[4] = "1000";
                        }
                        else if(StockTypeHelper.isShenMarket(apply.market)){
                        	td[4] = "500";
                        }
                        else if(ApplyConstants.isKcbMarket(apply.market)){
                        	td[4] = "500";
                        }
                    }
                    // Applied after the market default, so debt mode always overrides it: "10"
                    // when the unit does not come from web, otherwise index 9 (id 2642), even if
                    // that cell is null.
                    if (isOneKeyDebt && !isFromWeb) {
                        td[4] = "10";
                    }else if(isOneKeyDebt){
                    	td[4] = td[9];
                    }
                    apply.unit = td[4];
                    apply.applyDate = td[5];
                    try {
                        // A null or non-numeric status makes parseInt throw, and the status
                        // becomes 0.
                        apply.status = Integer.parseInt(td[6]);
                    } catch (Exception e) {
                        apply.status = 0;
                    }
                    apply.oneKeyDebt = isOneKeyDebt;
                    // Each item records the login account it was listed under.
                    apply.accountId = MiddlewareProxy.getCommonLoginWeiTuoAccount();
                    mTodayApplyStockList.add(apply);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseEDuQs(StuffTableStruct struct) {
        // Set first, so even a table with no head ids marks the limits as received and stops
        // further limit requests.
        isEDuRequestVilid = true;

        int row = struct.getRow();

        if (struct.getTableHeadId() == null) {
            return;
        }

        if (row >= 0) {
            String[] huorshenArray = struct.getData(MARKET_NAME_ID);
            String[] limitArray = struct.getData(MARKET_LIMIT_ID);
            for (int i = 0; i < row; i++) {
                if (huorshenArray != null && limitArray != null) {

                    // Market type 2 is Hu, 1 is Shen and 3 is Kcb; other types are ignored. A
                    // later row for the same market overwrites an earlier one, and the fallback
                    // argument is -1 for Hu and Shen and 0 for Kcb.
                    int markType = WeiTuoUtil.getMarketTypeByName(huorshenArray[i]);
                    try {
                        if (2 == markType) {
                            mHuLimit = NumberParser.parseLong(limitArray[i], -1);
                        } else if (1 == markType) {
                            mShenLimit = NumberParser.parseLong(limitArray[i], -1);
                        } else if (3 == markType) {
                            mKcbLimit = NumberParser.parseLong(limitArray[i], 0);
                        }
                    } catch (NumberFormatException e) {
                        Logger2.logError(TAG, "NumberFormatException:" + e);
                    }
                }
            }
        }
        // Pushes the new limits into any items already listed.
        updataEDuToApplyStockModel();
    }

    /**
     * Sets each item's available number from its market's limit, with -1 becoming 0 for Hu and
     * Shen. Items of other markets are not touched, and nothing happens before the limits reply is
     * handled.
     */
    private void updataEDuToApplyStockModel() {
        if (isEDuRequestVilid) {

            if (mTodayApplyStockList != null && !mTodayApplyStockList.isEmpty()) {
                for (ApplyStockInfo2 model : mTodayApplyStockList) {

                    if (StockTypeHelper.isHuMarket(model.market)) {
                        model.setAvailableNumber((mHuLimit == -1) ? 0 : mHuLimit);

                    } else if (StockTypeHelper.isShenMarket(model.market)) {
                        model.setAvailableNumber((mShenLimit == -1) ? 0 : mShenLimit);
                    }
                    else if(ApplyConstants.isKcbMarket(model.market)){
                        model.setAvailableNumber(mKcbLimit);
                    }
                }
            }
        }
    }

    private String buildOneKeyApplyParam(
            ArrayList<ApplyStockInfo2> applyStockLists) {
        // Wraps the two-argument builder and shows an alert when it returns an empty string.
        String param = buildOneKeyApplyParam(applyStockLists, false);
        if (TextUtils.isEmpty(param)) {
            if (mWeituoStockApply != null) {
                mWeituoStockApply.showAlertDialog(mContext.getString(R.string.notice), "必须选择一个新股才能申购", -1);
            }
        }
        return param;
    }

    /**
     * Joins each item's buildApplyParam with "||" and adds the ctrlcount prefix only outside debt
     * mode. With items A and B outside debt mode the result is
     * "ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=A||B". With an empty list it returns the bare
     * prefix, or "" in debt mode.
     */
    public String buildOneKeyApplyParam(
            ArrayList<ApplyStockInfo2> applyStockLists, boolean needCursurPrefix) {
        StringBuffer param = new StringBuffer();
        if (!isOneKeyDebt) {
            param.append("ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=");
        }
        if (applyStockLists != null && !applyStockLists.isEmpty()) {
            for (ApplyStockInfo2 applyStockInfo2 : applyStockLists) {
                param.append(applyStockInfo2.buildApplyParam()).append("||");
            }

            // After at least one item the buffer ends in "||", so the last two characters are
            // always cut here.
            if (param.length() > 2) {
                return param.substring(0, param.length() - 2);
            }
        }

        return param.toString();
    }

    /**
     * Shows the reply's caption and content under the reply id, if the view is still attached.
     */
    private void parseOneKeyConfirmReceive(StuffTextStruct mStuffTxtStruct) {
        if (mStuffTxtStruct != null) {
            int unId = mStuffTxtStruct.getId();
            String listMessage = mStuffTxtStruct.getContent();
            String listString = mStuffTxtStruct.getCaption();
            if (mWeituoStockApply != null) {
                mWeituoStockApply.showAlertDialog(listString, listMessage, unId);
            }
        }
    }

    /**
     * 解析申购异常数据
     */
    private void parseStockApplyError(StuffTextStruct struct) {
        // Nothing is shown when the content is empty; a missing caption falls back to the notice
        // string.
        if (struct != null) {
            String caption = struct.getCaption();
            String message = struct.getContent();
            int unId = struct.getId();
            if (!TextUtils.isEmpty(message)) {
                if (TextUtils.isEmpty(caption)) {
                    caption = mContext.getResources().getString(R.string.notice);
                }
                if (mWeituoStockApply != null) {
                    mWeituoStockApply.showAlertDialog(caption, message, unId);
                }
            }
        }
    }

    private void parseOneKeyApplyStruct(StuffTextStruct string, ArrayList<ApplyStockInfo2> list) {
        if (string != null && mWeituoStockApply != null) {
            int id = string.getId();
            String listString = string.getCaption();
            // Debt mode always uses this fixed title and ignores the reply caption.
            if (isOneKeyDebt) {
                listString = "一键申债确认";
            }
            String message = string.getContent();
            if (TextUtils.isEmpty(message)) {
                return;
            }
            if (TextUtils.isEmpty(listString)) {
                listString = mContext.getResources().getString(R.string.notice);
            }
            if (APPLY_ONE_KEY_CONFIRM_SUCC_ID == id) {
                // The separator is escaped because split takes a regex; "a||b" gives ["a", "b"].
                String[] unaccessable = message.split("\\|\\|");
                // The title is passed only in debt mode; otherwise null goes to the dialog.
                mWeituoStockApply.showOneKeyApplyConfirmDialog(unaccessable, list, isOneKeyDebt ? listString : null);
            } else {
                mWeituoStockApply.showAlertDialog(listString, message, id);
            }
        }
    }


    /**
     * Does nothing after onRemove, because it runs only while mHandler is set.
     */
    private void cancelRequestTimeOutHandle() {
        if (mHandler != null) {
            mHandler.removeMessages(HANDLER_ONE_KEY_REQUEST_TIEMOUT);
            hideProgressDialog();
        }
    }

    private void requestTimeOut() {
        hideProgressDialog();
        String conerListString = mContext.getResources().getString(R.string.notice);
        String contentString = mContext.getResources().getString(R.string.network_time_out_retry_message);
        // This does not check mWeituoStockApply for null; it relies on onRemove having dropped
        // the queued messages and nulled mHandler, so that no timeout message is delivered
        // afterwards.
        mWeituoStockApply.showAlertDialog(conerListString, contentString, -1);
    }

    private void showProgressDialog() {
        // Keeps at most one dialog on screen; a dismissed one is replaced.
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
     * Submits the one-key apply, using a different id for margin accounts. The middleware page
     * list is cleared before each submit.
     */
    public class OneKeyApplyNetWorkClient extends BaseNetWorkClient {
        public ArrayList<ApplyStockInfo2> applyStockList = new ArrayList<ApplyStockInfo2>();

        @Override
        public void request(final String postString) {
            MiddlewareProxy.clearRequestPageList();
            if(isRzrq){
            	MiddlewareProxy.request(2633, 22533, getInstanceid(), postString);
            }
            else{
            	
                MiddlewareProxy.request(2633, 22514, getInstanceid(), postString);
            }
        }

        /**
         * Posts the reply to the main thread, or drops it after onRemove. Replies that are not
         * text are ignored.
         */
        public void receive(final StuffBaseStruct data) {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        notifyReceiveData(data);
                    }
                });
            }
        }

        private void notifyReceiveData(StuffBaseStruct data) {

            if (data instanceof StuffTextStruct) {
                parseOneKeyApplyStruct(((StuffTextStruct) data), applyStockList);
            }
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes by the caller
         * show in the confirm dialog.
         */
        public void setApplyStockList(
                ArrayList<ApplyStockInfo2> applyStockList) {
            this.applyStockList = applyStockList;
        }
    }

    /**
     * Replies addressed to the outer class are ignored; all traffic goes through the three
     * clients.
     */
    @Override
    public void receive(StuffBaseStruct arg0) {

    }
}
