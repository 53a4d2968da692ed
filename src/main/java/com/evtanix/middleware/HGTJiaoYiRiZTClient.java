/*
 * Asks the server for a market's trading status and passes the reply to the runtime data manager
 * and to optional listeners. Each request registers this object with InstanceRegistry to get an
 * id. receive reads the status and update time columns from a table reply and then unregisters.
 */
package com.evtanix.middleware;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class HGTJiaoYiRiZTClient implements DataReceiver{
    /**
     * Registers this object again on every call. It returns -1 if the registry queue is full, and
     * the request is still sent with that id.
     */
    public int getInstanceid() {

        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
    @Override
    public void request() {
        // Always asks for HGT on frame 2370, page 1344, through the request buffer instead of
        // sending at once.
        String param = String.format("markettype=%s", "HGT");
        MiddlewareProxy.addRequestToBuffer(2370, 1344, getInstanceid(), param);
    }

    public void requestByFrameId(int frameid, String markettype) {
        String param = String.format("markettype=%s", markettype);
        MiddlewareProxy.addRequestToBuffer(frameid, 1344, getInstanceid(), param);
    }

    private String getMarketType(String marketidStr) {
        String marketType = "HGT";

        try {
            int marketid = Integer.parseInt(marketidStr);
            // 73 maps to HGT and 153 to SGT. Any other number, or text that fails to parse such as
            // "abc", keeps the HGT default.
            if (marketid == 73) {
                marketType = "HGT";
            } else if (marketid == 153) {
                marketType = "SGT";
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return marketType;
    }

    public void requestNow(String marketidStr) {

        String param = String.format("markettype=%s", getMarketType(marketidStr));
        // Unlike request, this sends through MiddlewareProxy.request instead of the buffer, with
        // the market type taken from the given id.
        MiddlewareProxy.request(2370, 1344, getInstanceid(), param);
    }

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {

        // Replies that are not StuffTableStruct are ignored, but they still reach the unregister
        // at the end.
        if (paramStuffBaseStruct instanceof StuffTableStruct) {
            String zt = null;
            StuffTableStruct struct = (StuffTableStruct) paramStuffBaseStruct;
            // Only the first value of column 34405 is used as the status. An empty or missing
            // column skips all updates, including the update time.
            String[] data = struct.getData(34405);
            if (data != null && data.length > 0) {
                zt = data[0];
                if (MiddlewareProxy.getmRuntimeDataManager() != null) {//设置 交易状态
                    MiddlewareProxy.getmRuntimeDataManager().setHGTJiaoYiZT(zt);
                    if (mNotifyComponentStatus != null) {
                        mNotifyComponentStatus.notifyChangeComponentStatus();
                    }
                }
                if (null != onReceiveJiaoYiZT) {
                    onReceiveJiaoYiZT.onReceiveZT(zt);
                }
                String[] updatetime_str = struct.getData(34407);
                if (updatetime_str != null && updatetime_str.length > 0) {
                    String updateTime = updatetime_str[0];
                    long time = 0;
                    try {
                        // Converts seconds to milliseconds, so 1700 becomes 1700000. A parse
                        // failure leaves time at 0.
                        time = Long.parseLong(updateTime) * 1000;
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // When the parsed value is nonzero, the runtime data manager records the
                    // device's current time. The listener below gets the parsed value, even when
                    // it is 0.
                    if (time != 0) {
                        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
                            MiddlewareProxy.getmRuntimeDataManager().setHGTJiaoYiZTUpdateTime(System.currentTimeMillis());
                        }
                    }
                    if (onReceiveJiaoYiZT != null) {
                        onReceiveJiaoYiZT.onReceiveZTUpdateTime(time);
                    }
                }

            }
        }
        // Runs after every reply, so the registry stops holding this object once one response has
        // been handled.
        InstanceRegistry.unregister(this);
    }

    /**
     * Optional hook told after the status is stored. It is called only when a runtime data manager
     * exists.
     */
    public ComponentStatusNotifier mNotifyComponentStatus;

    public void setNotifyComponentStatus(ComponentStatusNotifier notifyComponentStatus) {
        this.mNotifyComponentStatus = notifyComponentStatus;
    }

    public void setOnReceiveJiaoYiZT(JiaoYiZTListener onReceiveJiaoYiZT) {
        this.onReceiveJiaoYiZT = onReceiveJiaoYiZT;
    }

    /**
     * Optional listener for the raw status text and the parsed update time. It is null until set.
     */
    public JiaoYiZTListener onReceiveJiaoYiZT = null;

    public interface JiaoYiZTListener {
        void onReceiveZT(String jiaoyizt);

        void onReceiveZTUpdateTime(long updatetime);
    }

    public interface ComponentStatusNotifier {
        public void notifyChangeComponentStatus();
    }
}
