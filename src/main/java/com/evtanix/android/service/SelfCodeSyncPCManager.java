/*
 * Keeps the list of quote column ids shown for the user's watchlist in step with a server-side
 * sync configuration. The constructor fills two lookup maps from string-array resources, then
 * loads a cached sync XML (a per-user file, else the bundled asset) and derives the column ids
 * from it. request() posts a query carrying the cached version, and receive() parses the reply.
 * When the reply is newer, or no cache existed, receive() saves it to the per-user file; in every
 * case it recomputes the ids. getIds and getHeads give callers the current ids and their header
 * names, and one shared instance lives in a static field.
 */
package com.evtanix.android.service;

import android.content.Context;
import android.util.Xml;

import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.SyncXmlItem;

/**
 *PC端同步多少自选股
 */

public class SelfCodeSyncPCManager implements Component,DataReceiver {
    public static final String TAG = "SelfCodeSyncPCManager";

    /**
     * Created by the first getInstance call and reused afterwards, so resources are read through
     * the Context passed on that first call.
     */
    public static SelfCodeSyncPCManager selfCodeSyncManager;

    public static final String PC_SYNC_XML = "pc_sync.xml";

    /**
     * handleIds always puts these four ids first, in this order.
     */
    public static int[] idsStart = {55, 10, 34818, 34821};//4个字段前四列默认显示id

    public String[] selfCodeDataId;

    /**
     * Keys come from selfcode_PC_dataid and values from selfcode_landscape_dataid_filter at the
     * same index. A pair is kept only when its value is one of defIds.
     */
    public Map<String, String> map = new HashMap<String, String>();// id ～ dataid

    public Map<String, String> headNameMap = new HashMap<String, String>();// id ~ name

    /**
     * Fallback column order, used when there is no sync config or no usable codes. Only ids listed
     * here can enter map and headNameMap.
     */
    public int[] defIds = { 55, 10, 34818, 34821, 34393, 48, 13, 34312,
            34311, 49, 6, 7, 8, 9, 34304, 34305, 53, 34819, 34307, 34338, 4 };
    /**
     * Stays null until setIdsSend runs; getIds then falls back to defIds.
     */
    public int[] ids = null;
    public String[] heads = null;

    public SyncXmlItem localXMLItem = null;
    /**
     * The maps must be filled before loadLocalCache and setIdsSend, because filterIdsFromServer
     * looks codes up in map.
     */
    public SelfCodeSyncPCManager(Context context) {
        initIdsMap(context);
        initHeadLandscapeMap(context);
        loadLocalCache();
        // If no cache could be parsed, ids stays null and getIds serves defIds.
        if (localXMLItem != null) {
            setIdsSend(localXMLItem);
        }
    }

    public static SelfCodeSyncPCManager getInstance(Context context) {
        if (selfCodeSyncManager == null)
            selfCodeSyncManager = new SelfCodeSyncPCManager(context);
        return selfCodeSyncManager;
    }

    private void initIdsMap(Context context) {
        String[] ids = context.getResources().getStringArray(
                R.array.selfcode_PC_dataid);
        selfCodeDataId = context.getResources().getStringArray(
                R.array.selfcode_landscape_dataid_filter);
        // The two resource arrays are paired by index, so the filter array must be at least as
        // long as the PC array.
        for (int i = 0; i < ids.length; i++){
            if(isInArrayDefault(selfCodeDataId[i])){
                map.put(ids[i], selfCodeDataId[i]);
            }
        }
    }

    /**
     * Parses the string and scans every defIds entry. A non-numeric string makes Integer.valueOf
     * throw NumberFormatException.
     */
    private Boolean isInArrayDefault(String selfCodeDataId) {
        Boolean isInArray = false;
        for (int i = 0; i < defIds.length; i++) {
            if (Integer.valueOf(selfCodeDataId).intValue() == defIds[i]) {
                isInArray = true;
            }
        }
        return isInArray;
    }

    /**
     * Rereads the same filter array as initIdsMap and pairs each kept id with the header name at
     * the same index.
     */
    private void initHeadLandscapeMap(Context context) {
        selfCodeDataId = context.getResources().getStringArray(
                R.array.selfcode_landscape_dataid_filter);
        String[] headNames = context.getResources().getStringArray(
                R.array.selfcode_landscape_tablenames_filter);

        for (int i = 0; i < selfCodeDataId.length; i++) {
            if(isInArrayDefault(selfCodeDataId[i])){
                headNameMap.put(selfCodeDataId[i], headNames[i]);
            }
        }
    }

