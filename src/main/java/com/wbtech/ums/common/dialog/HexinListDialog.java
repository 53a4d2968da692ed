/*
 * Fluent builder: each setter returns this, and show builds and opens an AlertDialog with the
 * title, the list items and a close button.
 */
package com.wbtech.ums.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题 + 文字列表的对话框
 */
public class HexinListDialog {
    private final Context mContext;
    private String mTitle;
    /**
     * Starts empty, and setListData swaps null for an empty list, so show can always call toArray.
     */
    private List<String> mListData = new ArrayList<String>();

    public HexinListDialog(Context context) {
        this.mContext = context;
    }

    public HexinListDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public HexinListDialog setListData(List<String> listData) {
        this.mListData = listData == null ? new ArrayList<String>() : listData;
        return this;
    }

    public void show() {
        // Items carry no click listener, so the list is for reading only; a fresh dialog is built
        // on every call.
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setItems(mListData.toArray(new String[0]), null)
                .setPositiveButton("关闭", null)
                .show();
    }
}
