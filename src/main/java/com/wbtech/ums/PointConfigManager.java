/*
 * Keeps the click-event point configuration for views, keyed by local view id, in two static maps:
 * one filled from the server (with point_config.txt in the app files directory as a fallback and
 * cache) and one holding local edits (temporary_point_config.txt). The two loaders each set a
 * ready flag, and whichever finishes second sets CONFIG_READY and notifies observers. Edit calls
 * (modify, delete, reset) use getPointState to classify a view by comparing both maps, then add or
 * remove temporary entries and rewrite the temporary file. A post merges both maps on a background
 * thread, uploads them, clears the local edits and reloads the server configuration.
 */
package com.wbtech.ums;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wbtech.ums.pointlist.PointSate;
import com.wbtech.ums.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.UmsManager;

public class PointConfigManager {
  public static final String TAG = "PointConfigManager";

  public static final String GET_SUPPORT_VERSION = "/ums/getEventConfigVersions";
  public static final String POST_CONFIG_URL = "/ums/updateEventConfig";
  public static final String GET_CONFIG_URL = "/ums/getEventConfig";

  public static final String KEY_EVENT_DATA = "eventdata";
  public static final String KEY_APP_KEY = "appkey";
  public static final String KEY_APP_VERSION = "app_version";
  public static final String KEY_CONFIG_VERSION = "config_version";
  public static final String KEY_VERSIONS = "versions";
  public static final String KEY_IS_DELETE = "isDelete";
  public static final String KEY_UPLOAD_TIME = "uploadTime";
  public static final String KEY_EVENT_IDENTIFIER = "event_identifier";
  public static final String KEY_EVENT_NAME = "event_name";
  public static final String KEY_APP_SERVER = "app_server";

  /**
   * These flags are only ever set to true in this class, so once both loaders have run they stay
   * true for the life of the process.
   */
  public static boolean ONLINE_CONFIG_READY = false;//服务端配置文件加载完成
  public static boolean TEM_CONFIG_READY = false;//本地临时配置文件加载完成
  public static boolean CONFIG_READY = false;//两者加载完成，包括同步服务器配置（成功或者失败）

  /**
   * Created lazily by getPointState, which looks a view's state up here before computing it;
   * nothing in this class clears it.
   */
  public static Map<String, PointSate> mPointStateCacheMap;

  /**
   * Only one listener is held; setOnDataChangedListener replaces it, and changeData does nothing
   * while it is null.
   */
  public OnDataChanged mOnDataChanged;


  public interface OnDataChanged {
    void onChanged(String action);
  }

  public void changeData(String action) {
    if (mOnDataChanged != null) {
      mOnDataChanged.onChanged(action);
    }
  }

  public void setOnDataChangedListener(OnDataChanged dataChanged) {
    mOnDataChanged = dataChanged;
  }


  /**
   * Assigns the shared static collections, so every construction replaces whatever maps and lists
   * earlier instances had filled.
   */
  public PointConfigManager() {
    POINT_EVENT_MAP = new ConcurrentHashMap<>();
    TEMPORARY_POINT_EVENT_MAP = new ConcurrentHashMap<>();
    BURIED_POINT_PATH = new ArrayList<>();
    mSupportVersions = new ArrayList<>();
    mObservers = new ArrayList<>();
  }

  public static PointConfigManager getInstance() {

    return InstanceHolder.get();
  }

  /**
   * Holder idiom: the JVM builds INSTANCE when InstanceHolder is first used, so getInstance
   * creates the single instance lazily and only once.
   */
  public static class InstanceHolder {
    public static final PointConfigManager INSTANCE = new PointConfigManager();

    public static PointConfigManager get() {
      return INSTANCE;
    }
  }


  /**
   * Starts at "0" and is overwritten from the cached file and from each parsed config that carries
   * config_version; generateConfigJson sends it as is, or plus one when posting.
   */
  public String mConfigVersion = "0";
  //即将支持的版本包括服务器已有版本
  public List<String> mSupportVersions = null;
  /**
   * Observers are notified in the order they were added and are never removed; one added after
   * CONFIG_READY is set gets no call for that load.
   */
  public List<IConfigObserver> mObservers = null;

  public void addConfigObserver(@NonNull IConfigObserver observer) {
    mObservers.add(observer);
  }

  /**
   * Called only by the two loaders, and only once both ready flags are true.
   */
  private void notifyObserver() {
    for (IConfigObserver configObserver : mObservers) {
      configObserver.isReady();
    }
  }

