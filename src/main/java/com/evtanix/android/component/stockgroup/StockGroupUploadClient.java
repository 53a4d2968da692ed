/*
 * Builds stock-group uploads, sends them through MiddlewareProxy, and turns the server's replies
 * into one pending UploadCallback. The protobuf upload paths turn StockGroup objects into
 * EntityFile entries inside an UploadRequest, and buildReqeustText Base64-encodes that request
 * into a text request. The form-parameter paths build query strings and pass them through
 * buildDynamicRequest. Replies to protobuf requests reach the outer receive, and replies to form
 * requests reach the inner DynamicStockGroupUploadClient, because each request carries the
 * matching instance id. Both receivers end in dispathCallback, which runs on the UI thread, fires
 * the shared mCallBack once and notifies StockGroupManager.
 */
package com.evtanix.android.component.stockgroup;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.evtanix.android.component.stockgroup.HXEntityFileFactory.EntityFile;
import com.evtanix.android.component.stockgroup.HXEntityFileFactory.UploadRequest;
import com.evtanix.android.component.stockgroup.HXEntityFileId.EntityFileId;
import com.evtanix.android.component.stockgroup.HXEntityFileValue.EntityFileValue;
import com.evtanix.android.component.stockgroup.HXStockGroupCommon.StockGroupFile;
import com.evtanix.android.component.stockgroup.HXUploadResponse.UploadResponse;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.security.Base64;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.gson.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.DynamicGroupManager;
import unnamed.UiThreadHelper;
import unnamed.DynamicGroupUploadResponse;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.DynamicGroupUtils;
import unnamed.StockGroup;
import unnamed.StuffBaseStruct;

/**
 * Receives the protobuf UploadResponse for requests sent with this object's instance id. The inner
 * receiver handles the form-style requests.
 */
public class StockGroupUploadClient implements DataReceiver {
    public static final String TAG = "StockGroupUpClient";

