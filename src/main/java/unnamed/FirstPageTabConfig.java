/*
 * Loads the first-page tab list from a JSON file, falls back to a bundled asset, and keeps the
 * parsed result in the static tabList that getTabs returns. loadConfig reads the text and
 * parseTabs pulls out the tabs array. parseTabList walks that array, and parseTab turns each
 * object into a TabParams, mapping its integer type through LAYOUT_IDS to a layout resource.
 * tabList stays null until a load succeeds, and a failed load leaves the previous list in place.
 */
package unnamed;

import android.content.Context;
import android.util.SparseIntArray;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 第一页的tab配置文件
public class FirstPageTabConfig {

    public static final String TAG = "FirstPageTabConfig";
    public static final String TABS_KEY = "tabs";
    public static final String CONFIG_FILE_NAME = "firstpagetabconfig";

    public static final int TYPE_RDYW = 1;
    public static final int TYPE_LHGG = 2;
    public static final int TYPE_WLSX = 3;
    public static final int TYPE_SJQD = 4;
    public static final int TYPE_GSXW = 6;
    public static final int TYPE_DPFX = 7;
    public static final int TYPE_MJLS = 8;

    /**
     * Shared result of the last successful parseTabs call, or null before any succeeds; each
     * success replaces the whole list rather than merging into it.
     */
    public static List<TabParams> tabList;

    // tab 类型 -> 布局资源
    public static SparseIntArray LAYOUT_IDS = new SparseIntArray();
    static {
        // Type 5 has no entry, so for it SparseIntArray.get gives parseTab 0, as it does for any
        // other unmapped type.
        LAYOUT_IDS.put(TYPE_RDYW, R.layout.page_firstpage_rdyw);
        LAYOUT_IDS.put(TYPE_LHGG, R.layout.page_firstpage_lhgg);
        LAYOUT_IDS.put(TYPE_WLSX, R.layout.page_firstpage_wlsx);
        LAYOUT_IDS.put(TYPE_SJQD, R.layout.page_firstpage_sjqd);
        LAYOUT_IDS.put(TYPE_GSXW, R.layout.page_firstpage_gsxw);
        LAYOUT_IDS.put(TYPE_DPFX, R.layout.page_firstpage_dpfx);
        LAYOUT_IDS.put(TYPE_MJLS, R.layout.page_firstpage_mjls);
    }

    // 优先读取指定文件，读取失败时使用 assets 中的默认配置
    public static void loadConfig(Context context, String filePath){
        // Both arguments must be non-null; otherwise nothing is read and tabList is left as it is.
        if(context != null && filePath != null){
            String content = FileUtils.readFileContent(new File(filePath));
            // Only a null read falls back to the asset; any non-null text, even an empty one, goes
            // straight to the JSON parser.
            if(content == null){
                content = AssetUtils.readAssetStringUtf8(CONFIG_FILE_NAME);
            }
            // Any failure is logged and leaves tabList untouched, including a missing tabs key or
            // a tab without tabname or layoutid.
            try{
                JSONObject jsonObject = new JSONObject(content);
                parseTabs(jsonObject, context);
            }catch(JSONException e){
                e.printStackTrace();
                Logger2.error(TAG, "parseConfig():JSONException=" + e);
            }catch(Exception e){
                e.printStackTrace();
                Logger2.error(TAG, "parseConfig():Exception=" + e);
            }

        }else{
            Logger2.error(TAG, "parseConfig():context=" + context + ", filePath=" + filePath);
        }
    }

    public static void parseTabs(JSONObject jsonObject, Context context) throws JSONException {
        if(jsonObject != null){
            //get tabs
            JSONArray tabJsonArray = jsonObject.getJSONArray(TABS_KEY);
            // The list is built in full before it is assigned, so a JSONException midway never
            // publishes a partial list.
            List<TabParams> tabList = parseTabList(tabJsonArray, context);
            FirstPageTabConfig.tabList = tabList;
        }
    }

    public static List<TabParams> parseTabList(JSONArray jsonArray, Context context) throws JSONException{
        List<TabParams> list = null;
        if(jsonArray != null){
            // Checked once per call: when the API version is 3, appendAccessKey adds an access key
            // to every tab URL.
            boolean authorised = ZixunVersionManager.getInstance(context).getZixunApiVersion() == 3;
            int size = jsonArray.length();
            list = new ArrayList<>();
            for(int i=0; i<size; i++){
                Object obj = jsonArray.get(i);
                // Array elements that are not JSON objects are skipped without a log entry.
                if(obj instanceof JSONObject){
                    JSONObject jsonObject = (JSONObject) obj;
                    TabParams tabParams = parseTab(jsonObject);
                    if(tabParams != null){
                        if(authorised)
                            tabParams.setUrl(ZixunVersionManager.getInstance(context).appendAccessKey(tabParams.getUrl()));
                        list.add(tabParams);
                    }else{
                        Logger2.error(TAG, "parseData():Tab item is empty, jsonObject=" + jsonObject);
                    }
                }
            }
        }
        return list;
    }

    public static TabParams parseTab(JSONObject jsonObject) throws JSONException {
        TabParams tabParams = null;
        if(jsonObject != null){
            tabParams = new TabParams();
            // getString and getInt throw when tabname or layoutid is missing, which aborts the
            // whole list; the keys read with opt default to empty strings.
            String tabName = jsonObject.getString("tabname");
            int layoutId = jsonObject.getInt("layoutid");
            String url = jsonObject.optString("url");
            // The tabname string goes through setLayoutId and the integer layoutid through
            // setTabType. The layout resource looked up from layoutid goes through setBackType,
            // and the backtype string through setTabId.
            tabParams.setLayoutId(tabName);
            tabParams.setUrl(url);
            tabParams.setTabType(layoutId);
            tabParams.setBackType(LAYOUT_IDS.get(layoutId));
            tabParams.setTabId(jsonObject.optString("backtype"));
            tabParams.setUnselectBackId(jsonObject.optString("unselectbackid"));
            tabParams.setSelectBackId(jsonObject.optString("selectbackid"));
        }
        return tabParams;
    }

    /**
     * Returns the shared list itself, or null before any successful load.
     */
    public static List<TabParams> getTabs(){
        return tabList;
    }
}
