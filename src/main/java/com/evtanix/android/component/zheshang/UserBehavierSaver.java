/*
 * Collects user-behaviour events whose code appears in a resource whitelist, tags each with
 * account, device and network details, and uploads them in batches. The saveBehavier overloads
 * funnel into the six-argument version, which appends a map to behavierList and calls sendData
 * once the list passes MAX_LENG; the pause listener registered in the constructor also uploads.
 * The sendData callback drops the uploaded prefix on error_no 0 and otherwise writes the whole
 * list to a private file, which the constructor reads back into the list. getInstance keeps one
 * shared instance.
 */
package com.evtanix.android.component.zheshang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.app.AndroidAppFrame;
import com.evtanix.lib.http.callback.JsonObjectCallback;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.BehaviorAnalysis;
import unnamed.DateUtil;
import unnamed.HexinPauseListener;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.NetworkUtils2;
import unnamed.NewStockParser;
import unnamed.RuntimeDataManager;
import unnamed.ScreenUtils;

public class UserBehavierSaver implements BehaviorAnalysis, HexinPauseListener {
	/**
	 * Name of the private app file that holds unsent events as a JSON array; it is also used as a
	 * folder name under the cache directory.
	 */
	public static String FILENAME = "buried_point";
	/**
	 * 采集点类型
	 */
	public final String COLLTYPE = "coll_type",
	/**
	 * 用户名
	 */
	USERNAME = "username",
	/**
	 * 客户号
	 */
	PHONE = "phoneno",
	/**
	 * 客户端类型
	 */
	CLIENT = "client_type",
	/**
	 * 版本号
	 */
	VERSION = "version",
	/**
	 * ip地址
	 */
	IP = "ip",
	/**
	 * 网络类型 0:其它、1:wifi、2:gprs、3:3g
	 */
	NETTYPE = "net_type",
	/**
	 * 网络运营商 0:其它、1:移动、2：联通、3：电信
	 */
	NETISP = "net_isp",
	/**
	 * 点击类型 1:事件点击 0：戳屏点击
	 */
	TYPE = "type",
	/**
	 * 设备唯一标识
	 */
	EQUUID = "equuid",
	/**
	 * 保留字段1
	 */
	EXT1 = "ext1",
	/**
	 * 保留字段2
	 */
	EXT2 = "ext2",
	/**
	 * 资源编码
	 */
	CODE = "code",
	/**
	 * 父功能编号
	 */
	PARENTCODE = "parent_code",
	/**
	 * 资源名称
	 */
	RESNAME = "resource_name",
	/**
	 * 操作时间
	 */
	TIME = "operatetime";

	/**
	 * Codes written under net_type; getCurrentNetType returns one of them.
	 */
	public final int NET_TYPE_GPRS = 2, NET_TYPE_3G = 3, NET_TYPE_WIFI = 1, NET_TYPE_OTHER = 0;
	public final int COLL_TYPE_PRODUCT = 2;
	/**
	 * Upload threshold: saveBehavier sends once the list holds more than this many events.
	 */
	public final int MAX_LENG = 50;
	/**
	 * Loaded from R.array.buried_point_list; isPointAvailable rejects any code not in it.
	 */
	public String[] buriedPointList;

	/**
	 * 当前网络类型
	 */
	public int netType = NET_TYPE_3G;
	/**
	 * 当前运营商地址
	 */
	public int netIsp = 3;
	/**
	 * 设备标识
	 */
	public String imei = "";

	public String sendUrl;
	public Context context;
	/**
	 * Events in recording order, each map becoming one JSON object of the upload array; the upload
	 * callback removes a prefix of it.
	 */
	public List<Map<String, Object>> behavierList = new ArrayList<Map<String, Object>>();
	// Events dropped from the front of behavierList after successful uploads, so far.
	private int droppedCount = 0;
	/**
	 * When this is null, saveBehavier records nothing.
	 */
	public RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
	public static UserBehavierSaver saver;
	public String filePath;

	/**
	 * Posts one JSON string and, depending on error_no, either clears the whole buffer or persists
	 * it to file.
	 */
	public class SendDataTask implements Runnable {
		public static final String ERROR_NO_KEY = "error_no";
		public String requestJson = null;

		public SendDataTask(String json) {
			requestJson = json;
		}