  /**
   * 将服务器端的点击事件数组保存在Map 临时的点击事件数组保存在temporaryMap
   * 首次加载点击事件使用服务器的，如果服务器没有返回值，则使用本地的点击事件列表。
   */
  public void updateOnlinePointConfig(Context context) {

    // The cached server config is read first because its config_version is sent with the request;
    // a missing file yields null here.
    String localPointConfig = getLocalPointConfig(context);

    //从服务器获取最新点击配置
    String onlinePointConfig = getOnlinePointConfig(localPointConfig);
    OnlineConfig onlineConfig = new OnlineConfig(onlinePointConfig);

    // A usable response is parsed and cached to point_config.txt; otherwise the previously cached
    // file is parsed. Entries are put into the existing map without clearing it, so ids that are
    // not in the new data stay.
    if (onlineConfig.isUsable()) {
      parsePointConfig(POINT_EVENT_MAP, onlineConfig.getJson());
      writePointConfigToFile(onlineConfig.getJson(), context);
    } else {
      parsePointConfig(POINT_EVENT_MAP, localPointConfig);
    }


    // Builds a sorted array of event id hashes for isNoBuriedPoint's binary search; a blank id is
    // stored as -1. For ids "a" and "b" the array is [97, 98].
    int hashsize = POINT_EVENT_MAP.size();
    int[] hashs = new int[hashsize];
    int index = 0;
    for (Map.Entry<String, PointInfo> entry : POINT_EVENT_MAP.entrySet()) {
      PointInfo info = entry.getValue();
      String eventId = info.getEventId();
      // Guards the fixed-size array in case the concurrent map gains entries while it is being
      // iterated.
      if (index > hashsize - 1) break;
      hashs[index] = (TextUtils.isEmpty(eventId) ? -1 : eventId.hashCode());
      index++;
    }
    Arrays.sort(hashs);
    // The array is fully built and sorted before it is published to the volatile field, so readers
    // never see a half-filled array.
    eventCodeHashs = hashs;

    ONLINE_CONFIG_READY = true;
    if (TEM_CONFIG_READY) {
      CONFIG_READY = true;
      notifyObserver();
    }

  }

  /**
   * 加载临时点击事件并进行加载完成标记。
   */
  public void checkoutTemporaryPointConfig(Context context) {
    String pointConfig = getTemporaryPointConfig(context);
    parsePointConfig(TEMPORARY_POINT_EVENT_MAP, pointConfig);

    TEM_CONFIG_READY = true;
    if (ONLINE_CONFIG_READY) {
      CONFIG_READY = true;
      notifyObserver();
    }
  }

  /**
   * Wraps one raw server response; isUsable may rewrite json, so getJson must be called after
   * isUsable to get the adjusted text.
   */
  public class OnlineConfig {
    public String json;

    public OnlineConfig(String json) {
      this.json = json;
    }

    /**
     * 判断在线配置是否可以使用，如果可以对配置进行处理后更新
     */
    public boolean isUsable() {
      // The response must contain both an int "flag" and a "msg", or parsing throws and the result
      // stays false. A null or malformed response is also caught here and reported as not usable.
      // Flag values without a case also give false.
      boolean isUsable = false;
      try {

        JSONObject object = new JSONObject(json);

        int flag = object.getInt("flag");
        String msg = object.getString("msg");

        switch (flag) {

          case -9:
            isUsable = true;//服务器无文件
            // Forcing config_version to 0 makes parsePointConfig later set mConfigVersion to "0"
            // for this response.
            object.put(KEY_CONFIG_VERSION, 0);
            json = object.toString();
            break;
          case -2://AppKey或者AppVersion在服务器端找不到配置
          case -1:
            isUsable = false;
            break;
          case 1:
            isUsable = true;
            break;

        }

      } catch (JSONException e) {
        CobubLog.e(TAG, e);
      } catch (Exception e) {
        CobubLog.e(TAG, e);
      }

      return isUsable;
    }

    public String getJson() {
      return json;
    }
  }

  /**
   * 请求服务器获取最新的配置项
   */
  private String getOnlinePointConfig(String pointConfig) {

    // Picks up config_version from the cached config so the server can compare it; when the text
    // is null or unparsable the error is logged and mConfigVersion keeps its current value.
    try {
      JSONObject jsonObject = new JSONObject(pointConfig);
      mConfigVersion = jsonObject.getString(KEY_CONFIG_VERSION);
    } catch (JSONException e) {
      CobubLog.e(TAG, e);
    } catch (Exception e) {
      CobubLog.e(TAG, e);
    }
    return getOnlinePointConfig(AppInfo.getAppVersion(), mConfigVersion);
  }

  /**
   * Returns "" when building or sending the request throws, which getSupportVersionList then fails
   * to parse and so returns an empty list.
   */
  private String getSupportVersions() {
    String response = "";
    try {
      JSONObject object = new JSONObject();
      object.put(KEY_APP_KEY, AppInfo.getAppKey());
      response = NetworkUtil.Post(getServerPrefix() + GET_SUPPORT_VERSION, object.toString());
    } catch (JSONException e) {
      CobubLog.e(TAG, e);
    } catch (Exception e) {
      CobubLog.e(TAG, e);
    }
    return response;
  }

  /*
   * 获取服务器端点击事件配置文件
   */
  private String getOnlinePointConfig(String appVersion, String configVersion) {

    try {
      JSONObject object = new JSONObject();
      object.put(KEY_APP_KEY, AppInfo.getAppKey());
      object.put(KEY_APP_VERSION, appVersion);
      object.put(KEY_CONFIG_VERSION, configVersion);
      if (UmsConfig.getInstance().getPointMode() == UmsAgent.PointMode.TAG) {
        object.put(KEY_APP_SERVER, 1);
      }
      return NetworkUtil.Post(getServerPrefix() + GET_CONFIG_URL, object.toString());
    } catch (JSONException e) {
      CobubLog.e(TAG, e);
    } catch (Exception e) {
      CobubLog.e(TAG, e);
    }

    return null;
  }

  /*
   * 获取本地点击事件配置文件内容
   */
  private String getLocalPointConfig(Context context) {
    return readConfigFile(context, "/point_config.txt");
  }

  /*
   * 获取本地临时点击事件配置文件内容
   */
  private String getTemporaryPointConfig(Context context) {
    return readConfigFile(context, "/temporary_point_config.txt");
  }

