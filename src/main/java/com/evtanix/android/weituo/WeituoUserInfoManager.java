/*
 * Keeps a per-user cache of trading accounts and a separate list of switchable multi-accounts, and
 * persists each as an encrypted binary file in the app's files directory. The cache is grouped as
 * branch index → account-type index → list of WeituoAccount. The singleton from getInstance loads
 * both files in its constructor and registers as a UserInfoListener, so a change of the
 * market-data user name resets state and reloads. The inner client receives server responses and
 * sends query, save and update-all results to handlers that reconcile the version string and the
 * compact udata text with the local file. Callers change the cache through the append, remove and
 * set-index methods, then call saveYybInfoToUdataAndLocal or saveMultiAccountToUdataAndLocal to
 * rebuild the text and write the file.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.evtanix.android.weituo.yyb.SwitchAccountDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.lib.utils.Utils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.ResponseParser;
import unnamed.SwitchDialogRequest;
import unnamed.AppModeChecker;
import unnamed.AppStateUtil;
import unnamed.DataReceiver;
import unnamed.DeviceUtil2;
import unnamed.MoniResponse;
import unnamed.WeituoAccount;
import unnamed.InstanceRegistry;
import unnamed.DataCipher;
import unnamed.SwitchDialogCallback;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;

/**
 * 交易密码的管理类
 */
public class WeituoUserInfoManager implements UserInfoListener {

	public static final boolean isDebug = false;
	public static final String TAG = "WeituoYybManager";

	/**
	 * True only when the singleton's switchable list holds at least two accounts. Calling this
	 * creates the singleton if none exists, which loads both files.
	 */
	public static boolean isMultiAccount() {
		WeituoUserInfoManager yybManager = WeituoUserInfoManager.getInstance(HexinApplication.getHxApplication());
		List<WeituoAccount> list = yybManager.switchMultiAccountList;
		return list != null && list.size() >= 2;
	}
	public static final String VERSION = "1.0";
	/**
	 * Set by getInstance and cleared by destroyInstance. onNameChanged reloads through this field,
	 * and getInstance assigns it before adding the listener.
	 */
	public static WeituoUserInfoManager instance;

	/**
	 * Set when a query response carries result code "0", even with no records, and reset on a user
	 * change. While it is false, isQueryedDataSuccess falls back to checking the local file.
	 */
	public boolean isGetUDataSuccess;

	/**
	 * Gates the des pass in every load and save. Readers parse the decrypted bytes directly, so
	 * files must be read with the same setting they were written with.
	 */
	public static final boolean ENCRYPTION = true;

	/**
	 * 本地默认版本10，对应服务器为1.0
	 */
	public static final int LOCAL_DEFALT_VERSION = 10;

	/**
	 * 默认服务器版本 11 对应客户端为1.1
	 */
	public static final int UDATA_DEFAULT_VERSION = 11;

	/**
	 * When a query record's max_version equals this, handleQueryResult leaves the version, the
	 * content and the cache untouched.
	 */
	public static final String TYPE_UDATA_NOT_EQUAL_WITH_LOCAL = "1";

	public static final int MAX_ACCOUNT_COUNT = 5;

	/**
	 * 当前最大连接次数
	 */
	public static final int MAX_UPDATE_TIME = 2;

	/**
	 * des加解密key
	 */
	public static final byte[] deskey = new byte[]
	{'D','E','S','_','K','E','Y','_','H','E','R','E'};
	/**
	 * One shared cipher, applied in place to the whole buffer: crypt with false on load, true on
	 * save.
	 */
	public static final DataCipher des = new DataCipher(deskey);
	public final Context context;
	/**
	 * Receives this manager's server responses. Its receive unregisters it after every delivery,
	 * so each request needs a fresh id from getInstanceId.
	 */
	public final SyncUdataYybClient client = new SyncUdataYybClient();

	/**
	 * 具体信息
	 */
	public final SparseArray<SparseArray<ArrayList<WeituoAccount>>> yybList = new SparseArray<SparseArray<ArrayList<WeituoAccount>>>();

	/**
	 * 切换多账户列表
	 */
	public final ArrayList<WeituoAccount> switchMultiAccountList = new ArrayList<WeituoAccount>();

	/**
	 * 当前营业部
	 */
	public int yybIndex = -1;
	
	/**
	 * 当前账户类型
	 */
	public int accountTypeIndex = -1;
	
	/**
	 * Position within the current branch/type list, used by getCurrentAccount and
	 * removeCurrentWeituoUserInfo. It is neither persisted nor reset by onNameChanged.
	 */
	public int accountIndex = 0;

	/**
	 * 营业部是否变化
	 */
	public boolean isYybIndexChanged = false;

	/**
	 * 资金账户是否变化
	 */
	public boolean isZiJinIndexChanged = false;

	/**
	 * 多账户是否改变
	 */
	public boolean isMultiIndexChanged = false;

	/**
	 * 版本信息
	 */
	public String version = VERSION;
	
	/**
	 * udata中的交易信息
	 */
	public String uDataContent = "";

	/**
	 * 切换多账户列表的契约
	 */
	public String uMultiAccountContent = "";

	/**
	 * 当前连接更新次数
	 */
	public int updateTime = 0;

	/**
	 * 切换账户弹窗
	 */
	public SwitchAccountDialog mSwitchAccountDialog = new SwitchAccountDialog();

	/** 免登录 账户 是否保持 以行情账号存储 */
	public boolean isWTAccountSaveByHQAccount = true;


