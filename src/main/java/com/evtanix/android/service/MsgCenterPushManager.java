/*
 * Keeps a message-center model with three tab timestamps, a pushed-id list (plist) and a read-id
 * list (readed_plist), loaded from and saved to the private "msgcenter_info.dat" preferences. The
 * keys are prefixed with the current user name, or with "all" when there is no user info. Text
 * pushes reach receive and are posted to the main looper. There they are split into "All=" and
 * "Single=" JSON parts and merged into the model, taking the larger number for each tab and the
 * union of the id lists. The result is persisted and may trigger a receipt request. Callers read
 * unread counts and tab news by comparing model values with stored per-tab timestamps, and the
 * clearing and read-marking methods change the model and then write it back.
 */
package com.evtanix.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;

import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;

/**
 * 推送管理，负责接收推送内容并存储和管理
 *
 */
public class MsgCenterPushManager implements UserInfoListener {

	public static final String TAG = "MsgCenterPushManager";

	public static final String LOG_TYPE_MERGE = "MERGE";
	public static final String LOG_TYPE_MODIFY = "MODIFY";
	public static final String LOG_TYPE_LOCAL = "LOCAL";

	/**
	 * Holds tab1..tab3 as numeric strings plus plist and readed_plist as comma-separated ids. A
	 * merge keeps only these five keys, so the stock stamps parsed from a push never reach this
	 * table.
	 */
	public Hashtable<String, String> model = null;// 信息中心需要显示的字段的数据

	public static final String KEY_IMPORTANT_COLUMN = "tab1";
	public static final String KEY_NOTICE_COLUMN = "tab2";
	public static final String KEY_SYSTEM_COLUMN = "tab3";
	public static final String PLIST = "plist";

	public static final String READED_PLIST = "readed_plist";

	/**
	 * Bound to the main looper, so the parsing, merging and saving started by receive all run on
	 * the main thread.
	 */
	public Handler mHandler;
	public static MsgCenterPushManager instance;

	// 公告、研报时间戳
	public static final String KEY_GONGGAOSTAMP = "t1";
	public static final String KEY_YANBAOSTAMP = "t2";
	// 个股时间戳对象的键
	public static final String KEY_STOCK = "stock";
	/**
	 * These two values are passed only to the receipt request sent by doReceipt.
	 */
	public static int REQUEST_TYPE = 0x30000;
	public static int FRAMEID_CLEARDATA = 8889;

	public static final int MSGCENTER_IMPORTANT_COLUMN_INDEX = 0;
	public static final int MSGCENTER_NOTICE_COLUMN_INDEX = 1;
	public static final int MSGCENTER_SYSTEM_COLUMN_INDEX = 2;

	public static final String SINGLE = "Single";

	public static final String ALL = "All";

	public static final String GroupKey_All = "all";

	/**
	 * Stays the stamp in isTabExistsNews when the index matches no tab, which makes that call
	 * return false.
	 */
	public static long INVAILD_VALUE = -1;

	public MsgCenterPushManager() {
		mHandler = new Handler(Looper.getMainLooper());
		model = new Hashtable<String, String>();
		// Filled before getInstance registers the listener, so the first model comes from
		// whichever user is current at construction.
		initLocalMsg();
	}

	/**
	 * MsgCenterPushManager类型的单例实例化
	 */
	public static MsgCenterPushManager getInstance() {
		// Created lazily on first call. Later calls return the same object, and only that first
		// call registers the user listener.
		if (instance == null) {
			instance = new MsgCenterPushManager();
			// 注册
			initUserChangeListener();
		}
		return instance;
	}

	/**
	 * 注册用户信息变化的监听
	 */
	public static void initUserChangeListener() {
		UserInfo user = MiddlewareProxy.getUserInfo();
		if (user != null) {
			// Passes the static field, so this must run after getInstance has assigned it. Calling
			// it earlier would register null.
			user.addListener(instance);
		}
	}

