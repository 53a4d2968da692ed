/*
 * Keeps the current user's chart indicator scheme as one ordered show list and one hide list of
 * TechItem entries, each holding a key and a string parameter map. It fills these lists from a
 * bundled default file, from per-user JSON cache files loaded into myTechBufferMap, or from server
 * replies handled in receive. Each source goes through stuffOrderList (sorted ORDER entries),
 * checkDataValid (reconcile with the current lists) and stuffShowAndHideTech, which hands the
 * result to setTechListModelChange to install and announce through a main-looper message. Going
 * the other way, saveTech turns both lists into a JSON object with SHOW, HIDE and ORDER parts,
 * writes it to the user's cache file, uploads it with a version raised by 0.1 and stores that
 * version in shared preferences. The maps built in init translate between indicator key, display
 * name and function id for the chart code.
 */
package com.evtanix.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.evtanix.android.component.curve.data.CurveDataProvider;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.ModelListChangedListener;
import unnamed.RuntimeDataManager;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.StorageUtil;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.StuffParser;
import unnamed.TechIdLists;

/**
 * 我的技术逻辑数据类
 */
public class MyTechDataManager implements DataReceiver{
    
    /**
     * 我的技术信息类，保存在客户端的结构
     */
    public class TechItem{
        /**
         * Identifier used as the field name inside the SHOW, HIDE and ORDER objects and as the
         * lookup key into techNameIdMapping.
         */
        public String techKey; // 技术名称 例如:MA
        /**
         * Parameter name to value, always as strings because stuffChildTech converts each JSON
         * value with getString; for KLINE the entries PERIOD0, PERIOD1 and so on are read by
         * getKlineAvargeMaxPeriod, and getKlineNum counts the entries.
         */
        public HashMap<String, String> params; // 技术参数
        
        public void setTechKey(String techKey){
            this.techKey = techKey;
        }
        
        /**
         * Every key comparison against a list entry in this class goes through this getter.
         */
        public String getTechKey3(){
            return techKey;
        }
        
        /**
         * Used by stuffChildTech, which sets the key and the parameter map right after
         * construction.
         */
        public TechItem(){
            
        }
        
        /**
         * Stores the given map reference itself, so later edits to that map show up in this item.
         */
        public TechItem(String techKey,HashMap<String, String> params){
            this.techKey = techKey;
            this.params = params;
        }
        
        public HashMap<String, String> getParams() {
            return params;
        }
        
        public void setParams(HashMap<String, String> params) {
            this.params = params;
        }
        
    }
    /**
     * One ORDER entry from a saved or downloaded scheme; stuffOrderList collects these and keeps
     * them sorted by ascending order value.
     */
    public class TechOrder {
        public String techKey; // 技术名称 例如:MA
        /**
         * Position read with optInt, so a missing or non-numeric value becomes 0 and sorts first.
         */
        public int order; // 技术排序值
        
        public TechOrder(String techKey, int order){
            this.techKey = techKey;
            this.order = order;
        }
    }
    
    /**
     * 用于从表映射到对象的类
     */
    public class TechInfo {
        public String techKey; // 技术key 例如:MA
        public String techName; // 技术name 例如：均线
        /**
         * Function id the chart side asks for; the values come from the TECH_ID constants, or from
         * the server through the addNewTech methods.
         */
        public int techId; //技术对应的功能号
        
        public TechInfo(String key,String name ,int id){
            this.techKey = key;
            this.techName = name;
            this.techId = id;
        }
        public void setTechKey(String techKey){
            this.techKey = techKey;
        }
        
        /**
         * Can return null, because several FENSHI entries in techIdNameMapping are built with a
         * null key.
         */
        public String getTechKey2(){
            return techKey;
        }
        
        public void setTechName(String techName){
            this.techName = techName;
        }
        
        public String getTechName(){
            return techName;
        }
        public int getTechId() {
            return techId;
        }
        public void setTechId(int techId) {
            this.techId = techId;
        }
    }

    public static final String TAG = "MyTechDataManager";
    /**
     * Filled in init and extended by addNewTechToTechNameIdMapping; read by the show-list id
     * methods, getTechIdWithTechKey and getShowNameByKey.
     */
    public HashMap<String, TechInfo> techNameIdMapping; // 技术key与TechInfo的对应关系
    /**
     * Turns server function ids back into keys through getTechKey; for most FENSHI ids the stored
     * key is null.
     */
    public HashMap<Integer, TechInfo> techIdNameMapping; // techId与TechInfo的对应关系
    /**
     * Period id to label; the LinkedHashMap keeps insertion order, which is not the numeric order
     * of the ids.
     */
    public LinkedHashMap<Integer,String> periodIdMapping; // Id对应的周期
    /**
     * Indicator keys, used both as JSON field names in stored schemes and as map keys in this
     * class.
     */
    public static final String TECH_KEY_DK = "DK";
    public static final String TECH_KEY_KLINE = "KLINE"; // K线均线
    public static final String TECH_KEY_VOL = "VOL"; // 成交量
    public static final String TECH_KEY_CJE = "CHENGJIAOE";//成交额
    public static final String TECH_KEY_MACD = "MACD";
    public static final String TECH_KEY_KDJ = "KDJ";
    public static final String TECH_KEY_RSI = "RSI";
    public static final String TECH_KEY_WR = "WR";
    public static final String TECH_KEY_VR = "VR";
    public static final String TECH_KEY_BIAS = "BIAS";
    public static final String TECH_KEY_BOLL = "BOLL";
    public static final String TECH_KEY_BBD = "BBD";
    public static final String TECH_KEY_SAR = "SAR";
    public static final String TECH_KEY_COST_LINE = "COST_LINE";//成本线
    public static final String TECH_KEY_TIAOKONG = "TIAOKONG";
    public static final String TECH_KEY_XFJC = "XFJC";//先锋金叉
    public static final String TECH_KEY_FUNDFIGHT = "FUNDFIGHT";
    public static final String TECH_KEY_ZLJG = "ZLJG";
    //分时技术
    public static final String TECH_KEY_FENSHI_MACD = "MACDFS";
    public static final String TECH_KEY_VIRTUAL_VOL = "VIRTUAL_VOL";
    
    public static final String TECH_KEY_CCI = "CCI";
    public static final String TECH_KEY_DMA = "DMA";
    public static final String TECH_KEY_DDJL = "DDJL";
    public static final String TECH_KEY_DDJE = "DDJE";
    public static final String TECH_KEY_ZLMM = "ZLMM";
    public static final String TECH_KEY_SQDB = "SQDB";
    public static final String TECH_KEY_DPQYB = "DPQYB";
    public static final String TECH_KEY_MACD_CLOUD = "MACD_CLOUD";
    public static final String TECH_KEY_KDJ_CLOUD = "KDJ_CLOUD";
    public static final String TECH_KEY_WR_CLOUD = "WR_CLOUD";
    public static final String TECH_KEY_RSI_CLOUD = "RSI_CLOUD";
    public static final String TECH_KEY_DMI = "DMI";
    public static final String TECH_KEY_EXPMA = "EXPMA";
    public static final String TECH_KEY_ASI = "ASI";
    public static final String TECH_KEY_ARBR = "ARBR";
    public static final String TECH_KEY_OBV = "OBV";
    public static final String TECH_KEY_BBI = "BBI";
    public static final String TECH_KEY_TRIX = "TRIX";
    public static final String TECH_KEY_DPO = "DPO";
    public static final String TECH_KEY_DXB_HPTP = "DXB";
    public static final String TECH_KEY_ZLLD = "ZLLD";
    public static final String TECH_KEY_ENE = "ENE";
    
    /**
     * Display names paired with the keys in the TechInfo entries built by init.
     */
    public static final String TECH_NAME_KLINE = "K线均线"; // K线均线
    public static final String TECH_NAME_VOL = "成交量"; // 成交量
    public static final String TECH_NAME_CJE = "成交额";//成交额
    public static final String TECH_NAME_MACD = "MACD";
    public static final String TECH_NAME_KDJ = "KDJ";
    public static final String TECH_NAME_RSI = "RSI";
    public static final String TECH_NAME_WR = "WR";
    public static final String TECH_NAME_VR = "VR";
    public static final String TECH_NAME_BIAS = "BIAS";
    public static final String TECH_NAME_BOLL = "BOLL";
    public static final String TECH_NAME_BBD = "BBD";
    public static final String TECH_NAME_SAR = "SAR";
    public static final String TECH_NAME_FENSHI_MACD = "分时MACD";
    
    public static final String TECH_NAME_DMA = "DMA";
    public static final String TECH_NAME_DDJL = "大单净量";
    public static final String TECH_NAME_DDJE ="大单金额";
    public static final String TECH_NAME_ZLMM ="主力买卖";
    public static final String TECH_NAME_SQDB ="神奇电波";
    public static final String TECH_NAME_DPQYB ="大盘晴雨表";
    /**
     * 云参数
     */
    public static final String TECH_NAME_MACD_CLOUD = "MACD云参数";
    public static final String TECH_NAME_KDJ_CLOUD = "KDJ云参数";
    public static final String TECH_NAME_WR_CLOUD = "WR云参数";
    public static final String TECH_NAME_RSI_CLOUD = "RSI云参数";
    
    public static final String TECH_NAME_CCI = "CCI";
    public static final String TECH_NAME_DMI = "DMI";
    public static final String TECH_NAME_EXPMA = "EXPMA";
    public static final String TECH_NAME_ASI = "ASI";
    public static final String TECH_NAME_ARBR = "ARBR";
    public static final String TECH_NAME_OBV ="OBV";
    public static final String TECH_NAME_BBI = "BBI";
    public static final String TECH_NAME_TRIX = "TRIX";
    public static final String TECH_NAME_DPO= "DPO";
    public static final String TECH_NAME_DXB_HPTP= "横盘突破";
    public static final String TECH_NAME_ZLLD = "主力雷达";
    public static final String TECH_NAME_ENE="ENE";
    public static final String TECH_NAME_FENSHI_FUND_FIGHT="资金博弈";
    public static final String TECH_NAME_FENSHI_DDJL="大单净量";
    public static final String TECH_NAME_FENSHI_DDJE="大单金额";
    public static final String TECH_NAME_FENSHI_ZLJG="主力进攻";
    public static final String TECH_NAME_FENSHI_BBD="大盘分时BBD";
    public static final String TECH_NAME_FENSHI_VOL="分时量";
    public static final String TECH_NAME_FENSHI_LIANGBI="量比";
    public static final String TECH_NAME_FENSHI_GPDX="高抛低吸";
    public static final String TECH_NAME_FENSHI_SHSL_FS="散户数量";
    /**
     * Function ids; two pairs share a value (TECH_ID_GPDX and TECH_ID_FENSHI_GPDX are both 7035,
     * TECH_ID_SHSL_FS and TECH_ID_FENSHI_SHSL_FS are both 7034).
     */
    public static final int TECH_ID_KDJ = 7104;
    public static final int TECH_ID_KLINE = 7101;
    public static final int TECH_ID_MACD = 7103;
    public static final int TECH_ID_VR = 7107;
    public static final int TECH_ID_WR = 7106;
    public static final int TECH_ID_RSI = 7105;
    public static final int TECH_ID_BIAS = 7116;
    public static final int TECH_ID_VOL=7102;
    public static final int TECH_ID_BOLL=7114;
    public static final int TECH_ID_BBD=7130;
    public static final int TECH_ID_SAR=7115;
    public static final int TECH_ID_MACD_CLOUD = 7136;
    public static final int TECH_ID_KDJ_CLOUD = 7137;
    public static final int TECH_ID_WR_CLOUD = 7138;
    public static final int TECH_ID_RSI_CLOUD = 7139;
    
