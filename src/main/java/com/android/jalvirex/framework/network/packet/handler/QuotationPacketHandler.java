/*
 * Decodes quotation responses from a socket connection. parseHeaderData takes the message type,
 * the two lengths, the function number, the flow number and the response code from fixed header
 * offsets. parseBodyData then turns the body into a JSON object and passes it to responseCallBack
 * and cacheData. On a zero response code it looks up the function's configuration and decompresses
 * the body with ZLibUtil when msgType is 2. It then reads the configured outset entries (counts,
 * field bitmaps and scalars) and one record per counted row, either as named outputs or as field
 * values ordered by the request's colon-separated field parameter. Parsing state lives in instance
 * fields that the helpers share and that clearData partly resets after each response, so one
 * instance depends on handling one body at a time.
 */
package com.android.jalvirex.framework.network.packet.handler;

import com.android.thinkive.framework.network.packet.handler.ResponsePacketHandler;

import android.text.TextUtils;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.FieldBean;
import com.android.jalvirex.framework.config.FunctionBean;
import com.android.jalvirex.framework.config.QuotationConfigBean;
import com.android.jalvirex.framework.network.socket.QuotationPacketType;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.ZLibUtil;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情包
 */
public class QuotationPacketHandler extends ResponsePacketHandler{
    public HashMap<String, String> mParam;//请求包的参数
    public ArrayList<String> mFieldList;//field字段的消息体返回字段ID列表
    public ArrayList<String> mSFieldList;//sfield字段的消息体返回字段ID列表
    public ArrayList<String> mKFieldList;//kfield字段的消息体返回字段ID列表
    public ArrayList<String> mHFieldList;//hfield字段的消息体返回字段ID列表
    /**
     * Type name of the most recent outset entry ending in field, such as kfield. getFieldBean uses
     * it as the first lookup key, and obtainFieldNameType classifies it.
     */
    public String fieldName;
    /**
     * Starts at NOFIELD and clearData sets it back to NOFIELD. When parseOutSet sets it to FIELD
     * or KFIELD, parseData's first branch wins over the four typed lists above.
     */
    public FieldNameType fieldNameType = FieldNameType.NOFIELD;
    /**
     * IDs decoded from the most recent field bitmap, whatever its type name. parseData's first
     * branch uses it, while the four typed lists are filled only for the exact names field,
     * kfield, sfield and hfield.
     */
    public ArrayList<String> fieldList;

    /**
     * The request that produced this response. getFieldBean and obtainFieldNameType read its URL
     * name and socket type, so parseBodyData must set it before parseData runs.
     */
    public SocketRequestBean mSocketRequestBean;
    /**
     * Configuration for the response's function number. Its outsets and outputs drive every read
     * from the body, and its mode picks a named object (1) or a positional array (any other value)
     * for each record.
     */
    public FunctionBean mFunctionBean;
    public QuotationPacketType mQuotationPacketType;
    /**
     * 数据体中每一个服务数据字段的集合
     */
    public ArrayList<ArrayList<String>> mFieldServerResultRowsList = new ArrayList<ArrayList<String>>();

    /**
     * Field IDs split from the request's field parameter. fieldData outputs read them to place
     * values, so a fieldData output depends on a parseData branch having set this first.
     */
    public String[] mKFieldParamArray;//kfield参数数组
    /**
     * Record count read by parseOutSet from a count entry. parseData loops this many times, and
     * clearData does not reset it.
     */
    public int mOutSetCount;//输出参数中count的值
    public boolean mIsStockIndex;//请求指数数据时返回的结构数据中股票ID为11位
    /**
     * Row count for fieldData outputs, taken from the latest count entry read by the output or
     * field builders. A count entry must come before fieldData in the configuration, or the
     * previous value is used.
     */
    public int mKCount;

    /**
     * 解析头部信息
     * @param headerBytes byte数组类型的头部数据
     */
    @Override
    public void parseHeaderData(byte[] headerBytes) {
        // Header fields sit at fixed positions given as offsets to ArrayUtil.cutArray. A change to
        // the header layout must move these offsets and returnHeaderLength together.
        byte[] msgTypeBytes = ArrayUtil.cutArray(headerBytes, 4, 5);//标识一个字节
        msgType = msgTypeBytes[0];

        byte[] dataLenBytes = ArrayUtil.cutArray(headerBytes, 5, 9);//包体长度4个字节
        dataLen = ByteUtil.bytesToInt(dataLenBytes);

        byte[] originLenBytes = ArrayUtil.cutArray(headerBytes, 9, 13);//原始数据4个字节
        origDataLen = ByteUtil.bytesToInt(originLenBytes);

        // funcNo is read with bytesToShort. The body's configuration is chosen from the request's
        // funcno parameter, not from this value.
        byte[] funNoBytes = ArrayUtil.cutArray(headerBytes, 15, 17);//功能号2个字节
        funcNo = ByteUtil.bytesToShort(funNoBytes);

        byte[] flowNoBytes = ArrayUtil.cutArray(headerBytes, 17, 21);//流水号4个字节
        flowNo = ByteUtil.bytesToInt(flowNoBytes);

        // Zero means success. parseBodyData decodes the body only for zero and turns any other
        // value into an error_info message.
        byte[] responseCodeBytes = ArrayUtil.cutArray(headerBytes, 21, 25);
        responseCode = ByteUtil.bytesToInt(responseCodeBytes);
    }

