/*
 * Turns a one-row bond quote table pushed by the middleware into a BanKuaiFundFlowData and posts
 * it to a UI Handler. addRequest registers this object with InstanceRegistry for a sequence id and
 * sends REQUEST_PARAM for page 3103, either buffered or immediate. receive copies the IDS columns
 * into row-major arrays and sends them as a GUOZHAI_DATA_GET_SUCCESS message. Either onRemove
 * unregisters the object and clears the Handler.
 */
package com.evtanix.android.weituo.component.gznhg;

import android.os.Handler;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.BanKuaiFundFlowData;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class GuoZhaiTopYieldNetwork implements DataReceiver {
    public static final int PAGEID_WEITUO_GUOZHAI_TOP_YEILD = 3103;
    /**
     * Column ids read from each reply; index j in every output row holds the value for IDS[j].
     */
    public static final int[] IDS = {
            55,
            10,
            36015,
            36016,
            36017,
            4,
            34338
    };
    /**
     * Newline-separated key=value request for one row starting at row 0 of type HUSHEN_BOND,
     * sorted on field 10.
     */
    public static final String REQUEST_PARAM = "rowcount=1\nstartrow=0\nsortid=10\nsortorder=0\ntype=HUSHEN_BOND\n";

    public static final int GUOZHAI_DATA_GET_SUCCESS = 10001;

    public Handler mHandler;

    public GuoZhaiTopYieldNetwork(Handler handler){
        mHandler = handler;
    }

    @Override
    public void request() {

    }

    @Override
    public void receive(StuffBaseStruct wl) {
        if (wl instanceof StuffTableStruct) {//处理表格类型的数据格式
            StuffTableStruct struct = (StuffTableStruct) wl;
            // colCount holds the struct's row count (getRow) and rowCount its column count
            // (getCol); the arrays are sized rows by IDS.length, so a one-row reply gives 1x7
            // arrays.
            int colCount = struct.getRow();//数据的行数
            int rowCount = struct.getCol();//数据的列数
            int[] ids = IDS;
            int len = ids.length;
            int[][] colors = new int[colCount][len];//数据的颜色
            String[][] data = new String[colCount][len];//二维数组保存结构体解析的数据
            //循环存储
            for (int j = 0; j < len; j++) {
                int id = ids[j];
                String[] column_data = struct.getData(id);//获取该列的数据
                int[] column_color = struct.getDataColor(id);//获取该列数据的颜色
                // A missing value or colour list leaves that column as null strings and 0 colours
                // in every row; otherwise each list must have at least colCount entries.
                if (column_data != null && column_color != null) {//数据里面可能有null的数据需要判断
                    for (int i = 0; i < colCount; i++) {//数据按行存储
                        data[i][j] = column_data[i];
                        colors[i][j] = column_color[i];
                    }
                }
            }
            BanKuaiFundFlowData fundFlowData = new BanKuaiFundFlowData();//封装类
            fundFlowData.ids = IDS;//id
            fundFlowData.rowCount = colCount;//行数
            fundFlowData.colCount = rowCount;//列数
            fundFlowData.data = data;//解析后的数据
            fundFlowData.colors = colors;//颜色
            notifyDataReceive(fundFlowData);//发送消息
        }
    }

    /**
     * Posts only while a Handler is attached, so a reply arriving after onRemove is dropped.
     */
    private void notifyDataReceive(BanKuaiFundFlowData data) {
        if (mHandler != null && data != null) {
            Message message = Message.obtain();
            message.what = GUOZHAI_DATA_GET_SUCCESS;
            message.obj = data;
            mHandler.sendMessage(message);//发送消息
        }
    }

    public void addRequest(int cacheid, boolean isCacheFirst) {
        int seqid = 0;
        try {
            // If the registry is full the exception is only logged, and the request still goes out
            // with seqid 0.
            seqid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        if(isCacheFirst){
            MiddlewareProxy.addRequestToBuffer(cacheid, PAGEID_WEITUO_GUOZHAI_TOP_YEILD, seqid, REQUEST_PARAM);//缓存优先
        } else{
            MiddlewareProxy.request(cacheid, PAGEID_WEITUO_GUOZHAI_TOP_YEILD, seqid, REQUEST_PARAM);//更新优先
        }
    }

    public void onRemove(int cacheid) {
        // Unlike onRemove(), this variant also stops real-time pushes for the cache id.
        MiddlewareProxy.requestStopRealTimeData(cacheid);
        mHandler = null;
        InstanceRegistry.unregister(this);
    }

    public void onRemove() {
        mHandler = null;
        InstanceRegistry.unregister(this);
    }
}
