/*
 * Builds curve data for one market, stock code and curve category by fetching pages over HTTP,
 * decrypting each body with DES, parsing its JSON into double arrays keyed by dataid, and merging
 * the pages into one CurveNetDataModel. loadData drives the flow: it reads the previously merged
 * model from the shared CurveCache and fetches the most recent page through fetchData, which calls
 * parseData and parseValues. It then fetches older pages until the requested count is reached or a
 * page fails, and stores the merged result back under the same key. JSON or number parse failures
 * evict that key from the cache.
 */
package unnamed;

import android.os.Message;

import com.evtanix.android.component.curve.data.CurveDataManager;
import com.evtanix.android.component.curve.data.CurveDataUnitModel;
import com.evtanix.android.component.curve.data.CurveNetDataModel;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.utils.DESCrypt;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 曲线网络数据的分页请求、解密、解析及缓存
 */
public class DefaultValueProvider
{
    public static final String TAG = "curvedata";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static DefaultValueProvider instance;
    public static final String KEY_DRAW_LINE = "DRAWLINE";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VER = "ver";
    public static final String KEY_DATA_ID = "dataid";
    public static final String KEY_COUNT = "count";
    public static final String KEY_VALUE = "value";
    public static final String KEY_ID = "ID";
    public static final String PLACEHOLDER_CODE = "$code";
    public static final String PLACEHOLDER_TYPE = "$type";
    public static final String PLACEHOLDER_COUNT = "$count";
    public static final String PLACEHOLDER_INDEX = "$index";
    /**
     * Data ids that correctValue checks to decide how an unparsable value is replaced.
     */
    public static final int INVALID_VALUE_ID = 657913;
    public static final int PRESERVED_VALUE_ID_FIRST = 17435130;
    public static final int PRESERVED_VALUE_ID_SECOND = 21629434;
    public static final int[] POWERS_OF_TEN = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
    /**
     * Holds merged models keyed by "market_stock_category"; loadData reads and writes it, and
     * parse errors evict entries from it.
     */
    public CurveCache mCurveNetCache = new CurveCache();

    public static DefaultValueProvider getInstance()
    {
        if(instance == null)
            instance = new DefaultValueProvider();

        return instance;
    }

