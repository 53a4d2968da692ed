package com.evtanix.middleware.data.news;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataStruct;
import unnamed.Logger2;

/**
 * 个股资讯
 */
public class StuffStockNewsJsonStructNew extends StuffStockNewsJsonStruct {

    /**
     * Instance keys, unlike the parent's static ones. The next-page value is read under the
     * camel-case NEXT_PAGE but stored under the parent's NEXTPAGEURL key, so the result has the
     * same extDataTable keys as the parent's.
     */
    public final String DATA = "data";

    public final String NEXT_PAGE = "nextPage";

    public static final String COPY_RIGHT = "copyright";

    public StuffStockNewsJsonStructNew() {
    }

    @Override
    public DataStruct stuffNews(InputStream inputStream, String filePath, String fileName) {
        // The parent's inner one-argument call is dispatched to the override below, so the saved
        // stream is parsed with this layout.
        return super.stuffNews(inputStream, filePath, fileName);
    }

    @Override
    public DataStruct stuffNews(InputStream inputStream) {
        Hashtable<String, String> extDataTable = new Hashtable<String, String>();
        if (inputStream == null) {
            return null;
        }
        // Resolved before the try block, so the application instance and resource are needed even
        // when parsing later fails.
        String dotPrefix = HexinApplication.getHxApplication().getResources().getString(R.string.gg_news_next_page_prepend);
        try {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // available() only sizes the initial buffer; the loop keeps reading until the end of
            // the stream whatever it returns.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(bufferedInputStream.available());
            byte[] tmp = new byte[1024];
            int len;
            while ((len = bufferedInputStream.read(tmp)) != -1) {
                byteArrayOutputStream.write(tmp, 0, len);
            }
            byteArrayOutputStream.flush();
            // Decoding only after all bytes are collected keeps a UTF-8 character that spans two
            // 1024-byte reads intact.
            String responseStr = byteArrayOutputStream.toString("UTF-8");
            JSONObject jsonObject = new JSONObject(responseStr);
            StuffLevelOneNewsStruct levelOneNewsStruct = new StuffLevelOneNewsStruct();
            // getJSONObject and the later getJSONArray throw JSONException when data or pageItems
            // is missing, so such responses return null rather than an empty list.
            JSONObject jsonObjectData = jsonObject.getJSONObject(DATA);
            String pages = jsonObjectData.optString(PAGES);
            String currentPage = jsonObjectData.optString(CURRENT_PAGE);
            String nextpage = jsonObjectData.optString(NEXT_PAGE);
            // For example, a nextPage of "p2" is stored as the resource string followed by "p2";
            // an empty value stays empty.
            if (nextpage.length() > 0) {
                nextpage = dotPrefix + nextpage;
            }
            extDataTable.put(PAGES, pages);
            extDataTable.put(CURRENT_PAGE, currentPage);
            extDataTable.put(NEXTPAGEURL, nextpage);
            JSONArray jsonArray = jsonObjectData.getJSONArray(PAGEITEMS);

            List<String> seqList = new ArrayList<String>();
            List<String> titleList = new ArrayList<String>();
            List<String> ctimeList = new ArrayList<String>();
            List<String> urlList = new ArrayList<String>();
            List<String> sourceList = new ArrayList<String>();
            List<String> copyrightList = new ArrayList<String>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject icObject = (JSONObject) jsonArray.opt(i);
                seqList.add(icObject.optString(SEQ));
                titleList.add(icObject.optString(TITLE));
                ctimeList.add(icObject.optString(CTIME));
                urlList.add(icObject.optString(URL));
                sourceList.add(icObject.optString(SOURCE));
                copyrightList.add(String.valueOf(icObject.optInt(COPY_RIGHT)));
            }

            Hashtable<String, String[]> dataTable = new Hashtable<String, String[]>();

            String[] seqArray = seqList.toArray(new String[]{});
            String[] titleArray = titleList.toArray(new String[]{});
            String[] ctimeArray = ctimeList.toArray(new String[]{});
            String[] urlArray = urlList.toArray(new String[]{});
            String[] sourceArray = sourceList.toArray(new String[]{});
            String[] copyrightArray = copyrightList.toArray(new String[]{});

            dataTable.put(TITLE, titleArray);
            dataTable.put(SEQ, seqArray);
            dataTable.put(CTIME, ctimeArray);
            dataTable.put(URL, urlArray);
            dataTable.put(SOURCE, sourceArray);
            dataTable.put(COPY_RIGHT, copyrightArray);

            levelOneNewsStruct.extDataTable = extDataTable;
            levelOneNewsStruct.dataTable = dataTable;
            levelOneNewsStruct.row = titleList.size();
            levelOneNewsStruct.col = dataTable.size();
            return levelOneNewsStruct;
        } catch (NullPointerException e) {
            Logger2.logException(e);
        } catch (JSONException e) {
            Logger2.logException(e);
        } catch (IOException e) {
            Logger2.logException(e);
        } finally {
            try {
                // The caller's stream is closed even on success, so it cannot be read again after
                // this call.
                inputStream.close();
            } catch (IOException e) {
                Logger2.logException(e);
            }
        }
        return null;
    }

}
