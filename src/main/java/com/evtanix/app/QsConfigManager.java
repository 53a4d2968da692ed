/*
 * Loads a JSON configuration either from a cached file named qsconfig.dat or, when the cache is
 * stale or the app version has changed, from a server request. The reply to that request arrives
 * in receive, is written to the file and is then read back. initConfigRes must run first: it fills
 * the stock code arrays with resource defaults and stamps currentDate, which receive stores as the
 * sync time. parseQsConfig may switch to a sub-object that matches the app version, then hands the
 * root to a chain of small parsers that overwrite fields, fill the menu list or pass sections to
 * other managers. The menu list is filled and read by reflection over MenuEntity getters and
 * setters, and the menu getters fall back to Android resource arrays when no entry matches.
 */
package com.evtanix.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.filter.ZixunFilterManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.NumberParser;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.ServerConfigManager;
import unnamed.ContainerComponent;
import unnamed.StuffBaseStruct;

public class QsConfigManager implements DataReceiver, ContainerComponent
{
	public static final String JSON_DONGTAIZHUSHU_KEY = "xsbdongtaizhishu";

	public static final String JSON_JINGTAIZHUSHU_KEY = "xsbjingtaizhishu";
	/**
	 * Escaped because String.split takes a regular expression, and a bare pipe would match the
	 * empty string.
	 */
	public static final String JSON_JINGTAIZHUSHU_STOCK_AND_MARKET_SEPARATOR = "\\|";
	public static final String JSON_JINGTAIZHUSHU_STOCKS_SEPARATOR = ",";
	public static final String KEY_BJS_MARKET_ID = "bjsMarketId";
	/**
	 * @Description:从QsConfig.json对象取出 当前版本更新信息
	 */
	public static final String KEY_WEITUO_MENU_EXT_LIST_VERSION_DATA = "version";
	public static final String KEY_WEITUO_MENU_EXT_LIST_DATA = "wtmenus_ext_list";
	public static final String KEY_WEITUO_MENU_DATA = "wtmenus";
	/**
	 * @Description:从QsConfig.json对象取出扩展字符串
	 */
	public static final String KEY_WEITUO_MENU_EXTEND_STRING_TYPE = "extendstr";
	/**
	 * The frameid, title, img and extendstr keys also serve as MenuEntity field names for the
	 * reflective lookup in getFieldValue, so they must match those fields exactly.
	 */
	public static final String KEY_WEITUO_MENU_FRAMEID_DATA = "frameid";
	public static final String KEY_WEITUO_MENU_TITLE_DATA = "title";
	public static final String KEY_WEITUO_MENU_IMG_DATA = "img";
	public static final String KEY_FUNCTION_MANAGE_DATA = "fmanager";

	public static final String KEY_FUNCTION_KEY_DATA = "fkey";
	public static final String KEY_FUNCTION_VLAUE_DATA = "fvalue";
	//是否显示获取资讯图片
	public static final String HIDE_ZXIMAGE = "Hide_ZXImage";
	//配置屏蔽信息发布类型
	public static final String HIDE_ZXSEQ = "Hide_ZXSeq";
	public static final String HIDE_ZXSOURCE = "Hide_ZXSource";
	public static final String KEY_IPV6_CONFIG = "ipv6_config";
	public static final String KEY_HANDSHAKE = "isNeedHandShake";
	public static final String KEY_SERVER_PERFORMANCE_CONFIG = "speedtest_config";
	/**
	 * @Description:插入持久化存储数据库的key：最近一次同步配置的时间
	 */
	public static final String SP_KEY_SYNC_QSCONFIG_DATE = "syn_qsconfig_date";
	/**
	 * @Description:插入持久化存储数据库的key：最近一次同步配置时的应用版本号
	 */
	public static final String SP_KEY_SYNC_APP_VERSION = "syn_qsconfig_app_version";

	/**
	 * Parent id given to top-level menu entries by parseQsConfig, and the id the getWtHost methods
	 * ask for.
	 */
	public static final int DEFAULT_PFRAMEID = -1;

	public static final int WEITUO_MENU_PFRAMEID_XGSG = 3858;

	/**
	 * 服务器相关信息的数据
	 */
	public static final String KEY_SERVER_DATA = "servers";
	public static final String KEY_SERVER_NAME_DATA = "name";
	public static final String KEY_SERVER_NET_DATA = "net";
	public static final String KEY_SERVER_IP_DATA = "ip";
	public static final String KEY_SERVER_VIP_DATA = "vip";
	public static final String KEY_SERVER_TCP_PORT_DATA = "tcp_port";
	public static final String KEY_SERVER_HTTP_PORT_DATA = "http_port";
	public static final String KEY_SERVER_ENABLE_DATA = "enable";
	public static final String KEY_SERVER_VISIBLE_DATA = "visible";

	/**
	 * 旧三板特征码
	 */
	public static final String KEY_STOCK_OLD_SANBAN_TZM_DATA = "sanBanTzm";

	/**
	 * 核心层特征码
	 */
	public static final String KEY_STOCK_HLT_TZM_DATA = "hxHltTzm";

	/**
	 * 科创板特征码
	 */
	public static final String KEY_STOCK_KCB_TZM_DATA = "hxKcbTzm";

