/*
 * Receives group data as GBK-encoded bytes and unwraps the object under the groupdata key. It
 * passes the resulting JSON text to every registered non-null handler, ad handlers first and then
 * channel handlers. Each handler picks its own key out of that shared text. The handler maps are
 * static and filled once in a static block, so all instances share them. describeControls renders
 * the keys of both maps, plus the return key, as CRLF-separated lines.
 */
package com.evtanix.android.group;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.GroupHandler;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.StuffBaseStruct;

/**
 * 组播业务管理类.
 *
 * 用于管理一个控制号对应的多个业务逻辑.
 *
 * 该类接收组播数据，把组播数据分发给对应控制号的 {@link GroupHandler}.
 */

public class GroupManager {
    /**
     * 固定订阅的key
     */
    public static final String adKey = "ad";
    /**
     * AdsGroupHandler reads this entry as a fallback when the ad entry lacks a group id or flag.
     */
    public static final String adDefaultKey = "ad_default";
    /**
     * 渠道广告key：channel_ad_ 加 sourceId。
     */
    public static final String channelAdKey = "channel_ad_" + QsInfoManager.getInstance().sourceId;

    public static final String whiteListKey = "domain_white_list";

    /**
     * 订阅的控制号和对应的监听者
     */
    public static final HashMap<String, GroupHandler> adHandlers = new HashMap<>();
    /**
     * The map key is used only for listing in describeControls. Dispatch sends the full text to
     * each handler regardless of its key.
     */
    public static final HashMap<String, GroupHandler> channelHandlers = new HashMap<>();

    /**
     * 注册GroupHandler
     */
    static {
        adHandlers.put(adKey, new AdsGroupHandler());
        channelHandlers.put(channelAdKey, new ChannelAdsGroupHandler());
        channelHandlers.put(whiteListKey,new WhiteListGroupHandler());
        // This key is registered with a null handler, so describeControls still lists it while
        // dispatch skips it.
        channelHandlers.put(adDefaultKey, null);

    }

    public static final String groupDataKey = "groupdata";
    public GroupSubClient subClient;


    /**
     * Created lazily by getInstance. The constructor is public, so other instances, each with its
     * own subClient, can also be made.
     */
    public static GroupManager instance = null;

    public GroupManager() {
        subClient = new GroupSubClient();
    }

    public synchronized static GroupManager getInstance(){
        if(instance==null){
            instance = new GroupManager();
        }
        return instance;
    }

    public void onInit(){
    }

    /**
     * Only a StuffResourceStruct with a non-null buffer is decoded. Other types, null buffers and
     * empty text are ignored.
     */
    public class GroupSubClient implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct stuff) {
            if (stuff instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) stuff;
                byte[] buffer = resourceStruct.getBuffer();
                if (buffer != null) {
                    try {
                        // If the GBK charset is reported unsupported, the exception is caught and
                        // the data is dropped.
                        String text = new String(buffer, "GBK");
                        if (!TextUtils.isEmpty(text)) {
                            dispatchGroupData(text);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void request() {
        }
    }

    public void dispatchGroupData(String text) {
        System.out.println("text="+text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // For example, {"groupdata":{"ad":"x"}} becomes {"ad":"x"}. If groupdata is absent, text
        // becomes empty and nothing is dispatched. If parsing throws, text keeps its trimmed value
        // and is passed on unchanged.
        text = text.trim();
        try {
            JSONObject webGroupData = new JSONObject(text);
            JSONObject groupjson = webGroupData
                    .optJSONObject(groupDataKey);
            if (groupjson != null) {
                String groupJsonData = groupjson.toString();
                text = groupJsonData;
            } else {

                text = "";
            }

        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // HashMap iteration order is unspecified, so handlers within one map run in no fixed
        // order. Ad handlers still all run before channel handlers.
        for (String key : adHandlers.keySet()) {
            GroupHandler groupHandler = adHandlers.get(key);
            if (groupHandler != null) {
                groupHandler.onReceiveGroup(text);
            }
        }

        for (String key : channelHandlers.keySet()) {
            GroupHandler groupHandler = channelHandlers.get(key);
            if (groupHandler != null) {
                groupHandler.onReceiveGroup(text);
            }
        }

    }

    /**
     * Returns what register returns for subClient, or 0 when the queue is full.
     */
    private int getQueueSize() {
        try {
            return InstanceRegistry.register(subClient);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * With the registrations shown, the output reads ctrlcount=1, then ctrlid_0=ad, then
     * ctrlallcount=3. Three ctrlid_all_N lines follow, for the channel-ad key, domain_white_list
     * and ad_default in map order. It ends with ctrlreturn=groupdata.
     */
    public String describeControls(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("ctrlcount="+adHandlers.keySet().size());
        int count = 0;
        for (String ctrlid : adHandlers.keySet()) {
            buffer.append("\r\n");
            buffer.append("ctrlid_" + count + "=" + ctrlid);
            count++;
        }
        buffer.append("\r\n");
        buffer.append("ctrlallcount="+channelHandlers.keySet().size());
        int allCount = 0;
        for (String ctrlid : channelHandlers.keySet()) {
            buffer.append("\r\n");
            buffer.append("ctrlid_all_" + allCount + "=" + ctrlid);
            allCount++;
        }
        buffer.append("\r\n");
        buffer.append("ctrlreturn=groupdata");
        return buffer.toString();
    }
}
