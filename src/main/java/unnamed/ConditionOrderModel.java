/*
 * Holds one condition order as a mutable bean and builds it from a stored push message.
 * createFromPush looks up the message by id and parses its content as JSON into an MDataModel.
 * createFromModel then copies that model's fields into a new instance, turning price and
 * entrustAmount text into numbers only when they are valid. createFromPush finally reads title and
 * alert from the businessId JSON string. Every factory path returns null when its input is
 * missing, empty or not valid JSON, so callers must check for null.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.service.push.PushService;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConditionOrderModel implements Cloneable{

	public static final String ENTRUST_TYPE_KEY = "entrustType";
	public static final String ENTRUST_PRICE_KEY = "entrustPrice";
	public static final String ENTRUST_AMOUNT_KEY = "entrustAmount";
	public static final String ENTRUST_MODE_KEY = "entrustMode";
	public static final String TRIGGER_EXECUTE_MODE_KEY = "trigger_execute_mode";
	public static final int EXECUTE_MODE_ONE = 1;
	public static final int EXECUTE_MODE_TWO = 2;
	/**
	 * Keys read from the businessId JSON in createFromPush.
	 */
	public static final String TITLE_KEY = "title";
	public static final String ALERT_KEY = "alert";
	
	/**默认条件单类型*/
	public int conditionType;
	
	public String fundAccount;
	public String qsId;
	
	/*** 条件号*/
	public String conditionNo;
	/*** 委托价格*/
	public double price;
	/*** 标的代码*/
	public String stockCode;
	/*** 标的名称*/
	public String stockName;
	/*** 市场代码*/
	public String marketId;
	/*** 合约ID*/
	public String itCode;
	/*** 交易类别文本*/
	public String tradeType;
	/*** 委托数量*/
	public int quantity;
	/*** 有效天数 */
	public String tlValue;
	/*** 备注 */
	public String remark;
	/*** 交易方向*/
	public String tradeSide;
	/*** 止赢、止亏改类型*/
	public int entrustAmount;
	/*** 委托方式*/
	public String entrustMode;
	/*** 委托方式*/
	public int entrustWay;
	/*** 辅助数据*/
	public String auxInfo;
	/**额外文本信息*/
	public String extraText;
	
	public boolean enabled;
	
	/**推送title*/
	public String title;
	
	/**推送消息正文*/
	public String alert;
	
	/** 档位 */
	public String note;

	/**
	 * Filled by createFromModel through ModelConverter.createConditionHandler; a clone shares the
	 * same handler object.
	 */
	public RefreshListener2 conditionHandler;

	/**
	 * Starts false on every new instance; only the getter and setter touch it in this class.
	 */
	public boolean flag = false;

	public int getConditionType() {
		return conditionType;
	}
	
	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getAlert() {
		return alert;
	}

	@Override
	public Object clone(){
		ConditionOrderModel o = null;
        try{
            o = (ConditionOrderModel)super.clone();
        }catch(CloneNotSupportedException e){
        	AppLogger.error(e);
        }
        return o;
	}

	public int getEntrustAmount() {
		return entrustAmount;
	}

	public void setEntrustWay(int entrustWay) {
		this.entrustWay = entrustWay;
	}

	public void setItCode(String itCode) {
		this.itCode = itCode;
	}

	public double getPrice() {
		return price;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public void setTradeSide(String tradeSide) {
		this.tradeSide = tradeSide;
	}

	public void setFundAccount(String fundAccount) {
		this.fundAccount = fundAccount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItCode() {
		return itCode;
	}

	public String getQsId() {
		return qsId;
	}

	public String getExtraText() {
		return extraText;
	}

	public String getTradeSide() {
		return tradeSide;
	}

	public String getFundAccount() {
		return fundAccount;
	}

	public int getEntrustWay() {
		return entrustWay;
	}

	public String getTitle() {
		return title;
	}

	public String getTlValue() {
		return tlValue;
	}

	public String getRemark() {
		return remark;
	}

	public RefreshListener2 getConditionHandler() {
		return conditionHandler;
	}

	public boolean isFlag() {
		return flag;
	}

	public String getMarketId() {
		return marketId;
	}

	public String getStockCode() {
		return stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}

	public String getConditionNo() {
		return conditionNo;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getNote() {
		return note;
	}

	public String getAuxInfo() {
		return auxInfo;
	}

	public void setQsId(String qsId) {
		this.qsId = qsId;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getEntrustMode() {
		return entrustMode;
	}

	/**
	 * Returns tradeType, which createFromModel fills with the text form of tdlx.
	 */
	public String getTradeTypeText() {
		return tradeType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setTlValue(String tlValue) {
		this.tlValue = tlValue;
	}

	/**
	 * Sets the remark field that getRemark returns.
	 */
	public void setRemarkText(String remark) {
		this.remark = remark;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setConditionNo(String conditionNo) {
		this.conditionNo = conditionNo;
	}

	public void setEntrustAmount(int entrustAmount) {
		this.entrustAmount = entrustAmount;
	}

	public void setEntrustMode(String entrustMode) {
		this.entrustMode = entrustMode;
	}

	public void setAuxInfo(String auxInfo) {
		this.auxInfo = auxInfo;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setConditionHandler(RefreshListener2 conditionHandler) {
		this.conditionHandler = conditionHandler;
	}

	/**从推送消息创建条件单模型*/
	public static ConditionOrderModel createFromPush(int notifyId, String businessId) {
		
		/**表明本地没有维护该条消息*/
		Object notify = PushService.getInstance().getMessage(notifyId);
		// A null lookup means no message with this id is held locally, so there is nothing to
		// build from.
		if (notify==null) {
			return null;
		}
		
		// The stored object is cast to PushService.PushMessage2, so any other stored type throws
		// ClassCastException here instead of returning null.
		String message = ((PushService.PushMessage2) notify).getContent();
		// Both strings are needed: message becomes the order fields, and businessId is parsed
		// below for title and alert.
		if (TextUtils.isEmpty(message)||TextUtils.isEmpty(businessId)) {
			return null;
		}
		
		JSONObject json = null;
		
		try {
			json = new JSONObject(message);
			// A null result means the content parsed as JSON but could not be mapped to a model.
			MDataModel mDataModel = HexinUtils.parseJsonToModel(json);
			if (mDataModel==null) {
				return null;
			}
			
			ConditionOrderModel model = createFromModel(mDataModel);
			if (model==null) {
				return null;
			}
			// businessId is itself JSON text; the json variable is reused for it.
			json = new JSONObject(businessId);
			// A missing key gives an empty string rather than null, so title and alert are never
			// null on a returned model.
			String title = json.optString(TITLE_KEY, "");
			String alert = json.optString(ALERT_KEY, "");
			model.setTitle(title);
			model.setAlert(alert);
			
			return model;
			
		} catch (JSONException e) {
			AppLogger.error(e);
		}
		
		return null;
		
	}
	
	/**
	 * Returns the same literal as TITLE_KEY.
	 */
	public static String getTitleKey(){
		return "title";
	}

	/**
	 * Copies each field one to one and returns null only when the source model is null.
	 */
	public static ConditionOrderModel createFromModel(MDataModel reqJsonObj) {
		if (reqJsonObj==null) {
			return null;
		}
		ConditionOrderModel model = new ConditionOrderModel();
		model.setFundAccount(reqJsonObj.fundAccount);
		model.setQsId(reqJsonObj.qsId);
		model.setConditionHandler(ModelConverter.createConditionHandler(reqJsonObj));
		// Models built here always get condition type 0.
		model.setConditionType(0);
		// 根据返回得到 条件号
		model.setConditionNo(reqJsonObj.condino);
		model.setTradeType(String.valueOf(reqJsonObj.tdlx));//交易类型
		model.setTradeSide(reqJsonObj.side);// 方向
		model.setStockCode(reqJsonObj.stockCode);// 证券代码
		model.setStockName(reqJsonObj.stockName);
		model.setMarketId(reqJsonObj.marketId);// 市场Id
		model.setItCode(reqJsonObj.it);// 合约Id
		model.setTlValue(reqJsonObj.tl);// 周期类型
		// Price is set only when the text is numeric, for example "12.5" gives 12.5; otherwise it
		// keeps the default 0.0.
		if (StringUtils4.isNumber(reqJsonObj.price)) {
			model.setPrice(Double.valueOf(reqJsonObj.price).doubleValue());// 价格
		}
		// Set only when the text is an integer, for example "2" gives 2; otherwise entrustAmount
		// stays 0.
		if (StringUtils4.isInteger(reqJsonObj.entrustAmount)) {
			model.setEntrustAmount(Integer.parseInt(reqJsonObj.entrustAmount));
		}//止赢、止亏操作类型
		model.setEntrustMode(reqJsonObj.entrustmode);//委托方式
		return model;
	}
}