  /*
   * 把点击事件配置内容写到手机存储文件
   */
  private void writePointConfigToFile(String configData, Context context) {
    writeConfigFile(configData, context, "/point_config.txt");
  }

  /*
   * 把临时的点击事件配置内容写到手机存储文件
   */
  private void writePointConfigToTemporaryFile(String configData, Context context) {
    writeConfigFile(configData, context, "/temporary_point_config.txt");
  }

  /*
   * 把点击事件配置内容{localViewId：{event_identifier：xxx,event_name:xxx,isDelete:x,uploadTime:x,versions:x}...}解析成Map
   */
  private void parsePointConfig(Map<String, PointInfo> pointEventMap, String configData) {
    try {
      JSONObject object = new JSONObject(configData);
      JSONObject jsonData = object.getJSONObject(KEY_EVENT_DATA);

      if (object.has(KEY_CONFIG_VERSION)) {
        mConfigVersion = object.getString(KEY_CONFIG_VERSION);
      }

      Iterator<String> iterator = jsonData.keys();
      for (; iterator.hasNext(); ) {
        String strObj_identifier = iterator.next();
        JSONObject type = (JSONObject) jsonData.get(strObj_identifier);

        //事件ID和事件名称，缺失时为空字符串
        String eventId = type.has(KEY_EVENT_IDENTIFIER) ? type.getString(KEY_EVENT_IDENTIFIER) : "";
        // Missing id or name become "", the same blank values that doDelete uses for deletion
        // markers.
        String eventName = type.has(KEY_EVENT_NAME) ? type.getString(KEY_EVENT_NAME) : "";
        PointInfo info = new PointInfo(strObj_identifier, eventId, eventName);

        //是否删除 （不是必须的）
        if (type.has(KEY_IS_DELETE)) {
          info.setDelete(type.getBoolean(KEY_IS_DELETE));
        }

        //部署时间 （不是必须的）
        if (type.has(KEY_UPLOAD_TIME)) {
          info.setUploadTime(type.getString(KEY_UPLOAD_TIME));
        }

        //部署版本 （不是必须的）
        if (type.has(KEY_VERSIONS)) {
          String versions = type.getString(KEY_VERSIONS);
          // The versions text is split on ";", for example "1.0;1.1" becomes ["1.0", "1.1"];
          // mapToJsonObject joins with the same separator.
          String[] s = versions.split(";");
          ArrayList<String> ss = new ArrayList<>();
          ss.addAll(Arrays.asList(s));
          info.setAppVersionList(ss);
        }

        pointEventMap.put(strObj_identifier, info);
      }
    } catch (JSONException e) {
      CobubLog.e(TAG, e);
    } catch (Exception e) {
      CobubLog.e(TAG, e);
    }

  }

  /**
   * 请求服务器获取该路径在各版本的配置状态
   */

  public Map<String, Boolean> getEventConfigByPath(String viewPath) {

    // Any failure returns the map filled so far, which is empty if the request or the top-level
    // parse fails.
    Map<String, Boolean> versionsList = new HashMap<>();

    try {
      JSONObject object = new JSONObject();
      object.put(KEY_APP_KEY, AppInfo.getAppKey());
      object.put(KEY_APP_VERSION, AppInfo.getAppVersion());
      object.put(KEY_VIEW_PATH, viewPath);

      String response = NetworkUtil.Post(getServerPrefix() + GET_EVENT_CONFIG_BY_PATH, object.toString());

      JSONObject object2 = new JSONObject(response);
      int flag = object2.getInt("flag");

      // For flags 1 and -9 each supportVersionList item {version, active} becomes one entry, true
      // only when active is 1; for example {"version":"2.1","active":1} gives "2.1" -> true.
      if (flag == 1 || flag == -9) {
        JSONArray array = object2.getJSONArray(KEY_SUPPORT_VERSION_LIST);
        int length = array.length();
        for (int i = 0; i < length; i++) {
          JSONObject object1 = (JSONObject) array.get(i);
          int active = object1.getInt("active");
          versionsList.put(object1.getString("version"), active == 1 ? true : false);
        }
      }

    } catch (JSONException e) {
      CobubLog.e(TAG, e);
    } catch (Exception e) {
      CobubLog.e(TAG, e);
    }

    return versionsList;
  }

  public static final String GET_EVENT_CONFIG_BY_PATH = "/ums/getEventConfigByPath";
  public static final String KEY_SUPPORT_VERSION_LIST = "supportVersionList";
  public static final String KEY_VIEW_PATH = "view_path";


  /**
   * Both maps are keyed by local view id: POINT_EVENT_MAP holds the server configuration,
   * TEMPORARY_POINT_EVENT_MAP holds local edits and deletion markers not yet posted.
   */
  public static ConcurrentHashMap<String, PointInfo> POINT_EVENT_MAP;
  public static ConcurrentHashMap<String, PointInfo> TEMPORARY_POINT_EVENT_MAP;
  public static ArrayList<String> BURIED_POINT_PATH;

  public PointInfo findPointInfoByLocalId(@NonNull String localId) {
    return POINT_EVENT_MAP.get(localId);
  }

  public PointInfo findTemporaryPointInfoByLocalId(@NonNull String localId) {
    return TEMPORARY_POINT_EVENT_MAP.get(localId);
  }

