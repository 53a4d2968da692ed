package com.evtanix.middleware.data.news;

import java.util.Hashtable;

import org.json.JSONArray;

/**
 * 资讯的处理（版权接口）：V2 的 JSON 格式，每篇文章另带 copyright 标记。
 */
public class NewsDataZiXunProcessorNew extends NewsDataZiXunV2Processor {
	public static final String COPY_RIGHT = "copyright";

	@Override
	protected void addColumns(JSONArray pageItems, Hashtable<String, String[]> dataTable) {
		String[] copyrights = new String[pageItems.length()];
		for (int i = 0; i < copyrights.length; i++) {
			copyrights[i] = String.valueOf(pageItems.optJSONObject(i).optInt(COPY_RIGHT));
		}
		dataTable.put(COPY_RIGHT, copyrights);
	}
}
