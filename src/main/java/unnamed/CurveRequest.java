/*
 * Holds the settings of one curve data request as public mutable fields, each with plain getters
 * and setters, so callers fill an instance and read it back when the request is sent. Besides the
 * raw parameter map, it carries the market, indicator id, bar count and flags that decide whether
 * the request counts as main, may be refreshed again, or stays silent about unsupported
 * indicators. It starts not ready until a caller calls setReady.
 */
package unnamed;

import java.util.HashMap;

public class CurveRequest {

	/**请求参数表*/
	public HashMap<String,String> params;
	/**默认techId*/
	public int defaultTechId;
	/**K线数量*/
	public int klineCount;
	/**股票市场*/
	public int market;
	/**k线当前指标技术id*/
	public int techId;
	/**是否压缩标识*/
	public boolean compressed; 
	/**是否支持自动恢复刷新请求*/
	public boolean autoRefresh; 
	/**数据请求是否准备就绪*/
	public boolean ready = false;

	/**所属组件类型*/
	public CurveComponent config;
	/**曲线视图id*/
	public int vid;
	/**曲线配置id(rid)，即请求类型*/
	public int rid;
	/**强制作为主曲线请求(同步请求)*/
	public boolean main;
	/**使用默认指标请求时，不再上报不支持的指标*/
	public boolean filterDisabled;
	/**是否需要缓存数据*/
	public boolean needCache;
	/**请求附带的额外数据，同步请求沿用原请求的*/
	public Object extra;

	public CurveRequest() {
	}

	public void setConfig(CurveComponent config) {
		this.config = config;
	}

	public CurveComponent getConfig() {
		return config;
	}
	public HashMap<String,String> getParams() {
		return params;
	}

	
	public int getMarket() {
		return market;
	}
	
	public int getTechId() {
		return techId;
	}
	
	/**
	 * Returns the same map as getParams, since both read the params field.
	 */
	public HashMap<String,String> getParameters(){
		return params;
	}
	
	public int getKlineCount() {
		return klineCount;
	}
	
	/**
	 * Zero means no default, so techId is left as it is; for example, defaultTechId 0 with techId
	 * 5 keeps 5, while defaultTechId 7 turns it into 7.
	 */
	public void  applyDefaultTechId () {
		if (defaultTechId != 0) techId = defaultTechId;
	}
	
	public boolean isReady() {
		return ready;
	}

	public boolean isCompressed() {
		return compressed;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}
	

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public void setMarket(int market) {
		this.market = market;
	}

	public void setTechId(int techId) {
		this.techId = techId;
	}

	public void setKlineCount(int klineCount) {
		this.klineCount = klineCount;
	}

	/**
	 * Writes nothing when params is null; a missing key appears as the text null in the dump
	 * because HashMap.get returns null for it.
	 */
	public void logRequest() {
		if(params != null) {
			String dump =
				"request_dump:" + 
					"PERIOD = " + params.get("period") +
					"STOCKCODE = " + params.get("stockcode") +
					" KLINECOUNT = " + params.get("klinecount") +
					"techid =" + techId;
			Logger2.log("CURVE_DATA", dump);
		}
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setDefaultTechId(int defaultTechId) {
		this.defaultTechId = defaultTechId;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getViewId() {
		return vid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getRequestType() {
		return rid;
	}

	public void setMain(boolean main) {
		this.main = main;
	}

	/**
	 * 主曲线请求：被标为主请求(同步请求)，或由主数据单元(分时、K线、竞价等价格单元，设置 autoRefresh)发出；
	 * 同一 rid 下的指标单元(TechUnit)请求为附请求
	 */
	public boolean isMain() {
		// autoRefresh alone is enough, so a request with main false but autoRefresh true still
		// counts as main.
		return main || autoRefresh;
	}

	/**
	 * 以默认指标请求时置为 true，此时不支持的指标不再通知组件
	 */
	public void setIndexRequest(boolean indexRequest) {
		// Stores into filterDisabled despite the different name; isFilterDisabled reads the value
		// back.
		this.filterDisabled = indexRequest;
	}

	public boolean isFilterDisabled() {
		return filterDisabled;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public Object getExtra() {
		return extra;
	}

}
