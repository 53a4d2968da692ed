/*
 * Fetches a JSON menu config from the URL in string resources on a pool thread and parses it into
 * HostItems. It then posts their menu models to Myhandler, which passes them to the registered
 * listener. The listener must be set before delivery, because a message arriving with no listener
 * is dropped. getInstance keeps a single object built with the first context it is given.
 */
package com.evtanix.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.view.ListMenu;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ThreadPoolManager;

public class HXWeituoHostConfig {
    public static HXWeituoHostConfig instance;
    public HostUpdateListener listener;
    public Myhandler handler;
    /**
     * The what code of the message posted by requestHostConfig and handled by Myhandler.
     */
    public final static int MSG_UPDATE_HOST = 6;
    public Context context;
    public String hostUrl;
    public final static String KEY_DATA = "data";
    public final static String KEY_CONTENT = "content";
    public final static String KEY_TJID = "tjid";
    public final static String KEY_TITLE = "title";
    public final static String KEY_VERSION = "version";
    public final static String KEY_IMGURL = "imgurl";
    public final static String KEY_JUMPURL = "jumpurl";
    public final static String KEY_SECOND_TITLE = "secoundtitle";
    public final static String KEY_POSITION = "position";
    public final static String ITEM_TYPE_URL_PREFIX = "client.html?itemtype=";
    public static final String KEY_WEBID = "webid";
    /**
     * webid used when a jumpurl is empty or has no parameters, or when its webid parameter is
     * missing or not an integer.
     */
    public static final int DEFAULT_WEBID = 400;
    public static final int INVALID_POSITION = -13; // 无效位置
    
    public HXWeituoHostConfig(Context context) {
        this.context = context;
        // Handler() binds to the looper of the constructing thread, so listener callbacks run on
        // that thread.
        handler = new Myhandler();
    }

    /**
     * The context is used only when the first instance is created; later calls ignore the
     * argument.
     */
    public static HXWeituoHostConfig getInstance(Context context) {
        if (instance == null) {
            instance = new HXWeituoHostConfig(context);
        }
        return instance;
    }

    public void requestHostConfig() {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String jsonstring= null;
                // Runs on a pool thread. A null or empty response, or a null or empty parse
                // result, ends the task without posting a message.
                jsonstring = HexinUtils.requestJsonString(HexinApplication.getHxApplication().getResources().getString(R.string.weituohost_config_url));
                if (jsonstring != null && !"".equals(jsonstring)) {
                    ArrayList<HostItem> arrayList = parseItems(jsonstring);
                    if (arrayList != null&& !arrayList.isEmpty()) {
                        Message msg = Message.obtain();
                        // Keeps parse order: each header item is followed by its data items. Each
                        // element is that item's menuItem, which parseItems sets only for header
                        // items and for items that have a jumpurl key.
                        ListMenu.ListMenuItemModel[] itemMenus = new ListMenu.ListMenuItemModel[arrayList.size()];
                        for(int i=0;i<itemMenus.length;i++){
                            itemMenus[i]=arrayList.get(i).menuItem;
                        }
                        msg.obj = itemMenus;
                        msg.what = MSG_UPDATE_HOST;
                        // Hands the array to the handler's thread, where Myhandler casts obj back
                        // to the array type.
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    public void setListener(HostUpdateListener listener) {
        this.listener = listener;
    }

    public class Myhandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_HOST:
                    if (listener != null) {
                        listener.updateHostFromHttp((ListMenu.ListMenuItemModel[]) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public interface HostUpdateListener {
        public void updateHostFromHttp(ListMenu.ListMenuItemModel[] arrayList);
    }
    /**
     * Listeners receive only menuItem; the other fields stay in the HostItem.
     */
    public static class HostItem {
        public String title;
        public ListMenu.ListMenuItemModel menuItem;
        public String tjId;
        public String version;
        public String jumpUrl;
        public String imageUrl;
        public String subtitle;
        public int position;
    }

    private ArrayList<HostItem> parseItems(String jsonstring) {
        // Returns null instead of an empty list when the input is empty, has no content key, or
        // raises any JSONException. One malformed entry therefore discards the whole result.
        if (jsonstring == null || "".equals(jsonstring)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonstring);
            if(!jsonObject.has(KEY_CONTENT)){
                return null;
            }
            
            JSONArray JSONArray = jsonObject.getJSONArray(KEY_CONTENT);
            ArrayList<HostItem> arrayList = new ArrayList<HostItem>();
            for (int j = 0; j < JSONArray.length(); j++) {
                JSONObject headObject = JSONArray.getJSONObject(j);

                // A top-level entry with a title becomes a header item with webid 0; its data
                // entries, if any, come after it.
                if (headObject.has(KEY_TITLE)) {
                    // 只有标题的简单项
                    HostItem headItem = new HostItem();
                    headItem.title = headObject.getString(KEY_TITLE);
                    headItem.menuItem = new ListMenu.ListMenuItemModel(headItem.title,-1,0,false);
                    arrayList.add(headItem);
                }
                if (!headObject.has(KEY_DATA)) {
                    continue;
                }
                // The data value is read as a string of JSON text and parsed again into an array.
                JSONArray array = new JSONArray((String)headObject.get(KEY_DATA));
                for (int i = 0; i < array.length(); i++) {

                    JSONObject dataObject = array.getJSONObject(i);
                    HostItem item = new HostItem();

                    // tjid serves as the title only when no title key follows to overwrite it.
                    if (dataObject.has(KEY_TJID)) {
                        item.title = dataObject.getString(KEY_TJID);
                    }
                    if (dataObject.has(KEY_TITLE)) {
                        item.title = dataObject.getString(KEY_TITLE);
                    }
                    if (dataObject.has(KEY_VERSION)) {
                        item.version = dataObject.getString(KEY_VERSION);
                    }
                    if (dataObject.has(KEY_IMGURL)) {
                        item.imageUrl = dataObject.getString(KEY_IMGURL);
                    }
                    if (dataObject.has(KEY_JUMPURL)) {
                        item.jumpUrl = dataObject.getString(KEY_JUMPURL);
                        // For an empty jumpurl, the model gets the default webid and stores the
                        // empty URL.
                        if (TextUtils.isEmpty(item.jumpUrl)) {
                            item.menuItem = new ListMenu.ListMenuItemModel(item.title,-1,DEFAULT_WEBID,false);
                            item.menuItem.setUrl(item.jumpUrl);
                        }
                        else {
                            // Example: a jumpurl whose parameters hold webid=2804 and bcode=x
                            // gives webId 2804 and bcode x. If webid is absent, parseInt fails on
                            // null, the exception is caught, and 400 remains.
                            Map<String, String> params = HexinUtils.parseJumpUri(item.jumpUrl);
                            int webId = DEFAULT_WEBID;
                            if (params != null && !params.isEmpty()) {
                                try {
                                    webId = Integer.parseInt(params.get(KEY_WEBID));
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                            item.menuItem = new ListMenu.ListMenuItemModel(item.title,-1,webId,false);
                            item.menuItem.setBcode(params != null ? params.get("bcode") : null);
                        }
                    }
                    if (dataObject.has(KEY_SECOND_TITLE)) {
                        item.subtitle = dataObject.getString(KEY_SECOND_TITLE);

                    }
                    if (dataObject.has(KEY_POSITION)) {
                        // optInt yields 0 for a non-numeric value. Without the key, position keeps
                        // the field default 0, not INVALID_POSITION.
                        item.position = dataObject.optInt(KEY_POSITION);
                    }
                    arrayList.add(item);
                }
            }
            return arrayList;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