	/**
	 * 读取本地的信息中心model信息列表
	 */
	private void initLocalMsg() {
		if (model == null) {
			return;
		}

		// Same file and key scheme as saveDataTolocal. For example, user "abc" stores tab1 under
		// "abctab1".
		SharedPreferences sp = HexinApplication.getHxApplication().getSharedPreferences("msgcenter_info.dat",
				Context.MODE_PRIVATE);
		if (sp == null) {
			return;
		}
		UserInfo user = MiddlewareProxy.getUserInfo();
		if (user != null) {
			// When the name is null, string concatenation gives keys such as "nulltab1", which are
			// still read and written consistently.
			String username = user.getUserName();// 可能为空
			model.put(KEY_IMPORTANT_COLUMN, sp.getString(username + KEY_IMPORTANT_COLUMN, ""));
			model.put(KEY_NOTICE_COLUMN, sp.getString(username + KEY_NOTICE_COLUMN, ""));
			model.put(KEY_SYSTEM_COLUMN, sp.getString(username + KEY_SYSTEM_COLUMN, ""));
			model.put(PLIST, sp.getString(username + PLIST, ""));
			model.put(READED_PLIST, sp.getString(username + READED_PLIST, ""));
		} else {
			// With no user info, every key uses the "all" prefix, e.g. "alltab1".
			model.put(KEY_IMPORTANT_COLUMN, sp.getString(GroupKey_All + KEY_IMPORTANT_COLUMN, ""));
			model.put(KEY_NOTICE_COLUMN, sp.getString(GroupKey_All + KEY_NOTICE_COLUMN, ""));
			model.put(KEY_SYSTEM_COLUMN, sp.getString(GroupKey_All + KEY_SYSTEM_COLUMN, ""));
			model.put(PLIST, sp.getString(GroupKey_All + PLIST, ""));
			model.put(READED_PLIST, sp.getString(GroupKey_All + READED_PLIST, ""));
		}
		printLogInfo(LOG_TYPE_LOCAL);
	}