		@Override
		public void run() {
			String code;
			try {
				if (!TextUtils.isEmpty(requestJson)) {
					HttpResponse response = HttpRequestFactory.post(sendUrl).params("json", requestJson).execute();
					// The body is parsed as JSON; a missing error_no throws JSONException, caught
					// below, which leaves the buffer untouched.
					code = (String) response.body();
					if (code != null) {
						JSONObject jsonObject = new JSONObject(code);
						int errorNo = jsonObject.getInt(ERROR_NO_KEY);
						if (0 == errorNo) {
							behavierList.clear();
						} else {
							saveBehavierData();
						}

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public UserBehavierSaver(@NonNull Context context) {
		// Keeps the application context rather than the caller's; it must be assigned before
		// getCurrentNetType and getMobileType, which read this.context.
		this.context = context.getApplicationContext();
		netType = getCurrentNetType();
		netIsp = getMobileType();
		sendUrl = this.context.getResources().getString(R.string.buried_point_url);
		filePath = this.context.getCacheDir() + File.separator + FILENAME + File.separator;
		buriedPointList = context.getResources().getStringArray(R.array.buried_point_list);

		AppFrame frame = AppContext.getInstance();
		if (frame instanceof AndroidAppFrame) {
			((AndroidAppFrame) frame).addHexinPauseListener(this);
		}

		// Restores events persisted after a failed upload; a missing file only prints a stack
		// trace.
		getDataFromFile();

		initExtendInfo();
	}

	/**
	 * Lazily creates the single shared instance; later calls ignore their context argument.
	 */
	public static UserBehavierSaver getInstance(@NonNull Context context) {
		if (saver == null) {
			saver = new UserBehavierSaver(context);
		}
		return saver;
	}

	/**
	 * Converts each event map to a JSONObject, keeping list order.
	 */
	private JSONArray getJson(List<Map<String, Object>> behavierList) {
		JSONArray json = new JSONArray();
		JSONObject obj;
		for (int i = 0; i < behavierList.size(); i++) {
			obj = new JSONObject(behavierList.get(i));
			json.put(obj);
		}

		return json;
	}

	/**
	 * WiFi gives 1, GPRS, CDMA or EDGE gives 2, UMTS, HSDPA or EVDO gives 3; no active network, or
	 * a connection type other than WiFi or mobile, gives 0.
	 */
	public int getCurrentNetType() {
		int netType = NET_TYPE_OTHER;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = NET_TYPE_WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = info.getSubtype();
				if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
					netType = NET_TYPE_GPRS;
				} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					netType = NET_TYPE_3G;
				} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
					netType = NET_TYPE_WIFI;
				}
			}
		}
		return netType;
	}

	/**
	 * Also fills imei as a side effect. The operator codes map to 1, 2 or 3 following the NETISP
	 * legend; an empty or unlisted code gives 0.
	 */
	private int getMobileType() {
		int type = NET_TYPE_OTHER;
		imei = HexinUtils.getDeviceId(context);
		String operator = NetworkUtils2.getOperatorCode();
		if (operator.length() > 0) {
			if (operator.equals("46000") || operator.equals("46002")) {
				type = 1;
			} else if (operator.equals("46001")) {
				type = 2;
			} else if (operator.equals("46003")) {
				type = 3;
			}
		}
		return type;
	}

