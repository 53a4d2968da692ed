/*
 * Requests a sorted table page and converts the reply into a wear response. The response gains a
 * row count and, when present, a total count and current position, and is then sent to mNodeId
 * under mPath.
 */
package com.lorberia.request;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.Logger2;
import unnamed.StuffBaseStruct;
import unnamed.TableDataConverter;
import unnamed.WearResponse;

public class HxWSelfCodeHandle extends WNetWorkClient {

    public static final String TAG = "HxWSelfCodeRequest";

    public HxWSelfCodeHandle(String nodeId, String path) {
        super(nodeId, path);
    }

    @Override
    public String getRequestTextPrefix() {
        // WNetWorkClient.getRequestText places this before the parameter text; each entry ends
        // with a newline, so the parameters start on a fresh line.
        return "sortid=-1\nsortorder=0\n";
    }

    @Override
    public int getPageId() {
        return 1202;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        Logger2.info("AM_WEAR", "HxWSelfCodeRequest_receive():new data come...");
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
            WearResponse response = TableDataConverter.convert(mParam.getSource(), struct, mPath);
            if (response != null) {
                // rowcount counts the rows in this reply alone.
                response.put("rowcount", struct.getRow());
                // Only read the extra fields when they are stored as integers
                if ((struct.getDataType(34056) & 0x7000) ==
                        8192) {
                    Object object = struct.getExtData(34056);
                    if (object instanceof Integer) {
                        response.put("totalcount", ((Integer) object).intValue());
                    }
                }

                if ((struct.getDataType(34055) & 0x7000) ==
                        8192) {
                    Object object = struct.getExtData(34055);
                    if (object instanceof Integer) {
                        response.put("currpos", ((Integer) object).intValue());
                    }
                }

                // The message is sent even when neither extra field is present.
                MiddlewareProxy.sendWearMessage(mNodeId, mPath, response.toMessage());
            }
        } else {
            Logger2.error("AM_WEAR",
                    "HxWSelfCodeRequest_receive():not instanceof StuffTableStruct");
        }
    }

}