	@Override
	public String getUserLicense() {
		return TAG;
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	/**
	 * Returns the raw model value for any key, not only timestamps. It returns null when the key
	 * is absent or the model is null.
	 */
	private String getLatestTime(String key) {
		if (model != null) {
			return model.get(key);
		}
		return null;
	}

	/**
	 * 添加帧id，帧id集合以#号分割存储在SP中
	 */
	public void addUpdateFrameId(final Context context, int frameId) {
		// 首先读出原来的数据，然后往frameid中添加数据
		String sp = SharedPrefUtils.getString(context, "_sp_update_frame_data", "sp_key_frameid_collection");
		// Appends "id#" without removing duplicates. For example, "2108#" plus 2646 gives
		// "2108#2646#", and adding 2108 again gives "2108#2646#2108#".
		if (sp == null) {
			sp = Integer.toString(frameId) + "#";
		} else {
			sp += (frameId + "#");
		}
		// 将新的帧id存入sp
		SharedPrefUtils.saveString(context, "_sp_update_frame_data", "sp_key_frameid_collection", sp);
	}

	/**
	 * Replaces the five model values with those stored under the new user's prefix. This loses
	 * nothing, because each change is saved before the switch.
	 */
	@Override
	public void onNameChanged(String arg0, String arg1) {
		// 重新读取本地信息中心数据
		initLocalMsg();
	}

	@Override
	public void onSidChanged(String arg0, String arg1) {
	}

	/**
	 * 接收推送数据，在主线程中解析并保存
	 * 
	 * @param struct
	 */
	public void receive(StuffBaseStruct struct) {
		// Ignores other struct types and empty content, so only non-empty text reaches the parser.
		if (struct instanceof StuffTextStruct) {
			final StuffTextStruct textStruct = (StuffTextStruct) struct;
			final String content = textStruct.getContent();
			if (null != content && !"".equals(content)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Logger.info(TAG, content);
						handleReceiveMsgData(content);
						// Saving after the merge means the persisted values always include this
						// push. Logging last shows the merged state.
						saveDataTolocal();
						printLogInfo(LOG_TYPE_MERGE);
					}
				});
			}
		}
	}

	/**
	 * 解析收到的数据，存入本地信息列表中
	 * 
	 * @param msgModel
	 */
	private void handleReceiveMsgData(String msgModel) {
		// Requires exactly two lines, e.g. "All={...}\nSingle={...}". With one or three lines the
		// push is dropped without any change.
		String[] temp = msgModel.split("\n");// 只处理恰好两段的推送内容
		if (temp == null || temp.length != 2) {
			return;
		}
		handleReceiveMsgData(temp);
	}

	private void handleReceiveMsgData(String[] temp) {
		// Parses both lines and handles Single's stock stamps at once. It then sends a receipt if
		// Single carried any tab or plist value, and merges Single with All and that result with
		// the model. Because the model is the second argument, its readed_plist survives, since
		// push tables have none. If neither line parses, the merge returns the model unchanged.
		Hashtable<String, String> tempAll = null;
		Hashtable<String, String> tempSingle = null;

		for (int i = 0; i < 2; i++) {
			// A line whose JSON contains '=' splits into more than two parts and is skipped. An
			// unknown prefix is also skipped, and a second "All" line overwrites the first.
			String[] curPushInfo = temp[i].split("=");
			if (curPushInfo == null || curPushInfo.length != 2) {
				continue;
			}
			if (ALL.equals(curPushInfo[0])) {
				tempAll = transformToHashTable(curPushInfo[1]);
				continue;
			}
			if (SINGLE.equals(curPushInfo[0])) {
				tempSingle = transformToHashTable(curPushInfo[1]);
				// Runs before the receipt check and the merge, so stored stock stamps advance even
				// if later steps change nothing.
				handleSingle(tempSingle);
				continue;
			}
		}
		// A null Single table, such as one with malformed JSON, never triggers a receipt, even
		// when All has values.
		if (checkForReceipt(tempSingle)) {
			doReceipt();
		}
		// 防止推送数据过来，前两个没有，直接赋值为model的值，导致为空的情况
		model = getMergedHashTable(getMergedHashTable(tempSingle, tempAll), model);
	}

	/**
	 * 将JSON串解析存入HashTable，stock对象中的时间戳单独解析
	 * 
	 * @param curValues
	 * @return
	 */
	private Hashtable<String, String> transformToHashTable(String curValues) {
		// optString yields "" for missing keys, so every returned table has the four tab and plist
		// keys. Invalid JSON, including an invalid nested stock object, makes the whole table
		// null.
		try {
			Hashtable<String, String> temp = new Hashtable<String, String>();
			JSONObject json = new JSONObject(curValues);
			temp.put(KEY_IMPORTANT_COLUMN, json.optString(KEY_IMPORTANT_COLUMN)); // 重要咨询
			temp.put(KEY_NOTICE_COLUMN, json.optString(KEY_NOTICE_COLUMN)); // 公告提醒
			temp.put(KEY_SYSTEM_COLUMN, json.optString(KEY_SYSTEM_COLUMN)); // 系统消息
			temp.put(PLIST, json.optString(PLIST));
			// t1 and t2 are added only when a stock object is present. Only handleSingle reads
			// them.
			String stockIndew = json.optString(KEY_STOCK); // 个股需要记录的时间戳
			if (!TextUtils.isEmpty(stockIndew)) { // 包括了公告和研报的时间戳
				JSONObject jsonIndex = new JSONObject(stockIndew);
				temp.put(KEY_GONGGAOSTAMP, jsonIndex.optString(KEY_GONGGAOSTAMP));
				temp.put(KEY_YANBAOSTAMP, jsonIndex.optString(KEY_YANBAOSTAMP));
			}
			return temp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析SINGLE中的信息
	 * 
	 * @param table
	 */
	private void handleSingle(Hashtable<String, String> table) {
		// Each stamp is saved only when it is strictly larger than the stored one. For example,
		// stored 500 and incoming 600 saves 600 and appends a frame id, while incoming 500 leaves
		// both unchanged.
		if (table == null) {
			return;
		}
		String gonggaoStamp = table.get(KEY_GONGGAOSTAMP);
		if (!TextUtils.isEmpty(gonggaoStamp)) {
			long curValGonggao = Long.parseLong(gonggaoStamp);
			if (curValGonggao > SharedPrefUtils.getLong(HexinApplication.getHxApplication(), "_sp_update_frame_data",
					"sp_key_timestamp_gonggao")) {
				// 更新sp时间戳
				SharedPrefUtils.saveLong(HexinApplication.getHxApplication(), "_sp_update_frame_data",
						"sp_key_timestamp_gonggao", curValGonggao);
				addUpdateFrameId(HexinApplication.getHxApplication(), 2108);
			}
		}

		String yanboStamp = table.get(KEY_YANBAOSTAMP);
		if (!TextUtils.isEmpty(yanboStamp)) {
			long curValYanbao = Long.parseLong(yanboStamp);
			if (curValYanbao > SharedPrefUtils.getLong(HexinApplication.getHxApplication(), "_sp_update_frame_data",
					"sp_key_timestamp_yanbao")) {
				// 更新sp时间戳
				SharedPrefUtils.saveLong(HexinApplication.getHxApplication(), "_sp_update_frame_data",
						"sp_key_timestamp_yanbao", curValYanbao);
				addUpdateFrameId(HexinApplication.getHxApplication(), 2646);
			}
		}
	}

	/**
	 * 向服务器回执接收数据包
	 */
	private void doReceipt() {
		// Sends an empty payload, so the request itself acknowledges the push.
		MiddlewareProxy.request(FRAMEID_CLEARDATA, 0xFF00, REQUEST_TYPE,
				new byte[0], 0, 0, true, true, true, 0);
	}

	/**
	 * 检测是否需要回执
	 * 
	 * @param pushHashTable
	 * @return
	 */
	private boolean checkForReceipt(Hashtable<String, String> pushHashTable) {
		// True when any of tab1..tab3 or plist is non-empty. An "All" table is never passed here.
		if (pushHashTable == null) {
			return false;
		}
		return !isEmptyStr(pushHashTable.get(KEY_IMPORTANT_COLUMN))
				|| !isEmptyStr(pushHashTable.get(KEY_NOTICE_COLUMN))
				|| !isEmptyStr(pushHashTable.get(KEY_SYSTEM_COLUMN))
				|| !isEmptyStr(pushHashTable.get(PLIST));
	}

	/**
	 * 计算两个用逗号分割的字符序列的差集个数
	 * 
	 * @param sourceStr
	 * @param readedStr
	 * @return
	 */
	private int getDiffCount(String sourceStr, String readedStr) {
		// Counts the source ids that are absent from the read list by exact string match. For
		// example, source "3,5,7" with read "5" gives 2. Duplicates in the source are each
		// counted.
		if (isEmptyStr(sourceStr)) {
			return 0;
		}
		if (isEmptyStr(readedStr)) {
			String[] diffArr = sourceStr.split(",");
			if (null != diffArr && diffArr.length != 0) {
				return diffArr.length;
			} else {
				return 0;
			}
		}

		String[] allArr = sourceStr.split(",");
		String[] readedArr = readedStr.split(",");
		int i, j, count = 0;
		for (i = 0; i < allArr.length; i++) {
			boolean isDiff = true;
			for (j = 0; j < readedArr.length; j++) {
				if (allArr[i].equals(readedArr[j])) {
					isDiff = false;
					break;
				}
			}
			count = isDiff ? count + 1 : count;
		}
		return count;
	}

	/**
	 * 获取未读推送条数，公告栏没有新消息时清空plist并返回0
	 * 
	 * @return
	 */
	public int getPushCount() {

		// The count is taken first, but it is returned only when the notice tab (index 1, key
		// tab2) has news. Otherwise plist is emptied and saved, and readed_plist is kept.
		int pushCount = getDiffCount(getLatestTime(PLIST), getLatestTime(READED_PLIST));
		if (isTabExistsNews(1)) { // 公告有推送，则显示推送内容的条数
			return pushCount;
		}

		clearList(PLIST);
		return 0;
	}

	/**
	 * 已经读取数据,向readed_plist中添加值
	 * 
	 * @param str
	 *            更新其状态
	 */
	public void onePushMessagebeRead(String str) {
		// Adds only numeric ids not already listed, and writes to disk at once.
		insertIntoList(str, READED_PLIST, true);
	}

	/**
	 * 将plist和readed_plist全部清空
	 */
	public void allNoticeMessageBeRead() {
		// Each clear saves on its own, so this makes two preference commits.
		clearList(PLIST);
		clearList(READED_PLIST);
	}

	/**
	 * 清空指定tab的值并保存
	 *
	 * @param key
	 */
	public void clearTabValue(String key) {
		// An empty tab value makes isTabExistsNews return false for that tab until a push brings a
		// new number.
		if (model != null) {
			model.put(key, "");
		}
		printLogInfo(LOG_TYPE_MODIFY);
		saveDataTolocal();
	}

	/**
	 * 合并两个HashTable中的数据，返回合并后的HashTable
	 * @param smaller
	 * @param larger
	 * @return
	 */
	private Hashtable<String, String> getMergedHashTable(Hashtable<String, String> smaller,
			Hashtable<String, String> larger) {

		// When only one table is null, the other object itself is returned rather than a copy.
		// This is how a failed push leaves the model instance untouched.
		Hashtable<String, String> temp = new Hashtable<String, String>();
		if (smaller == null && larger != null) {
			return larger;
		}
		if (smaller != null && larger == null) {
			return smaller;
		}
		if (smaller == null && larger == null) {
			return null;
		}

		// Only these five keys go into the new table, and any other entries of either input are
		// dropped.
		String smallerTab = smaller.get(KEY_IMPORTANT_COLUMN);
		String largerTab = larger.get(KEY_IMPORTANT_COLUMN);
		temp.put(KEY_IMPORTANT_COLUMN, compareString(smallerTab, largerTab));
		smallerTab = smaller.get(KEY_NOTICE_COLUMN);
		largerTab = larger.get(KEY_NOTICE_COLUMN);
		temp.put(KEY_NOTICE_COLUMN, compareString(smallerTab, largerTab));
		smallerTab = smaller.get(KEY_SYSTEM_COLUMN);
		largerTab = larger.get(KEY_SYSTEM_COLUMN);
		temp.put(KEY_SYSTEM_COLUMN, compareString(smallerTab, largerTab));
		String smallerPlist = smaller.get(PLIST);
		String largerPlist = larger.get(PLIST);
		temp.put(PLIST, mergeList(smallerPlist, largerPlist));
		// 已读列表取第二个表中的值
		String futureReaded_plist = larger.get(READED_PLIST);
		// The read list comes only from the second table. A push table merged first therefore
		// yields "", and the model supplies the real value in the outer merge.
		temp.put(READED_PLIST, ((futureReaded_plist == null) ? "" : futureReaded_plist));
		return temp;
	}

	private String compareString(String smaller, String larger) {
		// A null side yields the other value unchanged. Otherwise getBiggerValue picks the numeric
		// maximum, so "99" versus "100" gives "100", where string order would pick "99".
		if (smaller == null || larger == null) {
			return (smaller == null ? (larger == null ? "" : larger) : smaller);
		}
		// 按数值而不是字符序比较
		return getBiggerValue(smaller, larger);
	}

	private String mergeList(String smaller, String larger) {
		StringBuffer result = new StringBuffer();
		result.append("");
		// The TreeSet dedups and sorts ascending. For example, "5,3" and "3,9" give "3,5,9", and
		// two empty inputs give "".
		Set<Integer> set = new TreeSet<Integer>();
		// Set 中的元素默认是自然升序
		if (!isEmptyStr(smaller)) {
			String[] smallerList = smaller.split(",");
			if (smallerList != null) {
				insertIntoPushIds(set, smallerList);
			}
		}
		if (!isEmptyStr(larger)) {
			String[] largerList = larger.split(",");
			if (largerList != null) {
				insertIntoPushIds(set, largerList);
			}
		}
		if (set.size() == 0) {
			return result.toString();
		}
		int i = 0;
		for (int id : set) {
			if (i == 0) {
				result.append(id);
			} else {
				result.append(",");
				result.append(id);
			}
			i++;
		}
		return result.toString();
	}

	private void insertIntoPushIds(Set<Integer> set, String[] source) {
		for (int i = 0; i < source.length; i++) {
			try {
				// Non-numeric entries are logged and dropped, so they vanish from the merged
				// plist.
				if (StringUtils4.isNumber(source[i])) {
					set.add(Integer.valueOf(source[i])); // 包含排重功能
				} else {
					Logger.error(TAG, "InsertIntoPushIds_NoIntegerValue");
				}
			} catch (NumberFormatException e) {
				// Catches values that pass the number check but cannot be parsed as an Integer,
				// and drops them the same way.
				Logger.error(TAG, "InsertIntoPushIds_NoIntegerValue");
			}
		}
	}

	private boolean isEmptyStr(String str) {
		return (str == null) || "".equals(str);
	}

	/**
	 * 向列表中加入数据，已存在则不加入
	 *
	 * @param str
	 */
	private void insertIntoList(String str, String key, boolean isDiskWrite) {
		// Ignores non-numeric or already listed ids. The isDiskWrite flag decides whether the
		// change is persisted now.
		if (!StringUtils4.isNumber(str)) {
			return;
		}

		if (isExistInList(str, key)) {
			return;
		}
		StringBuffer targetString = new StringBuffer();
		if (model != null) {
			String listString = model.get(key);

			// 列表为空时直接插入该ID
			if (listString == null || "".equals(listString)) {
				targetString.append(str);
			} else {
				// Appends at the end without sorting. For example, "3,5" plus "4" gives "3,5,4".
				targetString.append(listString);
				targetString.append(",");
				targetString.append(str);
			}

			model.put(key, targetString.toString());
			printLogInfo(LOG_TYPE_MODIFY);
			if (isDiskWrite) {
				saveDataTolocal();
			}
		}
	}

	private boolean isExistInList(String str, String key) {
		if (str == null) {
			return false;
		}

		String listString = getLatestTime(key);
		if (listString == null || "".equals(listString)) {
			return false;
		}
		String[] tabArray = listString.split(",");
		if (tabArray == null) {
			return false;
		}
		for (int i = 0; i < tabArray.length; i++) {
			if (tabArray[i] == null) {
				continue;
			}
			// Uses exact text comparison, so "05" and "5" count as different ids.
			if (tabArray[i].equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 清除列表中成员 <br>
	 *
	 * @param key
	 */
	private void clearList(String key) {
		if (model != null) {
			model.put(key, "");
		}
		printLogInfo(LOG_TYPE_MODIFY);
		saveDataTolocal();
	}

	/**
	 * 打印model中的内容
	 */
	private void printLogInfo(String logInfoTag) {
		// Does nothing unless debug logging is enabled.
		if (!Logger.isDebugEnabled() || model == null) {
			return;
		}
		Logger.info(TAG, logInfoTag + "_" + KEY_IMPORTANT_COLUMN + "=" + model.get(KEY_IMPORTANT_COLUMN));
		Logger.info(TAG, logInfoTag + "_" + KEY_NOTICE_COLUMN + "=" + model.get(KEY_NOTICE_COLUMN));
		Logger.info(TAG, logInfoTag + "_" + KEY_SYSTEM_COLUMN + "=" + model.get(KEY_SYSTEM_COLUMN));
		Logger.info(TAG, logInfoTag + "_" + PLIST + "=" + model.get(PLIST));
		Logger.info(TAG, logInfoTag + "_" + READED_PLIST + "=" + model.get(READED_PLIST));
	}

	/**
	 * 需要保存的数据为:model，只需要存储各个tab对应的数值
	 */
	private void saveDataTolocal() {
		// Writes the same five keys that initLocalMsg reads, with null values stored as "".
		if (model == null) {
			return;
		}

		SharedPreferences sp = HexinApplication.getHxApplication().getSharedPreferences("msgcenter_info.dat",
				Context.MODE_PRIVATE);
		if (sp == null) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		// Uses the user current at save time. After a user change, data goes under the new prefix.
		UserInfo user = MiddlewareProxy.getUserInfo();
		if (user != null) {
			String username = user.getUserName();// 可能为空

			editor.putString(username + KEY_IMPORTANT_COLUMN,
					model.get(KEY_IMPORTANT_COLUMN) != null ? model.get(KEY_IMPORTANT_COLUMN) : "");
			editor.putString(username + KEY_NOTICE_COLUMN,
					model.get(KEY_NOTICE_COLUMN) != null ? model.get(KEY_NOTICE_COLUMN) : "");
			editor.putString(username + KEY_SYSTEM_COLUMN,
					model.get(KEY_SYSTEM_COLUMN) != null ? model.get(KEY_SYSTEM_COLUMN) : "");
			editor.putString(username + PLIST, model.get(PLIST) != null ? model.get(PLIST) : "");
			editor.putString(username + READED_PLIST, model.get(READED_PLIST) != null ? model.get(READED_PLIST) : "");
		} else {
			editor.putString(GroupKey_All + KEY_IMPORTANT_COLUMN,
					model.get(KEY_IMPORTANT_COLUMN) != null ? model.get(KEY_IMPORTANT_COLUMN) : "");
			editor.putString(GroupKey_All + KEY_NOTICE_COLUMN,
					model.get(KEY_NOTICE_COLUMN) != null ? model.get(KEY_NOTICE_COLUMN) : "");
			editor.putString(GroupKey_All + KEY_SYSTEM_COLUMN,
					model.get(KEY_SYSTEM_COLUMN) != null ? model.get(KEY_SYSTEM_COLUMN) : "");
			editor.putString(GroupKey_All + PLIST, model.get(PLIST) != null ? model.get(PLIST) : "");
			editor.putString(GroupKey_All + READED_PLIST,
					model.get(READED_PLIST) != null ? model.get(READED_PLIST) : "");
		}
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 信息中心tab标签是否存在最新的消息
	 * 
	 * @return
	 */
	public boolean isAllTabExistsNews() {
		if (model != null) {
			// True if any of the three tabs reports news. A null model gives false.
			if (isTabExistsNews(MSGCENTER_IMPORTANT_COLUMN_INDEX)
					|| isTabExistsNews(MSGCENTER_NOTICE_COLUMN_INDEX)
					|| isTabExistsNews(MSGCENTER_SYSTEM_COLUMN_INDEX)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定tab的最新值是否大于本地记录的时间戳
	 *
	 * @param index
	 * @return
	 */
	public boolean isTabExistsNews(int index) {
		// Maps index 0..2 to tab1..tab3, which are compared with stored keys suffixed 5..7. Any
		// other index gives false.
		String str = getLatestTime("tab" + (index + 1));
		if (str != null && !"".equals(str)) {
			if (StringUtils4.isNumber(str)) {
				long frameTimeStamp = INVAILD_VALUE;
				switch (index) {
				case MSGCENTER_IMPORTANT_COLUMN_INDEX:
					frameTimeStamp = SharedPrefUtils.getLong(HexinApplication.getHxApplication(),
							"sp_messagecenter_time", "sp_key_message_center_prefix_5");
					break;
				case MSGCENTER_NOTICE_COLUMN_INDEX:
					frameTimeStamp = SharedPrefUtils.getLong(HexinApplication.getHxApplication(),
							"sp_messagecenter_time", "sp_key_message_center_prefix_6");
					break;
				case MSGCENTER_SYSTEM_COLUMN_INDEX:
					frameTimeStamp = SharedPrefUtils.getLong(HexinApplication.getHxApplication(),
							"sp_messagecenter_time", "sp_key_message_center_prefix_7");
					break;
				default:
					break;
				}
				// For example, tab2 "1200" against a stored 1100 means news. An equal value does
				// not.
				if (frameTimeStamp != INVAILD_VALUE && Integer.valueOf(str) > frameTimeStamp) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取值大的数
	 * 
	 * @param smallerVal
	 * @param largerVal
	 * @return
	 */
	private String getBiggerValue(String smallerVal, String largerVal) {
		// Uses -1 as the "not a number" marker. Two non-numbers give "", and one non-number yields
		// the other value.
		int sValue = -1;
		int lValue = -1;

		if (StringUtils4.isNumber(smallerVal)) {
			sValue = Integer.valueOf(smallerVal);
		}
		if (StringUtils4.isNumber(largerVal)) {
			lValue = Integer.valueOf(largerVal);
		}
		// 两个都不是int值
		if (sValue == -1 && lValue == -1) {
			return "";
		}
		// 有一个不是int值
		if (sValue == -1) {
			return String.valueOf(lValue);
		}

		if (lValue == -1) {
			return String.valueOf(sValue);
		}
		// 两个都是int值
		if (sValue > lValue) {
			return String.valueOf(sValue);
		} else {
			return String.valueOf(lValue);
		}
	}
}