    public static final int TECH_ID_CCI = 7112;
    public static final int TECH_ID_DMA = 7113;
    public static final int TECH_ID_DDJL = 7131;
    public static final int TECH_ID_DDJE = 7132;
    public static final int TECH_ID_ZLMM = 7133;
    public static final int TECH_ID_SQDB = 7134;
    public static final int TECH_ID_DPQYB = 7135;
    public static final int TECH_ID_DMI = 7117;
    public static final int TECH_ID_EXPMA=7118;
    public static final int TECH_ID_ASI=7119;
    public static final int TECH_ID_ARBR=7120;
    public static final int TECH_ID_TRIX=7122;
    public static final int TECH_ID_DPO=7121;
    public static final int TECH_ID_OBV=7124;
    public static final int TECH_ID_BBI=7123;
    public static final int TECH_ID_DXB_HPTP=7140;
    public static final int TECH_ID_ZLLD = 1001;
    public static final int TECH_ID_ENE=7109;
    public static final int TECH_ID_CJE=7108;
    public static final int TECH_ID_ZLCC = 7141;
    public static final int TECH_ID_GPDX = 7035;
    public static final int TECH_ID_SHSL_FS = 7034;
    
    /**
     * Ids of the FENSHI indicators; in init most of them map to a TechInfo whose key is null.
     */
    public static final int TECH_ID_FENSHI_VOL = 7003;
    public static final int TECH_ID_FENSHI_MACD = 7051;
    public static final int TECH_ID_FENSHI_FUND_FIGHT = 7006;
    public static final int TECH_ID_FENSHI_DDJL = 7031;
    public static final int TECH_ID_FENSHI_DDJE = 7032;
    public static final int TECH_ID_FENSHI_BBD = 7030;
    public static final int TECH_ID_FENSHI_GPDX = 7035;
    public static final int TECH_ID_FENSHI_ZLJG = 7033;
    public static final int TECH_ID_FENSHI_LIANGBI = 7005;
    public static final int TECH_ID_FENSHI_SHSL_FS = 7034;
    /**
     * Top-level field names of a stored or uploaded scheme.
     */
    public static final String ORDER = "ORDER";
    public static final String HIDE = "HIDE";
    public static final String SHOW = "SHOW";
    /**
     * Joined as "<userId>_set_version" to make the per-user preference key in the "sp_user_set"
     * file.
     */
    public static final String SP_KEY_SET_VERSION = "set_version"; //sp缓存
    public final int FRAME_ID = 2020;
    /**
     * Page id passed with both the save request (4211) and the query request (4212).
     */
    public final int PAGE_ID = 1101;
    /**
     * Created lazily by getInstance and set back to null by onDestroy.
     */
    public static MyTechDataManager mMyTechDataManager;
    /**
     * Index where adjustVolPoistion puts VOL on tablets, that is the second slot.
     */
    public final int VOL_POSITION = 1;//VOL的排序固定在第二
    public final int NUM_DEF_JUNXIAN = 4;
    /**
     * init puts only the MACDFS entry here, so getFenshiShowMap returns at most that one indicator
     * unless more are added.
     */
    public HashMap<String, TechInfo> fenshiTechNameIdMapping;//key为MACDFS这种key,value 为TechInfo
    /**
     * Both current lists are replaced as whole objects by reSetTechList and
     * setTechListModelChange, so a reference taken earlier from a getter keeps pointing at the old
     * list.
     */
    public LinkedList<TechItem> showTechList = new LinkedList<TechItem>(); // 当前显示的技术列表
    public LinkedList<TechItem> hideTechList = new LinkedList<TechItem>(); // 当前隐藏的技术列表
    /**
     * Filled by parseDefaultTech, or made to share the current list objects in initDefaultTech
     * when they are still empty.
     */
    public LinkedList<TechItem> defaultShowTechList = new LinkedList<TechItem>();
    public LinkedList<TechItem> defaultHideTechList = new LinkedList<TechItem>();
    
    /**
     * Techs announced by the server; null until addNewTechToTechNameIdMapping or
     * setNetTechNameIdMapping runs, and read by mergeShowTechList and cutShowTechList.
     */
    public HashMap<String, TechInfo> netTechNameIdMapping;
    
    public static final int MESSAGE_SYNC_TECH_LOCAK = 1;
    /**
     * Decimal string such as "1.0"; saveTechToServer raises it by 0.1 and receive compares it as a
     * float with the server's version.
     */
    public String version = "1.0";//缓存技术版本
    /**
     * User id to scheme JSON; getTechSyncCaches loads every user's file, but
     * refreshMyTechBufferMap clears the map and keeps only the current user.
     */
    public HashMap<String,JSONObject> myTechBufferMap;//缓存map 保存历史技术方案使用 可以实现用户切换后仍然能加载不同用户使用的技术
    /**
     * Each user's file is named "<userId>_" plus this suffix inside the private MyTechSettings
     * directory.
     */
    public static final String FILE_TECHSYNC_CACHE_NEW = "techsync_cache_new.dat";//技术同步缓存文件，按用户区分保存
    public static final String DEFAULT_VERSION = "1.0";
    /**
     * Created in init; called by notifyModelListChanged in index order.
     */
    public List<ModelListChangedListener> listeners; // 存储用于指标排序和切换中指标变化的监听器，不为null
    
    public static final String DEFALUT_TECH_FILE_NAME = "default_tech.txt";
    /**
     * Function ids from the tech_hide_array resource, searched by isConfigHideTech.
     */
    public int[] hideConfigArray;
    /**
     * Holds VOL and CHENGJIAOE on tablets and stays empty on phones; getShowTechListNoAlwaysShow
     * leaves these keys out.
     */
    public ArrayList<String> mAlwaysShowList;// 不会被删除的技术列表
    /**
     * Bound to the main looper, so the listener callback for a scheme change runs on the main
     * thread whatever thread posted the message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SYNC_TECH_LOCAK:
                    notifyModelListChanged();
            }
        }
    };
    
    /**
     * Raw text of the default scheme file, read once and parsed again on demand.
     */
    public String defaultTechData; // 默认技术数据，用于与服务器和本地缓存比较
    
    /**
     * Order matters: the cached schemes and the default text are read before init creates the maps
     * and listener list, and the hide-config array is loaded last.
     */
    public MyTechDataManager(){
        myTechBufferMap = getTechSyncCaches();
        defaultTechData = readDefaultTech();
        init();
        Resources res = HexinApplication.getHxApplication().getResources();
        hideConfigArray = res.getIntArray(R.array.tech_hide_array);
    }
    
    /**
     * Lazily creates the single instance; after onDestroy the next call builds a new one, which
     * reads the cache files and default file again.
     */
    public static MyTechDataManager getInstance() {
        if (mMyTechDataManager == null) {
            mMyTechDataManager = new MyTechDataManager();
        }
        return mMyTechDataManager;
    }
    
    public void removeCloseTech(){
        
    }
    
    /**
     * Linear search of the configured array; for example, with 7130 in tech_hide_array,
     * isConfigHideTech(7130) returns true and any id not in it returns false.
     */
    public boolean isConfigHideTech(int funtionId){
        boolean isConfigHide  = false;
        for(int hideFunctionId:hideConfigArray){
            if(hideFunctionId == funtionId){
                isConfigHide = true;
                break;
            }
        }
        return isConfigHide;
    }
    