	/**
	 * 科创板新股
	 */
	public static final String KEY_STOCK_KCB_XG_TZM_DATA = "hxKcbXgTzm";

	/**
	 * 创业板特征码
	 */
	public static final String KEY_STOCK_CYB_TZM_DATA = "hxCybTzm";

	/**
	 * 申购标识
	 */
	public static final String KEY_STOCK_APPLY_FLAG_DATA = "stockapply";
	public static final String KEY_ZIXUN_COPYRIGHT = "isNotUseV3";
	public static final String KEY_GUITAI_TYPE = "gtType";
	public static final String KEY_ZXQYGZ_XGSJ = "zxqygzXgsj";

	/**
	 * Taken once at construction from the application object; all resource lookups and preference
	 * writes go through it.
	 */
	public HexinApplication mContext = HexinApplication.getHxApplication();
	public static QsConfigManager mQsConfigManager;
	/**
	 * Formats the current time as a twelve-digit number in yyyyMMddHHmm order, so two stamps can
	 * be subtracted as plain longs.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
	/**
	 * Largest allowed difference between the current and saved stamps for the cached file to be
	 * reused; see initConfigRes.
	 */
	public int UPDATE_TIME_SPACE = 30;
	/**
	 * @Description: 菜单信息集合
	 */
	public ArrayList<MenuEntity> mMenuEntities = new ArrayList<MenuEntity>();

	/**
	 * 股票特征码
	 */
	public String[] stockTypeKcb;
	/**
	 * These arrays stay null until initConfigRes loads resource defaults; matching JSON arrays
	 * later replace them.
	 */
	public String[] stockTypeCyb;
	public String[] stockTypeOldSanBan;
	public String[] stockTypeKcbXg;
	public String[] stockTypeHlt;

	/**
	 * Both flags are only ever set to true by parsing, so a later config that lacks the key leaves
	 * them true.
	 */
	public boolean isNewRules = false;
	public boolean isHideZxImage = false;

	/**
	 * 本次的日期
	 */
	public long currentDate = 0;

	/**
	 * @Description:功能配置的MAP
	 */
	public HashMap<String, Integer> mFmaps;
	/**
	 * 新三板分类型静态数据
	 */
	public Set<String> xsbStaticZhuShuStockInfoSet = null;
	/**
	 * 柜台类型
	 */
	public int guitaiType = -1;
	/**
	 * Left null until a config contains the handshake key, so callers of getIsNeedHandShake see
	 * three states: null, true or false.
	 */
	public Boolean isNeedHandShake;

	/**
	 * 港股通状态标志
	 */
	public boolean isHQSupportGGTFlag = false;

	/**
	 * Starts from a resource default in the constructor; only the strings 1 and 0 in the config
	 * change it.
	 */
	public boolean isZixunUseV3;

	/**
	 * Start and end of a window read from resources, replaced together by parseZxqygzXgsj.
	 */
	public int zxqygzXgsjStart;

	public int zxqygzXgsjEnd;

	//北交所市场 数组
	public String[] bjsMarketIDs;

	/**
	 * Walks the declared fields of obj and builds each getter name with pareGetName. When that
	 * getter exists and the field name equals key, it returns the getter's result; e.g. key
	 * pFrameid maps to getPFrameid on a MenuEntity. Returns null when no field with a matching
	 * getter has that name. getMethod finds only public methods, so the getters must stay public.
	 */
	private Object getFieldValue(Object obj, String key) throws Exception
	{
		Class<? extends Object> class1 = obj.getClass();
		Method[] methods = class1.getDeclaredMethods();
		Field[] fields = class1.getDeclaredFields();
		for (Field item : fields)
		{
			String actName = item.getName();
			String actMethodName = pareGetName(actName);
			if (checkMethod(methods, actMethodName))
			{
				Method method = class1.getMethod(actMethodName);
				if (item.getName().equals(key))
				{
					return method.invoke(obj);
				}
			}
		}
		return null;
	}