    /**
     * 
     * @param curveId
     *            请求的曲线ID
     * @param marketId
     *            请求的市场代码
     * @param stockCode
     *            请求的股票代码
     * @param curveCate
     *            请求的曲线类别
     * @param nextOne
     *            传给fetchData的参数
     * @param count
     *            需要的数据总量
     * @param pageSize
     *            每页的数据量
     * @param curveItemInfoObj
     *            需要的曲线各项的配置参数
     * @param requestInfo
     *            用户请求额外添加的对象
     * @param requestHandler
     *            分发数据的Handler
     */
    public CurveNetDataModel loadData(String curveId, String marketId, int stockCode, int curveCate, String nextOne, int count, int pageSize, CurveDataUnitModel curveItemInfoObj,
            CurveDataManager.RequestInfo requestInfo, CurveDataManager.DispatchHandler requestHandler) 
    {// 读取原始数据 审查数据
        // For example, market "1", stock 600000 and category 3 give "1_600000_3"; curveId plays no
        // part in the key.
        String requestUrl = marketId + "_" + stockCode + "_" + curveCate;// 组织在缓存中使用的请求URL
        CurveNetDataModel allCurveNetDataModel = new CurveNetDataModel();
        CurveNetDataModel mCurveNetModel = mCurveNetCache.get(requestUrl);//从缓存中获取数据
        if(mCurveNetModel == null)
        {
            // On a cache miss this empty model is only used to build page URLs with the given page
            // size, and its total of zero marks the call as a first request.
            mCurveNetModel = new CurveNetDataModel();
            mCurveNetModel.setOnePageSize(pageSize);
        }

        // Page index 0 is the most recent page; it is fetched even when the cache already holds
        // data, so new points are picked up.
        String mCurveNetModel_RecentUrl = mCurveNetModel.requestNext(curveId, stockCode, marketId, 0);
        AppLogger.debug(TAG, "mCurveNetModel_RecentUrl =" + mCurveNetModel_RecentUrl);
        CurveNetDataModel mCurveModel_Recent = fetchData(mCurveNetModel_RecentUrl, requestUrl, nextOne, curveCate, pageSize, curveItemInfoObj);// 立即访问，可能
                                                                                                                                                                                // 会有延迟，暂不考虑
        if(mCurveModel_Recent == null) 
        {
            // When the recent page fails, the cached or new empty model is returned unchanged and
            // nothing is written back to the cache.
            AppLogger.info(TAG, "mCurveNetModel=,NULL,cacheLength=" + mCurveNetModel.getTotalCount());
            return mCurveNetModel;
        } else 
        {
            int mCurveModel_Recent_DataCount = mCurveModel_Recent.getTotalCount();// 标识第一次请求回来的长度
            allCurveNetDataModel.addValues(mCurveNetModel);// 有数据就添加，没有也不妨碍
            if(mCurveNetModel.getTotalCount() == 0) 
            {// 第一次请求
                allCurveNetDataModel.addValues(mCurveModel_Recent);
            } else 
            {// 不是第一次请求，对请求结果进行处理，有最新的数据，返回的最新的数据可能就是之前的一个数据，必须注意
                allCurveNetDataModel.appendFirstPageValues(mCurveModel_Recent);
            }
            // Points not supplied by the recent page, that is, cached points kept after merging;
            // for example, 130 merged minus 60 recent gives 70, which fixes where paging resumes.
            int mCurveModel_Recent_Addvalue_all_DataCount = allCurveNetDataModel.getTotalCount() - mCurveModel_Recent_DataCount;

            if(count > allCurveNetDataModel.getTotalCount()) 
            {
                double c_totalcount = count - allCurveNetDataModel.getTotalCount();
                // Ceiling of missing/pageSize, taken as the floor of the negative: count 250, 80
                // merged and pageSize 60 give 170 missing, -2.83 floors to -3, so 3 pages.
                int pagesize = (int) Math.abs(Math.floor(-c_totalcount / pageSize));// 还需请求的页数
                // Whole pages those points already cover: 70/60 floors to 1, so the loop requests
                // pages 2, 3 and so on (startPage + i + 1).
                int startPage = (int) Math.floor((double) mCurveModel_Recent_Addvalue_all_DataCount / pageSize);
                if(pagesize >= 1) 
                {
                    for(int i = 0; i < pagesize; i++) 
                    {
                        String mCurveOtherUrl = mCurveNetModel.requestNext(curveId, stockCode, marketId, startPage + i + 1);
                        AppLogger.debug(TAG, "mCurveNetModel_RecentUrl =" + mCurveOtherUrl);
                        CurveNetDataModel oneCurveNetDataModel = fetchData(mCurveOtherUrl, requestUrl, nextOne, curveCate, pageSize, curveItemInfoObj);

                        // A failed or empty page ends paging early and keeps whatever has been
                        // merged so far.
                        if(oneCurveNetDataModel == null || oneCurveNetDataModel.getTotalCount() <= 0) 
                        {// 添加容错处理，空指针
                            AppLogger.warn(TAG, "oneCurveNetDataModel ==null || oneCurveNetDataModel.getTotalCount() <= 0");
                            break;
                        }
                        // With 70 covered points, 70 % 60 = 10, so the first fetched page overlaps
                        // points already held and must be merged rather than added.
                        if(mCurveModel_Recent_Addvalue_all_DataCount % pageSize != 0 && i == 0) 
                        {// 已有数据不足整页时，第一页采用追加的方式
                            AppLogger.info(TAG, "mCurveNetModel=,xh2,allCurveNetDataModel=" + allCurveNetDataModel.getTotalCount() + ",pageSize=" + pagesize);
                            allCurveNetDataModel.appendValues(oneCurveNetDataModel);
                        } else 
                        {
                            allCurveNetDataModel.addValues(oneCurveNetDataModel);
                            AppLogger.info(TAG, "mCurveNetModel=,xh,allCurveNetDataModel=" + allCurveNetDataModel.getTotalCount() + ",pageSize=" + pagesize);

                            // Fires once, after the eleventh extra page has been added, and only
                            // when more than 20 pages are needed; the complete result is still
                            // returned at the end.
                            if(pagesize > 20 && i == 10) 
                            {// 请求页数较多时，先把已获取的数据分发出去，便于第一部分数据的快速显示
                                AppLogger.info(TAG, "*******pagesize>20 && i == 10 send data -->*********mCurveNetModel=,xh,allCurveNetDataModel=" + allCurveNetDataModel.getTotalCount() + ",pageSize=" + pagesize);
                                Message answermessage = requestHandler.obtainMessage();
                                CurveDataManager.DispatchData dispatchData = new CurveDataManager.DispatchData();
                                dispatchData.requestInfo = requestInfo;
                                dispatchData.netDataModel = allCurveNetDataModel.copyInstance();// 后续循环还会继续填充数据，因此分发副本
                                dispatchData.techType = curveCate;
                                dispatchData.type = CurveDataManager.DISPATCH_NET_TECH;
                                answermessage.obj = dispatchData;
                                answermessage.sendToTarget();
                            }
                        }
                    }
                }
            }
        }
        AppLogger.info(TAG, "mCurveNetModel=,last,allCurveNetDataModel=" + allCurveNetDataModel.getTotalCount());
        // Stores the merged model even if parsing evicted this key during the fetches, replacing
        // any earlier entry.
        mCurveNetCache.put(requestUrl, allCurveNetDataModel);

        return allCurveNetDataModel;
    }