    /**
     * Handles JSON replies to requests sent with this inner instance's id, which are all the
     * buildDynamicRequest paths. It shares the outer mCallBack through dispathCallback.
     */
    public class DynamicStockGroupUploadClient implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Deregistration happens before any parsing, so it still runs when the reply is
            // malformed.
            InstanceRegistry.removeInstance(this);
            // Any other reply type is ignored: no callback runs and mCallBack stays stored.
            if (stuffBaseStruct instanceof StuffResourceStruct) {
                byte[] buf = ((StuffResourceStruct) stuffBaseStruct).getBuffer();
                boolean bFailed = false;
                // Decodes the reply with the platform default charset before it goes to Gson.
                String responseStr = new String(buf);
                DynamicGroupUploadResponse response = null;
                try {
                    // Only an exception sets bFailed. A reply that parses but has success false,
                    // or that parses to null, leaves bFailed false, and dispathCallback then
                    // resets the groups instead of notifying.
                    response = GsonUtil.fromJson(responseStr, DynamicGroupUploadResponse.class);
                } catch (Exception e) {
                    bFailed = true;
                    Logger2.logException(e);
                }
                if (response != null && response.success) {
                    Logger2.log(TAG, "DynamicStockGroupUploadClient SUCCESS");
                    // The result data is stored on the DynamicGroupManager singleton before the
                    // callback is posted, so listeners run later on the UI thread can read it.
                    DynamicGroupManager.getInstance().queryResults = response.data;
                    dispathCallback(true, false);
                } else {
                    dispathCallback(false, bFailed);
                }
            }
        }

        /**
         * Empty because replies are pushed to receive.
         */
        @Override
        public void request() {

        }

    }

    /**
     * Given to each upload method. It is invoked at most once, with true only when the server
     * reports success.
     */
    public interface UploadCallback {
        void callBack(boolean bSuccess);
    }

    /**
     * Holds one pending callback for both receivers. Each upload overwrites it, and callBack
     * clears it after one call. If two uploads overlap, only the later callback fires, and only
     * for the first reply.
     */
    public UploadCallback mCallBack;

    /**
     * Its instance id is passed with the "cloud_store_iwencai" requests so their JSON replies are
     * parsed there.
     */
    public DynamicStockGroupUploadClient dynamicStockGroupUploadClient = new DynamicStockGroupUploadClient();

    /**
     * Three outcomes, all handled on the UI thread. Success calls callBack(true, false) and then
     * notifyCallbacks. A parse error calls callBack(false, false), with no reset, and then
     * notifyCallbacks. A server-reported failure calls callBack(false, true), which re-runs
     * initGroups, and does not call notifyCallbacks.
     */
    private void dispathCallback(final boolean result, final boolean errorOccurd) {
        UiThreadHelper.post(new Runnable() {
            public void run() {
                if (result) {
                    callBack(true, false);
                    StockGroupManager.getInstance().notifyCallbacks();
                } else {
                    callBack(false, !errorOccurd);
                    if (errorOccurd) {
                        StockGroupManager.getInstance().notifyCallbacks();
                    }
                }
            }
        });
    }

    /**
     * initGroups runs before the user callback, so the callback already sees the reinitialised
     * groups. Clearing mCallBack keeps a later reply from firing it again. A null mCallBack is
     * allowed.
     */
    public void callBack(boolean bSuccess, boolean reset) {
        if (reset) {
            StockGroupManager.getInstance().initGroups();
        }
        if (mCallBack != null) {
            mCallBack.callBack(bSuccess);
            mCallBack = null;
        }
    }

    /**
     * The result is sortStr followed either by sortIds alone or by the group's hex type, a comma
     * and then sortIds. For example, sortStr "a,", sortIds "b," and type "c" give "a,c,b,". If "c"
     * is already in either string, the result is "a,b,". contains is a substring test.
     */
    public static HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu buildPcSortYuanShuJu(@NonNull
                                                                                                    StockGroup stockGroup, @NonNull String sortStr, @NonNull String sortIds) {
        HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu.Builder sortYuanShuJu = HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu
                .newBuilder();

        sortYuanShuJu.setSortstr(sortStr + (!sortStr.contains(stockGroup.getTypeHexText())
                && !sortIds.contains(stockGroup.getTypeHexText())
                ? stockGroup.getTypeHexText() + "," + sortIds : sortIds));
        return sortYuanShuJu.build();

    }

    /**
     * Builds a "Url=" line of &-joined parameters, then a Host line and a flag line, each ending
     * in CRLF. version comes from StockGroupManager, which receive updates after each successful
     * upload. extra goes in before appname only when it is non-empty.
     */
    private String buildReqeustText(UploadRequest uploadFiles, String host, String extra) {
        // The protobuf request is serialised and Base64-encoded so the binary data can travel as a
        // single text parameter.
        byte[] bytes = uploadFiles.toByteArray();
        bytes = Base64.encode(bytes, 0);
        StringBuffer buffer = new StringBuffer();
        buffer.append("Url=");
        buffer.append("reqtype=");
        buffer.append("upload");
        buffer.append("&");
        buffer.append("storepath=");
        buffer.append("/");
        buffer.append("&");

        buffer.append("version=");
        buffer.append(StockGroupManager.getInstance().getVersion());
        buffer.append("&");

        buffer.append("clienttype=");
        buffer.append("mobileAndroid");
        buffer.append("&");

        buffer.append("token=");
        buffer.append(MiddlewareProxy.getUserId());
        buffer.append("&");

        buffer.append("ukey=");
        buffer.append(MiddlewareProxy.getUserId());
        buffer.append("&");

        if (!TextUtils.isEmpty(extra)) {
            buffer.append(extra);
            buffer.append("&");
        }

        buffer.append("appname=");
        buffer.append("blockstock");
        buffer.append("&");

        buffer.append("file=");
        // Base64 output is ASCII, so the default charset is harmless here. Removing the newlines
        // keeps the file value on the Url line, which ends at the CRLF.
        buffer.append(new String(bytes).replace("\n", ""));
        buffer.append("\r\n");

        buffer.append("Host=");
        buffer.append(host);
        buffer.append("\r\n");

        buffer.append("flag=");
        buffer.append("post");
        buffer.append("\r\n");
        return buffer.toString();
    }

    /**
     * Every protobuf upload uses this overload: host "cloud_store" with no extra parameters.
     */
    private String buildReqeustText(UploadRequest uploadFiles) {
        return buildReqeustText(uploadFiles, "cloud_store", null);
    }

    // 构造板块排序、删除列表的 EntityFile 对象
    private EntityFile buildStockGroupFile(JSONObject sortGroupList, JSONArray deleteGroupList, JSONObject ccgLocation) {
        // Each JSON value is serialised, its newlines are removed, and it is stored as bytes in
        // the default charset. ccgLocation is optional, and the field is left unset when it is
        // null.
        String sortStr = sortGroupList.toString();
        String deleteStr = deleteGroupList.toString();
        ByteString sortByte = ByteString.copyFrom(sortStr.replace("\n", "").getBytes());
        ByteString deleteByte = ByteString.copyFrom(deleteStr.replace("\n", "").getBytes());
        StockGroupFile.Builder file = StockGroupFile.newBuilder();
        file.setDeleteGroupIDListBytes(deleteByte);
        file.setSortGroupIDListBytes(sortByte);

        if(ccgLocation != null){
            String ccgLocationStr = ccgLocation.toString();
            ByteString ccgLocationByte = ByteString.copyFrom(ccgLocationStr.replace("\n", "").getBytes());
            file.setCcgGroupLocationBytes(ccgLocationByte);
        }

        // Unlike group entities, this entity's id is the UTF-8 bytes of the fixed literal and not
        // a serialised EntityFileId. Callers abort the whole upload when this method returns null.
        ByteString id = null;
        try {
            id = ByteString.copyFrom("StockGroupCommon".getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        if (id == null) {
            return null;
        }
        EntityFile.Builder entityFile = EntityFile.newBuilder();
        entityFile.setId(id);
        entityFile.setValue(file.build().toByteString());
        return entityFile.build();
    }

    /**
     * The entity id with sn 0 carries the YuanShuJu sort value in the dynamic-group uploads. Group
     * entities use the group type as sn instead.
     */
    private EntityFileId buildSortStrEntityFileId() {
        EntityFileId.Builder entityString = EntityFileId.newBuilder();
        entityString.setSn(0);
        return entityString.build();
    }

    /**
     * Format is the codes, each followed by "|", then a comma, then the markets, each followed by
     * "|". For example, stocks (A, m1) and (B, m2) give "A|B|,m1|m2|". Null entries are skipped,
     * and an empty list gives ",".
     */
    private String buildStockInfoString(List<EQBasicStockInfo> stocks) {
        StringBuilder builderId = new StringBuilder();
        StringBuilder builderMakert = new StringBuilder();
        for (EQBasicStockInfo info : stocks) {
            if (info != null) {
                builderId.append(info.mStockCode);
                builderId.append("|");
                builderMakert.append(info.mMarket);
                builderMakert.append("|");
            }
        }
        builderId.append(",");
        builderId.append(builderMakert);
        return builderId.toString();
    }

    /**
     * Builds the full entity; isEmpty is false.
     */
    private EntityFile buildUpdateEntityFileValue(StockGroup stockGroup) {
        return buildUpdateEntityFileValue(stockGroup, false);
    }

    /**
     * Returns null for null, self-stock and index-type groups, and callers skip those groups. The
     * entity id uses the group type as sn.
     */
    private EntityFile buildUpdateEntityFileValue(StockGroup stockGroup, boolean isEmpty) {
        if (stockGroup == null || stockGroup.isSelfStock() || stockGroup.isIndexType()) {
            return null;
        }
        int sn = stockGroup.getType();
        String groupName = stockGroup.getName();
        String query = stockGroup.hasQuery() ? stockGroup.getQuery() : null;
        List<EQBasicStockInfo> stocks = stockGroup.resolveStocks();
        // A query group always sends the stock info of an empty list, which is just ",".
        if (stockGroup.hasQuery()) {
            // 动态板块上传时ids为空
            stocks = new ArrayList<EQBasicStockInfo>();
        }
        String stockInfo = buildStockInfoString(stocks);
        EntityFileId id = EntityFileId.newBuilder().setSn(sn).build();
        byte[] bytesName = null;
        byte[] bytesQuery = null;
        byte[] bytesStockInfo = null;
        try {
            bytesName = groupName.getBytes("UTF-8");
            if (stockGroup.hasQuery()) {
                bytesQuery = query.getBytes("UTF-8");
            }
            bytesStockInfo = stockInfo.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the name is checked. A failed encoding drops the whole entity.
        if (bytesName == null) {
            return null;
        }
        return getEntityFile(stockGroup, isEmpty, id, bytesName, bytesQuery, bytesStockInfo);
    }

    /**
     * The name and query are Base64-encoded with their newlines removed. The context is sent as
     * plain text. For a query group with isEmpty set, the name, query and context all become
     * empty, leaving only the id. Non-query groups ignore isEmpty and never set Xn.
     */
    private EntityFile getEntityFile(StockGroup stockGroup, boolean isEmpty, EntityFileId id, byte[] bytesName, byte[] bytesQuery
            , byte[] bytesStockInfo) {
        EntityFileValue.Builder value;
        bytesName = Base64.encode(bytesName, 0);
        String groupName = new String(bytesName).replace("\n", "");

        if (stockGroup.hasQuery()) {
            bytesQuery = Base64.encode(bytesQuery, 0);
            String query = new String(bytesQuery).replace("\n", "");
            String context = new String(bytesStockInfo);
            if (isEmpty) {
                query = "";
                context = "";
                groupName = "";
            }
            value = EntityFileValue.newBuilder().setLn(groupName).setXn(query).setContext(context);
        } else {
            value = EntityFileValue.newBuilder().setLn(groupName).setContext(new String(bytesStockInfo));
        }
        EntityFile.Builder entityFile = EntityFile.newBuilder();
        entityFile.setId(id.toByteString());
        entityFile.setValue(value.build().toByteString());
        return entityFile.build();
    }

    /**
     * A reply counts as success only when it parses and has code 200. Its version is cast to int
     * and stored, so the next request sends it. A non-200 code is treated as a failure without an
     * error, which makes callBack re-initialise the groups.
     */
    @Override
    public void receive(StuffBaseStruct stuffbase) {
        InstanceRegistry.removeInstance(this);
        if (stuffbase instanceof StuffResourceStruct) {
            byte[] buf = ((StuffResourceStruct) stuffbase).getBuffer();
            boolean bFailed = false;
            UploadResponse entityResponse = null;
            try {
                entityResponse = UploadResponse.parseFrom(buf);
            } catch (InvalidProtocolBufferException e) {
                bFailed = true;
                Logger2.logException(e);
            }
            if (entityResponse != null && entityResponse.getCode() == 200) {
                Logger2.log(TAG, " version: " + entityResponse.getVersion() + "   code:  " + entityResponse.getCode());
                StockGroupManager.getInstance().setVersion((int) entityResponse.getVersion());
                dispathCallback(true, false);
            } else {
                dispathCallback(false, bFailed);
            }
        }
    }

    @Override
    public void request() {

    }

    // 处理港股通板块
    public void handleGGTSpecial(List<StockGroup> model) {
        // Remaps the caller's groups in place. Null entries are skipped, and a null list throws.
        for (StockGroup group : model) {
            if (group != null) {
                group.remapMarketsOnUi();
            }
        }
    }

    /**
     * Sends only group entities, with no sort or delete file. Null, self-stock and index groups
     * are skipped, both here and in buildUpdateEntityFileValue.
     */
    public void update(List<StockGroup> model, UploadCallback callBack) {
        UploadRequest.Builder upRequest = UploadRequest.newBuilder();
        if (model != null) {
            // 上传前将港股通板块的id与server对齐
            handleGGTSpecial(model);
            for (StockGroup sg : model) {
                if (sg == null || sg.isSelfStock() || sg.isIndexType()) {
                    continue;
                }
                EntityFile file = buildUpdateEntityFileValue(sg);
                if (file != null) {
                    upRequest.addFile(file);
                }
            }
            // With nothing to send, or with a null model, it returns before storing the callback,
            // so the callback is never invoked.
            if (upRequest.getFileCount() == 0) {
                return;
            }
            // The callback is stored only once a request is about to be sent.
            mCallBack = callBack;
            String buf = buildReqeustText(upRequest.build());
            Logger2.log(TAG, " update modelList " + buf);
            // Passing this object's instance id routes the protobuf reply to the outer receive.
            MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                    .getInstanceid(this), buf, true);
        }
    }

    /**
     * uploadModel:更新个人模版. <br/>
     */
    public void uploadModel(StockGroup sg, UploadCallback callBack) {
        // If the group is null or cannot be built into an entity, it returns silently and the
        // callback is never called.
        if (sg == null) {
            return;
        }
        // 上传前将港股通板块的id与server对齐
        sg.remapMarketsOnUi();
        UploadRequest.Builder upRequest = UploadRequest.newBuilder();
        EntityFile file = buildUpdateEntityFileValue(sg);
        if (file == null) {
            return;
        }
        mCallBack = callBack;
        upRequest.addFile(file);
        String buf = buildReqeustText(upRequest.build());
        Logger2.log(TAG, " update  sn: " + sg.getType() + "  name: " + sg.getName() + " model " + buf);
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(this), buf, true);
    }

    // 上传单个板块及排序、删除列表
    public void uploadBanKuaiAndSort(StockGroup sg, UploadCallback callBack,
                                     JSONObject sortGroupList, JSONArray deleteGroupList, JSONObject ccgLocation) {
        // The request carries the group entity first and the StockGroupCommon sort, delete and
        // location entity second.
        if (sg == null) {
            return;
        }
        // 上传前将港股通板块的id与server对齐
        sg.remapMarketsOnUi();
        UploadRequest.Builder upRequest = UploadRequest.newBuilder();
        EntityFile file = buildUpdateEntityFileValue(sg);
        if (file == null) {
            return;
        }
        mCallBack = callBack;
        upRequest.addFile(file);

        EntityFile stockGroupCommonFile = buildStockGroupFile(sortGroupList, deleteGroupList, ccgLocation);
        if (stockGroupCommonFile == null) {
            return;
        }
        upRequest.addFile(stockGroupCommonFile);
        String buf = buildReqeustText(upRequest.build());
        Logger2.log(TAG, " uploadBanKuaiAndSort  sn: " + sg.getType() + "  name: " + sg.getName() + "  sort: " + sortGroupList + " delete: "
                + deleteGroupList);
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(this), buf, true);
    }

    // 上传全部板块及排序、删除列表
    public void uploadAllBanKuaiAndSort(List<StockGroup> sgs, JSONObject sortGroupList,
                                        JSONArray deleteGroupList, JSONObject ccgLocation,
                                        UploadCallback callBack) {
        // An empty list returns without calling the callback. Groups that cannot be built are left
        // out, but the common entity is required, and its absence cancels the send.
        if (sgs.size() == 0) {
            return;
        }
        UploadRequest.Builder upRequest = UploadRequest.newBuilder();
        mCallBack = callBack;
        for (StockGroup sg : sgs) {
            // 上传前将港股通板块的id与server对齐
            sg.remapMarketsOnUi();
            EntityFile file = buildUpdateEntityFileValue(sg);
            if (file != null) {
                upRequest.addFile(file);
            }
        }
        EntityFile stockGroupCommonFile = buildStockGroupFile(sortGroupList, deleteGroupList, ccgLocation);
        if (stockGroupCommonFile == null) {
            return;
        }
        upRequest.addFile(stockGroupCommonFile);
        String buf = buildReqeustText(upRequest.build());
        Logger2.log(TAG, " uploadAllBanKuaiAndSort   sort: " + sortGroupList + " delete: " + deleteGroupList +
                " ccg: " + ccgLocation);
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(this), buf, true);
    }

    /**
     * Appends each group's hex type and a comma when sortStr does not already contain it, in list
     * order. For example, sortStr "a," with types "a" and "b" gives "a,b,".
     */
    public static HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu buildPcSortYuanShuJu(List<StockGroup> stockGroupList, String sortStr) {
        HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu.Builder sortYuanShuJu = HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu.newBuilder();
        for (StockGroup stockGroup : stockGroupList) {
            String type = stockGroup.getTypeHexText();
            if (!sortStr.contains(type)) {
                sortStr = sortStr + type + ",";
            }
        }
        sortYuanShuJu.setSortstr(sortStr);
        return sortYuanShuJu.build();
    }

    /**
     * The sort string is the encoded ids of DynamicGroupManager's dynamic groups followed by the
     * encoded ids of the given list.
     */
    public static HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu buildPcSortYuanShuJu(List<StockGroup> stockGroupList) {
        HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu.Builder sortYuanShuJu = HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu.newBuilder();
        sortYuanShuJu.setSortstr(DynamicGroupUtils.encodeIds(DynamicGroupManager.getInstance().getDynamicGroups())
                + DynamicGroupUtils.encodeIds(stockGroupList));
        return sortYuanShuJu.build();
    }

    /**
     * When there is no group or no entity, it reports false at once on the caller's thread and
     * sends nothing. In that case callBack must be non-null.
     */
    public void uploadDynamicGroup(StockGroup stockGroup, UploadCallback callBack) {
        if (stockGroup == null) {
            callBack.callBack(false);
            return;
        }
        mCallBack = callBack;
        UploadRequest.Builder upRequest = UploadRequest.newBuilder();
        EntityFile file = buildUpdateEntityFileValue(stockGroup);
        if (file == null) {
            callBack.callBack(false);
            return;
        }
        upRequest.addFile(file);

        // sort str
        HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu sortFile = buildPcSortYuanShuJu(stockGroup, DynamicGroupManager.getInstance().getSortStr(),
                DynamicGroupManager.getInstance().getSortIds());
        EntityFile sortEntityFile = EntityFile.newBuilder()
                .setId(buildSortStrEntityFileId().toByteString())
                .setValue(sortFile.toByteString())
                .build();
        upRequest.addFile(sortEntityFile);

        String buf = buildReqeustText(upRequest.build());
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(this), buf, true);
    }

    /**
     * Sends type=6 with queryStr and queryName. These are the non-empty queries and their names,
     * joined by "|" in the same order. For example, queries q1 and q2 with names n1 and n2 give
     * "q1|q2" and "n1|n2", each then Base64-encoded, trimmed and URL-encoded.
     */
    public void uploadDynamicGroups(@NonNull List<StockGroup> stockGroups, UploadCallback callBack) {
        mCallBack = callBack;
        StringBuilder builder = new StringBuilder();
        builder.append("type=6");
        builder.append("&");
        builder.append("queryStr=");
        StringBuilder queryBuilder = new StringBuilder();
        StringBuilder queryNameBuilder = new StringBuilder();
        int index = 0;
        for (StockGroup stockGroup : stockGroups) {
            if (TextUtils.isEmpty(stockGroup.getQuery())) {
                continue;
            }
            // index counts the groups appended, so "|" appears only between entries and never
            // before the first one.
            if (index != 0) {
                queryBuilder.append("|");
                queryNameBuilder.append("|");
            }
            queryBuilder.append(stockGroup.getQuery());
            queryNameBuilder.append(stockGroup.getName());
            index++;
        }
        try {
            byte[] bytes = queryBuilder.toString().getBytes();
            bytes = Base64.encode(bytes, 0);
            builder.append(URLEncoder.encode(new String(bytes).trim(), "utf-8"));
        } catch (Exception e) {
            Logger2.logException(e);
        }
        builder.append("&");
        builder.append("queryName=");
        try {
            byte[] nameBytes = queryNameBuilder.toString().getBytes();
            nameBytes = Base64.encode(nameBytes, 0);
            builder.append(URLEncoder.encode(new String(nameBytes).trim(), "utf-8"));
        } catch (Exception e) {
            Logger2.logException(e);
        }
        String buf = buildDynamicRequest("cloud_store_iwencai", builder.toString());
        // The inner receiver's instance id makes the JSON reply go to
        // DynamicStockGroupUploadClient.
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(dynamicStockGroupUploadClient), buf, true);
    }

    /**
     * Each new group is sent id-only, with isEmpty set. The sort entity built from the old groups
     * is always added, so a request goes out even when the new list is empty.
     */
    public void uploadAllDynamicGroupsAndSort(@NonNull List<StockGroup> oldDynamicGroups,
                                              @NonNull List<StockGroup> newDynamicGroups,
                                              UploadCallback callBack) {
        mCallBack = callBack;
        UploadRequest.Builder upRequest = UploadRequest.newBuilder();
        if (newDynamicGroups.size() != 0) {
            for (StockGroup stockGroup : newDynamicGroups) {
                EntityFile file = buildUpdateEntityFileValue(stockGroup, true);
                if (file != null) {
                    upRequest.addFile(file);
                }
            }
        }

        // sort str
        HXEntityFileValueYuanShuJu.EntityFileValue_YuanShuJu sortFile = buildPcSortYuanShuJu(oldDynamicGroups);
        EntityFile sortEntityFile = EntityFile.newBuilder()
                .setId(buildSortStrEntityFileId().toByteString())
                .setValue(sortFile.toByteString())
                .build();
        upRequest.addFile(sortEntityFile);

        String buf = buildReqeustText(upRequest.build());
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(this), buf, true);
    }

    /**
     * Sends type=5 with comma lists of ids, statuses and sort values. Live groups get status 0 and
     * a sort value counting down from the list size. Deleted groups get status -1 and sort 0. For
     * example, live [A,B,C] and deleted [D] give ids A,B,C,D, statuses 0,0,0,-1 and sorts 3,2,1,0.
     */
    public void uploadAllQSDynamicGroupsAndSort(@NonNull List<StockGroup> oldQSDynamicGroupsAlive,
                                                @NonNull List<StockGroup> oldQSDynamicGroupsDeleted,
                                                UploadCallback callBack) {
        mCallBack = callBack;
        StringBuilder idBuilder = new StringBuilder();
        idBuilder.append("idStr=");
        StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append("statusStr=");
        StringBuilder sortBuilder = new StringBuilder();
        sortBuilder.append("sortStr=");
        int index = 0;
        int size = oldQSDynamicGroupsAlive.size();
        for (int i = 0; i < oldQSDynamicGroupsAlive.size(); i++) {
            if (oldQSDynamicGroupsAlive.get(i) != null) {
                StockGroup stockGroup = oldQSDynamicGroupsAlive.get(i);
                if (index != 0) {
                    idBuilder.append(",");
                    statusBuilder.append(",");
                    sortBuilder.append(",");
                }
                idBuilder.append(stockGroup.getType());
                statusBuilder.append("0");
                sortBuilder.append(size);
                index++;
            }
            // size drops even for null entries, so a null keeps its slot. For example, [A,null,C]
            // gives sorts 3,1.
            size--;
        }
        // index carries over from the first loop, so the comma separation continues across both
        // lists.
        for (int i = 0; i < oldQSDynamicGroupsDeleted.size(); i++) {
            if (oldQSDynamicGroupsDeleted.get(i) != null) {
                StockGroup stockGroup = oldQSDynamicGroupsDeleted.get(i);
                if (index != 0) {
                    idBuilder.append(",");
                    statusBuilder.append(",");
                    sortBuilder.append(",");
                }
                idBuilder.append(stockGroup.getType());
                statusBuilder.append("-1");
                sortBuilder.append("0");
                index++;
            }
        }
        StringBuilder params = new StringBuilder();
        params.append(idBuilder.toString());
        params.append("&");
        params.append(statusBuilder.toString());
        params.append("&");
        params.append(sortBuilder.toString()).append("&type=5");
        String buf = buildDynamicRequest("cloud_store_iwencai",
                params.toString());
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(dynamicStockGroupUploadClient), buf, true);
    }

    /**
     * Sends type=6 for a single group, without the empty-query filter used by the list version. A
     * null query or name throws inside its try block, is logged, and leaves that value empty.
     */
    public void uploadQSDynamicGroup(StockGroup stockGroup, UploadCallback callBack) {
        if (stockGroup == null) {
            callBack.callBack(false);
            return;
        }
        mCallBack = callBack;
        StringBuilder builder = new StringBuilder();
        builder.append("type=6");
        builder.append("&");
        builder.append("queryStr=");
        try {
            byte[] bytes = stockGroup.getQuery().getBytes();
            bytes = Base64.encode(bytes, 0);
            builder.append(URLEncoder.encode(new String(bytes).trim(), "utf-8"));
        } catch (Exception e) {
            Logger2.logException(e);
        }
        builder.append("&");
        builder.append("queryName=");
        try {
            byte[] nameBytes = stockGroup.getName().getBytes();
            nameBytes = Base64.encode(nameBytes, 0);
            builder.append(URLEncoder.encode(new String(nameBytes).trim(), "utf-8"));
        } catch (Exception e) {
            Logger2.logException(e);
        }
        String buf = buildDynamicRequest("cloud_store_iwencai", builder.toString());
        MiddlewareProxy.requestByHxBase64Encode(4221, 1101, HexinUtils
                .getInstanceid(dynamicStockGroupUploadClient), buf, true);
    }

    /**
     * Produces the same layout as buildReqeustText but with no file parameter. appname ends the
     * Url line with no trailing "&".
     */
    private String buildDynamicRequest(String host, String extra) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Url=");
        buffer.append("reqtype=");
        buffer.append("upload");
        buffer.append("&");
        buffer.append("storepath=");
        buffer.append("/");
        buffer.append("&");

        buffer.append("version=");
        buffer.append(StockGroupManager.getInstance().getVersion());
        buffer.append("&");

        buffer.append("clienttype=");
        buffer.append("mobileAndroid");
        buffer.append("&");

        buffer.append("token=");
        buffer.append(MiddlewareProxy.getUserId());
        buffer.append("&");

        buffer.append("ukey=");
        buffer.append(MiddlewareProxy.getUserId());
        buffer.append("&");

        if (!TextUtils.isEmpty(extra)) {
            buffer.append(extra);
            buffer.append("&");
        }

        buffer.append("appname=");
        buffer.append("blockstock");

        buffer.append("\r\n");

        buffer.append("Host=");
        buffer.append(host);
        buffer.append("\r\n");

        buffer.append("flag=");
        buffer.append("post");
        buffer.append("\r\n");
        return buffer.toString();
    }
}
