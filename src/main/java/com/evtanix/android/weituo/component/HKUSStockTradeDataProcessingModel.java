/*
 * Runs one Hong Kong or US stock order screen. It sends edit, order and confirm requests through
 * MiddlewareProxy and receives control and text structs in receive. It hands them through mHandler
 * to the main thread, where they are parsed into key/value maps for the registered
 * TransactionDataListener. Values the server returns (stock code, lot size, available amount,
 * trading zones) are kept in fields and reused by the quantity, price and amount helpers and by
 * later order requests. For Hong Kong types without level-2 permission, the inner
 * StockWDDataClient fetches one order-book table and reports a default price. Call removeData when
 * leaving the screen so both receivers are removed from InstanceRegistry.
 */
package com.evtanix.android.weituo.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.DecimalFormatFactory;

/**
 * 港美股在线交易hk/us版回调函数,包括请求数据,返回数据解析，对数据层的控制
 */
public class HKUSStockTradeDataProcessingModel implements DataReceiver{

    /**
     * Receives order-book table data for one stock and uses only the first table it gets. After
     * that table arrives it removes the pending request and has the table parsed on the main
     * thread to pick one price.
     */
    public class StockWDDataClient implements DataReceiver{

        /**
         * Column ids read from the table, in order. BUYINDEX and SELLINDEX are positions in this
         * array, not ids, so reordering it changes which column supplies the price.
         */
        public int[] IDS = new int[]{
		    156, 157, 152, 153, 34, 35, 32, 33, 30, 31,
		    24, 25, 26, 27, 28, 29, 150, 151, 154, 155
		};
		/**
		 * Position 10 maps to id 24 and is used when mOrderType is not 1.
		 */
		public int BUYINDEX = 10;
        /**
         * Position 8 maps to id 28 and is used when mOrderType is 1.
         */
        public int SELLINDEX = 8;
        /**
         * Placeholder cell text meaning no value; a first cell equal to it is not reported as a
         * price.
         */
        public String defalutValue = "--";
        /**
         * Set to false on the first table so later pushes for the same request are ignored.
         */
        public boolean isFirstTime = true;


		@Override
		public void request() {
            // Checks the code on mStockInfo but sends mStockCode, which parseCtrlStruct may have
            // replaced with the code returned by the server.
            if(mStockInfo != null && !TextUtils.isEmpty(mStockInfo.mStockCode)){
				StringBuilder request = new StringBuilder();
				request.append("\r\nstockcode=").append(mStockCode);
				MiddlewareProxy.request(2205, 1211, getInstanceId(), request.toString());
			}
		}

		@Override
		public void receive(StuffBaseStruct stuffCtrlModel) {
			if(stuffCtrlModel instanceof StuffTableStruct && isFirstTime){

					isFirstTime = false;

					// Removing the request right away stops further table pushes for this instance
					// id.
					removeStockYDMMRequest();

					StuffTableStruct stuffTableStruct = (StuffTableStruct)(stuffCtrlModel);
					Message msg = Message.obtain();
					msg.what = HANDLER_TABLE_UPDATE;
					msg.obj = stuffTableStruct;
					if(mHandler != null){
						mHandler.sendMessage(msg);
					}

			}

		}

		private void removeStockYDMMRequest() {
			MiddlewareProxy.removeRequestStruct(2205, 1211, getInstanceId());
		}

		private void parseTableStruct(StuffTableStruct stuffTableStruct) {

	        int[] keyIds = IDS;
	        int size = keyIds.length;
	        String[][] datas = new String[size][];
	        for (int i = 0; i < size; i++){
	            int id = keyIds[i];
	            String[] data = stuffTableStruct.getData(id);
	            datas[i] = data;
	        }
	        // Example: with mOrderType 1 the price comes from datas[8], the column for id 28. With
	        // 2 it comes from datas[10], the column for id 24.
	        int index = mOrderType == 1?SELLINDEX:BUYINDEX;
	        if (datas.length > index) {
	            String[] jgs = datas[index];
	            // Skips a missing column, an empty column or a first cell of "--". Only the first
	            // row is used, and it is sent under the key "price".
	            if (jgs != null && jgs.length>0 && !defalutValue.equals(jgs[0])) {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("price",jgs[0]);
					if (mTransactionDataListener != null) {
						mTransactionDataListener.notifyDataReceive(map);
					}
	            }
	        }
		}