    /**
     * Creates the lookup maps, the listener list and the always-show list, then fills them with
     * the fixed indicator table.
     */
    private void init() {
        listeners = new ArrayList<ModelListChangedListener>();
        techNameIdMapping = new HashMap<String, TechInfo>();
        techIdNameMapping = new HashMap<Integer, TechInfo>();
        periodIdMapping=new LinkedHashMap<Integer, String>();
        fenshiTechNameIdMapping = new HashMap<String, MyTechDataManager.TechInfo>();
        mAlwaysShowList = new ArrayList<String>();
        techNameIdMapping.put(TECH_KEY_KLINE, new TechInfo(TECH_KEY_KLINE, TECH_NAME_KLINE, TECH_ID_KLINE));
        techNameIdMapping.put(TECH_KEY_VOL, new TechInfo(TECH_KEY_VOL, TECH_NAME_VOL, TECH_ID_VOL));
        techNameIdMapping.put(TECH_KEY_CJE, new TechInfo(TECH_KEY_CJE, TECH_NAME_CJE, TECH_ID_CJE));
        techNameIdMapping.put(TECH_KEY_MACD, new TechInfo(TECH_KEY_MACD, TECH_NAME_MACD, TECH_ID_MACD));
        techNameIdMapping.put(TECH_KEY_KDJ, new TechInfo(TECH_KEY_KDJ, TECH_NAME_KDJ, TECH_ID_KDJ));
        techNameIdMapping.put(TECH_KEY_RSI, new TechInfo(TECH_KEY_RSI, TECH_NAME_RSI, TECH_ID_RSI));
        techNameIdMapping.put(TECH_KEY_WR, new TechInfo(TECH_KEY_WR, TECH_NAME_WR, TECH_ID_WR));
        techNameIdMapping.put(TECH_KEY_VR, new TechInfo(TECH_KEY_VR, TECH_NAME_VR, TECH_ID_VR));
        techNameIdMapping.put(TECH_KEY_BIAS, new TechInfo(TECH_KEY_BIAS, TECH_NAME_BIAS, TECH_ID_BIAS));
        techNameIdMapping.put(TECH_KEY_DMA, new TechInfo(TECH_KEY_DMA, TECH_NAME_DMA, TECH_ID_DMA));
        techNameIdMapping.put(TECH_KEY_DDJL, new TechInfo(TECH_KEY_DDJL, TECH_NAME_DDJL, TECH_ID_DDJL));
        techNameIdMapping.put(TECH_KEY_DDJE, new TechInfo(TECH_KEY_DDJE, TECH_NAME_DDJE, TECH_ID_DDJE));
        techNameIdMapping.put(TECH_KEY_ZLMM, new TechInfo(TECH_KEY_ZLMM, TECH_NAME_ZLMM, TECH_ID_ZLMM));//主力买卖
        techNameIdMapping.put(TECH_KEY_SQDB, new TechInfo(TECH_KEY_SQDB, TECH_NAME_SQDB, TECH_ID_SQDB));//神奇电波
        techNameIdMapping.put(TECH_KEY_DPQYB, new TechInfo(TECH_KEY_DPQYB, TECH_NAME_DPQYB, TECH_ID_DPQYB));//大盘晴雨表
        
        techNameIdMapping.put(TECH_KEY_BOLL, new TechInfo(TECH_KEY_BOLL, TECH_NAME_BOLL, TECH_ID_BOLL));
        techNameIdMapping.put(TECH_KEY_BBD, new TechInfo(TECH_KEY_BBD, TECH_NAME_BBD, TECH_ID_BBD));
        
        techNameIdMapping.put(TECH_KEY_SAR, new TechInfo(TECH_KEY_SAR, TECH_NAME_SAR, TECH_ID_SAR));
        techNameIdMapping.put(TECH_KEY_CCI, new TechInfo(TECH_KEY_CCI, TECH_NAME_CCI, TECH_ID_CCI));
        techNameIdMapping.put(TECH_KEY_DMA, new TechInfo(TECH_KEY_DMA, TECH_NAME_DMA, TECH_ID_DMA));
        techNameIdMapping.put(TECH_KEY_MACD_CLOUD, new TechInfo(TECH_KEY_MACD_CLOUD, TECH_NAME_MACD_CLOUD, TECH_ID_MACD_CLOUD));
        techNameIdMapping.put(TECH_KEY_KDJ_CLOUD, new TechInfo(TECH_KEY_KDJ_CLOUD, TECH_NAME_KDJ_CLOUD, TECH_ID_KDJ_CLOUD));
        techNameIdMapping.put(TECH_KEY_WR_CLOUD, new TechInfo(TECH_KEY_WR_CLOUD, TECH_NAME_WR_CLOUD, TECH_ID_WR_CLOUD));
        techNameIdMapping.put(TECH_KEY_RSI_CLOUD, new TechInfo(TECH_KEY_RSI_CLOUD, TECH_NAME_RSI_CLOUD, TECH_ID_RSI_CLOUD));
        techNameIdMapping.put(TECH_KEY_OBV, new TechInfo(TECH_KEY_OBV, TECH_NAME_OBV, TECH_ID_OBV));
        techNameIdMapping.put(TECH_KEY_BBI, new TechInfo(TECH_KEY_BBI, TECH_NAME_BBI, TECH_ID_BBI));
        techNameIdMapping.put(TECH_KEY_DMI, new TechInfo(TECH_KEY_DMI, TECH_NAME_DMI, TECH_ID_DMI));
        techNameIdMapping.put(TECH_KEY_EXPMA, new TechInfo(TECH_KEY_EXPMA, TECH_NAME_EXPMA, TECH_ID_EXPMA));
        techNameIdMapping.put(TECH_KEY_ASI, new TechInfo(TECH_KEY_ASI, TECH_NAME_ASI, TECH_ID_ASI));
        techNameIdMapping.put(TECH_KEY_ARBR, new TechInfo(TECH_KEY_ARBR, TECH_NAME_ARBR, TECH_ID_ARBR));
        techNameIdMapping.put(TECH_KEY_TRIX, new TechInfo(TECH_KEY_TRIX, TECH_NAME_TRIX, TECH_ID_TRIX));
        techNameIdMapping.put(TECH_KEY_DPO, new TechInfo(TECH_KEY_DPO, TECH_NAME_DPO, TECH_ID_DPO));
        techNameIdMapping.put(TECH_KEY_DXB_HPTP, new TechInfo(TECH_KEY_DXB_HPTP, TECH_NAME_DXB_HPTP, TECH_ID_DXB_HPTP));
        techNameIdMapping.put(TECH_KEY_ZLLD, new TechInfo(TECH_KEY_ZLLD, TECH_NAME_ZLLD, TECH_ID_ZLLD));
        techNameIdMapping.put(TECH_KEY_ENE, new TechInfo(TECH_KEY_ENE, TECH_NAME_ENE, TECH_ID_ENE));
        // MACDFS is listed here too, so its key resolves to id 7051 in the show-list id methods.
        techNameIdMapping.put(TECH_KEY_FENSHI_MACD, new TechInfo(TECH_KEY_FENSHI_MACD, TECH_NAME_FENSHI_MACD, TECH_ID_FENSHI_MACD));
        //用于将服务器返回的功能id转成key
        techIdNameMapping.put(TECH_ID_KLINE, new TechInfo(TECH_KEY_KLINE, TECH_NAME_KLINE, TECH_ID_KLINE));
        techIdNameMapping.put(TECH_ID_VOL, new TechInfo(TECH_KEY_VOL, TECH_NAME_VOL, TECH_ID_VOL));
        techIdNameMapping.put(TECH_ID_CJE, new TechInfo(TECH_KEY_CJE, TECH_NAME_CJE, TECH_ID_CJE));
        techIdNameMapping.put(TECH_ID_MACD, new TechInfo(TECH_KEY_MACD, TECH_NAME_MACD, TECH_ID_MACD));
        techIdNameMapping.put(TECH_ID_KDJ, new TechInfo(TECH_KEY_KDJ, TECH_NAME_KDJ, TECH_ID_KDJ));
        techIdNameMapping.put(TECH_ID_RSI, new TechInfo(TECH_KEY_RSI, TECH_NAME_RSI, TECH_ID_RSI));
        techIdNameMapping.put(TECH_ID_WR, new TechInfo(TECH_KEY_WR, TECH_NAME_WR, TECH_ID_WR));
        techIdNameMapping.put(TECH_ID_VR, new TechInfo(TECH_KEY_VR, TECH_NAME_VR, TECH_ID_VR));
        techIdNameMapping.put(TECH_ID_BIAS, new TechInfo(TECH_KEY_BIAS, TECH_NAME_BIAS, TECH_ID_BIAS));
        techIdNameMapping.put(TECH_ID_DMA, new TechInfo(TECH_KEY_DMA, TECH_NAME_DMA, TECH_ID_DMA));
        techIdNameMapping.put(TECH_ID_DDJL, new TechInfo(TECH_KEY_DDJL, TECH_NAME_DDJL, TECH_ID_DDJL));
        techIdNameMapping.put(TECH_ID_DDJE, new TechInfo(TECH_KEY_DDJE, TECH_NAME_DDJE, TECH_ID_DDJE));
        techIdNameMapping.put(TECH_ID_ZLMM, new TechInfo(TECH_KEY_ZLMM, TECH_NAME_ZLMM, TECH_ID_ZLMM));
        techIdNameMapping.put(TECH_ID_SQDB, new TechInfo(TECH_KEY_SQDB, TECH_NAME_SQDB, TECH_ID_SQDB));
        techIdNameMapping.put(TECH_ID_DPQYB, new TechInfo(TECH_KEY_DPQYB, TECH_NAME_DPQYB, TECH_ID_DPQYB));
        
        techIdNameMapping.put(TECH_ID_BOLL, new TechInfo(TECH_KEY_BOLL, TECH_NAME_BOLL, TECH_ID_BOLL));
        techIdNameMapping.put(TECH_ID_BBD, new TechInfo(TECH_KEY_BBD, TECH_NAME_BBD, TECH_ID_BBD));
        
        techIdNameMapping.put(TECH_ID_SAR, new TechInfo(TECH_KEY_SAR, TECH_NAME_SAR, TECH_ID_SAR));
        techIdNameMapping.put(TECH_ID_CCI, new TechInfo(TECH_KEY_CCI, TECH_NAME_CCI, TECH_ID_CCI));
        techIdNameMapping.put(TECH_ID_DMA, new TechInfo(TECH_KEY_DMA, TECH_NAME_DMA, TECH_ID_DMA));
        
        // These FENSHI entries carry a null key, so getTechKey returns null for 7003, 7006, 7005,
        // 7032, 7031 and 7030, while 7033 maps to ZLJG.
        techIdNameMapping.put(TECH_ID_FENSHI_VOL, new TechInfo(null,TECH_NAME_FENSHI_VOL, TECH_ID_FENSHI_VOL));
        techIdNameMapping.put(TECH_ID_FENSHI_FUND_FIGHT, new TechInfo(null,TECH_NAME_FENSHI_FUND_FIGHT, TECH_ID_FENSHI_FUND_FIGHT));
        techIdNameMapping.put(TECH_ID_FENSHI_LIANGBI, new TechInfo(null,TECH_NAME_FENSHI_LIANGBI, TECH_ID_FENSHI_LIANGBI));
        techIdNameMapping.put(TECH_ID_FENSHI_DDJE, new TechInfo(null,TECH_NAME_FENSHI_DDJE, TECH_ID_FENSHI_DDJE));
        techIdNameMapping.put(TECH_ID_FENSHI_ZLJG, new TechInfo(TECH_KEY_ZLJG,TECH_NAME_FENSHI_ZLJG, TECH_ID_FENSHI_ZLJG));
        techIdNameMapping.put(TECH_ID_FENSHI_DDJL, new TechInfo(null,TECH_NAME_FENSHI_DDJL, TECH_ID_FENSHI_DDJL));
        techIdNameMapping.put(TECH_ID_FENSHI_BBD, new TechInfo(null,TECH_NAME_FENSHI_BBD, TECH_ID_FENSHI_BBD));
        techIdNameMapping.put(TECH_ID_MACD_CLOUD, new TechInfo(TECH_KEY_MACD_CLOUD, TECH_NAME_MACD_CLOUD, TECH_ID_MACD_CLOUD));
        techIdNameMapping.put(TECH_ID_KDJ_CLOUD, new TechInfo(TECH_KEY_KDJ_CLOUD, TECH_NAME_KDJ_CLOUD, TECH_ID_KDJ_CLOUD));
        techIdNameMapping.put(TECH_ID_WR_CLOUD, new TechInfo(TECH_KEY_WR_CLOUD, TECH_NAME_WR_CLOUD, TECH_ID_WR_CLOUD));
        techIdNameMapping.put(TECH_ID_RSI_CLOUD, new TechInfo(TECH_KEY_RSI_CLOUD, TECH_NAME_RSI_CLOUD, TECH_ID_RSI_CLOUD));

        techIdNameMapping.put(TECH_ID_DMI,new TechInfo(TECH_KEY_DMI, TECH_NAME_DMI, TECH_ID_DMI));
        techIdNameMapping.put(TECH_ID_EXPMA,new TechInfo(TECH_KEY_EXPMA, TECH_NAME_EXPMA, TECH_ID_EXPMA));
        techIdNameMapping.put(TECH_ID_ASI,new TechInfo(TECH_KEY_ASI, TECH_NAME_ASI, TECH_ID_ASI));
        techIdNameMapping.put(TECH_ID_ARBR,new TechInfo(TECH_KEY_ARBR, TECH_NAME_ARBR, TECH_ID_ARBR));
        techIdNameMapping.put(TECH_ID_OBV,new TechInfo(TECH_KEY_OBV, TECH_NAME_OBV, TECH_ID_OBV));
        techIdNameMapping.put(TECH_ID_BBI,new TechInfo(TECH_KEY_BBI, TECH_NAME_BBI, TECH_ID_BBI));
        techIdNameMapping.put(TECH_ID_TRIX,new TechInfo(TECH_KEY_TRIX, TECH_NAME_TRIX, TECH_ID_TRIX));
        techIdNameMapping.put(TECH_ID_DPO,new TechInfo(TECH_KEY_DPO, TECH_NAME_DPO, TECH_ID_DPO));
        techIdNameMapping.put(TECH_ID_DXB_HPTP,new TechInfo(TECH_KEY_DXB_HPTP, TECH_NAME_DXB_HPTP, TECH_ID_DXB_HPTP));
        techIdNameMapping.put(TECH_ID_ZLLD,new TechInfo(TECH_KEY_ZLLD, TECH_NAME_ZLLD, TECH_ID_ZLLD));
        techIdNameMapping.put(TECH_ID_ENE,new TechInfo(TECH_KEY_ENE, TECH_NAME_ENE, TECH_ID_ENE));
        techIdNameMapping.put(TECH_ID_FENSHI_MACD, new TechInfo(TECH_KEY_FENSHI_MACD, TECH_NAME_FENSHI_MACD, TECH_ID_FENSHI_MACD));
        // Only MACDFS is registered as a FENSHI key.
        fenshiTechNameIdMapping.put(TECH_KEY_FENSHI_MACD, new TechInfo(TECH_KEY_FENSHI_MACD, TECH_NAME_FENSHI_MACD, TECH_ID_FENSHI_MACD));
        // VOL and CHENGJIAOE are marked as always shown only on tablets.
        if (ScreenUtils.isTablet()) {
            mAlwaysShowList.add(TECH_KEY_VOL);
            mAlwaysShowList.add(TECH_KEY_CJE);
        }
        //周期
        periodIdMapping.put(0, "1分钟");
        periodIdMapping.put(1, "5分钟");
        periodIdMapping.put(2, "15分钟");
        periodIdMapping.put(3, "30分钟");
        periodIdMapping.put(4, "60分钟");
        // Ids 10 and 11 are inserted before 5, so iteration gives 1分钟 to 60分钟, then 2小时 and 4小时,
        // then 日线, 周线, 月线.
        periodIdMapping.put(10, "2小时");
        periodIdMapping.put(11, "4小时");
        periodIdMapping.put(5, "日线");
        periodIdMapping.put(6, "周线");
        periodIdMapping.put(7, "月线");
    }
    