    /**
     * Downloads one page, decrypts it and parses it; any exception from the request, the
     * decryption or the parsing is printed and becomes null, which loadData treats as a failed
     * page.
     */
    public CurveNetDataModel fetchData(String mCurveUrl, String requestUrl, String nextOne, int curveCate, int pageSize, CurveDataUnitModel curveItemInfoObj)
    {
        try 
        {
            HashMap headers = new HashMap();
            // Tells caches along the way to revalidate, so each page reflects current server data.
            headers.put("Cache-Control", "max-age=0");
            String value = (String) HttpRequestFactory.get(mCurveUrl).params(headers).execute().body();//已经是由UTF-8解码后的数据
            UserInfo odi = MiddlewareProxy.getUserInfo();
            String sessionKey = "CHANGEME";
            // The user's web key becomes the DES key only when it has exactly 8 characters, the
            // DES key length; otherwise the fixed default string is used.
            if(odi!= null&&odi.getWebKey()!=null&&odi.getWebKey().length()==8)
            {
                sessionKey = odi.getWebKey();
            }
            DESCrypt desCrypt = new DESCrypt(sessionKey);
            String content = desCrypt.decrypt(value);
            AppLogger.debug(TAG, "startRequest :" + "content = " + content);
            CurveNetDataModel oneCurveNetDataModel = parseData(content, requestUrl, nextOne, curveCate, curveItemInfoObj);
            oneCurveNetDataModel.setOnePageSize(pageSize);
            return oneCurveNetDataModel;
        } catch(Exception e) 
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a JSON object with a DRAWLINE object, whose optional ID names the curve, and a data
     * array whose entries carry dataid, a comma-separated value and an optional count. Each entry
     * becomes a double array keyed by dataid. On a JSONException the key is evicted, and the model
     * is returned without curve data, because tempMap is installed only after the whole array
     * parses.
     */
    public CurveNetDataModel parseData(String content, String requestUrl, String nextOne, int category, CurveDataUnitModel curveItemInfoObj)
    {
        CurveNetDataModel curveNetDataModel = new CurveNetDataModel();
        HttpTechData multiData = curveNetDataModel.getDataValues();

        HashMap<Integer, double[]> tempMap = new HashMap<Integer, double[]>();

        try 
        {
            JSONObject jsonOptObj = new JSONObject(content);// 控制数据结构对象

            JSONObject jsonObj = (JSONObject) jsonOptObj.get(KEY_DRAW_LINE);// 配置选项
            if(!jsonObj.isNull(KEY_ID)) 
            {
                multiData.setName(jsonObj.getString(KEY_ID));// 设置曲线ID
            }

            JSONArray jsonArray = jsonOptObj.getJSONArray(KEY_DATA);// 数据对象
            // Declared outside the loop, so an entry without dataid reuses the previous entry's id
            // and replaces its array; entries before the first dataid are skipped.
            Integer dataId = null;// 数据索引
            double[] doubles = null;
            for(int i = 0; i < jsonArray.length(); i++) 
            {
                JSONObject rightJO = jsonArray.getJSONObject(i);

                if(!rightJO.isNull(KEY_DATA_ID)) 
                {
                    // dataid must be a JSON string; a number fails the cast with a
                    // ClassCastException, which fetchData catches, returning null.
                    dataId = Integer.valueOf((String) rightJO.get(KEY_DATA_ID));
                }
                if(dataId != null && !rightJO.isNull(KEY_VALUE)) 
                {
                    String[] dataValues = ((String) rightJO.get(KEY_VALUE)).split(",");// 数据数组
                    int needLength = dataValues.length;// 默认一个坐标一个数
                    if(!rightJO.isNull(KEY_COUNT)) 
                    {
                        needLength = rightJO.getInt(KEY_COUNT);
                    }
                    // Shorter arrays are padded with "-1" up to count, except for dataid -1; for
                    // example, value "5,6" with count 4 becomes "5,6,-1,-1".
                    if(dataValues.length < needLength && dataId.intValue() != -1) 
                    {// 不足指定数量时进行填充
                        dataValues = padArray(dataValues, needLength);
                    }
                    // Sized to the larger of count and the number of values, so a smaller count
                    // never truncates; for dataid -1 with a larger count, the trailing slots stay
                    // 0.0.
                    doubles = new double[Math.max(needLength, dataValues.length)];
                    parseValues(dataValues, doubles, dataId.intValue(), requestUrl);
                    // A repeated dataid replaces the array stored earlier.
                    tempMap.put(dataId, doubles);
                }

            }
            multiData.setCurveData(tempMap);
        } catch(JSONException e)
        {
            e.printStackTrace();
            mCurveNetCache.remove(requestUrl);
        }
        return curveNetDataModel;
    }

    /**
     * Returns a new array of the requested length with the original strings first and "-1" in
     * every remaining slot, or the input itself when it is already long enough.
     */
    private String[] padArray(String[] data, int length)
    {// 填充到指定数量
        String temp[];
        if(data.length < length) 
        {
            temp = new String[length];
            System.arraycopy(data, 0, temp, 0, data.length);

            String alaCode = String.valueOf(-1);
            int count = data.length;
            while(count < temp.length)
            {
                temp[count] = alaCode;
                count++;
            }
            return temp;
        } 
        else 
        {
            return data;
        }

    }

    /**
     * Stores the strings in reverse, so ["1","2","3"] gives [3.0, 2.0, 1.0]. doubles needs at
     * least dataValues.length slots. An unparsable string evicts the cache key and is replaced
     * through correctValue.
     */
    public double[] parseValues(String[] dataValues, double[] doubles, int index, String requestUrl)
    {
        int length = dataValues.length;
        int count = 0;
        while(count < length) 
        {
            try 
            {
                // 倒序存放
                doubles[count] = Double.valueOf(dataValues[(length - 1) - count]);
            } 
            catch(NumberFormatException e) 
            {
                e.printStackTrace();
                mCurveNetCache.remove(requestUrl);
                // For slot 0, the slot's current content is passed. For example, ["x","7"] puts
                // 7.0 in slot 0; "x" then fails in slot 1 and becomes 0.0 for an ordinary id, or
                // 7.0, carried forward, for either preserved id.
                doubles[count] = correctValue(index, count > 0 ? doubles[count - 1] : doubles[count]);
            }

            count++;
        }
        return doubles;
    }

    /**
     * 解析失败时按数据索引修正数值
     */
    public static double correctValue(float index, double value)
    {
        // INVALID_VALUE_ID yields -1, both preserved ids keep the value passed in, and any other
        // id yields 0.
        if(index == INVALID_VALUE_ID)
        {
            value = -1.0;
        }
        else if(index != PRESERVED_VALUE_ID_FIRST && index != PRESERVED_VALUE_ID_SECOND)
        {
            value = 0.0;
        }
        AppLogger.warn(TAG, "the modifiedvalue of " + index + "is:" + value);
        return value;
    }

    public CurveNetDataModel adjustModel(CurveNetDataModel model, int category)
    {
        return null;
    }

    /**
     * 曲线数据缓存
     */
    public class CurveCache
    {
        /**
         * When a key not yet held arrives while 50 keys are queued, the head of keyQueue is
         * evicted first.
         */
        public final int MAX_SIZE = 50;
        /**
         * Keys in storing order with the oldest at the head; put moves a re-stored key to the tail
         * and get does not, so eviction drops the least recently stored key.
         */
        public LinkedBlockingQueue<String> keyQueue = new LinkedBlockingQueue<String>();
        public Hashtable<String, CurveNetDataModel> cacheMap = new Hashtable<String, CurveNetDataModel>();
        public int size;
        public int index;
        public String cacheKey; 
        
       
        /**
         * @return 是否成功
         */
        public boolean put(String key, CurveNetDataModel value) 
        {
            // Null or empty keys and null values are rejected with false.
            if (key == null || "".equals(key) || value == null || cacheMap == null) 
            {
                return false;
            }
            // Evicts only for a new key, so replacing an existing entry never drops another one.
            if (!keyQueue.contains(key) && keyQueue.size() >= MAX_SIZE) 
            {
                String oldestKey = keyQueue.poll();
                cacheMap.remove(oldestKey);
            }
            cacheMap.put(key, value);
            // Removing the key before offering it keeps each key queued once and moves it to the
            // tail.
            keyQueue.remove(key);
            keyQueue.offer(key);
            return true;
        }
        public void remove(String key) 
        {
            if (cacheMap == null || key == null || "".equals(key)) 
            {
                return;
            }
            // Clears only the map entry; the key stays in keyQueue and still counts toward
            // MAX_SIZE until it is polled or stored again.
            cacheMap.remove(key);
        }
        public CurveNetDataModel get(String key) 
        {
            if (cacheMap == null || key == null || "".equals(key) || !cacheMap.containsKey(key)) 
            {
                return null;
            }
            return cacheMap.get(key);
        }
    }
}