  /**
   * 获取节点最新的点击事件，删除状态时返回服务端的，否则优先返回临时的
   */
  public PointInfo findLatestPointInfoByLocalId(@NonNull String localId) {
    PointInfo pointInfo = findPointInfoByLocalId(localId);
    PointInfo temPointInfo = findTemporaryPointInfoByLocalId(localId);
    if (getPointState(localId) == PointSate.DELETE) {
      if (pointInfo != null) {
        return pointInfo;
      }
    } else {
      if (temPointInfo != null) {
        return temPointInfo;
      }
      if (pointInfo != null) {
        return pointInfo;
      }
    }
    return null;
  }

  /**
   * 修改
   *
   * @param content         调用此方法的上下文，用于交互
   * @param pointInfo       点击事件
   * @param targetEventId   新的事件ID
   * @param targetEventName 新的事件名称
   * @param targetVersions  新的部署版本
   * @param listener        接口回调
   */
  public void doModify(Context content, PointInfo pointInfo, String targetEventId, String targetEventName, ArrayList<String> targetVersions, OnModifyPointListener listener) {
    String localViewId = pointInfo.getLocalViewId();
    String sourceEventId = pointInfo.getEventId();
    String sourceEventName = pointInfo.getEventName();

    // A blank id or name is rejected with a toast only when content is an Activity; with any other
    // Context the checks below still run.
    if (("".equals(targetEventName.trim()) || "".equals(targetEventId.trim())) && content instanceof Activity) {
      ToastUtil.make(((Activity) content), "输入数据不允许为空!", Toast.LENGTH_SHORT);
      return;
    }

    if (sourceEventId != null && sourceEventName != null) {
      //---noChanged---
      if (sourceEventId.equals(targetEventId) && sourceEventName.equals(targetEventName) && compareList(pointInfo.getAppVersionList(), targetVersions)) {
        if (listener != null) {
          listener.onNoChanged();
        }
        return;
      }
    }

    // If the edit turns the view back into exactly its server entry, the temporary entry is
    // dropped and the listener gets onReset instead of onModify.
    PointInfo temPointInfo = PointConfigManager.getInstance().findPointInfoByLocalId(localViewId);
    if (temPointInfo != null) {

      String eventId = temPointInfo.getEventId();
      String eventName = temPointInfo.getEventName();
      ArrayList<String> versions = temPointInfo.getAppVersionList();

      /**
       * 与服务端数据相同时，去掉临时数据。
       */
      if (targetEventId != null && targetEventName != null) {
        if (targetEventId.equals(eventId) && targetEventName.equals(eventName) && compareList(targetVersions, versions)) {
          deleteTemPointInfo(content, localViewId, listener, null, null);
          return;
        }
      }
    }

    // A view whose source id and name are both blank had no event yet, so the edit is stored as an
    // ADD.
    if ("".equals(sourceEventId) && "".equals(sourceEventName)) {
      addTemPointInfo(content, new PointInfo(localViewId, targetEventId, targetEventName, targetVersions), ADD, listener, null);
    } else {
      PointSate state = getPointState(localViewId);
      // An edit to a view that exists only locally stays an ADD, so it is reported through onAdd
      // rather than onModify.
      if (state == PointSate.ADD) {//添加时改让按照添加处理
        addTemPointInfo(content, new PointInfo(localViewId, targetEventId, targetEventName, targetVersions), ADD, listener, null);
      } else {
        addTemPointInfo(content, new PointInfo(localViewId, targetEventId, targetEventName, targetVersions), MODIFY, listener, null);
      }
    }

  }

  /**
   * 删除
   */
  public void doDelete(Context content, String lvId, OnDeletePointListener listener) {
    // NORMAL and MODIFY views get a blank deletion marker that is kept until the next post. An ADD
    // view exists only locally, so its temporary entry is removed outright. DELETE and UNKNOW
    // views are left alone and no listener is called.
    PointSate state = getPointState(lvId);
    switch (state) {
      case NORMAL:
      case MODIFY:
        PointInfo pointInfo = new PointInfo(lvId, "", "");
        pointInfo.setDelete(true);
        addTemPointInfo(content, pointInfo, SEVER_DELETE, null, listener);
        break;
      case ADD:
        deleteTemPointInfo(content, lvId, null, listener, null);
        break;
    }
  }


  /**
   * 重置
   */
  public void doReset(Context content, String lvId, OnResetPointListener listener) {
    // Only MODIFY and DELETE views have a temporary entry that overrides the server, so dropping
    // it restores the server state; for other states the listener is not called.
    PointSate state = getPointState(lvId);
    switch (state) {
      case MODIFY:
      case DELETE:
        deleteTemPointInfo(content, lvId, null, null, listener);
        break;
    }

  }


  /**
   * 提交
   */
  public void doPost(final Activity content, final String header, final OnRefreshGlobalConfig listener) {
    // Order matters: removeHasDelete drops deletion markers and their server entries first, so the
    // merged map sent to the server no longer contains deleted views.
    Runnable task = new Runnable() {
      @Override
      public void run() {
        removeHasDelete();//真正删除
        ConcurrentHashMap<String, PointInfo> pointConfigMap = mergePointConfig();
        postPointConfigToServer(pointConfigMap, header, content, listener);
      }
    };

    HexinThreadPool.getThreadPool().execute(task);

  }


