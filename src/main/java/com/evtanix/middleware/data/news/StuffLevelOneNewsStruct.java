/*
 * Holds one list of news stored by column: dataTable maps a field name to a String array whose
 * length equals row, and col counts the columns. The parsers fill these public fields directly.
 */
package com.evtanix.middleware.data.news;

import java.util.Hashtable;

import unnamed.DataStruct;

/**
 * 资讯一级数据结构
 */
public class StuffLevelOneNewsStruct extends DataStruct {
	public int row;
	public int col;
	
	public Hashtable<String, String[]> dataTable;

	public StuffLevelOneNewsStruct() {
		
	}

	/**
	 * 得到共有多少行数据
	 * @return 返回最大行数
	 */
	public int getRow() {
		return row;
	}

	/**
	 * 返回有几列数据
	 * @return 返回列数
	 */
	public int getCol() {
		return col;
	}

	/**
	 * Returns null when the table is unset or empty, or when it has no column named colName.
	 */
	public String[] getData(String colName){
		if (dataTable != null && dataTable.size()>0) {
			Object temp = dataTable.get(colName);
			if (temp instanceof String[]) {
				return (String[])temp;
			}
		}
		return null;
	}
}