    /**
     * 解析body数据部分
     * @param bodyBuffer
     */
    @Override
    public void parseBodyData(ByteBuffer bodyBuffer, SocketRequestBean socketRequestBean) {
        // Without the request there is no configuration to decode with, so the response is dropped
        // with no callback and no clearData.
        if(socketRequestBean == null) {
            return;
        }
        JSONObject outJsonObject = null;
        // Function configuration is looked up by URL name first. When that finds nothing, it is
        // looked up by packet type if the request has one, otherwise by socket type.
        if(responseCode == 0) {
            mParam = socketRequestBean.getParam();
            mSocketRequestBean = socketRequestBean;
            String funcno = mParam.get("funcno");
            mQuotationPacketType = socketRequestBean.getQuotationPacketType();
            mFunctionBean = ConfigManager.getInstance().getFunctionBean(funcno, socketRequestBean.getUrlName());
            if (mFunctionBean == null) {
                if(mQuotationPacketType != null) {
                    mFunctionBean = ConfigManager.getInstance().getFunctionBean(funcno, mQuotationPacketType);
                }else {
                    mFunctionBean = ConfigManager.getInstance().getFunctionBean(funcno, socketRequestBean.getSocketType());
                }
            }
            //请求指数数据时返回的结构数据中股票ID为11位
            mIsStockIndex = mFunctionBean.isStockIndex();
            // Any exception while decoding, such as a BufferUnderflowException from a short body,
            // is printed and leaves outJsonObject null. The callback then receives null with
            // response code 0.
            try {
                outJsonObject = parseData(bodyBuffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only nonzero codes reach here, so this block and the success block never both run.
        if(responseCode != 0) {
            outJsonObject = new JSONObject();
            String errorMsg = "";
            // Three codes have their own messages. Every other nonzero code, positive or negative,
            // gets the generic unknown-error text.
            switch(responseCode) {
                case -1:
                    errorMsg = "找不到股票代码";
                    break;
                case -2:
                    errorMsg = "包体长度有误";
                    break;
                case -100:
                    errorMsg = "服务器正在初始化";
                    break;
                default:
                    errorMsg = "行情其他未知错误";
                    break;
            }
            try {
                outJsonObject.put("error_info", errorMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //回调
        responseCallBack(socketRequestBean, outJsonObject, responseCode);

        // Runs after the callback and before clearData, so both still see this response's field
        // state. clearData afterwards resets the field lists, fieldName, fieldList and
        // fieldNameType, so the next response starts from NOFIELD.
        cacheData(outJsonObject,socketRequestBean);

        //释放资源
        clearData();
    }


    /**
     * 解析body中的数据，把解析的数据装入JsonObject
     * @return
     */
    private JSONObject parseData(ByteBuffer body) throws Exception{
        // Outsets are read first, in configured order, because they set mOutSetCount and the field
        // bitmaps that the record loop below relies on.
        final ArrayList<FunctionBean.OutSetBean> outsets = mFunctionBean.getOutsets();
        JSONObject json = new JSONObject();
        // Message type 2 marks a compressed body: dataLen bytes are cut from the buffer,
        // decompressed, and the result is read little-endian. Other types are read straight from
        // the given buffer in its current byte order.
        if(msgType == 2) {
            // Rejects a negative length, or one longer than what is left, before allocating. For
            // example, dataLen 500 with 300 bytes remaining throws here instead of reading partial
            // data.
            if (dataLen < 0 || dataLen > body.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] zip = new byte[dataLen];
            // Advances body by dataLen, so the outer buffer is left just past the compressed
            // block.
            body.get(zip);
            byte[] unZip = ZLibUtil.decompress(zip);
            ByteBuffer dataBuffer = ByteBuffer.wrap(unZip);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            parseOutSet(dataBuffer, outsets, json);
            /**
             * field结构
             */
            JSONArray fieldArray = new JSONArray();
            //遍历output参数，提取字段值.同一个功能号outPut一致
            ArrayList<FunctionBean.OutPutBean> outPuts = mFunctionBean.getOutPuts();
            // With outsets configured, exactly mOutSetCount records are read, and a count of zero
            // gives an empty results array. With no outsets, one record is read from the outputs
            // alone.
            if(outsets.size() > 0) {
                for (int i = 0; i < mOutSetCount; ++i) {
                    JSONObject singleJsonObj = new JSONObject();
                    JSONArray singleJsonArray = new JSONArray();
                    // Branch order sets precedence. A field type classified by the URL's config
                    // wins, then the field, kfield, sfield and hfield lists in that order. The
                    // outputs are read directly only if none of these was decoded.
                    if(fieldNameType != FieldNameType.NOFIELD) {
                        // The field parameter is a colon-separated ID list; for example, "24:2:9"
                        // becomes ["24","2","9"]. It gives the output order, while the bitmap
                        // gives the read order. A request without a field parameter throws a
                        // NullPointerException here.
                        mKFieldParamArray = mParam.get("field").split(":");
                        buildServerResult(fieldList);
                        // When outputs are configured they decide the layout. They may include a
                        // fieldData output that reuses mKFieldParamArray and the rows built just
                        // above.
                        if (outPuts != null && outPuts.size() > 0) {
                            buildOutPutData(outPuts, dataBuffer, singleJsonArray, singleJsonObj);
                        } else {
                            buildFieldData(mKFieldParamArray, singleJsonArray,dataBuffer,FieldType.FIELD);
                        }
                    }else if (mFieldList != null) {
                        String[] fieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mFieldList);
                        buildFieldData(fieldParamArray,singleJsonArray,dataBuffer,FieldType.FIELD);
                    } else if (mKFieldList != null) {
                        // kfield keeps its ID array in mKFieldParamArray, unlike field, sfield and
                        // hfield, which use a local array, so a later fieldData output can read
                        // it.
                        mKFieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mKFieldList);
                        buildFieldData(mKFieldParamArray,singleJsonArray,dataBuffer,FieldType.KFIELD);
                    } else if (mSFieldList != null) {
                        String[] fieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mSFieldList);
                        buildFieldData(fieldParamArray,singleJsonArray,dataBuffer,FieldType.SFIELD);
                    } else if (mHFieldList != null) {
                        String[] fieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mHFieldList);
                        buildFieldData(fieldParamArray,singleJsonArray,dataBuffer,FieldType.HFIELD);
                    } else {
                        buildOutPutData(outPuts, dataBuffer, singleJsonArray, singleJsonObj);
                    }
                    //将解析的field字段数据放入fieldArray中
                    addJsonToResultList(fieldArray,singleJsonArray,singleJsonObj);
                }
            }else {
                JSONObject singleJsonObj = new JSONObject();
                JSONArray singleJsonArray = new JSONArray();
                buildOutPutData(outPuts, dataBuffer, singleJsonArray, singleJsonObj);
                //将解析的field字段数据放入fieldArray中
                addJsonToResultList(fieldArray,singleJsonArray,singleJsonObj);
            }
            // A successful parse always reports errorNo "0" and an empty errorInfo, with one
            // results entry per record.
            json.put("errorInfo", "");
            json.put("errorNo", "0");
            json.put("results", fieldArray);
            return json;
        }else {
            // Same steps as the compressed branch, but reading directly from the body buffer. A
            // change to one branch needs the same change in the other.
            parseOutSet(body, outsets, json);
            JSONArray fieldArray = new JSONArray();
            ArrayList<FunctionBean.OutPutBean> outPuts = mFunctionBean.getOutPuts();

            if(outsets.size() > 0) {
                for (int i = 0; i < mOutSetCount; ++i) {
                    JSONObject singleJsonObj = new JSONObject();
                    JSONArray singleJsonArray = new JSONArray();
                    if(fieldNameType != FieldNameType.NOFIELD) {
                        mKFieldParamArray = mParam.get("field").split(":");
                        buildServerResult(fieldList);
                        if (outPuts != null && outPuts.size() > 0) {
                            buildOutPutData(outPuts, body, singleJsonArray, singleJsonObj);
                        } else {
                            buildFieldData(mKFieldParamArray, singleJsonArray,body,FieldType.FIELD);
                        }
                    }else if (mFieldList != null) {
                        String[] fieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mFieldList);
                        buildFieldData(fieldParamArray,singleJsonArray,body,FieldType.FIELD);
                    } else if (mKFieldList != null) {
                        mKFieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mKFieldList);
                        buildFieldData(mKFieldParamArray,singleJsonArray,body,FieldType.KFIELD);
                    } else if (mSFieldList != null) {
                        String[] fieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mSFieldList);
                        buildFieldData(fieldParamArray,singleJsonArray,body,FieldType.SFIELD);
                    } else if (mHFieldList != null) {
                        String[] fieldParamArray = mParam.get("field").split(":");
                        buildServerResult(mHFieldList);
                        buildFieldData(fieldParamArray,singleJsonArray,body,FieldType.HFIELD);
                    } else {
                        buildOutPutData(outPuts, body, singleJsonArray, singleJsonObj);
                    }
                    //将解析的field字段数据放入fieldArray中
                    addJsonToResultList(fieldArray,singleJsonArray,singleJsonObj);
                }
            }else {
                JSONObject singleJsonObj = new JSONObject();
                JSONArray singleJsonArray = new JSONArray();
                buildOutPutData(outPuts, body, singleJsonArray, singleJsonObj);
                //将解析的field字段数据放入fieldArray中
                addJsonToResultList(fieldArray,singleJsonArray,singleJsonObj);
            }
            json.put("errorInfo", "");
            json.put("errorNo", "0");
            json.put("results", fieldArray);
            return json;
        }
    }

    /**
     * 解析outSet、prefield和sfield参数
     * @param body buffer数据
     * @param outsets 配置配置的outSet列表
     * @param json    json数据
     * @throws Exception 异常
     */
    private void parseOutSet(ByteBuffer body, ArrayList<FunctionBean.OutSetBean> outsets, JSONObject json) throws Exception {
        // Each entry consumes bytes in configured order, so the order and lengths must match the
        // server layout exactly. A type not listed below consumes nothing and leaves the position
        // where it was.
        for (int i = 0; i < outsets.size(); ++i) {
            FunctionBean.OutSetBean outSetBean = outsets.get(i);
            String type = outSetBean.getType();
            int length = outSetBean.getLength();
            String name = outSetBean.getName();
            // A count entry is a 4-byte int and is not put into the JSON.
            if (type.equals("count")) {
                mOutSetCount = body.getInt();
            } else if(type.endsWith("field")) {
                byte[] filedByteArray = new byte[length];
                body.get(filedByteArray);
                fieldName = type;
                fieldList = parseFieldBytes(filedByteArray);
                // Classification needs mSocketRequestBean, which parseBodyData sets before
                // parseData.
                fieldNameType = obtainFieldNameType(type);
                if(type.equals("field")) {
                    mFieldList = parseFieldBytes(filedByteArray);
                }else if(type.equals("kfield")){
                    mKFieldList = parseFieldBytes(filedByteArray);
                }else if(type.equals("sfield")){
                    mSFieldList = parseFieldBytes(filedByteArray);
                }else if(type.equals("hfield")){
                    mHFieldList = parseFieldBytes(filedByteArray);
                }
            } else if (type.equals("bool")) {
                byte[] boolByte = new byte[length];
                body.get(boolByte);
                byte temp = boolByte[0];
                // Only the first byte counts: 1 through 127 give true. 0 gives false, and so does
                // any byte with the top bit set, because Java bytes are signed.
                json.put(name, temp < 1 ? false : true);
            } else if (name.equals("StockKey") && type.equals("char")) {
                byte[] readyToRemove = new byte[length];
                body.get(readyToRemove);
            } else if (type.equals("int")) {
                // Numeric types use fixed widths (int 4, short 2, long 8, float 4, double 8) and
                // ignore the configured length.
                json.put(name, body.getInt());
            } else if (type.equals("short")) {
                json.put(name, body.getShort());
            } else if (type.equals("long")) {
                json.put(name, body.getLong());
            } else if (type.equals("float")) {
                json.put(name, body.getFloat());
            } else if (type.equals("double")) {
                json.put(name, body.getDouble());
            } else if (type.equals("byte")) {
                // Reads length bytes but keeps only the first; a length of 0 makes byteValue[0]
                // throw.
                byte[] byteValue = new byte[length];
                body.get(byteValue);
                json.put(name, byteValue[0]);
            } else if (type.equals("char")) {
                byte[] charValue = new byte[length];
                body.get(charValue);
                // Text is decoded as GBK and trimmed, so padding spaces around the value are
                // dropped.
                json.put(name, new String(charValue, "GBK").trim());
            } else if (type.equals("stock")) {
                byte[] stockValue = new byte[length];
                body.get(stockValue);
                // Stock codes are decoded as UTF-8 and get a colon after the first two characters;
                // for example, "AB123456" becomes "AB:123456". A value shorter than two characters
                // makes insert throw.
                String stockWithOutSplitSymbol = new String(stockValue, "UTF-8");
                StringBuilder sb = new StringBuilder(stockWithOutSplitSymbol);
                sb.insert(2, ":");
                json.put(name, sb.toString());
            }
        }
    }

    /**
     * Each configured output is read in order. In mode 1 it is stored under its JSON name;
     * otherwise it is appended, so its array position matches its position in the configuration.
     */
    private void buildOutPutData(ArrayList<FunctionBean.OutPutBean> outPutBeans, ByteBuffer body, JSONArray singleJsonArray,JSONObject singleJsonObj) throws Exception {
        int jsonIndexPosition= 0;
        for (FunctionBean.OutPutBean temp : outPutBeans) {
            int len = temp.getLength();
            String type = temp.getType();
            boolean unSigned = temp.isUnsign();
            if(mFunctionBean.getMode() == 1) {
                String outPutName = temp.getJsonName();
                buildJsonObject(singleJsonObj,outPutName,type,body,len,unSigned);
            }else {
                buildJsonArray(singleJsonArray,type,body,len,unSigned,jsonIndexPosition);
                jsonIndexPosition++;
            }
        }
    }

    private void buildFieldData(String[] fieldParams,JSONArray singleJsonArray,ByteBuffer body,FieldType fieldType) throws Exception{
        // Placeholders are looked up in the FIELD config for every type except HFIELD, so an
        // sfield or kfield ID's placeholder comes from the field table.
        if(fieldType != FieldType.HFIELD) {
            initJsonArray(singleJsonArray, fieldParams, FieldType.FIELD);
        }else {
            initJsonArray(singleJsonArray, fieldParams, FieldType.HFIELD);
        }
        // index keeps counting across rows. With n requested IDs, row r fills positions r*n to
        // r*n+n-1; for example, 3 IDs and two rows use positions 0 to 5. Only the first n
        // positions get placeholders.
        int index = 0;
        //字段服务数据rows
        for (ArrayList<String> serviceResultDataList : mFieldServerResultRowsList) {
            JSONObject fieldJsonObject = new JSONObject();
            //字段服务数据列，如：[39,48,9,2]
            for (String serviceResultData : serviceResultDataList) {
                FieldBean fieldBean = getFieldBean(serviceResultData, fieldType);
                int fieldDataLength = fieldBean.getLength();
                // Field 24 of a stock-index function is read as 11 bytes for FIELD. Other types
                // keep the configured length.
                if (mIsStockIndex && serviceResultData.equals("24")) { //请求指数时返回数据股票ID为11位
                    if (fieldType != FieldType.FIELD) {
                        fieldDataLength = fieldBean.getLength();
                    } else {
                        fieldDataLength = 11;
                    }
                }
                String bodyType = fieldBean.getType();
                buildServiceResultDataMap(fieldJsonObject, bodyType, body, fieldDataLength, serviceResultData);
            }
            //根据参数顺序添加数据到数据包体数据service_result_result中
            for(String fieldObjectKey : fieldParams){
                // opt gives null for a requested ID that was not in the bitmap.
                singleJsonArray.put(index, fieldJsonObject.opt(fieldObjectKey));
                index++;
            }
        }
    }

    private void addJsonToResultList(JSONArray fieldArray,JSONArray singleJsonArray,JSONObject singleJsonObj) {
        if(mFunctionBean.getMode() == 1) {
            fieldArray.put(singleJsonObj);
        }else {
            fieldArray.put(singleJsonArray);
        }
    }

    /**
     * 解析数据体中的field类型参数,返回该字段的int类型数据集合列表
     * @param fieldBytes
     * @return
     */
    private ArrayList<String> parseFieldBytes(byte[] fieldBytes) {
        // Decodes a bitmap into 1-based field IDs, most significant bit first. For example, bytes
        // 0xA0 0x01: 0xA0 sets bits 7 and 5, giving IDs 1 and 3, and 0x01 sets bit 0 of byte 1,
        // giving 8+7+1 = 16, so the result is [1,3,16].
        ArrayList<String> fillterFields = new ArrayList<String>();
        for (int i = 0; i < fieldBytes.length; i++) {
            for (int j = 7; j >= 0; j--) {
                // 按位解析，从高位起每个为1的位对应一个字段ID
                if (((fieldBytes[i] >> j) & 1) == 1) {
                    fillterFields.add(String.valueOf((8 * i) + (7 - j) + 1));
                }
            }
        }
        return fillterFields;
    }

    /**
     * @param json            JSONObject对象
     * @param outPutName      outPutName
     * @param outPutType      outPut type
     * @param outPutBodyBuffer outPutBodyBuffer
     * @param length          outPutLength
     * @param unsigned        uInt
     * @throws Exception
     */
    private void buildJsonObject(JSONObject json, String outPutName, String outPutType, ByteBuffer outPutBodyBuffer, int length, boolean unsigned) throws Exception {
        // Types not listed read nothing and add nothing.
        switch (outPutType) {
            // count sets mKCount without adding a key, so it must come before the fieldData output
            // it sizes.
            case "count":
                mKCount = outPutBodyBuffer.getInt();
                break;
            case "fieldData":
                JSONArray fieldData = new JSONArray();
                // Builds mKCount rows. Each row reads every entry of mFieldServerResultRowsList in
                // turn, with jsonIndex running on across them as in buildFieldData. Relies on
                // mKFieldParamArray and mFieldServerResultRowsList prepared by parseData.
                for (int i = 0; i < mKCount; i++) {
                    JSONArray arrayRow = new JSONArray();

                    initJsonArray(arrayRow, mKFieldParamArray, FieldType.KFIELD);
                    JSONObject singleRowJsonObject;
                    int jsonIndex = 0;
                    for (ArrayList<String> kFiledPerRowList : mFieldServerResultRowsList) {
                        singleRowJsonObject = new JSONObject();//单个请求参数集合
                        for (String kFieldDataBytesRowSingleVal : kFiledPerRowList) {
                            FieldBean fieldBean = getFieldBean(kFieldDataBytesRowSingleVal, FieldType.KFIELD);
                            int fieldDataLength = fieldBean.getLength();
                            String bodyType = fieldBean.getType();
                            buildServiceResultDataMap(singleRowJsonObject, bodyType, outPutBodyBuffer, fieldDataLength, kFieldDataBytesRowSingleVal);
                        }

                        for(String key : mKFieldParamArray){
                            //根据参数顺序添加数据到数据包体数据service_result_result中
                            arrayRow.put(jsonIndex++,singleRowJsonObject.opt(key));
                        }
                    }
                    fieldData.put(arrayRow);
                }
                json.put(outPutName, fieldData);
                break;
            case "int":
                int vInt = outPutBodyBuffer.getInt();
                if (unsigned) {
                    // Unsigned ints become a long; for example, -1 is stored as 4294967295.
                    json.put(outPutName, getUnsignedInt(vInt));
                } else {
                    json.put(outPutName, vInt);
                }
                break;
            case "short":
                json.put(outPutName, outPutBodyBuffer.getShort());
                break;
            case "long":
                json.put(outPutName, outPutBodyBuffer.getLong());
                break;
            case "float":
                json.put(outPutName, outPutBodyBuffer.getFloat());
                break;
            case "double":
                json.put(outPutName, outPutBodyBuffer.getDouble());
                break;
            case "byte":
                byte[] byteValue = new byte[length];
                outPutBodyBuffer.get(byteValue);
                json.put(outPutName, byteValue[0]);
                break;
            case "char":
                byte[] charValue = new byte[length];
                outPutBodyBuffer.get(charValue);
                json.put(outPutName, new String(charValue, "GBK").trim());
                break;
            case "bool":
                byte[] boolValue = new byte[length];
                outPutBodyBuffer.get(boolValue);
                byte temp = boolValue[0];
                json.put(outPutName, temp < 1 ? false : true);
                break;
            case "stock":
                byte[] stockValue = new byte[length];
                outPutBodyBuffer.get(stockValue);
                String stockWithOutSplitSymbol = new String(stockValue, "UTF-8");
                StringBuilder sb = new StringBuilder(stockWithOutSplitSymbol);
                sb.insert(2, ":");
                json.put(outPutName, sb.toString());
                break;
        }
    }

    /**
     * @param jsonA           JSONArray对象
     * @param outPutType      outPutType
     * @param outPutBody      body
     * @param length          Length
     * @param unsigned        unsigned
     * @param jsonIndex    index
     * @throws Exception
     */
    private void buildJsonArray(JSONArray jsonA, String outPutType, ByteBuffer outPutBody, int length, boolean unsigned, int jsonIndex) throws Exception {
        // Same decoding as buildJsonObject, but each value is appended without a name, so its
        // array position is the position of its output.
        switch (outPutType) {
            case "count":
                mKCount = outPutBody.getInt();
                break;
            case "fieldData":
                JSONArray filedData = new JSONArray();
                for (int i = 0; i < mKCount; i++) {
                    JSONArray arrayRow = new JSONArray();

                    initJsonArray(arrayRow, mKFieldParamArray, FieldType.KFIELD);
                    int singleJsonIndex = 0;
                    JSONObject singleRowJsonObject;
                    for (ArrayList<String> kFiledPerRowList : mFieldServerResultRowsList) {
                        singleRowJsonObject = new JSONObject();//单个请求参数集合
                        for (String kFieldDataBytesRowSingleVal : kFiledPerRowList) {
                            FieldBean fieldBean = getFieldBean(kFieldDataBytesRowSingleVal, FieldType.KFIELD);
                            int fieldDataLength = fieldBean.getLength();
                            String bodyType = fieldBean.getType();
                            buildServiceResultDataMap(singleRowJsonObject, bodyType, outPutBody, fieldDataLength, kFieldDataBytesRowSingleVal);
                        }

                        for(String key : mKFieldParamArray){
                            //根据参数顺序添加数据到数据包体数据service_result_result中
                            arrayRow.put(singleJsonIndex,singleRowJsonObject.opt(key));
                            singleJsonIndex++;
                        }
                    }
                    filedData.put(arrayRow);
                }
                // The whole fieldData table becomes a single element of the record array.
                jsonA.put(filedData);
                break;
            case "int":
                int intValue = outPutBody.getInt();
                if (unsigned) {
                    jsonA.put(getUnsignedInt(intValue));
                } else {
                    jsonA.put(intValue);
                }
                break;
            case "short":
                jsonA.put(outPutBody.getShort());
                break;
            case "long":
                jsonA.put(outPutBody.getLong());
                break;
            case "float":
                jsonA.put(outPutBody.getFloat());
                break;
            case "double":
                jsonA.put(outPutBody.getDouble());
                break;
            case "byte":
                byte[] byteValue = new byte[length];
                outPutBody.get(byteValue);
                jsonA.put(byteValue[0]);
                break;
            case "char":
                byte[] charValue = new byte[length];
                outPutBody.get(charValue);
                jsonA.put(new String(charValue, "GBK").trim());
                break;
            case "bool":
                byte[] boolValue = new byte[length];
                outPutBody.get(boolValue);
                byte temp = boolValue[0];
                jsonA.put(temp < 1 ? false : true);
                break;
            case "stock":
                byte[] stockValue = new byte[length];
                outPutBody.get(stockValue);
                String stockWithOutSplitSymbol = new String(stockValue, "UTF-8");
                StringBuilder sb = new StringBuilder(stockWithOutSplitSymbol);
                sb.insert(2, ":");
                jsonA.put(sb.toString());
                break;
        }
    }

    private void buildServerResult(ArrayList<String> fieldList){
        // Replaces the row list on every call rather than extending it, so rows from an earlier
        // record never carry over.
        mFieldServerResultRowsList = new ArrayList<>();
        //解析field字段并按照配置的kfield类型，一组一组（field字段中每一个元素对应一个参数parameters）解析服务下发数据对应到json格式中
        //根据配置和服务数据format格式，放入组装好的额field id列表
        mFieldServerResultRowsList.add(fieldList);

        // repeatRowNum gives the total row count: "3" yields three references to the same ID list,
        // while empty, "0" or "1" yield one. A non-numeric value throws NumberFormatException,
        // which reaches the catch in parseBodyData.
        if (!TextUtils.isEmpty(mFunctionBean.getRepeatRowNum())) {//重复列repeatRowNum不为空
            int repeatRowNum = Integer.parseInt(mFunctionBean.getRepeatRowNum());
            for (int i = 1; i < repeatRowNum; ++i) {
                mFieldServerResultRowsList.add(fieldList);
            }
        }
    }

    /**
     * Stores each value under its field ID. count only updates mKCount, and ints are always kept
     * signed here, unlike in the output builders.
     */
    private void buildServiceResultDataMap(JSONObject json, String type, ByteBuffer body, int length, String serviceResultName) throws Exception {
        switch (type) {
            case "count":
                mKCount = body.getInt();
                break;
            case "int":
                int vInt = body.getInt();
                json.put(serviceResultName, vInt);
                break;
            case "short":
                json.put(serviceResultName, body.getShort());
                break;
            case "long":
                json.put(serviceResultName, body.getLong());
                break;
            case "float":
                json.put(serviceResultName, body.getFloat());
                break;
            case "double":
                json.put(serviceResultName, body.getDouble());
                break;
            case "byte":
                byte[] byteValue = new byte[length];
                body.get(byteValue);
                json.put(serviceResultName, byteValue[0]);
                break;
            case "char":
                byte[] charValue = new byte[length];
                body.get(charValue);
                json.put(serviceResultName, new String(charValue, "GBK").trim());
                break;
            case "bool":
                byte[] boolValue = new byte[length];
                body.get(boolValue);
                byte temp = boolValue[0];
                json.put(serviceResultName, temp < 1 ? false : true);
                break;
            case "stock":
                byte[] stockValue = new byte[length];
                body.get(stockValue);
                String stockWithOutSplitSymbol = new String(stockValue, "UTF-8");
                StringBuilder sb = new StringBuilder(stockWithOutSplitSymbol);
                sb.insert(2, ":");
                json.put(serviceResultName, sb.toString());
                break;
        }
    }

    /**
     * Selects which ConfigManager table getFieldBean falls back to for an ID.
     */
    public enum FieldType{
        FIELD, SFIELD, KFIELD,HFIELD
    }

    /**
     * Records whether the latest field bitmap's type name is a key of the URL's fields map or
     * kfields map.
     */
    public enum FieldNameType {
        FIELD,KFIELD,NOFIELD
    }

    /**
     * Adds one placeholder per requested ID so positions exist before values are set by index: "-"
     * for char, false for bool, "0" for anything else.
     */
    private void initJsonArray(JSONArray jsonArray,String[] fieldParams,FieldType type) {
        for(String key : fieldParams){
            FieldBean fieldBean = getFieldBean(key,type);
            String typeOut = fieldBean.getType();
            if ("char".equals(typeOut)) {
                jsonArray.put("-");
            } else if ("bool".equals(typeOut)) {
                jsonArray.put(false);
            } else {
                jsonArray.put("0");
            }
        }
    }

    /**
     * 将int按无符号值转为long
     *
     * @param data
     * @return
     */
    private long getUnsignedInt(int data) {
        // Masks with a long so the sign bit counts as 2^31 instead of being extended. Results
        // range from 0 to 4294967295.
        return data & 0xffffffffL;
    }

    @Override
    public int returnHeaderLength() {
        // The header fields parseHeaderData reads all fall within this length.
        return 33;
    }

    //以为有一些字段在请求时field里是不包括的，需要到下面三个集合里面去找
    private FieldBean getFieldBean(String id, FieldType fieldType){
        // A per-URL table keyed by the latest field type name is tried first. IDs absent there
        // fall back to the type-specific table below.
        FieldBean fieldBean = ConfigManager.getInstance().getFieldsBean(mSocketRequestBean.getUrlName(),fieldName,id);
        if(fieldBean != null) {
            return fieldBean;
        }

        switch (fieldType){
            // field, sfield and hfield prefer the packet type when the request has one, otherwise
            // the socket type. kfield always uses the socket type.
            case FIELD:
                if(mQuotationPacketType != null) {
                    fieldBean = ConfigManager.getInstance().getFieldBean(id, mQuotationPacketType);
                }else {
                    fieldBean = ConfigManager.getInstance().getFieldBean(id, mSocketRequestBean.getSocketType());
                }
                break;
            case KFIELD:
                fieldBean = ConfigManager.getInstance().getKFieldBean(id, mSocketRequestBean.getSocketType());
                break;
            case SFIELD:
                if(mQuotationPacketType != null) {
                    fieldBean = ConfigManager.getInstance().getSFieldBean(id, mQuotationPacketType);
                }else {
                    fieldBean = ConfigManager.getInstance().getSFieldBean(id, mSocketRequestBean.getSocketType());
                }
                break;
            case HFIELD:
                if(mQuotationPacketType != null) {
                    fieldBean = ConfigManager.getInstance().getHFieldBean(id, mQuotationPacketType);
                }else {
                    fieldBean = ConfigManager.getInstance().getHFieldBean(id, mSocketRequestBean.getSocketType());
                }
                break;
        }
        return fieldBean;
    }

    private FieldNameType obtainFieldNameType(String fieldName){
        FieldNameType fieldNameType = FieldNameType.NOFIELD;
        // Without a config for the URL, the result stays NOFIELD.
        QuotationConfigBean quotationConfigBean = ConfigManager.getInstance().getQuotationConfigBean(mSocketRequestBean.getUrlName());
        if(quotationConfigBean != null){
            // The fields map is checked first, so a name present in both maps counts as FIELD.
            if(quotationConfigBean.getmFieldsMap() != null && quotationConfigBean.getmFieldsMap().containsKey(fieldName)){
                return FieldNameType.FIELD;
            }

            if(quotationConfigBean.getmKFieldsMap() != null && quotationConfigBean.getmKFieldsMap().containsKey(fieldName)){
                return FieldNameType.KFIELD;
            }
        }
        return fieldNameType;
    }

    /**
     * Resets only the field-bitmap state. mOutSetCount, mKCount, mKFieldParamArray,
     * mFieldServerResultRowsList and the request and function references keep their last values.
     */
    private void clearData(){
        mFieldList = null;
        mKFieldList = null;
        mSFieldList = null;
        mHFieldList = null;
        fieldName = null;
        fieldNameType = FieldNameType.NOFIELD;
        fieldList = null;
    }
}
