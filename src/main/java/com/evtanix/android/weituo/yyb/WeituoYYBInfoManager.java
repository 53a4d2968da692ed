/*
 * Keeps the current user's broker list (yybList) and third-party broker app entries (qsAppInfoMap)
 * in memory, saves them to two per-user encrypted files, and keeps the broker list in step with a
 * copy held by the udata server. Account add and remove calls update both the broker objects and
 * yybList, then either save locally or call syncUdata. syncUdata uploads only when the encoded
 * list differs from lastUdataJson, and it raises udataVersion. SyncUdataYybClient queries the
 * server, compares server and local versions in handleQueryResult, and either uploads local data
 * or replaces yybList through applyNewYybList and mergeYybLists. RequestYYBDetailClient asks for
 * details of every listed broker and passes the rows to onDetailsReceived, which updates brokers
 * in place and drops those still lacking details. loadLocalData must read the app-info file before
 * the broker file, because brokers copy supportType from qsAppInfoMap while they load.
 */
package com.evtanix.android.weituo.yyb;

import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountTypeUtils;
import unnamed.CbasTracker;
import unnamed.DataCipher;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.MoniResponse;
import unnamed.ResponseParser;
import unnamed.RzrqAccount;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/**
 * 券商信息数据管理需要实现的功能：
 * 1.券商APP信息管理；
 * 2.同步udata保存的数据数据管理；
 * (1)本地保存用户账户信息和券商信息的文件管理；
 */
public class WeituoYYBInfoManager {

	public final static String LOG_TAG = "WeituoYybManager";

	/**
	 * When true, both local files go through AccountTypeUtils.FILE_CIPHER on read and on write.
	 * Files written in one mode cannot be parsed in the other, so changing this flag leaves
	 * existing files unreadable.
	 */
	public final static boolean ENCRYPT_ENABLED = true;
	public final static byte[] KEY_BYTES = {
			'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r'
	};
	public final static DataCipher DATA_CIPHER = new DataCipher(KEY_BYTES);
	/**
	 * Inner-class clients that read and write this manager's fields directly, such as yybList,
	 * udataVersion and lastUdataJson.
	 */
	public final SyncUdataYybClient syncUdataClient = new SyncUdataYybClient();
	public final RequestYYBDetailClient detailClient = new RequestYYBDetailClient();

	/**
	 * Shared broker list, also used as the lock object by many methods here. getYybList hands out
	 * this same instance, so callers see later changes to it.
	 */
	public final ArrayList<WeituoYYBInfo> yybList = new ArrayList<WeituoYYBInfo>();
	/**
	 * Version of the local broker data, checked against the server's version in handleQueryResult.
	 * It starts at 1.0, grows by 0.1 on each local upload, and clearYybs resets it to 1.0. It is
	 * saved as its float string under "version".
	 */
	public float udataVersion = 1.0f;
	/**
	 * App entries keyed by qsID. addQsAppInfo replaces any entry with the same key, so each broker
	 * id appears once.
	 */
	public Hashtable<String, QsAppInfo> qsAppInfoMap = new Hashtable<String, QsAppInfo>();
	/**
	 * requestSave increments this for a valid user, and a successful save response sets it back to
	 * 0. handleSaveResult retries a failed save only while it is below 2.
	 */
	public int saveRetryCount = 0;
	/**
	 * requestUdata allows a call only while this is at most 10, so at most 11 queries are made
	 * until clearIfChanged resets it. detailRequestCount caps requestYybDetail the same way.
	 */
	public int syncRequestCount = 0;
	public int detailRequestCount = 0;
	public YybInfoListener listener = null;
	public DecimalFormat decimalFormat = new DecimalFormat(".0");
	public WeituoYYBInfo pendingYyb = null;
	public WeituoYYBInfo currentYyb = null;
	/**
	 * Encoded upload string last known to match the server. syncUdata skips the upload when a new
	 * encoding equals it, and applyNewYybList and a successful save update it.
	 */
	public String lastUdataJson = null;
	/**
	 * Built once in the constructor. presetQsIds holds their qsid values so isPresetYyb can keep
	 * these brokers out of uploads.
	 */
	public ArrayList<WeituoYYBInfo> presetYybs = new ArrayList();
	public ArrayList<String> presetQsIds = new ArrayList();

	/**
	 * -1 means nothing is selected. See getSelectedIndex for how out-of-range values are reported.
	 */
	public int selectedIndex = -1;
	public int pollCount = 0;
	public int currentIndex = -1;

	/**
	 * Presets are filled here, before any load or upload, so isPresetYyb gives correct answers
	 * from the start.
	 */
	public WeituoYYBInfoManager() {
		initPresets();
	}

	/**
	 * Removes, under the list lock, each broker whose isHaveDetailInfo is false. It returns true
	 * if at least one was removed, and onDetailsReceived then calls syncUdata.
	 */
	private boolean removeIncompleteYybs() {
		boolean changed;
		synchronized (yybList) {
			changed = false;
			Iterator<WeituoYYBInfo> yybItor = yybList.iterator();
			while (yybItor.hasNext()) {
				WeituoYYBInfo yyb = yybItor.next();
				if (!yyb.isHaveDetailInfo()) {
					changed = true;
					yybItor.remove();
				}
			}
		}
		return changed;
	}

