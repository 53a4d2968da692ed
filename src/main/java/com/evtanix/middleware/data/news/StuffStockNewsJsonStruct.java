/*
 * Parses a paged stock news response into a StuffLevelOneNewsStruct. The paging values pages,
 * currentPage and nextpage go into extDataTable, and each pageItems element adds one entry to the
 * seq, title, ctime, url and source columns. The three-argument form routes the stream through
 * saveAndReturnInputStream and then parses it the same way. A subclass reuses these keys for
 * another response layout.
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
 * 个股资讯
 */
public class StuffStockNewsJsonStruct extends DataProcessor {
    /**
     * Keys for item fields inside pageItems; they also name the dataTable columns.
     */
    public final static String SEQ = "seq";
    public final static String TITLE = "title";
    public final static String CTIME = "ctime";
    public final static String SOURCE = "source";
    public final static String URL = "url";
    /**
     * Top-level paging keys; their values are copied as they stand into extDataTable, and
     * optString stores "" for any that are absent.
     */
    public final static String NEXTPAGEURL = "nextpage";
    public final static String CURRENT_PAGE = "currentPage";
    public final static String PAGES = "pages";
    public final static String PAGEITEMS = "pageItems";

    public StuffStockNewsJsonStruct() {
    }

    @Override
    public DataStruct stuffNews(InputStream inputStream, String filePath, String fileName) {
        return stuffNews(saveAndReturnInputStream(inputStream, filePath, fileName));
    }

    @Override
    public DataStruct stuffNews(InputStream inputStream) {
        // Created before the null check but filled only on the parse path.
        Hashtable<String, String> extDataTable = new Hashtable<String, String>();
        if (inputStream == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        try {
            while ((line = bufferReader.readLine()) != null) {
                builder.append(line);
            }
            JSONObject jsonObject = new JSONObject(builder.toString());

            StuffLevelOneNewsStruct levelOneNewsStruct = new StuffLevelOneNewsStruct();
            String pages = jsonObject.optString(PAGES);
            String currentPage = jsonObject.optString(CURRENT_PAGE);
            String nextpage = jsonObject.optString(NEXTPAGEURL);
            extDataTable.put(PAGES, pages);
            extDataTable.put(CURRENT_PAGE, currentPage);
            extDataTable.put(NEXTPAGEURL, nextpage);

            // When pageItems is missing or is not an array this is null; the loop's length call
            // then raises a NullPointerException, which is caught, so the method returns null.
            JSONArray jsonArray = jsonObject.optJSONArray(PAGEITEMS);

            List<String> seqList = new ArrayList<String>();
            List<String> titleList = new ArrayList<String>();
            List<String> ctimeList = new ArrayList<String>();
            List<String> urlList = new ArrayList<String>();
            List<String> sourceList = new ArrayList<String>();

            // optString turns a missing item field into "", so every column keeps the same length
            // as pageItems.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject icObject = (JSONObject) jsonArray.opt(i);
                seqList.add(icObject.optString(SEQ));
                titleList.add(icObject.optString(TITLE));
                ctimeList.add(icObject.optString(CTIME));
                urlList.add(icObject.optString(URL));
                sourceList.add(icObject.optString(SOURCE));
            }

            Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();

            String[] seqArray = seqList.toArray(new String[]{});
            String[] titleArray = titleList.toArray(new String[]{});
            String[] ctimeArray = ctimeList.toArray(new String[]{});
            String[] urlArray = urlList.toArray(new String[]{});
            String[] sourceArray = sourceList.toArray(new String[]{});

            dataTable.put(TITLE, titleArray);
            dataTable.put(SEQ, seqArray);
            dataTable.put(CTIME, ctimeArray);
            dataTable.put(URL, urlArray);
            dataTable.put(SOURCE, sourceArray);

            levelOneNewsStruct.extDataTable = extDataTable;
            levelOneNewsStruct.dataTable = dataTable;
            // For example, 10 items give row 10 and col 5.
            levelOneNewsStruct.row = titleList.size();
            levelOneNewsStruct.col = dataTable.size();
            return levelOneNewsStruct;
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
