/*
 * Unwraps the "data" object of a version-2 reply and passes it, re-serialised as UTF-8 bytes, to
 * the parent's single-stream parser, so both versions share one field mapping. A missing "data"
 * object or bad JSON is logged and gives null, and the original stream is closed in finally.
 */
package com.evtanix.middleware.data.news;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataStruct;
import unnamed.Logger2;

/**
 * 个股资讯（资讯接口第2版）：分页字段与条目包在 "data" 对象中，字段名与第1版相同
 */
public class StuffStockNewsJsonV2Struct extends StuffStockNewsJsonStruct {

    public final String DATA = "data";

    public StuffStockNewsJsonV2Struct() {
    }

    @Override
    public DataStruct stuffNews(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            int len;
            while ((len = inputStream.read(tmp)) != -1) {
                byteArrayOutputStream.write(tmp, 0, len);
            }
            JSONObject jsonObject = new JSONObject(byteArrayOutputStream.toString("UTF-8"));
            // 取出 "data" 对象后按第1版的格式解析
            JSONObject jsonObjectData = jsonObject.getJSONObject(DATA);
            // The parent gets a fresh in-memory stream, because the original one has already been
            // read to its end.
            return super.stuffNews(new ByteArrayInputStream(jsonObjectData.toString().getBytes("UTF-8")));
        } catch (JSONException e) {
            Logger2.logException(e);
        } catch (IOException e) {
            Logger2.logException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
        return null;
    }
}