  /**
   * Counts distinct view ids across both maps, deletion markers included, since a temporary entry
   * replaces a server entry with the same key.
   */
  public int getMergePointSize() {
    return mergePointConfig().size();
  }


  /**
   * 获得节点的状态
   */
  public PointSate getPointState(@NonNull String localViewId) {

    // A cached state is returned without comparing the maps, so a cached value is returned in
    // place of anything computed below.
    if (mPointStateCacheMap == null)
      mPointStateCacheMap = new HashMap<>();

    PointSate cachedState = mPointStateCacheMap.get(localViewId);
    if (cachedState != null) {
      return cachedState;
    }

    PointSate state = PointSate.UNKNOW;


    PointInfo pointInfo = findPointInfoByLocalId(localViewId);
    PointInfo temPointInfo = findTemporaryPointInfoByLocalId(localViewId);

    // Server entry with no temporary entry gives NORMAL, temporary entry only gives ADD, and
    // neither gives UNKNOW. With both, a deletion marker gives DELETE and any difference in id,
    // name or versions gives MODIFY. For example, server id "e1" against temporary id "e2" is
    // MODIFY.
    if (pointInfo != null) {

      //---是否修改点击事件---
      if (temPointInfo != null) {
        String sourceEventId = pointInfo.getEventId();
        String sourceEventName = pointInfo.getEventName();
        ArrayList<String> sourceVersions = pointInfo.getAppVersionList();

        String eventId = temPointInfo.getEventId();
        String eventName = temPointInfo.getEventName();
        ArrayList<String> versions = temPointInfo.getAppVersionList();

        if (temPointInfo.isDelete()) {
          state = PointSate.DELETE;
        } else {
          // If the temporary entry matches the server entry exactly, state stays UNKNOW. Two null
          // version lists count as different, because compareList returns false on null.
          if (!sourceEventId.equals(eventId) || !sourceEventName.equals(eventName) || !compareList(pointInfo.getAppVersionList(), versions)) {
            state = PointSate.MODIFY;
          }
        }
      } else {
        state = PointSate.NORMAL;
      }
    } else {
      state = (temPointInfo != null) ? PointSate.ADD : PointSate.UNKNOW;
    }
    mPointStateCacheMap.put(localViewId, cachedState);

    return state;
  }

  /*
   * 把此路径添加到将要埋点的路径集
   */
  public void addBuriedPointPath(String path) {
    BURIED_POINT_PATH.add(path);
  }

  /**
   * Server entries are copied first and temporary entries second, so a local edit or deletion
   * marker overwrites the server entry with the same view id.
   */
  private ConcurrentHashMap<String, PointInfo> mergePointConfig() {
    ConcurrentHashMap<String, PointInfo> configs = new ConcurrentHashMap<>();
    configs.putAll(POINT_EVENT_MAP);
    configs.putAll(TEMPORARY_POINT_EVENT_MAP);
    return configs;
  }

  /*
   * 判断一个path是否是埋点路径
   */
  public boolean isBuriedPointPath(String path) {
    return BURIED_POINT_PATH.contains(path);
  }

  /**
   * Null until the first updateOnlinePointConfig completes.
   */
  public volatile int[] eventCodeHashs = null;

  /**
   * eventId的hash在服务端配置的事件hash中时返回true，否则返回false
   */
  public boolean isNoBuriedPoint(String eventId) {
    if (eventCodeHashs == null) return false;
    int capacity = eventId.hashCode();
    return (Arrays.binarySearch(eventCodeHashs, capacity) > -1);

  }

  /**
   * 临时点击事件的数量
   */
  public int getTemporaryPointEventSize() {
    return TEMPORARY_POINT_EVENT_MAP.size();
  }

  /**
   * 服务端点击事件的数量
   */
  public int getSeverPointEventSize() {
    return POINT_EVENT_MAP.size();
  }

  /**
   * 获取服务端风格数据，已修改的节点返回临时修改的数据
   */
  public List<PointInfo> getSeverPointEventList(@Nullable String key) {
    List<PointInfo> infos = getSeverPointInfoList();
    List<PointInfo> mOnlineDatas = new ArrayList<>();
    for (PointInfo info : infos) {
      String localViewId = info.getLocalViewId();
      PointSate state = getPointState(localViewId);
      if (state == PointSate.MODIFY) {
        mOnlineDatas.add(findTemporaryPointInfoByLocalId(localViewId));
      } else {
        mOnlineDatas.add(info);
      }
    }
    if (key == null || "".equals(key)) {
      return mOnlineDatas;
    }
    return fuzzySearch(mOnlineDatas, key);
  }

  /**
   * 本地存储的本地修改后的点击事件数据（服务端风格）
   * 删除状态的节点返回服务端的数据。
   */
  public List<PointInfo> getTemporaryPointEventList(@Nullable String key) {
    List<PointInfo> infos = getTemporaryPointInfoList();
    List<PointInfo> mOnlineDatas = new ArrayList<>();
    for (PointInfo info : infos) {
      String localViewId = info.getLocalViewId();
      PointSate state = getPointState(localViewId);
      if (state == PointSate.DELETE) {
        mOnlineDatas.add(findPointInfoByLocalId(localViewId));
      } else {
        mOnlineDatas.add(info);
      }
    }
    if (key == null || "".equals(key)) {
      return mOnlineDatas;
    }
    return fuzzySearch(mOnlineDatas, key);
  }