	/**
	 * With per-user storage on and a user present, prefixes the trimmed user name and "_": user "
	 * abc " and "multiaccount.dat" give "abc_multiaccount.dat". Otherwise the bare name is used,
	 * so every user shares one file.
	 */
	private String getFileName(String fileName) {
		if (!isWTAccountSaveByHQAccount) {
			return fileName;
		}
		String retName = fileName;
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			retName = userInfo.getUserName().trim() + "_" + fileName;
		}
		return retName;
	}

	@Override
	public String getUserLicense() {
		return TAG;
	}

	/**
	 * 是否支持多帐户
	 */
	@Override
	public boolean isMultiable() {
		// Always answers false to the listener interface. isMultiAccount is the check that looks
		// at the switchable list.
		return false;
	}

	/**
	 * 行情用户改变
	 */
	@Override
	public void onNameChanged(String oldName, String newName) {
		// Without per-user storage the file names do not depend on the user, so there is nothing
		// to reset or reload.
		if (!isWTAccountSaveByHQAccount) {
			return;
		}
		// A null old name counts as a change. Only branch and udata state is cleared; the
		// switchable list and accountIndex stay until the reload below replaces them.
		if (oldName == null || !oldName.equals(newName)) {
			yybList.clear();
			version = VERSION;
			yybIndex = -1;
			accountTypeIndex = -1;
			uDataContent = "";
			isGetUDataSuccess = false;
		}

		// If the new user's file is missing, loadInfo returns early and the cleared state remains.
		// The switchable list is replaced only when the new user's file exists and holds at least
		// one entry.
		if (AppModeChecker.isQs591() && !MiddlewareProxy.isUserInfoTemp()) {
			instance.loadInfo();
			instance.loadMultiAccountInfo();
		}
	}

	@Override
	public void onSidChanged(String oldName, String newName) {
	}

	/**
	 * 获取营业部的名称
	 * 
	 */
	public class SyncUdataYybClient implements DataReceiver {
		public static final String TYPE = "mobile,custom,yyblist";

		public static final int PAGE_ID = 1101;

		@Override
		public void receive(StuffBaseStruct stuff) {
			// Only resource structs of type 4 are parsed. The function id picks the handler, and a
			// response with no result code is dropped.
			if (stuff instanceof StuffResourceStruct) {
				StuffResourceStruct strust = (StuffResourceStruct) stuff;
				if (strust.getType() == 4) {
					ByteArrayInputStream stream = new ByteArrayInputStream(strust.getBuffer());
					MoniResponse response = new MoniResponse();
					ResponseParser.parse(stream, response);
					if (response.resultCode != null) {
						String functionId = response.functionId;
						if ("cc_query_zxgth".equals(functionId)) {
							handleQueryResult(response);
						} else if ("cc_save_zxgth".equals(functionId)) {
							handleSaveResult(response);
						} else if ("wlh_updateall_thswt".equals(functionId)) {
							handleUpdateAll(response.resultCode);
						}
					}
				}
			}
			// Runs after every delivery, ignored ones included, so a registered id serves one
			// reply.
			InstanceRegistry.unregister(this);

		}

		@Override
		public void request() {
		}

		public void requestGet() {
		}

		/**
		 * Increments updateTime only for a non-empty payload from a user with a non-empty id whose
		 * name does not start with "mt_". handleSaveResult compares this counter with
		 * MAX_UPDATE_TIME to bound retries.
		 */
		public void requestSave(String tdata) {
			if (MiddlewareProxy.getUserInfo() == null) {
				return;
			}
			if (tdata.length() > 0) {
				String userKey = MiddlewareProxy.getUserInfo().getUserId();
				String userName = MiddlewareProxy.getUserInfo().getUserName();
				if (userKey != null && userKey.length() > 0 && userName != null && !userName.startsWith("mt_")) {
					updateTime++;
				}
			}
		}

		/**
		 * Returns -1 when the registry queue is full. The caller passes that value on unchanged.
		 */
		private int getInstanceId() {
			int instantId = -1;
			try {
				instantId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instantId;
		}

		public void requestSyncMSSalesDepartment(String sn) {
			// Passes sn under code 2017 with a freshly registered id so the reply can reach
			// receive.
			MiddlewareProxy.request(2017, 2017, getInstanceId(), sn,
					true, true);
		}
	}

	/**
	 * @param centext
	 */
	public WeituoUserInfoManager(Context centext) {
		// Always keeps the application context, falling back to the application's own when null.
		// The per-user flag must be read before loadInfo, because getFileName depends on it.
		this.context = centext == null ? HexinApplication.getHxApplication().getApplicationContext() : centext
				.getApplicationContext();
		this.isWTAccountSaveByHQAccount = context.getResources().getBoolean(R.bool.is_wt_account_save_by_hq_account);
		loadInfo();
		loadMultiAccountInfo();
	}

	/**
	 * 销毁实例
	 */
	public synchronized static void destroyInstance() {
		// Detaches from the current user info before dropping the reference. The next getInstance
		// builds a new object that reloads both files.
		if (instance != null) {
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo != null) {
				userInfo.removeListener(instance);
			}
			instance = null;
		}
	}

	/**
	 * Returns the text between the first occurrence of key and the next '#', or "" when the key is
	 * absent or no '#' follows. For example, content "k=123#x" with key "k=" gives "123".
	 */
	private String getAccount(String key) {
		String account = "";
		int index0 = uDataContent.indexOf(key);
		if (index0 < 0) {
			return account;
		}
		String currentContent = uDataContent.substring(index0 + key.length());
		if (currentContent == null || currentContent.length() <= 0) {
			return account;
		}
		int index1 = currentContent.indexOf('#');
		if (index1 >= 0 && index1 < currentContent.length()) {
			account = currentContent.substring(0, index1);
		}
		return account;
	}

	/**
	 * 获取实例
	 * 
	 * @param centext
	 */
	public synchronized static WeituoUserInfoManager getInstance(Context centext) {
		// The listener is added only if a user exists when the singleton is created.
		if (instance == null) {
			instance = new WeituoUserInfoManager(centext);
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo != null) {
				userInfo.addListener(instance);
			}
		}
		return instance;
	}

	private String getUdataContent() {
		// Produces "content||branch||type", for example "7,3,1,A##%%!#!||0||0", which
		// parseUdataContent splits back apart. The indices pass through the normalising getters,
		// so an empty cache stores 0 for the branch index.
		return new StringBuilder(uDataContent).append("||").append(getYybIndex()).append("||")
				.append(getZiJinIndex()).toString();
	}

	/**
	 * Parses the integer between key and the next ','. Returns 0 when the key is missing, no comma
	 * follows, or the text is not a number (the last case is logged). For example, "key3,..."
	 * gives 3.
	 */
	private int getYybAccountTypeIndex(String key) {
		int index = 0;
		int index0 = uDataContent.indexOf(key);
		if (index0 < 0) {
			return index;
		}
		String currentContent = uDataContent.substring(index0 + key.length());
		if (currentContent == null || currentContent.length() <= 0) {
			return index;
		}
		int index1 = currentContent.indexOf(',');
		if (index1 >= 0) {
			String name = currentContent.substring(0, index1);
			try {
				index = Integer.parseInt(name);
			} catch (NumberFormatException e) {
				Logger2.log(TAG, "updateYyblist " + currentContent + ", index1=" + index1);
			}
		}
		return index;
	}

	/**
	 * 处理请求资金账户之后的返回结果
	 * 
	 * @param response
	 */
	private void handleQueryResult(MoniResponse response) {
		String resultCode = response.resultCode;
		String content;
		if ("0".equals(resultCode)) {
			isGetUDataSuccess = true;
			content = response.content;
			Vector<HashMap<String, String>> records = response.records;
			// An empty record set means the server holds nothing, so the per-user local file is
			// deleted and the cache cleared.
			if (records.isEmpty()) {
				if (isWTAccountSaveByHQAccount) {
					String fileName = getFileName("weituonew_third.dat");
					if (isFileExist(fileName)) {
						deleteFile(fileName);
						yybList.clear();
						yybIndex = -1;
					}
				}
			} else {
				HashMap<String, String> map = records.get(0);
				
				String max_version = map.get("max_version");
				if (!TYPE_UDATA_NOT_EQUAL_WITH_LOCAL.equals(max_version)) {
					String s_version = map.get("version");// 服务器 的版本
					int local_version = LOCAL_DEFALT_VERSION;// 本机版本
					int udata_version = UDATA_DEFAULT_VERSION; // 服务器 版本 号
					try {
						// Versions are compared as tenths: "1.2" becomes 12. If either string
						// fails to parse, the defaults 10 and 11 stay in effect.
						udata_version = (int) (Double.parseDouble(s_version) * 10);
						local_version = (int) (Double.parseDouble(version) * 10);
					} catch (NumberFormatException e) {
						Logger2.log(TAG, "loadInfo NumberFormatException " + s_version + ", " + version);
					}

					// When the local version is newer, the local data is pushed and the version
					// becomes the server's plus one tenth. For "1.1": 11+1=12, "12", then '.' is
					// inserted before the last digit to give "1.2". The result is written to the
					// file.
					if (local_version > udata_version) {
						client.requestSave(getUdataContent());
						String numString = Integer.toString((int) (Double.parseDouble(s_version) * 10) + 1);
						StringBuilder stringBuilder = new StringBuilder(numString);
						version = stringBuilder.insert(stringBuilder.toString().length() - 1, '.').toString();
						saveInfo();
					} else {
						// When the server is not older, its version and content win. If the local
						// file existed, it is deleted, the cache is cleared, and the yybIndex just
						// parsed is reset to -1.
						version = s_version;
						parseUdataContent(content);
						String fileName = getFileName("weituonew_third.dat");
						if (isFileExist(fileName)) {
							deleteFile(fileName);
							yybList.clear();
							yybIndex = -1;
						}
					}

				}
			}
		}
		// Runs whatever the result code, so the sync flag is set after every query response.
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			MiddlewareProxy.getmRuntimeDataManager().setFlagForSyncRequest(4,
					HexinApplication.getHxApplication(), 2);
		}

	}

	/**
	 * 处理save之后服务器返回的结果
	 * 
	 * @param response
	 */
	private void handleSaveResult(MoniResponse response) {
		// Adopts the server's version from the first record whenever one is present, success or
		// not.
		Vector<HashMap<String, String>> records = response.records;
		if (!records.isEmpty()) {
			HashMap<String, String> map = records.get(0);
			String s_version = map.get("version");// 服务器 的版本
			version = s_version;
		}
		String resultCode = response.resultCode;
		if (!"0".equals(resultCode)) {
			// A failed save is resent and the local file rewritten only while updateTime is below
			// MAX_UPDATE_TIME. A success resets the counter to 0.
			if (updateTime < MAX_UPDATE_TIME) {
				client.requestSave(getUdataContent());
				saveInfo();
			}
		} else {
			updateTime = 0;
		}
		syncToMasterStation();
	}

	private void handleUpdateAll(String resultCode) {
		if (MiddlewareProxy.getUserInfo() == null) {
			return;
		}

		// On "0", collects "yybId#qsId#!#" pairs from uDataContent into a local builder through
		// getRequestYybDetailStr.
		if (resultCode.equals("0")) {
			String userKey = MiddlewareProxy.getUserInfo().getUserId().trim();
			StringBuilder sb = new StringBuilder();
			getRequestYybDetailStr(sb);
		}
	}

	/**
	 * 判断 文件是否存在 不存在 返回 false
	 * 
	 * @param fileName
	 * @return
	 */
	private boolean isFileExist(String fileName) {
		// Resolves the name against context.getFilesDir().
		File filesDir = context.getFilesDir();
		File targetFile = new File(filesDir, fileName);
		if (!targetFile.exists()) {
			return false;
		}
		return true;
	}

	private void deleteFile(String fileName) {
		File filesDir = context.getFilesDir();
		File targetFile = new File(filesDir, fileName);
		if (targetFile.exists()) {
			targetFile.delete();
		}
	}

	/**
	 * 获取本地文件
	 */
	private synchronized boolean loadInfo() {
		// Returns false when there is no context, the file is missing, or no stream opens.
		// Otherwise it returns true even if reading or parsing failed, in which case the error is
		// logged.
		if (context == null)
			return false;
		String fileName = getFileName("weituonew_third.dat");

		if (!isFileExist(fileName)) {
			return false;
		}

		byte[] byteBuffer = null;
		try {
			InputStream inputStream = FileUtils.openInputStream(fileName);// 获得文件输入字节流
			if (inputStream == null) {
				return false;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int b;

			// Copies the file one byte at a time into memory so the whole buffer can be decrypted
			// in one pass.
			while ((b = inputStream.read()) != -1) {
				baos.write((byte) b);// 将字节数据写入到一个类似缓存的字节数组流衣中
			}
			byteBuffer = baos.toByteArray();
			if (ENCRYPTION) {
				des.crypt(byteBuffer, 0, byteBuffer.length, false);
			}
			inputStream.close();
		} catch (IOException e) {
			Logger2.log(TAG, "loadInfo 1 " + e.getMessage());
		} catch (Exception e) {
			Logger2.log(TAG, "loadInfo 1 " + e.getMessage());
		}
		// A read error leaves the buffer null, and the method returns true with the state
		// unchanged.
		if (byteBuffer == null) {
			return true;
		}
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(byteBuffer);
			dis = new DataInputStream(bais);
			// Layout: version, udata text, row count, then for each row a column count, for each
			// column an account count, and for each account its fields in the same order saveInfo
			// writes them.
			version = dis.readUTF();
			String content = dis.readUTF();
			parseUdataContent(content);
			int rows = dis.readInt();
			// The cache is replaced only when the file has at least one row. A zero-row file keeps
			// the current yybList. An exception midway leaves the rows read so far in place.
			if (rows > 0) {
				yybList.clear();
			}
			// Branches and types get keys 0..n-1 in file order, which is the contiguous layout
			// saveInfo expects.
			for (int i = 0; i < rows; i++) {
				int cols = dis.readInt();
				SparseArray<ArrayList<WeituoAccount>> sArray = new SparseArray<ArrayList<WeituoAccount>>();
				for (int j = 0; j < cols; j++) {
					ArrayList<WeituoAccount> aList = new ArrayList<WeituoAccount>();
					int x = dis.readInt();
					for (int k = 0; k < x; k++) {
						WeituoAccount weituoAccount = new WeituoAccount();
						weituoAccount.label = dis.readUTF();
						weituoAccount.detail = dis.readUTF();
						weituoAccount.extra = dis.readUTF();
						weituoAccount.yybName = dis.readUTF();
						weituoAccount.accountType = dis.readUTF();
						weituoAccount.yybId = dis.readUTF();
						weituoAccount.qsId = dis.readUTF();
						weituoAccount.note = dis.readUTF();
						weituoAccount.tag = dis.readUTF();
						weituoAccount.category = dis.readUTF();
						weituoAccount.enabled = dis.readBoolean();
						weituoAccount.account = dis.readUTF();
						weituoAccount.selected = dis.readBoolean();
						weituoAccount.remark = dis.readUTF();
						weituoAccount.typeCode = dis.readInt();
						weituoAccount.extendInfo = dis.readUTF();
						weituoAccount.loginKey = dis.readUTF();
						// The trailing multiAccount flag is read only while bytes remain in the
						// buffer.
						if (dis.available() > 0) {
							weituoAccount.multiAccount = dis.readBoolean();
						}
						aList.add(weituoAccount);
					}
					sArray.put(j, aList);
				}
				yybList.put(i, sArray);
			}
			dis.close();
			bais.close();
		} catch (IOException e) {
			Logger2.log(TAG, "loadInfo  2 " + e.getMessage());
		} catch (Exception e) {
			Logger2.log(TAG, "loadInfo  2 " + e.getMessage());
		}
		return true;
	}

	/**
	 * 获取多账户本地文件
	 */
	private synchronized boolean loadMultiAccountInfo() {
		// Follows the loadInfo pattern for the multi-account file. It has the same false/true
		// return rules.
		if (context == null) {
			return false;
		}
		String fileName = getFileName("multiaccount.dat");

		if (!isFileExist(fileName)) {
			return false;
		}
		byte[] byteBuffer = null;
		try {
			InputStream inputStream = FileUtils.openInputStream(fileName);// 获得文件输入字节流
			if (inputStream == null) {
				return false;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int b;
			while ((b = inputStream.read()) != -1) {
				baos.write((byte) b);// 将字节数据写入到一个类似缓存的字节数组流衣中
			}
			byteBuffer = baos.toByteArray();
			if (ENCRYPTION) {
				des.crypt(byteBuffer, 0, byteBuffer.length, false);
			}
			inputStream.close();
		} catch (IOException e) {
			Logger2.log(TAG, "loadMultiAccount" + e.getMessage());
		} catch (Exception e) {
			Logger2.log(TAG, "loadMultiAccount" + e.getMessage());
		}

		if (byteBuffer == null) {
			return true;
		}
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(byteBuffer);
			dis = new DataInputStream(bais);
			// The leading string that saveMultiAccountInfo writes (uMultiAccountContent) is
			// skipped, not restored.
			dis.readUTF();
			int size = dis.readInt();
			// The list is replaced only when the stored count is positive. These entries carry
			// multiIndex after typeCode and have no multiAccount flag.
			if (size > 0) {
				switchMultiAccountList.clear();
			}

			for (int k = 0; k < size; k++) {
				WeituoAccount weituoAccount = new WeituoAccount();
				weituoAccount.label = dis.readUTF();
				weituoAccount.detail = dis.readUTF();
				weituoAccount.extra = dis.readUTF();
				weituoAccount.yybName = dis.readUTF();
				weituoAccount.accountType = dis.readUTF();
				weituoAccount.yybId = dis.readUTF();
				weituoAccount.qsId = dis.readUTF();
				weituoAccount.note = dis.readUTF();
				weituoAccount.tag = dis.readUTF();
				weituoAccount.category = dis.readUTF();
				weituoAccount.enabled = dis.readBoolean();
				weituoAccount.account = dis.readUTF();
				weituoAccount.selected = dis.readBoolean();
				weituoAccount.remark = dis.readUTF();
				weituoAccount.typeCode = dis.readInt();
				weituoAccount.multiIndex = dis.readInt();
				weituoAccount.extendInfo = dis.readUTF();
				weituoAccount.loginKey = dis.readUTF();
				switchMultiAccountList.add(weituoAccount);
			}
			dis.close();
			bais.close();
		} catch (IOException e) {
			Logger2.log(TAG, "loadMultiAccount" + e.getMessage());
		} catch (Exception e) {
			Logger2.log(TAG, "loadMultiAccount" + e.getMessage());
		}

		return true;
	}

	/**
	 * Needs at least three "||" parts. For example, "X||2||1" sets uDataContent "X", yybIndex 2
	 * and accountTypeIndex 1. Non-numeric indices become 0 and 0, but the content is still taken.
	 * With fewer parts nothing changes, and trailing empty parts are dropped by split, so "X||1||"
	 * counts as two.
	 */
	private void parseUdataContent(String content) {
		if (content != null) {
			int index1 = content.indexOf("||");
			String[] split = content.split("\\|\\|");
			if (index1 >= 0 && split.length >= 3) {
				try {
					yybIndex = Integer.parseInt(split[1]);
					accountTypeIndex = Integer.parseInt(split[2]);
				} catch (NumberFormatException e) {
					yybIndex = 0;
					accountTypeIndex = 0;
				}
				uDataContent = split[0];
			}
		}
	}

	/**
	 * 将文件保存到本地 加密算法
	 */
	private void saveInfo() {
		// Mirrors the loadInfo layout, and writes the indices through getUdataContent. yybList
		// keys must be 0..size-1 with no gaps, and every String field must be non-null. Otherwise
		// the resulting exception is logged and no file is written.
		if (context == null) {
			return;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(version);
			dos.writeUTF(getUdataContent());
			int rows = yybList.size();
			dos.writeInt(rows);
			for (int i = 0; i < rows; i++) {
				SparseArray<ArrayList<WeituoAccount>> sArray = yybList.get(i);
				int cols = sArray.size();
				dos.writeInt(cols);
				for (int j = 0; j < cols; j++) {
					ArrayList<WeituoAccount> aList = sArray.get(j);
					int x = aList.size();
					dos.writeInt(x);
					for (int k = 0; k < x; k++) {
						WeituoAccount weituoAccount = aList.get(k);
						dos.writeUTF(weituoAccount.label);
						dos.writeUTF(weituoAccount.detail);
						dos.writeUTF(weituoAccount.extra);
						dos.writeUTF(weituoAccount.yybName);
						dos.writeUTF(weituoAccount.accountType);
						dos.writeUTF(weituoAccount.yybId);
						dos.writeUTF(weituoAccount.qsId);
						dos.writeUTF(weituoAccount.note);
						dos.writeUTF(weituoAccount.tag);
						dos.writeUTF(weituoAccount.category);
						dos.writeBoolean(weituoAccount.enabled);
						dos.writeUTF(weituoAccount.account);
						dos.writeBoolean(weituoAccount.selected);
						dos.writeUTF(weituoAccount.remark);
						dos.writeInt(weituoAccount.typeCode);
						dos.writeUTF(weituoAccount.extendInfo);
						dos.writeUTF(weituoAccount.loginKey);
						dos.writeBoolean(weituoAccount.multiAccount);
					}
				}
			}
			byte[] byteBuffer = baos.toByteArray();
			if (ENCRYPTION) {
				des.crypt(byteBuffer, 0, byteBuffer.length, true);
			}
			MiddlewareProxy.getUserInfo();// 用户的key
			String fileName = getFileName("weituonew_third.dat");
			OutputStream fos = FileUtils.openOutputStream(fileName);
			DataOutputStream dataOutputStream = new DataOutputStream(fos);
			dataOutputStream.write(byteBuffer);
			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			Logger2.log(TAG, "saveInfo IOException " + e.getMessage());
		} catch (Exception e) {
			Logger2.log(TAG, "saveInfo Exception " + e.getMessage());
		} finally {
			try {
				baos.close();
				dos.close();
			} catch (IOException e) {
				Logger2.log(TAG, "saveInfo Do nothing IOException:" + e.getMessage());
			}
		}
	}

	/**
	 * 将多账户信息保存到本地
	 */
	private synchronized void saveMultiAccountInfo() {
		if (context == null) {
			return;
		}
		// The first string written is discarded again by loadMultiAccountInfo.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeUTF(uMultiAccountContent);
			int size = 0;
			if (switchMultiAccountList != null) {
				size = switchMultiAccountList.size();
			}
			dos.writeInt(size);

			for (int k = 0; k < size; k++) {
				WeituoAccount weituoAccount = switchMultiAccountList.get(k);
				dos.writeUTF(weituoAccount.label);
				dos.writeUTF(weituoAccount.detail);
				dos.writeUTF(weituoAccount.extra);
				dos.writeUTF(weituoAccount.yybName);
				dos.writeUTF(weituoAccount.accountType);
				dos.writeUTF(weituoAccount.yybId);
				dos.writeUTF(weituoAccount.qsId);
				dos.writeUTF(weituoAccount.note);
				dos.writeUTF(weituoAccount.tag);
				dos.writeUTF(weituoAccount.category);
				dos.writeBoolean(weituoAccount.enabled);
				dos.writeUTF(weituoAccount.account);
				dos.writeBoolean(weituoAccount.selected);
				dos.writeUTF(weituoAccount.remark);
				dos.writeInt(weituoAccount.typeCode);
				dos.writeInt(weituoAccount.multiIndex);
				dos.writeUTF(weituoAccount.extendInfo);
				dos.writeUTF(weituoAccount.loginKey);
			}
			byte[] byteBuffer = baos.toByteArray();
			if (ENCRYPTION) {
				des.crypt(byteBuffer, 0, byteBuffer.length, true);
			}
			String fileName;
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			// Builds the same name getFileName would produce for "multiaccount.dat".
			if (userInfo != null && isWTAccountSaveByHQAccount) {
				fileName = userInfo.getUserName().trim() + "_multiaccount.dat";
			} else {
				fileName = "multiaccount.dat";
			}

			OutputStream fos = FileUtils.openOutputStream(fileName);
			DataOutputStream dataOutputStream = new DataOutputStream(fos);
			dataOutputStream.write(byteBuffer);
			if (fos != null) {
				fos.close();
			}
			// The change flag is cleared only after a completed write and set again on any
			// failure, so the next call to saveMultiAccountToUdataAndLocal rewrites the file.
			isMultiIndexChanged = false;
		} catch (Exception e) {
			Logger2.log(TAG, "saveMultiAccountInfo Exception " + e.getMessage());
			isMultiIndexChanged = true;
		} finally {
			try {
				baos.close();
				dos.close();
			} catch (IOException e) {
				Logger2.log(TAG, "saveMultiAccountInfo Do nothing IOException:" + e.getMessage());
			}
		}
	}

	/**
	 * 生成udata中的营业部信息并保存到本地
	 */
	public void saveYybInfoToUdataAndLocal() {
		// Encodes each account as "yybId,qsId,typeCode,account##", closes each type list with "%%"
		// (a null list still gets one, keeping positions aligned) and each branch with "!#!". One
		// branch with one type holding account 7,3,1,A gives "7,3,1,A##%%!#!".
		int rows = yybList.size();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < rows; i++) {
			SparseArray<ArrayList<WeituoAccount>> sArray = yybList.get(i);
			int cols = sArray.size();
			for (int j = 0; j < cols; j++) {
				ArrayList<WeituoAccount> aList = sArray.get(j);
				if (aList != null) {
					int x = aList.size();
					for (int k = 0; k < x; k++) {
						WeituoAccount weituoAccount = aList.get(k);
						builder.append(weituoAccount.yybId);
						builder.append(",");
						builder.append(weituoAccount.qsId);
						builder.append(",");
						builder.append(weituoAccount.typeCode);
						builder.append(",");
						builder.append(weituoAccount.account);
						builder.append("##");
					}
				}
				builder.append("%%");
			}
			builder.append("!#!");
		}
		// After this block, uDataContent always equals the rebuilt text and both index flags are
		// false. If the condition fails, the text already matched and the flags were already
		// clear.
		if (uDataContent == null || uDataContent.length() <= 0 || !uDataContent.equals(builder.toString())
				|| isYybIndexChanged || isZiJinIndexChanged) {
			isYybIndexChanged = false;
			isZiJinIndexChanged = false;
			uDataContent = builder.toString();
		}
		// Writes the file every time, changed or not.
		saveInfo();
	}

	/**
	 * 生成切换多账户信息并保存到本地
	 */
	public synchronized void saveMultiAccountToUdataAndLocal() {
		StringBuilder builder = new StringBuilder();

		int size = switchMultiAccountList.size();
		for (int k = 0; k < size; k++) {
			WeituoAccount weituoAccount = switchMultiAccountList.get(k);
			if (weituoAccount != null) {
				// A null entry still adds "##", so positions in the text stay aligned with the
				// list.
				builder.append(WeituoAccount.toUdataString(weituoAccount));
			}
			builder.append("##");
		}

		// After this, uMultiAccountContent always equals the rebuilt text.
		if (isMultiIndexChanged || uMultiAccountContent == null || uMultiAccountContent.length() <= 0
				|| !uMultiAccountContent.equals(builder.toString())) {
			uMultiAccountContent = builder.toString();
		}
		saveMultiAccountInfo();
	}

	/**
	 * 获取生成UpdateAll 需要的数据
	 */
	public void getRequestYybDetailStr(StringBuilder sb) {
		// Reverses the saveYybInfoToUdataAndLocal layout: it splits on "!#!", then "%%", then
		// "##", then ','. It appends "yybId#qsId#!#" for each account with at least two fields, so
		// "7,3,1,A##%%!#!" appends "7#3#!#". Empty pieces are skipped.
		if (uDataContent == null || uDataContent.length() <= 0) {
			return;
		}
		String[] gStrings = uDataContent.split("!#!");
		for (String g : gStrings) {
			String[] sStrings = g.split("%%");
			for (String s : sStrings) {
				String[] oStrings = s.split("##");
				int length = oStrings.length;
				for (int i = 0; i < length; i++) {
					if (oStrings[i] == null || oStrings[i].length() <= 0) {
						continue;
					}
					String[] tStrings = oStrings[i].split(",");
					if (tStrings == null || tStrings.length < 2) {
						continue;
					}
					sb.append(tStrings[0]).append("#").append(tStrings[1]).append("#!#");
				}
			}
		}
	}

	public void request() {
		// Skips loading for a user with a blank id, a null name, or a name starting with "mt_".
		// With no user at all, it still loads the unprefixed file.
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo != null) {
			String userKey = userInfo.getUserId();
			String userName = userInfo.getUserName();
			if (userKey == null || "".equals(userKey.trim()) || userName == null || userName.startsWith("mt_")) {
				return;
			}
		}
		loadInfo();
	}

	public SparseArray<SparseArray<ArrayList<WeituoAccount>>> getYybList() {
		return yybList;
	}

	public void setYybIndex(int index) {
		// Marks a change only when the value differs. The flag is cleared by
		// saveYybInfoToUdataAndLocal.
		if (index != yybIndex) {
			isYybIndexChanged = true;
			yybIndex = index;
		}
	}

	/**
	 * 获取 营业部显示的类型
	 * 
	 * @param needShow
	 * @param multiAccountType 判断是否显示切换登录 显示机构
	 */
	public ArrayList<WeituoAccount> getCurrentYyb(boolean needShow, int multiAccountType) {

		// A switch value of 10000 forces the merged mode, whatever the caller passed.
		int saveDiffServerYyb = MiddlewareProxy.getFunctionManager().getFunctionValue("wt_account_save_diff_server_yyb", 0);
		if (saveDiffServerYyb == 10000) {
			multiAccountType = 10000;
		}

		// Returns null for an out-of-range branch index, unless merged mode is switched on and at
		// least one branch exists. For example, yybIndex -1 with the switch on and two branches
		// still proceeds.
		if ((yybIndex < 0 || yybIndex >= yybList.size())
				&& (saveDiffServerYyb != 10000 || yybList.size() <= 0)) {
			return null;
		}
		if (multiAccountType == 0) {
			// Returns the stored list object itself, or null when the current type key is absent.
			SparseArray<ArrayList<WeituoAccount>> sparseArray = yybList.get(yybIndex);
			if (sparseArray == null) {
				return null;
			}
			return sparseArray.get(accountTypeIndex);
		}
		else if (multiAccountType == 10000){
			// Walks every branch and type in key order. New accounts are kept only when their
			// multiAccount flag matches needShow. With the switch on, an account equal to one
			// already collected is not added again; instead it replaces the kept remark when its
			// own remark is non-empty.
			ArrayList<WeituoAccount> allSAccount = new ArrayList<WeituoAccount>();
			for(int i = 0 ; i  < yybList.size() ; i++) {
				SparseArray<ArrayList<WeituoAccount>> sparseArray = yybList.get(i);
				for (int j = 0; j < sparseArray.size(); j++) {
					ArrayList<WeituoAccount> weituoAccounts = sparseArray.get(j);
					for (int k = 0; k < weituoAccounts.size(); k++) {
						if (saveDiffServerYyb == 10000 && allSAccount.contains(weituoAccounts.get(k))) {
							int index = allSAccount.indexOf(weituoAccounts.get(k));
							allSAccount.get(index).remark = weituoAccounts.get(k).remark != null && !"".equals(weituoAccounts.get(k).remark)
									? weituoAccounts.get(k).remark : allSAccount.get(index).remark;
						} else {
							if (needShow) {
								// 如果要显示多账户，则只显示切换账户的
								if (weituoAccounts.get(k).multiAccount) {
									allSAccount.add(weituoAccounts.get(k));
								}
							} else {
								// 如果不需要显示多账户，则只显示非切换账户的
								if (!weituoAccounts.get(k).multiAccount) {
									allSAccount.add(weituoAccounts.get(k));
								}
							}
						}

					}
				}
			}
			return allSAccount;
		}
		// Any other mode returns null.
		return null;
	}

	public void setZiJinIndex(int index) {
		if (index != accountTypeIndex) {
			isZiJinIndexChanged = true;
			accountTypeIndex = index;
		}
	}

	public int getYybIndex() {
		// Returns the current index when it is valid, 0 when the cache is empty, and -1 otherwise.
		if (yybIndex >= 0 && yybIndex < yybList.size()) {
			return yybIndex;
		} else if (yybList.size() == 0) {
			return 0;
		}
		return -1;
	}

	public int getZiJinIndex() {
		// Falls back to branch 0 when the branch index is invalid, and returns -1 if that branch
		// is absent. Otherwise it applies the same rules as getYybIndex to accountTypeIndex.
		SparseArray<ArrayList<WeituoAccount>> sparseArray = yybList.get(getYybIndex() == -1 ? 0 : getYybIndex());
		if (sparseArray == null) {
			return -1;
		}
		if (accountTypeIndex >= 0 && accountTypeIndex < sparseArray.size()) {
			return accountTypeIndex;
		} else if (sparseArray.size() == 0) {
			return 0;
		}
		return -1;
	}

	public WeituoAccount getCurrentAccount() {
		// Returns null unless all three indices fall within range.
		if (yybIndex >= 0 && yybIndex < yybList.size()) {
			SparseArray<ArrayList<WeituoAccount>> sparseArray = yybList.get(yybIndex);
			if (accountTypeIndex >= 0 && accountTypeIndex < sparseArray.size()) {
				ArrayList<WeituoAccount> arrayList = sparseArray.get(accountTypeIndex);
				if (accountIndex >= 0 && accountIndex < arrayList.size()) {
					return arrayList.get(accountIndex);
				}
			}
		}
		return null;
	}
	
	public void setAccountIndex(int accountIndex) {
		this.accountIndex = accountIndex;
	}
	
	public int getAccountIndex() {
		return accountIndex;
	}
	
	public WeituoAccount getCurrentAccount(WeituoAccount account) {
		if (yybIndex >= 0 && yybIndex < yybList.size()) {
			SparseArray<ArrayList<WeituoAccount>> sparseArray = yybList.get(yybIndex);
			if (accountTypeIndex >= 0 && accountTypeIndex < sparseArray.size()) {
				ArrayList<WeituoAccount> arrayList = sparseArray.get(accountTypeIndex);
				// Matches by WeituoAccount.equals and returns the stored element, which may be a
				// different object from the argument.
				int index = arrayList.indexOf(account);
				if(index!=-1){
					return arrayList.get(index);
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * @param weituoAccount
	 * @param yybIndex
	 * @param zjIndex
	 */
	public void appendWeituoUserInfo(WeituoAccount weituoAccount, int yybIndex, int zjIndex) {
		// Accounts without loginKey or accountType are ignored.
		if (weituoAccount == null || weituoAccount.loginKey == null || weituoAccount.accountType == null) {
			return;
		}
		int sparseArray = yybList.size();
		// Fills missing branch keys below yybIndex with empty maps, keeping keys contiguous for
		// saveInfo. For example, size 1 and yybIndex 3 add keys 1 and 2, and key 3 is put below.
		if (sparseArray < yybIndex) {
			for (int i = sparseArray; i < yybIndex; i++) {
				yybList.put(i, new SparseArray<ArrayList<WeituoAccount>>());
			}
		}
		SparseArray<ArrayList<WeituoAccount>> sArray = yybList.get(yybIndex);
		if (sArray == null) {
			sArray = new SparseArray<ArrayList<WeituoAccount>>();
		}
		int count = sArray.size();
		// Fills missing type keys 0..zjIndex-1 with empty lists for the same reason.
		if (count <= zjIndex) {
			for (int i = 0; i < zjIndex; i++) {
				ArrayList<WeituoAccount> list = sArray.get(i);
				if (list == null) {
					sArray.put(i, new ArrayList<WeituoAccount>());
				}
			}
		}
		ArrayList<WeituoAccount> aList = sArray.get(zjIndex);
		if (aList == null) {
			aList = new ArrayList<WeituoAccount>();
		}
		
		// An equal account is moved to the front rather than duplicated, so the newest comes
		// first.
		int indexOfWeituoAccount = aList.indexOf(weituoAccount);
		if(indexOfWeituoAccount != -1){
			aList.remove(indexOfWeituoAccount);
		}
		
		aList.add(0, weituoAccount);
		sArray.put(zjIndex, aList);
		yybList.put(yybIndex, sArray);
		
		boolean isSupportMultiAccount = false;
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		if (functionManager != null) {
			isSupportMultiAccount = functionManager.getFunctionValue(
					"weituo_first_support_multi_account", 0) == 10000;
		}
		int c = aList.size();
		// On a pad without the multi-account switch, only the first five are kept: a list of 7
		// loses positions 5 and 6. Nothing here is persisted.
		if (AppStateUtil.isPad() && !isSupportMultiAccount && c > 5) {
			final ListIterator<WeituoAccount> iter = aList.listIterator(5);
			while (iter.hasNext()) {
				iter.next();
				iter.remove();
			}
		}
	}

	public void removeWeituoUserInfo(String account0) {
		// Removes the first account in the current branch/type list whose account field equals
		// account0. Nothing changes when an index is out of range or nothing matches.
		if (yybIndex >= 0 && yybIndex < yybList.size()) {
			SparseArray<ArrayList<WeituoAccount>> sArray = yybList.get(yybIndex);
			if (accountTypeIndex >= 0 && accountTypeIndex < sArray.size()) {
				ArrayList<WeituoAccount> aList = sArray.get(accountTypeIndex);
				int index = -1;
				for (int i = 0; i < aList.size(); i++) {
					WeituoAccount wUserInfo = aList.get(i);
					if (account0.equals(wUserInfo.account)) {
						index = i;
						break;
					}
				}
				if (index >= 0 && index >= 0) {
					aList.remove(index);
				}
			}
		}
	}

	@Deprecated
	public boolean removeCurrentWeituoUserInfo(WeituoAccount weituoAccount) {
		if (weituoAccount == null || weituoAccount.loginKey == null || weituoAccount.accountType == null) {
			return false;
		}
		
		boolean result = false;

		// Uses the indices directly. An absent key just gives null, and the method returns false.
		SparseArray<ArrayList<WeituoAccount>> sArray = yybList.get(yybIndex);
		if (sArray == null) {
			return false;
		}

		ArrayList<WeituoAccount> aList = sArray.get(accountTypeIndex);
		if (aList == null) {
			return false;
		}
		// Also drops the account from the switchable list, but only while that list holds at least
		// two entries.
		if (isMultiAccount() && switchMultiAccountList != null) {
			switchMultiAccountList.remove(weituoAccount);
		}
		WeituoAccount2 wtAccount = new WeituoAccount2();
		wtAccount.setAccount(weituoAccount.account);
		// specialNature maps to nature type 2 and anything else to 1 for the WeituoAccountManager
		// deletion. The return value reflects only the removal from the branch list.
		if (weituoAccount.specialNature) {
			wtAccount.setAccountNatureType(2);
		} else {
			wtAccount.setAccountNatureType(1);
		}
		wtAccount.setAccountType(weituoAccount.accountType);
		WeituoAccountManager.getInstance().deleteAccount(wtAccount, true);
		result = aList.remove(weituoAccount);
		
		return result;
	}

	public void removeCurrentWeituoUserInfo() {
		// Removes by accountIndex. accountIndex itself is left unchanged.
		if (yybIndex >= 0 && yybIndex < yybList.size()) {
			SparseArray<ArrayList<WeituoAccount>> sArray = yybList.get(yybIndex);
			if (accountTypeIndex >= 0 && accountTypeIndex < sArray.size()) {
				ArrayList<WeituoAccount> aList = sArray.get(accountTypeIndex);
				if (accountIndex >= 0 && accountIndex < aList.size()) {
					aList.remove(accountIndex);
				}
			}
		}
	}

	/**
	 * 获取账户信息
	 * 
	 * @param customerA
	 * @param yybIndex
	 * @param zjIndex
	 */
	public WeituoAccount getAccount(String customerA, int yybIndex, int zjIndex) {
		WeituoAccount result = null;
		// Returns the first account in the given list whose account field equals customerA, or
		// null when an index is out of range or nothing matches.
		if (yybIndex < 0 || yybIndex >= yybList.size()) {
			return result;
		}
		SparseArray<ArrayList<WeituoAccount>> sArray = yybList.get(yybIndex);
		if (zjIndex < 0 || zjIndex >= sArray.size()) {
			return result;
		}
		ArrayList<WeituoAccount> aList = sArray.get(zjIndex);
		for (WeituoAccount wA : aList) {
			if (wA.account.equals(customerA)) {
				result = wA;
				break;
			}
		}
		return result;
	}

	/**
	 * 
	 * 校校验udata是否查询成功，查询成功或者文件本地存在，返回true 检验落地文件是否存在
	 * 
	 * @return
	 */
	public boolean isQueryedDataSuccess() {
		// Before a successful query, the result is true exactly when the local file exists, and an
		// empty uDataContent is loaded first. After a successful query, it is true unless version
		// is still the default "1.0".
		if (!isGetUDataSuccess) {
			String fileName = getFileName("weituonew_third.dat");
			if (!isFileExist(fileName)) {
				return false;
			} else {
				if (uDataContent.equals("")) {
					loadInfo();
				}
				return true;
			}
		}
		return !"1.0".equals(version);
	}

	/**
	 * 切换账户弹窗
	 * 
	 * @param request
	 *            请求参数
	 * @param callBack
	 *            回调
	 */
	public void showSwitchAccountDialog(SwitchDialogRequest request, SwitchDialogCallback callBack) {
		if (MiddlewareProxy.getActivity() == null) {
			return;
		}


	}

	/**
	 * 清楚多账户信息
	 */
	public void clearAllMultiAccounts() {
		// Each switchable account is cleared in place and the list keeps its entries. A request
		// carrying "reqctrl=2021" is then sent.
		for (WeituoAccount account : switchMultiAccountList) {
			account.clear();
		}
		MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
	}

	/**
	 * 清楚登录信息
	 */
	public synchronized void clearMultiAccount(WeituoAccount weituoAccount) {
		if (weituoAccount == null || weituoAccount.loginKey == null || weituoAccount.accountType == null) {
			return;
		}
		// Only an account with non-empty loginInfo triggers work. The stored equal entry is
		// blanked, which may be a different object from the argument, and the change flag is set
		// even when no entry matches.
		if (weituoAccount.loginInfo != null && (!"".equals(weituoAccount.loginInfo))) {
			int index = switchMultiAccountList.indexOf(weituoAccount);
			if (index != -1) {// 不存在，说明之前从未切换过多账户，所以就不需要清空多账户。
				WeituoAccount account = switchMultiAccountList.get(index);
				account.loginInfo = "";
			}
			isMultiIndexChanged = true;
		}
	}

	/**
	 * 添加切换账户列表
	 */
	public synchronized void updateCurrentAccountToMultiAccount() {
		// A null current account is ignored by updateMultiAccount's null check.
		updateMultiAccount(getCurrentAccount());
	}

	/**
	 * 添加
	 * 
	 * @param weituoAccount
	 */
	public synchronized void updateCurrentAccountToMultiAccount(WeituoAccount weituoAccount) {
		updateMultiAccount(weituoAccount);
	}
	public synchronized void updateMultiAccount(WeituoAccount weituoAccount) {
		if (weituoAccount == null || weituoAccount.loginKey == null || weituoAccount.accountType == null) {
			return;
		}

		// qsId and yybName are stamped on the argument even when it is not added below.
		weituoAccount.qsId = QsInfoManager.getCurrent().qsId;
		weituoAccount.yybName = Utils.getContext().getResources().getString(R.string.yyb_name);
		// Only an account with non-empty loginInfo is moved to the front, replacing any equal
		// entry. Trimming follows the same pad rule as appendWeituoUserInfo. Nothing is saved
		// until saveMultiAccountToUdataAndLocal.
		if (weituoAccount.loginInfo != null && (!"".equals(weituoAccount.loginInfo))) {
			int index = switchMultiAccountList.indexOf(weituoAccount);
			if (index != -1) {
				switchMultiAccountList.remove(index);
			}
			switchMultiAccountList.add(0, weituoAccount);
			isMultiIndexChanged = true;
		}
		boolean isSupportMultiAccount = false;
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		if (functionManager != null) {
			isSupportMultiAccount = functionManager.getFunctionValue(
					"weituo_first_support_multi_account", 0) == 10000;
		}
		int c = switchMultiAccountList.size();
		if (AppStateUtil.isPad() && !isSupportMultiAccount && c > 5) {
			ListIterator<WeituoAccount> iterator = switchMultiAccountList.listIterator(5);
			while (iterator.hasNext()) {
				iterator.next();
				iterator.remove();
			}
		}

	}

	/**
	 * 同步营业部信息
	 */
	private void syncToMasterStation() {
		if (MiddlewareProxy.getUserInfo() == null) {
			return;
		}
		String userKey = MiddlewareProxy.getUserInfo().getUserId().trim();
		int i = UDATA_DEFAULT_VERSION;
		try {
			// Reads the version as tenths, so "1.2" becomes 12. An unparsable string keeps 11, and
			// any positive value triggers handleUpdateAll("0").
			i = (int) (Double.parseDouble(version) * 10);
		} catch (NumberFormatException e) {
		}
		if (i > 0) {
			handleUpdateAll("0");
		}
	}

	public WeituoAccount getWeituoUserInfo(String account) {
		WeituoAccount account2 = null;
		if (switchMultiAccountList != null && !switchMultiAccountList.isEmpty()) {
			for (WeituoAccount weituoAccount : switchMultiAccountList) {
				// Searches only the switchable list and returns the first match. TextUtils.equals
				// treats two nulls as equal, so a null argument matches an account whose field is
				// null.
				if (weituoAccount != null && TextUtils.equals(account, weituoAccount.account)) {
					account2 = weituoAccount;
					break;
				}
			}
		}
		return account2;
	}
}