		/**
		 * Returns -1 when the registry queue is full, and the caller still sends its request with
		 * -1 as the id.
		 */
		private int getInstanceId()
		{
			try {
					return InstanceRegistry.addInstance(this);
				} catch (QueueFullException e) {
					e.printStackTrace();
					return -1;
			}
		}

    }

    /**
     * One trading-zone option parsed from the JSON under ctrl key 4003; its id is what
     * getRequestStock sends as jypb.
     */
    public class ZoneInfo{
        public String name;
        public String id;
    }

	/*************************************************** 常量定义 *****************************************************/
	public final static int HANDLER_CTRL_UPDATE = 1;//更新StuffCtrlStruct数据
	public final static int HANDLER_TEXT_UPDATE = 2;//更新StuffTextStruct数据
    public final static int HANDLER_TABLE_UPDATE = 3;//更新StuffTableStruct
    public final static String HKTYPE = "HKEX";//港股标识
    public final static String USTYPE = "US";   //美股标识

	/*************************************************** 变量定义 *****************************************************/
    public int mSupportType = -1;
	public EQBasicStockInfo mStockInfo;//当前交易股票信息
	public CommonStockBuyOrSaleClient.TransactionDataListener mTransactionDataListener;
	public String strStockType = "";//股票分类，US或HKEX分别代表美股和港股
	public WeituoAccount2 mBaseAccount;//当前登录帐号
	public String mStockCode;//当前股票code
	public String mMaxVol;//买入时：用于计算可买数量的数值，卖出时：可卖数量
	public String mStockPrice;//买入股票时，所输入的股票价格
	public String mOneHandValue;//每手限制，用于处理港股
	public ZoneInfo[] mJypbZone = null;//交易槽位信息：(name为槽位名称，id为对应的槽位id值)
	public int mCurrentStyleIndex = 0;//当前选中的交易槽位
	public int mOrderType;  //交易类型，用于区分是买入还是卖出


	/**
	 * Amount and price from the last valid requestBuyStock or requestSaleStock call;
	 * requestConfirm sends them again.
	 */
	public String mStockVolumn;
	public String mStockOrderPrice;

	/**
	 * Created only by requestEditStockCode when isNeedRequestWDData is true. Until then it is null
	 * and table messages are dropped.
	 */
	public StockWDDataClient mWDDataClient;

