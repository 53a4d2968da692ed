/*
 * Fetches and holds the risk-awareness texts for one stock. setStockInfo stores the stock code and
 * market id. onCtrlStruct reads two type codes from an incoming control structure, and when both
 * are present the inner receiver sends a request that carries the stock, the market, both codes
 * and, if a check box is required, an extra flag. The reply fills showTitle, showContent, showNote
 * and showRemark on the outer instance. The inner receiver reads the outer fields when it builds
 * the request, so setStockInfo should come before onCtrlStruct. reset clears the texts, and
 * dispose also unregisters the receiver.
 */
package com.evtanix.android.weituo;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

/**
 * 科创板、可转债风险认知相关
 **/

public class KcbKzzRiskManager {
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    /**
     * Sent as the first request id.
     */
    public int functionId;
    public String stockCode;//股票代码
    public String marketCode;//市场id
    public String showTitle;//显示name
    public String showContent;//显示内容
    /**
     * When true, the request also carries key 2016 set to "1".
     */
    public boolean checkRequired = false;//校验框必填
    public String showNote;//显示风险因素,匹配原则
    public String showRemark;//显示适当性匹配意见
    public GetKcbKzzShowCheckContent checkContent;//获取校验框填写内容

    public KcbKzzRiskManager(int functionId) {
        this.functionId = functionId;
    }

    /**
     * A null info leaves the previous code and market in place.
     */
    public void setStockInfo(EQBasicStockInfo eqBasicStockInfo) {
        if (eqBasicStockInfo != null) {
            stockCode = eqBasicStockInfo.mStockCode;
            marketCode = NumberParser.toMarketId(eqBasicStockInfo.mMarket);
        }
    }

    public String getShowContent() {
        return showContent;
    }

    /**
     * The receiver is unregistered and dropped, so the next onCtrlStruct builds a new one.
     */
    public void dispose(){
        reset();
        if(checkContent != null){
            checkContent.remove();
            checkContent = null ;
        }
    }

    /**
     * A null struct returns before checkRequired is touched; otherwise required is stored even
     * when no request follows.
     */
    public void onCtrlStruct(StuffCtrlStruct stuffCtrlStruct, boolean required){
        if(stuffCtrlStruct == null){
            return;
        }
        //校验框必填
        this.checkRequired =  required;
        String typeCode = stuffCtrlStruct.getCtrlContent(36672);
        // Values are trimmed only when non-empty, so null or empty values stay as they are.
        if(!TextUtils.isEmpty(typeCode)){
            typeCode = typeCode.trim();
        }
        String busitypeCode = stuffCtrlStruct.getCtrlContent(36671);
        if(!TextUtils.isEmpty(busitypeCode)){
            busitypeCode = busitypeCode.trim();
        }
        //判断类型
        if(!TextUtils.isEmpty(busitypeCode) && !TextUtils.isEmpty(typeCode)){
            // Created on first use and reused for later requests.
            if(checkContent == null){
                checkContent = new GetKcbKzzShowCheckContent();
            }
            checkContent.request(busitypeCode,typeCode);
        }
    }


    public void reset(){
        stockCode = null;
        marketCode = null;
        showTitle = null;
        showContent = null;
        checkRequired = false;
        showNote = null;
        showRemark = null;
    }

    public class GetKcbKzzShowCheckContent implements DataReceiver {

        /**
         * Registers this receiver on each call; returns -1 if the registry is full.
         */
        public int getInstanceid() {
            int threadId = -1;
            try {
                threadId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return threadId;
        }

        /**
         * The busitype argument goes under key 36672 and type under 36673. Because onCtrlStruct
         * passes the codes it read from 36671 and 36672, those values end up under 36672 and
         * 36673.
         */
        public void request(String busitype, String type){
            RequestParams requestParams = RequestParamFactory.create();
            requestParams.put(2102, stockCode);
            requestParams.put(2167, marketCode);
            requestParams.put(36672, busitype);
            requestParams.put(36673, type);

            if(checkRequired){
                requestParams.put(2016, "1");
            }
            int rzrqFuncId = functionId;
            MiddlewareProxy.request(rzrqFuncId, 23540, getInstanceid(), requestParams.parseString());
        }

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Only non-empty fields overwrite the stored texts; empty ones keep earlier values,
            // which is why reset is needed between stocks.
            if(stuffBaseStruct instanceof StuffCtrlStruct){
                StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) stuffBaseStruct;
                String title = stuffCtrlStruct.getCtrlContent(23601);
                if (!TextUtils.isEmpty(title)) {
                    showTitle = title.trim();
                }
                String content = stuffCtrlStruct.getCtrlContent(23602);
                if (!TextUtils.isEmpty(content)) {
                    showContent = content.trim();
                }
                String notice = stuffCtrlStruct.getCtrlContent(23603);
                if (!TextUtils.isEmpty(notice)) {
                    notice.trim();
                }
                String noteTxt = stuffCtrlStruct.getCtrlContent(23604);
                if(!TextUtils.isEmpty(noteTxt)){
                    showNote = noteTxt.trim();
                }
                String remark = stuffCtrlStruct.getCtrlContent(23605);
                if(!TextUtils.isEmpty(remark)){
                    showRemark = remark.trim();
                }
            }
        }

        public void remove(){
            InstanceRegistry.unregister(this);
        }
    }

}
