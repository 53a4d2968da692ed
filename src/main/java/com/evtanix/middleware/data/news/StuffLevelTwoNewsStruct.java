/*
 * Groups several StuffLevelOneNewsStruct lists in a Vector. getSize treats a null dataList as
 * empty, and getData returns null for any index outside 0 to size minus one instead of throwing.
 */
package com.evtanix.middleware.data.news;

import java.util.Vector;

import unnamed.DataStruct;

/**
 * 一个或者多个资讯的组合结构
 */
public class StuffLevelTwoNewsStruct extends DataStruct {

	public Vector<StuffLevelOneNewsStruct> dataList;
	
	public StuffLevelTwoNewsStruct(){
		
	}

	/**
	 * 
	 * @param index
	 *            范围0 到dataList.size()-1
	 * @return 该索引对应的一级数据
	 */
	public StuffLevelOneNewsStruct getData(int index) {
		if (index >= 0 && index < getSize()) {
			return dataList.elementAt(index);
		}
		return null;
	}

	/**
	 * 得到组合的size，即该一级数据结构的组合大小，dataList为空时返回0
	 * @return 返回组合大小
	 */
	public int getSize() {
		if (dataList != null) {
			return dataList.size();
		}
		return 0;
	}
}
