/*
 * Keeps the current user's liked news items in two in-memory lists, newsList and mActionKeyList,
 * mirrors them to per-user files in the app's files directory, and syncs them with a remote
 * endpoint. When the instance is created, the constructor loads the cached files and then does one
 * of two things: it uploads a legacy zx.dat cache, or, if a per-user preference flag allows, it
 * asks the server for the full list. LikeWebApi runs each request on a pool thread and posts the
 * raw response to mHandler. The handler parses that response on the main thread, updates the lists
 * and files, and reports a status code and request kind to the single registered
 * ResponseListener2.
 */
package com.evtanix.plat.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.component.model.ZXMode;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.IoUtils;
import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;
import unnamed.UserInfoListener;

public class ZXManager implements UserInfoListener {
	public static final String TAG = "ZXManager";
	public static final String DEFAULT_MIME_TYPE = "application/x-www-form-urlencoded";
	/**
	 * 请求超时时间
	 */
	public static final int TIMEOUT = 6000;
	
	/*
	 * 响应代码
	 */
	public static final int REQUEST_SUCCESS = 0;
	public static final int ADDLIKE_MANAEY = -1;
	public static final int ADDLIKE_MAX_SIZE = -2;
	/**
	 * The HANDLER_* values are used as Message.what when a response is posted, and are passed
	 * unchanged to ResponseListener2 so the listener knows which request finished.
	 */
	public static final int HANDLER_ALL_RESULT = 1;
	public static final int HANDLER_INSERT_RESULT = 2;
	public static final int HANDLER_DELETE_RESULT = 3;
	public static final int HANDLER_UPLOAD_RESULT = 4;
	/**收藏上限*/
	public static int MAX_COLLECT_SIZE = 200;
	
	/**
	 * Created lazily by getInstance; creating it starts cache loading and possibly network
	 * requests.
	 */
	public static ZXManager instance;
	/**
	 * Full liked items (title, url, actionKey), filled from zxALLLike.dat, from the legacy zx.dat,
	 * or from a getLikes response.
	 */
	public ArrayList<ZXMode> newsList = new ArrayList<ZXMode>();
	/**
	 * Action keys alone, persisted to zxLike.dat; isNewsInfoExist checks against this list, not
	 * against newsList.
	 */
	public ArrayList<String> mActionKeyList = new ArrayList<String>();// 收藏action
																		// key
	public LikeWebApi mWebInterfaceOperate = new LikeWebApi();
	/**
	 * Only one listener is held; setting a new one replaces the previous one, and results arriving
	 * while it is null are dropped after parsing.
	 */
	public ResponseListener2 mResponseListener = null;
	
	/**
	 * 收藏的标题键值*/
	public static final String ALLLIKE_NEWSTITLE_KEY = "newsTitle";
	/**
	 * 收藏的地址键值*/
	public static final String ALLLIKE_NEWSURL_KEY = "newsUrl";
	/**
	 * 收藏的唯一键键值*/
	public static final String ALLLIKE_ACTIONKEY_KEY = "actionKey";
	/**
	 * 收藏字符串--itemData
	 */
	public static final String ITEM_DATA = "itemData";

