/*
 * Requests intraday quote data for a stock and forwards it to the wear side as a message.
 * getPageId picks the protocol id from the stock's market. receive converts a table reply with
 * TableDataConverter and sends it to mNodeId under mPath.
 */
package com.lorberia.request;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.StuffBaseStruct;
import unnamed.TableDataConverter;
import unnamed.WearResponse;

public class HxWFenshiPriceHandle extends WNetWorkClient {

    public static final String TAG = "HxWFenshiPriceRequest";

    public HxWFenshiPriceHandle(String nodeId, String path) {
        super(nodeId, path);
    }

    /**
     * Markets are tested in order and the first match wins. HK and HSAB use 1269, which is also
     * the default for any market that no check matches.
     */
    private int getProtocalId() {
        String stockcode = mParam.getValue("stockcode");
        String stockMarket = MiddlewareProxy.getStockMarket(stockcode);
        Logger2.info("AM_WEAR",
                "HxWFenshiPriceRequest_getProtocalId():market=" + stockMarket);
        int protocalId = 1269;
        if (MiddlewareProxy.isHKMarket(stockMarket)
                || MiddlewareProxy.isHSABMarket(stockMarket)) {
            protocalId = 1269;
        } else if (MarketUtils.isFuturesMarket(stockMarket)) {
            protocalId = 0x4e0;
        } else if (MarketUtils.isSpotMarket(stockMarket)) {
            protocalId = 0x57a;
        } else if (MiddlewareProxy.isHSDPMarket(stockMarket)) {
            protocalId = 0x4e5;
        }

        return protocalId;
    }

    @Override
    public int getPageId() {
        return getProtocalId();
    }

    @Override
    public String getRequestTextPrefix() {
        // Null prefix: only the parameters are sent.
        return null;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        Logger2.info("AM_WEAR", "HxWFenshiPriceRequest_receive():new data come...");
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
            // A null conversion result means nothing is sent for this reply.
            WearResponse response = TableDataConverter.convert(mParam.getSource(), struct, mPath);
            if (response != null) {
                MiddlewareProxy.sendWearMessage(mNodeId, mPath, response.toMessage());
            }
        } else {
            // Any other data type is only logged.
            Logger2.error("AM_WEAR",
                    "HxWFenshiPriceRequest_receive():not instanceof StuffTableStruct");
        }
    }
}
