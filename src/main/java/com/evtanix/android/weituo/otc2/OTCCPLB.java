/*
 * Queries a list table and turns the GBK-encoded JSON reply into a TableModel2 for display.
 * onFinishInflate sets the inherited frame and page ids, and getRequestText supplies the request
 * body. handlerResourceData parses the reply, hands the model to the list adapter, keeps it in
 * model and posts it to mMyHandler with what = 1.
 */
package com.evtanix.android.weituo.otc2;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.TableModel2;

/**
 * <pre>
 *场外存抛量列表
 * </pre>
 */

public class OTCCPLB extends WeiTuoQueryComponentBase{


    /**
     * <p>Description:场外存抛量列表页面pageid</p>
     */
    public static final int PAGE_ID = 22251;

    /**
     * 场外代销存抛量列表frameid
     */
    public static final int FRAME_ID = 3640;

    public OTCCPLB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OTCCPLB(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inherited frame and page ids are set to this page's constants only after
        // super.onFinishInflate has run.
        DRWT_FRAME_ID = FRAME_ID;

        DRWT_PAGE_ID = PAGE_ID;

    }

    @Override
    public void handlerResourceData(StuffResourceStruct resourceStruct) {

        if (resourceStruct == null) {
            return;
        }
        // The reply must be JSON with a data array of row arrays, plus titles and dataID as
        // comma-separated strings. Any parse failure is caught below, and the previous model then
        // stays unchanged.
        byte[] data = resourceStruct.getBuffer();
        //处理资源数据
        try {
            String str = new String(data, "GBK");

            JSONObject jsonObject = new JSONObject(str);
            JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
            String[] title = jsonObject.getString("titles").split(",");
            String[] ids = jsonObject.getString("dataID").split(",");
            int[] iIds = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // Each id drops its first two characters before parsing, so an entry like xx2103
                // becomes 2103; a non-numeric remainder throws and aborts the whole update.
                iIds[i] = Integer.valueOf(ids[i].substring(2));
            }
            ArrayList<Integer> filter = new ArrayList<>();
            filterDataIds(iIds, mFilterIds, filter);
            int[] headColorArr = new int[title.length];
            for (int i = 0; i < headColorArr.length; i++) {
                headColorArr[i] = 0xFF000000;
            }
            // Rows take their column count from titles. Cells beyond a row's length become empty
            // strings through optString, extra cells are ignored, and every cell colour is opaque
            // black.
            String[][] values = new String[jsonArray.length()][title.length];
            int[][] textColors = new int[jsonArray.length()][title.length];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray rowValue = (JSONArray) jsonArray.opt(i);
                for (int j = 0; j < title.length; j++) {
                    values[i][j] = rowValue.optString(j);
                    textColors[i][j] = 0xFF000000;
                }
            }
            TableModel2 querymodel = new TableModel2(0);
            querymodel.ids = iIds;
            querymodel.rows = jsonArray.length();
            querymodel.cols = title.length;
            querymodel.values = values;
            querymodel.colors = textColors;
            querymodel.tableHeads = title;
            querymodel.filterIndex = filter;
            // The adapter, the model field and the handler message all receive the same model
            // object.
            simpleListAdapter.setItems(querymodel);
            this.model = querymodel;
            Message msg = new Message();
            msg.what = 1;
            msg.obj = querymodel;
            mMyHandler.sendMessage(msg);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 请求参数
     */
    @Override
    public String getRequestText() {
        // The request carries a single key, 36637, with value 1.
        RequestParams param = RequestParamFactory.create();
        param.put(36637, "1");
        return param.parseString();
    }
}