	/**
	 * Synchronized so that concurrent first callers build only one instance and so run the
	 * constructor's cache loading and requests only once.
	 */
	public static synchronized ZXManager getInstance() {
		if (instance == null) {
			instance = new ZXManager();
		}
		return instance;
	}
	/**
	 * 构造
	 */
	public ZXManager() {
		// Registering here means the instance receives user-change callbacks, which it ignores.
		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info != null) {
			info.addListener(this);
		}
		// Runs on whatever thread first creates the instance and reads up to three files
		// synchronously.
		loadCache();
	}
	
	@Override
	public boolean isMultiable() {
		return false;
	}

	/**
	 * Name and sid changes are not acted on, so the lists loaded under the earlier user's file
	 * names stay in memory.
	 */
	@Override
	public void onNameChanged(String oldname, String newname) {
		
	}

	@Override
	public void onSidChanged(String oldsid, String newsid) {
		
	}

	@Override
	public String getUserLicense() {
		return TAG;
	}

	/**
	 * Called on the main thread from mHandler, or directly from requestAllCollection on the
	 * caller's thread.
	 */
	public static interface ResponseListener2 {
		/**
		 * 
		 * @param success
		 *            0为成功，其他为失败
		 */
		void response(int success, int handlerWhat);
	}

	/**
	 * Builds GET query strings by appending "&name=value" pairs after "?op=...", and delivers
	 * every non-empty response through mHandler.
	 */
	public class LikeWebApi {
		public final String userIdKey = "userid";
		public final String actionKeyKey = "actionKey";
		public final String titleKey = "title";
		public final String urlKey = "url";
		/**
		 * Read from an app string resource, so the endpoint is fixed for the whole lifetime of the
		 * instance.
		 */
		public String baseUrl;

		public LikeWebApi() {
			baseUrl = HexinApplication.getHxApplication().getString(
					R.string.zixun_shoucang_url);
		}

		/**
		 * Values are URL-encoded as UTF-8 with the leading "&" included. For example, ("title", "a
		 * b") gives "&title=a+b". If encoding throws, the raw value is appended.
		 */
		public String buildParam(String name, String value) {
			try {
				value = URLEncoder.encode(value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return "&" + name + "=" + value;
		}

		/**
		 * The user id comes from the middleware at call time, so each request carries whoever is
		 * logged in when it runs.
		 */
		public String buildUserParam() {
			String userId = MiddlewareProxy.getUserId();
			return buildParam(userIdKey, userId);
		}

		public String buildPlatformParam() {
			return buildParam("platform", "gphone");
		}

		/**
		 * 请求添加赞和收藏的新闻ACTIONID.
		 * 
		 * @param actionKey
		 *            唯一键
		 * @param title
		 *            新闻标题
		 * @param url
		 *            新闻地址
		 */
		public void addLike(final String actionKey, final String title,
				final String url) {
			// The request blocks a pool thread, not the caller; the result arrives later as an
			// HANDLER_INSERT_RESULT message.
			ThreadPoolManager.getExecutor()
					.execute(new Runnable() {
						@Override
						public void run() {
							String response = HexinUtils
									.requestJsonString(baseUrl + "?op=addLike"
											+ buildUserParam()
											+ buildParam(actionKeyKey, actionKey)
											+ buildParam(titleKey, title)
											+ buildParam(urlKey, url)
											+ buildPlatformParam());
							// An empty or null response posts nothing, so the listener is never
							// told that this add finished.
							if (TextUtils.isEmpty(response)) {

								return;
							}

							// Posting to a main-looper handler moves parsing and list updates onto
							// the main thread.
							Message msg = mHandler.obtainMessage();
							msg.what = HANDLER_INSERT_RESULT;
							msg.obj = response;
							mHandler.sendMessage(msg);
						}
					});
		}

		/**
		 * 取消收藏消息;
		 * 
		 * @param actionKey
		 *            唯一键
		 */
		public void cancelLike(final String actionKey) {
			// The server identifies the item to remove by actionKey and the user only; no title or
			// url is sent.
			ThreadPoolManager.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							String response = HexinUtils
									.requestJsonString(baseUrl + "?op=cancelLike"
											+ buildUserParam()
											+ buildParam(actionKeyKey, actionKey)
											+ buildPlatformParam());
							if (TextUtils.isEmpty(response)) {
								return;
							}
							Message msg = mHandler.obtainMessage();
							msg.what = HANDLER_DELETE_RESULT;
							msg.obj = response;
							mHandler.sendMessage(msg);
						}
					});
		}

		/**
		 * 上传本地保存「赞」和「收藏」的新闻.
		 * 
		 * @param data
		 */
		public void postUploadData(final String data) {
			// The body is sent as-is and must already be form-encoded; uploadLocalData prefixes it
			// with "userdata=".
			ThreadPoolManager.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							URL url = null;
							try {
								url = new URL(baseUrl + "?op=uploadLikes"
										+ buildUserParam());
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}

							// A malformed base URL ends the task silently, and the listener is not
							// called.
							if (url == null) {
								return;
							}
							HttpURLConnection connection = null;
							try {
								connection = (HttpURLConnection) url
										.openConnection();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (connection == null) {
								return;
							}
							// Input and output are both enabled because the body is written before
							// the response is read.
							connection.setReadTimeout(TIMEOUT);
							connection.setConnectTimeout(TIMEOUT);
							connection.setDoInput(true);
							connection.setDoOutput(true);
							connection.setUseCaches(false);
							try {
								connection.setRequestMethod("POST");
							} catch (ProtocolException e) {
								e.printStackTrace();
							}
							// The Content-Type matches the "userdata=..." form body built by
							// uploadLocalData.
							connection.setRequestProperty("Charset", "UTF-8");
							connection.setRequestProperty("connection",
									"keep-alive");
							connection.setRequestProperty("Content-Type",
									DEFAULT_MIME_TYPE);
							PrintWriter output = null;
							try {
								output = new PrintWriter(connection
										.getOutputStream());
								output.print(data);
								output.flush();

							} catch (IOException e) {
								e.printStackTrace();
							}
							// If opening the output stream failed, no response is read and the
							// connection is released here.
							if (output == null) {
								connection.disconnect();
								return;
							}
							BufferedReader reader = null;
							try {
								// Only an HTTP 200 reply is read; any other status ends without a
								// message, so the upload is not confirmed and zx.dat is kept.
								if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
									InputStream is = connection
											.getInputStream();
									reader = new BufferedReader(
											new InputStreamReader(is));
									String line = "";
									String responseStr = "";
									// Lines are joined without separators, which is harmless for
									// JSON but drops the newlines.
									while ((line = reader.readLine()) != null) {
										responseStr += line;
									}
									if (responseStr.equals("")) {
										return;
									}
									
									Message msg = mHandler.obtainMessage();
									msg.what = HANDLER_UPLOAD_RESULT;
									msg.obj = responseStr;
									mHandler.sendMessage(msg);
								}
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// output is non-null at this point because of the earlier check,
								// so closing it here always runs.
								output.close();
								IoUtils.close(reader);
								connection.disconnect();
							}

						}
					});
		}
		

		/**
		 * 根据后台保存的actionkey值从后台得到所有action对应的详细信息.
		 */
		public void requestLikes() {
			// Unlike the other requests, this one posts even a null or empty response;
			// parseAllReuqestResult then yields -1 so the listener still hears back.
			ThreadPoolManager.getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							String response = HexinUtils
									.requestJsonString(baseUrl + "?op=getLikes"
											+ buildUserParam());
							Message msg = mHandler.obtainMessage();
							msg.what = HANDLER_ALL_RESULT;
							msg.obj = response;
							mHandler.sendMessage(msg);
						}
					});
		}
	}

	/**
	 * Bound to the main looper, so every branch below, including the file writes done by the
	 * parsers, runs on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Both values stay -1 for an unknown message, and the listener is still called with
			// (-1, -1).
			int status = -1;
			int handlerWhat = -1;
			switch (what) {
			case HANDLER_ALL_RESULT:
				handlerWhat = HANDLER_ALL_RESULT;
				String response = (String) msg.obj;
				status = parseAllReuqestResult(response);
				break;
			case HANDLER_INSERT_RESULT:
				handlerWhat = HANDLER_INSERT_RESULT;
				response = (String) msg.obj;
				status = parseOneRequestResult(response);
				
				break;
			case HANDLER_DELETE_RESULT:
				handlerWhat = HANDLER_DELETE_RESULT;
				response = (String) msg.obj;
				status = parseOneRequestResult(response);
				break;
			case HANDLER_UPLOAD_RESULT:
				handlerWhat = HANDLER_UPLOAD_RESULT;
				response = (String) msg.obj;
				status = parseOneRequestResult(response);
				// A successful upload removes zx.dat and clears the per-user download flag. As a
				// result, the next instance neither re-uploads the legacy cache nor requests the
				// list again.
				if (status == REQUEST_SUCCESS) {
					// 如果上传成功，把本地文件删除，以后不需要再上传了
					deleteOldCache();
					setDoNotDownloadFlag();
				}
				
				break;
			default:
				status = -1;
				break;
			}
			// The listener is notified after the lists and files have been updated, so it can read
			// getNewsList directly.
			if (mResponseListener != null) {
				mResponseListener.response(status, handlerWhat);
			}
		}
	};

	/**
	 * 添加到收藏夹。
	 * 
	 * @param url
	 * @param title
	 * @param code
	 */
	public void insertNewsInfo(String url, String title, String code) {
		// The argument order is swapped for the API: code becomes actionKey, followed by title and
		// then url.
		mWebInterfaceOperate.addLike(code, title, url);
	}

	/**
	 * 根据集体的收藏信息删除收藏
	 * 
	 * @param code 新闻编码
	 */
	public void deleteNewsInfo(String code) {
		// Local lists change only when the server reply includes a "data" array of keys.
		mWebInterfaceOperate.cancelLike(code);
	}

	/**
	 * 获取缓存的文件
	 * 
	 * @return
	 */
	public File getFile(String path) {
		// Returns null instead of a File that does not exist, which is why callers check for null.
		File read = new File(HexinApplication.getHxApplication().getFilesDir(),
				path);
		if (!read.exists()) {
			return null;
		}
		return read;

	}

	/**
	 * 获取当前用户的缓存名
	 * 
	 * @param path
	 * @return
	 */
	public String getFileName(String path) {
			// Files are namespaced by the trimmed user name. For example, user "alice" and
			// "zx.dat" give "alice_zx.dat". Without UserInfo, the bare name is used.
			String newPath = path;
			UserInfo info = MiddlewareProxy.getUserInfo();
			if (info != null) {
				String username = info.getUserName();
				newPath = username.trim() + "_" + newPath;
			}
			return newPath;
	}
	/**
	 * 请求获取用户所有收藏数据
	 */
	public void requestAllCollection() {
		// If the legacy cache still exists, its contents were already loaded into the lists by
		// loadCache, so no fetch is made.
		File read = getFile(getFileName("zx.dat"));
		if (read == null || !read.exists()) {
			mWebInterfaceOperate.requestLikes();
		}else {
			// 本地有缓存则不需要调用接口
			if (mResponseListener != null) {
				// This is reported synchronously on the caller's thread, not through mHandler.
				mResponseListener.response(REQUEST_SUCCESS, HANDLER_ALL_RESULT);
			}
		}
		
	}

	/**
	 * 删除
	 */
	private void deleteOldCache() {
		// Only the legacy zx.dat file is removed; zxLike.dat and zxALLLike.dat are left in place.
		File read = getFile(getFileName("zx.dat"));
		if (read != null && read.exists()) {
			read.delete();
		}

	}
	
	/**
	 * "yunshoucang_cache"表示此SharedPreference文件名和“云收藏”进行关联
	 * "yunshoucang_download_"用于标志是否从后台下载数据
	 */
	private static final String YUNSHOUCANG_CACHE = "yunshoucang_cache";
	/**
	 * The preference key is this prefix plus the user id, so each user has a separate download
	 * flag.
	 */
	private static final String YUNSHOUCANG_DOWNLOAD_START = "yunshoucang_download_";
	/**
	 * 设置不从后台下载资讯列表
	 */
	private void setDoNotDownloadFlag() {
		// Storing false makes isDownUserCache return false for this user from now on.
		String content = YUNSHOUCANG_DOWNLOAD_START + MiddlewareProxy.getUserId();
		SharedPrefUtils.saveDefaultBoolean(YUNSHOUCANG_CACHE, content, false);
	}
	
	/**
	 * 判断是否从后台下载用户缓存
	 * @return true 表示需要下载
	 */
	private boolean isDownUserCache(){
		String content = YUNSHOUCANG_DOWNLOAD_START + MiddlewareProxy.getUserId();
		// A missing key defaults to true, so a user with no stored flag triggers one download.
		return SharedPrefUtils.getDefaultBoolean(YUNSHOUCANG_CACHE, content, true);
		
	}
	/**
	 * 获取缓存
	 */
	private void loadCache() {
		//获取全部收藏
		File read = getFile(getFileName("zxALLLike.dat"));
		// zxALLLike.dat is loaded first into newsList; a later zx.dat read can replace it.
		if (read != null && read.exists()) {
			String content = FileUtils.readString(read);
			parseAllLikeCache(content);
		}
		
		// zxLike.dat fills mActionKeyList, independently of newsList.
		read = getFile(getFileName("zxLike.dat"));
		if (read != null && read.exists()) {
			String content = FileUtils.readString(read);
			parseLocalCache(content);
		}
		// 上传老缓存数据
		read = getFile(getFileName("zx.dat"));
		// A legacy cache takes priority over downloading, because its items may not be on the
		// server yet.
		if (read != null && read.exists()) {
			String content = FileUtils.readString(read);
			if (!TextUtils.isEmpty(content)) {
				// This replaces both lists with the legacy contents before the upload is sent.
				parseOldLocalCache(content);
				// 将本地缓存的数据上传，上传成功后，需要删除缓存文件zx.dat
				uploadLocalData(content);
			}
			
		} 
		else {
			// An existing but empty zx.dat skips this branch as well, so neither an upload nor a
			// download happens.
			if (isDownUserCache()) {
				// 本地无旧缓存数据，调用接口请求数据
				mWebInterfaceOperate.requestLikes();
				// The flag is cleared as soon as the request is queued, before any reply. A failed
				// fetch is therefore not retried on the next start.
				setDoNotDownloadFlag();
			}
			
		}

		

	}

	/**
	 * 将本地缓存上传到后台
	 * 
	 * @param content
	 */
	private void uploadLocalData(String content) {
		// Empty content is never posted, so no upload result arrives and zx.dat stays.
		if (!TextUtils.isEmpty(content)) {
			try {
				// URLEncoder produces "+" for spaces and %XX for other reserved bytes, as the form
				// body needs.
				content = "userdata=" + URLEncoder.encode(content, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			mWebInterfaceOperate.postUploadData(content);
		}
	}

	/**
	 * 解析所有的新闻列表
	 * 
	 * @param array
	 */
	private void parseAllLikeData(JSONArray array) throws JSONException {
		// Each array element is expected to be a URL-encoded JSON string with actionKey, url and
		// title fields.
		if (array == null) {
			return;
		}
		ArrayList<ZXMode> tempList = new ArrayList<ZXMode>();
		// Keys are rebuilt from this response only; newsList is replaced only after the loop
		// finishes.
		mActionKeyList.clear();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			JSONObject value = null;
			try {
				String str = (String) array.get(i);
				// Escaping "%" first means URLDecoder keeps literal percent signs and mainly turns
				// "+" into spaces.
				str = str.replaceAll("%", "%25");
				value = new JSONObject(URLDecoder.decode(str, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// An element whose decoding failed stops the loop. newsList and the files are then
			// left unchanged, while mActionKeyList keeps only the keys read so far.
			if (value == null) {
				return;
			}
			// getString throws JSONException if a field is missing; the exception propagates to
			// parseAllReuqestResult, which returns -1.
			String actionKey = value.getString("actionKey");
			String newsUrl = value.getString("url");
			String newsTitle = value.getString("title");
			mActionKeyList.add(actionKey);
			ZXMode zx = new ZXMode(newsTitle, newsUrl, actionKey);
			tempList.add(zx);

		}
		// The list is swapped in a single step after parsing, so a failure part-way through leaves
		// the previous newsList intact.
		newsList.clear();
		newsList.addAll(tempList);
		saveLocalActonKey();
		saveLocalAllLikeCache();// 保存本地的所有收藏信息。
	}

	/**
	 * 添加到收藏夹
	 * 
	 * @param data
	 */
	private void saveActionKey(JSONArray data) throws JSONException {
		// The server's "data" array replaces the whole key list; it is not merged with the keys
		// already held.
		if (data == null) {
			return;
		}
		int length = data.length();
		// Empty keys are skipped. For example, ["k1", ""] leaves only "k1".
		mActionKeyList.clear();
		for (int i = 0; i < length; i++) {
			String value = data.getString(i);
			if (!TextUtils.isEmpty(value)) {
				mActionKeyList.add(value);
			}
		}
		saveLocalActonKey();// 保存本地的id信息；
	}

	public ArrayList<ZXMode> getNewsList() {
		return newsList;
	}

	/**
	 * 
	 * @return
	 */
	public int getNewsListSize() {
		return newsList.size();
	}

	/**
	 * 本地是否保存有此项数据。
	 * 
	 * @param key
	 * @param url
	 * @return
	 */
	public boolean isNewsInfoExist(String key, String url) {
		// An empty key never matches, even when the url would.
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		int size = mActionKeyList.size();
		for (int i = 0; i < size; i++) {
			String k = mActionKeyList.get(i);
			if (k != null && k.equals(key)) {
				return true;
			}
			if (!TextUtils.isEmpty(k) && url != null) {
				if (url.contains(k)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes {"itemData":[keys...]} to zxLike.dat; this is the format parseLocalCache reads back.
	 */
	private void saveLocalActonKey() {
		JSONObject root = new JSONObject();
		JSONArray data = new JSONArray();
		int size = mActionKeyList.size();
		for (int i = 0; i < size; i++) {
			String key = mActionKeyList.get(i);
			data.put(key);
		}
		try {
			root.put(ITEM_DATA, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String content = root.toString();
		File saveFile = new File(HexinApplication.getHxApplication()
				.getFilesDir(), getFileName("zxLike.dat"));
		FileUtils.writeString(saveFile, content);
	}

	/**
	 * 保存所有的信息。
	 */
	private void saveLocalAllLikeCache() {
		// An empty list is written as well, so a previous zxALLLike.dat is replaced.
		if (newsList == null) {
			return;
		}

		JSONObject root = new JSONObject();
		JSONArray array = new JSONArray();

		int size = newsList.size();
		for (int i = 0; i < size; i++) {
			ZXMode mode = newsList.get(i);
			// Items whose getJSONSObject returns null are left out of the file.
			JSONObject js = mode.getJSONSObject();
			if (js != null) {
				array.put(js);
			}
		}
		try {
			root.put(ITEM_DATA, array);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String content = root.toString();
		File saveFile = new File(HexinApplication.getHxApplication()
				.getFilesDir(), getFileName("zxALLLike.dat"));

		FileUtils.writeString(saveFile, content);
	}

	/**
	 * 判断是否上传成功
	 * 
	 * @param str
	 * @return
	 */
	public boolean parseReuqestResult(String str) {
		boolean ret = true;
		return ret;
	}

	/**
	 * 结果公用器，弹出便于多次调用提醒。
	 * 
	 * @param response
	 * @return
	 */
	public int parseOneRequestResult(String response) {
		// Returns the server's "code" (0 on success), or -1 when the response is empty, has no
		// code, or is not valid JSON.
		if (TextUtils.isEmpty(response)) {
			return -1;
		}
		try {
			JSONObject rot = new JSONObject(response);
			int error = -1;
			// isNull is true both for a missing key and for an explicit JSON null, and the value
			// stays -1 in both cases.
			if (!rot.isNull("code")) {
				error = rot.optInt("code");
			}
			// optJSONArray returns null when "data" is absent, so replies without it leave the key
			// list unchanged.
			JSONArray array = rot.optJSONArray("data");
			if (array != null) {
				saveActionKey(array);// json解析
			}
			return error;
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 批量请求解析；
	 * 
	 * @param response
	 */
	public int parseAllReuqestResult(String response) {
		// The value -1 is returned in three cases: an empty response, a missing "data" array, or a
		// failure while parsing its items.
		if (TextUtils.isEmpty(response)) {
			return -1;
		}
		try {
			JSONObject rot = new JSONObject(response);
			int error = -1;

			if (!rot.isNull("code")) {
				error = rot.optInt("code");
			}
			// getJSONArray throws if "data" is missing, and that exception is caught below.
			JSONArray data = rot.getJSONArray("data");
			if (data != null) {
				parseAllLikeData(data);// json解析
			}
			return error;
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 根据推送的信息返回所有新闻列表
	 * 
	 * @params msgText
	 * @return newslist
	 */
	public ArrayList<ZXMode> parseUdataContent(String msgText) {
		// Builds a separate list without touching newsList. It returns null if msgText is null or
		// is not a JSON array.
		if (msgText == null) {
			return null;
		}
		// zxlist stays null if the JSONArray constructor throws, and that null is what is
		// returned.
		ArrayList<ZXMode> zxlist = null;
		try {
			JSONArray uArray = new JSONArray(msgText);
			zxlist = new ArrayList<ZXMode>();
			for (int i = 0; i < uArray.length(); i++) {
				JSONObject item = new JSONObject();
				ZXMode zmode = new ZXMode();
				Object uItem = uArray.get(i);
				// Elements that are not objects are skipped, so the returned list can be shorter
				// than the input array.
				if (uItem instanceof JSONObject) {
					item = (JSONObject) uArray.get(i);
				} else {
					continue;
				}
				// optString yields "" for missing fields, so an item is still added with empty
				// values.
				String uTitle = item.optString(ALLLIKE_NEWSTITLE_KEY);
				String uNewsUrl = item.optString(ALLLIKE_NEWSURL_KEY);
				String uActionKey = item.optString(ALLLIKE_ACTIONKEY_KEY);

				zmode.setNewsTitle(uTitle);
				zmode.setNewsUrl(uNewsUrl);
				zmode.setActionKey(uActionKey);
				zxlist.add(zmode);
			}
			return zxlist;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return zxlist;
	}

	/**
	 * 返回监听是否上传成功。
	 * 
	 * @param l
	 */
	public void setResponseListener(ResponseListener2 l) {
		mResponseListener = l;
	}

	public void removeResponseListener() {
		mResponseListener = null;
	}

	public ResponseListener2 getResponseListener() {
		return mResponseListener;
	}

	/**
	 * 解析本地收藏数据缓存
	 * @param json
	 */
	private void parseAllLikeCache(String json) {
		// Expects {"itemData":[{actionKey,newsUrl,newsTitle},...]}, which is the shape
		// saveLocalAllLikeCache is expected to write.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			// The list is cleared before parsing, so a file that fails part-way leaves only the
			// entries read before the error.
			newsList.clear();
			JSONObject object = new JSONObject(json);
			JSONArray jsonArray = object.getJSONArray(ITEM_DATA);
			String actionKey="";
			String newsTitle="";
			String newsUrl="";
			for (int i = 0; i < jsonArray.length(); i++) {				
				JSONObject jsonObject =jsonArray.getJSONObject(i) ;
				actionKey=jsonObject.getString(ALLLIKE_ACTIONKEY_KEY);
				newsUrl=jsonObject.getString(ALLLIKE_NEWSURL_KEY);
				newsTitle=jsonObject.getString(ALLLIKE_NEWSTITLE_KEY);
				// Entries with an empty actionKey are dropped, because lookups and cancellation
				// depend on that key.
				if (!TextUtils.isEmpty(actionKey)){					
					ZXMode mode =new ZXMode(newsTitle, newsUrl, actionKey);
					newsList.add(mode);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 获取本地需要上传的数据缓存
	 * @param json
	 */
	private void parseLocalCache(String json) {
		// Expects {"itemData":["key",...]}, the format saveLocalActonKey writes.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			JSONArray jsonArray = object.getJSONArray(ITEM_DATA);
			// Cleared only after "itemData" has been found, so a file without it leaves the
			// existing keys untouched.
			mActionKeyList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {				
				String actionKey =jsonArray.getString(i) ;
				if (!TextUtils.isEmpty(actionKey)){					
					mActionKeyList.add(actionKey);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 获取本地需要上传的数据缓存(旧缓存数据)
	 * @param json
	 */
	private void parseOldLocalCache(String json) {
		// The legacy file holds full items, so both lists are rebuilt from it together.
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			JSONArray jsonArray = object.getJSONArray(ITEM_DATA);
			// Both lists are cleared here, replacing whatever zxALLLike.dat and zxLike.dat loaded
			// just before.
			mActionKeyList.clear();
			newsList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {				
				JSONObject jsonObject =jsonArray.getJSONObject(i) ;
				String actionKey =jsonObject.getString(ALLLIKE_ACTIONKEY_KEY) ;
				String newsTitle =jsonObject.getString(ALLLIKE_NEWSTITLE_KEY) ;
				String newsUrl =jsonObject.getString(ALLLIKE_NEWSURL_KEY) ;
				if (!TextUtils.isEmpty(actionKey)){					
					mActionKeyList.add(actionKey);
					ZXMode mode=new ZXMode(newsTitle, newsUrl, actionKey);
					newsList.add(mode);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 判断文件是否存在
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		// Unlike getFile, the name is used as given, with no per-user prefix added.
		File file = new File(HexinApplication.getHxApplication()
				.getFilesDir(), fileName);
		if (!file.exists()) {			
			return false;
		}else {			
			return true;
		}
	}
	

}