	/**
	 * Matches by name only and ignores parameter types; a null array yields false.
	 */
	private boolean checkMethod(Method[] methods, String methodName)
	{
		if (methods != null)
		{
			for (Method item : methods)
			{
				if (methodName.equals(item.getName()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Turns a field name into its setter name by capitalising the first letter, e.g. extendstr
	 * becomes setExtendstr; null or empty input gives null.
	 */
	private String pareSetName(String actName)
	{
		if (actName != null && !"".equals(actName))
		{
			return "set" + actName.substring(0, 1).toUpperCase() + actName.substring(1);
		}
		return null;
	}

	/**
	 * Getter counterpart of pareSetName, e.g. goToFrameid becomes getGoToFrameid.
	 */
	private String pareGetName(String fieldName)
	{
		if (fieldName != null && !"".equals(fieldName))
		{
			return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
		}
		return null;
	}

	/**
	 * Collects the frameid of each menu entry whose parent is pFrameid, in list order. Falls back
	 * to the integer array resource defaultFrameidRid when the list is empty or no entry matches.
	 */
	public int[] getMenuFrameids(int pFrameid, int defaultFrameidRid)
	{
		int[] data = getFieldInts(pFrameid, KEY_WEITUO_MENU_FRAMEID_DATA);
		if (data == null)
		{
			data = mContext.getResources().getIntArray(defaultFrameidRid);
		}
		return data;
	}

	/**
	 * Returns the title of the first entry with this frameid, or an empty string when none matches
	 * or the list is empty.
	 */
	public String getMenuTitle(int frameId)
	{
		if (mMenuEntities != null && mMenuEntities.size() > 0)
		{
			for (int i = 0; i < mMenuEntities.size(); i++)
			{
				MenuEntity temp = mMenuEntities.get(i);
				if (temp != null && temp.frameid == frameId)
				{
					return temp.title;
				}
			}
		}
		return "";
	}

	/**
	 * Same lookup as getMenuFrameids, but for titles, with a string array resource as the
	 * fallback.
	 */
	public String[] getMenuTitles(int pFrameid, int defaultFrameidRid)
	{
		String[] data = getFieldStrs(pFrameid, KEY_WEITUO_MENU_TITLE_DATA);
		if (data == null)
		{
			data = mContext.getResources().getStringArray(defaultFrameidRid);
		}
		return data;
	}

	public String[] getMenuImgs(int pFrameid, int defaultFrameidRid)
	{
		String[] data = getFieldStrs(pFrameid, KEY_WEITUO_MENU_IMG_DATA);
		if (data == null)
		{
			data = mContext.getResources().getStringArray(defaultFrameidRid);
		}
		return data;
	}

	/**
	 * The three getWtHost methods query the top-level entries, whose parent id is
	 * DEFAULT_PFRAMEID.
	 */
	public int[] getWtHostFrameids(int defaultFrameidRid)
	{
		return getMenuFrameids(DEFAULT_PFRAMEID, defaultFrameidRid);
	}

	public String[] getWtHostImgs(int defaultFrameidRid)
	{
		return getMenuImgs(DEFAULT_PFRAMEID, defaultFrameidRid);
	}

	public String[] getWtHostTitles(int defaultFrameidRid)
	{
		return getMenuTitles(DEFAULT_PFRAMEID, defaultFrameidRid);
	}

	/**
	 * @Description:获取MenuEntity数据
	 */
	public String[] getMenuDatas(int pFrameId)
	{
		// Each matching entry is rendered by MenuEntity.toString, e.g. title A, frameid 3201 and
		// goToFrameid -1 give A:3201:-1. No match yields an empty array, never null.
		ArrayList<String> list = new ArrayList<String>();
		if (mMenuEntities != null && mMenuEntities.size() > 0)
		{
			for (int i = 0; i < mMenuEntities.size(); i++)
			{
				MenuEntity temp = mMenuEntities.get(i);
				if (temp != null && temp.pFrameid == pFrameId)
				{
					list.add(temp.toString());
				}
			}
		}
		return list.toArray(new String[list.size()]);

	}

	/**
	 * Returns null when the menu list is empty. Otherwise it returns one reflective value per
	 * entry under pFrameId, which may be none; a failing lookup is logged and that entry is
	 * skipped.
	 */
	private ArrayList<Object> getMenuDatas(int pFrameId, String fieldKey)
	{
		ArrayList<Object> data = null;
		if (mMenuEntities != null && mMenuEntities.size() > 0)
		{
			data = new ArrayList<Object>();
			for (int i = 0; i < mMenuEntities.size(); i++)
			{
				MenuEntity temp = mMenuEntities.get(i);
				if (temp != null && temp.pFrameid == pFrameId)
				{
					try
					{
						data.add(getFieldValue(temp, fieldKey));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return data;
	}

	/**
	 * Null is returned both when no entry matches and when the list is empty, and callers take
	 * null as the signal to use resources.
	 */
	private int[] getFieldInts(int pFrameid, String fieldName)
	{
		int[] data = null;
		Integer[] tempIntegers = null;
		ArrayList<Object> dataTemp = getMenuDatas(pFrameid, fieldName);
		if (dataTemp != null && dataTemp.size() > 0)
		{
			// Reflected int getters return boxed Integer values, so the Object list is copied into
			// an Integer array before unboxing.
			tempIntegers = dataTemp.toArray(new Integer[dataTemp.size()]);
		}
		if (tempIntegers != null)
		{
			data = integerToInt(tempIntegers);
		}
		return data;
	}

	private int[] integerToInt(Integer[] datas)
	{
		int[] trades = null;
		if (datas != null && datas.length > 0)
		{
			trades = new int[datas.length];
			try
			{
				for (int i = 0; i < datas.length; i++)
				{
					trades[i] = datas[i].intValue();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return trades;
	}

	/**
	 * Reads each matching entry's extendstr, with the string array resource rid as the fallback.
	 */
	public String[] getExtendStringData(int frmeId, int rid)
	{
		String[] stringData = getFieldStrs(frmeId, KEY_WEITUO_MENU_EXTEND_STRING_TYPE);
		if (stringData == null)
		{
			stringData = mContext.getResources().getStringArray(rid);
		}
		return stringData;
	}

	/**
	 * String counterpart of getFieldInts: null when nothing matches.
	 */
	private String[] getFieldStrs(int pFrameid, String fieldName)
	{
		String[] data = null;
		ArrayList<Object> dataTemp = getMenuDatas(pFrameid, fieldName);
		if (dataTemp != null && dataTemp.size() > 0)
		{
			data = dataTemp.toArray(new String[dataTemp.size()]);
		}
		return data;
	}

	/**
	 * Created lazily on the first call; the constructor is also public, so other instances can
	 * exist.
	 */
	public static QsConfigManager getInstance()
	{
		if (mQsConfigManager == null)
		{
			mQsConfigManager = new QsConfigManager();
		}
		return mQsConfigManager;
	}

	/**
	 * Seeds the V3 flag and the time window from resources, so they hold values before any config
	 * is parsed.
	 */
	public QsConfigManager()
	{
		isZixunUseV3 = mContext.getResources().getBoolean(R.bool.is_zixun_use_v3);
		zxqygzXgsjStart = mContext.getResources().getInteger(R.integer.zxqygz_new_stock_dialog_start_time);
		zxqygzXgsjEnd = mContext.getResources().getInteger(R.integer.zxqygz_new_stock_dialog_end_time);
	}

	/**
	 * @Description:菜单对象实体
	 */
	public class MenuEntity
	{
		/**
		 * Field names must equal the JSON keys, since setFieldValue copies a key into a field only
		 * when a setter named after that field exists.
		 */
		public int frameid;
		public int goToFrameid;
		public int pFrameid;
		public String title;
		public String img;
		public String extendstr;

		/**
		 * Format consumed by getMenuDatas(int).
		 */
		@Override
		public String toString()
		{
			return title + ":" + frameid + ":" + goToFrameid;
		}

		public int getGoToFrameid()
		{
			return goToFrameid;
		}

		public String getTitle()
		{
			return title;
		}

		public String getImg()
		{
			return img;
		}

		public int getFrameid()
		{
			return frameid;
		}

		/**
		 * Named getPFrameid rather than getpFrameid because pareGetName upper-cases the first
		 * letter of pFrameid; renaming either the field or the method breaks the reflective
		 * lookup.
		 */
		public int getPFrameid()
		{
			return pFrameid;
		}

		public String getExtendstr()
		{
			return extendstr;
		}

		public void setGoToFrameid(int goToFrameid)
		{
			this.goToFrameid = goToFrameid;
		}

		public void setTitle(String title)
		{
			this.title = title;
		}

		public void setImg(String img)
		{
			this.img = img;
		}

		public void setFrameid(int frameid)
		{
			this.frameid = frameid;
		}

		public void setPFrameid(int frameid)
		{
			this.pFrameid = frameid;
		}

		public void setExtendstr(String extendstr)
		{
			this.extendstr = extendstr;
		}

	}

	/**
	 * 返回码
	 */
	public interface ResultCodes
	{
		int codeNone = -1;
		int codeZero = 0;
		int codeOne = 1;
		int codeTwo = 2;
		int codeThree = 3;
		int codeFour = 4;
	}

	/**
	 * @Description:获取功能配置中key对应的值，没有时返回-1
	 */
	public int getValueByKey(String key)
	{
		// Returns -1 when no fmanager section has been parsed or the key is absent; e.g. an item
		// with fkey A and fvalue 2 makes getValueByKey of A return 2.
		return mFmaps != null && mFmaps.get(key) != null ? mFmaps.get(key) : -1;
	}

	public String[] getStockTypeKcb()
	{
		return stockTypeKcb;
	}

	public String[] getStockTypeKcbXg()
	{
		return stockTypeKcbXg;
	}

	public String[] getStockTypeCyb()
	{
		return stockTypeCyb;
	}

	public String[] getStockTypeHlt()
	{
		return stockTypeHlt;
	}

	public String[] getStockTypeOldSanBan(){
		return stockTypeOldSanBan;
	}

	public boolean isNewRules()
	{
		return this.isNewRules;
	}

	public boolean isHideZxImage()
	{
		return isHideZxImage;
	}

	public boolean isHQSupportGGTFlag()
	{
		return isHQSupportGGTFlag;
	}

	public String[] getBjsMarketIDs(){
		return bjsMarketIDs;
	}
	/**
	 * Only resource structs are handled; anything else is ignored and the instance stays
	 * registered.
	 */
	@Override
	public void receive(StuffBaseStruct arg0)
	{
		if (arg0 instanceof StuffResourceStruct)
		{
			byte[] datas = ((StuffResourceStruct) arg0).getBuffer();
			FileUtils.prepareFile("qsconfig.dat");
			OutputStream out = null;
			try
			{
				// The sync time and app version are saved before the file write, so they are
				// stored even if the write throws. currentDate is whatever initConfigRes last
				// stamped, or 0 if it never ran.
				SharedPrefUtils.saveLong(this.mContext, "_sp_syn_time_after_auth_success", SP_KEY_SYNC_QSCONFIG_DATE, currentDate);
				// 存储当前版本号
				SharedPrefUtils.saveDefaultString("_sp_syn_time_after_auth_success", SP_KEY_SYNC_APP_VERSION, getPackageVersionName());
				out = FileUtils.openFileOutput("qsconfig.dat");
				out.write(datas);
				out.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException ex)
					{
					}
				}
			}
			// Reparses from the file rather than from the buffer, reading the bytes as GBK text.
			// The instance is then removed from the registry, which ends the exchange started by
			// request.
			loadLocalQsConfigFile();
			InstanceRegistry.removeInstance(this);
		}
	}

	public int getZxqygzXgsjStart()
	{
		return zxqygzXgsjStart;
	}

	public int getZxqygzXgsjEnd()
	{
		return zxqygzXgsjEnd;
	}

	/**
	 * 1.读取上次同步配置时保存的版本号与时间，版本号相同且时间间隔不超过UPDATE_TIME_SPACE时加载本地配置文件<br>
	 * 2.否则向服务器请求同步配置<br>
	 */
	public void initConfigRes()
	{
		try
		{
			// Resource defaults are loaded on every call, before any parse, so a config that lacks
			// a code array keeps these values.
			stockTypeHlt = mContext.getResources().getStringArray(R.array.gg_hlt_tzm);
			stockTypeKcb = this.mContext.getResources().getStringArray(R.array.gg_kcb_tzm);
			stockTypeKcbXg = this.mContext.getResources().getStringArray(R.array.gg_kcb_xg_tzm);
			stockTypeCyb = this.mContext.getResources().getStringArray(R.array.gg_cyb_tzm);
			stockTypeOldSanBan = this.mContext.getResources().getStringArray(R.array.gg_old_sanban_tzm);

			currentDate = Long.parseLong(dateFormat.format(new Date()));
			boolean isupdate = true;
			String savedVersion = SharedPrefUtils.getDefaultString("_sp_syn_time_after_auth_success", SP_KEY_SYNC_APP_VERSION);
			// An empty saved version, or one that differs from the installed version, forces a
			// server request.
			if (!TextUtils.isEmpty(savedVersion) && savedVersion.equals(getPackageVersionName()))
			{
				long savedDate = SharedPrefUtils.getLong(mContext, "_sp_syn_time_after_auth_success", SP_KEY_SYNC_QSCONFIG_DATE);
				// E.g. a saved stamp ending 1005 and a current stamp ending 1030, with all other
				// digits equal, differ by 25, which is within 30, so the cached file is parsed
				// instead.
				if (currentDate - savedDate <= UPDATE_TIME_SPACE)
				{
					isupdate = false;
				}
			}
			if (isupdate)
			{
				request();
			}
			else
			{
				loadLocalQsConfigFile();
			}
		}
		catch (Exception e)
		{
			// A failure before the branch, including a missing resource, is logged, and then
			// neither a request nor a local load happens.
			e.printStackTrace();
		}
	}

	/**
	 * Parses a fixed sample string through the normal path and replaces the current menus.
	 */
	@Deprecated
	public void testInit()
	{

		String testJson = "{\"stockapply\":\"newRules\",\"wtmenus\":[{\"title\":\"开放式基金首页\",\"img\":\"\",\"wtmenus\":[{\"title\":\"交易\",\"frameid\":0,\"goToFrameid\":-1},{\"title\":\"基金认购\",\"frameid\":3201,\"goToFrameid\":-1}],\"frameid\":3200},{\"title\":\"批量新股申购\",\"img\":\"\",\"frameid\":3849},{\"title\":\"放弃认购申报\",\"img\":\"\",\"frameid\":3852}],\"msg\":\"\",\"wtmenus_ext_list\":[{\"stockapply\":\"newRules\",\"version\":\"V8.01.01\",\"wtmenus\":[{\"title\":\"开放式基金首页1\",\"img\":\"\",\"wtmenus\":[{\"title\":\"交易\",\"frameid\":0,\"goToFrameid\":-1},{\"title\":\"基金认购\",\"frameid\":3201,\"goToFrameid\":-1}],\"frameid\":3200},{\"title\":\"批量新股申购1\",\"img\":\"\",\"frameid\":3849},{\"title\":\"放弃认购申报1\",\"img\":\"\",\"frameid\":3852}],\"msg\":\"\"}]}";
		parseQsConfig(testJson);
	}

	private void parseQsConfig(String data)
	{
		// Null or empty input changes nothing. Otherwise the menu list is cleared first, while
		// other fields keep their earlier values unless a parser overwrites them.
		if (data != null && !"".equals(data))
		{
			if (mMenuEntities != null)
			{
				mMenuEntities.clear();
			}
			try
			{
				JSONObject root = new JSONObject(data);
				String versionName = getPackageVersionName();

				// The first ext-list entry whose version equals the installed version name
				// replaces root entirely. The later parsers then see only that entry and ignore
				// keys outside it.
				if (root.has(KEY_WEITUO_MENU_EXT_LIST_DATA))
				{
					JSONArray menuArr = root.getJSONArray(KEY_WEITUO_MENU_EXT_LIST_DATA);
					for (int i = 0; i < menuArr.length(); i++)
					{
						JSONObject menuItemObj = menuArr.getJSONObject(i);
						if (menuItemObj.has(KEY_WEITUO_MENU_EXT_LIST_VERSION_DATA))
						{
							String versionTemp = menuItemObj.getString(KEY_WEITUO_MENU_EXT_LIST_VERSION_DATA);
							if (versionTemp.equals(versionName))
							{
								root = menuItemObj;
								break;
							}
						}
					}
				}

				// A throw from any parser, such as a setter type mismatch in the menu parser,
				// skips every parser after it.
				parseStockApplyConfig(root);
				parseWTMenuConfig(root, DEFAULT_PFRAMEID);
				parseFunctionManagerConfig(root);
				parseZXImage(root);
				parseHltTzm(root);
				parseKcbTzm(root);
				parseKcbXgTzm(root);
				parseCybTzm(root);
				parseOldSanBanTzm(root);
				parseZXFilter(root);
				parseXinSanBanConfig(root);
				parseZixunCopyrightConfig(root);
				parseHandleShakeConfig(root);
				parseGuiTaiType(root);
				parseServerPerformanceConfig(root);
				parseZxqygzXgsj(root);
				parseIPV6Config(root);
				parseBjsMarketIdConfig(root);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects start:end, e.g. 930:1500 gives 930 and 1500. Both halves must parse to values other
	 * than -1 or the resource defaults stay. A value like 930: splits to one element and is
	 * ignored.
	 */
	private void parseZxqygzXgsj(JSONObject root) {
		if (root.has(KEY_ZXQYGZ_XGSJ)) {
			int start = -1;
			int end = -1;
			try {
				String s = root.getString(KEY_ZXQYGZ_XGSJ);
				String[] array = s.split(":");
				if (array.length == 2) {
					start = NumberParser.parseInt(array[0], -1);
					end = NumberParser.parseInt(array[1], -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (start != -1 && end != -1) {
				zxqygzXgsjStart = start;
				zxqygzXgsjEnd = end;
			}
		}
	}

	private void parseServerPerformanceConfig(JSONObject root) {
		if (root.has(KEY_SERVER_PERFORMANCE_CONFIG))
		{
			// optString passes the section on as text; ServerConfigManager does the parsing.
			String config = root.optString(KEY_SERVER_PERFORMANCE_CONFIG);
			ServerConfigManager.getInstance().parseSpeedTestConfig(config);
		}
	}

	/**
	 * Each element is turned into text with String.valueOf, so the number 12 becomes the string
	 * 12. An empty array leaves the current codes untouched, and so does a non-array value, whose
	 * exception is caught.
	 */
	private void parseCybTzm(JSONObject root)
	{
		if (root.has(KEY_STOCK_CYB_TZM_DATA))
		{
			JSONArray temp;
			try
			{
				temp = root.getJSONArray(KEY_STOCK_CYB_TZM_DATA);
				if (temp != null && temp.length() > 0)
				{
					String[] datas = new String[temp.length()];
					for (int i = 0; i < temp.length(); i++)
					{
						datas[i] = String.valueOf(temp.get(i));
					}
					this.stockTypeCyb = datas;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same rules as parseCybTzm, for the hxHltTzm key.
	 */
	private void parseHltTzm(JSONObject root)
	{
		if (root.has(KEY_STOCK_HLT_TZM_DATA))
		{
			JSONArray temp;
			try
			{
				temp = root.getJSONArray(KEY_STOCK_HLT_TZM_DATA);
				if (temp != null && temp.length() > 0)
				{
					String[] datas = new String[temp.length()];
					for (int i = 0; i < temp.length(); i++)
					{
						datas[i] = String.valueOf(temp.get(i));
					}
					this.stockTypeHlt = datas;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same rules as parseCybTzm, for the hxKcbXgTzm key.
	 */
	private void parseKcbXgTzm(JSONObject root)
	{
		if (root.has(KEY_STOCK_KCB_XG_TZM_DATA))
		{
			JSONArray temp;
			try
			{
				temp = root.getJSONArray(KEY_STOCK_KCB_XG_TZM_DATA);
				if (temp != null && temp.length() > 0)
				{
					String[] datas = new String[temp.length()];
					for (int i = 0; i < temp.length(); i++)
					{
						datas[i] = String.valueOf(temp.get(i));
					}
					this.stockTypeKcbXg = datas;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same rules as parseCybTzm, for the sanBanTzm key.
	 */
	private void parseOldSanBanTzm(JSONObject root) {
		if (root.has(KEY_STOCK_OLD_SANBAN_TZM_DATA))
		{
			JSONArray temp;
			try
			{
				temp = root.getJSONArray(KEY_STOCK_OLD_SANBAN_TZM_DATA);
				if (temp != null && temp.length() > 0)
				{
					String[] datas = new String[temp.length()];
					for (int i = 0; i < temp.length(); i++)
					{
						datas[i] = String.valueOf(temp.get(i));
					}
					this.stockTypeOldSanBan = datas;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void parseIPV6Config(JSONObject root) {
		if (root.has(KEY_IPV6_CONFIG))
		{
			String config = root.optString(KEY_IPV6_CONFIG);
			ServerConfigManager.getInstance().parseIpv6Config(config);
		}
	}

	/**
	 * Same rules as parseCybTzm, for the hxKcbTzm key.
	 */
	private void parseKcbTzm(JSONObject root)
	{
		if (root.has(KEY_STOCK_KCB_TZM_DATA))
		{
			JSONArray temp;
			try
			{
				temp = root.getJSONArray(KEY_STOCK_KCB_TZM_DATA);
				if (temp != null && temp.length() > 0)
				{
					String[] datas = new String[temp.length()];
					for (int i = 0; i < temp.length(); i++)
					{
						datas[i] = String.valueOf(temp.get(i));
					}
					this.stockTypeKcb = datas;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the exact string newRules sets isNewRules; any other value leaves it unchanged.
	 */
	@Deprecated
	private void parseStockApplyConfig(JSONObject rootJSON) throws JSONException
	{
		String stockApply = "";
		if (rootJSON.has(KEY_STOCK_APPLY_FLAG_DATA))
		{
			stockApply = rootJSON.getString(KEY_STOCK_APPLY_FLAG_DATA);
			if ("newRules".equals(stockApply))
			{
				isNewRules = true;
			}
		}
	}

	/**
	 * A present fmanager section replaces the whole map, so keys from an earlier config are lost.
	 * Items lacking either fkey or fvalue are skipped, and a non-integer fvalue throws out of the
	 * parse chain.
	 */
	private void parseFunctionManagerConfig(JSONObject rootJSON) throws JSONException
	{
		if (rootJSON.has(KEY_FUNCTION_MANAGE_DATA))
		{
			JSONArray array = rootJSON.getJSONArray(KEY_FUNCTION_MANAGE_DATA);
			mFmaps = new HashMap<String, Integer>();
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject object = array.getJSONObject(i);
				if (object.has(KEY_FUNCTION_KEY_DATA) && object.has(KEY_FUNCTION_VLAUE_DATA))
				{
					mFmaps.put(object.getString(KEY_FUNCTION_KEY_DATA), object.getInt(KEY_FUNCTION_VLAUE_DATA));
				}
			}
		}
	}

	/**
	 * Only the text 1 hides images; optString also turns a numeric 1 into that text.
	 */
	private void parseZXImage(JSONObject rootJSON)
	{
		if (rootJSON.has(HIDE_ZXIMAGE))
		{
			String isShow = rootJSON.optString(HIDE_ZXIMAGE);
			if (isShow != null && "1".equals(isShow))
			{
				isHideZxImage = true;
			}
		}
	}

	/**
	 * Delegates when either filter key exists, passing the whole root object.
	 */
	private void parseZXFilter(JSONObject rootJSON)
	{
		if (rootJSON.has(HIDE_ZXSEQ) || rootJSON.has(HIDE_ZXSOURCE))
		{
			ZixunFilterManager.getInstance().parseFilterConfig(rootJSON);
		}
	}

	/**
	 * For every declared field that has a JSON key of the same name and a setter built by
	 * pareSetName, invokes that setter with the raw JSON value; e.g. key frameid with 3201 calls
	 * setFrameid with 3201. The setter is looked up with the field's own type, so a JSON string
	 * where an int is declared makes invoke throw. Keys without a matching field are ignored.
	 */
	private Object setFieldValue(JSONObject jobj, Object obj) throws Exception
	{
		Class<? extends Object> class1 = obj.getClass();
		Method[] methods = class1.getDeclaredMethods();
		Field[] fields = class1.getDeclaredFields();
		for (Field item : fields)
		{
			String name = item.getName();
			String fieldName = pareSetName(name);
			if (checkMethod(methods, fieldName) && jobj.has(name))
			{
				Object value = jobj.get(name);
				Method method = class1.getMethod(fieldName, item.getType());
				if (value != null)
				{
					method.invoke(obj, value);
				}
			}
		}
		return obj;
	}

	/**
	 * Works depth-first: each entry is added before its nested wtmenus array, which is parsed with
	 * this entry's frameid as the default parent. E.g. an entry with frameid 3200 holding children
	 * with frameid 0 and 3201 yields three entries, and both children get pFrameid 3200. An
	 * explicit nonzero pFrameid is kept.
	 */
	private void parseWTMenuConfig(JSONObject jsonData, int parentFrameId) throws Exception
	{
		if (jsonData.has(KEY_WEITUO_MENU_DATA))
		{
			JSONArray kaihuArr = jsonData.getJSONArray(KEY_WEITUO_MENU_DATA);
			for (int i = 0; i < kaihuArr.length(); i++)
			{
				JSONObject temp = kaihuArr.getJSONObject(i);
				MenuEntity dataTemp = (MenuEntity) setFieldValue(temp, new MenuEntity());
				// 未配置父页面时使用上一层菜单的frameid
				if (dataTemp.getPFrameid() == 0)
				{
					dataTemp.setPFrameid(parentFrameId);
				}
				mMenuEntities.add(dataTemp);
				parseWTMenuConfig(temp, dataTemp.getFrameid());
			}
		}
	}

	/**
	 * 解析新三板静态数据中台全推指数的配置数据
	 *
	 * @param rootJSON
	 */
	public void parseXinSanBanConfig(JSONObject rootJSON) {
		// Empty pieces are dropped, e.g. a,,b gives the set {a, b}. A value of only commas splits
		// to no pieces and leaves the previous set in place, while an empty string yields an empty
		// set. A successful parse replaces the set rather than merging into it.
		if (rootJSON != null && rootJSON.has(JSON_JINGTAIZHUSHU_KEY)) {
			Set<String> tmpXsbStockInfoSet = new HashSet<>();
			//解析出QSConfig.json里配置的具体股票名字
			String stockNames = rootJSON.optString(JSON_JINGTAIZHUSHU_KEY, "");
			String[] stockNamesArr = stockNames.split(JSON_JINGTAIZHUSHU_STOCKS_SEPARATOR);
			if (stockNamesArr.length == 0) {
				//未获取到预埋指数信息，直接返回
				return;
			}
			for (int i = 0; i < stockNamesArr.length; i++) {
				String currentStockName = stockNamesArr[i];
				if (TextUtils.isEmpty(currentStockName))
					continue;
				tmpXsbStockInfoSet.add(currentStockName);
			}

			this.xsbStaticZhuShuStockInfoSet = tmpXsbStockInfoSet;
		}
	}

	/**
	 * isNotUseV3为1时资讯不使用v3接口，为0时使用
	 */
	public void parseZixunCopyrightConfig(JSONObject rootJSON) {
		// Any value other than 1 or 0 keeps the current flag.
		if (rootJSON.has(KEY_ZIXUN_COPYRIGHT)) {
			String isUseV3 = rootJSON.optString(KEY_ZIXUN_COPYRIGHT);
			if ("1".equals(isUseV3)) {
				isZixunUseV3 = false;
			} else if ("0".equals(isUseV3)) {
				isZixunUseV3 = true;
			}

		}
	}

	public boolean isZixunUseV3() {
		return isZixunUseV3;
	}

	/**
	 * 获取新三板分类型静态数据
	 *
	 * @return xsbStaticZhuShuStockInfoSet
	 */
	public Set<String> getXSBStaticZhuShuStockInfoSet() {
		return xsbStaticZhuShuStockInfoSet;
	}


	/**
	 * @param rootJSON
	 * @Description:解析握手配置信息
	 */
	private void parseHandleShakeConfig(JSONObject rootJSON)
	{
		if (rootJSON != null && rootJSON.has(KEY_HANDSHAKE))
		{
			// optBoolean yields false for a value it cannot read as a boolean.
			isNeedHandShake = rootJSON.optBoolean(KEY_HANDSHAKE);
		}
	}

	/***
	 * 解析柜台类型
	 *
	 * @param rootJSON
	 */
	private void parseGuiTaiType(JSONObject rootJSON)
	{
		if (rootJSON != null && rootJSON.has(KEY_GUITAI_TYPE))
		{
			// optInt falls back to -1 when the value cannot be read as a number.
			guitaiType = rootJSON.optInt(KEY_GUITAI_TYPE, -1);
		}
	}


	public int getGuitaiType()
	{
		return guitaiType;
	}

	public Boolean getIsNeedHandShake()
	{
		return isNeedHandShake;
	}

	/**
	 * @Description:获取版本号
	 */
	private String getPackageVersionName()
	{
		HexinApplication.getHxApplication().getApplicationContext();
		// 获取Package的名字
		String packName = HexinApplication.getHxApplication().getPackageName();
		// 用来存储版本号

		String versionName = "";
		try
		{
			// 注意：在获取版本号时用的方法是getPackageManager(),而不是getContentResolver()
			PackageInfo packageInfo = HexinApplication.getHxApplication().getPackageManager()
					.getPackageInfo(packName, PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// Empty when the package lookup fails; initConfigRes then always requests, since an empty
		// or mismatched version never passes its check.
		return versionName;
	}

	/**
	 * @Description: 加载内部存储的qsconfig.dat文件
	 */
	public void loadLocalQsConfigFile()
	{
		// Reads the file from the app's files directory as GBK text; when the read yields null or
		// empty text, nothing is parsed and all current values stay.
		File filesDir = HexinApplication.getHxApplication().getFilesDir();
		String filePath = filesDir.getPath() + File.separator + "qsconfig.dat";
		String data = FileUtils.readFile(new File(filePath), "GBK");
		if (data != null && !"".equals(data))
		{
			parseQsConfig(data);
		}
	}

	/**
	 * 解析北交所市场ID配置
	 */
	private void parseBjsMarketIdConfig(JSONObject root){
		if (root != null && root.has(KEY_BJS_MARKET_ID)) {
			String bjsMarketIdStr = root.optString(KEY_BJS_MARKET_ID, "");
			// An empty value yields a one-element array holding an empty string, not null; e.g.
			// a,b gives two ids.
			bjsMarketIDs = bjsMarketIdStr.split(",");
		}
	}
	@Override
	public void request()
	{
		// The reply is delivered to receive; the registry id comes from getInstanceId.
		MiddlewareProxy.request(1005, 1005,
				getInstanceId(), "", true, true);
	}

	@Override
	public void onAppExit()
	{
		// Drops the registration made by getInstanceId.
		InstanceRegistry.removeInstance(this);
	}

	private int getInstanceId()
	{
		int instanceId = -1;
		try
		{
			// Returns -1 when the registry is full; request still sends that id.
			instanceId = InstanceRegistry.addInstance(this);
		}
		catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return instanceId;
	}
}
