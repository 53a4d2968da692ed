/*
 * Parses a per-stock research report list. "count" goes to extDataTable, and each object in
 * "nlist" adds one value to each of six parallel string columns. The three-argument stuffNews
 * first lets the inherited saveAndReturnInputStream store the stream, then parses the stream it
 * returns. JSON and read errors print a trace and give null, and the input stream is closed in
 * finally.
 */
package com.evtanix.middleware.data.news;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataProcessor;
import unnamed.DataStruct;

/**
 * 个股研报列表：总条数 count 放入扩展数据，nlist 中每条研报的 seq、title、ctime、source、url、copyright 按列存放
 */
public class StuffGGYanBaoStruct extends DataProcessor {
    public final static String COUNT = "count";
    public final static String NLIST = "nlist";
    public final static String SEQ = "seq";
    public final static String TITLE = "title";
    public final static String CTIME = "ctime";
    public final static String SOURCE = "source";
    public final static String URL = "url";
    public final static String COPYRIGHT = "copyright";

    public StuffGGYanBaoStruct() {
    }

    @Override
    public DataStruct stuffNews(InputStream inputStream, String filePath, String fileName) {
        // Whatever saveAndReturnInputStream returns is parsed; a null return yields null.
        return stuffNews(saveAndReturnInputStream(inputStream, filePath, fileName));
    }

    @Override
    public DataStruct stuffNews(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {
            // readLine drops line breaks, so lines are joined directly; JSON stays valid because
            // raw newlines can only sit between tokens.
            while ((line = bufferReader.readLine()) != null) {
                builder.append(line);
            }
            JSONObject jsonObject = new JSONObject(builder.toString());
            Hashtable<String, String> extDataTable = new Hashtable<String, String>();
            // Stored as an empty string when count is missing.
            extDataTable.put(COUNT, jsonObject.optString(COUNT));

            JSONArray jsonArray = jsonObject.optJSONArray(NLIST);
            // Null when nlist is absent or not an array.
            if (jsonArray == null) {
                return null;
            }
            List<String> seqList = new ArrayList<String>();
            List<String> titleList = new ArrayList<String>();
            List<String> ctimeList = new ArrayList<String>();
            List<String> sourceList = new ArrayList<String>();
            List<String> urlList = new ArrayList<String>();
            List<String> copyrightList = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                // 非对象的条目各列都跳过，保持各列等长
                if (item == null) {
                    continue;
                }
                // Missing fields become empty strings, so each kept item adds exactly one entry
                // per column. For example, [obj, 5, obj] gives 2 rows.
                seqList.add(item.optString(SEQ));
                titleList.add(item.optString(TITLE));
                ctimeList.add(item.optString(CTIME));
                sourceList.add(item.optString(SOURCE));
                urlList.add(item.optString(URL));
                copyrightList.add(item.optString(COPYRIGHT));
            }

            Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();
            dataTable.put(SEQ, seqList.toArray(new String[0]));
            dataTable.put(TITLE, titleList.toArray(new String[0]));
            dataTable.put(CTIME, ctimeList.toArray(new String[0]));
            dataTable.put(SOURCE, sourceList.toArray(new String[0]));
            dataTable.put(URL, urlList.toArray(new String[0]));
            dataTable.put(COPYRIGHT, copyrightList.toArray(new String[0]));

            StuffLevelOneNewsStruct levelOneNewsStruct = new StuffLevelOneNewsStruct();
            levelOneNewsStruct.extDataTable = extDataTable;
            levelOneNewsStruct.dataTable = dataTable;
            levelOneNewsStruct.row = seqList.size();
            // col is the six fixed columns; row counts only the object items kept.
            levelOneNewsStruct.col = dataTable.size();
            return levelOneNewsStruct;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
