/*
 * Downloads stock-group data through the middleware and passes the raw response bytes to
 * StockGroupManager. When dynamic groups are supported, a request first goes to the
 * cloud_store_iwencai host through the inner DynamicStockGroupDownLoadClient. Its receive parses
 * the returned dynamic list into DynamicGroupManager and then sends the normal cloud_store
 * download. Otherwise that normal download is sent directly. Both requests use the text from
 * buildReqeustText and the version currently held by StockGroupManager.
 */
package com.evtanix.android.component.stockgroup;

import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.gson.GsonUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.Logger2;
import unnamed.DynamicGroupManager;
import unnamed.QSDynamicItem;
import unnamed.QSDynamicListResult;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StockGroup;
import unnamed.StuffBaseStruct;

/**
 * 股票池下载
 */
public class StockGroupDownLoadClient implements DataReceiver {
    public static final String TAG = "StockGroupDownClient";

    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        // Unregisters this receiver before anything else. A struct that is not a
        // StuffResourceStruct, or one with a null buffer, is only logged.
        InstanceRegistry.unregister(this);
        Logger2.d(TAG, " StockGroupManager   StockGroupDownLoadClient receive  start:  " + System.currentTimeMillis());
        if (stuffStruct instanceof StuffResourceStruct) {
            byte[] buffer = ((StuffResourceStruct) stuffStruct).getBuffer();
            if (buffer != null) {
                // The buffer is handed over as raw bytes; no decoding happens here.
                StockGroupManager.getInstance().handleDownloadResponse(buffer);
            }
        }
        Logger2.d(TAG, " StockGroupManager   StockGroupDownLoadClient receive  end:  " + System.currentTimeMillis());
    }

    /**
     * Parses the JSON in content. It returns without touching any groups when the result is null,
     * success is false, or qsDynamicList is null or empty. Otherwise it sorts the list, adds one
     * StockGroup per item to DynamicGroupManager, then walks the manager's groups against the
     * cloud list.
     */
    public static void initQSDynamicList(String content) {
        QSDynamicListResult qSDynamicListResult = GsonUtil.fromJson(content, QSDynamicListResult.class);
        if (qSDynamicListResult == null || !qSDynamicListResult.success) {
            return;
        }
        List<QSDynamicItem> temp = qSDynamicListResult.qsDynamicList;
        if (temp == null || temp.size() <= 0) {
            return;
        }
        // 将动态板块按动态状态降序排列，便于展示
        Collections.sort(qSDynamicListResult.qsDynamicList, new Comparator<QSDynamicItem>() {
            @Override
            public int compare(QSDynamicItem lhs, QSDynamicItem rhs) {
                // Orders by dynamicStatus, highest first: statuses 1, 3, 2 come out as 3, 2, 1.
                // Collections.sort is stable, so items with equal status keep their received
                // order.
                if (lhs.dynamicStatus == rhs.dynamicStatus) {
                    return 0;
                } else if (lhs.dynamicStatus > rhs.dynamicStatus) {
                    return -1;
                }
                return 1;
            }
        });

        for (QSDynamicItem item : qSDynamicListResult.qsDynamicList) {
            StockGroup model = new StockGroup();
            model.setName(TextUtils.isEmpty(item.bkname) ? item.name : item.bkname);
            // The query is the cloud item's name, which is what the matching loop below compares
            // against.
            model.setQuery(item.name);
            model.setName(item.desc);
            DynamicGroupManager.getInstance().addGroup(model);
        }

        List<StockGroup> stockGroupList = DynamicGroupManager.getInstance().getGroups();
        if (stockGroupList == null) {
            return;
        }

        // A local group counts as present only if it is non-null, its query equals some cloud
        // item's name, and hasQuery() is true; groups that fail this test reach the remove call.
        for (StockGroup localItem : stockGroupList) {
            boolean isContains = false;
            for (QSDynamicItem cloudItem : qSDynamicListResult.qsDynamicList) {
                if (localItem != null && localItem.getQuery() != null
                        && localItem.getQuery().equals(cloudItem.name)) {
                    if (localItem.hasQuery()) {
                        isContains = true;
                        break;
                    }
                }
            }

            if (!isContains) {
                stockGroupList.remove(localItem);
            }
        }
    }


    @Override
    public void request() {
        // Uses the version currently stored in StockGroupManager.
        int version = StockGroupManager.getInstance().getVersion();
        request(version);
    }

    /**
     * Defaults to the cloud_store host with no extra parameters.
     */
    public String buildReqeustText(long version) {
        return buildReqeustText(version, "cloud_store", null);
    }

    public String buildReqeustText(long version, String hostType, String customParameters) {
        // Negative versions are clamped, so -5 is sent as version=0.
        if (version <= 0) {
            version = 0;
        }
        // With version 12 and customParameters "type=0", the first line ends
        // "...ukey=<userId>&type=0&storetype=public&appname=blockstock", followed by "flag=post"
        // and "Host=<hostType>" lines, each terminated by CRLF. Both token and ukey carry the user
        // id.
        StringBuffer header = new StringBuffer();
        header.append("Url=");
        header.append("reqtype=").append("download").append("&");
        header.append("clienttype=").append("mobileAndroid").append("&");
        header.append("storepath=").append("/").append("&");
        header.append("version=").append(version).append("&");
        header.append("token=").append(MiddlewareProxy.getUserId()).append("&");
        header.append("ukey=").append(MiddlewareProxy.getUserId()).append("&");
        if (!TextUtils.isEmpty(customParameters)) {
            header.append(customParameters).append("&");
        }
        header.append("storetype=").append("public").append("&");
        header.append("appname=").append("blockstock");
        header.append("\r\n");
        header.append("flag=").append("post").append("\r\n");
        header.append("Host=").append(hostType).append("\r\n");

        return header.toString();
    }

    public void request(long version) {
        //动态股票池单独请求
        if (StockGroupManager.getInstance().isDynamicSupported()) {
            dynamicStockGroupDownLoadClient.request();
        } else {
            String reqeust = buildReqeustText(version);
            Logger2.d(TAG, "StockGroupDownload  reqeustWithVersion " + version + "  time: " + System
                    .currentTimeMillis());
            // Passes this outer instance's id with the same two numeric ids that the inner client
            // uses.
            MiddlewareProxy.requestByHxBase64Encode(4221,
                    1101, HexinUtils.getInstanceid(this), reqeust, true);
        }
    }

    /**
     * An inner (non-static) class instance, so it can call buildReqeustText and reach the outer
     * instance.
     */
    public DynamicStockGroupDownLoadClient dynamicStockGroupDownLoadClient = new DynamicStockGroupDownLoadClient();

    /**
     * 动态股票池单独请求下载类
     */
    public class DynamicStockGroupDownLoadClient implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct stuffStruct) {
            InstanceRegistry.unregister(this);
            String temp;
            Logger2.d(TAG, " StockGroupManager   DynamicStockGroupDownLoad receive  start:  " + System.currentTimeMillis());
            if (stuffStruct instanceof StuffResourceStruct) {
                byte[] buffer = ((StuffResourceStruct) stuffStruct).getBuffer();
                if (buffer != null) {
                    temp = new String(buffer);
                    // An empty body skips parsing but still continues to the normal download.
                    if (!TextUtils.isEmpty(temp)) {
                        initQSDynamicList(temp);
                    }
                }
            }

            // Runs even when the struct or buffer was unusable, so the normal download always
            // follows a dynamic response.
            int mVersion = StockGroupManager.getInstance().getVersion();
            String reqeust = buildReqeustText(mVersion);
            Logger2.d(TAG, "StockGroupDownload  reqeustWithVersion " + mVersion + "  time: " + System.currentTimeMillis());
            MiddlewareProxy.requestByHxBase64Encode(4221,
                    1101, HexinUtils.getInstanceid(StockGroupDownLoadClient.this), reqeust, true);
            Logger2.d(TAG, " StockGroupManager   DynamicStockGroupDownLoad receive  end:  " + System.currentTimeMillis());
        }

        @Override
        public void request() {
            int mVersion = StockGroupManager.getInstance().getVersion();
            // Adds "type=0" and targets the cloud_store_iwencai host instead of cloud_store.
            String reqeust = buildReqeustText(mVersion, "cloud_store_iwencai", "type=0");
            Logger2.d(TAG, "DynamicStockGroupDownLoad  reqeustWithVersion " + mVersion + "  time: "
                    + System.currentTimeMillis());
            MiddlewareProxy.requestByHxBase64Encode(4221,
                    1101, HexinUtils.getInstanceid(this), reqeust, true);
        }
    }
}
