package com.evtanix.android.weituo.rzrq;

import java.io.Serializable;

/*
 * prepay model to rzrq的缓存（去还款）
 */
public class Prepay implements Serializable{
	
	/**
	 * Serializable cache of an order taken to the repayment flow.
	 */
	public boolean isSjType;
	

	public String decisionCode;//决策标识
	
	public String wtTypeName;//委托类型
	public int wtType;//委托类型
	
	
	public String stockCode;//股票代码
	public String stockName;//股票名称
	
	public int amount;//委托数量
	public int wtCounts;//委托份数
	
	public String priceCode;//委托价格编码
	public String priceShow;//委托价格展示
	
	public String marketCode;//市场标识
	
	
	//不需要序列化的
	public transient String newstPrice;
	public transient String priceShowAppend;
	public transient boolean isChecked;
}