    /**
     * 根据同步配置计算要显示的字段id
     * 
     * @param localXMLItem
     */
    private void setIdsSend(SyncXmlItem localXMLItem) {
        String[] xmlCodes = null;
        if (localXMLItem != null) {
            xmlCodes = localXMLItem.getCodes();
        }
        if (xmlCodes == null) {
            ids = defIds;
            return;
        }
        // Example: if the XML codes map to [10, 48, 4, 13], getIdsSendToServer gives [55, 10, 48,
        // 13, 4]. handleIds then turns that into [55, 10, 34818, 34821, 48, 13, 4, 34393, 34338].
        ArrayList<Integer> serverIds = filterIdsFromServer(xmlCodes);
        ArrayList<Integer> sendIds = getIdsSendToServer(serverIds);
        if (sendIds.size() > 0) {
            int[] tempIds = new int[sendIds.size()];
            int index = 0;
            for (int i : sendIds) {
                tempIds[index++] = i;
            }
            ids = handleIds(tempIds);
        } else {
            ids = defIds;
        }
    }

    /**
     * Codes missing from map are dropped, whether unknown or filtered out by defIds. The order and
     * any duplicates of xmlCodes are kept.
     */
    private ArrayList<Integer> filterIdsFromServer(String[] xmlCodes) {
        ArrayList<Integer> retList = null;
        if (xmlCodes == null) {
            return null;
        }
        retList = new ArrayList<Integer>();
        int len = xmlCodes.length;
        for (int i = 0; i < len; i++) {
            String id = xmlCodes[i];
            if (map.containsKey(id)) {
                String value = map.get(id);
                if (value != null) {
                    retList.add(Integer.parseInt(value));
                }
            }
        }

        return retList;
    }

    /**
     * Brackets the list with 55 first and 4 last and removes any other occurrence of those two
     * values.
     */
    private ArrayList<Integer> getIdsSendToServer(ArrayList<Integer> serverIds) {

        ArrayList<Integer> retIds = new ArrayList<Integer>();
        retIds.add(55);
        for (int i = 0; i < serverIds.size(); i++) {
            if (serverIds.get(i) != 55 && serverIds.get(i) != 4) {
                retIds.add(serverIds.get(i));
            }
        }
        retIds.add(4);
        return retIds;
    }

    /**
     * 55&10&34818&34821开头,34393&34338结尾
     * 
     * @param ids
     */
    private int[] handleIds(int[] ids) {
        if (ids == null || ids.length == 0) {
            return defIds;
        }
        ArrayList<Integer> ret = new ArrayList<Integer>();
        for (int i = 0; i < idsStart.length; i++) {
            ret.add(idsStart[i]);
        }

        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            // Skips the ids already placed at the head and the two tail ids, so none of them
            // appears twice.
            if (!isInArrayFirstCol4(id) && id != 34393 && id != 34338) {
                ret.add(id);
            }
        }

