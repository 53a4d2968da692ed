/*
 * Keeps one shared manager for a trading account's capital figures and holdings. It requests
 * capital, same-day trades and the holdings table in a fixed chain, recomputes totals and profit
 * when quote tables arrive, and pushes results to the capital, profit and holdings views. Shared
 * state sits in captialDateTbale (keyed by CATIAL_IDS) and in captialCodeList, stockListModelList
 * and the chicangSet* lists, guarded by lockCaptialDateTbale and lockStockListModelMap. The
 * account, capital snapshot and day trades are kept in local files and preferences. The get*URL
 * methods build request text for the mammon host, and analyWebSiteData parses the replies into the
 * same state.
 */
package com.evtanix.util.business;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.component.MyTradeCapitalYK;
import com.evtanix.android.component.MyTradeCaptial;
import com.evtanix.android.view.chicang.ZCChiCangList;
import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.utils.DESCrypt;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Base64Encoder;
import unnamed.CapitalCalculator;
import unnamed.DataCipher;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.Md5Verifier;
import unnamed.RsaEncryptor;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.WeituoAccount2;

/**
 * 我的资金管理类
 *
 */
public class TradeCaptialManager extends
		AbstractCapitalManager 
{
	
	/**
	 * Request type codes handed to analyWebSiteData; each value selects which branch parses the
	 * reply buffer, so callers must pass the code that matches the request they sent.
	 */
	public static final int POSTWEBSITE = 0;

	public static final int GETWEBSITE = 1;

	public static final int DELETEWEBSITEDATA = 2;

	/**
	 * Set true when a POST reply reports code "0" while a trading login exists. It is set false on
	 * a successful POST, on a failed POST without login, and by clearData.
	 */
	public boolean isUpdate = false;

	/**
	 * Gates the DELETEWEBSITEDATA branch of analyWebSiteData; while false, delete replies are
	 * ignored and no local data is wiped.
	 */
	public boolean isAnalyDeleteWebSiteData = false;

	/**
	 * Written as the first UTF field of captial_accourt.dat. loadCaptialAccount returns null when
	 * the stored field differs, so changing this value makes every previously saved account
	 * unreadable.
	 */
	public static final String CP_VERSION = "1.0";

	/**
	 * Used as zjzh whenever no account is stored. isVirtualAccount compares against it, and
	 * analyWebSiteData treats the literal "-1" as the case where only recent data is shown.
	 */
	public static final String VIRTUALACCOUNT = "-1";

	/**
	 * For POST replies this code, together with "2", takes the success path. For DELETE replies
	 * the whole body must equal it.
	 */
	public static final String WEBSUCCESS = "1";

	/**
	 * Same values that saveDRCJStockListInfo writes as the buy/sell field; readDRCJStockListInfo
	 * reads only "1" as a buy.
	 */
	public static final String DRCJ_BUY = "1";

	public static final String DRCJ_SALE = "2";

	/**
	 * Public key text that initRSA loads when the middleware data cache holds no cached RSA key
	 * resource.
	 */
	public static final String KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDsgAjAfq262VtBygRBShuAi6Y4\r"
			+ "C2chmtlIAvgEnSs2PfYKhbMpc31QHfMMRQrNVnYCtcl9MY7fUBrdXXUa6fv3vH1a\r"
			+ "paPy4zamyPIgjtE1KxzWQfORAyZsOJxDVcOjEFOURWMLpEwa+5uTZLwrgg/m2ejG\r"
			+ "JcZ2bcwrfe9zXZrXKQIDAQAB\r";

	public static final boolean ENCRYPTION = true;

	public static final String OLD_LUAFILE_NAME = "luafile_old.txt";

	// 同步资金账户时的userid.
	public static final String REQUESTPOSTBASE = "usrid=%s&"
			// 资金账号
			+ "zjzh=%s&"
			// 资金余额
			+ "zjye=%s&"
			// 时间戳
			+ "sjtbsj=%s&"
			// 账户名称
			+ "zhname=&"
			// 市场代码
			+ "scdm=&"
			// 股东账号
			+ "gdzh=&"
			// 账户类型
			+ "zhlx=3&"
			// 合并类型
			+ "hblx=0&"
			// 开户日期
			+ "khrq=&"
			// 委托ID
			+ "wtid=%s";

	// 本地保存的资金和持仓数据
	public static final String LOCALDATABASE = "usrid=%s&zjzh=%s&zjye=%s&zzc=%s&zsz=%s&sjtbsj=%s&zhname=&scdm=&gdzh=&zhlx=3&hblx=0&khrq=&wtid=0";

	public static final String REQUESTPOSTJRYKB = "host=mammon"
			// 主机
			+ "\r\n"
			// url
			+ "url="
			// userid
			+ "/uploadCurrentProfit.php?userid=%s&"
			// account
			+ "account=%s&"
			// dealerid
			+ "dealerid=%s&"
			// 浮动盈亏比例
			+ "profit=%s";

	public static final String REQUESTPOSTZJZHBASE = "host=mammon"
			// 主机
			+ "\r\n"
			// url
			+ "url="
			// 用户ID
			+ "usrid=%s&"
			// 虚拟账户
			+ "zjzh=-1&"
			// 真实账户
			+ "realzjzh=%s&"
			// 资金余额
			+ "zjye=%s&"
			// 时间戳
			+ "sjtbsj=%s&"
			// 账户名称
			+ "zhname=&"
			// 市场代码
			+ "scdm=&"
			// 股东账号
			+ "gdzh=&"
			// 账户类型
			+ "zhlx=3&"
			// 合并类型
			+ "hblx=0&"
			// 开户日期
			+ "khrq=&"
			// 委托ID
			+ "wtid=0";

	public static final String REQUESTGETBASE = "host=mammon"
			// 主机
			+ "\r\n"
			// url
			+ "url="
			// 用户ID
			+ "?usrid="
			// 用户ID
			+ "%s&"
			// 账号
			+ "zjzh="
			// 账号
			+ "%s";

	public static final String REQUESTDELETEBASE = "host=mammon"
			// 主机
			+ "\r\n"
			// url
			+ "url="
			// 用户ID
			+ "?usrid="
			// 用户ID
			+ "%s&"
			// 账号
			+ "zjzh="
			// 账号
			+ "%s&"
			// delete请求
			+ "delete=" + "1";

	public static final int TEXTID = 3031;

	public static String TAG = "TradeCaptialManager";

	// DES密钥（占位）
	public static final byte[] deskey = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Single shared cipher used with crypt(..., true) when saving and crypt(..., false) when
	 * loading captial_accourt.dat. Both directions must use the same key, or a saved account
	 * cannot be read back.
	 */
	public static DataCipher des = new DataCipher(deskey);

	/**
	 * Length of each per-request key built by createDESKey. Every character comes from BASE, so
	 * the key is always 8 ASCII bytes.
	 */
	public static final int DESLENGTH = 8;

	public static final String BASE = "abcdefghijklmnopqrstuvwxyz0123456789";
	
	/**
	 * Created lazily by initRSA, which encryptRequestText calls before use. A POST reply with code
	 * "2" can also replace its public key.
	 */
	public RsaEncryptor rsaEncrypt;

	/**
	 * Sent as the version field of the encrypted request header. It is replaced from the cached
	 * key JSON in initRSA and from a code "2" POST reply.
	 */
	public String version = "1";

	/**
	 * 定义资金界面需要的值
	 */
	public static final int[] CATIAL_IDS = { 36628, // 总资产 0
			36625, // 资金余额 1
			36626, // 总市值 2
			36629 }; // 总盈亏 3

	/**
	 * Shown by the real-time profit view. It stays "--" until updateJRYKdata computes a value, and
	 * loadCaptialData resets it to "--" when there are no holdings.
	 */
	public String jrykdate = "--";

	public String jrykPercentValue = "--";

	/**
	 * 账号信息的表格
	 */
	public ZCChiCangList stockListTable;

	/**
	 * 资金界面
	 */
	public MyTradeCaptial captial;

	/**
	 * 实时盈亏界面
	 */
	public MyTradeCapitalYK capitalYK;

	/**
	 * 存放资金数据
	 */
	public Hashtable<Integer, String> captialDateTbale = new Hashtable<Integer, String>();

	/**
	 * 持仓界面中的股票list
	 */
	public List<String> captialCodeList = new ArrayList<String>();

	/**
	 * 持仓设置上所有股票代码的List
	 */
	public List<String> chicangSetStockCodeList = new ArrayList<String>();

	/**
	 * 持仓设置上所有股票信息的List
	 */
	public ArrayList<StockListModel> chicangSetStockListModelList = new ArrayList<StockListModel>();

	/**
	 * 保存界面数据(此数据在更新的时候实时计算)
	 */
	public Hashtable<Integer, String> chicangSetCaptialDateTbale = new Hashtable<Integer, String>();

	/**
	 * 此次上传到第三方的持仓信息
	 */
	public String stockLiStringPre = "";

	public boolean isFirstIn = false;

	/**
	 * 默认日市值
	 */
	public String defauleDate = "--";

	/**
	 * Last profit percentage sent to the server. updateJRYKdata posts only when the newly computed
	 * text differs from this, and getPostJrykbToServer sends it as the profit parameter.
	 */
	public String jrykbpre = "0.00";

	public DecimalFormat zhangdieDoubleFormat = new DecimalFormat("#0.000");

	public String requestTime;

	/**
	 * In-memory copy of the preference value. recordUpdateTime and loadUpdateTime refresh it, and
	 * the value is always milliseconds as text or "".
	 */
	public String updateTime;

	/**
	 * Cache used by loadUserid. Once it is non-empty, loadUserid returns it without reading
	 * preferences, so recoreUserid must be used to change it.
	 */
	public String userid;

	/**
	 * Cache used by loadCaptialAccount. saveCaptialAccout sets it only after the file write
	 * returns without an exception.
	 */
	public String account;

	/**
	 * postWebSite waits this long, in the given unit (3 seconds by default), before asking the
	 * capital view to upload.
	 */
	public long delay = 3;

	public TimeUnit unit = TimeUnit.SECONDS;

	/**
	 * Produces the 12-digit minute timestamps sent as sjtbsj. analyWebSiteData parses the server's
	 * sjtbsj back with this same pattern.
	 */
	public SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());

	public static TradeCaptialManager instance;

	public TradeCaptialManager() 
	{
		super(false);
	}

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static TradeCaptialManager getInstance() 
	{
		// The manager is built on first use. clearData(true) drops it so the next call makes a
		// fresh one, and the table is recreated here because clearData sets it to null.
		if (instance == null) 
		{
			instance = new TradeCaptialManager();
		}
		if (instance.captialDateTbale == null) 
		{
			instance.captialDateTbale = new Hashtable<Integer, String>();
		}
		return instance;
	}

	public void setCaptialDateTbale(
			Hashtable<Integer, String> captialDateTbale) 
	{
		// Swaps in the caller's table under the capital lock; the manager then shares that table
		// with the caller.
		synchronized (lockCaptialDateTbale) 
		{
			this.captialDateTbale = captialDateTbale;
		}
	}

	public Hashtable<Integer, String> getCaptialDateTbale() 
	{
		synchronized (lockCaptialDateTbale) 
		{
			return captialDateTbale;
		}
	}

	public void setStockListModelList(
			ArrayList<StockListModel> stockListModelList) 
	{
		synchronized (lockStockListModelMap) 
		{
			// A null argument is stored as an empty list, so later readers iterate it without a
			// null check.
			if (stockListModelList == null)
				this.stockListModelList = new ArrayList<StockListModel>();
			else
				this.stockListModelList = stockListModelList;
		}
	}

	/**
	 * 设置持仓界面的股票code
	 * 
	 * @param captialCodeList
	 */
	public void setCaptialCodeSet(List<String> captialCodeList) 
	{
		// Unlike setStockListModelList, a null argument is stored as null.
		synchronized (lockStockListModelMap) 
		{
			this.captialCodeList = captialCodeList;
		}
	}

	public void setChicangSetCaptialDateTbale(
			Hashtable<Integer, String> chicangSetcapitalDateTbale) 
	{
		// Assigned without taking either lock.
		this.chicangSetCaptialDateTbale = chicangSetcapitalDateTbale;
	}

	/**
	 * 清理数据. 属于比较重量级的操作。禁止循环讲过使用。
	 */
	public void clearData(boolean isClear) 
	{
		// Nulls every shared collection under lockStockListModelMap and resets the views to "--".
		// getInstance recreates only captialDateTbale, so other lists stay null until a loader or
		// parser allocates them.
		isUpdate = false;
		synchronized (lockStockListModelMap) 
		{
			if (captialDateTbale != null) 
			{
				captialDateTbale = null;
			}
			if (chicangSetCaptialDateTbale != null) 
			{
				chicangSetCaptialDateTbale = null;
			}
			if (captialCodeList != null) 
			{
				captialCodeList = null;
			}
			if (stockListModelList != null) 
			{
				stockListModelList = null;
			}
			if (chicangSetStockListModelList != null) 
			{
				chicangSetStockListModelList = null;
			}
			if (chicangSetStockCodeList != null) 
			{
				chicangSetStockCodeList = null;
			}
			if (capitalYK != null) 
			{
				capitalYK.clearUIData();
			}
			if (captial != null) 
			{
				captial.notifySetZJYEData("--");
				captial.notifySetZongshizhiData("--");
				captial.notifySetZongzicanData("--");
			}

		}
		System.gc();
		// With isClear true the singleton itself is released, and the next getInstance call builds
		// a new manager with fresh fields.
		if (isClear)
		{
			if (instance != null) 
			{
				instance = null;
			}
		}
	}

	/**
	 * Loads a public key at most once per encryptor. A cached resource is JSON holding pubKey, md5
	 * and version, and the key is installed only if Md5Verifier accepts the pair. Without a
	 * resource the KEY text is used. If the data cache is null, nothing is loaded. Exceptions are
	 * printed and swallowed, so the key can remain unset.
	 */
	private void initRSA() 
	{
		if (rsaEncrypt == null)
			rsaEncrypt = new RsaEncryptor();
		if (rsaEncrypt.getPublicKey() == null && MiddlewareProxy.getMobileDataCache() != null) 
		{
			StuffResourceStruct stuffResource = MiddlewareProxy
					.getMobileDataCache().getRsaPublicKeyCache();
			InputStream pin = null;
			try 
			{

				if (stuffResource == null) 
				{
					rsaEncrypt.loadPublicKey(KEY);
				} else 
				{
					byte[] pubByte = stuffResource.getBuffer();
					String pub = new String(pubByte);
					JSONObject json = new JSONObject(pub);
					String pubKey = json.getString("pubKey");
					String md5 = json.getString("md5");
					// version is replaced before the checksum check, so a rejected key still
					// changes the version sent later.
					version = json.getString("version");
					if (Md5Verifier.verify(pubKey, md5)) 
					{
						pin = new ByteArrayInputStream(pubKey.getBytes());
						rsaEncrypt.loadPublicKey(pin);
					}
				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 产生DESkey
	 * 
	 * @return
	 */
	private String createDESKey() 
	{
		// Each of the 8 characters is drawn uniformly from the 36 in BASE. For example,
		// nextInt(36) returning 26 picks '0'.
		Random r = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		char ch;
		for (int i = 0; i < DESLENGTH; i++)
		{
			// 生成a-z、0-9 中的一个字符
			ch = BASE.charAt(r.nextInt(BASE.length()));
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * 加密请求内容
	 * 
	 * @param requestText
	 * @return
	 */
	public String encryptRequestText(String requestText)
	{
		// Encrypts the text with a fresh DES key. It then RSA-encrypts that key's bytes,
		// Base64-encodes them, reads the result as ASCII and URL-encodes it. The ciphertext is
		// URL-encoded too, and both are wrapped in host, url and flag=post lines with isEncrypt=1
		// and the current version.
		try
		{
			String desKey = createDESKey();
			requestText = new DESCrypt(desKey).encrypt(requestText);
			// initRSA must run before rsaEncrypt is touched, because it is what creates the
			// encryptor.
			initRSA();
			byte[] keyBytes = desKey.getBytes();
			String encryptedKey = URLEncoder.encode(new String(Base64Encoder.encode(rsaEncrypt.encrypt(
					rsaEncrypt.getPublicKey(), keyBytes)), Charset.forName("US-ASCII")), "UTF-8");
			requestText = URLEncoder.encode(requestText, "UTF-8");
			requestText = "host=mammon\r\nurl=isEncrypt=1&version=" + version
					+ "&key=" + encryptedKey + "&val=" + requestText + "\r\nflag=post";
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return requestText;
	}

	/**
	 * 获取QSID
	 * 
	 * @return
	 */
	private String getQSID() 
	{
		// Returns null when no account has logged in yet; getPostJrykbToServer then returns null
		// and nothing is posted.
		WeituoAccount2 account = WeituoAccountManager.getInstance()
				.getLastLoginAccount();
		if (account == null)
		{
			return null;
		}
		return account.getQsId();
	}

	/**
	 * 用户身份判断是否登录委托 true-登录 false-没登录
	 * 
	 * @return ;
	 */
	private boolean isLoginWeituo() 
	{
		// Counts as logged in whenever the middleware returns any non-null account string,
		// including an empty one.
		String account = MiddlewareProxy.getCommonLoginWeituoAccountWithnotMoni();
		if (account != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * 延时上传持仓数据
	 */
	private void postWebSite() 
	{
		// The task runs later on the shared scheduled executor and reads captial at run time, so a
		// view removed during the delay receives no upload call.
		ThreadPoolManager.getScheduledExecutor().schedule(new Runnable() 
		{

			@Override
			public void run() 
			{
				if (captial != null) 
				{
					captial.postWebSite();
				}
			}
		}, delay, unit);
	}

	/**
	 * 替换或者添加股票代码对应的数据 若与股票代码相符，则替换 若无相符的，添加新数据
	 * 
	 * @param stockListModel
	 */
	private void replaceOrAddChicangSetStockListModelList(
			StockListModel stockListModel) 
	{
		// Finds the first model whose stockCode matches and replaces it; if none matches, appends.
		// Null entries in the list are skipped, and a null list or argument does nothing.
		if (chicangSetStockListModelList == null
				|| stockListModel == null)
			return;
		int size = chicangSetStockListModelList.size();
		int start = 0;
		int targetIndex = -1;
		StockListModel model = null;
		for (; start < size; start++) 
		{
			model = chicangSetStockListModelList.get(start);
			if (model != null) 
			{
				if (TextUtils.equals(stockListModel.stockCode,
						model.stockCode)) 
				{
					targetIndex = start;
					break;
				}
			}
		}
		if (targetIndex == -1 || targetIndex >= size) 
		{
			chicangSetStockListModelList.add(stockListModel);
		} else 
		{
			chicangSetStockListModelList.set(targetIndex, stockListModel);
		}
	}

	/**
	 * 计算资金界面所需要显示的数据
	 */
	private void dynamicCaculateValues(StuffTableStruct stuffTableStruct,
			int rowcount) 
	{
		// The price, change and name columns must all exist and each hold exactly rowcount
		// entries; otherwise the quote table is ignored without any update.
		String[] prices = stuffTableStruct
				.getData(HANGQINGTABLE_IDS[1]);
		String[] changesPer = stuffTableStruct
				.getData(HANGQINGTABLE_IDS[2]);
		String[] name = stuffTableStruct
				.getData(HANGQINGTABLE_IDS[8]);
		if (prices == null || changesPer == null
				|| name == null || prices.length != rowcount
				|| changesPer.length != rowcount
				|| name.length != rowcount)
			return;
		synchronized (lockStockListModelMap) 
		{
			// The calculation runs under lockStockListModelMap over stockListModelList and the
			// same-day trade list, so those lists must not be swapped mid-calculation.
			ChiCangYingKuiResult result = calculateChiCangData(prices, changesPer,name, stockListModelList, mDRCJStockList, rowcount);
			
			if(result != null && result.result)
			{
				double currentjryk = result.jryk;

				// 资金数据
				double currentZZCNew = result.zongchengben;
				// 更新持仓界面
				updateStockListTable(stockListModelList);
				// 更新资金界面
				updateCaptialDataTable(currentZZCNew);
				// 更新实时盈亏
				updateJRYKdata(currentjryk);
				
			}
		}
	}

	/**
	 * 更新持仓界面
	 * 
	 * @param stockListModelList
	 */
	private void updateStockListTable(
			ArrayList<StockListModel> stockListModelList) 
	{
		if (stockListTable != null) 
		{
			stockListTable.notifySetData(stockListModelList);
		}
	}

	/**
	 * 更新实时盈亏
	 */
	private void updateJRYKdata(double currentjryk) 
	{
		// Despite the variable name, this reads slot CATIAL_IDS[0]. When it is not numeric,
		// neither the profit text nor the view changes.
		String currentZJYE = captialDateTbale.get(CATIAL_IDS[0]);
		if (StringUtils4.isNumber(currentZJYE)) 
		{
			double currentZZCNew = Double.parseDouble(currentZJYE);
			jrykdate = doubleFormat.format(currentjryk);
			jrykPercentValue = calculateStockJRYKB(currentZZCNew, currentjryk);
			// 通知实时盈亏界面
			if (capitalYK != null)
			{
				capitalYK.notifySetJRYKData(jrykdate, jrykPercentValue);
			}
			if(captial != null)
			{
				// jrykbpre is updated before the login check, so a change seen while logged out is
				// not posted later unless the percentage changes again.
				if(!jrykPercentValue.equals(jrykbpre))
				{
					jrykbpre = jrykPercentValue;
					if(isLoginWeituo())
					{
						captial.postJRYKBToServer();
					}
				}
			}
		}
	}

	/**
	 * 更新资金界面存放数据
	 */
	private void updateCaptialDataTable(double currentZZCNew) 
	{
		// Needs numeric total-assets and market-value slots. It sums yingkui and shizhi over every
		// model whose code is in captialCodeList, skipping models where either value is not
		// numeric.
		if (captialCodeList == null || captialDateTbale == null)
			return;
		String currentZongzichan = captialDateTbale.get(CATIAL_IDS[0]);
		String currentZongshizhi = captialDateTbale.get(CATIAL_IDS[2]);
		if (!StringUtils4.isNumber(currentZongzichan)
				|| !StringUtils4.isNumber(currentZongshizhi))
			return;
		double currentZZC = Double.parseDouble(currentZongzichan);
		double currentZSZ = Double.parseDouble(currentZongshizhi);
		String totalykbstr = "--";
		String tatalykstr = null;
		Logger2.debug(TAG, "currentZZC:" + currentZongzichan
				+ "currentZSZ:" + currentZongshizhi);
		double totalyk = 0;
		double totalsz = 0;
		double currentsz = 0;
		for (String it : captialCodeList) 
		{
			List<StockListModel> sls = WeiTuoCalculateUtil
					.getStockListModelWithStockCode(it, stockListModelList);
			for (StockListModel sl : sls) 
			{
				if (StringUtils4.isNumber(sl.yingkui)
						&& StringUtils4.isNumber(sl.shizhi)) 
				{
					totalyk += CapitalCalculator.parseValue(sl.yingkui);
					totalsz += CapitalCalculator.parseValue(sl.shizhi);
				}
			}
		}

		currentsz = totalsz;

		// Percentage of the new cost figure. For example, totalyk 250 and currentZZCNew 10000 give
		// 100*250/10000 = 2.5, formatted and followed by "%". A zero figure leaves "--".
		if (currentZZCNew != 0) 
		{
			double totalykd = 100.0 * totalyk / currentZZCNew;
			totalykbstr = CapitalCalculator.formatValue(totalykd) + "%";
		}
		if (!totalykbstr.equals("--")) 
		{
			tatalykstr = doubleFormat.format(totalyk) + "(" + totalykbstr + ")";
		} else 
		{
			tatalykstr = doubleFormat.format(totalyk);
		}

		// 计算总资产
		double calculatedZZC = calculateStockZZC(currentZZC,currentZSZ, currentsz);

		synchronized (lockCaptialDateTbale) 
		{
			// When the percentage is "--", the text has no "(", so getZYKValueFromStr stores "--"
			// in slot CATIAL_IDS[3] rather than the amount.
			if (tatalykstr != null) 
			{
				captialDateTbale.put(CATIAL_IDS[3],
						getZYKValueFromStr(tatalykstr));
			}

			captialDateTbale.put(CATIAL_IDS[0],
					doubleFormat.format(calculatedZZC));
			captialDateTbale.put(CATIAL_IDS[2],
					doubleFormat.format(currentsz));
			// 放入当前总成本的值
			captialDateTbale.put(1000001,
					String.valueOf(doubleFormat.format(currentZZCNew)));
			if (captial != null) 
			{
				captial.notifySetData(captialDateTbale);
			}
		}
	}

	/**
	 * Returns the text before the first "(": "250.00(2.50%)" yields "250.00", while any text
	 * without "(" yields "--".
	 */
	private String getZYKValueFromStr(String valuefromKey) 
	{
		String retValue = "--";
		if (valuefromKey.indexOf("(") != -1) 
		{
			retValue = valuefromKey.substring(0, valuefromKey.indexOf("("));
		}
		return retValue;
	}

	/**
	 * 获取当前用户的委托id
	 * 
	 * @return
	 */
	private String getCurrentWtid() 
	{
		// Falls back to "0" when no account has logged in.
		WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
		String wtid = "0";
		if (account != null)
		{
			wtid = account.getWtId();
		}
		return wtid;
	}

	/**
	 * 获取当前时间字符串
	 * 
	 * @return
	 */
	private String getCurrentDateStr()
	{
		// Both saveDRCJStockListInfo and readDRCJStockListInfo use this string. A trade file
		// written on another day fails the comparison and is not loaded.
		Calendar calendar = Calendar.getInstance();
		return DateUtil.formatDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), "yyyyMMdd");
	}
	
	/**
	 * 將資金持倉信息发送到服务器
	 * 
	 * @return
	 */
	public String getWebSitePostURL(Boolean isAlways)
	{
		// Builds the holdings upload query. With isAlways false it returns null when the encoded
		// stock list equals the last one recorded by checkRequestText. An empty holdings set still
		// yields text ending in "&stocklist=&platform=gphone".
		try
		{
			UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
			// userid
			String userid = null;
			if (currentUserInfo == null)
			{
				userid = null;
			} else
			{
				userid = currentUserInfo.getUserId().trim();
			}
			// zjzh
			String zjzh = loadCaptialAccount();
			Logger2.debug("KOP", "getWebSitePostURL userid:" + userid + "zjzh:"
					+ zjzh);
			String requestText = null;
			if (userid != null && !"".equals(userid))
			{
				try 
				{
					userid = URLEncoder.encode(userid.trim(), "UTF-8");
					// An empty or missing account is sent as VIRTUALACCOUNT.
					if (zjzh == null || "".equals(zjzh)) 
					{
						zjzh = VIRTUALACCOUNT;
					}
					zjzh = URLEncoder.encode(zjzh.trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) 
				{
				}
				// REQUESTPOSTBASE takes its %s values in this order: usrid, zjzh, zjye, sjtbsj,
				// wtid. The calls below follow that order.
				requestText = StringUtils2.fillPlaceholder(REQUESTPOSTBASE
						.replace('^', '&'), userid.trim());
				requestText = StringUtils2.fillPlaceholder(requestText, zjzh.trim());
			}

			/**
			 * 資金余額
			 */
			String zjye = null;
			if (captialDateTbale != null)
			{
				zjye = captialDateTbale.get(CATIAL_IDS[1]);
			}
			if (zjye != null) 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, zjye);
			} else 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, "");
			}
			// 時間戳
			requestText = StringUtils2.fillPlaceholder(requestText, format
					.format(new Date()));
			// wtid
			String wtid = getCurrentWtid();
			requestText = StringUtils2.fillPlaceholder(requestText, wtid);

			/**
			 * stocklist
			 */

			String stockString = "";
			// Stock records come from chicangSetStockListModelList, filtered and ordered by the
			// codes in captialCodeList. The lock keeps both lists stable while they are read.
			synchronized (lockStockListModelMap)
			{
				if (captialCodeList != null) 
				{
					// 遍历captialCodeList
					for (String key : captialCodeList) 
					{
						List<StockListModel> models = WeiTuoCalculateUtil
								.getStockListModelWithStockCode(key,
										chicangSetStockListModelList);
						for (StockListModel model : models) 
						{
							stockString += model.postWebString();
						}
					}
					if (stockString.length() > 0) 
					{
						// Drops the last character of the joined records before encoding.
						stockString = stockString.substring(0, stockString
								.length() - 1);
						// 对推送来的股票数据进行URLEncode
						String urlEncodeStr = URLEncoder.encode(stockString, "UTF-8");
						// checkRequestText also records this list as the latest one, so a repeat
						// of the same list returns null from the next non-forced call.
						if (!isAlways && !checkRequestText(urlEncodeStr)) 
						{
							return null;
						}
						requestText = requestText + "&stocklist="
								+ urlEncodeStr + "&platform=gphone";
						Logger2.debug("KOP",
								"getWebSitePostURL PostURL" + requestText);
						return requestText;
					}
				}
			}
			return requestText + "&stocklist="
					+ stockString.trim() + "&platform=gphone";

		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * Returns null without user info or without a qsid. It also returns null when the userid is
	 * empty or "-1".
	 */
	public String getPostJrykbToServer()
	{
		String ret = null;
		UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
		if (currentUserInfo == null)
		{
			return ret;
		}
		// userid
		String userid = currentUserInfo.getUserId();
		String dealerName = currentUserInfo.getUserName();
		// zjzh
		String zjzh = loadCaptialAccount();
		Logger2.debug("KOP", "getPostJrykbToServer userid:" + userid + "zjzh:"
				+ zjzh);
		if (userid != null && !"".equals(userid) && !VIRTUALACCOUNT.equals(userid))
		{
			try 
			{
				userid = URLEncoder.encode(userid.trim(), "UTF-8");
				if (zjzh == null || "".equals(zjzh))
				{
					zjzh = VIRTUALACCOUNT;
				}
				zjzh = URLEncoder.encode(zjzh.trim(), "UTF-8");
				dealerName = URLEncoder.encode(dealerName.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) 
			{
			}

			String qsid = getQSID();
			if (qsid == null)
			{
				return null;
			}

			// REQUESTPOSTJRYKB is filled in order: userid, the user name into account, qsid into
			// dealerid, and jrykbpre into profit.
			ret = StringUtils2.fillPlaceholder(REQUESTPOSTJRYKB.replace('^', '&'), userid.trim());
			ret = StringUtils2.fillPlaceholder(ret, dealerName.trim());
			ret = StringUtils2.fillPlaceholder(ret, qsid);
			ret = StringUtils2.fillPlaceholder(ret, String.valueOf(jrykbpre));
		}
		Logger2.debug("KOP", "getPostJrykbToServer requestText:" + ret);

		return ret;
	}

	/**
	 * 上传资金账号与真实账户对应关系到服务器。
	 * 
	 * @return
	 */
	public String getWebSitePostZHZHURL() 
	{
		// Like getWebSitePostURL, but zjzh is fixed to "-1" and the stored account goes into
		// realzjzh, with null sent as "". There is no duplicate check, and the text ends with
		// platform and flag=post lines.
		try 
		{
			UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
			// userid
			String userid = null;
			if (currentUserInfo == null)
				userid = null;
			else
				userid = currentUserInfo.getUserId();
			// zjzh
			String zjzh = loadCaptialAccount();
			Logger2.debug("KOP", "getWebSitePostURL userid:" + userid
					+ "realzjzh:" + zjzh);
			String requestText = null;
			if (userid != null && !"".equals(userid))
			{
				try 
				{
					userid = URLEncoder.encode(userid.trim(), "UTF-8");
					if (zjzh == null)
					{
						zjzh = "";
					}
					zjzh = URLEncoder.encode(zjzh.trim(), "UTF-8");
				} catch (UnsupportedEncodingException e)
				{
				}
				requestText = StringUtils2.fillPlaceholder(REQUESTPOSTZJZHBASE
						.replace('^', '&'), userid.trim());

				requestText = StringUtils2.fillPlaceholder(requestText, zjzh.trim());
			}

			String zjye = null;
			if (captialDateTbale != null)
				zjye = captialDateTbale.get(CATIAL_IDS[1]);

			if (zjye != null)
				requestText = StringUtils2.fillPlaceholder(requestText, zjye);
			else
				requestText = StringUtils2.fillPlaceholder(requestText, "");

			// Uses the saved millisecond update time as the timestamp when one is stored. An empty
			// value, such as after a successful delete, falls back to now.
			String sjtb = loadUpdateTime(mContext);

			if (sjtb != null && !"".equals(sjtb)) 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, format
						.format(new Date(Long.parseLong(sjtb))));
			} else 
			{
				// 時間戳
				requestText = StringUtils2.fillPlaceholder(requestText, format
						.format(new Date()));
			}
			/**
			 * stocklist
			 */

			String stockString = "";
			synchronized (lockStockListModelMap) 
			{
				if (captialCodeList != null) 
				{
					// 遍历captialCodeList
					for (String key : captialCodeList) 
					{
						List<StockListModel> models = WeiTuoCalculateUtil
								.getStockListModelWithStockCode(key,
										chicangSetStockListModelList);
						for (StockListModel model : models) 
						{
							stockString += model.postWebString();
						}
					}

					if (stockString.length() > 0) 
					{
						stockString = stockString.substring(0, stockString
								.length() - 1);
						stockString = URLEncoder.encode(stockString, "UTF-8");
						requestText = requestText + "&stocklist="
								+ stockString + "\r\n"
								+ "&platform=gphone\r\nflag=post";
						Logger2.debug("KOP", "getWebSitePostURL PostURL"
								+ requestText);
						return requestText;
					}
				}
			}
			return requestText + "&stocklist="
					+ stockString.trim() + "\r\n&platform=gphone\r\nflag=post";
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * 從服務器刪除相應userid和zjzh中存儲的信息
	 * 
	 * @return
	 */
	public String getWebSiteDeleteURL(boolean isVirtualAccount) 
	{
		// 获得用户id
		UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
		// With isVirtualAccount true, zjzh is always "-1" whatever account is stored.
		String userid = null;
		String zjzh = loadCaptialAccount();
		if (currentUserInfo == null)
		{
			userid = null;
		} else
		{
			userid = currentUserInfo.getUserId().trim();
		}

		String requestText = null;
		if (userid != null && !"".equals(userid))
		{
			try 
			{
				userid = URLEncoder.encode(userid.trim(), "UTF-8");
				if (zjzh == null || "".equals(zjzh))
				{
					zjzh = VIRTUALACCOUNT;
				}
				zjzh = URLEncoder.encode(zjzh.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) 
			{
			}
			requestText = StringUtils2.fillPlaceholder(REQUESTDELETEBASE.replace('^', '&'), userid);
			if (isVirtualAccount)
			{
				requestText = StringUtils2.fillPlaceholder(requestText, VIRTUALACCOUNT);
			} else
			{
				requestText = StringUtils2.fillPlaceholder(requestText, zjzh);
			}
		}
		Logger2.debug("KOP", "getWebSiteDeleteURL requestText" + requestText);
		return requestText;
	}

	/**
	 * 从服务器获取相应userid和zjzh的信息
	 * 
	 * @return
	 */
	public String getWebSiteGetURL() 
	{
		try 
		{
			// 获得用户id
			UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
			String userid = null;
			if (currentUserInfo == null)
			{
				userid = null;
			} else
			{
				userid = currentUserInfo.getUserId();
			}
			// 获得本地userid
			String localUserid = loadUserid(mContext);
			String zjzh = "-1";
			// zjzh stays "-1" unless the stored account may be used. That is the case when no
			// local userid is stored, when there is no current user, or when the current userid
			// equals the stored one. A different stored userid keeps "-1".
			if ((localUserid == null || "".equals(localUserid)) || userid == null) 
			{
				String localZjzh = loadCaptialAccount();
				if (localZjzh != null && !"".equals(localZjzh))
				{
					zjzh = localZjzh;
				}
			} else if (userid.trim().equals(localUserid))
			{
				String localZjzh = loadCaptialAccount();
				if (localZjzh != null && !"".equals(localZjzh))
				{
					zjzh = localZjzh;
				}
			}

			String requestText = null;
			// Without a current userid the method returns null, even if a zjzh was chosen above.
			if (userid != null && !"".equals(userid))
			{
				try 
				{
					userid = URLEncoder.encode(userid.trim(), "UTF-8");
					zjzh = URLEncoder.encode(zjzh.trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) 
				{
				}
				requestText = StringUtils2.fillPlaceholder(REQUESTGETBASE, userid);
				requestText = StringUtils2.fillPlaceholder(requestText, zjzh);
			}
			Logger2.debug("KOP", "getWebSiteGetURL requestText" + requestText);
			return requestText;
		} catch (Exception e) 
		{
			Logger2.debug("KOP", "getWebSiteGetURL Error", e);
			return null;
		}
	}

	/**
	 * 加载保存在本地的资金帐号和真实账号的对于关系，以及资金数据对象。
	 */
	public boolean loadCaptialData() 
	{
		// 获得用户id
		UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
		// This logs the cached userid field, not the current user's id.
		Logger2.debug("KOP", "==userid====" + userid);
		if (currentUserInfo == null || currentUserInfo.getUserId() == null)
		{
			return false;
		}
		String currentUserid = currentUserInfo.getUserId();
		if (currentUserid != null) 
		{
			// 获取本地存的userid
			String localUserid = loadUserid(mContext);
			Logger2.debug("KOP", "==LocalUserid====" + localUserid);
			// A missing stored userid never matches, so this branch also runs on first use. It
			// clears all capital and holdings state, updates the views, and returns false.
			if (!currentUserid.trim().equals(localUserid)) 
			{
				// 将账户和资金信息清空
				clearChicangsetData();
				// 存放资金数据
				if (captialDateTbale != null) 
				{
					captialDateTbale.clear();
				}
				if (captial != null) 
				{
					captial.notifySetData(captialDateTbale);
				}
				// 账号诊断表格
				if (stockListTable != null) 
				{
					stockListTable.notifySetData(new ArrayList<StockListModel>());
				}
				synchronized (lockStockListModelMap) 
				{
					// 持仓界面中的股票list
					this.captialCodeList = new ArrayList<String>();
					// 账户持仓信息
					this.stockListModelList = new ArrayList<StockListModel>();
				}
				return false;
			}
		}
		// Loading continues only when there are holdings codes or a stored balance.
		if (captialCodeList == null || captialCodeList.size() <= 0) 
		{
			if (captialDateTbale == null
					|| captialDateTbale.get(CATIAL_IDS[1]) == null)
			{
				return false;
			}

		}

		if (captial != null && capitalYK != null && captialDateTbale != null) 
		{
			// With no holdings, the market value and total profit slots show defauleDate and the
			// profit texts reset to "--".
			if (captialCodeList == null || captialCodeList.size() == 0) 
			{
				// 总市值
				captialDateTbale.put(CATIAL_IDS[2],
						defauleDate);
				// 总盈亏
				captialDateTbale.put(CATIAL_IDS[3],
						defauleDate);
				this.jrykdate = "--";
				this.jrykPercentValue = "--";
			}
			// 填充数据
			captial.notifySetData(captialDateTbale);
			capitalYK.notifySetJRYKData(jrykdate, jrykPercentValue);
			
			// Resetting jrykbpre means the next computed percentage other than "0.00" is posted.
			jrykbpre = "0.00";
		}
		
		// 持仓表格
		if (captialCodeList != null && captialCodeList.size() > 0) 
		{
			// 计算chicangSetStockListModelList
			Iterator<String> it = captialCodeList.iterator();
			StringBuffer sbr = new StringBuffer();
			// rowcount counts models, not codes. A code matching two models in
			// chicangSetStockListModelList adds 2 rows to the quote request.
			int rowcount = 0;
			while (it.hasNext()) 
			{
				String stockCode = it.next();
				List<StockListModel> models = WeiTuoCalculateUtil
						.getStockListModelWithStockCode(stockCode,
								chicangSetStockListModelList);
				for (StockListModel model : models) 
				{
					sbr.append(model.requestHangqingString());
					// 計數
					rowcount++;
				}
				
			}
			// 更新界面
			if (stockListTable != null) 
			{
				stockListTable.notifySetData(chicangSetStockListModelList);
			}
			String stockString = sbr.toString();
			String request;
			if (stockString.length() > 0) 
			{
				// The quote request has the form "stocklist=<records>\r\nrowcount=<n>", with the
				// last character of the joined records removed.
				stockString = stockString.substring(0, stockString.length() - 1);
				// 发送查询行情请求
				request = "stocklist=" + stockString + "\r\n" + "rowcount="
						+ rowcount;
				Logger2.debug("KOP", request);
				if (pageViewConnection != null) 
				{
					pageViewConnection.requestHangqing(request);
				} 
			}
			
		}
		Logger2.debug("KOP", "loadCaptialData Success");
		return true;
	}

	/**
	 * 判斷是否為虛擬賬戶
	 * 
	 * @return
	 */
	public boolean isVirtualAccount()
	{
		boolean ret = false;
		String account = loadCaptialAccount();
		if (VIRTUALACCOUNT.equals(account))
		{
			ret = true;
		}
		return ret;
	}

	/**
	 * 讀取資金帳號
	 * 
	 * @return
	 */
	public String loadCaptialAccount() 
	{
		// 缓存的方式,不需要每次从文件中读取数据
		if (account != null && !"".equals(account))
		{
			return account;
		}
		String captialAccount = null;
		byte[] strBytes = null;
		try 
		{
			InputStream in = FileUtils.openInput("captial_accourt.dat");
			if (in == null)
			{
				// Nothing is cached on this path, so every later call tries the file again.
				return null;
			}

			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			int data;
			while ((data = in.read()) != -1) 
			{
				outSteam.write(data);
			}
			strBytes = outSteam.toByteArray();
			// Decrypts in place with the shared cipher; the buffer then holds the plain
			// DataOutputStream bytes written by saveCaptialAccout.
			des.crypt(strBytes, 0, strBytes.length, false);
			in.close();

		}
		catch (Exception e) 
		{
		}
		if (strBytes != null)
		{
			try 
			{
				ByteArrayInputStream bias = new ByteArrayInputStream(strBytes);
				DataInputStream dis = new DataInputStream(bias);
				String version = dis.readUTF();
				if (!CP_VERSION.equals(version)) 
				{
					// This early return skips the cache assignment, so account keeps its previous
					// value.
					return null;
				}
				captialAccount = dis.readUTF();
				dis.close();
				bias.close();

			} catch (Exception e) 
			{
			}
		}
		account = captialAccount;
		return account;
	}

	/**
	 * 保存资金帐号.存放在captial_accourt.dat中
	 */
	public void saveCaptialAccout(String caputialAccount) 
	{
		// A null account is ignored. An empty string is stored as is, and because the cache check
		// ignores "", later loads go back to the file.
		if (caputialAccount == null) 
		{
			return;
		}
		// 将captialAccount保存在captial_accourt中
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try 
		{

			dos.writeUTF(CP_VERSION);
			dos.writeUTF(caputialAccount);

			byte[] strBytes = baos.toByteArray();
			// The whole serialized buffer is encrypted in place before the file is written.
			des.crypt(strBytes, 0, strBytes.length, true);

			OutputStream out = FileUtils.openOutput("captial_accourt.dat");
			DataOutputStream ps = new DataOutputStream(out);
			ps.write(strBytes);
			if (out != null)
			{
				out.close();
			}
			// The cache changes only when no exception was thrown during the write.
			account = caputialAccount;
		} catch (Exception e)
		{
		} finally
		{
			try 
			{
				baos.close();
				dos.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存捕获到的资金和持仓信息到captial_stock_info.data 文件中.
	 * 
	 * @param info
	 */
	public void saveCaptialInfo(String info)
	{
		// Overwrites captial_stock_info.data with the given text in the platform's default
		// charset. Passing "" empties the snapshot, which loadCaptialInfo then treats as having no
		// data.
		if (info == null)
		{
			return;
		}
		OutputStream out = null;
		OutputStreamWriter ps = null;
		try 
		{

			out = FileUtils.openOutput("captial_stock_info.data");
			ps = new OutputStreamWriter(out);
			ps.write(info);

		} catch (Exception e) 
		{
			
		} finally 
		{
			if (ps != null) 
			{
				try 
				{
					ps.close();
				} catch (IOException e)
				{
					
				}
			}

			if (out != null) 
			{
				try 
				{
					out.close();
				} catch (IOException e) 
				{
					
				}
			}

		}
	}

	/**
	 * 读取本地保存的资金和持仓信息
	 * 
	 * @return
	 */
	public String readCapitalInfo()
	{
		// Lines are joined without separators. A missing file or read error yields "".
		StringBuffer sb = new StringBuffer();
		BufferedReader input = null;
		InputStream out = null;
		try 
		{
			out = FileUtils.openInput("captial_stock_info.data");
			input = new BufferedReader(new InputStreamReader(out));
			String data = null;
			data = input.readLine();
			while (data != null)
			{
				sb.append(data);
				data = input.readLine();
			}
			Logger2.debug("KOP", "loadCaptialInfo==>" + sb.toString());
		} catch (Exception e)
		{
			
		} finally 
		{
			try 
			{
				if (input != null)
				{
					input.close();
				}
				if (out != null)
				{
					out.close();
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 读取当天的、属于当前用户的当前资金账户的当日委托成交股票
	 */
	public void readDRCJStockListInfo()
	{
		String drcjSub = "";
		StringBuffer sb = new StringBuffer();
		BufferedReader input = null;
		InputStream out = null;
		try 
		{
			out = FileUtils.openInput("capital_drcj_stock_info.data");
			input = new BufferedReader(new InputStreamReader(out));
			String data = null;
			data = input.readLine();
			while (data != null) 
			{
				sb.append(data);
				data = input.readLine();
			}
			Logger2.debug("KOP", "loadCaptialInfo==>" + sb.toString());
		} catch (Exception e) {
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The file format is account#date#record#record..., where each record is
		// code|quantity|price|buy flag|name. Records load only when the account equals the stored
		// account and the date equals today. At least one record must exist.
		drcjSub = sb.toString();
		if(drcjSub.length() > 0){
			String[] subs = drcjSub.split("#");
			if(subs.length > 2)
			{
				if(subs[0].equals(loadCaptialAccount()))
				{
					if(subs[1].equals(getCurrentDateStr()))
					{
						// Parsed records are appended to whatever mDRCJStockList already holds.
						if(mDRCJStockList == null)
						{   
							mDRCJStockList = new Vector<DRCJModel>();
						}
						for(int i = 2; i < subs.length; i++)
						{
							String[] chileSub = StringUtils2.split(subs[i],"|");
							// A record needs exactly five "|" fields. Only a buy flag of "1"
							// counts as a buy, and isValidData decides whether a record is kept.
							if(chileSub.length == 5)
							{
								DRCJModel drcjModel = new DRCJModel();
								drcjModel.stockCode = chileSub[0];
								drcjModel.chengjiaoNum = chileSub[1];
								drcjModel.chengjiaoPrice =  chileSub[2];
								drcjModel.isBuy =  chileSub[3].equals("1");
								drcjModel.stockName = chileSub[4];
								if(drcjModel.isValidData())
								{
									mDRCJStockList.add(drcjModel);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 记录上一次更新时间。
	 * 
	 * @param context
	 * @param lastTime
	 */
	public void recordUpdateTime(Context context, String lastTime) 
	{
		// Every _sp_trade_capital preference is written both to a field cache and to storage so
		// the value survives a restart.
		updateTime = lastTime;
		SharedPrefUtils.saveString(context, "_sp_trade_capital",
				"mycapital_updatetime", lastTime);
	}

	/**
	 * 加载上一次明确获取到资金信息的实际时间
	 * 
	 * @param context
	 * @return
	 */
	public String loadUpdateTime(Context context) 
	{
		updateTime = SharedPrefUtils.getString(context, "_sp_trade_capital",
				"mycapital_updatetime");
		return updateTime;
	}

	/**
	 * 记录该功能是否已经被使用过。
	 * 
	 * @param context
	 * @param haveUsed
	 */
	public void recordHaveUsed(Context context, boolean haveUsed) 
	{
		SharedPrefUtils.saveBoolean(context, "_sp_trade_capital",
				"mycapital_have_used", haveUsed);
	}

	public boolean loadHaveUsed(Context context) 
	{
		// Defaults to true when the flag has never been saved.
		return SharedPrefUtils.getBoolean(context, "_sp_trade_capital",
				"mycapital_have_used", true);
	}

	public void recoreRequestTime(Context context, String requestTime1)
	{
		requestTime = requestTime1;
		SharedPrefUtils.saveString(context, "_sp_trade_capital",
				"mycapital_requesttime", requestTime1);
	}

	public void recoreUserid(Context context, String userid1) 
	{
		// The userid is trimmed before caching and saving, so comparisons elsewhere use trimmed
		// ids.
		userid = userid1.trim();
		SharedPrefUtils.saveString(context, "_sp_trade_capital",
				"mycapital_userid", userid1.trim());
	}

	/** 保存当前登录用户的userid */
	public void saveUserid()
	{
		UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
		if (currentUserInfo != null && currentUserInfo.getUserId() != null)
		{
			recoreUserid(mContext, currentUserInfo.getUserId());
		}
	}

	public String loadUserid(Context context)
	{
		// An empty cached userid, such as after a successful delete, makes the next call read
		// preferences again.
		if (userid != null && !"".equals(userid))
		{
			return userid;
		}

		userid = SharedPrefUtils.getString(context, "_sp_trade_capital",
				"mycapital_userid");
		return userid;
	}

	/**
	 * 保存当日委托成交的买卖股票信息
	 * @param retList 成交股票
	 * 
	 */
	public void saveDRCJStockListInfo( Vector<DRCJModel> retList )
	{
		String drcjSub;

		// A null list writes nothing. An empty list still writes the account#date header, which
		// readDRCJStockListInfo skips because it has no record.
		if(retList == null){
			return;
		}
		
		String zj = MiddlewareProxy.getCommonLoginWeituoAccountWithnotMoni();
		// Output looks like acct#date#code|100|10.50|1|name, with one "#"-prefixed record per
		// trade. Field values must not contain "#" or "|", or reading splits them wrongly.
		StringBuffer stockAllInfo = new StringBuffer(zj + "#" + getCurrentDateStr());
		DRCJModel drcjInfo = null;
		String isBuy = "2";
		for (int i = 0; i < retList.size(); i++) {
			drcjInfo = retList.get(i);
			stockAllInfo.append("#");
			stockAllInfo.append(drcjInfo.stockCode);
			stockAllInfo.append("|");
			stockAllInfo.append(drcjInfo.chengjiaoNum);
			stockAllInfo.append("|");
			stockAllInfo.append(drcjInfo.chengjiaoPrice);
			stockAllInfo.append("|");
			// Buys are written as "1" and sells as "2", matching DRCJ_BUY and DRCJ_SALE.
			if(drcjInfo.isBuy){
				isBuy = "1";
				stockAllInfo.append(isBuy);
				stockAllInfo.append("|");
			}else{
				isBuy = "2";
				stockAllInfo.append(isBuy);
				stockAllInfo.append("|");
			}
			stockAllInfo.append(drcjInfo.stockName);
		}
		
		drcjSub = stockAllInfo.toString();
		
		// 将当日成交数据保存在capital_drcj_stock_info.data中
		OutputStream out = null;
		OutputStreamWriter ps = null;
		try {
			out = FileUtils.openOutput("capital_drcj_stock_info.data");
			ps = new OutputStreamWriter(out);
			ps.write(drcjSub);
		} catch (Exception e) {
			
		} finally {
			if (ps != null) {
				try {
					ps.close();
				} catch (IOException e) {
					
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					
				}
			}

		}
	}
	
	/**
	 * 判断字符串是否可以解析为double
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isCanParseDouble(String str) 
	{
		// Rejects only null, "" and "--". Other non-numeric text passes here, and callers then
		// catch the NumberFormatException.
		if (str == null || "".equals(str) || "--".equals(str)) 
		{
			return false;
		}
		return true;
	}

	/**
	 * 清除持仓设置上操作股票信息和资金信息
	 */
	public void clearChicangsetData()
	{
		// The getters rebuild these lists from the holdings when they are needed, and addStockInfo
		// recreates them.
		if (chicangSetStockCodeList != null)
		{
			chicangSetStockCodeList = null;
		}
		if (chicangSetStockListModelList != null)
		{
			chicangSetStockListModelList = null;
		}
		if (chicangSetCaptialDateTbale != null)
		{
			chicangSetCaptialDateTbale = null;
		}
	}

	/**
	 * 捕获和解析从服务器取下来的数据.
	 */
	public void analyWebSiteData(final StuffBaseStruct stuffBaseStruct,
			int requestType)
	{
		// A GET reply body is "&"-separated key=value pairs. An empty body with no holdings and no
		// balance sends the capital view to the holdings-setup page and returns. An empty body
		// with local data schedules a re-upload instead.
		if (requestType == GETWEBSITE)
		{
			if (stuffBaseStruct instanceof StuffResourceStruct) 
			{
				byte[] tableList = ((StuffResourceStruct) stuffBaseStruct)
						.getBuffer();
				String tableList2 = new String(tableList);
				Logger2.debug("KOP", "tableList:" + tableList2);

				// 服务器中没有数据。进入持仓设置界面。
				if ("".equals(tableList2))
				{
					if (captialCodeList == null
							|| captialCodeList.size() == 0)
					{
						if (captialDateTbale == null
								|| captialDateTbale.get(CATIAL_IDS[1]) == null) 
						{
							if (captial != null) 
							{
								captial.notifyGotoChicangShouye();
								return;
							}
						} else
						{
							postWebSite();
						}

					} else 
					{
						postWebSite();
					}
				} else 
				{
					// userid
					String userid = null;
					UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
					if (currentUserInfo != null
							&& currentUserInfo.getUserId() != null) 
					{
						userid = currentUserInfo.getUserId().trim();
					} else
					{
						userid = "";
					}
					// 判断当前userid是否与本地保存的一致
					String localUserid = loadUserid(mContext);
					// A stored userid that differs from the current one resets the account to "-1"
					// and records the current user. The same happens when no account is stored.
					if ((localUserid != null && !"".equals(localUserid))
							&& !userid.equals(localUserid)) 
					{
						// 替换账户
						saveCaptialAccout(VIRTUALACCOUNT);
						recoreUserid(mContext, userid);
					}
					String zjzh = loadCaptialAccount();
					if (zjzh == null || "".equals(zjzh)) 
					{
						// 替换账户
						saveCaptialAccout(VIRTUALACCOUNT);
						recoreUserid(mContext, userid);
					}
				}

				String zjzh = loadCaptialAccount();
				// 判断是不是展示最近数据展示的标志
				boolean showrecently = false;
				// showrecently is true for an empty, missing or "-1" account. A realzjzh pair in
				// the body sets it back to false.
				if (zjzh != null && !"".equals(zjzh) && !"-1".equals(zjzh)) 
				{
					showrecently = false;

				} else 
				{
					// 只取展示的数据.
					showrecently = true;

				}

				String[] results = tableList2.split("&");
				String sjtbsj = null;
				for (int i = 0; i < results.length; i++) 
				{

					// realzjzh(真实账号) zjye(资金余额) stocklist(持仓数据)
					// sjtbsj 时间戳
					// 处理股票数据
					if (results[i].startsWith("stocklist")) 
					{
						// The stocklist value is URL-decoded and split into "#" records with "|"
						// fields: name, code, shizhi and chenben. Records without exactly four
						// fields are skipped, but rowcount still counts them.
						int startIndex = results[i].indexOf("=") + 1;
						String stockListString = results[i].substring(startIndex);
						try 
						{
							stockListString = URLDecoder.decode(stockListString, "UTF-8");
							String[] stockInfoSub = stockListString.split("#");
							int stockInfoSubLegth = stockInfoSub.length;
							synchronized (lockStockListModelMap)
							{
								// 持仓表格
								stockListModelList = new ArrayList<StockListModel>();
								// key-代表记录推送的股票
								captialCodeList = new ArrayList<String>();
								for (int k = 0; k < stockInfoSubLegth; k++) 
								{
									String[] subString = stockInfoSub[k].split("\\|");
									// 取名称，代码，持仓，成本
									if (subString.length == 4) 
									{
										String name = subString[0];
										String code = subString[1];
										String shizhi = subString[2];
										String chenben = subString[3];
										// 保存codeset
										captialCodeList.add(code);
										StockListModel tempStockListModel = new StockListModel();
										// 填充数据
										tempStockListModel.chenben = chenben;
										// The third field goes into chicang.
										tempStockListModel.chicang = shizhi;
										tempStockListModel.stockname = name;
										tempStockListModel.stockCode = code;
										stockListModelList.add(tempStockListModel);

									}
								}
								StringBuffer sbr = new StringBuffer();
								for (String key : captialCodeList)
								{
									sbr.append(key);
									sbr.append("|");
								}
								String stockString = sbr.toString();
								String request;
								if (stockString.length() > 0) 
								{
									stockString = stockString.substring(0,
											stockString.length() - 1);
									// 发送查询行情请求
									request = "stocklist=" + stockString
											+ "\r\n" + "rowcount="
											+ stockInfoSubLegth;
									Logger2.debug("KOP", request);
									if (pageViewConnection != null)
									{
										pageViewConnection
												.requestHangqing(request);
									}
								} 
							}
						} catch (UnsupportedEncodingException e) 
						{
							e.printStackTrace();
						} catch (IllegalArgumentException e) 
						{
							Logger2.debug("KOP", "analyWebSiteGetDataError", e);
							// 解析错误后重新上传
							if (captialCodeList != null
									&& captialCodeList.size() > 0) 
							{
								postWebSite();
							}
						}
						Logger2.debug("KOP", "stockListString:"
								+ stockListString);
					} else if (results[i].startsWith("zjye=")) 
					{
						// 資金余額
						int startIndex = results[i].indexOf("=") + 1;
						String zjye = results[i].substring(startIndex);
						// A parseable balance is reformatted with doubleFormat; other text is
						// stored raw. An empty value is not stored.
						if (isCanParseDouble(zjye))
						{
							try 
							{
								zjye = doubleFormat.format(Double
										.parseDouble(zjye));
							} catch (NumberFormatException e)
							{
								e.printStackTrace();
							}
						}
						if (!"".equals(zjye))
						{
							if (captialDateTbale != null) 
							{
								// 存放资金数据
								captialDateTbale.remove(CATIAL_IDS[1]);
								captialDateTbale.put(CATIAL_IDS[1], zjye);
							} else 
							{
								// 存放资金数据
								captialDateTbale = new Hashtable<Integer, String>();
								captialDateTbale.put(CATIAL_IDS[1], zjye);
							}
							// 账号信息的表格
							if (captial != null) 
							{
								captial.notifySetZJYEData(zjye);
							}

						}

					} else if (results[i].startsWith("realzjzh="))
					{
						int startIndex = results[i].indexOf("=") + 1;
						String realzjzh = results[i].substring(startIndex);
						realzjzh = realzjzh.trim();
						showrecently = false;
						// The real account replaces the stored one, and the cached userid field is
						// recorded again.
						saveCaptialAccout(realzjzh);
						recoreUserid(mContext, userid.trim());

					} else if (results[i].startsWith("sjtbsj=")) 
					{
						int startIndex = results[i].indexOf("=") + 1;
						sjtbsj = results[i].substring(startIndex);
					}

				}
				String requestTime2 = null;
				// With showrecently false, the server timestamp becomes the recorded update time.
				// A missing sjtbsj makes trim throw, which is caught, so the time falls back to
				// now.
				if (!showrecently) 
				{
					// date类型的时间
					Date date = null;
					try 
					{
						date = format.parse(sjtbsj.trim());
					} catch (ParseException e) 
					{
						e.printStackTrace();
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
					if (date == null) 
					{
						date = new Date();
					}
					// 请求时间
					requestTime2 = String.valueOf(date.getTime());
					recordUpdateTime(mContext, requestTime2);
					if (capitalYK != null)
					{
						capitalYK.notifyUpdateTimeChange(Long
								.parseLong(requestTime2));
					}
				}

			}
			// After a GET reply with holdings, the table is refreshed and a snapshot is saved
			// through parseLocalDataString for loadCaptialInfo.
			if (captialCodeList != null && captialCodeList.size() > 0)
			{
				// 更新持仓界面
				if (stockListTable != null)
				{
					stockListTable.notifySetData(stockListModelList);
				}
				// 保存需要上传的数据到本地
				saveCaptialInfo(parseLocalDataString());
			}

		}
		if (requestType == POSTWEBSITE) 
		{
			if (stuffBaseStruct instanceof StuffResourceStruct) 
			{
				StuffResourceStruct stuff = (StuffResourceStruct)stuffBaseStruct;
				byte[] tableList = stuff.getBuffer();
				String tableList2 = new String(tableList);
				JSONObject enData;
				// A body that is not JSON leaves result "0" and takes the failure path.
				String result = "0";
				try 
				{
					enData = new JSONObject(tableList2);
					Logger2.info("KOP", "code:" + enData.getString("code"));
					result = enData.getString("code");
				} catch (JSONException e) 
				{
					e.printStackTrace();
					Logger2.info("KOP", "解析错误");
				}
				Logger2.debug("KOP", "Post Return :" + result);

				// The success path and the code "2" key update below it both run only when the
				// have-used flag is true. With the flag false, the method returns first.
				if (WEBSUCCESS.equals(result) || "2".equals(result))
				{
					if (!loadHaveUsed(mContext)) 
					{
						return;
					}
					isUpdate = false;
					recordHaveUsed(mContext, true);
					String zjzh = loadCaptialAccount();
					if (zjzh == null || "".equals(zjzh))
					{
						saveCaptialAccout(VIRTUALACCOUNT);
					}
					String userid = loadUserid(mContext);
					if (userid == null || "".equals(userid))
					{
						UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
						// userid
						if (currentUserInfo != null) 
						{
							if (currentUserInfo.getUserId() == null)
							{
								userid = "";
							} else 
							{
								userid = currentUserInfo.getUserId().trim();
							}
							recoreUserid(mContext, userid);
						}
					}
					// 保存最新数据
					saveCaptialInfo(parseLocalDataString());
				}

				if ("0".equals(result)) 
				{
					// 上传失败
					Logger2.info("KOP", "上传失败");
					// Clearing stockLiStringPre lets the next non-forced upload send the same
					// stock list again.
					stockLiStringPre = "";
					if (isLoginWeituo())
					{
						isUpdate = true;
					} else 
					{
						isUpdate = false;
					}
				} else if ("2".equals(result)) 
				{
					// A code "2" reply carries a new pubKey, md5 and version. The key is installed
					// only after Md5Verifier accepts it, and the raw reply is saved to the cache
					// so initRSA finds it later.
					try {
						JSONObject json;
						json = new JSONObject(tableList2);
						String pubKey = json.getString("pubKey");
						String md5 = json.getString("md5");

						if (pubKey != null && Md5Verifier.verify(pubKey, md5)) {
							InputStream pin = new ByteArrayInputStream(
									pubKey.getBytes());
							rsaEncrypt.loadPublicKey(pin);
							// 记录version供头信息使用
							version = json.getString("version");
							if (MiddlewareProxy.getMobileDataCache() != null && stuff != null) {
								MiddlewareProxy.getMobileDataCache().saveRsaPublicKeyCache(
										stuff.getCacheBuffer());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
		if (requestType == DELETEWEBSITEDATA)
		{
			if (isAnalyDeleteWebSiteData) 
			{
				if (stuffBaseStruct instanceof StuffResourceStruct) 
				{
					byte[] tableList = ((StuffResourceStruct) stuffBaseStruct)
							.getBuffer();
					String tableList2 = new String(tableList);
					Logger2.debug("KOP", "DELETE Return " + tableList2);
					// 成功的情况
					if (WEBSUCCESS.equals(tableList2) && !loadHaveUsed(mContext)) 
					{
						saveCaptialAccout("");
						recoreUserid(mContext, "");
						recoreRequestTime(mContext, "");
						recordUpdateTime(mContext, "");
						saveCaptialInfo("");
						if (captialCodeList != null)
						{
							captialCodeList = null;
						}

						if (stockListModelList != null) 
						{
							stockListModelList.clear();
						}

						if (captialDateTbale != null)
						{
							captialDateTbale.clear();
						}
					}
				}
			}
		}
	}

	/**
	 * 请求并解析委托资金数据.
	 */
	public class WeituoCapitalNetwork implements DataReceiver 
	{

		/**
		 * A table reply is parsed as capital and starts the same-day trade request. Any other
		 * reply ends the chain. The receiver is always unregistered so the registry drops it.
		 */
		@Override
		public void receive(StuffBaseStruct stuffBaseStruct) 
		{
			if (stuffBaseStruct instanceof StuffTableStruct) 
			{
				analyCaptilaData(stuffBaseStruct);
				new RequestDRCJ().request();
				
			}
			InstanceRegistry.unregister(this);
		}

		@Override
		public void request()
		{
			// This id pair is passed to the middleware together with the handle from registering
			// this receiver. If the queue is full, nothing is sent and the chain stops.
			final int id_wt_chicang_fun = 2605;
			final int id_wt_chicang_cmd = 1807;
			try
			{
				MiddlewareProxy.request(id_wt_chicang_fun, id_wt_chicang_cmd,
						InstanceRegistry.register(this), "");
			} catch (QueueFullException e) 
			{
				e.printStackTrace();
			}
		}

	}
	
	public class RequestDRCJ implements DataReceiver{
		
		/**
		 * The trade list is cleared and then refilled from a table reply. It is saved even when
		 * empty, and the holdings request always follows.
		 */
		@Override
		public void receive(StuffBaseStruct stuffStruct) 
		{		
			mDRCJStockList.clear();
			if (stuffStruct instanceof StuffTableStruct) {
				analyDrcj(stuffStruct);
			}
			saveDRCJStockListInfo(mDRCJStockList);
			
	        new RequestStockListData().request();

			InstanceRegistry.unregister(this);
		}

		@Override
		public void request() 
		{
			try 
			{
				final int id_wt_chicang_fun = 2609;
				final int id_wt_chicang_cmd = 1810;
				MiddlewareProxy.request(id_wt_chicang_fun, id_wt_chicang_cmd,
						InstanceRegistry.register(this), "");
			} catch (QueueFullException e) 
			{
				e.printStackTrace();
			}

		}
		
	}
	
	public class RequestStockListData implements DataReceiver{
		
		/**
		 * Last stage of the chain. analyStockListData handles both a table reply and a text reply.
		 */
		@Override
		public void receive(StuffBaseStruct stuffStruct) 
		{		
			analyStockListData(stuffStruct);
			InstanceRegistry.unregister(this);
		}

		@Override
		public void request() 
		{
			try 
			{
				final int id_wt_chicang_fun = 2605;
				final int id_wt_chicang_cmd = 1808;
				MiddlewareProxy.request(id_wt_chicang_fun, id_wt_chicang_cmd,
						InstanceRegistry.register(this), "");
			} catch (QueueFullException e) 
			{
				e.printStackTrace();
			}

		}
		
	}

	/**
	 * 同步微投账户数据.
	 */
	public void syncWeituoChicangData() 
	{
		// Requires a logged-in trading account. It stores the userid, the account, the request
		// time in milliseconds and the have-used flag before starting the chain, so later stages
		// read the new account.
		String account = MiddlewareProxy.getCommonLoginWeituoAccountWithnotMoni();
		if (account == null)
		{
			return;
		}
		// userid
		UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
		if (currentUserInfo != null && currentUserInfo.getUserId() != null)
		{
			userid = currentUserInfo.getUserId().trim();
			recoreUserid(mContext, userid);
		}
		saveCaptialAccout(account);
		// 请求时间
		requestTime = "" + new Date().getTime();
		recoreRequestTime(mContext, requestTime);
		// 第一次使用
		recordHaveUsed(mContext, true);
		requestWeituoChicang();
	}

	/**
	 * 请求委托持仓数据。
	 */
	public void requestWeituoChicang() 
	{
		new WeituoCapitalNetwork().request();
	}

	/**
	 * 持仓资金数据解析.
	 */
	public void analyCaptilaData(StuffBaseStruct stuffBaseStruct)
	{
		// Only the first row is used. The balance is stored whenever its column has data, while
		// total assets and market value are copied only when both columns exist.
		if (stuffBaseStruct instanceof StuffTableStruct) 
		{
			StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
			int rowcount = stuffTableStruct.getRow();
			if (rowcount > 0) 
			{
				// 取资金余额
				String[] currentController = stuffTableStruct
						.getData(CATIAL_IDS[1]);
				// 取第一个记录
				if (currentController != null
						&& currentController.length > 0) 
				{
					String currentJYZZC = currentController[0];
					synchronized (lockCaptialDateTbale) 
					{
						if (captialDateTbale == null) 
						{
							captialDateTbale = new Hashtable<Integer, String>();
						}
						captialDateTbale.put(CATIAL_IDS[1],
								currentJYZZC);
						if (stuffTableStruct.getData(CATIAL_IDS[0]) != null
								&& stuffTableStruct.getData(CATIAL_IDS[2]) != null) 
						{
							captialDateTbale.put(
											CATIAL_IDS[0],
											stuffTableStruct
													.getData(CATIAL_IDS[0])[0]);
							captialDateTbale.put(
											CATIAL_IDS[2],
											stuffTableStruct
													.getData(CATIAL_IDS[2])[0]);
						}
					}
					// The capture time in milliseconds becomes the update time, which
					// getWebSitePostZHZHURL later sends as sjtbsj.
					String currentDate = String.valueOf(new Date().getTime());
					// 设置上次捕获数据的时间
					recordUpdateTime(mContext, currentDate);
					// 更新界面
					if (capitalYK != null)
					{
						capitalYK.notifyUpdateTimeChange(Long
								.parseLong(currentDate));
					}

				}

			}

		}

	}

	/**
	 * Columns are read by parallel index. Rows whose direction text is neither the buy nor the
	 * sell label are skipped, and the name is optional.
	 */
	public void analyDrcj(StuffBaseStruct stuffBaseStruct)
	{
		StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
		int rowcount = stuffTableStruct.getRow();
		DRCJModel drcjModel = null;
		boolean isBuy = false;
		// 名称
		String[] name = stuffTableStruct.getData(2103);
		// 买卖标志
		String[] directions = stuffTableStruct.getData(2109);
		// 代码
		String[] codes = stuffTableStruct.getData(2102);
		// 成交价格
		String[] prices = stuffTableStruct.getData(2129);
		// 成交数量
		String[] chechengNums = stuffTableStruct.getData(2128);
		
		for ( int i = 0; i < rowcount; i++ ){
			drcjModel = new DRCJModel();
			drcjModel.stockCode = codes[i];
			drcjModel.chengjiaoPrice = prices[i];
			drcjModel.chengjiaoNum = chechengNums[i];
			drcjModel.stockName = (name != null && i < name.length) ? name[i] : null;
			
			if("卖出".equals(directions[i])){
				isBuy = false;
				drcjModel.isBuy = isBuy;
				if(drcjModel.isValidData())
				{
					mDRCJStockList.add(drcjModel);
				}
			}else if("买入".equals(directions[i])){
				isBuy = true;
				drcjModel.isBuy = isBuy;
				if(drcjModel.isValidData())
				{
					mDRCJStockList.add(drcjModel);
				}
			}
		}
	}
	
	/**
	 * 持仓表格解析
	 */
	public void analyStockListData(StuffBaseStruct stuffBaseStruct) 
	{
		if (stuffBaseStruct instanceof StuffTableStruct) 
		{
			StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
			// key-代表记录推送的股票
			StringBuffer sbr = new StringBuffer();
			int rowcount = stuffTableStruct.getRow();
			// Each field is copied only when its column length equals rowcount. The loop length
			// comes from the name column, or 0 without one.
			if (rowcount > 0) 
			{
				// 名称
				String[] name = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[0]);
				// 编码
				String[] code = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[9]);
				// 盈亏
				String[] yingkui = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[1]);
				// 盈亏比(%)
				String[] yingkuibi = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[2]);
				// 现价
				String[] xianjia = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[4]);
				// 成本
				String[] chenben = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[6]);
				// 持仓
				String[] chicang = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[7]);
				//市值
				String[] shizhi = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[8]);
				// 可用
				String[] keyong = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[10]);
				// 持仓map需要推送的股票
				String[] needrefresh = stuffTableStruct
						.getData(AbstractCapitalManager.STOCKLIST_IDS[11]);
				// 保存codeset
				if (code != null)
				{
					// The code list is replaced from the code column outside the lock.
					captialCodeList = new ArrayList<String>(Arrays
							.asList(code));
				}
				int stocklength = 0;
				if (name != null)
				{
					stocklength = name.length;
				}
				synchronized (lockStockListModelMap) 
				{
					// 持仓表格
					stockListModelList = new ArrayList<StockListModel>();
					for (int i = 0; i < stocklength; i++) 
					{
						StockListModel tempStockListModel = new StockListModel();
						// 找到对应的属性值
						if (name != null && name.length == rowcount)
						{
							tempStockListModel.stockname = name[i];
						}
						if (code != null && code.length == rowcount)
						{
							tempStockListModel.stockCode = code[i];
						}
						if (yingkui != null && yingkui.length == rowcount)
						{
							tempStockListModel.yingkui = yingkui[i];
						}
						if (yingkuibi != null && yingkuibi.length == rowcount)
						{
							tempStockListModel.yingkuibi = yingkuibi[i];
						}
						if (xianjia != null && xianjia.length == rowcount)
						{
							tempStockListModel.xianjia = xianjia[i];
						}
						if (chenben != null && chenben.length == rowcount)
						{
							tempStockListModel.chenben = chenben[i];
						}
						if (chicang != null && chicang.length == rowcount)
						{
							tempStockListModel.chicang = chicang[i];
						}
						if (shizhi != null && shizhi.length == rowcount)
						{
							tempStockListModel.shizhi = shizhi[i];
						}
						if (keyong != null && keyong.length == rowcount)
						{
							tempStockListModel.keyong = keyong[i];
						}
						if (needrefresh != null && needrefresh.length == rowcount)
						{
							tempStockListModel.needRefresh = needrefresh[i];
						}

						stockListModelList.add(tempStockListModel);
						// 判斷此次是否需要推送
						if (tempStockListModel.needRefreshHQData()) 
						{
							sbr.append(code[i]);
							sbr.append("|");
						}

					}
				}
				String stockString = sbr.toString();
				String request;
				if (stockString.length() > 0)
				{
					stockString = stockString.substring(0,
							stockString.length() - 1);
					Logger2.debug("KOP", stockString);
					// 发送查询行情请求
					request = "stocklist=" + stockString + "\r\n" + "rowcount="
							+ stocklength;
					if (pageViewConnection != null)
					{
						pageViewConnection.requestHangqing(request);
					}
				}

				// Every non-empty holdings table schedules an upload after the delay.
				postWebSite();
			}

		} else if (stuffBaseStruct instanceof StuffTextStruct) 
		{
			// 判断是否是持仓成功请求
			StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
			int textId = stuffTextStruct.getId();
			// A text reply with TEXTID refreshes the balance and total-assets displays. It then
			// clears the setup lists and holdings and schedules an upload.
			if (textId == TEXTID) 
			{
				if (captial != null) 
				{
					if (StringUtils4.isNumber(captialDateTbale
							.get(CATIAL_IDS[1]))) 
					{
						captial.notifySetZJYEData(captialDateTbale
								.get(CATIAL_IDS[1]));
					}
					if (StringUtils4.isNumber(captialDateTbale
							.get(CATIAL_IDS[0]))) 
					{
						captial.notifySetZongzicanData(captialDateTbale
								.get(CATIAL_IDS[0]));
					}
				}

				// 清空chicangSet界面所需要数据
				clearChicangsetData();

				if (stockListTable != null) 
				{
					stockListTable.notifySetData(new ArrayList<StockListModel>());
				}
				synchronized (lockStockListModelMap) 
				{
					captialCodeList = new ArrayList<String>();
					stockListModelList = new ArrayList<StockListModel>();
				}
				postWebSite();
			}
		}
	}

	/**
	 * 保存要上传的股票和资金数据
	 * 
	 */
	public String parseLocalDataString() 
	{
		// Builds the local snapshot from LOCALDATABASE, filled in order: usrid, zjzh, zjye, zzc,
		// zsz, sjtbsj. A missing figure becomes "--". The stock list is built as for an upload but
		// without taking the lock.
		try 
		{
			UserInfo currentUserInfo = MiddlewareProxy.getUserInfo();
			String userid = null;
			if (currentUserInfo == null)
			{
				userid = null;
			} else
			{
				userid = currentUserInfo.getUserId();
			}
			String zjzh = loadCaptialAccount();
			String requestText = null;
			if (userid != null && !"".equals(userid))
			{
				try 
				{
					userid = URLEncoder.encode(userid.trim(), "UTF-8");
					if (zjzh == null || "".equals(zjzh))
					{
						zjzh = VIRTUALACCOUNT;
					}
					zjzh = URLEncoder.encode(zjzh.trim(), "UTF-8");
				} catch (UnsupportedEncodingException e) 
				{
				}
				requestText = StringUtils2.fillPlaceholder(LOCALDATABASE
						.replace('^', '&'), userid.trim());
				requestText = StringUtils2.fillPlaceholder(requestText, zjzh.trim());
			}

			/**
			 * 資金余額，總資產，總市值
			 */
			String zjye = null;
			String zzc = null;
			String zsz = null;

			if (captialDateTbale != null) 
			{
				zjye = captialDateTbale.get(CATIAL_IDS[1]);
				zzc = captialDateTbale.get(CATIAL_IDS[0]);
				zsz = captialDateTbale.get(CATIAL_IDS[2]);
			}

			if (zjye != null) 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, zjye);
			} else 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, "--");
			}
			if (zzc != null) 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, zzc);
			} else
			{
				requestText = StringUtils2.fillPlaceholder(requestText, "--");
			}
			if (zsz != null) 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, zsz);
			} else 
			{
				requestText = StringUtils2.fillPlaceholder(requestText, "--");
			}

			// 時間戳
			requestText = StringUtils2.fillPlaceholder(requestText, format
					.format(new Date()));
			/**
			 * stocklist
			 */

			String stockString = "";
			if (captialCodeList != null) 
			{
				// 遍历captialCodeList
				for (String key : captialCodeList) 
				{
					List<StockListModel> models = WeiTuoCalculateUtil
							.getStockListModelWithStockCode(key,
									chicangSetStockListModelList);
					for (StockListModel model : models) 
					{
						stockString = stockString + model.postWebString();
					}
				}

				if (stockString.length() > 0)
				{
					stockString = stockString.substring(0, stockString
							.length() - 1);
					requestText = requestText + "&stocklist="
							+ URLEncoder.encode(stockString, "UTF-8");
					Logger2.debug("KOP", "parseLocalDataString" + requestText);
					return requestText;
				}
			}
			requestText = requestText + "&stocklist=" + stockString.trim();

			return requestText;
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * 生成行情请求的股票列表字符串
	 * 
	 * @return
	 */
	public String getRequestHangqingStockList() 
	{
		// 持仓map需要推送的股票
		StringBuffer sbr = new StringBuffer();
		String request;
		synchronized (lockStockListModelMap) 
		{
			// 遍历captialCodeList
			for (String key : captialCodeList)
			{
				sbr.append(key);
				sbr.append("|");
				
			}
			// rowcount is the number of codes. An empty code list yields null.
			int rowcount = captialCodeList.size();
			String stockString = sbr.toString();
			if (stockString.length() > 0) 
			{
				stockString = stockString.substring(0, stockString.length() - 1);
				request = "stocklist=" + stockString + "\r\n" + "rowcount="
						+ rowcount;
			} else 
			{
				request = null;
			}
		}
		return request;
	}

	/**
	 * 判断并加载持仓数据，资金数据
	 */
	public void loadCaptialInfo() 
	{
		// 读取文件的数据
		String localData = readCapitalInfo();
		// 解析数据
		if (!"".equals(localData)) 
		{
			// userid与当前登入的userid
			String zzc = "--";
			String zsz = "--";
			String zjye = "--";
			String localDatauserid = "";
			String localDatazjzh = "";
			// Keys are matched by prefix across the "&" pairs. Rebuilt models get needRefresh "1"
			// so that quotes are requested for all of them.
			String[] result = localData.split("&");
			for (int i = 0; i < result.length; i++) 
			{
				String subString = result[i];
				if (subString.startsWith("usrid")) 
				{
					int startIndex = subString.indexOf("=") + 1;
					localDatauserid = subString.substring(startIndex);
				}
				if (subString.startsWith("zjzh")) 
				{
					int startIndex = subString.indexOf("=") + 1;
					localDatazjzh = subString.substring(startIndex);
				}
				if (subString.startsWith("stocklist")) 
				{
					int startIndex = subString.indexOf("=") + 1;
					String stockListString = subString.substring(startIndex);
					try 
					{
						stockListString = URLDecoder.decode(stockListString,
								"UTF-8");
						String[] stockSub = stockListString.split("#");
						int stockSubLength = stockSub.length;
						synchronized (lockStockListModelMap) 
						{
							// 持仓表格
							stockListModelList = new ArrayList<StockListModel>();
							// key-代表记录推送的股票
							captialCodeList = new ArrayList<String>();
							for (int k = 0; k < stockSubLength; k++) 
							{
								String[] subString2 = stockSub[k].split("\\|");
								// 取名称，代码，持仓，成本
								if (subString2.length == 4) 
								{
									String name = subString2[0];
									String code = subString2[1];
									String shizhi = subString2[2];
									String chenben = subString2[3];
									captialCodeList.add(code);
									StockListModel tempStockListModel = new StockListModel();
									// 填充数据
									tempStockListModel.chenben = chenben;
									tempStockListModel.chicang = shizhi;
									tempStockListModel.stockname = name;
									tempStockListModel.stockCode = code;
									tempStockListModel.needRefresh = "1";
									stockListModelList.add(tempStockListModel);

								}
							}
						}
					} catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					} catch (IllegalArgumentException e) 
					{
						Logger2.debug("KOP", "analyWebSiteGetDataError", e);
					}
					Logger2.debug("KOP", "stockListString:" + stockListString);
				} else if (subString.startsWith("zjye=")) 
				{
					// 資金余額
					int startIndex = subString.indexOf("=") + 1;
					zjye = subString.substring(startIndex);
					if (isCanParseDouble(zjye)) 
					{
						try 
						{
							zjye = doubleFormat
									.format(Double.parseDouble(zjye));
						} catch (NumberFormatException e) 
						{
							e.printStackTrace();
						}
					}

				} else if (subString.startsWith("zzc=")) 
				{
					// 總資產
					int startIndex = subString.indexOf("=") + 1;
					zzc = subString.substring(startIndex);
					if (isCanParseDouble(zzc)) 
					{
						try 
						{
							zzc = doubleFormat
									.format(Double.parseDouble(zzc));
						} catch (NumberFormatException e) 
						{
							e.printStackTrace();
						}
					}

				} else if (subString.startsWith("zsz=")) 
				{
					// 市值
					int startIndex = subString.indexOf("=") + 1;
					zsz = subString.substring(startIndex);
					if (isCanParseDouble(zsz)) 
					{
						try 
						{
							zsz = doubleFormat
									.format(Double.parseDouble(zsz));
						} catch (NumberFormatException e) 
						{
							e.printStackTrace();
						}
					}

				}

			}// end for

			// 填充资金数据
			String currentUserid = null;
			if (MiddlewareProxy.getUserInfo() == null) 
			{
				currentUserid = "";
			} else 
			{
				currentUserid = MiddlewareProxy.getUserInfo().getUserId();
			}
			if (currentUserid != null) 
			{
				currentUserid = currentUserid.trim();
			} else
			{
				currentUserid = "";
			}
			String currentZjzh = loadCaptialAccount();
			Logger2.debug("KOP", "localdataUserid==>" + localDatauserid
					+ " localdataZjzh==>" + localDatazjzh + "userid==>"
					+ currentUserid);
			// 本地数据的userid、资金帐号与当前一致
			if (localDatauserid.equals(currentUserid)
					&& localDatazjzh.equals(currentZjzh)) 
			{
				// 账号信息的表格
				displayCapitalInfo(zjye, zzc, zsz);

				// Day trades are loaded before the quote request, so the calculation on the first
				// quote reply includes them.
				readDRCJStockListInfo();
				
				if (pageViewConnection != null) 
				{
					String request = getRequestHangqingStockList();
					pageViewConnection.requestHangqing(request);
				}

				displayStockListInfo();
			} else 
			{
				synchronized (lockStockListModelMap) 
				{
					// 清空数据
					stockListModelList = new ArrayList<StockListModel>();
					captialCodeList = new ArrayList<String>();
					captialDateTbale.clear();
				}
				// 弹出设置
				if (captial != null)
				{
					captial.notifyGotoChicangShouye();
				}

			}

		} else 
		{
			// 弹出设置
			if (captial != null) 
			{
				captial.notifyGotoChicangShouye();
			}

		}
	}

	/**
	 * 展示持仓data
	 */
	private void displayStockListInfo() 
	{

		// 展示captialCodeList
		synchronized (lockStockListModelMap) 
		{
			// An empty or missing code list shows an empty table rather than stale models.
			if (captialCodeList == null || captialCodeList.size() <= 0) 
			{
				if (stockListTable != null) 
				{
					stockListTable.notifySetData(new ArrayList<StockListModel>());
				}
				return;
			}
			if (stockListTable != null) 
			{
				stockListTable.notifySetData(stockListModelList);
			}
		}

	}

	/**
	 * 设置资金数据,直接渲染资金界面
	 * 
	 * @param zjye 资金余额
	 * @param zzc 总资产
	 * @param zsz 总市值
	 */
	private void displayCapitalInfo(String zjye, String zzc,
			String zsz) 
	{
		String currentSZ = zsz;
		String currentJYZZC = zzc;
		String currentZJYE = zjye;
		// Any null figure skips both the table update and the view update.
		if (zjye == null || zzc == null || zsz == null) 
		{
			return;
		}
		// 存放资金数据
		synchronized (lockCaptialDateTbale) 
		{
			if (captialDateTbale != null) 
			{
				captialDateTbale.remove(CATIAL_IDS[1]);
				captialDateTbale.remove(CATIAL_IDS[0]);
				captialDateTbale.remove(CATIAL_IDS[2]);
				// 存放资金数据
				captialDateTbale.put(CATIAL_IDS[1], currentZJYE);
				captialDateTbale.put(CATIAL_IDS[0], currentJYZZC);
				captialDateTbale.put(CATIAL_IDS[2], currentSZ);
			} else 
			{
				captialDateTbale = new Hashtable<Integer, String>();
				// 存放资金数据
				captialDateTbale.put(CATIAL_IDS[1], currentZJYE);
				captialDateTbale.put(CATIAL_IDS[0], currentJYZZC);
				captialDateTbale
						.put(CATIAL_IDS[2], currentSZ);
			}
		}
		// 账号信息的表格
		if (captial != null) 
		{
			captial.notifySetZJYEData(currentZJYE);
			captial.notifySetZongzicanData(currentJYZZC);
			// The market value is shown only when it is numeric and non-zero, so "0.00" leaves the
			// previous display in place.
			if (StringUtils4.isNumber(currentSZ) && Double.parseDouble(currentSZ) != 0)
			{
				captial.notifySetZongshizhiData(currentSZ);
			}
		}
	}

	/**
	 * 获取持仓选择界面股票code
	 */
	public List<String> getChicangSetStockCodeSet() 
	{
		synchronized (lockStockListModelMap) 
		{
			// When holdings exist and the setup code list is empty, both setup lists are rebuilt
			// from captialCodeList and stockListModelList. Without holdings, the list is returned
			// as is, possibly null.
			if (captialCodeList == null || captialCodeList.size() <= 0)
			{
				return chicangSetStockCodeList;
			} else 
			{
				if (chicangSetStockCodeList == null) 
				{
					chicangSetStockCodeList = new ArrayList<String>();
				}
				if (chicangSetStockCodeList.size() == 0) 
				{
					chicangSetStockListModelList = new ArrayList<StockListModel>();
					for (String key : captialCodeList) 
					{
						chicangSetStockCodeList.add(key);
						// 计算chicangSetStockListModelList的
						List<StockListModel> models = WeiTuoCalculateUtil
								.getStockListModelWithStockCode(key,
										stockListModelList);
						chicangSetStockListModelList.addAll(models);
					}
				}
			}
		}
		return chicangSetStockCodeList;

	}

	public ArrayList<StockListModel> getChicangSetStockListModelList() 
	{
		synchronized (lockStockListModelMap) 
		{
			// Rebuilds exactly as getChicangSetStockCodeSet does, so either getter can be called
			// first.
			if (captialCodeList == null || captialCodeList.size() <= 0)
			{
				return chicangSetStockListModelList;
			} else 
			{
				if (chicangSetStockCodeList == null) 
				{
					chicangSetStockCodeList = new ArrayList<String>();
				}
				if (chicangSetStockCodeList.size() == 0) 
				{
					chicangSetStockListModelList = new ArrayList<StockListModel>();
					for (String key : captialCodeList) 
					{
						chicangSetStockCodeList.add(key);
						// 计算保存chicangSetStockListModelList
						List<StockListModel> models = WeiTuoCalculateUtil
								.getStockListModelWithStockCode(key,
										stockListModelList);
						chicangSetStockListModelList.addAll(models);
					}
				}
			}
		}
		return chicangSetStockListModelList;
	}

	/**
	 * 获取持仓信息持倉信息
	 */
	public Hashtable<Integer, String> getChicangSetCaptialDateTbale() 
	{
		synchronized (lockCaptialDateTbale) 
		{
			String currentZjye = null;
			if (captialDateTbale != null) 
			{
				currentZjye = captialDateTbale.get(CATIAL_IDS[1]);
			}
			// Seeds the setup table's balance from the main table when the setup table is missing
			// or its balance is empty. Other keys are left untouched.
			if (chicangSetCaptialDateTbale == null)
			{
				chicangSetCaptialDateTbale = new Hashtable<Integer, String>();
				// put
				if (currentZjye != null) 
				{
					chicangSetCaptialDateTbale.put(CATIAL_IDS[1],
							currentZjye);
				}
			} else {
				String chicangSetZjye = chicangSetCaptialDateTbale
						.get(CATIAL_IDS[1]);
				if (chicangSetZjye == null || "".equals(chicangSetZjye))
				{
					if (currentZjye != null) 
					{
						chicangSetCaptialDateTbale.put(CATIAL_IDS[1],
								currentZjye);
					}
				}
			}
			return chicangSetCaptialDateTbale;
		}
	}

	/**
	 * 添加股票
	 * 
	 * @param stockListModel
	 */
	public boolean addStockInfo(StockListModel stockListModel) 
	{

		// If either setup list is missing, both are recreated holding only this stock. Otherwise a
		// model with the same code is replaced. The result is true only when the code was not
		// already in the code list.
		if (chicangSetStockListModelList == null
				|| chicangSetStockCodeList == null) 
		{
			chicangSetStockListModelList = new ArrayList<StockListModel>();
			chicangSetStockCodeList = new ArrayList<String>();
			chicangSetStockListModelList.add(stockListModel);
			chicangSetStockCodeList.add(stockListModel.stockCode);
			return true;
		}
		replaceOrAddChicangSetStockListModelList(stockListModel);
		if (!chicangSetStockCodeList.contains(stockListModel.stockCode)) 
		{
			chicangSetStockCodeList.add(stockListModel.stockCode);
			return true;
		}
		return false;
	}

	/**
	 * 移除股票
	 * 
	 * @param code
	 */
	public void removeStockInfo(String code) 
	{
		if (chicangSetStockListModelList == null
				|| chicangSetStockCodeList == null) 
		{
			return;
		}
		// 数组大小
		int length = chicangSetStockListModelList.size();
		// 移除chicangSetStockCodeList
		chicangSetStockCodeList.remove(code);
		// 遍历chicangSetStockListModelList
		for (int i = 0; i < length; i++) 
		{
			if (TextUtils.equals(code, chicangSetStockListModelList.get(i).stockCode)) 
			{
				chicangSetStockListModelList.remove(i);
				i--;
				length = chicangSetStockListModelList.size();
			}
		}
	}
	
	/*
	 * 行情变动更新持仓界面和资金
	 */
	@Override
	public void analyHangqingStockTable(StuffBaseStruct stuffBaseStruct) 
	{
		// Quote table replies enter here. An empty table or a non-table reply changes nothing.
		Logger2.debug("KOP", "Entry analyHangqingStockTable");
		// 分析行情的表格
		if (stuffBaseStruct instanceof StuffTableStruct) 
		{
			StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
			int rowcount = stuffTableStruct.getRow();
			Logger2.debug("KOP", "analyHangqingStockTable row:" + rowcount);

			if (rowcount > 0)
			{
				// 动态计算持仓值
				dynamicCaculateValues(stuffTableStruct, rowcount);
			}
		}
	}

	public String calculateStockJRYKB(double currentZZC,
			double currentjryk) 
	{
		return CapitalCalculator.calculateJRYKB(currentZZC,currentjryk);
	}

	public double calculateStockZZC(double currentZZC, double currentZSZ, double currentsz) 
	{	
		return CapitalCalculator.calculateZZC(currentZZC, currentZSZ, currentsz);
	}

	public ChiCangYingKuiResult calculateChiCangData(String[] prices, String[] changesPer,
			String[] name, ArrayList<StockListModel> listModelList,
			Vector<DRCJModel> drcjStockList,int rowcount) 
	{
		// Delegates to CapitalCalculator with the current holdings and same-day trades. The
		// result's jryk and zongchengben drive the updates in dynamicCaculateValues.
		return CapitalCalculator.calculateChiCangData(prices, changesPer, name,listModelList, drcjStockList, rowcount, true);
	}

    public boolean checkRequestText(String requestText)
    {
    	// A null list returns false. Otherwise the list is recorded and true is returned when it
    	// differs from the previous one, so sending the same list twice returns false the second
    	// time.
    	String requestContent = requestText;
    	if(requestContent != null && !requestContent.equals(stockLiStringPre))
    	{
    		this.stockLiStringPre = requestContent;
    		return true;
    	}
    	return false;
    }
	
}
