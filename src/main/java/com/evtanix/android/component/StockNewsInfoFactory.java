/*
 * Chooses, from a request type and stock info, a news-info object whose getRequestUrl builds the
 * news query URL. createNewsInfo maps the type to a category string and returns metal- or
 * commodity-specific subclasses for some types. For the other types it picks the futures subclass
 * for listed overseas codes, or else the common class. The common constructor reads the news API
 * version to pick the URL template and the DataProcessor; the subclasses change only how the stock
 * code in the URL is formed. The info classes are inner classes, so they are created through a
 * factory instance and use its removeDigits.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.news.StuffStockNewsJsonStruct;
import com.evtanix.middleware.data.news.StuffStockNewsJsonStructNew;
import com.evtanix.middleware.data.news.StuffStockNewsJsonV2Struct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataProcessor;
import unnamed.StockLogoState;
import unnamed.ZixunVersionManager;

/**
 * 资讯的工厂类,通过相应的reqtype来进行资讯item的解析和请求路径的构造
 * 
 */

public class StockNewsInfoFactory {

	public static final String SUFFIX_JSON = ".json";
	public static final String SUFFIX_XML = ".xml";
	
	public static final String MARKET_HS = "hs";		// 沪深
	public static final String MARKET_US = "us";		// 美股
	public static final String MARKET_HK = "hk";		// 港股
	
	public static final String FIELD_PARAM = "field";
	
	
	public static final String TYPE_VOLUME = "vl";
	public static final String TYPE_VI = "vi";
	public static final String TYPE_FUND = "jj";		// 基金
	public static final String TYPE_SECURITY = "zq";
	public static final String TYPE_WARRANT = "wh";
	public static final String TYPE_FUTURES = "gzqh";	// 股指期货
	public static final String TYPE_INDEX = "qqzs";
	public static final String TYPE_CONCEPT = "gn";
	public static final String TYPE_SHAREHOLDER_SECURITY = "zqgd";
	public static final String TYPE_SHAREHOLDER_FUND = "jjgd";
	public static final String TYPE_SHAREHOLDER_WARRANT = "whgd";
	
	public static final String PREFIX_VI = "VI";
	public static final String SUFFIX_0Y = "0Y";
	public static final String SUFFIX_TJ = "TJ";
	
	/**
	 * These are matched exactly by isOverseasCode after trimming; StockGWQHNewsInfo strips the
	 * trailing 0Y when it builds the URL.
	 */
	public static final String OVERSEAS_CODE_CL = "@CL0Y";
	public static final String OVERSEAS_CODE_GC = "@GC0Y";
	public static final String OVERSEAS_CODE_HG = "@HG0Y";
	public static final String OVERSEAS_CODE_SI = "@SI0Y";
	
	public static final String OVERSEAS_CODE_BO = "BO0Y";
	public static final String OVERSEAS_CODE_C = "C0Y";
	public static final String OVERSEAS_CODE_S = "S0Y";
	public static final String OVERSEAS_CODE_SM = "SM0Y";
	public static final String OVERSEAS_CODE_TT = "TT0Y";
	public static final String OVERSEAS_CODE_W = "W0Y";
	public static final String OVERSEAS_CODE_YO = "YO0Y";

	public NewsInfoBase createNewsInfo(Context context, int reqType, EQBasicStockInfo info){		
		NewsInfoBase newsInfo;
		// TYPE_CONCEPT is the starting value, so type 208, and type 48 on an index market, keep
		// it; unlisted types fall to MARKET_HS.
		String typeStr = TYPE_CONCEPT;
		switch (reqType) {
		case 48:
			// For type 48, StockLogoState decides: on an index market the concept type is kept,
			// otherwise FIELD_PARAM is used.
			if(!StockLogoState.isZhishuMarket(reqType+"", info.mStockCode)){
				typeStr =FIELD_PARAM;
			}
			break;
		case 208:
			break;
		case 73:
		case 153:
		case 177:
		case 178:
		case 179:
			typeStr = MARKET_HK;
			break;
		case 168:
		case 169:
		case 170:
		case 171:
		case 184:
		case 185:
		case 186:
		case 188:
		case 189:
			typeStr = MARKET_US;
			break;
		case 97:
		case 98:
		case 99:
			typeStr = TYPE_WARRANT;
			break;
		case 41:
			// These early returns skip the overseas-code check below.
			return new StockGJSNewsInfo(context, info, TYPE_VOLUME);
		case 20:
		case 36:
		case 180:
			typeStr = TYPE_FUND;
			break;
		case 19:
		case 35:
		case 181:
			typeStr = TYPE_SECURITY;
			break;
		case 88:
		case 176:
			typeStr = TYPE_INDEX;
			break;
		case 129:
			typeStr = TYPE_FUTURES;
			break;
		case 65:
		case 66:
		case 67:
			return new StockDZSPNewsInfo(context, info, TYPE_VOLUME);
		default:
			typeStr = MARKET_HS;
			break;
		}

		// 国际期货代码使用期货资讯
		if(info!=null && isOverseasCode(info.mStockCode)){
			newsInfo = new StockGWQHNewsInfo(context, info, TYPE_VOLUME);
		}else{
			newsInfo = new StockCommonNewsInfo(context, info, typeStr);
		}
		return newsInfo;
	}

	/**
	 * 该类定义了请求数据处理类，请求url 接口
	 *
	 */
	public abstract class NewsInfoBase {
		public String itemUrl;
		public String stockNewsType; // 请求资讯的类型
		public String suffix; // 资讯请求url的后缀,xml/json
		public String requestURL; //url全局变量
		/**
		 * The parser paired with requestURL according to the API version.
		 */
		public DataProcessor process; // 请求数据处理类
		public EQBasicStockInfo stockInfo; // stockinfo对象