  /**
   * Case-sensitive substring match on id or name that keeps the input order; key "pay" matches
   * "payBtn" but not "Pay".
   */
  private List<PointInfo> fuzzySearch(List<PointInfo> list, String key) {
    List<PointInfo> results = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      PointInfo info = list.get(i);
      String eventId = info.getEventId();
      String eventName = info.getEventName();
      if (eventId.contains(key) || eventName.contains(key)) {
        results.add(info);
      }
    }
    return results;
  }

  /**
   * 更改点击事件点击状态
   *
   * @param lv_id     节点ID
   * @param isChecked 是否选中
   * @param isSever   是否服务端的点击事件
   */
  public void changePointChecked(String lv_id, boolean isChecked, boolean isSever) {
    // lv_id must be present in the chosen map, since the looked-up entry is used without a null
    // check.
    PointInfo information = isSever ? POINT_EVENT_MAP.get(lv_id) : TEMPORARY_POINT_EVENT_MAP.get(lv_id);
    information.setChecked(isChecked);
  }


  /**
   * 设置是否全选
   */
  public void changeAllPointsChecked(boolean isAllChecked, boolean isSever, String key) {
    // Uses the same filtered lists as the display, so only the rows matching key are toggled; in
    // server mode MODIFY rows toggle the temporary entries shown for them.
    if (isSever) {
      for (PointInfo ele : getSeverPointEventList(key)) {
        ele.setChecked(isAllChecked);
      }
    } else {
      for (PointInfo ele : getTemporaryPointEventList(key)) {
        ele.setChecked(isAllChecked);
      }
    }
  }


  /**
   * 把Map转换成ArrayList
   */
  private List<PointInfo> mapToList(Map<String, PointInfo> pointEventMap, boolean isServerInfo) {
    // Writes the key and the server/local flag back onto each stored PointInfo, and the list order
    // follows the map's iteration order.
    List<PointInfo> ls0 = new ArrayList();
    Iterator<String> iterator = pointEventMap.keySet().iterator();
    while (iterator.hasNext()) {
      String lvId = iterator.next();
      PointInfo pi = pointEventMap.get(lvId);
      pi.setLocalViewId(lvId);
      pi.setSever(isServerInfo);
      ls0.add(pi);
    }
    return ls0;
  }

  /**
   * 传过来的对象转换成Json对象
   */
  private JSONObject mapToJsonObject(Map<String, PointInfo> pointEventMap) throws JSONException {
    // Inverse of parsePointConfig: every field is written even when empty, and versions are joined
    // with ";".
    JSONObject data = new JSONObject();

    Iterator<String> iterator = pointEventMap.keySet().iterator();
    while (iterator.hasNext()) {
      String lvId = iterator.next();
      PointInfo info = pointEventMap.get(lvId);
      String eventId = info.getEventId();
      String eventName = info.getEventName();
      boolean isDelete = info.isDelete();
      String uploadtime = info.getUploadTime();
      String appverions = info.getAppVersionListText(";");

      JSONObject typeData = new JSONObject();
      typeData.put(KEY_EVENT_IDENTIFIER, eventId);
      typeData.put(KEY_EVENT_NAME, eventName);
      typeData.put(KEY_IS_DELETE, isDelete);
      typeData.put(KEY_UPLOAD_TIME, uploadtime);
      typeData.put(KEY_VERSIONS, appverions);

      data.put(lvId, typeData);
    }
    return data;
  }

  /**
   * 获取原始服务端风格数据
   */
  private List<PointInfo> getSeverPointInfoList() {
    return mapToList(POINT_EVENT_MAP, true);
  }

  /**
   * 本地存储的本地修改后的点击事件数据（服务端风格）
   */
  private List<PointInfo> getTemporaryPointInfoList() {
    return mapToList(TEMPORARY_POINT_EVENT_MAP, false);
  }


  /**
   * Style codes passed to addTemPointInfo to choose which listener callback fires.
   */
  public static final int ADD = 0;
  public static final int MODIFY = 1;
  public static final int SEVER_DELETE = 2;


  /**
   * isUpdateVersion is true only when posting, for example version "3" is sent as "4". If
   * mConfigVersion is not an integer, parseInt throws, the error is logged and the object holds
   * only the app key and app version.
   */
  private JSONObject generateConfigJson(Map<String, PointInfo> pointInfoMap, boolean isUpdateVersion) {
    JSONObject config = new JSONObject();

    try {
      config.put(KEY_APP_KEY, AppInfo.getAppKey());
      config.put(KEY_APP_VERSION, AppInfo.getAppVersion());
      if (isUpdateVersion) {
        String newVersion = String.valueOf(Integer.parseInt(mConfigVersion) + 1);
        config.put(KEY_CONFIG_VERSION, newVersion);
      } else {
        config.put(KEY_CONFIG_VERSION, mConfigVersion);
      }
      config.put(KEY_EVENT_DATA, mapToJsonObject(pointInfoMap));

    } catch (Exception e) {
      CobubLog.e(TAG, e.toString());
    }
    return config;
  }


  /**
   * 把点击事件加入临时配置并写入本地临时文件
   */
  private void addTemPointInfo(Context context, PointInfo pointInfo, int style, OnModifyPointListener listener, OnDeletePointListener deleteListener) {

    // Checks for a conflict before storing anything, so a conflicting edit leaves both the map and
    // the file untouched and only the modify listener hears about it.
    String localViewId = pointInfo.getLocalViewId();
    /**
     * 事件ID已被其他节点使用时视为冲突。
     */
    if (isConflict(pointInfo, style)) {
      if (listener != null) {
        listener.onConflict();
      }
      return;
    }

    // Replaces any earlier temporary entry for the same view, so only the latest edit per view is
    // kept.
    TEMPORARY_POINT_EVENT_MAP.put(localViewId, pointInfo);

    if (listener != null) {
      switch (style) {

        case ADD:
          listener.onAdd();
          break;

        case MODIFY:
          // The server upload time is copied onto the stored object after the put, which works
          // because the map holds this same instance; this only happens when a listener is
          // supplied.
          PointInfo info = POINT_EVENT_MAP.get(localViewId);
          if (info != null) {
            pointInfo.setUploadTime(info.getUploadTime());
          }
          listener.onModify();
          break;

      }

    }

    if (deleteListener != null) {
      if (style == SEVER_DELETE) {
        deleteListener.onSeverDelete();
      }
    }


    // The whole temporary map is rewritten to the file each time, with the current config version
    // left unchanged.
    JSONObject data = generateConfigJson(TEMPORARY_POINT_EVENT_MAP, false);

    if (data != null) {
      writePointConfigToTemporaryFile(data.toString(), context);
    }
  }

  private boolean isConflict(@NonNull PointInfo pointInfo, int style) {

    // A deletion marker with blank id and name never conflicts, so doDelete can always store one.
    if (pointInfo.isDelete()) {
      String eventId = pointInfo.getEventId();
      String eventName = pointInfo.getEventName();
      if ("".equals(eventId) && "".equals(eventName)) {
        return false;
      }
    }

    // A conflict is any server or temporary entry with the same event id (null equals null) but a
    // different view id. If view "v1" has "login", setting "v2" to "login" conflicts, while
    // setting "v1" to it again does not.
    Iterator<Map.Entry<String, PointInfo>> iterator = POINT_EVENT_MAP.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, PointInfo> info = iterator.next();
      PointInfo item = info.getValue();

      String eventId = pointInfo.getEventId();
      String serverEventId = item.getEventId();//已上线点击事件

      if (TextUtils.equals(eventId, serverEventId)) {

        if (!TextUtils.equals(pointInfo.getLocalViewId(), item.getLocalViewId())) {
          return true;
        }
      }
    }


    Iterator<Map.Entry<String, PointInfo>> iterator1 = TEMPORARY_POINT_EVENT_MAP.entrySet().iterator();
    while (iterator1.hasNext()) {
      Map.Entry<String, PointInfo> info = iterator1.next();
      PointInfo item = info.getValue();

      String eventId = pointInfo.getEventId();
      String serverEventId = item.getEventId();//临时点击事件

      if (TextUtils.equals(eventId, serverEventId)) {

        if (!TextUtils.equals(pointInfo.getLocalViewId(), item.getLocalViewId())) {
          return true;
        }
      }
    }


    return false;
  }

  /**
   * 从临时配置中去掉点击事件并写入本地临时文件
   */
  private void deleteTemPointInfo(Context context, String lvId, OnModifyPointListener listener, OnDeletePointListener deleteListener, OnResetPointListener resetListener) {

    // Removes the entry, rewrites the file, then calls whichever listeners are non-null; each
    // caller passes exactly one.
    TEMPORARY_POINT_EVENT_MAP.remove(lvId);


    JSONObject data = generateConfigJson(TEMPORARY_POINT_EVENT_MAP, false);
    if (data != null) {
      writePointConfigToTemporaryFile(data.toString(), context);
    }

    if (listener != null) {
      listener.onReset();
    }

    if (deleteListener != null) {
      deleteListener.onLocalDelete();
    }

    if (resetListener != null) {
      resetListener.onReset();
    }

  }


  /**
   * 将点击事件提交到服务器,并且更新本地的服务端存储点击事件
   */
  private void postPointConfigToServer(ConcurrentHashMap<String, PointInfo> pointInfoMap, String header, final Context context, final OnRefreshGlobalConfig listener) {

    // Runs on the pool thread; the upload carries the incremented config version and the given
    // header.
    JSONObject data = generateConfigJson(pointInfoMap, true);

    if (data == null) {
      return;
    }

    String response = NetworkUtil.Post(getServerPrefix() + POST_CONFIG_URL, data.toString(), header);
    // Only on success are the temporary file and map cleared and the server config reloaded. The
    // reload is a further blocking request on this same thread before the listener is called.
    if (isPostSuccess(response, context)) {

      deleteConfigFile(context, "/temporary_point_config.txt");
      if (TEMPORARY_POINT_EVENT_MAP != null) {
        TEMPORARY_POINT_EVENT_MAP.clear();
      }

      //重新刷新本地的服务端点击事件
      updateOnlinePointConfig(context);
      // The listener is called only when the context is an Activity, and then on its UI thread; it
      // must be non-null in that case.
      if (context instanceof Activity) {
        ((Activity) context).runOnUiThread(new Runnable() {
          @Override
          public void run() {
            listener.onRefresh();
          }
        });

      }
    }

  }


  private void removeHasDelete() {
    // Removing entries while iterating is allowed because ConcurrentHashMap iterators are weakly
    // consistent and do not throw ConcurrentModificationException.
    Iterator<String> iterator = TEMPORARY_POINT_EVENT_MAP.keySet().iterator();
    while (iterator.hasNext()) {
      String realViewId = iterator.next();
      PointInfo info = TEMPORARY_POINT_EVENT_MAP.get(realViewId);
      if (info != null && info.isDelete()) {
        POINT_EVENT_MAP.remove(realViewId);
        TEMPORARY_POINT_EVENT_MAP.remove(realViewId);
      }
    }
  }


  /**
   * 判断配置是否需要更新
   */
  private boolean isNeedUpdateConfig(String result) {
    // Flags -9 and 1 mean an update is needed; a missing msg or malformed text is caught and
    // yields false.
    boolean isNeedUpdate = false;
    try {

      JSONObject object = new JSONObject(result);

      int flag = object.getInt("flag");
      object.getString("msg");

      switch (flag) {

        case -9:
        case 1:
          isNeedUpdate = true;
          break;

      }

    } catch (JSONException e) {
      CobubLog.e(TAG, e);
    } catch (Exception e) {
      CobubLog.e(TAG, e);
    }

    return isNeedUpdate;
  }


  /**
   * 判断访问服务器是否成功并且提取施放显示Toast信息
   */
  private boolean isPostSuccess(String result, final Context context) {
    // Only flag 1 counts as success. When the context is an Activity the server msg is toasted on
    // the UI thread whatever the flag, because this runs on the pool thread. A response that
    // cannot be parsed gives false with no toast.
    boolean isPostSuccess = false;
    try {

      JSONObject object = new JSONObject(result);

      int flag = object.getInt("flag");
      String msg = object.getString("msg");

      switch (flag) {

        case -2://AppKey或者AppVersion在服务器端找不到配置
        case -1:
          isPostSuccess = false;
          break;
        case 1:
          isPostSuccess = true;
          break;

      }


      if (context instanceof Activity) {

        final String showText = msg;

        ((Activity) context).runOnUiThread(new Runnable() {

          @Override
          public void run() {

            ToastUtil.make(((Activity) context), showText, Toast.LENGTH_SHORT);
          }
        });

      }

    } catch (JSONException e) {
      CobubLog.e(TAG, e);
    } catch (Exception e) {
      CobubLog.e(TAG, e);
    }

    return isPostSuccess;
  }


  public String getConfigVersion() {
    return mConfigVersion;
  }


  /**
   * 获取即将支持的版本
   */
  public List<String> getSupportVersionList() {
    // Clears and refills the shared list and returns that same instance, so lists returned by
    // earlier calls change too; a failed request leaves it empty.
    mSupportVersions.clear();
    String versions = getSupportVersions();
    try {
      JSONObject object = new JSONObject(versions);
      JSONArray array = object.getJSONArray(KEY_SUPPORT_VERSION_LIST);
      int length = array.length();
      for (int i = 0; i < length; i++) {
        String version = array.getString(i);
        mSupportVersions.add(version);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return mSupportVersions;
  }


  /**
   * Sorts both lists in place before comparing, so the callers' lists are reordered; for example
   * ["1.1","1.0"] and ["1.0","1.1"] are equal. Null on either side gives false, even when both are
   * null.
   */
  private boolean compareList(ArrayList<String> source, ArrayList<String> target) {

    if (source == null || target == null) {
      return false;
    }

    Collections.sort(source);
    Collections.sort(target);

    return source.equals(target);
  }


  /**
   * onReset is also used by doModify when an edit matches the server entry and the local change is
   * dropped.
   */
  public interface OnModifyPointListener {
    void onModify();

    void onAdd();

    void onNoChanged();

    void onReset();

    void onConflict();

  }

  public interface OnDeletePointListener {
    void onLocalDelete();

    void onSeverDelete();
  }

  public interface OnResetPointListener {
    void onReset();
  }

  public interface OnRefreshGlobalConfig {
    void onRefresh();
  }

  /*
   * 埋点配置服务的地址前缀（统计服务的地址）
   */
  private static String getServerPrefix() {
    return UmsManager.getInstance().getUmsConfig().getServerPrefix();
  }

  /*
   * 读取应用私有目录下的配置文件，文件不存在或读取失败时返回null
   */
  private static String readConfigFile(Context context, String fileName) {
    // Reads the whole file in one buffer sized to its length; the loop handles short reads and
    // stops early at end of stream, and the bytes are decoded as UTF-8.
    File file = new File(context.getFilesDir(), fileName);
    if (!file.exists()) {
      return null;
    }
    FileInputStream in = null;
    try {
      in = new FileInputStream(file);
      byte[] data = new byte[(int) file.length()];
      int read = 0;
      while (read < data.length) {
        int n = in.read(data, read, data.length - read);
        if (n < 0) {
          break;
        }
        read += n;
      }
      return new String(data, 0, read, "UTF-8");
    } catch (IOException e) {
      CobubLog.e(TAG, e);
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  /*
   * 把内容覆盖写入应用私有目录下的配置文件
   */
  private static void writeConfigFile(String configData, Context context, String fileName) {
    // A null config writes nothing and leaves any existing file in place; otherwise the file is
    // truncated and overwritten.
    if (configData == null) {
      return;
    }
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(new File(context.getFilesDir(), fileName));
      out.write(configData.getBytes("UTF-8"));
    } catch (IOException e) {
      CobubLog.e(TAG, e);
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  private static void deleteConfigFile(Context context, String fileName) {
    File file = new File(context.getFilesDir(), fileName);
    if (file.exists()) {
      file.delete();
    }
  }


}
