/*
 * Decides for each WebView URL whether a bundled H5 resource should instead be loaded from its
 * module's server, by comparing per-module MD5 tables. At construction, when online update is
 * enabled, a background HandlerThread loads each module's local table (from the files dir, else
 * from assets) and requests the remote table over OkHttp. filter() maps a URL to a module and key,
 * returns the server URL when the remote MD5 is new or different, and queues a download on that
 * same thread. The download callback checks the body's MD5, writes the file under the files dir,
 * records the new MD5 in the local table and rewrites that table encrypted on disk.
 */
package com.android.jalvirex.framework.hybrid;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.ModuleConfigBean;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.Constant;
import com.android.jalvirex.framework.util.ConvertUtils;
import com.android.jalvirex.framework.util.FileUtil;
import com.android.jalvirex.framework.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class WebViewUrlFilter extends Md5Filter {
	/**
	 * Name of the per-module MD5 table, looked up under fileDir, under the "www" assets folder and
	 * on the module's server.
	 */
	public static final String H5MD5_JSON = "H5MD5.json";

	/**
	 * Message codes handled by mAsyncHandler; the parse message loads all tables and the download
	 * message fetches one file.
	 */
	public static final int MESSAGE_PARSE_MD5 = 1;
	public static final int MESSAGE_DOWNLOAD_REMOTE_FILE = 3;
	
	public static WebViewUrlFilter mFilter;
	public WebViewFilterSettings mFilterSettings;

	public String fileDir;

	public Handler mAsyncHandler;
	
	public OkHttpClient mClient;
	
	/**
	 * Outer key is the module name, inner map goes from the URL-derived key to its MD5. The local
	 * map is filled from disk or assets and updated after downloads; the remote map is filled by
	 * network callbacks.
	 */
	public Map<String, Map<String,String>> mLocalH5UrlMd5Map;
	public Map<String, Map<String,String>> mRemoteH5UrlMd5Map;
	
	public List<ModuleConfigBean> modules;
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static WebViewUrlFilter getInstance(){
		if(mFilter == null){
			mFilter = new WebViewUrlFilter();
		}
		return mFilter;
    }
	
	/**
	 * Settings and maps are built before the parse message is sent, because the handler thread
	 * reads them; with online update off, no thread or handler is created.
	 */
	public WebViewUrlFilter() {
		initMyFilterVariable();
		if (mFilterSettings.isUseOnLineUpdate) {
			initAsyncHandler();
			mAsyncHandler.sendEmptyMessage(MESSAGE_PARSE_MD5);
		}
	}
	
	@Override
	public String filter(@NonNull String url) {
		// A null result means the WebView keeps the original URL.
		if (!mFilterSettings.isUseOnLineUpdate) {
			Log.d(url+"--过滤完成，过滤结果：未配置开启过滤更新逻辑!!!");
			return null;
		}
		
		UrlImpress urlImpress = getUrlImpress(url);
		if (urlImpress != null) {	//发现是需要过滤的文件
			
			ModuleConfigBean module = getMyModule(urlImpress.moduleName);
			// Goes on only if the module is configured and its remote table has already arrived;
			// until the network callback fills it, every URL ends with null.
			if (module != null && mRemoteH5UrlMd5Map.get(urlImpress.moduleName) != null && mRemoteH5UrlMd5Map.get(urlImpress.moduleName).size() > 0) {
				String localMd5 = "";
				String remoteMd5 = mRemoteH5UrlMd5Map.get(urlImpress.moduleName).get(urlImpress.md5key);
				urlImpress.remoteMd5 = remoteMd5;
				
				// Traced example: with platRoot "/plat/", the URL
				// ".../www/plat/shop/index.html?v=1" gives md5key "/plat/shop/index.html", so
				// filterUrl is the server followed by that key.
				String filterUrl = module.getServer()+urlImpress.md5key;
				urlImpress.filterUrl = filterUrl;
				// Locked because a download callback can write into the same inner map.
				synchronized (mLocalH5UrlMd5Map) {
					if (mLocalH5UrlMd5Map.get(urlImpress.moduleName) != null && mLocalH5UrlMd5Map.get(urlImpress.moduleName).size() > 0) {
						localMd5 = mLocalH5UrlMd5Map.get(urlImpress.moduleName).get(urlImpress.md5key);
						urlImpress.localMd5 = localMd5;
						Log.d("localMd5 = "+localMd5+" remoteMd5 = "+remoteMd5);
					}
				}
				// Server lists a file that has no local entry yet.
				if (TextUtils.isEmpty(localMd5) && !TextUtils.isEmpty(remoteMd5)) {
					Log.d(url+"--过滤完成，过滤结果：服务端有新增文件，载入远端地址: "+filterUrl+" 并将执行后续下载动作!!!");
					sendDownloadMessage(urlImpress);
					return filterUrl;
				} else if (!TextUtils.isEmpty(localMd5) && !TextUtils.isEmpty(remoteMd5) && !localMd5.equals(remoteMd5)) {
					Log.d(url+"--过滤完成，过滤结果：该文件服务端有更新，载入远端地址: "+filterUrl+" 并将执行后续下载动作!!!");
					sendDownloadMessage(urlImpress);
					return filterUrl;
				} else {
					Log.d(url+"--过滤完成，过滤结果：该文件服务端没有更新文件，不执行后续动作!!!");
					return null;
				}
				
			} else {
				Log.d(url+"--过滤完成，过滤结果： xml未配置该模块需要过滤、或者远端md5Map未能正常载入!!!");
			}
		} else {
			Log.d(url+"--过滤完成，过滤结果： 该文件类型无需过滤!!!");
		}
		return null;
	}
	
	private void sendDownloadMessage(UrlImpress urlImpress){
		Message msg = Message.obtain();
		msg.what = MESSAGE_DOWNLOAD_REMOTE_FILE;
		msg.obj = urlImpress;
		mAsyncHandler.sendMessage(msg);
	}
	

	/**
	 * Linear scan with an exact name match; returns null when no module matches.
	 */
	private ModuleConfigBean getMyModule(@NonNull String moduleName){
		for (ModuleConfigBean module : modules) {
			if (module.getModuleName().equals(moduleName)) {
				return module;
			}
		}
		return null;
	}
	
	private UrlImpress getUrlImpress(@NonNull String url){
		// Extension checks are plain substring tests, so ".htm" also matches ".html"; that is why
		// ".html" is tested first in the chain below.
		boolean isMyFileType = (url.contains(".html") || url.contains(".htm") || url.contains(".js") || url.contains(".css") || url.contains(".ttf") || url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg")) && url.contains("www");
		if (isMyFileType) {
			// The key begins right after the first "www", so it keeps the leading "/".
			int start = url.indexOf("www");
			start += 3;	//www.length();
			int end = url.length();
			// The end is cut just after the extension, which drops query strings and fragments
			// such as "?v=1".
			if (url.contains(".html")) {
				end = url.indexOf(".html");
				end += 5;
			} else if (url.contains(".htm")) {
				end = url.indexOf(".htm");
				end += 4;
			} else if (url.contains(".js")) {
				end = url.indexOf(".js");
				end += 3;
			} else if (url.contains(".css")) {
				end = url.indexOf(".css");
				end += 4;
			} else if (url.contains(".ttf")) {
				end = url.indexOf(".ttf");
				end += 4;
			} else if (url.contains(".png")) {
				end = url.indexOf(".png");
				end += 4;
			} else if (url.contains(".jpg")) {
				end = url.indexOf(".jpg");
				end += 4;
			} else if (url.contains(".jpeg")) {
				end = url.indexOf(".jpeg");
				end += 5;
			}
			UrlImpress urlImpress = new UrlImpress();
			String md5Key = url.substring(start, end);
			urlImpress.md5key = md5Key;
			// Removing platRoot leaves the module name as the text before the first "/", e.g.
			// "shop/index.html" gives "shop".
			md5Key = md5Key.replace(mFilterSettings.platRoot, "");
			String moduleName = md5Key.substring(0, md5Key.indexOf("/"));
			urlImpress.moduleName = moduleName;
			// The target path mirrors the key under fileDir, e.g. fileDir + "/plat/" +
			// "shop/index.html".
			String targetFilePath = fileDir+mFilterSettings.platRoot+md5Key;
			urlImpress.targetFilePath = targetFilePath;
			Log.d("md5Key = "+md5Key+" moduleName = "+moduleName+" targetFilePath = "+targetFilePath);
			return urlImpress;
		} else {
			return null;
		}
	}
	
	/**
	 * Runs on the handler thread; each local table loads at once, while each remote table arrives
	 * later through a callback.
	 */
	private void initByMySettings(){
		if (modules != null && modules.size() > 0) {
			for (ModuleConfigBean module : modules) {
				loadLocalMap(module);
				loadRemoteMd5Map(module);
			}
		} 
	}
	
	/**
	 * Prefers the copy under the files dir that combineAndSaveMd5Map writes, and falls back to the
	 * bundled asset under "www".
	 */
	private void loadLocalMap(@NonNull ModuleConfigBean module) {
		String path = mFilterSettings.platRoot+module.getModuleName()+File.separator+H5MD5_JSON;
		String localPath = fileDir + path;
		File file = new File(localPath);
		String json = md5FileToString(file);
		if (TextUtils.isEmpty(json)) {
			InputStream is = null;
			try {
				//载入assets中
				String assetsPath = "www"+path;
				is = JalvirexInitializer.getInstance().getContext().getAssets().open(assetsPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			json = ConvertUtils.inputStream2String(is, "utf-8");
		}	
		// Both sources hold the table encrypted with encryptKey; parsing is done by the inherited
		// parseEncryptJsonToMd5Map.
		Map<String, String> md5Map = parseEncryptJsonToMd5Map(json, mFilterSettings.encryptKey);
		mLocalH5UrlMd5Map.put(module.getModuleName(), md5Map);
		
	}
	
	private void loadRemoteMd5Map(@NonNull ModuleConfigBean module) {
		String path = mFilterSettings.platRoot+module.getModuleName()+File.separator+H5MD5_JSON;
		// Remote table URL is the server plus platRoot, module name, separator and H5MD5.json.
		String url = module.getServer()+path;
		pullRemoteMd5json(module.getModuleName(), url);
	}
	
	private void downLoadRemoterH5File(@NonNull final UrlImpress urlImpress){
		// When the config value "isOpenOKHttpProcess" is "false", no request is made; mClient is
		// not built in that case either.
		if("false".equals(ConfigManager.getInstance().getSystemConfigValue("isOpenOKHttpProcess","true"))) return;
		Request request = new Request.Builder()
		.url(urlImpress.filterUrl)
		.build();
		
		// OkHttp runs this callback on its own threads, not on the handler thread.
		mClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) {
				InputStream is = null;
				byte[] buf = new byte[1024];
				int len = 0;
				FileOutputStream fos = null;

				try {
					is = response.body().byteStream();
					// The body is kept in memory and hashed while read, so nothing touches disk
					// unless the hash matches.
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					MessageDigest digest = MessageDigest.getInstance("MD5");
					while ((len = is.read(buf)) != -1) {//循环读取流
						content.write(buf, 0, len);
						digest.update(buf, 0, len);
					}
					String md5 = toHexString(digest.digest());
					// Compared case-insensitively against the trimmed expected value; a missing
					// expected value also skips the write.
					if (urlImpress.remoteMd5 == null || !md5.equalsIgnoreCase(urlImpress.remoteMd5.trim())) {
						Log.w("downLoadRemoterH5File() fair md5 mismatch: "+urlImpress.filterUrl);
						return;
					}
					// Any existing file is deleted first, then missing parent directories are
					// created.
					File file = new File(urlImpress.targetFilePath);
	                if (file.exists()) {
	                	FileUtil.deleteFile(file);
	                }
	                boolean fileReady = file.getParentFile().exists();
	                if(!fileReady){
	                	fileReady=file.getParentFile().mkdirs();
	                	file.createNewFile();
	                }
	                if (fileReady) {
	                	fos = new FileOutputStream(file);
	                	content.writeTo(fos);//写入本地文件
	                	// The local table is updated only after the file is written, so its MD5
	                	// matches what is on disk.
	                	combineAndSaveMd5Map(urlImpress);
	                } else {
	                	Log.w("downLoadRemoterH5File() fair fileReady: "+fileReady);
	                }

				} catch (IOException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} finally {
					// Closes the response on every path, including the early return on a hash
					// mismatch.
					response.close();
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.w("downLoadRemoterH5File() fair :"+e.getMessage());
			}
		});
	}
	
	/**
	 * Two lower-case hex digits per byte; "& 0xff" stops sign extension, so byte -1 becomes "ff",
	 * not "ffffffff".
	 */
	private static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
	
	private void combineAndSaveMd5Map(@NonNull UrlImpress urlImpress){
		// Only a module whose local table was loaded is updated; otherwise nothing is saved and a
		// warning is logged.
		if (mLocalH5UrlMd5Map.get(urlImpress.moduleName) != null) {
			synchronized (mLocalH5UrlMd5Map) {
				mLocalH5UrlMd5Map.get(urlImpress.moduleName).put(urlImpress.md5key, urlImpress.remoteMd5);
			}
			FileWriter writer = null;
			try {
				JSONObject jsonObject;
				synchronized (mLocalH5UrlMd5Map) {
					// Copied under the lock because OkHttp callbacks may write the same inner map
					// at the same time.
					jsonObject = new JSONObject(mLocalH5UrlMd5Map.get(urlImpress.moduleName));
				}
				String json = jsonObject.toString().trim();
				// Encrypted with encryptKey and Base64-encoded, the same format loadLocalMap reads
				// back.
				byte[] result = AESUtil.encrypt(json.getBytes(), mFilterSettings.encryptKey.getBytes());
				String jsonString = Base64.encodeToString(result, Base64.DEFAULT);
				
				String path = mFilterSettings.platRoot+urlImpress.moduleName+File.separator+H5MD5_JSON;
				String localPath = fileDir + path;
				File file = new File(localPath);
				if(file.exists()) {
					FileUtil.deleteFile(file);
				}
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				writer = new FileWriter(file);
				
				writer.write(jsonString);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.flush();
						writer.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Log.w("combineAndSaveMd5Map() failure !!! this module md5 map is null ！！！");
		}
		
	}
	
	/**
	 * For a non-empty body, the module's remote table is replaced as a whole.
	 */
	private void pullRemoteMd5json(@NonNull final String moduleName, @NonNull String url) {
		if("false".equals(ConfigManager.getInstance().getSystemConfigValue("isOpenOKHttpProcess","true"))) return;
		Request request = new Request.Builder()
		.url(url)
		.build();
		
		mClient.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String result = response.body().string();
				Log.d("WebViewUrlFilter.pullRemoteMd5json()查询成功！结果："+result);
				if (!TextUtils.isEmpty(result)) {
					String json = result.trim();
					Map<String, String> remoteMap = parseEncryptJsonToMd5Map(json, mFilterSettings.encryptKey);
					mRemoteH5UrlMd5Map.put(moduleName, remoteMap);
					response.close();
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("WebViewUrlFilter.pullRemoteMd5json() failed : "+e.getMessage());
			}
		});
	}
	
	private void initAsyncHandler(){
		// A single background thread runs the table loading and all downloads one at a time, in
		// the order they were sent.
		HandlerThread mFilterThread = new HandlerThread("WebViewUrlFilter");
		mFilterThread.start();
		mAsyncHandler = new Handler(mFilterThread.getLooper()) {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_PARSE_MD5:
					initByMySettings();
					break;
				
				case MESSAGE_DOWNLOAD_REMOTE_FILE:
					downLoadRemoterH5File((UrlImpress) msg.obj);
					break;
				}
				
			}
		};
	}
	
	private void initMyFilterVariable(){
		// Files-dir root ends in "www", matching the "www" prefix used for assets.
		fileDir = JalvirexInitializer.getInstance().getContext().getFilesDir().getPath() + File.separator+ "www";
		mFilterSettings = new WebViewFilterSettings();
		mFilterSettings.buildSettings(mFilterSettings);
		
		// Outer maps are synchronized since they are written from OkHttp threads and read from
		// filter()'s caller.
		mLocalH5UrlMd5Map = Collections.synchronizedMap(new HashMap<String, Map<String,String>>());
		mRemoteH5UrlMd5Map = Collections.synchronizedMap(new HashMap<String, Map<String,String>>());
		
		this.modules = ConfigManager.getInstance().getWebViewFilterModuleConfig();
		
		if(!"false".equals(ConfigManager.getInstance().getSystemConfigValue("isOpenOKHttpProcess","true")))
			mClient = new OkHttpClient.Builder().readTimeout(30L, TimeUnit.SECONDS).connectTimeout(30L, TimeUnit.SECONDS)
			    .retryOnConnectionFailure(true).build();
	}
	
	/**
	 * Carries one URL's derived data from filter() to the download step through Message.obj.
	 */
	public class UrlImpress{
		public String moduleName;
		public String md5key;
		public String filterUrl;
		public String targetFilePath;
		public String localMd5;
		public String remoteMd5;

		private UrlImpress() {}
	}
	
	public class WebViewFilterSettings{
		public String platRoot;
		public String encryptKey;
		public boolean isUseOnLineUpdate;

		private WebViewFilterSettings() {}

		/**
		 * encryptKey is configured as Base64 of AES data encrypted with Constant.AES_KEY; a failed
		 * decode leaves it null without logging. isUseOnLineUpdate is false unless the config
		 * value parses as "true".
		 */
		private WebViewFilterSettings buildSettings(WebViewFilterSettings webViewFilterSettings) {
			webViewFilterSettings.platRoot = ConfigManager.getInstance().getWebViewFilterConfigValue("platRoot");
			String encryptKey = ConfigManager.getInstance().getWebViewFilterConfigValue("encryptKey");
			try {
				if (!TextUtils.isEmpty(encryptKey)) {
					webViewFilterSettings.encryptKey = new String(AESUtil.decrypt(Base64.decode(encryptKey, Base64.DEFAULT), Constant.AES_KEY.getBytes()));
				}
			} catch (Exception e) {
			}
			
			String useOnLieUpdate = ConfigManager.getInstance().getWebViewFilterConfigValue("isUseOnLineUpdate");
			webViewFilterSettings.isUseOnLineUpdate = !TextUtils.isEmpty(useOnLieUpdate) ? Boolean.parseBoolean(useOnLieUpdate) : false;
			return webViewFilterSettings;
		}
	}
	
}
