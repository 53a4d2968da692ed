package com.evtanix.middleware.data.news;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DataStruct;
import unnamed.Logger2;

public class NewsDataSelfStockZXProcessorNew extends NewsDataSelfStockZXProcessor {
    public final String DATA = "data";
    public final String PAGE_ITEMS = "pageItems";
    public final String CURRENT = "current";
    public final String STOCK_ITEM = "stockItem";
    public static final String COPY_RIGHT = "copyright";
    public final String NEXTPAGE = "nextPage";

    @Override
    public DataStruct stuffNews(InputStream inStream) {
        if (null == inStream) {
            return null;
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(inStream);
            // available() only sets the buffer's first capacity. The loop reads until end of
            // stream, so a low or zero estimate just means the buffer grows.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(bis.available());
            byte[] b = new byte[1024];
            int n = 0;
            while ((n = (bis.read(b))) != -1) {
                bos.write(b, 0, n);
            }
            bos.flush();
            // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
            // split across two 1024-byte reads stays intact.
            String json = new String(bos.toString("UTF-8"));
            JSONObject obj = new JSONObject(json);
            JSONObject data = null;
            JSONArray pageItems = null;
            JSONObject pageItem = null;
            String seq, title, ctime, source, url, code, name, digest;
            String copyright;

            JSONObject current;
            JSONObject stockItem;

            ArrayList<String> arrSseq = new ArrayList<>();
            ArrayList<String> arrTitle = new ArrayList<>();
            ArrayList<String> arrCtime = new ArrayList<>();
            ArrayList<String> arrSource = new ArrayList<>();
            ArrayList<String> arrUrl = new ArrayList<>();
            ArrayList<String> arrCode = new ArrayList<>();
            ArrayList<String> arrName = new ArrayList<>();
            ArrayList<String> arrDigest = new ArrayList<>();
            ArrayList<String> arrCopyRight = new ArrayList<>();

            Hashtable<String, String> extDataColumnTable = new Hashtable<String, String>();
            // getJSONObject throws when data is absent or not an object, which ends in the catch
            // with null. The optString calls give an empty string for each absent page value, so
            // the Hashtable never receives a null value.
            data = obj.getJSONObject(DATA);
            String columnName = data.optString(COLUMNNAME);
            String total = data.optString(TOTAL);
            String pages = data.optString(PAGES);
            String nextPage = data.optString(NEXTPAGE);
            String currentPage = data.optString(CURRENTPAGE);
            extDataColumnTable.put(COLUMNNAME, columnName);
            extDataColumnTable.put(TOTAL, total);
            extDataColumnTable.put(PAGES, pages);
            extDataColumnTable.put(NEXTPAGE, nextPage);
            extDataColumnTable.put(CURRENTPAGE, currentPage);
            pageItems = data.optJSONArray(PAGE_ITEMS);

            // A missing or non-array pageItems returns null rather than an empty result; the
            // finally block still closes the stream.
            if (pageItems == null) {
                return null;
            }
            for (int i = 0; i < pageItems.length(); i++) {
                // getJSONObject throws if an entry is not an object, so one malformed entry makes
                // the whole call return null.
                pageItem = pageItems.getJSONObject(i);
                seq = pageItem.optString(SEQ);
                title = pageItem.optString(TITLE);
                ctime = pageItem.optString(CTIME);
                // ctime is read as epoch seconds and multiplied by 1000 for Date's milliseconds;
                // for example "90" becomes 90000 ms before sdf formats it. An empty or non-numeric
                // value is kept as given.
                if (ctime.length() > 0) {
                    try {
                        long ctimeLong = Long.parseLong(ctime) * 1000;
                        ctime = sdf.format(new Date(ctimeLong));
                    } catch (NumberFormatException e) {
                        // 无法解析时保留原始时间字符串
                    }
                }
                source = pageItem.optString(SOURCE);
                url = pageItem.optString(URL);
                current = pageItem.optJSONObject(CURRENT);
                code = "";
                name = "";
                if (current != null) {
                    // optJSONObject returns null when current has no stockItem.
                    stockItem = current.optJSONObject(STOCK_ITEM);
                    if (stockItem != null) {
                        code = stockItem.optString(CODE);
                        name = stockItem.optString(NAME);
                    }
                }
                // Code and name are added for every item (empty when absent), so these
                // columns line up with seq by index.
                arrCode.add(code);
                arrName.add(name);
                digest = pageItem.optString(DIGEST);
                copyright = String.valueOf(pageItem.optInt(COPY_RIGHT));

                // Every other column also gets exactly one entry per item, with empty strings for
                // absent keys, so all nine columns have pageItems.length() entries and line up by
                // index.
                arrSseq.add(seq);
                arrTitle.add(title);
                arrCtime.add(ctime);
                arrSource.add(source);
                arrUrl.add(url);
                arrDigest.add(digest);
                arrCopyRight.add(copyright);
            }

            Hashtable<String, String[]> dataColumnTables = new Hashtable<String, String[]>();
            StuffLevelOneNewsStruct data1 = new StuffLevelOneNewsStruct();
            String[] tempSeq = arrSseq.toArray(new String[0]);
            String[] tempTitle = arrTitle.toArray(new String[0]);
            String[] tempCtime = arrCtime.toArray(new String[0]);
            String[] tempSource = arrSource.toArray(new String[0]);
            String[] tempUrl = arrUrl.toArray(new String[0]);
            String[] codeArray = arrCode.toArray(new String[0]);
            String[] nameArray = arrName.toArray(new String[0]);
            String[] digestArray = arrDigest.toArray(new String[0]);
            String[] copyRightArray = arrCopyRight.toArray(new String[0]);

            dataColumnTables.put(SEQ, tempSeq);
            dataColumnTables.put(TITLE, tempTitle);
            dataColumnTables.put(CTIME, tempCtime);
            dataColumnTables.put(SOURCE, tempSource);
            dataColumnTables.put(URL, tempUrl);
            dataColumnTables.put(CODE, codeArray);
            dataColumnTables.put(NAME, nameArray);
            dataColumnTables.put(DIGEST, digestArray);
            dataColumnTables.put(COPY_RIGHT, copyRightArray);
            data1.extDataTable = extDataColumnTable;
            data1.dataTable = dataColumnTables;
            // Row count is the number of page items.
            data1.row = arrSseq.size();
            data1.col = dataColumnTables.size();
            return data1;

        } catch (IOException e) {
            // These failures are logged without a stack trace and fall through to the null return.
            Logger2.error("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:IOException=" + e);
        } catch (Exception e) {
            Logger2.error("AM_NEWS", "NewsDataZiXunProcessor_stuffNews:Exception=" + e);
        } finally {
            try {
                // The caller's stream is closed on every path after the null check, so it cannot
                // be read again after this call.
                inStream.close();
            } catch (IOException e) {
                Logger2.printStackTrace(e);
            }
        }

        return null;
    }

    @Override
    public DataStruct stuffNews(InputStream inStream, String filePath, String fileName) {
        // The parent overload returns null, so parsing with a save path is not supported here
        // either.
        return super.stuffNews(inStream, filePath, fileName);
    }
}
