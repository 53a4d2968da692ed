/*
 * Turns raw Condition records and JSON strings into the model classes that the condition-order
 * manager stores.
 */
package com.evtanix.android.weituo.conditionorder.data;

import android.text.TextUtils;

import com.evtanix.util.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class DataParse {

	/**
	 * 将数据解析成需要的数据类
	 * 
	 * @param list
	 * @return
	 */
	public static List<ConditionOrderData> getParseList(List<Condition> list) {
		// A null input gives null, which the manager treats as nothing to store. An empty list
		// gives an empty result.
		if (list == null) {
			return null;
		}

		return parseConditionJson(list);

	}

	/**
	 * 解析主数据
	 */
	public static List<ConditionOrderData> parseConditionJson(
			List<Condition> list) {
		List<ConditionOrderData> dataList = null;
		if (list != null) {
			dataList = new ArrayList<ConditionOrderData>();
			// Order is kept: each input Condition becomes one ConditionOrderData at the same
			// index.
			for (int i = 0, count = list.size(); i < count; i++) {

				Condition c = list.get(i);
				dataList.add(new ConditionOrderData(c));
			}
		}
		return dataList;
	}

	/**
	 * 解析 详情主数据
	 * 
	 * @param : conditionInfo
	 * @return
	 */
	public static Object parseConditionInfoJson(String conditionInfo) {

		return new Object();
	}

	/**
	 * 解析extends字段
	 * 
	 * @param json
	 * @return
	 */
	public static ExtendsBean parseExtendJson(String json) {
		// A null or empty string skips Gson and returns null. Any other string is mapped onto
		// ExtendsBean by GsonUtil.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ExtendsBean eb = GsonUtil.fromJson(json, ExtendsBean.class);
		return eb;
	}

	/**
	 * 解析execInfo
	 * 
	 * @param json
	 * @return
	 */
	public static ExecInfoBean parseExecInfoJson(String json) {
		// Uses the same empty check as parseExtendJson, mapping to ExecInfoBean instead.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ExecInfoBean eb = GsonUtil.fromJson(json, ExecInfoBean.class);
		return eb;
	}
}