	/**
	 * 是否存在缺少详细信息的券商
	 */
	public boolean hasIncompleteYyb() {
		synchronized (yybList) {
			for (WeituoYYBInfo yyb : yybList) {
				if (!yyb.isHaveDetailInfo()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Builds five fixed broker entries, all with account type 资金帐号 and dtkltype "1". Each entry is
	 * appended to presetYybs, and its qsid is added to presetQsIds when non-empty.
	 */
	private void initPresets() {
		WeituoYYBInfo[] presets = new WeituoYYBInfo[5];
		WeituoYYBInfo presetObj = new WeituoYYBInfo();
		presetObj.accountType = "资金帐号";
		presetObj.area = "美国";
		presetObj.yybname = "美国老虎证券";
		presetObj.qsid = "90005";
		presetObj.wtid = "3790";
		presetObj.yybfunc = "0001";
		presetObj.qsname = "老虎证券-美股";

		presetObj.dtkltype = "1";
		presets[0] = presetObj;
		WeituoYYBInfo presetObj1 = new WeituoYYBInfo();
		presetObj1.accountType = "资金帐号";
		presetObj1.area = "美国";
		presetObj1.yybname = "美股嘉维";
		presetObj1.qsid = "90004";
		presetObj1.wtid = "3184";
		presetObj1.yybfunc = "0001";
		presetObj1.qsname = "嘉维证券-美股";

		presetObj1.dtkltype = "1";
		presets[1] = presetObj1;
		WeituoYYBInfo presetObj2 = new WeituoYYBInfo();
		presetObj2.accountType = "资金帐号";
		presetObj2.area = "美国";
		presetObj2.yybname = "美股RT";
		presetObj2.qsid = "90001";
		presetObj2.wtid = "1057";
		presetObj2.yybfunc = "0001";
		presetObj2.qsname = "瑞金证券-美股";

		presetObj2.dtkltype = "1";
		presets[2] = presetObj2;
		WeituoYYBInfo presetObj3 = new WeituoYYBInfo();
		presetObj3.accountType = "资金帐号";
		presetObj3.area = "香港";
		presetObj3.yybname = "香港营业部";
		presetObj3.qsid = "90002";
		presetObj3.wtid = "1514";
		presetObj3.yybfunc = "0010";
		presetObj3.qsname = "财通证券-港股";

		presetObj3.dtkltype = "1";
		presets[3] = presetObj3;
		WeituoYYBInfo presetObj4 = new WeituoYYBInfo();
		presetObj4.accountType = "资金帐号";
		presetObj4.area = "香港";
		presetObj4.yybname = "港股国京";
		presetObj4.qsid = "90000";
		presetObj4.wtid = "3629";
		presetObj4.yybfunc = "0010";
		presetObj4.qsname = "国京证券-港股";

		presetObj4.dtkltype = "1";
		presets[4] = presetObj4;
		for (WeituoYYBInfo info : presets) {
			this.presetYybs.add(info);
			if (info != null && !TextUtils.isEmpty(info.qsid)) {
				String str = info.qsid;
				this.presetQsIds.add(str);
			}
		}
	}

	/**
	 * A broker counts as a preset only by qsid. A null broker or an empty qsid gives false.
	 */
	private boolean isPresetYyb(WeituoYYBInfo yybInfo) {
		if (yybInfo != null && !TextUtils.isEmpty(yybInfo.qsid)) {
			return presetQsIds.contains(yybInfo.qsid);
		}
		return false;
	}

	/**
	 * Reads "<user>_qs.dat" whole, decrypts it in place, then parses an int count followed by 20
	 * UTF strings per entry. The field order must match saveQsAppInfo exactly, or every later
	 * field shifts. The map is cleared only when the count is positive, so a zero-count file keeps
	 * current entries. It returns false only when the file is missing or cannot be opened; parse
	 * errors are logged and still return true.
	 */
	private synchronized boolean loadQsAppInfo() {
		String fileName = buildUserFileName("qs.dat");
		boolean hasFile = hasLocalFile(fileName);
		if (!hasFile) {
			return false;
		}

		byte bytes[] = null;
		// 读取文件
		try {
			InputStream in = FileUtils.openInput(fileName);
			if (in == null) {
				return false;
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Copies the stream one byte at a time until read returns -1, so the cipher receives
			// the whole file as one buffer.
			while (true) {
				int r = in.read();
				if (r == -1) {
					break;
				}
				bout.write(r);
			}
			bytes = bout.toByteArray();
			// The flag false is used when reading and true when writing, so this call must stay
			// symmetric with the one in saveQsAppInfo.
			if (ENCRYPT_ENABLED) {
				AccountTypeUtils.FILE_CIPHER.process(bytes, 0, bytes.length, false);
			}
			in.close();
		} catch (IOException e) {
			Logger2.error(LOG_TAG, "loadQsAppInfo 1" + e.getMessage());
		} catch (Exception ex) {
			Logger2.error(LOG_TAG, "loadQsAppInfo 1" + ex.getMessage());
		}
		if (bytes != null) {
			try {
				ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
				DataInputStream din = new DataInputStream(bin);
				// QsAppInfo listCount
				int infoCount = din.readInt();
				if (infoCount > 0) {
					qsAppInfoMap.clear();
				}
				for (int i = 0; i < infoCount; i++) {
					QsAppInfo qsAppInfo = new QsAppInfo();

					qsAppInfo.supportType = din.readUTF();

					qsAppInfo.md5 = din.readUTF();
					qsAppInfo.isvalid = din.readUTF();
					qsAppInfo.showUrl = din.readUTF();
					qsAppInfo.qsID = din.readUTF();
					qsAppInfo.qsPY = din.readUTF();
					qsAppInfo.qsName = din.readUTF();
					qsAppInfo.qsScheme = din.readUTF();
					qsAppInfo.qsAds = din.readUTF();
					qsAppInfo.qsAppUrl = din.readUTF();
					qsAppInfo.qsAppId = din.readUTF();
					qsAppInfo.qsAppMinVersion = din.readUTF();
					qsAppInfo.qsAppVersion = din.readUTF();
					qsAppInfo.qsAppInfo = din.readUTF();
					qsAppInfo.qsAppType = din.readUTF();
					qsAppInfo.qsAppUpdateType = din.readUTF();
					qsAppInfo.qsAppUpdateInfo = din.readUTF();
					qsAppInfo.qsActivityName = din.readUTF();
					qsAppInfo.qsSupportVersion = din.readUTF();
					qsAppInfo.isUserAgreeProtocal = din.readUTF();
					qsAppInfoMap.put(qsAppInfo.qsID, qsAppInfo);
				}
				din.close();
				bin.close();
			} catch (IOException e) {
				Logger2.error(LOG_TAG, "loadQsAppInfo 2" + e.getMessage());
			} catch (Exception ex) {
				Logger2.error(LOG_TAG, "loadQsAppInfo 2" + ex.getMessage());
			}
		}

		return true;
	}

	/**
	 * Wrapper that loads only the broker file. The app-info file is read separately in
	 * loadLocalData.
	 */
	private synchronized boolean loadAllInfo() {
		return loadYybInfoFile();
	}

	/**
	 * Reads and decrypts "<user>_weituonew_third_new.dat" as UTF-8 JSON of the form {version,
	 * yyblist:[{broker fields..., accountlist:[...]}]}. A missing version becomes 1.0. yybList is
	 * cleared only when yyblist is non-empty, so an empty array leaves memory unchanged.
	 * getJSONArray throws for a broker without accountlist; that ends the parse, and only brokers
	 * read before it stay in the list.
	 */
	private synchronized boolean loadYybInfoFile() {
		String fileName = buildUserFileName("weituonew_third_new.dat");
		boolean hasFile = hasLocalFile(fileName);
		if (!hasFile) {
			return false;
		}
		byte bytes[] = null;
		// 读取文件
		try {
			InputStream in = FileUtils.openInput(fileName);
			if (in == null) {
				return false;
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			while (true) {
				int r = in.read();
				if (r == -1) {
					break;
				}
				bout.write(r);
			}
			bytes = bout.toByteArray();
			if (ENCRYPT_ENABLED) {
				AccountTypeUtils.FILE_CIPHER.process(bytes, 0, bytes.length, false);
			}
			in.close();
		} catch (IOException e) {
			Logger2.error(LOG_TAG, "loadInfo 1 " + e.getMessage());
		} catch (Exception ex) {
			Logger2.error(LOG_TAG, "loadInfo 1 " + ex.getMessage());
		}

		synchronized (yybList) {
			// 第一次启动没有数据

			if (bytes != null) {
				try {
					JSONObject json = new JSONObject(new String(bytes, "utf-8"));
					this.udataVersion = parseFloatOr(json.optString("version"), 1.0f);
					JSONArray yybListArry = json.optJSONArray("yyblist");
					if (yybListArry != null && yybListArry.length() > 0) {
						yybList.clear();
						int len = yybListArry.length();
						for (int i = 0; i < len; ++i) {
							JSONObject obj = yybListArry.getJSONObject(i);
							// bean 中存储id信息
							WeituoYYBInfo bean = new WeituoYYBInfo();

							bean.area = obj.optString("area");
							bean.qsname = obj.optString("qsname");
							bean.pinyin = obj.optString("pinyin");
							bean.yybname = obj.optString("yybname");
							bean.accountType = obj.optString("accounttype");
							bean.wtid = obj.optString("wtid");
							bean.qsid = obj.optString("qsid");
							bean.dtkltype = obj.optString("dtkltype");
							bean.getzb = obj.optString("getzb");
							bean.zztype = obj.optString("zztype");
							bean.yybfunc = obj.optString("yybfunc");

							JSONArray accountList = obj.getJSONArray("accountlist");
							if (accountList != null && accountList.length() > 0) {
								int accountlen = accountList.length();
								for (int j = 0; j < accountlen; ++j) {
									JSONObject accObj = accountList.getJSONObject(j);
									if (accObj != null) {
										// The accnature value picks the concrete account subclass.
										// A null result means the type is unknown, and the entry
										// is skipped.
										int accnaturetype = accObj.optInt("accnature");
										WeituoAccount2 acc = WeituoAccount2.generateAccountByAccountNatureType(accnaturetype);
										if (acc != null) {
											acc.readFromJson(bean.qsid, accObj);
											acc.setQsName(bean.qsname);
											acc.setWtId(bean.wtid);
											// Each account is linked back to its broker bean and
											// takes the broker's qsname, wtid and account type
											// text.
											acc.setAccountTypeName(bean.getAccountTypeText(acc.getAccountType()));
											acc.setWeituoYYBInfo(bean);
											if (acc instanceof AccountRZRQStepTwo) {
												final RzrqAccount rh = new RzrqAccount();
												// The margin sub-account is read from the account
												// entry; when it is empty the account is skipped
												// entirely and is not added to the broker.
												String accountString = accObj.optString("rzrqaccount");
												if (TextUtils.isEmpty(accountString)) {
													continue;
												}
												rh.loadFrom(accountString);
												((AccountRZRQStepTwo) acc).setRzrqAccount(rh);
												// Margin accounts always come out of loading with
												// isSynccc false.
												if(acc.isSynccc){
													acc.setSynccc(false);
												}
											}
											bean.addAccount(acc);
										}
									}
								}
							}
							// supportType comes from the app-info map, which is why loadQsAppInfo
							// must run first.
							if (qsAppInfoMap != null
									&& qsAppInfoMap.get(bean.qsid) != null) {
								bean.supportType = qsAppInfoMap.get(bean.qsid).supportType;
							}
							yybList.add(bean);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Writes yybList as JSON with the same keys loadYybInfoFile reads, then encrypts and
	 * overwrites the broker file. It runs under the list lock. Any exception is only logged, so a
	 * failed write leaves the old file or a partial one.
	 */
	public void saveYybInfo() {
		synchronized (yybList) {

			try {
				JSONObject json = new JSONObject();
				json.put("version", this.udataVersion + "");
				int len = yybList.size();
				JSONArray arry = new JSONArray();
				for (int i = 0; i < len; ++i) {
					JSONObject obj = new JSONObject();
					WeituoYYBInfo bean = yybList.get(i);
					obj.put("area", bean.area);
					obj.put("qsname", bean.qsname);
					obj.put("pinyin", bean.pinyin);
					obj.put("yybname", bean.yybname);
					obj.put("accounttype", bean.accountType);
					obj.put("wtid", bean.wtid);
					obj.put("qsid", bean.qsid);
					obj.put("dtkltype", bean.dtkltype);
					obj.put("getzb", bean.getzb);
					obj.put("zztype", bean.zztype);
					obj.put("yybfunc", bean.yybfunc);
					// org.json drops a key whose value is null, so "yybtype" is present only for
					// brokers with isXYyyb.
					obj.put("yybtype", (bean.isXYyyb ? "1" : null));
					JSONArray accountList = new JSONArray();
					for (WeituoAccount2 acc : bean.getAccountList()) {
						JSONObject accobj = new JSONObject();
						// Each account writes its own fields. loadYybInfoFile reads them back
						// through readFromJson plus the "accnature" and "rzrqaccount" keys.
						acc.putValueIntoJsonObject(accobj);
						accountList.put(accobj);
					}
					obj.put("accountlist", accountList);
					arry.put(obj);
				}
				json.put("yyblist", arry);
				byte[] bytes = json.toString().getBytes();
				if (ENCRYPT_ENABLED) {
					AccountTypeUtils.FILE_CIPHER.process(bytes, 0, bytes.length, true);
				}
				OutputStream out = FileUtils.openOutput(buildUserFileName("weituonew_third_new.dat"));
				DataOutputStream dout = new DataOutputStream(out);
				dout.write(bytes);
				dout.flush();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Logger2.error(LOG_TAG, "saveInfo IOException " + e.getMessage());
			} catch (Exception ex) {
				Logger2.error(LOG_TAG, "saveInfo Exception " + ex.getMessage());
			}
		}
	}

	/**
	 * 每次保存时，直接将券商APP信息文件保存时，直接保存文件
	 */
	private void saveQsAppInfo() {
		// Writes an int count followed by 20 UTF strings per entry, in the order loadQsAppInfo
		// reads them. writeUTF throws on a null field; the generic catch logs that, and no file is
		// written, because the file is opened only after the buffer is complete.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		byte bytes[];
		try {
			// QsAppInfo listCount
			dout.writeInt(qsAppInfoMap.size());
			for (String key : qsAppInfoMap.keySet()) {
				QsAppInfo qsAppInfo = qsAppInfoMap.get(key);
				dout.writeUTF(qsAppInfo.supportType);

				dout.writeUTF(qsAppInfo.md5);
				dout.writeUTF(qsAppInfo.isvalid);
				dout.writeUTF(qsAppInfo.showUrl);
				dout.writeUTF(qsAppInfo.qsID);
				dout.writeUTF(qsAppInfo.qsPY);
				dout.writeUTF(qsAppInfo.qsName);
				dout.writeUTF(qsAppInfo.qsScheme);
				dout.writeUTF(qsAppInfo.qsAds);
				dout.writeUTF(qsAppInfo.qsAppUrl);
				dout.writeUTF(qsAppInfo.qsAppId);
				dout.writeUTF(qsAppInfo.qsAppMinVersion);
				dout.writeUTF(qsAppInfo.qsAppVersion);
				dout.writeUTF(qsAppInfo.qsAppInfo);
				dout.writeUTF(qsAppInfo.qsAppType);
				dout.writeUTF(qsAppInfo.qsAppUpdateType);
				dout.writeUTF(qsAppInfo.qsAppUpdateInfo);
				dout.writeUTF(qsAppInfo.qsActivityName);
				dout.writeUTF(qsAppInfo.qsSupportVersion);
				dout.writeUTF(qsAppInfo.isUserAgreeProtocal);
			}
			bytes = bout.toByteArray();
			if (ENCRYPT_ENABLED) {
				AccountTypeUtils.FILE_CIPHER.process(bytes, 0, bytes.length, true);
			}
			OutputStream out = FileUtils.openOutput(buildUserFileName("qs.dat"));
			DataOutputStream dout2 = new DataOutputStream(out);
			dout2.write(bytes);
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			Logger2.error(LOG_TAG, "updateQsAppInfo IOException " + e.getMessage());
		} catch (Exception ex) {
			Logger2.error(LOG_TAG, "updateQsAppInfo Exception " + ex.getMessage());
		} finally {
			try {
				bout.close();
				dout.close();
			} catch (IOException e) {
				Logger2.error(LOG_TAG, "updateQsAppInfo Do nothing IOException:" + e.getMessage());
			}
		}
	}

	/**
	 * 当存储文件记录下udata文件进行同步数据
	 */
	private void setSyncFlag() {
		// Sets sync flag 4 for the application when the runtime data manager exists. It is called
		// after each query outcome in handleQueryResult.
		if (MiddlewareProxy.getmRuntimeDataManager() != null) {
			int flag = 4;
			MiddlewareProxy.getmRuntimeDataManager().setFlagForSyncRequest(flag, HexinApplication.getHxApplication(), 2);
		}
	}

	/**
	 * Bounds-checked read under the lock. Any index outside 0..size-1 gives null.
	 */
	public WeituoYYBInfo getYybAt(int index) {
		synchronized (yybList) {
			if (index >= 0 && index < yybList.size()) {
				return yybList.get(index);
			}
			return null;
		}
	}

	/**
	 * Uses equals through ArrayList.indexOf. A null broker or an empty list gives -1.
	 */
	public int indexOfYyb(WeituoYYBInfo yybInfo) {
		if (yybInfo == null) {
			return -1;
		}
		synchronized (yybList) {
			int size = yybList.size();
			if (size > 0) {
				return yybList.indexOf(yybInfo);
			}
			return -1;
		}
	}

	/**
	 * Returns the stored index when it is inside the list. Otherwise it returns 0 for an empty
	 * list and -1 for a non-empty one. With 3 brokers and currentIndex 5, for example, the result
	 * is -1.
	 */
	public int getCurrentIndex() {
		if (this.currentIndex >= 0 && this.currentIndex < yybList.size()) {
			return this.currentIndex;
		}
		int size = this.yybList.size();
		if (size == 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Same rule as getCurrentIndex, applied to selectedIndex.
	 */
	public int getSelectedIndex() {
		if (this.yybList == null) {
			return -1;
		}
		if (this.selectedIndex >= 0 && this.selectedIndex < yybList.size()) {
			return this.selectedIndex;
		}
		int size = yybList.size();
		if (size == 0) {
			return 0;
		}
		return -1;
	}

	public ArrayList<WeituoYYBInfo> getYybList() {
		return yybList;
	}

	/**
	 * Prefixes the file name with the trimmed user name and an underscore, so each user gets
	 * separate files: user "u1" and "qs.dat" give "u1_qs.dat". Without user info, the bare name is
	 * used.
	 */
	private String buildUserFileName(String name) {
		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		String resultName = name;
		if (userInfo != null) {
			resultName = userInfo.getUserName().trim() + "_" + name;
		}
		return resultName;
	}

	/**
	 * @param account
	 * @param isOnCurrentYyb 是否是操作当前券商,操作非当前券商 不需要保存到文件和上传
	 */
	public void removeAccount(WeituoAccount2 account, boolean isOnCurrentYyb) {
		// Third-party accounts only affect qsAppInfoMap, and that file is rewritten only when the
		// entry was actually removed.
		if (account == null) {
			return;
		}
		WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
		if (yybInfo == null) {
			return;
		}
		if (account instanceof AccountThird) {
			if (yybInfo instanceof QsAppInfo) {
				QsAppInfo qsAppInfo = (QsAppInfo) yybInfo;
				// 在本地券商列表中没有,移除
				if (removeQsAppInfo(qsAppInfo)) {
					saveQsAppInfo();
				}
			}
			return;
		}
		yybInfo.removeSameAccount(account);
		// Also removes the account from the first list entry whose yybname matches. This loop does
		// not take the list lock.
		for (WeituoYYBInfo info : yybList) {
			if (info.yybname.equals(yybInfo.yybname)) {
				info.getAccountList().remove(account);
				break;
			}
		}
		// The udata upload happens only for the current broker. This path does not save to the
		// local file itself; saving happens inside syncUdata when an upload is made.
		if (isOnCurrentYyb) {
			syncUdata();
		}
	}

	/**
	 * 如果已经有同样的券商存在,则添加对应的账户信息
	 *
	 * @param account
	 */
	public void addAccount(WeituoAccount2 account, boolean isOnCurrentYyb) {
		// Adds the account to its own broker object, and makes sure that broker, or one matching
		// it, is in yybList.
		if (account == null) {
			return;
		}
		WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
		if (yybInfo == null) {
			return;
		}
		if (account instanceof AccountThird) {
			if (yybInfo instanceof QsAppInfo) {
				QsAppInfo qsAppInfo = (QsAppInfo) yybInfo;
				// 在本地券商列表中没有,添加
				if (addQsAppInfo(qsAppInfo)) {
					saveQsAppInfo();
				}
			}
			return;
		}
		// US and HK accounts are saved to the local file straight away and never trigger a udata
		// upload, whatever the value of isOnCurrentYyb.
		if (account instanceof AccountUS || account instanceof AccountHK) {
			yybInfo.addAccount(account);
			addYybIfNew(yybInfo);
			saveYybInfo();
			return;
		}
		yybInfo.addAccount(account);

		// A false result means a broker with the same qsname already exists. The account is then
		// also added to the first entry whose yybname matches, which may be a different object
		// from the account's own broker.
		if (!addYybIfNew(yybInfo)) {
			int yybSize = yybList.size();
			for (int i = 0; i < yybSize; ++i) {
				WeituoYYBInfo item = yybList.get(i);
				if (item.yybname.equals(yybInfo.yybname)) {
					item.addAccount(account);
					break;
				}
			}
		}
		if (isOnCurrentYyb) {
			syncUdata();
		}
	}

	/**
	 * 列表中没有同名券商时,添加该券商
	 *
	 * @param yybInfo
	 * @return true表示添加的是新的券商，false表示之前已经存在
	 */
	public boolean addYybIfNew(WeituoYYBInfo yybInfo) {
		// Matches on qsname alone. The local isNewAdd is true when a match already exists, so the
		// method returns true only when yybInfo was appended.
		boolean ret = false;
		synchronized (yybList) {
			boolean isNewAdd = false;
			int yybSize = yybList.size();
			for (int i = 0; i < yybSize; ++i) {
				WeituoYYBInfo item = yybList.get(i);
				if (item.qsname.equals(yybInfo.qsname)) {
					isNewAdd = true;
					break;
				}
			}
			if (!isNewAdd) {
				yybList.add(yybInfo);
			}
			ret = !isNewAdd;
		}
		return ret;
	}

	/**
	 * @param account
	 * @param isOnCurrentYyb 是否是操作当前券商,操作非当前券商 不需要保存到文件和上传
	 */
	public void removeAccountByYyb(WeituoAccount2 account, boolean isOnCurrentYyb) {
		// Unlike removeAccount, this finds the listed broker by wtid and qsid and removes the
		// broker itself once its account list is empty.
		if (account == null) {
			return;
		}
		WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
		if (yybInfo == null) {
			return;
		}
		if (account instanceof AccountThird) {
			if (yybInfo instanceof QsAppInfo) {
				QsAppInfo qsAppInfo = (QsAppInfo) yybInfo;
				// 在本地券商列表中没有,移除
				if (removeQsAppInfo(qsAppInfo)) {
					saveQsAppInfo();
				}
			}
			return;
		}
		yybInfo.removeSameAccount(account);
		WeituoYYBInfo info = findYyb(yybInfo.wtid, yybInfo.qsid);
		if (info != null) {
			info.removeSameAccount(account);
			// A broker whose account list is null is kept; only an existing but empty list causes
			// removal.
			if (info.getAccountList() != null && info.getAccountList().size() <= 0) {
				removeYyb(info);
			}
		}
		if (isOnCurrentYyb) {
			syncUdata();
		}
	}

	public ArrayList<WeituoYYBInfo> getPresetYybs() {
		return this.presetYybs;
	}

	/**
	 * Linear search of the presets by exact qsid.
	 */
	public WeituoYYBInfo findPresetYyb(String qsid) {
		WeituoYYBInfo ret = null;
		synchronized (this.presetYybs) {
			Iterator<WeituoYYBInfo> iterator = this.presetYybs.iterator();

			while (iterator.hasNext()) {
				WeituoYYBInfo info = iterator.next();
				if ((info != null) && (info.qsid.equals(qsid))) {
					ret = info;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Exact, untrimmed match on both ids. buildYybFromMap uses it for brokers that are not of the
	 * ZZ type.
	 */
	private WeituoYYBInfo findYybByIds(String wtid, String qsid) {
		WeituoYYBInfo ret = null;
		synchronized (yybList) {
			for (WeituoYYBInfo info : yybList) {
				if ((info.wtid.equals(wtid)) && (info.qsid.equals(qsid))) {
					ret = info;
					break;
				}

			}

		}

		return ret;
	}

	/**
	 * Returns the first broker whose qsid matches exactly; wtid is ignored.
	 */
	public WeituoYYBInfo findYybByQsid(String qsid) {
		WeituoYYBInfo ret = null;
		synchronized (yybList) {
			for (WeituoYYBInfo info : yybList) {
				if (info.qsid.equals(qsid)) {
					ret = info;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * For a broker whose getzb is a ZZ type, only the trimmed qsid must match. Otherwise both
	 * trimmed wtid and qsid must match. A null argument never matches.
	 */
	public WeituoYYBInfo findYyb(String wtid, String qsid) {
		WeituoYYBInfo ret = null;
		synchronized (yybList) {
			for (WeituoYYBInfo info : yybList) {
				if (WeituoYYBInfo.isZZType(info.getzb)) {
					if ((qsid != null) && (info.qsid.trim().equals(qsid.trim()))) {
						ret = info;
						break;
					}
				} else if ((wtid != null) && (info.wtid.trim().equals(wtid.trim())) && (qsid != null) && (info.qsid.trim().equals(qsid.trim()))) {
					ret = info;
					break;
				}
			}
		}

		return ret;
	}

	public void setCurrentIndex(int currentIndex) {
		if (currentIndex != this.currentIndex) {
			this.currentIndex = currentIndex;
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		if (selectedIndex != this.selectedIndex) {
			this.selectedIndex = selectedIndex;
		}
	}

	public WeituoYYBInfo getCurrentYyb() {
		return currentYyb;
	}

	public void setCurrentYyb(WeituoYYBInfo currentYyb) {
		this.currentYyb = currentYyb;
	}

	/**
	 * 加载本地文件
	 */
	public void loadLocalData() {
		// Order matters here: app info first, so loadYybInfoFile can copy supportType from
		// qsAppInfoMap.
		loadQsAppInfo();
		loadAllInfo();
	}

	/**
	 * 本地没有券商信息文件时，向udata请求
	 */
	public void requestUdataIfMissing() {
		// Checks only that the broker file exists, not whether it can be read. A missing file
		// starts a query with forced detail loading.
		boolean hasData = hasLocalFile(buildUserFileName("weituonew_third_new.dat"));
		if (!hasData) {
			requestUdata(true);
		}
	}

	/**
	 * 将当前数据同步到服务器，用于其他客户端获取到帐号信息
	 */
	public void syncUdata() {
		// Encodes the current list, without presets, and skips everything when it equals the last
		// string known to match the server. Otherwise it calls requestSave, raises the version by
		// 0.1 (1.0 becomes 1.1) and saves the local file with that version.
		String json = syncUdataClient.createUdataJsonString(yybList);
		if (!TextUtils.isEmpty(lastUdataJson) && TextUtils.equals(lastUdataJson, json)) {
			return;
		}
		syncUdataClient.requestSave(json);
		udataVersion += 0.1F;
		saveYybInfo();
	}

	/**
	 * 根据需要将本地的和服务端获取到的数据进行合并
	 *
	 * @return 当前选择的账户在新列表中找不到时返回true，否则返回false
	 */
	private boolean mergeYybLists(List<WeituoYYBInfo> newYybList, List<WeituoYYBInfo> oldYybList) {
		// 是否需要更换券商信息
		boolean needChangeYyb = true;
		// 当前选择的账户信息
		WeituoAccount2 currentAcc = WeituoAccountManager.getInstance().getLastSelectAccount();
		WeituoYYBInfo currentYybInfo = null;
		if (currentAcc != null) {
			currentYybInfo = currentAcc.getWeituoYYBInfo();
		}

		if (WeiTuoUtil.allNotNull(newYybList, oldYybList)) {
			ArrayList<WeituoYYBInfo> addList = new ArrayList<>();
			ArrayList<WeituoYYBInfo> removeList = new ArrayList<>();
			int newYybSize = newYybList.size();
			int oldYybSize = oldYybList.size();
			for (int i = 0; i < newYybSize; i++) {
				WeituoYYBInfo newyybInfo = newYybList.get(i);
				List<WeituoAccount2> newAccountList = newyybInfo.getAccountList();
				boolean isAccountExist = false;
				for (WeituoAccount2 newAccount : newAccountList) {
					if (newyybInfo.isSameYYB(currentYybInfo) && currentAcc != null && currentAcc.isMe(newAccount)) {
						isAccountExist = true;
					}
				}
				if (isAccountExist) {
					// 当前账户已在新列表中找到
					needChangeYyb = false;
				}
				for (int j = 0; j < oldYybSize; j++) {
					WeituoYYBInfo oldyybInfo = oldYybList.get(j);
					if (newyybInfo.isSameYYB(oldyybInfo)) {
						// 券商名称沿用旧列表中的值
						newyybInfo.qsname = oldyybInfo.qsname;
						copyAccountState(newyybInfo.getAccountList(), oldyybInfo.getAccountList());
					}
				}
			}
			removeDuplicateYybs(addList);
			newYybList.addAll(addList);
			newYybList.addAll(removeList);
		}
		return needChangeYyb;
	}

	/**
	 * 将账户的创才同步标志写入本地券商列表中的同一账户
	 *
	 * @param account
	 * @return
	 */
	public boolean syncCcFlag(WeituoAccount2 account) {
		if (account == null) {
			return false;
		}
		WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
		if (yybInfo == null) {
			return false;
		}

		if (account instanceof AccountHS) {
			WeituoYYBInfo localYybInfo = findYyb(yybInfo.wtid, yybInfo.qsid);
			if (localYybInfo != null) {
				ArrayList<WeituoAccount2> localAccs = localYybInfo.getAccountList();
				if (localAccs != null && localAccs.size() > 0) {
					for (WeituoAccount2 localAcc : localAccs) {
						if (localAcc != null && localAcc.isMe(account)) {
							localAcc.setSynccc(account.isSynccc);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public Hashtable<String, QsAppInfo> getQsAppInfoMap() {
		return qsAppInfoMap;
	}

	/**
	 * 获取当前游标位置，如果没有当前券商，则默认为0
	 *
	 * @return
	 */
	public int getCurrentYybPosition() {
		if (indexOfYyb(this.currentYyb) == -1) {
			return 0;
		}
		return indexOfYyb(this.currentYyb);
	}

	/**
	 * 内存中移除所有券商
	 */
	public void clearYybs() {
		synchronized (yybList) {
			yybList.clear();
			udataVersion = 1.0F;
		}
		if (qsAppInfoMap != null)
			qsAppInfoMap.clear();
	}

	/**
	 * Removes the first matching entry. A broker whose zztype is a ZZ type matches by qsid only;
	 * any other needs both wtid and qsid equal. findYyb bases the same choice on getzb instead.
	 */
	private void removeYyb(WeituoYYBInfo yybInfo) {
		if (yybInfo == null) {
			return;
		}
		synchronized (yybList) {
			AccountFound: for (Iterator<WeituoYYBInfo> iterator = yybList.iterator(); iterator.hasNext();) {

				WeituoYYBInfo item = iterator.next();
				if (item == null) {
					continue;
				}
				if (WeituoYYBInfo.isZZType(item.zztype)) {
					if (item.qsid != null && item.qsid.equals(yybInfo.qsid)) {
						iterator.remove();
						break AccountFound;
					}
				} else if (item.qsid != null && item.wtid != null && item.wtid.equals(yybInfo.wtid) && item.qsid.equals(yybInfo.qsid)) {
					iterator.remove();
					break AccountFound;
				}

			}

		}

	}

	/**
	 * 添加qsAppInfo
	 *
	 * @param info
	 * @return true：添加成功，false：添加失败<br/>
	 */
	public boolean addQsAppInfo(QsAppInfo info) {
		boolean ret = false;
		if (info != null && !TextUtils.isEmpty(info.qsID)) {
			ret = !qsAppInfoMap.containsKey(info.qsID);
			qsAppInfoMap.put(info.qsID, info);
		}
		return ret;
	}

	/**
	 * 内存券商列表中没有该券商时，从qsAppInfoMap中移除
	 *
	 * @param qsAppInfo 需要被移除的qsappInfo
	 * @return 是否从qsAppInfoMap中移除<br/>
	 */
	public boolean removeQsAppInfo(QsAppInfo qsAppInfo) {
		synchronized (yybList) {
			boolean hasQs = false;
			Iterator<WeituoYYBInfo> it = yybList.iterator();
			while (it.hasNext()) {
				WeituoYYBInfo mem = it.next();
				if (mem.qsid.equals(qsAppInfo.qsID)) {
					hasQs = true;
					break;
				}
			}
			if (!hasQs) {
				Iterator<String> keyIt = qsAppInfoMap.keySet().iterator();
				while (keyIt.hasNext()) {
					String key = keyIt.next();
					if (qsAppInfo.qsID.equals(key)) {
						keyIt.remove();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Appends "wtid#qsid#!#" for each broker: two brokers give "12#34#!#56#78#!#". An empty list
	 * appends nothing, and requestYyb then sends no request.
	 */
	private void appendYybKeys(StringBuilder sb) {
		synchronized (yybList) {
			if (yybList != null && yybList.size() != 0) {
				for (int i = 0; i < yybList.size(); i++) {
					WeituoYYBInfo yyb = yybList.get(i);
					sb.append(yyb.wtid).append("#").append(yyb.qsid).append("#!#");
				}
				return;
			}
			return;
		}
	}

	/**
	 * 请求同步服务端的信息
	 *
	 * @param isClear 同步成功后是否强制请求券商详情
	 */
	public void requestUdata(boolean isClear) {
		// A capped or guest call returns without counting. Only calls that reach requestGet
		// increase syncRequestCount.
		if (syncRequestCount > 10) {
			return;
		}
		// 游客不允许操作
		if (MiddlewareProxy.isUserInfoTemp()) {
			return;
		}
		syncRequestCount++;
		syncUdataClient.requestGet(isClear);
	}

	/**
	 * Returns false once the cap is hit. Otherwise it returns whatever requestYyb reports, which
	 * is false when there are no brokers.
	 */
	public boolean requestYybDetail(boolean isTab, int page, int pageid, int reqctrl) {
		if (detailRequestCount > 10) {
			return false;
		}
		detailRequestCount++;
		return detailClient.requestYyb(isTab, page, pageid, reqctrl);
	}

	public void setListener(YybInfoListener listener) {
		this.listener = listener;
	}

	/**
	 * 返回第一个isXYyyb为true的券商
	 */
	public WeituoYYBInfo getFirstXyYyb() {
		synchronized (yybList) {
			for (WeituoYYBInfo yybInfo : yybList) {
				if (yybInfo.isXYyyb)
					return yybInfo;
			}
		}
		return null;
	}

	/**
	 * 获取所有券商账户，收益分析用
	 *
	 * @return
	 */
	public ArrayList<WeituoAccount2> getAllAccounts() {
		// Sets qsid, qsname, wtid and type name on each account object it returns. Accounts with a
		// null account number are skipped.
		ArrayList<WeituoAccount2> accounts = new ArrayList<>();
		if (yybList != null && yybList.size() > 0) {
			for (int i = 0; i < yybList.size(); ++i) {
				WeituoYYBInfo info = yybList.get(i);
				if (info == null) {
					continue;
				}
				ArrayList<WeituoAccount2> accountList = info.getAccountList();
				if (accountList != null && accountList.size() > 0) {
					for (int j = 0; j < accountList.size(); ++j) {
						WeituoAccount2 account = accountList.get(j);
						if (account == null || account.getAccount() == null) {
							continue;
						}
						account.setQsId(info.qsid);
						account.setQsName(info.qsname);
						account.setWtId(info.wtid);
						account.setAccountTypeName(info.getAccountTypeText(account.getAccountType()));
						accounts.add(account);
					}
				}
			}
		}
		// Each app entry becomes a new AccountThird that holds the entry as its broker info. These
		// objects are new on every call.
		if (qsAppInfoMap != null && !qsAppInfoMap.isEmpty()) {
			for (String key : qsAppInfoMap.keySet()) {
				QsAppInfo info = qsAppInfoMap.get(key);
				AccountThird account = new AccountThird();
				account.setWeituoYYBInfo(info);
				accounts.add(account);
			}
		}

		return accounts;
	}

	/**
	 * 清理收益分析中已不存在的绑定账户
	 */
	public void syncBindingAccounts() {
		// Keeps only the bindings that match an account from getAllAccounts. Bindings are removed
		// one by one and saved once at the end.
		String userId = MiddlewareProxy.getUserId();
		ArrayList<BindingWTInfo> bindingList = (ArrayList) YKBindingAccountsManager.getInstance().getBindingInfos(userId);
		if (bindingList != null && bindingList.size() > 0) {
			ArrayList<BindingWTInfo> matchedList = new ArrayList<>();
			ArrayList<WeituoAccount2> accounts = getAllAccounts();
			YKBindingAccountsManager.getInstance().findBoundAccounts(userId, accounts);
			if (accounts != null && accounts.size() > 0) {
				for (WeituoAccount2 account : accounts) {
					BindingWTInfo info = YKBindingAccountsManager.getInstance().findBindingInfo(userId, account);
					if (info != null) {
						matchedList.add(info);
					}
				}
			}
			// With no bound account still present, all bindings for the user are cleared
			// instead of pruning one by one.
			if (matchedList.size() <= 0) {
				YKBindingAccountsManager.getInstance().clearUserBindings(userId);
				return;
			}
			// The stale list is a copy, so removeAll does not change the manager's own binding
			// list.
			ArrayList<BindingWTInfo> staleList = (ArrayList<BindingWTInfo>) bindingList.clone();
			staleList.removeAll(matchedList);
			if (staleList.size() > 0) {
				for (BindingWTInfo info : staleList) {
					YKBindingAccountsManager.getInstance().removeBindingWTAccount(userId, info);
				}
				YKBindingAccountsManager.getInstance().saveBindings(userId, true, false);
			}
		}
	}

	/**
	 * Callbacks for this manager's results. onUdataSyncSuccess is called inside applyNewYybList
	 * while the list lock is held.
	 */
	public interface YybInfoListener {
	    // 回调广播
		void onUdataSyncSuccess();
		/**
		 * Called for every struct the detail client receives, including non-resource structs and
		 * responses for other commands.
		 */
		void onReceiveYYBDetail(StuffBaseStruct struct);
	}

	public void onDetailsUpdated() {

	}

	/**
	 * Each row updates a broker with matching ids in place. The object returned for a row with no
	 * match is not kept, so this loop only changes brokers already in yybList. The request time is
	 * stored even for empty or null content. Brokers still without details are then dropped, and
	 * an upload follows only if something was dropped.
	 */
	public void onDetailsReceived(Vector<HashMap<String, String>> content) {
		if (content != null) {
			int size = content.size();
			if (!content.isEmpty()) {
				for (int i = 0; i < size; i++) {
					HashMap<String, String> map = content.get(i);
					buildYybFromMap(map);
				}
			}
		}
		SharedPrefUtils.saveLong(HexinApplication.getHxApplication(), "_sp_request_time", "sp_key_yybdetail_requesttime",
				System.currentTimeMillis());
		if (removeIncompleteYybs()) {
			syncUdata();
		}
	}

	/**
	 * 根据详情数据更新已有券商的属性，找不到时新建一个券商对象
	 */
	public WeituoYYBInfo buildYybFromMap(HashMap<String, String> map) {
		String wtid = map.get("wtid") == null ? "" : map.get("wtid");
		String qsid = map.get("qsid") == null ? "" : map.get("qsid");
		WeituoYYBInfo yybInfo;
		if (WeituoYYBInfo.isZZType(map.get("getzb") == null ? "" : map.get("getzb"))) {
			yybInfo = findYybByQsid(qsid);
		} else {
			yybInfo = findYybByIds(wtid, qsid);
		}
		if (yybInfo == null) {
			yybInfo = new WeituoYYBInfo();
		}
		yybInfo.yybname = map.get("yybname") == null ? "" : map.get("yybname");
		yybInfo.accountType = map.get("accounttype") == null ? "" : map.get("accounttype");
		yybInfo.wtid = wtid;
		yybInfo.qsid = qsid;
		yybInfo.dtkltype = map.get("dtkltype") == null ? "" : map.get("dtkltype");
		yybInfo.area = map.get("area") == null ? "" : map.get("area");
		yybInfo.qsname = map.get("qsname") == null ? "" : map.get("qsname");
		yybInfo.pinyin = map.get("pinyin") == null ? "" : map.get("pinyin");
		yybInfo.getzb = map.get("getzb") == null ? "" : map.get("getzb");
		yybInfo.zztype = map.get("zztype") == null ? "" : map.get("zztype");
		yybInfo.yybfunc = map.get("yybfunc") == null ? "1" : map.get("yybfunc");
		yybInfo.isXYyyb = map.get("yybtype") != null;
		yybInfo.updateAllAccountQsName(yybInfo.qsname);
		return yybInfo;
	}

	/**
	 * 对比最近登入适账户跟配置的券商账户信息，去除不一致的部分
	 *
	 * @param newArray 跟新的券商信息，直接刷新掉旧的
	 */
	private void applyNewYybList(ArrayList<WeituoYYBInfo> newArray) {
		// A null list, which parseUdataContent returns on bad data, leaves everything unchanged.
		if (newArray == null) {
			return;
		}
		WeituoAccountManager mgr = WeituoAccountManager.getInstance();
		mgr.getLastSelectAccount();
		boolean changeAcc = false;
		synchronized (yybList) {
			//判断newYybList跟yybList是不是一样，如果改变了就需要退出到配置券商界面
			changeAcc = mergeYybLists(newArray, yybList);
			yybList.clear();
			yybList.addAll(newArray);
			// 账户添加完更新信息
			if(listener != null){
				listener.onUdataSyncSuccess();
			}
			if (syncUdataClient != null) {
				// Recording the encoding of the list just received makes a later syncUdata with
				// unchanged data upload nothing.
				this.lastUdataJson = syncUdataClient.createUdataJsonString(yybList);
			}
		}
		syncBindingAccounts();
		if (AccountTypeUtils.isSyncEnabled()) {
			int curPageId = MiddlewareProxy.getCurrentPageId();
			// On pages 2602, 2250 and 2644 the logout is skipped even when the selected account
			// vanished.
			if (curPageId != 2602 && curPageId != 2250 && curPageId != 2644) {
				if (changeAcc) {//配置结果如果有变化，则需要退出配置页面
					// Logs out the Hushen account and opens the trade frame when the selected
					// account is no longer present.
					mgr.logoutHSAccount();
					WeituoSwitchAccountManager.getInstance().gotoTradeFrame(null);
				}
			}
		}

		Logger2.info("wt_login_", "WeituoYybManagernotifyNewYYBListReceive() YYBsize=" + this.yybList);
	}


	/**
	 * 通过udata查询和保存券商列表
	 */
	public class SyncUdataYybClient implements DataReceiver {

		public static final String TYPE_NEW = "mobile,custom,yyblistnew";
		public boolean forceReqDetail = false;

		/**
		 * Builds a JSON array from each non-preset broker's udata object and URL-encodes it as
		 * UTF-8. An empty list gives the encoding of "[]". Brokers whose getUdataJsonObject is
		 * null are left out.
		 */
		private String createUdataJsonString(ArrayList<WeituoYYBInfo> list) {
			JSONArray array = new JSONArray();
			if (list == null || list.size() == 0) {
				try {
					return URLEncoder.encode(array.toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			for (int i = 0; i < list.size(); i++) {
				WeituoYYBInfo yybInfo = list.get(i);
				// 预置券商不上传
				if (!isPresetYyb(yybInfo)) {
					JSONObject udataJsonObject = yybInfo.getUdataJsonObject();
					if (udataJsonObject != null) {
						array.put(udataJsonObject);
					}
				}
			}
			try {
				return URLEncoder.encode(array.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Sends a query for the user's broker list. Requests are built only for users with a
		 * non-empty id and a name not starting with "mt_". The line-based text carries Host, the
		 * Url query including the local version, and flag=post. This client registers itself for
		 * the reply, and receive unregisters it.
		 */
		private void requestGet(boolean isClear) {
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo == null) {
				return;
			}
			// Stored for handleQueryResult, which then asks for broker details after a successful
			// replace.
			forceReqDetail = isClear;
			StringBuilder sb = new StringBuilder();
			String uid = MiddlewareProxy.getUserInfo().getUserId();
			String uname = MiddlewareProxy.getUserInfo().getUserName();
			if (uid != null && uid.length() > 0 && uname != null && !uname.startsWith("mt_")) {
				sb.append("Host=udata").append("\n");
				sb.append("Url=").append("reqtype=cc_query_zxgth&userid=").append(uid.trim()).append("&type=").append(TYPE_NEW).append("&encoding=utf-8&app=mobile&ver=").append(WeituoYYBInfoManager.this.udataVersion).append("\n");
				sb.append("flag=post");
				int instanceId = getInstanceId();
				MiddlewareProxy.request(4215, 1101, instanceId, sb.toString(), true, true);

			}

		}

		/**
		 * Takes no action for a null or empty string. For a valid user it only increases
		 * saveRetryCount.
		 */
		private void requestSave(final String udata) {
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			if (userInfo == null) {
				return;
			}

			if (udata != null && udata.length() > 0) {
				String uid = MiddlewareProxy.getUserInfo().getUserId();
				String uname = MiddlewareProxy.getUserInfo().getUserName();
				if (uid != null && uid.length() > 0 && uname != null && !uname.startsWith("mt_")) {
					// 只累计保存次数，不发出请求
					WeituoYYBInfoManager.this.saveRetryCount++;
				}
			}

		}

		/**
		 * Decodes URL-encoded JSON into new broker objects. Returns null for null input, an
		 * unsupported charset or bad JSON, and an empty list for "[]". Brokers missing wtid or
		 * qsid are dropped, and brokers with no account array are kept with no accounts.
		 */
		private ArrayList<WeituoYYBInfo> parseUdataContent(String content) {

			if (content == null) {
				return null;
			}
			String newContent = content;
			try {
				newContent = URLDecoder.decode(content, "utf-8");
			} catch (UnsupportedEncodingException e) {
				newContent = null;
				e.printStackTrace();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
			if (newContent == null) {
				return null;
			}

			try {
				JSONArray yybListArry = new JSONArray(newContent);
				if (yybListArry.length() == 0) {
					return new ArrayList();
				}
				ArrayList<WeituoYYBInfo> newyybList = new ArrayList<WeituoYYBInfo>();
				for (int i = 0; i < yybListArry.length(); i++) {
					WeituoYYBInfo yybInfo = new WeituoYYBInfo();
					JSONObject yybObj = (JSONObject) yybListArry.get(i);
					yybInfo.wtid = yybObj.optString("wtid");
					yybInfo.qsid = yybObj.optString("qsid");
					if ("".equals(yybInfo.wtid) || "".equals(yybInfo.qsid)) {
						continue;// 该券商无id信息，同步数据丢掉
					}

					JSONArray array = yybObj.optJSONArray("account");
					if (array == null || array.length() == 0) {
						newyybList.add(yybInfo);
						continue;// 该券商无资金帐号信息，同步数据保留
					}
					ArrayList<WeituoAccount2> accountList = new ArrayList<WeituoAccount2>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject accobj = (JSONObject) array.get(j);
						int nature = 0;
						{
							String natureTypeStr = accobj.optString("accnature");
							try {
								// An unparseable accnature leaves nature at 0, and the account is
								// then dropped by the check below.
								if ("".equals(natureTypeStr)) { // 新协议未返回时设置为证券账户
									nature = 1;
								} else {
									nature = Integer.parseInt(natureTypeStr);
								}
							} catch (NumberFormatException e) {

							}
						}
						WeituoAccount2 acc = WeituoAccount2.generateAccountByAccountNatureType(nature);
						if (acc != null) {
							acc.setAccountNatureType(nature);
							acc.setAccount(accobj.optString("acc"));
							acc.setmTrueName(accobj.optString("truename"));
							acc.setAccountType(accobj.optString("acctype"));
							acc.setSynccc(accobj.optBoolean("issynccc"));
							acc.setZJZH(accobj.optString("zjzh"));
							acc.setmYybIndex(accobj.optString("yybindex", null));
							// Each rejected account logs one event for its first problem, checked
							// in order: empty account, empty type, nature 0.
							if (TextUtils.isEmpty(acc.getAccount()))
								CbasTracker.logUserEvent("exception_sync_yyblist");
							else if (TextUtils.isEmpty(acc.getAccountType()))
								CbasTracker.logUserEvent("exception_sync_yyblist_acctype");
							else if (acc.getAccountNatureType() == 0)
								CbasTracker.logUserEvent("exception_sync_yyblist_accnaturetype");
							if (acc.getAccount() == null || acc.getAccountType() == null || "".equals(acc.getAccount()) || "".equals(acc.getAccountType()) || acc.getAccountNatureType() == 0)
								continue;
							acc.setQsId(yybInfo.qsid);
							acc.setWtId(yybInfo.wtid);
							if (acc instanceof AccountRZRQStepTwo) {
								final RzrqAccount rh = new RzrqAccount();
								// Margin accounts without a sub-account string are dropped, as
								// when loading from file, and any kept margin account has isSynccc
								// cleared.
								String accountString = accobj.optString("rzrqaccount");
								if (TextUtils.isEmpty(accountString)) {
									continue;
								}
								rh.loadFrom(accountString);
								((AccountRZRQStepTwo) acc).setRzrqAccount(rh);
								if(acc.isSynccc){
									acc.setSynccc(false);
								}
							}
							acc.setAccountTypeName(yybInfo.getAccountTypeText(acc.getAccountType()));
							// Local cached data is read for each synced account before the account
							// joins the list.
							if (acc.getDataCacheManager() != null) {
								acc.getDataCacheManager().readCacheFromLocal();
							}
							acc.setWeituoYYBInfo(yybInfo);
							accountList.add(acc);
						}
					}
					yybInfo.getAccountList().clear();
					yybInfo.getAccountList().addAll(accountList);
					newyybList.add(yybInfo);
				}
				return newyybList;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void receive(StuffBaseStruct wl) {
			if (wl instanceof StuffResourceStruct) {
				StuffResourceStruct recvStruct = (StuffResourceStruct) wl;
				if (recvStruct.getType() == 4) {
					final InputStream is = new ByteArrayInputStream(recvStruct.getBuffer());
					MoniResponse resp = new MoniResponse();
					// 读取
					ResponseParser.parseWithCharset(is, resp, "utf-8");
					String command = null;
					if (resp.resultCode != null) {
						command = resp.command;
						if ("cc_query_zxgth".equals(command)) {

							handleQueryResult(resp);
						} else if ("cc_save_zxgth".equals(command)) {
							handleSaveResult(resp);
						}

					}
				}

			}

			InstanceRegistry.unregister(this);
		}

		/**
		 * Acts only on result code "0". Empty rows mean no brokers are configured, so everything
		 * is cleared. max_version "1" means no new data: it re-logs the last account. Otherwise
		 * the server version, 1.1 if unreadable, is compared with the local version.
		 */
		private void handleQueryResult(MoniResponse resp) {

			if ("0".equals(resp.resultCode)) {
				// 如果没有配置过券商
				Vector<HashMap<String, String>> rows = resp.rows;
				if (rows.isEmpty()) {
					clearYybs();
				} else {
					HashMap<String, String> row = rows.get(0);
					String maxVersion = row.get("max_version");
					if (!"1".equals(maxVersion)) {
						float newVersion = parseFloatOr(row.get("version"), 1.1f);
						// 本地版本高于服务端版本时，上传本地数据
						if (WeituoYYBInfoManager.this.udataVersion > newVersion) {
							WeituoYYBInfoManager.this.syncUdataClient.requestSave(WeituoYYBInfoManager.this.syncUdataClient.createUdataJsonString(yybList));
							WeituoYYBInfoManager.this.udataVersion = newVersion + 0.1f;
							saveYybInfo();
							WeituoSwitchAccountManager.getInstance().reloginLastAccount(true, false);
							setSyncFlag();
							return;
						}
						ArrayList<WeituoYYBInfo> newAccounts = parseUdataContent(resp.content);
						WeituoYYBInfoManager.this.udataVersion = newVersion;
						setSyncFlag();
						applyNewYybList(newAccounts);
						if (forceReqDetail) {
							requestYybDetail(true, 2019, 2019, 1803);
						}
					} else {
						WeituoSwitchAccountManager.getInstance().reloginLastAccount(true, false);
						setSyncFlag();
					}
				}
			}
		}

		private void handleSaveResult(MoniResponse resp) {
			// The server's version from the first row is adopted before checking the result, and
			// defaults to 1.0 when unreadable.
			Vector<HashMap<String, String>> rows = resp.rows;
			if (!rows.isEmpty()) {
				HashMap<String, String> row = rows.get(0);
				WeituoYYBInfoManager.this.udataVersion = parseFloatOr(row.get("version"), 1.0f);
			}
			if (!"0".equals(resp.resultCode)) {
				// 保存失败时重试
				if (WeituoYYBInfoManager.this.saveRetryCount < 2) {
					WeituoYYBInfoManager.this.syncUdataClient.requestSave(WeituoYYBInfoManager.this.syncUdataClient.createUdataJsonString(yybList));
					WeituoYYBInfoManager.this.udataVersion += 0.1f;
					saveYybInfo();
				}
			} else {
				WeituoYYBInfoManager.this.saveRetryCount = 0;
				if (WeituoYYBInfoManager.this.syncUdataClient != null) {
					WeituoYYBInfoManager.this.lastUdataJson = WeituoYYBInfoManager.this.syncUdataClient.createUdataJsonString(yybList);
				}
			}
		}

		/**
		 * Registers this client so the reply can find it; -1 when the registry is full.
		 */
		private int getInstanceId() {
			int result = -1;
			try {
				result = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;

		}

		@Override
		public void request() {

		}
	}


	/**
	 * 使用yybList的qsid,wtid请求每一个券商的详细信息
	 */
	public class RequestYYBDetailClient implements DataReceiver {

		@Override
		public void request() {
		}

		@Override
		public void receive(StuffBaseStruct wl) {
			if (wl instanceof StuffResourceStruct) {
				handleResStruct((StuffResourceStruct) wl);
			}

			if (listener != null) {
				listener.onReceiveYYBDetail(wl);
			}

		}

		/**
		 * Only type-4 buffers whose command is "wlh_query_yyb" update broker details.
		 */
		private void handleResStruct(StuffResourceStruct recvStruct) {
			if (recvStruct.getType() == 4) {

				InputStream is = new ByteArrayInputStream(recvStruct.getBuffer());
				MoniResponse resp = new MoniResponse();
				// 读取券商信息
				ResponseParser.parse(is, resp);
				String command = resp.command;
				if (command != null && command.equals("wlh_query_yyb")) {
					onDetailsReceived(resp.rows);
					onDetailsUpdated();
				}
			}

		}

		private int getInstanceId() {
			int result = -1;
			try {
				result = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
				result = -1;
			}
			return result;

		}

		/**
		 * Builds "reqctrl=<ctrlId>\r\nyyblist=<keys>" from appendYybKeys and returns false without
		 * a request when there are no brokers. isTab sends the request now; otherwise it is added
		 * to the request buffer. Each send registers this client again.
		 */
		public boolean requestYyb(boolean isTab, int frameId, int pageId, int ctrlId) {
			StringBuilder sb = new StringBuilder();
			appendYybKeys(sb);
			if (sb.length() > 0) {
				StringBuilder request = new StringBuilder();
				request.append("reqctrl=").append(ctrlId);
				if (sb.length() > 0) {
					request.append("\r\nyyblist=").append(sb);
				}
				if (isTab) {
					MiddlewareProxy.request(frameId, pageId, getInstanceId(), request.toString());
				} else {
					MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(), request.toString());
				}

				return true;
			}
			return false;
		}
	}

	/**
	 * For every pair that isMe considers the same account, copies the saved-password flag and text
	 * and the login and last-select times from old to new. A null list on either side copies
	 * nothing.
	 */
	private void copyAccountState(List<WeituoAccount2> newAccounts, List<WeituoAccount2> oldAccounts) {
		if (!WeiTuoUtil.allNotNull(newAccounts, oldAccounts)) {
			return;
		}
		for (WeituoAccount2 newAccount : newAccounts) {
			for (WeituoAccount2 oldAccount : oldAccounts) {
				// 当前账户是相同的，进行密码于等状态的赋值
				if (newAccount.isMe(oldAccount)) {
					newAccount.setSaveComPWD(oldAccount.isSaveComPWD());
					newAccount.setComPWDText(oldAccount.getComPWDText());
					newAccount.setLoginSuccessTime(oldAccount.getLoginSuccessTime());
					newAccount.setLastSelectTime(oldAccount.getLastSelectTime());
				}
			}
		}
	}

	/**
	 * 由于服务端可能出现相同的券商列表，需要去除重复的部分
	 *
	 * @param yybList
	 */
	private void removeDuplicateYybs(ArrayList<WeituoYYBInfo> yybList) {
		if (yybList == null || yybList.size() <= 1) {
			return;
		}
		synchronized (yybList) {
			for (int i = 0; i < yybList.size(); i++) {
				WeituoYYBInfo currentYyb = yybList.get(i);
				for (int j = yybList.size() - 1; j > i; j--) {
					WeituoYYBInfo info = yybList.get(j);
					if (info == null || currentYyb == null) {
						continue;
					}
					if (TextUtils.equals(currentYyb.qsid, info.qsid)) {
						yybList.remove(j);
					}
				}
			}
		}
	}

	/**
	 * Returns the default unless StringUtils4.isValidFloat accepts the text, so parseFloat is
	 * never reached with bad input here.
	 */
	private float parseFloatOr(String text, float defaultValue) {
		if (StringUtils4.isValidFloat(text)) {
			return Float.parseFloat(text);
		} else {
			return defaultValue;
		}
	}


	/**
	 * Looks in the application's files directory only.
	 */
	private boolean hasLocalFile(String fileName) {
		File file = new File(HexinApplication.getHxApplication().getFilesDir(), fileName);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Fills a new app entry from the map, using "" for missing keys. Its qsSupportVersion comes
	 * from the "supportVersion" key. supportType is set only when a listed broker has the same
	 * qsid. Then wtid "LOCAL_UDATA" gives "1", isvalid "1" gives "2", and anything else gives "0",
	 * written to both the entry and that broker.
	 */
	public QsAppInfo buildQsAppInfo(HashMap<String, String> map) {
		QsAppInfo info = new QsAppInfo();
		info.md5 = (map.get("md5") == null ? "" : map.get("md5"));
		info.isvalid = (map.get("isvalid") == null ? "" : map.get("isvalid"));
		info.showUrl = (map.get("showUrl") == null ? "" : map.get("showUrl"));
		info.qsID = (map.get("qsID") == null ? "" : map.get("qsID"));
		info.qsPY = (map.get("qsPY") == null ? "" : map.get("qsPY"));
		info.qsName = (map.get("qsName") == null ? "" : map.get("qsName"));
		info.qsScheme = (map.get("qsScheme") == null ? "" : map.get("qsScheme"));
		info.qsAds = (map.get("qsAds") == null ? "" : map.get("qsAds"));
		info.qsAppUrl = (map.get("qsAppUrl") == null ? "" : map.get("qsAppUrl"));
		info.qsAppId = (map.get("qsAppId") == null ? "" : map.get("qsAppId"));
		info.qsAppMinVersion = (map.get("qsAppMinVersion") == null ? "" : map.get("qsAppMinVersion"));
		info.qsAppVersion = (map.get("qsAppVersion") == null ? ""
				: map.get("qsAppVersion"));
		info.qsAppInfo = (map.get("qsAppInfo") == null ? "" : map.get("qsAppInfo"));
		info.qsAppType = (map.get("qsAppType") == null ? "" : map.get("qsAppType"));
		info.qsAppUpdateType = (map.get("qsAppUpdateType") == null ? "" : map.get("qsAppUpdateType"));
		info.qsAppUpdateInfo = (map.get("qsAppUpdateInfo") == null ? "" : map
				.get("qsAppUpdateInfo"));
		info.qsActivityName = (map.get("qsActivityName") == null ? "" : map
				.get("qsActivityName"));
		info.qsSupportVersion = (map.get("supportVersion") == null ? "" : map
				.get("supportVersion"));

		if (yybList != null && yybList.size() > 0) {
			for (WeituoYYBInfo mem : yybList) {
				if (mem.qsid.equals(info.qsID)) {// 比对券商ID是否一致
					if ("LOCAL_UDATA".equals(mem.wtid)) {
						info.supportType = mem.supportType = "1";
					} else if ("1".equals(info.isvalid)) {
						info.supportType = mem.supportType = "2";
					} else {
						info.supportType = mem.supportType = "0";
					}
					break;
				}
			}
		}

		return info;
	}

	/**
	 * 两个标识不一致时，清空券商信息并重置请求次数
	 */
	public void clearIfChanged(String isZhengquanYyb, String yybId) {
		// A null first argument or any mismatch clears both collections and lifts both request
		// caps.
		if (isZhengquanYyb == null || !isZhengquanYyb.equals(yybId)) {
			clearYybs();
			syncRequestCount = 0;
			detailRequestCount = 0;
		}
	}

}