    /**
     * 刷新当前用户的技术方案缓存
     */
    private void refreshMyTechBufferMap(){
        // Builds the same SHOW, HIDE and ORDER JSON that createTechBufferAndSaveToServer builds,
        // but keeps it only in memory; it writes no file and sends no request.
        HashMap<String, String> orderMap = createOrderMap();
        HashMap<String, JSONObject> buffer = new HashMap<String, JSONObject>();
        // Built from an empty map, so this is an empty object that receives the three parts below.
        JSONObject jsonObject = new JSONObject(buffer);
        JSONObject showObject = null;
        JSONObject hideObject = null;
        JSONObject jsonOrder = null;


        showObject = new JSONObject();
        hideObject = new JSONObject();

        jsonOrder = new JSONObject(orderMap);

        //先放显示的
        putTechListDataToJsonObject(showObject, showTechList);
        //再放隐藏的
        putTechListDataToJsonObject(hideObject, hideTechList);
        
        // A scheme that fails the count checks is dropped and the in-memory buffer keeps its
        // previous content.
        boolean checkTechDataIsValidity = checkTechDataIsValidity(showObject, hideObject, jsonOrder);
        if (!checkTechDataIsValidity) {
            // 进入保存失败处理
            return;
        }
        try {
            jsonObject.put(SHOW, showObject);
            jsonObject.put(HIDE, hideObject);
            jsonObject.put(ORDER, jsonOrder);
        } catch (JSONException e) {
            Logger2.i("sendlog","MyTechDataManager refreshMyTechBufferMap JSONException");
            e.printStackTrace();
            return;
        }
        if (jsonObject.toString() == null) {
            return;
        }
        // The clear before the put leaves at most one entry, owned by the current user; other
        // users' cache files on disk are not touched here.
        if (myTechBufferMap != null) {
            synchronized (myTechBufferMap) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if(userInfo != null){
                    String userName = userInfo.getUserId();
                    if(userName != null){
                        myTechBufferMap.clear();
                        // Stored under the trimmed id, the same form initCurrentTech uses for
                        // lookup.
                        myTechBufferMap.put(userName.trim(),jsonObject);
                    }
                }
            }
            
        }
        
    }
    
    /**
     * 生成技术方案的Byte数组，数据校验失败时删除用户缓存文件
     */
    private byte[] createTechBufferAndSaveToServer(boolean isNeedSaveToServer){
        // Serializes the current lists into the stored scheme format and returns its bytes, or
        // null when validation or JSON building fails; saveTechSyncCache treats a null result as a
        // failed save.
        HashMap<String, String> orderMap = createOrderMap();
        HashMap<String, JSONObject> saveBuffer = new HashMap<String, JSONObject>();
        JSONObject jsonObject = new JSONObject(saveBuffer);
        JSONObject showObject = null;
        JSONObject hideObject = null;
        JSONObject jsonOrder = null;


        showObject = new JSONObject();
        hideObject = new JSONObject();

        jsonOrder = new JSONObject(orderMap);
        
        putTechListDataToJsonObject(showObject, showTechList);
        putTechListDataToJsonObject(hideObject, hideTechList);
        boolean checkTechDataIsValidity = checkTechDataIsValidity(showObject, hideObject, jsonOrder);
        if (!checkTechDataIsValidity) {
            // 进入保存失败处理
            deleteUserTechCache(FILE_TECHSYNC_CACHE_NEW);
            return null;
        }
        try {
            jsonObject.put(SHOW, showObject);
            jsonObject.put(HIDE, hideObject);
            jsonObject.put(ORDER, jsonOrder);
        } catch (JSONException e) {
            Logger2.i("sendlog","MyTechDataManager createTechBuffer JSONException");
            e.printStackTrace();
            return null;
        }
        if (jsonObject.toString() == null) {
            return null;
        }
        // Upload only when asked; receive passes false after it installs a scheme downloaded from
        // the server.
        if (isNeedSaveToServer) {
            saveTechToServer(jsonObject);
        }
        // String.getBytes uses the platform default charset, which on Android is UTF-8.
        return jsonObject.toString().getBytes();
    }
    
    /**
     * Accepts the scheme only when show and hide entries together match the ORDER entries one for
     * one and the total is no more than six below the default scheme's size. For example, with 20
     * default shown and 10 default hidden, orderCount must be at least 24. A key present in both
     * lists counts twice in show plus hide but once in ORDER, so it fails the first test. Calling
     * the default getters may parse the default file as a side effect.
     */
    private boolean checkTechDataIsValidity(JSONObject showObj,JSONObject hideObj,JSONObject orderObj){
        if(showObj == null || hideObj == null || orderObj == null){
            return  false;
        }
        int showCount = showObj.length();
        int hideCount = hideObj.length();
        int orderCount = orderObj.length();
        if(showCount + hideCount != orderCount || orderCount <= 0){
            return false;
        }
        if(getDefaultHideTechList()==null || getDefaultShowTechList()==null){
            return false;
        }
        if(orderCount< getDefaultHideTechList().size()+ getDefaultShowTechList().size()-6){
            return false;
        }
        return true;
    }
    
    /**
     * Writes one field per item, keyed by techKey with its parameter map as a nested object; null
     * items are skipped, a later item with the same key overwrites an earlier one, and a
     * JSONException ends the loop with the fields written so far.
     */
    private void putTechListDataToJsonObject(JSONObject jsonObject, LinkedList<TechItem> techList) {
        if (techList != null && techList.size() > 0) {
            try {
                synchronized (techList) {
                    for (int i = 0; i < techList.size(); i++) {
                        TechItem techItem = techList.get(i);
                        if (techItem != null) {
                            jsonObject.put(techItem.techKey, new JSONObject(techItem.params));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Raises version by 0.1 and truncates it to one decimal digit, then sends the scheme JSON in a
     * save request. For example "1.0" becomes 1.1 and then "1.1", and a float result printed as
     * 1.3000001 is cut back to "1.3". If the version text does not parse, the
     * NumberFormatException is caught and the old version is sent.
     */
    private void saveTechToServer(JSONObject jsonObject) {
        try {
            // 版本号加0.1，只保留一位小数
            float versionNumber = (float) (Float.parseFloat(version) + 0.1);
            try {
                String newVersionStr = String.valueOf(versionNumber);
                String versionStrings[] = newVersionStr.split("\\.");
                if (versionStrings != null && versionStrings.length == 2) {
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(versionStrings[0]);
                    stringBuffer.append(".");
                    stringBuffer.append(versionStrings[1].charAt(0));
                    version = stringBuffer.toString();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The request text is line based: a Host line, a Url line with the query parameters and
        // the raw JSON content, then a flag line.
        StringBuilder requestStr = new StringBuilder();

        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userName = userInfo.getUserId();
            String zhName = userInfo.getUserName();
            // Nothing is sent unless a user id and an account name exist and the account name does
            // not start with "mt_".
            if(userName!=null && ""!=userName.trim() && zhName!=null && !zhName.startsWith("mt_")){
                requestStr.append("Host=udata").append("\n")
                .append("Url=")
                .append("reqtype=").append("cc_save_zxgth")
                .append("&userid=").append(userName.trim())
                .append("&content=").append(jsonObject.toString() )
                .append("&ver=").append(version)
                .append("&app=mobile")
                .append("&type=mobile,custom,kline")
                .append("&encoding=utf-8").append("\n")
                .append("flag=post");
                
                Logger2.d("curvedata", "upload_content: = " + jsonObject.toString());
                
                // Request code 4211 with the instance id from getInstanceId; any reply reaches
                // receive.
                MiddlewareProxy.request(4211, PAGE_ID, getInstanceId(), requestStr.toString(), true, true);
            }
        }
    }
    
    /**
     * Maps each key to its index as a string. Show and hide indexes both start at 0, so values
     * repeat across the lists. For example, show [KLINE, VOL] and hide [MACD] give KLINE=0, VOL=1,
     * MACD=0. A key in both lists ends up with its hide index.
     */
    private HashMap<String, String> createOrderMap() {
        HashMap<String, String> orderMap  = new HashMap<String, String>();
        if(showTechList!=null && showTechList.size() > 0){
            for (int i = 0; i < showTechList.size(); i++) {
                if (showTechList.get(i)!=null) {
                    orderMap.put(showTechList.get(i).techKey, String.valueOf(i));
                }
            }

        }
        if(hideTechList!=null && hideTechList.size() > 0){
            for (int j = 0; j < hideTechList.size(); j++) {
                if (hideTechList.get(j)!=null) {
                    orderMap.put(hideTechList.get(j).techKey, String.valueOf(j));
                }
            }
        }
        return orderMap;
    }

    
    /**
     * 删除本地不存在的排序项，并找出排序中缺失的本地技术
     * @param techData
     * @param list
     * @return 缺失的项
     */
    private LinkedList<String> checkDataValid(String techData,List<TechOrder> list){
        // Changes the given order list in place and returns the keys of the current lists that the
        // order list does not mention. For example, with local keys KLINE, VOL, BOLL and orders
        // for KLINE and SAR, SAR is removed and the result is VOL and BOLL. The techData argument
        // is not read.
        LinkedList<String> rs = new LinkedList<String>();
        if(list == null || list.isEmpty()){
            return rs;
        }
        List<String> myStructs = getAllTechName();
        // With both current lists empty, as on the first load, nothing is filtered and the order
        // list is used as given.
        if(myStructs == null || myStructs.isEmpty()){
            return rs;
        }
        //删除本地不存在的排序
        for(int i=0,size = list.size();i<size;i++){
            TechOrder order = list.get(i);
            if(!myStructs.contains(order.techKey)){
                list.remove(order);
                size = list.size();
                i--;
            }
        }
        //找出服务器丢失的排序 修复处理
        for(String name : myStructs){
            if(!isOrderListContainerName(list, name)){
                rs.add(name);
            }
        }
        return rs;
    }
    
    /**
     * Show keys first, then hide keys; duplicates are kept.
     */
    private List<String> getAllTechName() {
        List<String> allTechKey = new ArrayList<String>();
        if (showTechList != null && !showTechList.isEmpty()) {
            for (TechItem techItem : showTechList) {
                allTechKey.add(techItem.techKey);
            }
        }
        if (hideTechList != null && !hideTechList.isEmpty()) {
            for (TechItem techItem : hideTechList) {
                allTechKey.add(techItem.techKey);
            }
        }
        return allTechKey;
    }
    
    /**
     * Locks the list while scanning; matching uses equals on each item's key.
     */
    private boolean isExist(LinkedList<TechItem> list,String name){
        boolean isExist = false;
        synchronized (list) {
            for(TechItem struct:list){
                if(struct.getTechKey3().equals(name)){
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Returns false for a null name or a null or empty list.
     */
    private boolean isOrderListContainerName(List<TechOrder> list, String name) {
        boolean isContain = false;
        if(name == null || list == null || list.isEmpty()){
            return isContain;
        }
        for (TechOrder techOrder : list) {
            if(name.equals(techOrder.techKey)){
                isContain = true;
                break;
            }
        }
        return isContain;
    }
    
    /**
     * 
     * @param techDataStr
     *            技术数据
     * @return
     */
    private boolean parseTechData(String techDataStr){
        // Sorts the ORDER entries, reconciles them with the current lists and installs the result;
        // returns false when no order entry is left or the JSON cannot be parsed.
        List<TechOrder> orderValue = stuffOrderList(techDataStr, ORDER);
        LinkedList<String> deleteMissName = checkDataValid(techDataStr, orderValue);
        // 从orderlist走下来，没有值 删除
        if (orderValue != null && !orderValue.isEmpty()) {
            return stuffShowAndHideTech(techDataStr, orderValue, deleteMissName);
        }
        return false;
    }
    
    /**
     * 
     * @param techDataStr
     *            技术同步的数据
     */
    private boolean parseSyncTechData(String techDataStr) {
        // Same steps as parseTechData for scheme text downloaded in receive; false means the
        // current lists were left as they were.
        List<TechOrder> orderValue = stuffOrderList(techDataStr, ORDER);
        LinkedList<String> deleteMissName = checkDataValid(techDataStr, orderValue);
        // 从orderlist走下来，没有值 删除
        boolean isPrase = true;
        if (orderValue != null && !orderValue.isEmpty()) {
            isPrase = stuffShowAndHideTech(techDataStr, orderValue, deleteMissName);
        } else {
            isPrase = false;
        }
        return isPrase;
    }

    /**
     * Looks up the trimmed user id in the in-memory cache and installs that scheme; returns false
     * when the map is empty or holds nothing for the user, and userId must not be null because it
     * is trimmed.
     */
    public boolean initCurrentTech(String userId) {
        boolean isPrase = false;
        if(myTechBufferMap != null && myTechBufferMap.size()>0){
            synchronized (myTechBufferMap) {
                JSONObject json = myTechBufferMap.get(userId.trim());
                if(json != null){
                    isPrase = parseTechData(json.toString());
                }
            }
        }
        return isPrase;
    }
    
    /**
     * Applies the same user check as request, which then checks it again before building the
     * query.
     */
    public void syncTech(){
        Logger2.i("sendlog", "MyTechDataManager syncTech");
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if(userInfo != null){
            String userName = userInfo.getUserId();
            String zhName = userInfo.getUserName();
            if(userName!=null && !"".equals(userName.trim()) && zhName!=null && !zhName.startsWith("mt_")){
                request();
            }
        }
    }
    
    /**
     * 初始化默认技术方案
     */
    public void initDefaultTech(){
        //默认配置文件只读一次
        if(defaultTechData == null){
            // The default file is read only when the text is still null.
            defaultTechData = readDefaultTech();
        }
        // Installs the default scheme as the current lists; checkDataValid drops order keys that
        // are absent from non-empty current lists.
        parseTechData(defaultTechData);
        
        // When the defaults are still empty they take the same list objects as the current ones,
        // not copies, so in-place edits of those lists, such as the removal in addTechToShowList,
        // also change the defaults until the current lists are replaced.
        if((defaultHideTechList == null) || (defaultHideTechList.isEmpty() == true)){
            defaultHideTechList = hideTechList;
        }

        if((defaultShowTechList == null) || (defaultShowTechList.isEmpty() == true)){
            defaultShowTechList = showTechList;
        }
    }
    
    /**
     * 从sp中读取当前用户的技术版本号
     * @param userId
     * @param isUseSpVersion 为false时使用默认版本号
     */
    public void initVersionFromSp(String userId, boolean isUseSpVersion) {
        // The preference is read first and then replaced by DEFAULT_VERSION when it is missing or
        // when the caller asks not to use it.
        version = SharedPrefUtils.getString(HexinApplication.getHxApplication(), "sp_user_set",
                userId.trim() + "_" + SP_KEY_SET_VERSION);
        if (version == null || !isUseSpVersion) {
            version = DEFAULT_VERSION;
        }
    }
    /**
     * parseDefaultTech（）方法的作用为：若业务上需要用到defaultShowTechList与defaultHideTechList,
     * 则在业务上调用此方法。故单独抽出此方法，不在init()方法中调用。
     */
    public void parseDefaultTech() {
        // Fills defaultShowTechList and defaultHideTechList from the default text; nothing happens
        // when that text is null or has no ORDER entries.
        if (defaultTechData != null) {
            List<TechOrder> orderValue = stuffOrderList(defaultTechData, ORDER);
            // 从orderlist走下来，没有值 删除
            if (orderValue != null && !orderValue.isEmpty()) {
                stuffDefaultShowAndHideTech(defaultTechData, orderValue);
            }
        }
    }
    
    /**
     * Function ids of the shown techs in list order; keys missing from techNameIdMapping are
     * skipped.
     */
    public ArrayList<Integer> getSortedShowArrayListId() {
        ArrayList<Integer> techList = new ArrayList<Integer>();
        if (showTechList != null && showTechList.size() > 0) {
            for (TechItem tech : showTechList) {
                String tempKey = tech.getTechKey3();
                if(techNameIdMapping.containsKey(tempKey)){
                    techList.add(techNameIdMapping.get(tempKey).getTechId());
                }
            }
        }
        return techList;
    }

    /**
     * Maps function id to parameters in show-list order; a second key sharing an id keeps the
     * first key's position but replaces its parameters.
     */
    public LinkedHashMap<Integer, HashMap<String, String>> getSortedShowListKeyIsId() {
        LinkedHashMap<Integer, HashMap<String, String>> sortedList = new LinkedHashMap<Integer, HashMap<String, String>>();
        if (showTechList != null && showTechList.size() > 0) {
            for (TechItem tech : showTechList) {
                String tempKey = tech.getTechKey3();
                if(techNameIdMapping.containsKey(tempKey)){
                    sortedList.put(techNameIdMapping.get(tempKey).getTechId(), tech.getParams());
                }
            }
        }
        return sortedList;
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, TechInfo> getTechStructMap(){
        if (techNameIdMapping != null) {
            return techNameIdMapping;
        }
        return null;
    }
    
    /**
     * Lookup through techNameIdMapping by key.
     */
    public int getTechIdWithTechKey(String techKey) {
        if (techNameIdMapping != null) {
            return techNameIdMapping.get(techKey).getTechId();
        }
        return -1;
    }
    /**
     * 获取K线均线的条数，未找到时返回4
     * @return
     */
    public int getKlineNum(){
        // Counts the parameters of the shown KLINE item; if it is absent or has no parameters, the
        // first KLINE in the default show list is used, and 4 remains when neither exists. For
        // example, a KLINE item with five parameters gives 5.
        int klineNum = 4;
        TechItem techItem = findTechWithName(getShowTechList(), TECH_KEY_KLINE);
        if(techItem != null && techItem.getParams().size() != 0){
            klineNum = techItem.getParams().size();
        }else if(defaultShowTechList!= null){
            Iterator<TechItem> iterator = defaultShowTechList.iterator();
            while(iterator.hasNext()){
                TechItem item = iterator.next();
                if(TECH_KEY_KLINE.equals(item.getTechKey3())){
                    klineNum = item.getParams().size();
                    break;
                }
            }
        }
        return klineNum;
    }
    
    /**
     * Falls back to the key itself, so "KLINE" gives "K线均线" while an unregistered key is returned
     * unchanged.
     */
    public String getShowNameByKey (String key){
        TechInfo techInfo = techNameIdMapping.get(key);
        if(techInfo !=null){
            return techInfo.getTechName();
        }
        return key;
    }
    
    /**
     * Moves the first VOL item to VOL_POSITION; for example [KLINE, MACD, VOL] becomes [KLINE,
     * VOL, MACD]. The loop breaks right after the removal, before the iterator is advanced again.
     */
    private void adjustVolPoistion(LinkedList<TechItem>list){
        if(list == null || list.size()<=0){
            return ;
        }
        //获取VOL teckItem
        TechItem temtechItem = null;
        for(TechItem technItem : list){
            if(TECH_KEY_VOL.equals(technItem.getTechKey3())){
                list.remove(technItem);
                temtechItem = technItem;
                break;
            }
        }
        
        if(temtechItem != null){
            list.add(VOL_POSITION, temtechItem);
        }
    }

    /**
     * 与服务器同步显示和隐藏指标  解析，去除错误指标
     * @param result
     * @param orderValue
     * @param removeOrderNames
     */
    private boolean stuffShowAndHideTech(String result,List<TechOrder> orderValue,LinkedList<String> removeOrderNames) {
        // Builds new show and hide lists by walking the order entries in ascending order and
        // taking each key's parameters from SHOW, or else from HIDE. Each parameter value can be a
        // nested object or a string holding JSON. HIDE is read with get, which throws
        // JSONException for a key found in neither part, so the whole parse returns false and the
        // current lists stay unchanged.
        if (orderValue == null || orderValue.isEmpty()) {
            return false;
        }
        LinkedList<TechItem> showList = new LinkedList<TechItem>();
        LinkedList<TechItem> hideList = new LinkedList<TechItem>();
        try {
            JSONObject json = new JSONObject(result);
            JSONObject showJa = json.optJSONObject(SHOW);
            JSONObject hideJa = json.optJSONObject(HIDE);
            for (Iterator<TechOrder> iterator = orderValue.iterator(); iterator.hasNext();) {
                TechOrder order = iterator.next();
                String techKey = order.techKey;
                JSONObject techJson = null;
                // 加判空处理，否则在SHOW没有的情况下，会出现空指针异常
                if (showJa != null && showJa.has(techKey)) {
                    Object object = showJa.get(techKey);
                    if (object instanceof JSONObject) {
                        techJson = (JSONObject) object;
                    } else if (object instanceof String) {
                        try {
                            techJson = new JSONObject((String) object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (techJson != null) {
                        showList.add(stuffChildTech(techJson, techKey));
                    }
                    // A key found in SHOW is never looked up in HIDE, so a key present in both
                    // parts ends up only in the show list.
                    continue;
                }
                if (hideJa != null) {
                    Object object = hideJa.get(techKey);
                    if (object instanceof JSONObject) {
                        techJson = (JSONObject) object;
                    } else if (object instanceof String) {
                        try {
                            techJson = new JSONObject((String) object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (techJson != null) {
                        hideList.add(stuffChildTech(techJson, techKey));
                    }
                }
            }
            //当showlist丢失时  用本机 隐藏和显示的列表补全
            if(removeOrderNames != null && !removeOrderNames.isEmpty()){
                for(String delName : removeOrderNames){
                     TechItem tItem = findTechWithName(showTechList, delName);
                     if(tItem==null){
                         tItem = findTechWithName(hideTechList, delName);
                     }
                     if(tItem!=null){
                         if(isAutoAddTech(delName)){
                             showList.add(tItem);
                         }else{
                             hideList.add(tItem);
                         }
                     }
                }
            }
            // The lists are installed only after the whole walk succeeds.
            setTechListModelChange(showList, hideList);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 解析默认的技术
     * 
     * @param result
     * @param orderValue
     */
    private boolean stuffDefaultShowAndHideTech(String result, List<TechOrder> orderValue) {
        // Rebuilds the default lists from the default text, skipping keys already present so a
        // list holds each key once. clear works on the existing list objects, so any list sharing
        // them (see initDefaultTech) is emptied as well.
        if (orderValue == null || orderValue.isEmpty()) {
            return false;
        }
        defaultShowTechList.clear();
        defaultHideTechList.clear();

        try {
            JSONObject json = new JSONObject(result);
            JSONObject showJa = json.optJSONObject(SHOW);
            JSONObject hideJa = json.optJSONObject(HIDE);
            for (Iterator<TechOrder> iterator = orderValue.iterator(); iterator.hasNext();) {
                TechOrder order = iterator.next();
                String techKey = order.techKey;
                if (showJa.has(techKey)) {
                    JSONObject techJson = showJa.get(techKey) instanceof JSONObject ? showJa.getJSONObject(techKey) : new JSONObject((String)showJa.get(techKey));
                    if(!isExist(defaultShowTechList,techKey))
                        defaultShowTechList.add(stuffChildTech(techJson, techKey));
                } else {
                    JSONObject techJson = hideJa.get(techKey) instanceof JSONObject ? hideJa.getJSONObject(techKey) : new JSONObject((String) hideJa.get(techKey));
                    if(!isExist(defaultHideTechList,techKey))
                        defaultHideTechList.add(stuffChildTech(techJson, techKey));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Parses the text and inserts each ORDER entry in ascending order; bad JSON or any orderKey
     * other than ORDER gives an empty list.
     */
    private List<TechOrder> stuffOrderList(String techDataStr, String orderKey) {
        List<TechOrder> orderList = new ArrayList<TechOrder>();
        JSONObject json = null;
        try {
            json = new JSONObject(techDataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (orderKey.equals(ORDER) && json != null) {
            JSONObject orderJson = json.optJSONObject(orderKey);
            Iterator<String>keys =orderJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optInt accepts numeric strings, so the "3" written by createOrderMap reads back
                // as 3.
                int order = orderJson.optInt(key);
                insertDataWithInCrease(orderList, new TechOrder(key, order));
            }
        }
        return orderList;
    }
    
    /**
     * Insertion sort step: the new entry goes before the first entry whose order is greater than
     * or equal to its own, otherwise to the end. Inserting orders 2, 0, 1 gives [0, 1, 2];
     * inserting B=1 into [A=1] gives [B, A], so ties end up in reverse arrival order, which
     * depends on JSON key iteration.
     */
    private void insertDataWithInCrease(List<TechOrder> list ,TechOrder order){
        if(list== null || order == null){
            return;
        }
        if(list.isEmpty()){
            list.add(order);
        }else{
            for (int i=0; i< list.size();i++) {
               TechOrder item =  list.get(i);
               if(order.order<=item.order){
                   list.add(i, order);
                   return;
               }
            }
            // 遍历之后，没有添加，就添加到尾部
            list.add(order);
        }
    }

    /**
     * Copies each field of the object into a string map with getString, so {"PERIOD0":5} becomes
     * PERIOD0 → "5"; a field that fails is skipped.
     */
    private TechItem stuffChildTech(JSONObject json, String key) {
        Iterator<String> keySet = json.keys();
        TechItem techItem = new TechItem();
        techItem.setTechKey(key);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        while (keySet.hasNext()) {
            String techKey = keySet.next();
            try {
                String value = json.getString(techKey);
                paramsMap.put(techKey, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        techItem.setParams(paramsMap);
        return techItem;
    }

    /**
     * 将隐藏列表中的技术添加到显示列表
     * 
     * @param techId
     */
    public static void addTechToShowList(int techId) {
        // Moves the tech with the given function id from the hide list to the front of the show
        // list, then installs and saves the new scheme. The id must be in techIdNameMapping.
        LinkedList<TechItem> showList = new LinkedList<TechItem>();
        MyTechDataManager manager = MyTechDataManager.getInstance();
        LinkedList<TechItem> hideList = manager.getHideTechList();
        LinkedList<TechItem> stList = manager.getShowTechList();
        TechInfo techInfo = manager.getTechIdNameMap().get(techId);
        String techKey = techInfo.getTechKey2();
        if (isContainerKey(stList, techKey)) {
            Logger2.i("MyTechDataManager", "MyTechDataManager_tech=%d is in show list ,no need to add"+techId);
            return;
        }
        RuntimeDataManager rdm = MiddlewareProxy.getmRuntimeDataManager();
        // The item is removed from the manager's current hide list in place, and that same list is
        // then passed to reSetTechList.
        if (isContainerKey(hideList, techKey)) {
            showList.add(findTechWithName(hideList, techKey));
            hideList.remove(findTechWithName(hideList, techKey));
            //设置刷新技术界面
            if(rdm != null){
                // The runtime change flag is set before the new lists are installed and saved, and
                // cleared afterwards.
                rdm.setChangeTech(true);
            }
            // The moved item comes first, followed by the previous show list in its order.
            showList.addAll(stList);
            //设置新的列表方案 并保存
            manager.reSetTechList(showList,hideList);
            // saveTech writes the cache file, uploads with a raised version and notifies
            // listeners; reSetTechList alone does none of this.
            manager.saveTech();
            if (rdm != null) {
                rdm.setChangeTech(false);
            }
            Logger2.i("MyTechDataManager", "MyTechDataManager_add tech to show list succeed,tech=%d"+techId);
        } else {
            Logger2.i("MyTechDataManager", "MyTechDataManager_add tech to show list failed,tech=%d is not in hide list"+techId);
        }
    }
    
    /**
     * Null-safe membership test on the item keys; null items in the list are skipped.
     */
    public static boolean isContainerKey(LinkedList<TechItem> list,String name) {
        if (list!=null && list.size()>0 && name!=null) {
            for (TechItem struct : list) {
                if(struct != null && name.equals(struct.getTechKey3())){
                    return true;
                }
            }
            
        }
        return false;
    }
    /**
     * Returns the first item with the given key, or null, while holding the list's lock.
     */
    public static TechItem findTechWithName(LinkedList<TechItem> list,String name){
        synchronized (list) {
            if(list==null || list.size()<=0 ||name==null){
                return null;
            }
            for (TechItem struct : list) {
                if(name.equals(struct.getTechKey3())){
                    return struct;
                }
            }
        }
        return null;
    }

    public LinkedHashMap<Integer ,String> getPeriodIdMapping(){
        return periodIdMapping;
    }
    
    /**
     * Largest numeric value among PERIOD0 up to PERIOD(n-1), where n is the parameter count capped
     * at 6, and the result is capped at 250. For example PERIOD0..3 = 5, 10, 20, 60 gives 60, and
     * a value of 300 gives 250. Non-numeric values are ignored. When the shown KLINE has no
     * parameters, the KLINE from the default show and hide lists is used.
     */
    public int getKlineAvargeMaxPeriod(){
        int res = 0;
        LinkedList<TechItem> defaultList = new LinkedList<MyTechDataManager.TechItem>();
        defaultList.addAll(getInstance().getDefaultShowTechList());
        defaultList.addAll(getInstance().getDefaultHideTechList());
        if (getShowTechList() == null) {
            return 0;
        }
        TechItem klineTecItem = findTechWithName(getShowTechList(), TECH_KEY_KLINE);
        HashMap<String, String> paramMap = null;
         if (klineTecItem!=null) {
             paramMap = klineTecItem.getParams();
         }
         //显示列表中没有K线参数时，使用默认方案的K线参数
        if (paramMap == null || (paramMap.size() == 0 && findTechWithName(defaultList, TECH_KEY_KLINE)!=null )) {
            paramMap = findTechWithName(defaultList, TECH_KEY_KLINE).getParams();
        }
        if (paramMap!=null) {
            int avargeNum = Math.min(6, paramMap.size());
            for (int j = 0; j < avargeNum; j++) {
                String temp = paramMap.get("PERIOD"+j);
               if (temp!=null) {
                   if (StringUtils4.isNumeric(temp)) {
                       res = Math.max(res, Integer.parseInt(temp));
                   }
               }
            }
        }
        return Math.min(res, 250);
    }
    
    /**
     * 读取所有用户的技术同步缓存，首次加载时把旧位置的缓存文件迁移到新目录
     * @return
     */
    public HashMap<String, JSONObject> getTechSyncCaches(){
        // On the first run, guarded by a default preference flag, migrates one legacy cache file
        // into the MyTechSettings directory, then loads every "<userId>_techsync_cache_new.dat"
        // file in the settings storage into a map keyed by userId. For example
        // "12345_techsync_cache_new.dat" gives key "12345".
        HashMap<String, JSONObject> tempMyTechBufferMap = new HashMap<String, JSONObject>();
        Activity activity = MiddlewareProxy.getActivity();
        boolean oldKey = SharedPrefUtils.getDefaultBoolean("sp_is_first_load_tech_name", "sp_first_load_tech_key", false);
        if(!oldKey){
            // The flag is saved before the migration runs, so the migration is not attempted again
            // even if it fails.
            SharedPrefUtils.saveDefaultBoolean("sp_is_first_load_tech_name", "sp_first_load_tech_key", true);
            List<String> users = StorageUtil.listLegacyFiles(activity,FILE_TECHSYNC_CACHE_NEW);
            if(users != null && users.size()>0){
                String userName = null;
                for(String userNameAndFile : users){
                    // indexOf must be greater than 0, so a file name with no user prefix is
                    // ignored; only the first matching name is migrated.
                    if(userNameAndFile.indexOf("_techsync_cache_new.dat")>0){
                        userName = userNameAndFile.substring(0, userNameAndFile.indexOf("_techsync_cache_new.dat"));
                        break;
                    }
                }
                if(userName!=null){
                    String newName = userName.trim()+"_"+FILE_TECHSYNC_CACHE_NEW;
                    String result = FileUtils.readFile(newName);

                    // The file is read, then deleted, then written again under the MyTechSettings
                    // directory.
                    FileUtils.deleteFile(newName);
                    //写入到新的位置
                    File dir = activity.getDir("MyTechSettings", Context.MODE_PRIVATE);
                    FileUtils.writeFile(new File(dir, newName), result);
                }
            }
        }
        List<String> users = StorageUtil.listSettingsFiles(activity,FILE_TECHSYNC_CACHE_NEW);
        if(users != null && users.size()>0){
            for(String userNameAndFile : users){
                if(userNameAndFile.indexOf("_techsync_cache_new.dat")>0){
                    String userName = userNameAndFile.substring(0, userNameAndFile.indexOf("_techsync_cache_new.dat"));
                    JSONObject jsonObject = getTechSyncCacheWithUserId(userName);
                    if (jsonObject != null) {
                        tempMyTechBufferMap.put(userName, jsonObject);
                    }
                }
            }
        }
        return tempMyTechBufferMap;
    }
    
    /**
     * Reads the user's cache file in 1 KB chunks, decodes it with the platform default charset and
     * parses it as JSON; returns null when the file cannot be opened or when reading or parsing
     * fails.
     */
    public JSONObject getTechSyncCacheWithUserId(String userName){
        Activity activity = MiddlewareProxy.getActivity();
        String datfileName = userName.trim()+"_"+FILE_TECHSYNC_CACHE_NEW;
        InputStream in = null;
        ByteArrayOutputStream bout = null;
        try {
            in = StorageUtil.openSettingsFile(activity, datfileName);
            if(in == null){
                return null;
            }
            bout = new ByteArrayOutputStream();
            byte[] bf = new byte[1024];
            int len = 0;
            while((len = in.read(bf))!=-1){
                bout.write(bf, 0, len);
            }
            if(bout.toString()== null){
                return null;
            }
            return new JSONObject(bout.toString()) ;
        } catch (IOException e) {
            e.printStackTrace();
        }catch (JSONException e) {
            e.printStackTrace();
        }finally{
            try {
                if(in!=null){
                    in.close();
                }
                if(bout != null){
                    bout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Replaces the current user's cache file with the given bytes. Returns false for null content,
     * a missing activity or a failed write; when there is no user info, or the user id is empty,
     * it returns true without writing.
     */
    public boolean saveTechSyncCache(byte[] content){
        
        if(content == null){
            return false;
        }
        boolean isOk = true;
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if(userInfo!=null){
            String userName = userInfo.getUserId();
            String zhanghaoName = userInfo.getUserName();
            
            if(userName!=null && !"".equals(userName.trim()) && zhanghaoName!=null){
                String name = userName.trim()+"_"+FILE_TECHSYNC_CACHE_NEW;
                Activity activity=MiddlewareProxy.getActivity();
                if(activity==null){
                    Logger2.i("saveTechSyncCache -> context == null");
                    return false;
                }
                // The old file is deleted before the new one is created, so a write failure after
                // this point leaves no cache file for the user.
                StorageUtil.deleteSettingsFile(activity, name);
                boolean isSaveTempCache = false;
                OutputStream out = null;
                DataOutputStream dout = null;
                try {
                    out = StorageUtil.createSettingsFile(activity,name);
                    if (out == null) {
                        return false;
                    }
                    dout = new DataOutputStream(out);
                    dout.write(content);
                    dout.flush();
                    Logger2.i("sendlog","MyTechDataManager,save cache success");
                    isSaveTempCache = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    try {
                        if(out!=null){
                            out.close();
                        }
                        if(dout!=null){
                            dout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSaveTempCache = false;
                    }
                }
                if (!isSaveTempCache) {
                    isOk = false;
                }
            }
        }else{
            Logger2.i("sendlog","MyTechDataManager saveTechSyncCache userInfo != null");
        }
        if(!isOk){
            Logger2.i("sendlog","MyTechDataManager saveTechSyncCache:info=saved faild");
        }
        return isOk;
    }
    
    /**
     * 保存技术方案到本地缓存并通知监听者
     */
    public void saveTech() {
        // Order matters: the scheme is built and uploaded first, which raises version, so the
        // version saved last matches the one sent; listeners are notified synchronously on the
        // calling thread.
        saveTechSyncCache(createTechBufferAndSaveToServer(true));
        notifyModelListChanged();
        saveVersionToSp();
    }
    
    /**
     * 重置我的技术
     * @param currentTechList
     * @param hideList
     */
    public void reSetTechList(LinkedList<TechItem> currentTechList, LinkedList<TechItem> hideList){
        // Rejects null lists or a scheme with no items at all; otherwise installs both lists as
        // given, without the required-tech adjustments or listener notice that
        // setTechListModelChange applies.
        if(currentTechList==null||hideList==null||currentTechList.size()+hideList.size()<=0){
            return ;
        }
        this.showTechList = currentTechList;
        this.hideTechList = hideList;
        doForMacdFS();
        // Only the in-memory buffer is refreshed; callers call saveTech to persist the scheme.
        refreshMyTechBufferMap();
    }
    
    /**
     * Appends MACDFS with its default parameters from TechIdLists.INDICATOR_PARAMS whenever the
     * show list lacks it.
     */
    private void doForMacdFS(){
        if(!isContainerKey(showTechList, TECH_KEY_FENSHI_MACD)){
            TechItem tect = new TechItem(TECH_KEY_FENSHI_MACD, TechIdLists.INDICATOR_PARAMS.get(TECH_KEY_FENSHI_MACD));
            showTechList.add(tect);
        }
    }
    
    //设置显示和隐藏的技术列表，并通知界面刷新
    private void setTechListModelChange(LinkedList<TechItem> currentTechList, LinkedList<TechItem> hiddenTechList){
        //界面调用顺序 成交量，成交额 不能删除
        addCannotCancelTech(currentTechList, hiddenTechList);
        // VOL is moved only after the required techs have been added, so on tablets it ends up
        // second in the final list.
        if(ScreenUtils.isTablet()){
            adjustVolPoistion(currentTechList);
        }
        showTechList = currentTechList;
        hideTechList = hiddenTechList;
        doForMacdFS();
        // The lists are replaced synchronously above; only the listener notice is deferred to the
        // main-thread handler.
        Message message = Message.obtain();
        message.what = MESSAGE_SYNC_TECH_LOCAK;
        mHandler.sendMessage(message);
    }
    
    /**
     * Swaps in the new item at the index of the first item whose key matches oldStruct's key;
     * nothing changes if that key is not in the list.
     */
    public void replaceTechStruct(LinkedList<TechItem> oldList,TechItem oldStruct,TechItem newStruct){
        synchronized (oldList) {
            if(oldStruct == null || newStruct == null){
                return ;
            }
            int oldStructId = findTechListIDWithName(oldList, oldStruct.techKey);
            if(oldStructId >= 0){
                oldList.remove(oldStructId);
                oldList.add(oldStructId, newStruct);
            }
        }
    }
    
    /**
     * 必须显示的技术
     * @param showlist
     * @param hidelist
     */
    private void addCannotCancelTech(LinkedList<TechItem> showlist,LinkedList<TechItem> hidelist){
        // For each name in TechIdLists.TECH_NAMES: on phones CHENGJIAOE only has to exist
        // somewhere and is added to the hide list if missing; every other name, and CHENGJIAOE on
        // tablets, is appended to a non-empty show list if absent and its first copy is removed
        // from the hide list. An empty show list gets nothing added.
        for (int i = 0; i < TechIdLists.TECH_NAMES.size(); i++) {
            String techName = TechIdLists.TECH_NAMES.get(i);
            if (TECH_KEY_CJE.equals(techName) && !ScreenUtils.isTablet()) {
                if (!isTechExist(techName, showlist, hidelist)) {
                    // 如果成交额不存在列表中，添加到隐藏列表
                    TechItem tItem = new TechItem(techName, TechIdLists.INDICATOR_PARAMS.get(techName));
                    hidelist.add(tItem);
                }
            } else {
                boolean isHasMacd = false;
                if (showlist != null && showlist.size() > 0) {
                    for (TechItem struct : showlist) {
                        if (techName.equals(struct.getTechKey3())) {
                            isHasMacd = true;
                            break;
                        }
                    }
                    if (!isHasMacd) {
                        showlist.add(new TechItem(techName, TechIdLists.INDICATOR_PARAMS.get(techName)));
                    }
                }
                if (hidelist != null && hidelist.size() > 0) {
                    for (TechItem struct : hidelist) {
                        if (techName.equals(struct.getTechKey3())) {
                            hidelist.remove(struct);
                            break;
                        }
                    }
                }
            }
            
        }
    }
    
    /**
     * 判断技术是否存在
     * @param techKey
     * @return
     */
    private boolean isTechExist(String techKey, LinkedList<TechItem> showlist, LinkedList<TechItem> hidelist){    
        // Both lists must be non-null because they are iterated directly.
        for(TechItem techStruct:showlist){
            if(techKey.equals(techStruct.getTechKey3())){
                return true;
            }
        }
        for(TechItem techStruct:hidelist){
            if(techKey.equals(techStruct.getTechKey3())){
                return true;
            }
        }
        return false;
    }
    /**
     * 自动添加的技术 
     * @param techName
     * @return
     */
    private boolean isAutoAddTech(String techName){
        // Null or empty names are not auto-added; otherwise the trimmed name is looked up in
        // TechIdLists.INDICATOR_GROUPS.
        if(techName == null || "".equals(techName)){
            return false;
        }
        return TechIdLists.INDICATOR_GROUPS.contains(techName.trim());      
    }
    /**
     * 
     * @param fileName
     */
    public void deleteUserTechCache(String fileName){
        // Deletes "<userId>_<fileName>" from the MyTechSettings directory when a user id exists.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if(userInfo!=null){
            Activity activity = MiddlewareProxy.getActivity();
            String userName = userInfo.getUserId();
            if(userName!=null){
                File file = new File(activity.getDir("MyTechSettings", Context.MODE_PRIVATE), userName.trim()+"_"+fileName);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }
    /**
     * 删除除了当前用户以外的所有用户的技术方案，只存储当前的就可以了。
     * @param userName
     * @param fileName
     */
    public void deleteTechSyncWithOutUserId(String userName , String fileName){
        // Deletes every listed settings file except those whose name contains "_" plus fileName
        // after the first character and starts with the trimmed userName. The test is a prefix
        // match: for user 12, both "12_techsync_cache_new.dat" and "123_techsync_cache_new.dat"
        // start with "12" and are kept.
        Activity activity = MiddlewareProxy.getActivity();
        List<String> users = StorageUtil.listSettingsFiles(activity, fileName);
        if(users!=null && users.size()>0){
            for(String userAndFileName : users){
                if(userAndFileName.indexOf("_"+fileName)>0 && userAndFileName.startsWith(userName.trim())){
                    continue;
                }
                File file = new File(activity.getDir("MyTechSettings", Context.MODE_PRIVATE), userAndFileName);
                if(file.exists()){
                    file.delete();
                }
            }
        }
    }
    
    /**
     * Index of the first item with the given key, or -1.
     */
    public int findTechListIDWithName(LinkedList<TechItem> list,String name){
        if(list==null || list.size()<=0 ||name==null){
            return -1;
        }
        for(int i=0;i<list.size();i++){
            if(name.equals(list.get(i).getTechKey3())){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the live list or null.
     */
    public LinkedList<TechItem> getShowTechList(){
        return showTechList != null ? showTechList :null;
    }

    /**
     * 可修改的指标 如不包含 VOL 成交额 的列表
     *
     * @return
     */
    @NonNull
    public LinkedList<TechItem> getShowTechListNoAlwaysShow(){
        // Builds a new list on each call; on phones mAlwaysShowList is empty, so the result is
        // every non-null shown item.
        LinkedList<TechItem> list = new LinkedList<>();
        for (TechItem techItem : showTechList) {
            if (techItem != null && !mAlwaysShowList.contains(techItem.getTechKey3())) {
                list.add(techItem);
            }
        }
        return list;
    }

    /**
     * vol 和成交额 不能被删除 不能被拖动
     *
     * @return
     */
    @NonNull
    public ArrayList<String> getAlwaysShowList() {
        // Returns the live list, which init fills only on tablets.
        return mAlwaysShowList;
    }

    public LinkedList<TechItem> getHideTechList(){
        return hideTechList != null ? hideTechList : null;
    }
    
    public HashMap<Integer,TechInfo> getTechIdNameMap(){
        return techIdNameMapping;
    }
    
    public HashMap<String, TechInfo> getNetTechNameIdMapping(){
        return netTechNameIdMapping;
    }

    /**
     * 用于解析默认技术方案，用于与服务器和缓存的数据比较
     */
    public LinkedList<TechItem> getDefaultHideTechList() {
        // Parses the default file on first use; the list can still come back empty when the file
        // is missing or has no ORDER entries.
        if (defaultHideTechList == null || defaultHideTechList.isEmpty()) {
            if (defaultTechData == null) {
                defaultTechData = readDefaultTech();
            }
            parseDefaultTech();
        }
        return defaultHideTechList;
    }

    /**
     * 用于解析默认技术方案，用于与服务器和缓存的数据比较
     */
    public LinkedList<TechItem> getDefaultShowTechList() {
        
        // Same lazy parse as the hide getter; either getter fills both default lists.
        if (defaultShowTechList == null || defaultShowTechList.isEmpty()) {
            if (defaultTechData == null) {
                defaultTechData = readDefaultTech();
            }
            parseDefaultTech();
        }
        return defaultShowTechList;
    }
    
    /**
     * 用于将服务器返回的功能id转成key
     * @param techId
     * @return
     */
    public String getTechKey(Integer techId){
        // Null for unknown ids and for ids whose TechInfo has a null key; for example 7003 gives
        // null and 7101 gives KLINE.
        String key = null;
        if(techIdNameMapping!=null&&techIdNameMapping.containsKey(techId)){
            TechInfo techInfo = techIdNameMapping.get(techId);
            if(techInfo !=null){
                key = techInfo.getTechKey2();
            }
        }
        return key;
    }
    
    /**
     * 添加新技术到指标id与name的map
     * @param techId
     * @param techName
     */
    public void addNewTechToTechIdNameMap(Integer techId ,String techKey,String techName) {
        // An id already present is left unchanged, so the first name registered for it wins.
        if(techIdNameMapping != null){
            if(!techIdNameMapping.containsKey(techId)){
                TechInfo temp = new TechInfo(techKey,techName , techId);
                techIdNameMapping.put(techId, temp);
                Logger2.d("curvedata", "addnewTech = techId = "+techId+" , techName = "+techName);
            }
        }
    }
    
    /**
     * 添加新技术到指标name与id的map
     * @param techKey
     * @param techId
     * @parma techName:设置数据线的显示名称
     */
    public void addNewTechToTechNameIdMapping(String techName,String techKey,Integer techId) {
        // Adds the tech to the local key map and to the server-tech map, each only if the key is
        // absent; the server map is created on first use.
        if(techNameIdMapping != null){
            if(!techNameIdMapping.containsKey(techKey)){
                TechInfo temp = new TechInfo(techKey,techName , techId);
                techNameIdMapping.put(techKey, temp);
            }
        }
        if(netTechNameIdMapping == null){
            netTechNameIdMapping = new HashMap<String, MyTechDataManager.TechInfo>();
        }
        if(!netTechNameIdMapping.containsKey(techKey)){
            TechInfo temp = new TechInfo(techKey,techName , techId);
            netTechNameIdMapping.put(techKey, temp);
        }
    }
    
    public void setNetTechNameIdMapping(HashMap<String, TechInfo> technameIdMap) {
        this.netTechNameIdMapping = technameIdMap;
    }

    
    /**
     * 从显示列表和隐藏列表中删除服务器下发的新技术
     */
    public void cutShowTechList() {
        // Removes every server-announced key from copies of both lists, then installs the copies
        // through reSetTechList, which adds MACDFS back if it is missing.
        LinkedList<TechItem> tempShowTech = new LinkedList<TechItem>();
        LinkedList<TechItem> tempHideTech = new LinkedList<TechItem>();
        for (TechItem techItem : showTechList) {
            tempShowTech.add(techItem);
        }
        for (TechItem techItem : hideTechList) {
            tempHideTech.add(techItem);
        }

        if (netTechNameIdMapping != null) {
            for (String key : netTechNameIdMapping.keySet()) {
                for (int i = 0; i < tempShowTech.size(); i++) {
                    if (tempShowTech.get(i).getTechKey3().equals(key)) {
                        tempShowTech.remove(i);
                    }
                }

                for (int i = 0; i < tempHideTech.size(); i++) {
                    if (tempHideTech.get(i).getTechKey3().equals(key)) {
                        tempHideTech.remove(i);
                    }
                }
                
            }
            reSetTechList(tempShowTech, tempHideTech);
        }
    }
    
    /**
     * 返回显示列表中分时技术的参数
     * 
     * @return
     */
    public LinkedHashMap<Integer, HashMap<String, String>> getFenshiShowMap() {
        // Maps FENSHI function id to parameters in show order; with init's table this is at most
        // 7051 for MACDFS.
        LinkedHashMap<Integer, HashMap<String, String>> tempMap = new LinkedHashMap<Integer, HashMap<String, String>>();
        if (showTechList != null && showTechList.size() > 0) {
            for (TechItem tect : showTechList) {
                String tempKey = tect.getTechKey3();
                if (fenshiTechNameIdMapping.containsKey(tempKey)) {
                    tempMap.put(fenshiTechNameIdMapping.get(tempKey).getTechId(), tect.getParams());
                }
            }
        }
        return tempMap;
    }
    
    /**
     * 合并我的技术列表，把服务器下发的新技术加到显示列表前面
     */
    public void mergeShowTechList() {
        // Server techs found in neither list are placed in front of the current show list with
        // empty parameters, in the key-set iteration order of the map; the hide list is passed on
        // unchanged.
        LinkedList<TechItem> addList = new LinkedList<TechItem>();
        boolean isexist = false;
        String tempTechNmae = "";
        if (netTechNameIdMapping != null) {
            for (String t1 : netTechNameIdMapping.keySet()) {
                for (TechItem tect : showTechList) {
                    if (tect.getTechKey3().equals(t1)) {
                        isexist = true;
                        break;
                    }
                }
                for (TechItem tect : hideTechList) {
                    if (tect.getTechKey3().equals(t1)) {
                        isexist = true;
                        break;
                    }
                }
                if (isexist == false) {
                    tempTechNmae = netTechNameIdMapping.get(t1).getTechKey2();
                    addList.add(new TechItem(tempTechNmae, new HashMap<String, String>()));
                    Logger2.d("curvedata", "showListnewMember: techKey ="+tempTechNmae);
                }else{
                    // The flag is reset only when a key was found, because a missing key leaves it
                    // false already.
                    isexist = false;
                }
            }
            for (TechItem tect : showTechList) {
                addList.add(tect);
            }
            
            reSetTechList(addList,hideTechList);
        }
    }
    
    /**
     * Sends query request 4212 with the current version for the logged-in user, under the same
     * user check as saveTechToServer; the reply is handled in receive.
     */
    @Override
    public void request() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if(userInfo!=null){
            String userName = userInfo.getUserId();
            String zhName = userInfo.getUserName();
            if(userName!=null && !"".equals(userName.trim()) && zhName!=null && !zhName.startsWith("mt_")){
                userName = userName.trim();
                int instanceid = this.getInstanceId();
                StringBuilder content = new StringBuilder();
                content.append("Host=udata").append("\n")
                .append("Url=")
                .append("reqtype=").append("cc_query_zxgth")
                .append("&userid=").append(userName)
                .append("&type=mobile,custom,kline")
                .append("&encoding=utf-8")
                .append("&app=mobile")
                .append("&ver=" + version).append("\n")
                .append("flag=post");
                MiddlewareProxy.request(4212, PAGE_ID, instanceid, content.toString(), true, true);
            }
        }
    }
    
    /**
     * 只保留指定用户的缓存，userId为空时全部清除
     */
    public void clearBufferMap(String userId) {
        // Keeps only the entry whose key equals the trimmed id; for example, with keys A and B and
        // userId " A ", B is removed. A null or blank id clears the map.
        if (myTechBufferMap != null && !myTechBufferMap.isEmpty()) {
            synchronized (myTechBufferMap) {

                if (userId == null || "".equals(userId.trim())) {
                    myTechBufferMap.clear();
                    return;
                }

                Iterator<String> keys = myTechBufferMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!userId.trim().equals(key)) {
                        keys.remove();
                    }
                }
            }
        }
    }

    
    /**
     * Listeners are called in the order they were added; CurveDataProvider is notified afterwards,
     * even when no listener is registered.
     */
    private void notifyModelListChanged() {
        if (listeners != null && listeners.size() != 0) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onModelListChanged();
            }
        }
        CurveDataProvider.getInstance().onModelListChanged();
    }

    /**
     * 添加监听者
     *
     * @param _listener
     */
    public void addModelListChangedListener(ModelListChangedListener _listener) {
        // Duplicates, by equals, are not added twice.
        if (!listeners.contains(_listener)) {
            listeners.add(_listener);
        }
    }

    /**
     * 删除监听者
     *
     * @param _listener
     */
    public void removeOnModelListChangeListener(ModelListChangedListener _listener) {
        // Removes the first listener equal to the argument.
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(_listener);
        }
    }

    /**
     * Registers this object with InstanceRegistry for the request calls; -1 is returned when
     * registration throws QueueFullException.
     */
    private int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }
    /**
     * Handles replies to the save and query requests. A missing or non-numeric code leaves -1 and
     * is logged like a failed update. For code 0, a cloud version above the local one is adopted;
     * a lower one makes the local scheme be uploaded, which raises the local version. For example
     * local 1.3 and cloud 1.5 adopts 1.5, while local 1.5 and cloud 1.3 uploads and moves local to
     * 1.6.
     */
    @Override
    public void receive(StuffBaseStruct stuffStruct) {
        InstanceRegistry.touch(this);
        boolean syncSuc = false;
        if (stuffStruct != null && stuffStruct instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffStruct;
            if (resourceStruct.getType() == 4) {
                byte[] buffer = resourceStruct.getBuffer();
                // Only type 4 resources are decoded, and they are read as UTF-8.
                ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
                Charset charset = Charset.forName("UTF-8");
                DataStruct dataStruct = StuffParser.parseStream(charset, inputStream);
                if (dataStruct instanceof StuffLevelOneNewsStruct) {
                    String sVersion = "1.0";
                    StuffLevelOneNewsStruct tStruct = (StuffLevelOneNewsStruct) dataStruct;
                    //code == 0 true
                    String code = null;
                    String[] codes = tStruct.getData("code");
                    boolean checkVilid = true;
                    if(codes != null && codes.length >= 1){
                        code = codes[0];
                    }
                    int intCode = -1;
                    try {
                        intCode = Integer.parseInt(code);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String jsonData = null;
                    String[] jsonDatas = tStruct.getData("item");
                    String[] sversions = tStruct.getData("version");
                    String judgeType = tStruct.getExtData("elemRoot");
                    if(sversions != null && sversions.length >= 1){
                        // Without a version field the cloud version is taken as "1.0".
                        sVersion = tStruct.getData("version")[0];
                    }
                    switch (intCode) {
                        case -2: //无效参数
                            Logger2.w("sendlog", "MyTechDataManager receive -> 无效参数,intCode="+intCode);
                            break;
                        case -1: //更新失败
                            Logger2.w("sendlog", "MyTechDataManager receive -> 更新失败,intCode="+intCode+",sVersion = "+sVersion);
                            break;
                        case 0: //更新数据
                            if(jsonDatas != null && jsonDatas.length>= 1){
                                jsonData = new String(tStruct.getData("item")[0]);
                            }
                            boolean isCloudVerionNewer = false;
                            try {
                                float vo = Float.parseFloat(version);
                                float vn = Float.parseFloat(sVersion);
                                if(vn > vo){//本地版本小于云版本
                                    isCloudVerionNewer = true;
                                }else if(vn < vo){//本地版本大于云版本 进行同步
                                    createTechBufferAndSaveToServer(true);
                                }else{
                                    isCloudVerionNewer = false;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            Logger2.i("sendlog", "MyTechDataManager receive oldV="+version+",newV="+sVersion);
                            
                            // A reply without an elemRoot, or whose version is not newer, ends
                            // here.
                            if(judgeType == null || !isCloudVerionNewer){
                                break;
                            }
                            // The cloud version is taken in memory before the scheme is parsed, so
                            // it stays even if parsing fails; it is written to preferences only on
                            // the success paths below.
                            version = sVersion;
                            if(judgeType.equals("cc_save_zxgth")){
                                Logger2.i("sendlog", "MyTechDataManager cc_save_zxgth success");
                                saveVersionToSp();
                            }else if(judgeType.equals("cc_query_zxgth")){
                                Logger2.i("sendlog", "MyTechDataManager cc_query_zxgth success");
                                if(jsonData != null && jsonData.length() > 0){
                                    //还原&quot;转义的引号
                                    String requestData = jsonData.replaceAll("&quot;","\"");
                                    Logger2.i("curvedata", "download_bufferData:" +requestData );
                                    checkVilid = parseSyncTechData(requestData);
                                    if(!checkVilid){// filter fail 
                                        Logger2.i("sendlog", "MyTechDataManagerreceive checkDataVilid fail");
                                    }
                                }else{
                                    checkVilid = false;
                                    Logger2.w("curvedata", "jsonData == null || jsonData.length() <= 0");
                                }
                                
                                if(checkVilid){
                                    //需要保存的
                                    syncSuc=saveTechSyncCache(createTechBufferAndSaveToServer(false));//要保存的String buffer
                                    saveVersionToSp();
                                }
                            }
                            break;
                        default:
                            Logger2.w("sendlog", "MyTechDataManager receive -> 同步失败,intCode="+intCode+",sVersion = "+sVersion);
                            break;
                    }
                }
            }
        }
        // The runtime sync flag is set only after a downloaded scheme was installed and cached.
        if (MiddlewareProxy.getmRuntimeDataManager() != null && syncSuc) {
            MiddlewareProxy.getmRuntimeDataManager().setFlagForSyncRequest(
                    2, HexinApplication.getHxApplication(), 2);
        }
    }

    /**
     * 保存当前用户的技术版本号
     */
    private void saveVersionToSp() {
        // Stores version under "<trimmed userId>_set_version" in "sp_user_set", the key
        // initVersionFromSp reads; nothing is stored without a user id.
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getUserId();
            if (userId != null) {
                userId = userId.trim();
                SharedPrefUtils.saveString(HexinApplication.getHxApplication(),
                        "sp_user_set", userId + "_" + SP_KEY_SET_VERSION, String.valueOf(version));
            }
        }
        Logger2.i("sendlog", "MyTechDataManager saveVersionToSp version ="+version);
    }
    
    /**
     * 读取指标配置文件
     * @return
     */
    private String readDefaultTech(){
        // Reads the bundled default scheme through FileUtils; null when it cannot be read.
        return readTech(DEFALUT_TECH_FILE_NAME);
    }
    /**
     * 读取指标文件
     * @param fileName
     * @return
     */
    private String readTech(String fileName){
        // The bytes are decoded with the platform default charset.
        byte[] technData = FileUtils.readStream(FileUtils.getInputStream(fileName));
        if(technData == null){
            return null;
        }
        return new String(technData);
    }

    /**
     * Drops all listeners and the singleton reference; the next getInstance call builds a new
     * manager from the cache and default files.
     */
    public void onDestroy() {
        if (listeners != null) {
            listeners.clear();
        }
        mMyTechDataManager = null;
    }
}