	/**
	 * Trimmed mobile number of the logged-in user; any exception, such as absent user info, gives
	 * "".
	 */
	public String formHqInfo() {
		try {
			return MiddlewareProxy.getUserInfo().getMobile().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public void getDataFromFile() {
		try {
			FileInputStream is = context.openFileInput(FILENAME);
			// Reads the whole file into one buffer sized by available() before parsing it as a
			// list of maps.
			byte[] buf = new byte[is.available()];
			is.read(buf);
			is.close();
			String json = new String(buf, "UTF-8");
			behavierList.addAll(NewStockParser.parseListOfObjectMaps(json));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHexinPause() {
		// Uploads the whole buffer on every pause; the sent events are dropped only when the server
		// answers error_no 0.
		sendData(getJson(behavierList).toString());
	}

	@Override
	public void saveBehavier(String code, String parentCode, String resourceName, Map<String, String> extendMap, Context context, HashMap<String, String> view, String xmlStr) {
		// parentCode is passed on, and the resource name lands in the xmlStr slot.
		saveBehavier(code, parentCode, resourceName, "", 1, extendMap);
	}

	public void saveBehavier(String code, String resourceName) {
		saveBehavier(code, "", resourceName, "", 1, null);
	};

	public void saveBehavier(String code, String resourceName, String parentCode) {
		saveBehavier(code, parentCode, resourceName, "", 1, null);
	}

	/**
	 * Writes the whole list to the private file; an empty list writes nothing and leaves any
	 * earlier file in place.
	 */
	public void saveBehavierData() {
		if (behavierList.size() > 0) {

			// 创建文件夹
			File cacheFile = new File(filePath);
			if (!cacheFile.exists()) {
				cacheFile.mkdirs();
			}

			String mDataText = getJson(behavierList).toString();

			FileOutputStream fos;
			try {
				// MODE_PRIVATE replaces earlier contents, so each write overwrites the previous
				// snapshot instead of appending.
				fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
				fos.write(mDataText.getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Central recorder: drops null, empty or non-whitelisted codes, then builds the event map,
	 * with xmlStr stored as resource_name and resourceName as ext1.
	 */
	public void saveBehavier(String code, String parentCode, String xmlStr, String resourceName, int type, Map<String, String> extendMap) {

		if (code == null || code.equals("") || !isPointAvailable(code)) {
			return;
		}

		Map<String, Object> map = null;

		if (runtimeManager != null) {

			// A caller's map is modified by merging the device info into it; with null, the shared
			// extendMap is used directly.
			if (extendMap != null)
				extendMap.putAll(this.extendMap);
			else
				extendMap = this.extendMap;
			String extendStr = "";
			extendStr = getextendInfo(extendMap);

			map = new HashMap<String, Object>();
			map.put(COLLTYPE, COLL_TYPE_PRODUCT);
			map.put(USERNAME, runtimeManager.getWeiLoginName() == null ? "" : runtimeManager.getWeiLoginName());
			map.put(PHONE, formHqInfo());
			map.put(CLIENT, 0);
			map.put(VERSION, "G037.08.55.1.32");
			map.put(IP, "");
			map.put(NETTYPE, netType);
			map.put(NETISP, netIsp);
			map.put(TYPE, type);
			map.put(EQUUID, imei == null ? "" : imei);
			map.put(TIME, DateUtil.getCurrentTime());
			map.put(CODE, code);
			map.put(PARENTCODE, parentCode);
			map.put(RESNAME, xmlStr);
			map.put(EXT1, resourceName);
			map.put(EXT2, extendStr);
			behavierList.add(map);

			// Reaching 51 events triggers an upload of all of them; the list keeps growing until
			// the callback drops the sent ones.
			if (behavierList.size() > MAX_LENG) {
				sendData(getJson(behavierList).toString());
			}
		}
	}

	public void sendData(final String json) {
		if (!TextUtils.isEmpty(json)) {
			// json holds the whole buffer, so the upload covers every event recorded up to now.
			final int sentEnd = droppedCount + behavierList.size();
			// Upload is a GET carrying json as a parameter; the callback runs later, so the list
			// may have grown or been trimmed by another upload meanwhile.
			HttpRequestFactory.get(sendUrl).params("json", json).execute(new JsonObjectCallback() {
				@Override
				public void onSuccess(HttpResponse<JSONObject> response) {
					JSONObject obj = response.body();
					try {
						if (obj.getInt("error_no") == 0) {
							// Example: droppedCount 0 and 51 events give sentEnd 51; if two events
							// arrive before success, sent = min(51, 53) = 51, leaving 2 and
							// droppedCount 51. An overlapping upload started at 52 events then
							// removes only min(52 - 51, 2) = 1.
							int sent = Math.min(sentEnd - droppedCount, behavierList.size());
							if (sent > 0) {
								behavierList.subList(0, sent).clear();
								droppedCount += sent;
							}
							// Deleting the file once the server accepts stops the constructor from
							// reloading events already sent.
							context.deleteFile(FILENAME);
						} else {
							// Any non-zero error_no writes the whole current list, including
							// events added after this upload started.
							saveBehavierData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Any exception during the lookup, such as a null whitelist, yields false.
	 */
	private Boolean isPointAvailable(String code) {
		Boolean isAvailable = false;

		try {
			if (Arrays.asList(buriedPointList).contains(code)) {
				isAvailable = true;
				return isAvailable;
			} else {
				return isAvailable;
			}
		} catch (Exception ex) {
			return isAvailable;
		}
	}

	/**
	 * Type 0 marks a screen-tap record per the TYPE legend; xmlStr becomes resource_name.
	 */
	public void saveBehavierOfView(String code, String xmlStr) {
		saveBehavier(code, "", xmlStr, "", 0, null);
	};

	public void saveBehavier(String code, String resourceName, Map<String, String> extendMap) {
		saveBehavier(code, "", resourceName, "", 1, extendMap);
	};

	// 以下为扩展采集项
	private String getextendInfo(Map<String, String> extendMap) {
		// Joins entries as key=value, each followed by &, e.g. {model=X} gives "model=X&"; order
		// follows HashMap iteration, and an empty map gives "".
		String extendStr = "";
		try {

			for (Map.Entry<String, String> entry : extendMap.entrySet()) {
				extendStr += entry.getKey() + "=" + entry.getValue() + "&";
			}
		} catch (Exception ex) {

		}
		return extendStr;
	}

	/**
	 * Device details filled once by initExtendInfo and merged into ext2 of every recorded event.
	 */
	public Map<String, String> extendMap = new HashMap<String, String>();
	public final String MODEL = "model";
	public final String OSVERSION = "osver";
	public final String RESOLUTION = "resolution";

	private void initExtendInfo() {
		String phoneBrand = android.os.Build.MODEL;
		extendMap.put(MODEL, phoneBrand == null ? "" : phoneBrand);
		String phoneVersion = android.os.Build.VERSION.RELEASE;
		extendMap.put(OSVERSION, phoneVersion == null ? "" : phoneVersion);
		int width = ScreenUtils.getScreenWidth();
		int height = ScreenUtils.getScreenHeight();
		// Width then height joined by *, e.g. 1080 by 1920 gives "1080*1920".
		extendMap.put(RESOLUTION, width + "*" + height);

	}
}