		/**
		 * Returns null when stockInfo is absent; the argument fills the last format slot.
		 */
		public abstract String getRequestUrl(String extraParams);
	}

	/**
	 * 沪深个股、港股、美股等通用
	 *
	 */
	public class StockCommonNewsInfo extends NewsInfoBase {
		public StockCommonNewsInfo(Context context,	EQBasicStockInfo info,String newsType) {
			int ver = ZixunVersionManager.getInstance(context).getZixunApiVersion();
			stockInfo = info;
			suffix = SUFFIX_JSON;
			stockNewsType = newsType;
			
			switch(ver)
			{
				case 3:
					requestURL = context.getResources().getString(R.string.hs_gg_news_url_copyright);
					requestURL = ZixunVersionManager.getInstance(context).appendAccessKey(requestURL);
					process = new StuffStockNewsJsonStructNew();
					break;
				case 2:
					requestURL = context.getResources().getString(R.string.hs_gg_news_url);
					process = new StuffStockNewsJsonV2Struct();
					break;
				case 1:
					requestURL = context.getResources().getString(R.string.hs_gg_news_url);
					process = new StuffStockNewsJsonStruct();
					break;
			}
		}

		public String getRequestUrl(String limit) {
			String urlStr = null;
			if (stockInfo != null) {
				// The template's three format arguments are, in order, the news type, the
				// converted stock code and the limit.
				String sinaStr = HexinUtils.changeStockCodeUrl(
						stockInfo.mStockCode, stockInfo.mMarket);
				urlStr = String.format(requestURL, stockNewsType, sinaStr,limit);
				return urlStr;
			}
			return urlStr;
		}
	}


	/**
	 * 期货资讯
	 *
	 */
	public class StockGWQHNewsInfo extends StockCommonNewsInfo {
		public StockGWQHNewsInfo(Context context,EQBasicStockInfo info, String newsType) {
			super(context, info, newsType);
		}

		@Override
		public String getRequestUrl(String limit) {
			String urlStr = null;
			if (stockInfo != null && stockInfo.mStockCode != null) {
				// The code loses every "0Y" and gains the "VI" prefix: "@CL0Y" becomes "VI@CL".
				String sinaStr = PREFIX_VI + stockInfo.mStockCode.replace(SUFFIX_0Y, "");
				urlStr = String.format(requestURL, stockNewsType, sinaStr,limit);
				return urlStr;
			}
			return urlStr;
		}
	}

	/**
	 * 贵金属资讯
	 *
	 */
	public class StockGJSNewsInfo extends StockCommonNewsInfo {
		public StockGJSNewsInfo(Context context,EQBasicStockInfo info, String newsType) {
			super(context, info, newsType);
		}

		@Override
		public String getRequestUrl(String limit) {
			String urlStr = null;
			if (stockInfo != null && stockInfo.mStockCode != null) {
				// The code is upper-cased, every "TJ" is removed, then all digits are removed:
				// "ab12tj" becomes "AB12TJ", then "AB12", then "AB", and finally "VIAB".
				String sinaStr = PREFIX_VI + removeDigits(stockInfo.mStockCode.toUpperCase().replace(SUFFIX_TJ, ""),"");
				urlStr = String.format(requestURL, stockNewsType, sinaStr,limit);
				return urlStr;
			}
			return urlStr;
		}
	}

	/**
	 * 获取相关商品代码资讯
	 *
	 */
	public class StockDZSPNewsInfo extends StockCommonNewsInfo {
		public StockDZSPNewsInfo(Context context,EQBasicStockInfo info, String newsType) {
			super(context, info, newsType);
		}

		@Override
		public String getRequestUrl(String limit) {
			String urlStr = null;
			if (stockInfo != null && stockInfo.mStockCode != null) {
				// Like the metals case but without the TJ step: "m5" becomes "VIM".
				String sinaStr = PREFIX_VI + removeDigits(stockInfo.mStockCode.toUpperCase(),"");
				urlStr = String.format(requestURL, stockNewsType, sinaStr,limit);
				return urlStr;
			}
			return urlStr;
		}
	}

	/**
	 * 国际期货代码判断
	 * @param newCodeStr
	 */
	public boolean isOverseasCode(String newCodeStr) {
		if(!TextUtils.isEmpty(newCodeStr)) {
			// The code is trimmed before comparing, so " @CL0Y " matches; the comparison is
			// case-sensitive, so "@cl0y" does not.
			newCodeStr = newCodeStr.trim();
			if(newCodeStr.equals(OVERSEAS_CODE_CL) || newCodeStr.equals(OVERSEAS_CODE_GC) || newCodeStr.equals(OVERSEAS_CODE_HG)
					|| newCodeStr.equals(OVERSEAS_CODE_SI) || newCodeStr.equals(OVERSEAS_CODE_BO) || newCodeStr.equals(OVERSEAS_CODE_C)
					|| newCodeStr.equals(OVERSEAS_CODE_S) || newCodeStr.equals(OVERSEAS_CODE_SM) || newCodeStr.equals(OVERSEAS_CODE_TT)
					|| newCodeStr.equals(OVERSEAS_CODE_W) || newCodeStr.equals(OVERSEAS_CODE_YO)) {

				return true;
			}
		}
		return false;
	}

	/**
	 *将content中所有的数字去除
	 * @param content
	 * @param replacement
	 */
	private String removeDigits(String content, String replacement) {
		// Returns content unchanged when either argument is null; the replacement only has to be
		// non-null, and each ASCII digit is deleted.
		if (content != null && replacement != null) {
			String regex = "[0-9]"; // 匹配数字
			content = content.replaceAll(regex, "");
		}
		return content;
	}
}