        // The extra two slots hold the fixed tail. After the copy loop, i equals ret.size() and
        // points at the first of them.
        int[] idsRet = new int[ret.size() + 2];
        int i;
        for (i = 0; i < ret.size(); i++) {
            idsRet[i] = ret.get(i);
        }
        idsRet[i++] = 34393;
        idsRet[i++] = 34338;
        return idsRet;
    }

    private Boolean isInArrayFirstCol4(int id) {
        Boolean isInArray = false;
        for (int i = 0; i < idsStart.length; i++) {
            if (id == idsStart[i]) {
                isInArray = true;
            }
        }
        return isInArray;
    }

    /**
     * The per-user file name is the trimmed user id plus "_pc_sync.xml". Guests, anonymous users
     * and a missing user file all fall back to the bundled asset. If there is no user info at all,
     * nothing is loaded.
     */
    private void loadLocalCache() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String fileName = userInfo.getUserId();

        HexinApplication.getHxApplication();
        InputStream is = null;
        if (!isTemporaryAccountOrNullUserId(fileName)) {
            Logger2.i(TAG, "loadLocalCache -> fileName = " + (fileName.trim() + "_" + PC_SYNC_XML));
            is = FileUtils.openFileInputStream(fileName.trim() + "_" + PC_SYNC_XML);
        }

        if (is == null) {
            is = FileUtils.openAssetInputStream(PC_SYNC_XML);
        }

        localXMLItem = parseXML(is);
    }

    /**
     * Decodes the input as GBK. A cc_query_zxgth tag starts a new item, a ret tag supplies its
     * code attribute, and an item tag supplies its version attribute and text. A parse or read
     * failure is printed, and whatever was built so far is returned, which may be null.
     */
    private SyncXmlItem parseXML(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        SyncXmlItem ret = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(inputStream, "GBK");
            XmlPullParser parser = Xml.newPullParser(); // 获取pull解析器的实例
            parser.setInput(isr);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("cc_query_zxgth".equals(nodeName)) {
                            ret = new SyncXmlItem();
                        } else if ("ret".equals(nodeName)) {
                            // If ret or item comes before cc_query_zxgth, ret is still null here.
                            // The resulting exception is caught below and null is returned.
                            ret.setCode(parser.getAttributeValue(null, "code"));
                        } else if ("item".equals(nodeName)) {
                            ret.setVersion(parser.getAttributeValue(null,
                                    "version"));
                            //XmlPullParser's nextText only works when the current tag only has text, have no subtags
                            String tmp = parser.nextText();
                            String[] resCodes = null;
                            if (tmp != null) {
                                // The text is split on "|", and each piece keeps only what
                                // precedes its first ":". For example "a:1|b:2" becomes ["a",
                                // "b"].
                                resCodes = tmp.split("\\|");
                                for (int i = 0; i < resCodes.length; i++) {
                                    resCodes[i] = resCodes[i].split(":")[0];
                                }
                            }
                            ret.setCodes(resCodes);
                        }
                        break;
                }
                // nextText leaves the parser on the item's END_TAG, so next() moves past it.
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    public void request() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String userId = null;
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        if (isTemporaryAccountOrNullUserId(userId)) {
            /**
             * 匿名和游客状态不发同步请求
             */
            return;
        }
        String version = "1.0";
        if (localXMLItem != null) {
            version = localXMLItem.getVersion();
        }

        String params = "Host=udata\nUrl=reqtype=cc_query_zxgth&userid="
                + userId.trim() + "&ver=" + version
                + "&app=mobile&type=hq,392,0&pencoding=utf-8\nflag=post";
        if (params != null) {
            Logger2.d(TAG, params);
            MiddlewareProxy.request(4213, 1101, getInstanceId(), params, true,
                    true);
        }
    }

    /**
     * Registers this object on every call and returns -1 if the registry is full.
     */
    public int getInstanceId() {
        int insId = -1;
        try {
            insId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return insId;
    }

    @Override
    public void receive(StuffBaseStruct wl) {
        SyncXmlItem resSyncXmlItem = null;
        boolean needWriteToFile = false;// 比较本地cache和服务器的version，标识是否需要替换服务端与本地
        if (wl instanceof StuffResourceStruct) {
            StuffResourceStruct strs = (StuffResourceStruct) wl;
            byte[] buff = strs.getBuffer();
            Logger2.i(TAG, "buffer.length = " + buff.length);
            resSyncXmlItem = parseXML(new ByteArrayInputStream(buff));
            if (resSyncXmlItem != null && "0".equals(resSyncXmlItem.getCode())) {
                if (localXMLItem == null) {
                    needWriteToFile = true;
                } else {
                    try {
                        float vlocal = 0;
                        vlocal = Float.parseFloat(localXMLItem.getVersion());
                        float vres = 0;
                        vres = Float.parseFloat(resSyncXmlItem.getVersion());
                        if (vres > vlocal) {
                            needWriteToFile = true;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Logger2.i(TAG, e.getMessage());
                    }
                }

                // The file is written only for a non-blank user id. localXMLItem is still replaced
                // and the sync time still recorded when no file is written.
                if (needWriteToFile) {
                    String fileName = null;
                    if (MiddlewareProxy.getUserInfo() != null) {
                        fileName = MiddlewareProxy.getUserInfo().getUserId();
                    }
                    if (fileName != null && !"".equals(fileName.trim())) {
                        OutputStream os = FileUtils.openFileOutputStream(fileName.trim() + "_" + PC_SYNC_XML);
                        try {
                            os.write(buff);
                            os.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    localXMLItem = resSyncXmlItem;
                    writesynTime();
                } else {
                    // An older or equal reply is discarded, and the ids are rebuilt from the
                    // cache.
                    resSyncXmlItem = localXMLItem;
                }
            } else {
                // This early return skips the unregister below, so the registration stays until
                // onRemove.
                setIdsSend(localXMLItem);
                return;
            }
        }
        // For a reply that is not a StuffResourceStruct, resSyncXmlItem is still null here, so ids
        // resets to defIds.
        setIdsSend(resSyncXmlItem);

        InstanceRegistry.unregister(this);
    }

    /**
     * Stores the current time in milliseconds on the application object. Nothing is stored when
     * there is no current activity.
     */
    private void writesynTime() {
        long cur = System.currentTimeMillis();
        Context context = MiddlewareProxy.getActivity();
        if (context != null) {
            HexinApplication hx = (HexinApplication) context
                    .getApplicationContext();
            if (hx != null) {
                hx.setSyncPcSelfcodeLastSynTime(cur);
            }
        }
    }

    /**
     * 判断用户身份是否是游客或者匿名
     */
    private boolean isTemporaryAccountOrNullUserId(String userId) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return true;
        }
        boolean isMobileUser = userInfo.isMtUser();// 游客
        if (userId == null || "".equals(userId.trim()) || isMobileUser) {
            return true;
        }
        return false;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public int OnNotifyProcess(String statusstr) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    public int[] getIds() {
        // Never returns null, so callers can index it directly.
        return ids == null ? defIds : ids;
    }

    /**
     * Rebuilds heads on each call, which replaces anything set through setHeads. An id with no
     * header name gives a null entry.
     */
    public String[] getHeads() {
        int idsLen = getIds().length;
        heads = new String[idsLen];
        for (int i = 0; i < getIds().length; i++) {
            String id = getIds()[i] + "";
            String head = headNameMap.get(id);
            heads[i] = head;
        }
        return heads;
    }

    public void setHeads(String[] heads) {
        this.heads = heads;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }
}