	// 页面数据更新handler
    public Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper, so all parsing, field writes and listener callbacks happen
			// on the UI thread, whichever thread called receive.
			switch(msg.what){
				case HANDLER_CTRL_UPDATE:
					parseCtrlStruct((StuffCtrlStruct)msg.obj);
					break;
				case HANDLER_TEXT_UPDATE:
					parseTextStruct((StuffTextStruct)msg.obj);
					break;
				case HANDLER_TABLE_UPDATE:
					if (mWDDataClient != null) {
						mWDDataClient.parseTableStruct((StuffTableStruct) msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 港美股交易回调函数
	 * @param type 当前支持的交易类型
	 * @param orderType 交易方向（1：买入，2：卖出）
	 * @param basicStockInfo 交易股票信息
	 * @param baseAccount 当前交易帐号信息
	 */
	public HKUSStockTradeDataProcessingModel(int type, int orderType, EQBasicStockInfo basicStockInfo, WeituoAccount2 baseAccount){
		mSupportType = type;
	    this.mOrderType = orderType;
		this.mStockInfo = basicStockInfo;
		this.mBaseAccount = baseAccount;
		// Type 3 selects "US" and types 2 or 5 select "HKEX". Any other type leaves strStockType
		// empty, and that empty value is then sent as stocktype.
		if (mSupportType == 3) {
		    strStockType = USTYPE;
        } else if (mSupportType == 2 || mSupportType == 5) {
		    strStockType = HKTYPE;
        }
		// mStockCode starts as the code of the given stock and stays null when no stock is given.
		if(mStockInfo != null)
		    mStockCode = basicStockInfo.mStockCode;
	}

	/**
	 * 添加交易对象回调函数
	 * @param transactionDataListener 交易对象回调函数
	 */
	public void addTransactionDataListener(CommonStockBuyOrSaleClient.TransactionDataListener transactionDataListener){
		this.mTransactionDataListener = transactionDataListener;
	}

	/**
	 * 移除交易对象回调函数
	 */
	public void removeTransactionDataListener(){
		this.mTransactionDataListener = null;
	}

	/**
	 * 页面跳转后重置页面对象
	 */
	public void removeData(){
		// With the listener cleared first, any message still queued on mHandler is parsed but its
		// result reaches no listener.
		removeTransactionDataListener();
	    InstanceRegistry.removeInstance(this);
		if (mWDDataClient != null) {
			InstanceRegistry.removeInstance(mWDDataClient);
		}

	}
	/**
	 * @see unnamed.DataReceiver#receive(unnamed.StuffBaseStruct)
	 */
	@Override
	public void receive(StuffBaseStruct stuffCtrlModel) {
		// Posts the struct instead of parsing it here so parsing happens on the main thread.
		// Struct types other than control and text are ignored.
		if(stuffCtrlModel instanceof StuffCtrlStruct){
			StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct)(stuffCtrlModel);
			Message msg = Message.obtain();
			msg.what = HANDLER_CTRL_UPDATE;
			msg.obj = stuffCtrlStruct;
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		}else if(stuffCtrlModel instanceof StuffTextStruct){
			StuffTextStruct stuffTextStruct = (StuffTextStruct)(stuffCtrlModel);
			Message msg = Message.obtain();
			msg.what = HANDLER_TEXT_UPDATE;
			msg.obj = stuffTextStruct;
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * @see unnamed.DataReceiver#request()
	 */
	@Override
	public void request() {

	}

	/**
	 * 交易信息编辑数据请求
	 */
	public void requestEditStockCode(){
        if(mStockInfo == null || TextUtils.isEmpty(mStockInfo.mStockCode))
            return;
		// Order type 1 requests buy edit data and 2 requests sale edit data. Other values send no
		// edit request, though the order-book client may still start.
		if(mOrderType == 1){
			requestBuyEdit();
		}else if(mOrderType == 2){
			requestSaleEdit();
		}
		//港股无L2权限时，请求盘口数据，用于填充委托价格
        if (isNeedRequestWDData()) {
            mWDDataClient = new StockWDDataClient();
            mWDDataClient.request();
        }
	}


	/**
	 * 判断当前登录账户是否有港股L2权限
	 * @return 是否有港股L2的权限
	 */
	private boolean hasGangGuLevel2Permission() {
		boolean hasLevel2 = false;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // A null user, or one for which isMtUser is true, counts as having no permission.
        // Otherwise permission 22 is checked against the user's sid.
        if (userInfo != null && !userInfo.isMtUser()) {
            hasLevel2 = HexinUtils.isUserHasPermission(userInfo.getSid(),
                    22);
        }
        return hasLevel2;

    }

	/**
	 * 获取当前交易的模式(区分港美股)
	 * @return 返回当前支持的交易类型
	 */
    public int getCurrentSupportType() {
        return mSupportType;
    }

    /**
     * 是否需要启动盘口数据的请求
     * @return 是否需要启动盘口数据的请求
     */
    private boolean isNeedRequestWDData() {
        boolean res = false;
        // Only Hong Kong types 2 and 5 can need the order-book request, and only when the level-2
        // check fails.
        if (mSupportType == 2 || mSupportType == 5) {
            res = !hasGangGuLevel2Permission();
        }
        return res;
    }

	/**
	 * 买入编辑
	 */
	private void requestBuyEdit() {
		String pageParam = getRequestEdit();
		if(pageParam == null){
			return;
		}
		MiddlewareProxy.request(3312, 22112, getInstanceId(), pageParam);
	}

	/**
	 * 卖出编辑
	 */
	private void requestSaleEdit() {
		String pageParam = getRequestEdit();
        if(pageParam == null){
            return;
        }
		MiddlewareProxy.request(3313, 22113, getInstanceId(), pageParam);
	}

	/**
	 * 获取编辑数据所需的请求参数（编辑买入卖出调用）
	 * @return 返回编辑所需要的参数
	 */
	private String getRequestEdit(){
		StringBuilder request = new StringBuilder();
		if(mStockInfo != null && !TextUtils.isEmpty(mStockInfo.mStockCode)){
			String stockCodeTemp = mStockInfo.mStockCode;
		    // Example: for type 2 or 5, "HK0700" becomes "0" + "0700" = "00700". Codes with other
		    // lengths or prefixes are sent unchanged.
		    if (stockCodeTemp.startsWith("HK") && stockCodeTemp.length() == 6) {
		        if (mSupportType == 2 || mSupportType == 5) {
		            stockCodeTemp = "0" + stockCodeTemp.substring(2, 6);
                }
            }
			request.append("reqtype=").append(196608);
			request.append("\n").append("stockcode=").append(stockCodeTemp);
			request.append("\n").append("stocktype=").append(strStockType);
		}
		// Returns an empty string, not null, when there is no stock code.
		return request.toString();
	}

	/**
	 * 获取买入卖出请求时的数据
	 * @return 买入卖出请求的参数
	 */
	private String getRequestStock(){
		StringBuilder request = new StringBuilder();
		if(mStockInfo != null){
			request.append("reqtype=").append(196608);
			// Uses mStockCode, which may be the code returned by the server, plus the price and
			// amount the caller saved just before.
			request.append("\n").append("stockcode=").append(mStockCode);
			request.append("\n").append("stocktype=").append(strStockType);
			request.append("\n").append("stockname=").append(mStockInfo.mStockName);
			request.append("\n").append("price=").append(mStockOrderPrice);
			request.append("\n").append("mount=").append(mStockVolumn);
			// Sends the id of the selected zone when mCurrentStyleIndex is inside mJypbZone, and
			// an empty value otherwise.
			request.append("\n").append("jypb=").append(
			        ((mJypbZone!= null && mJypbZone.length > mCurrentStyleIndex)? mJypbZone[mCurrentStyleIndex].id:""));
			request.append("\n");
		}
        return request.toString();
	}

	/**
	 * 买入股票请求
	 * <p>调用者需验证数据有效性</p>
	 * @param stockPrice 委托价格
	 * @param stockVolumn 委托数量
	 */
	public void requestBuyStock(String stockPrice, String stockVolumn){
	    if(!judgeRequestParamValid(stockPrice, stockVolumn)){
            return;
        }
		// The fields are set before the request is built because getRequestStock reads them.
		this.mStockVolumn = stockVolumn;
		this.mStockOrderPrice = stockPrice;
		String pageParam = getRequestStock();
        if(pageParam == null){
            return;
        }
		MiddlewareProxy.request(3314, 22114, getInstanceId(), pageParam);

	}

	/**
	 * 卖出股票请求
	 * <p>调用者需验证数据有效性</p>
	 * @param stockPrice 委托价格
	 * @param stockVolumn 委托数量
	 */
	public void requestSaleStock(String stockPrice, String stockVolumn) {
        if (!judgeRequestParamValid(stockPrice, stockVolumn)) {
            return;
        }
		this.mStockVolumn = stockVolumn;
		this.mStockOrderPrice = stockPrice;
		String pageParam = getRequestStock();
        if(pageParam == null){
            return;
        }
		MiddlewareProxy.request(3315, 22115, getInstanceId(), pageParam);
	}

	/**
	 * 数量与价格的填入是否合法
	 * @param stockPrice 委托价格
	 * @param stockVolumn 委托数量
	 * @return true:有效;false:无效
	 */
    private boolean judgeRequestParamValid(String stockPrice, String stockVolumn) {
        // Price must be non-empty and pass isNumerical; amount must be non-empty and pass
        // isDigital. On failure a tip is shown only when both the application and a listener
        // exist, but false is returned either way.
        if (!TextUtils.isEmpty(stockPrice) && StringUtils4.isNumerical(stockPrice)) {
            if (TextUtils.isEmpty(stockVolumn) || !StringUtils4.isDigital(stockVolumn)) {
                if (HexinApplication.getHxApplication() == null
                        || mTransactionDataListener == null) {
                    return false;
                }
                String tip = HexinApplication.getHxApplication().getResources()
                        .getString(R.string.stock_order_valomn_error);
                mTransactionDataListener.notifyTipMessage(tip,0);

                return false;
            }
        } else {
            if (HexinApplication.getHxApplication() == null || mTransactionDataListener == null) {
                return false;
            }
            String tip = HexinApplication.getHxApplication().getResources()
                    .getString(R.string.stock_price_error);
            mTransactionDataListener.notifyTipMessage(tip,0);
            return false;
        }
        return true;


    }

    /**
	 * 交易确认数据请求
	 */
	public void requestConfirm(){
		// Uses the price and amount stored by the last buy or sale request, so call one of those
		// first.
		if(mOrderType == 1){
			String pageParam1 = getRequestStock();
			MiddlewareProxy.request(3316, 22116, getInstanceId(), pageParam1);
		}else if(mOrderType == 2){
			String pageParam2 = getRequestStock();
			MiddlewareProxy.request(3317, 22117, getInstanceId(), pageParam2);
		}
	}

	/**
	 * 编辑数据返回更新数据
	 * @param stuffCtrlStruct 返回的原始数据
	 */
	private void parseCtrlStruct(StuffCtrlStruct stuffCtrlStruct){
		if(stuffCtrlStruct == null)
			return;
		HashMap<String,String> data = new HashMap<String,String>();
		String stockName = stuffCtrlStruct.getCtrlContent(2103);//股票名称，key值2103
		if(!TextUtils.isEmpty(stockName)){
			data.put("stockname",stockName);
			if (mStockInfo != null) {//同步更新股票信息
				mStockInfo.mStockName = stockName;
			}
		}
		String stockCode = stuffCtrlStruct.getCtrlContent(2102);//股票code，key值2102
		if(!TextUtils.isEmpty(stockCode)){
			data.put("stockcode", stockCode);

			mStockCode = stockCode;

		}
        String oneHandValue = stuffCtrlStruct.getCtrlContent(4001);//港股每手限制，key值4001
        if (!TextUtils.isEmpty(oneHandValue)) {
            data.put("onehandvalue", oneHandValue);
            mOneHandValue = oneHandValue;
        }

		// Cleared before parsing so zones from an earlier response never remain when this one has
		// none.
		mJypbZone = null;
		String jypbZone = stuffCtrlStruct.getCtrlContent(4003);//交易槽位相关信息（key值4003）

		if (jypbZone != null) {
			try {
				// Expects a JSON array of objects with name and id; optString leaves a missing
				// field as an empty string.
				JSONArray jsonArray = new JSONArray(jypbZone);
				int len = jsonArray.length();
				mJypbZone = new ZoneInfo[len];
				for(int i=0;i<len;i++){
					ZoneInfo zoneInfo = new ZoneInfo();
					JSONObject obj = (JSONObject)jsonArray.get(i);
					zoneInfo.name = obj.optString("name");
					zoneInfo.id = obj.optString("id");
					mJypbZone[i] = zoneInfo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// A sale reads the sellable amount from key 2111 and reports it as couldsale. Any other
		// order type reads key 2112 and keeps it only in mMaxVol.
		if(mOrderType == 2){
			String keyUsefull = stuffCtrlStruct.getCtrlContent(2111);//可卖数量，key值2111
			if(!TextUtils.isEmpty(keyUsefull)){
				data.put("couldsale", keyUsefull);
				mMaxVol = keyUsefull;
			}
		}else{
			String keyUsefull = stuffCtrlStruct.getCtrlContent(2112);//用于计算可买数量的数值，key值2112
			if(!TextUtils.isEmpty(keyUsefull)){
				mMaxVol = keyUsefull;
				//已有委托价格时，重新计算可买数量
				if(!TextUtils.isEmpty(mStockPrice)){
					// mMaxVol is already updated, so the recomputation uses the new value. Its
					// couldbuy map reaches the listener before this method's own map.
					requestCouldBuyNum(mStockPrice);
				}
			}
		}

		// The map holds only the keys whose values came back non-empty, so it may be empty.
		if (mTransactionDataListener != null) {
			mTransactionDataListener.notifyDataReceive(data);
		}
	}

	/**
	 * 根据持仓数量计算出买卖的数量
	 * @param num 原始数量
	 * @param commandId 仓位按钮的命令标识（4：1/2，5：1/3，6：2/3，7：1/4）
	 * @return 计算过仓位按钮后的买卖数量
	 */
	public String calculateStockOrderNum(String num,int commandId){
		// num must be an integer string, or Integer.valueOf throws NumberFormatException. Unknown
		// commandId values keep the full amount.
		int numInt = Integer.valueOf(num);
		switch (commandId) {
		case 7:
			numInt = numInt/4;
			break;
		case 5:
			numInt = numInt/3;
			break;
		case 6:
			// Multiplying before dividing keeps precision: 1000 gives 2000/3 = 666.
			numInt = (numInt * 2)/3;
			break;
		case 4:
			numInt = numInt/2;
			break;
		default:
			break;
		}
		// For Hong Kong types the result is rounded down to whole lots. With num 1000, commandId 5
		// and a lot of 100, 1000/3 = 333 becomes 300. A lot of 0 or a non-numeric lot leaves the
		// number unchanged.
		if ((mSupportType == 2 || mSupportType == 5)
                && StringUtils4.isNumerical(mOneHandValue)) {
		    int value = (int)Double.parseDouble(mOneHandValue);
		    if (value != 0) {
		        int mode = numInt / value;
		        numInt = mode * value;
            }
        }

		return numInt+"";
	}

	/**
	 * 根据当前点击的按钮计算出相应的价格(买入和卖出时，都需要展示)
	 * <p>注意：港股与美股的价格浮动单位分开计算</p>
	 * @param stockPrice 初始价格
	 * @param commandId 上加或下拉的标识（1：加一个浮动单位，2：减一个浮动单位）
	 * @return 处理后的价格
	 */
	public String calculateStockPrice(String stockPrice, int commandId){
	    // Empty or non-numeric input is returned as is.
	    if (TextUtils.isEmpty(stockPrice) || !StringUtils4.isNumerical(stockPrice)) {
	        return stockPrice;
        }
		double resultStockPrice = Double.parseDouble(stockPrice);
        // The US step is the default; Hong Kong types replace it with a step that depends on the
        // price band.
        double priceDiffStep = HexinUtils.getMeiPriceStep(resultStockPrice, true);
		//港股的浮动价格与价格所在的范围有关
		if((mSupportType == 2 || mSupportType == 5)){
			priceDiffStep = HexinUtils.getMinPriceStep(resultStockPrice);
		}
        switch (commandId){
			case 1:
				resultStockPrice = resultStockPrice + priceDiffStep;
				break;
			case 2:
				double tempDouble = resultStockPrice - priceDiffStep;
				// A decrease that would reach zero or below leaves the price unchanged.
				if (tempDouble > 0.0) {
					resultStockPrice = tempDouble;
				}
				break;
		}
		// The output format is built from the step's string form.
		DecimalFormat df = DecimalFormatFactory.createDecimalFormat(priceDiffStep + "");
		return df.format(resultStockPrice);
	}

	/**
	 * 买入页面，获取委托价格后，调用计算可买数量
	 * @param stockPrice 输入框委托价格
	 */
	public void requestCouldBuyNum(String stockPrice){
		// The price is stored even when it is invalid, so parseCtrlStruct can recompute once
		// mMaxVol arrives.
		this.mStockPrice = stockPrice;
		if(StringUtils4.isNumerical(mMaxVol) && StringUtils4.isNumerical(stockPrice)){
			double vol = Double.parseDouble(mMaxVol);
			double price = Double.parseDouble(stockPrice);
			if (price == 0) {// 分母不能为0
				return;
			}
			HashMap map = new HashMap();
			// Example: mMaxVol 10000 and price 3.2 give 3125. For a Hong Kong type with a lot of
			// 500, 3125/500 is 6 lots, so 3000 is reported as couldbuy.
			double tempDouble = vol / price;
			int couldBuy = (int) tempDouble;
			if ((mSupportType == 2 || mSupportType == 5)
                    && StringUtils4.isNumerical(mOneHandValue)) {
			    int value = (int)Double.parseDouble(mOneHandValue);
			    if (value != 0) {
			        int mode = (int)(tempDouble / value);
			        couldBuy = mode * value;
                }
            }
			map.put("couldbuy", couldBuy+"");
			if (mTransactionDataListener != null) {
				mTransactionDataListener.notifyDataReceive(map);
			}
		}
	}

	/**
	 * 获取交易数量和交易价格后进行交易金额的计算
	 * @param tradeVolumn 交易数量
	 * @param tradePrice 交易价格
	 */
	public void caluateTradeMoney(String tradeVolumn,String tradePrice){
		HashMap map = new HashMap();
		// Invalid or empty input sends an empty trademoney so the shown amount is cleared.
		if(TextUtils.isEmpty(tradeVolumn) || !StringUtils4.isNumerical(tradeVolumn) ||
				TextUtils.isEmpty(tradePrice) || !StringUtils4.isNumerical(tradePrice)){
			map.put("trademoney", "");
			if (mTransactionDataListener != null) {
				mTransactionDataListener.notifyDataReceive(map);
			}
			return;
		}
		double doubleV = Double.valueOf(tradeVolumn);
		double doubleP = Double.valueOf(tradePrice);
		double doubleMoney = doubleV*doubleP;
		// The format is built from the price string, so the number of decimals in the amount
		// follows how the price was typed.
		DecimalFormat df = DecimalFormatFactory.createDecimalFormat(tradePrice);
		map.put("trademoney", df.format(doubleMoney));
		if (mTransactionDataListener != null) {
			mTransactionDataListener.notifyDataReceive(map);
		}
	}

	/**
	 * 获取股票名、股票code和帐号信息
	 */
	public void setStockAndAccountInfo(){
		HashMap map = new HashMap();
		if(mStockInfo != null){
			String txtStockNameCode = mStockInfo.mStockName+" "+mStockInfo.mStockCode;
            // Type 5 adds the suffix "(港股通)" to the name and code text.
            if (mSupportType == 5) {
                txtStockNameCode += "(港股通)";
            }
			map.put("stocknamecode",txtStockNameCode);
		}
		if(mBaseAccount != null){
			String accountStr = WeituoAccount2.formatWeituoAccountStr(mBaseAccount.getAccount());
			String txtQsNameAccount = "当前登录的账号："+mBaseAccount.getQsName()+" "+accountStr;
			map.put("qsnameaccount", txtQsNameAccount);
            // accounttype is sent only for types 2 and 5 and holds the type number as text.
            if (mSupportType == 5 || mSupportType == 2) {
                map.put("accounttype", mSupportType + "");
            }
		}
		if (mTransactionDataListener != null) {
			mTransactionDataListener.notifyDataReceive(map);
		}
	}

	/**
	 * 更新textStruct数据
	 * @param stuffTextStruct 返回的文本数据
	 */
	private void parseTextStruct(StuffTextStruct stuffTextStruct){
        HexinApplication hxApplication = HexinApplication.getHxApplication();
        // Nothing is shown without a struct or an application instance, and content that is blank
        // after trimming is dropped too.
        if (stuffTextStruct == null || hxApplication == null) {
            return;
        }
		int id = stuffTextStruct.getId();
		String content = stuffTextStruct.getContent().trim();
		if (TextUtils.isEmpty(content)) {
            return;
        }
		//后台下发买入确认提示文字，key值3016,卖出key值3020
		if (id == 3016 || id == 3020) {
			if (mTransactionDataListener != null) {
                // 3016 maps to buy and 3020 to sale, which picks the title and confirm button
                // text. The cancel text is the same for both.
                int orderType = (id == 3016) ? 1 : 2;
                String okButton = hxApplication.getResources().getString(R.string.buy_confirm);
                String cancelButton = hxApplication.getResources().getString(R.string.button_cancel);
                String title = hxApplication.getResources().getString(R.string.wt_buy_title);
                if (orderType == 2) {
                    okButton = hxApplication.getResources().getString(R.string.sale_confirm);
                    title = hxApplication.getResources().getString(R.string.wt_sale_title);
                }
                mTransactionDataListener.notifyBuyOrSaleConfirmMessage(title, content, okButton, cancelButton, 8);
            }
		} else {
            if (mTransactionDataListener != null) {
                // Any other id is shown as a tip, with the struct id passed along.
                mTransactionDataListener.notifyTipMessage(content, id);
            }
		}
	}

	/**
	 * Same as the inner client's version: returns -1 when the registry queue is full.
	 */
	private int getInstanceId()
	{
		try {
				return InstanceRegistry.addInstance(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
				return -1;
		}
	}

}
