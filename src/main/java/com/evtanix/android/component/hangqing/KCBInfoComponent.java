/*
 * Fetches a market table and shows the one row for a fixed index code in the inherited overlay
 * title bar. addRequestToBuffer sends the request with classifyid 0 and kcbreq 1, either at once
 * or buffered. receive checks the returned table through parseData against DATAIDS_DP_PRICE. Then,
 * in a task handed to post, it finds the row whose column 4 holds that code and copies each
 * column's text and color at that row into a DataHolder for updateUIWithOriginData. request is
 * empty, so data comes only after addRequestToBuffer is called.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.component.hangqing.selfcode.SelfcodeDpOverLayTitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StockDataPacket;
import unnamed.DataHolder;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

public class KCBInfoComponent extends SelfcodeDpOverLayTitleBar implements DataReceiver {
    public KCBInfoComponent(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public KCBInfoComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KCBInfoComponent(Context context) {
        super(context);
    }

    @Override
    public void request() {

    }

    /**
     * Returns a packet only when each id has text and color arrays with exactly one entry per row;
     * a single missing or short column makes the result null. With 3 rows, a column holding 2
     * entries is skipped and the final size check fails.
     */
    private StockDataPacket parseData(StuffBaseStruct data, int[] ids) {
        if (data instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) data;
            int dennotionsLen = ids.length;
            int lineLen = tableStruct.getRow();
            StockDataPacket dataPacket = new StockDataPacket();
            for (int i = 0; i < dennotionsLen; i++) {
                int denotationId = ids[i];
                String[] originData = tableStruct.getData(denotationId);
                int[] originColor = tableStruct.getDataColor(denotationId);
                if (originData != null && originData.length == lineLen) {
                    if (originColor != null && originColor.length == lineLen) {
                        dataPacket.putStringArray(denotationId, originData);
                        dataPacket.putIntArray(denotationId, originColor);
                    }
                }
            }
            if (dataPacket.size() == dennotionsLen) {
                return dataPacket;
            }
        }
        return null;
    }

    //请求科创板表单
    public void addRequestToBuffer(boolean needClear) {
        RequestParams params = new RequestParams();
        params.putExt(new String[]{"classifyid", "kcbreq"}, new String[]{"0", "1"});
        // true sends through MiddlewareProxy.request at once; false only adds the request to the
        // buffer.
        if (needClear) {
            MiddlewareProxy.request(2325, 1265, InstanceRegistry.getInstanceIdQuietly(this), params.parseString());
        } else {
            MiddlewareProxy.addRequestToBuffer(2325, 1265, InstanceRegistry.getInstanceIdQuietly(this), params.parseString());
        }
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            // Column 4 is read from this packet later, so it exists only if DATAIDS_DP_PRICE
            // includes id 4.
            StockDataPacket originDataTable = parseData(stuff, DATAIDS_DP_PRICE);
            if (originDataTable != null && originDataTable.size() > 0) {
                post(() -> {
                    DataHolder dataHolder = new DataHolder();
                    //提取指数代码
                    String[] codecodes = originDataTable.getStringArray(4);
                    boolean hasZhishu = false;
                    int hasZhishuPos = -1;
                    // Takes the first matching row: codes [X, 1B0688, Y] give position 1, which is
                    // then used to pick that row from every column.
                    if (codecodes != null) {
                        for (int i = 0; i < codecodes.length; i++) {
                            String codecode = codecodes[i];
                            if (TextUtils.equals(codecode, "1B0688")) {
                                hasZhishu = true;
                                hasZhishuPos = i;
                                break;
                            }
                        }
                    }
                    // No matching row means updateUIWithOriginData is not called for this table.
                    if (!hasZhishu) {
                        return;
                    }
                    //如果有科创板 提取相关数据
                    for (int i = 0; i < DATAIDS_DP_PRICE.length; i++) {
                        int denotion = DATAIDS_DP_PRICE[i];
                        String[] origin = originDataTable.getStringArray(denotion);
                        int[] originColor = originDataTable.getIntArray(denotion);
                        // parseData already required row-length arrays; this check guards the
                        // indexed read at hasZhishuPos.
                        if (origin != null && originColor != null && origin.length == originColor.length) {
                            dataHolder.putInt(denotion, originColor[hasZhishuPos]);
                            dataHolder.putString(denotion, origin[hasZhishuPos]);
                        }
                    }
                    updateUIWithOriginData(dataHolder);
                });

            }
        }
    }
}
