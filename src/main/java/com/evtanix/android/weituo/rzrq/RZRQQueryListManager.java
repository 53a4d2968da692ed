/*
 * Reads the rzrq_query_list string array once, at construction, into queryRows and hands out
 * copies as nested lists. Each entry is split on ':'. Entries with one field become a {"-1"}
 * marker row, entries with three or more fields are kept whole, and two-field entries are dropped.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载整个两融查询列表数据
 *
 */
public class RZRQQueryListManager {
    public ArrayList<String[]> queryRows = new ArrayList<String[]>();
    public Context context;

    public RZRQQueryListManager(Context context) {
        this.context = context;
        this.loadQueryRows();
    }

    /**
     * 加载weituoquery的list对象
     * 
     */
    private void loadQueryRows() {
        // With no context the list stays empty, and getQueryLists then returns an empty list.
        if (context == null) {
            return;
        }
        String[] rows = context.getResources().getStringArray(R.array.rzrq_query_list);
        if (rows.length > 0) {
            for (String row : rows) {
                String[] rowsData = row.split(":");
                if (rowsData.length == 1) {
                    queryRows.add(new String[] { "-1" });
                }
                else if (rowsData.length >= 3) {
                    queryRows.add(rowsData);
                }
            }
        }
    }

    /**
     * 获取对象
     */
    public List<List<String>> getQueryLists() {
        List<List<String>> listData = new ArrayList<List<String>>();

        for (int i = 0; i < queryRows.size(); i++) {
            String[] datas = queryRows.get(i);
            if (datas != null) {
                // Each row is copied into a fresh list, so callers who change it do not alter
                // queryRows.
                List<String> list = new ArrayList<String>(datas.length);
                for (String s : datas) {
                    list.add(s);
                }
                listData.add(list);
            }
        }

        return listData;
    }
}
