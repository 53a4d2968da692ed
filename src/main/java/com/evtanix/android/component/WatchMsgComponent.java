/*
 * Relays watch requests from the accessory provider binder to the app's wear data requests and
 * sends the answers back to the watch. Watch callbacks (onRealDataReceived,
 * onSelfCodeTableReceived) first check the server connection. They then bind a page name to one of
 * three receiver clients with the wear connection manager, register that client for an instance id
 * and send a page request. The data comes back to that client's receive method, which flattens it
 * into strings, colors or a Base64 JPEG chart and pushes it to the watch through the binder. The
 * chart client's price map is shared: the request path resets it, and the receive path fills and
 * draws it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.LinearLayout;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.samsung.accessory.sagalleryprovider.backend.SASmartViewProviderImpl;
import com.lorberia.WConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

import unnamed.Logger2;
import unnamed.SelfCodeTable;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class WatchMsgComponent extends LinearLayout implements SASmartViewProviderImpl.RealDataReqReceiver {
    /**
     * Node key passed to refreshRequestInfo and reSendConnectedNodeRequests, so this component's
     * pages are grouped under one node.
     */
    public static final String NODE = "samsung wear";

    public WConnectionManager mWconnManager;

    // 可以在这里发数据给watch

    public void sendRequestForData(){

    }

    public void chansferDatatoWatch(){

    }

    /**
     * Registers with the binder so watch callbacks reach this object, then fetches the wear
     * connection manager that those callbacks use.
     */
    public WatchMsgComponent(Context context) {
        super(context);
        initRegisterListener(context);
        mWconnManager = MiddlewareProxy.getWearConnectionManager();
    }

    public WatchMsgComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initRegisterListener(Context context) {
        // getSASBinder can return null; registration is then skipped, and each later binder use in
        // this class repeats the same null check.
        SASmartViewProviderImpl sas = HexinApplication.getHxApplication().getSASBinder();
        if (sas != null) {
            sas.registerRealDataReceiver(this);
        }
    }

    /**
     * Column ids read by RealDataClient. Position matters: receive sends results by index (0, 1, 2
     * and 4), and id 4 is read from extended data instead of a column.
     */
    public static final int[] IDS = new int[] {
            10, 34318, 34315, 55, 4
    };

    /**
     * Column ids for the self-code table. updateModelAndNotifyAdapter sends the joined columns by
     * index 0 to 4, so this array needs at least five entries in this order.
     */
    public static final int[] selfcodeIds = new int[] {
            10, 34818, 34821, 55, 4
    };

    public class SelfCodeTableClient implements DataReceiver {

        @Override
        public void request() {

        }


        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffTableStruct && selfcodeIds != null) {
                updateModelAndNotifyAdapter((StuffTableStruct) data);
            }
        }


        /**
         * Copies each requested column's values and colors into row-by-column arrays and joins its
         * row values with "__", e.g. rows "A", "B", "C" become "A__B__C". A column whose data or
         * colors are missing yields an empty string. Each returned column must hold at least row
         * entries.
         */
        private void updateModelAndNotifyAdapter(StuffTableStruct tableData) {
            int row = tableData.getRow();
            int tableCol = selfcodeIds.length;
            int[][] datacolor = new int[row][selfcodeIds.length];
            String[] tableHead = new String[selfcodeIds.length];
            String[][] modeData = new String[row][selfcodeIds.length];
            String[] col = tableData.getTableHead();
            int col1 = tableData.getCol();
            // The binder takes the real-data flag as an int, 1 for true and 0 for false.
            int isRealDataInt = 0;
            if(tableData.isRealData()){
                isRealDataInt = 1;
            }

            for (int z = 0; z < tableCol && z < selfcodeIds.length; z++) {
                int id = selfcodeIds[z];
                StringBuffer tableHeadBuff = new StringBuffer();
                String[] tmpdata1 = tableData.getData(id);
                int[] tmpdata2 = tableData.getDataColor(id);
                if (tmpdata1 != null && tmpdata2 != null) {
                    for (int x = 0; x < row; x++) {
                        modeData[x][z] = tmpdata1[x];
                        datacolor[x][z] = tmpdata2[x];
                        // The first value is appended bare, so the separator only appears between
                        // values.
                        if(x == 0){
                            tableHeadBuff.append(tmpdata1[x]);
                        }else{
                            tableHeadBuff.append("__");
                            tableHeadBuff.append(tmpdata1[x]);
                        }

                    }
                }
                //编码
                tableHead[z] = tableHeadBuff.toString();
            }
            SelfCodeTable mSelfCodeTable = new SelfCodeTable();
            mSelfCodeTable.ids = selfcodeIds;
            mSelfCodeTable.rowCount = row;
            mSelfCodeTable.colCount = col1;
            mSelfCodeTable.values = modeData;
            mSelfCodeTable.colors = datacolor;
            // The object keeps the table's own header, while the joined column strings go straight
            // to the binder below.
            mSelfCodeTable.tableHead = col;
            // An extra is copied only when its id's data type, masked with 0x7000, equals 0x2000.
            // A null extra becomes 0.
            if ((tableData.getDataType(34056) & 0x7000) == 0x2000) {
                Object extra1 = tableData.getExtData(34056);
                mSelfCodeTable.extra1 = extra1 == null ? 0 : (Integer) extra1;
            }
            if ((tableData.getDataType(34055) & 0x7000) == 0x2000) {
                Object extra2 = tableData.getExtData(34055);
                mSelfCodeTable.extra2 = extra2 == null ? 0 : (Integer) extra2;
            }

            //数据发送给watch
            SASmartViewProviderImpl sas = HexinApplication.getHxApplication().getSASBinder();
            if (sas != null) {
                // Joined columns are passed in the order of ids 4, 55, 10, 34818, 34821 (indices
                // 4, 3, 0, 1, 2).
                sas.requestSelfCodeTable(row, col1, mSelfCodeTable.extra1, mSelfCodeTable.extra2, tableHead[4], tableHead[3], tableHead[0], tableHead[1], tableHead[2], isRealDataInt);
                Logger2.info(TAG,"requestSelfCodeTable_success:row ="+row);
            }
        }
    }


    public class RealDataClient implements DataReceiver {

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct data) {
            Logger2.info(TAG,"RECEIVE_ON");
            if (data instanceof StuffTableStruct) {
                StuffTableStruct tableData = (StuffTableStruct) data;
                int isRealDataInt = 0;
                if(tableData.isRealData()){
                    isRealDataInt = 1;
                }
                String[][] mModeData = new String[IDS.length][];
                int[][] mModeDataColor = new int[IDS.length][];
                int z = 0;
                for(z = 0; z < IDS.length; z++) {
                    // Id 4 comes from extended data converted with toString and gets color -1; a
                    // null extra leaves its single entry null.
                    if (IDS[z] == 4) {
                        mModeData[z] = new String[1];
                        Object obj = tableData.getExtData(IDS[z]);
                        if (obj != null ) {
                            mModeData[z][0] = obj.toString();
                        }

                        mModeDataColor[z] = new int[1];
                        mModeDataColor[z][0] = -1;
                    } else {
                        mModeData[z] = tableData.getData(IDS[z]);
                        mModeDataColor[z] = tableData.getDataColor(IDS[z]);
                        // Missing columns become one-element arrays (a null string, color -1), so
                        // the [0] reads below never dereference null.
                        if (mModeData[z] == null) {
                            mModeData[z] = new String[1];
                        }
                        if (mModeDataColor[z] == null) {
                            mModeDataColor[z] = new int[] {-1};
                        }
                    }
                }

                //数据发送给watch
                SASmartViewProviderImpl sas = HexinApplication.getHxApplication().getSASBinder();
                if (sas != null) {
                    // Only the first row of ids 10, 34318, 34315 and 4 is sent, along with the
                    // first color of id 10.
                    sas.requestRealDataForWatch(mModeData[0][0], mModeData[1][0], mModeData[2][0], mModeData[4][0],mModeDataColor[0][0], isRealDataInt);
                    Logger2.info(TAG,mModeData[0][0]+":"+mModeData[1][0]+":"+mModeData[2][0]+":"+mModeData[4][0]+":"+mModeDataColor[0][0]);
                }
            }
        }

    }


    public static final String TAG = "WATCHMSGCOMPONENT";
    public static final int TREND = 10;

    public static final int GG_PAGEID = 0x4BC;

    public static final int DP_PAGEID = 0x4C1;

    public static final int ERROR = -1;

    public static final int SUCCESS = 0;

    public static final int GESTURE_NONE = 0;

    public static final int GESTURE_UP = 1;

    public static final int GESTURE_DOWN = 2;

    public static final int OFFSET = 5;


    public static final String PAGE_SELFCODE = "selfcode";

    public static final String PAGE_FENSHI = "fenshi";

    //大盘所在的市场代码
    public String[] dpMarket = new String[]{"16", "24", "32", "176", "208", "88"};

    /**
     * Matches the market code against dpMarket by string equality; a null code returns false.
     */
    private boolean isDpStockCode(String stockCode) {
        for (int i = 0; i < dpMarket.length; i++) {
            if (dpMarket[i].equals(stockCode)) {
                return true;
            }
        }
        return false;
    }


    //获取实时数据
    public RealDataClient realDataClient = new RealDataClient();
    /**
     * Handles three watch actions. "start" requests page 1269 for the code through realDataClient.
     * "stop" re-sends the node's connected requests and clears wear resources. "fenshi" requests
     * the chart page through fenshiGraphClient. Nothing happens when checkAuth fails, and other
     * actions are ignored.
     */
    @Override
    public void onRealDataReceived(String mReqCode, String mReqContent, String mReqAction) {

        Logger2.info(TAG, "onRealDataReceived_ON");

        boolean isAuth = checkAuth();
        if(!isAuth){
            return;
        }

        if("start".equals(mReqAction)){
            // With a null or empty code, "start" sends nothing.
            if (mReqCode != null && !"".equals(mReqCode) ) {
                //设置要显示到页面上的数据的requestID
                mWconnManager.refreshRequestInfo(NODE, PAGE_FENSHI, realDataClient);
                // The request text is a CRLF-prefixed key=value list, e.g. code ABC gives
                // "\r\nstockcode=ABC".
                String requestText = "\r\nstockcode=" + mReqCode;
                // If the registry is full the id is -1, and the request is still sent with it.
                int instanceId = getInstanceId(realDataClient);
                mWconnManager.requestForWear(1269, instanceId, requestText);
                Logger2.info(TAG, "onRealDataReceived_" + requestText);
            }
        }else if("stop".equals(mReqAction)){
            mWconnManager.reSendConnectedNodeRequests(NODE);
            MiddlewareProxy.clearWearResourceIfNeeded();
            Logger2.info(TAG,"onRealDataReceived_STOP");
        }else if(PAGE_FENSHI.equals(mReqAction)){
            // Binding the page to the graph client before requesting routes the returned curve
            // data to its receive method.
            mWconnManager.refreshRequestInfo(NODE, PAGE_FENSHI, fenshiGraphClient);
            int StockPage_fxk = 14;
            String requestText = "\r\nstockcode=" + mReqCode +"\r\n" + "klineperiod=" + StockPage_fxk;
            // The map is replaced before the request, so the chart holds only this request's
            // points. Until the first fenshi action the map is null, and the graph client ignores
            // incoming data.
            fenshiGraphClient.clearPriceMap();
            int pageId;
            // Markets listed in dpMarket select DP_PAGEID (0x4C1); all others use GG_PAGEID
            // (0x4BC).
            if (!isDpStockCode(MiddlewareProxy.getStockMarket(mReqCode))) {
                pageId = GG_PAGEID;
            } else {
                pageId = DP_PAGEID;
            }

            int instanceId = getInstanceId(fenshiGraphClient);
            mWconnManager.requestForWear(pageId, instanceId, requestText);
            Logger2.info(TAG,"onRealDataReceived_"+requestText);
        }

    }

    //获取自选股变化
    public SelfCodeTableClient selfCodeClient = new SelfCodeTableClient();

    /**
     * Requests table rows i through j after the connection check.
     */
    @Override
    public void onSelfCodeTableReceived(int i, int j, int k) {

        Logger2.info(TAG,"onSelfCodeTableReceived_enter");

        boolean isAuth = checkAuth();
        if(!isAuth){
            return;
        }

        Logger2.info(TAG,"onSelfCodeTableReceived_prase");
        // Binding the selfcode page to selfCodeClient first makes the response land in
        // updateModelAndNotifyAdapter.
        mWconnManager.refreshRequestInfo(NODE, PAGE_SELFCODE, selfCodeClient);
        mWconnManager.requestForWear(1202, getInstanceId(selfCodeClient), getRealDataTableRequestText(i, j));

    }

    /**
     * Builds newline-separated fields, e.g. i=0, j=9 gives "rowcount=10\nstartrow=0\nupdate=1\n";
     * i equal to j gives rowcount=1.
     */
    private String getRealDataTableRequestText(int i, int j) {
        StringBuilder result = new StringBuilder();
        int rowCount = j - i + 1;
        int startRow = i;
        result.append("rowcount=");
        result.append(rowCount);
        result.append("\nstartrow=");
        result.append(startRow);
        result.append("\nupdate=1\n");
        return result.toString();
    }

    /**
     * Registers the receiver with InstanceRegistry and returns its id; on QueueFullException the
     * trace is printed and -1 is returned.
     */
    private int getInstanceId(DataReceiver receiver) {
        int result = -1;
        try {
            result = InstanceRegistry.register(receiver);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Returns true when the communication service is connected or is null. If it exists but is
     * disconnected, it starts a reconnect, asks the watch to show tip 1 and returns false. Any
     * exception also shows tip 1 and returns false.
     */
    private boolean checkAuth() {
        boolean isAuth = false;
        try {
            SASmartViewProviderImpl sas = HexinApplication.getHxApplication().getSASBinder();
            CommunicationService commService = CommunicationService.getCommunicationService();
            if (commService != null && !commService.isConnectToServer()) {
                commService.reconnect();
                if (sas != null) {
                    sas.requestTipMsg(1);
                }
            } else {
                isAuth = true;
            }
        } catch (Exception e) {
            SASmartViewProviderImpl sas = HexinApplication.getHxApplication().getSASBinder();
            if (sas != null) {
                sas.requestTipMsg(1);
            }
        }
        return isAuth;
    }


    // 该类的作用是获取当前页面的图表信息
    public FenShiGraphClient fenshiGraphClient = new FenShiGraphClient();
    /**
     * Bound to the main looper, so chart drawing and the bitmap binder calls run on the main
     * thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());// 耗时操作的回调


    /**
     * Bounds used to scale the chart; midValue is the midpoint of maxValue and minValue.
     */
    public class PriceRange {
        public double maxValue;
        public double minValue;
        public double midValue;
    }

    //图表信息
    public class FenShiGraphClient implements DataReceiver {

        @Override
        public void request() {

        }

        /**
         * Keys are curve time values and values are prices; insertion order is the drawing order.
         * Stays null until clearPriceMap runs.
         */
        public LinkedHashMap<Double, Double> priceHashMap = null;

        @Override
        public void receive(final StuffBaseStruct data) {

            Logger2.info(TAG,"requestBitMapForWatch _ receive");

            // All processing is posted to the main thread; data is final so the runnable can
            // capture it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SASmartViewProviderImpl sas = HexinApplication.getHxApplication().getSASBinder();
                    if(sas == null ) return;

                    if (priceHashMap != null && data instanceof StuffCurveStruct) {
                        StuffCurveStruct curveData = (StuffCurveStruct) data;

                        //获取价格
                        double[] price = curveData.getData(TREND) instanceof double[] ? curveData
                                .getData(TREND) : null;
                        // Each failure path sends a null bitmap with status -1, so the watch still
                        // gets an answer.
                        if (price == null || price.length == 0) {
                            sas.requestBitMapForWatch(null, -1);

                            Logger2.info(TAG,"requestBitMapForWatch _ ERROR");

                            return;
                        }

                        //获取时间
                        double[] amount = curveData.getData(1) instanceof double[] ? curveData
                                .getData(1) : null;
                        if (amount == null || amount.length == 0) {
                            sas.requestBitMapForWatch(null, -1);

                            Logger2.info(TAG,"requestBitMapForWatch _ ERROR");

                            return;
                        }

                        double closeValue = 0;
                        //先把昨日收盘价拿到
                        Object preArore= curveData.getExtData(6);
                        if (preArore instanceof Double) {
                            closeValue = (Double) preArore;
                        }

                        // The chart is rejected when the previous close (ext data 6) is missing,
                        // not a Double, zero, or numerically equal to 0x80000000 or 0x80000001.
                        if(closeValue == 0 || closeValue == 0x80000000 || closeValue == 0x80000001){
                            sas.requestBitMapForWatch(null, -1);

                            Logger2.info(TAG,"requestBitMapForWatch _ ERROR");

                            return;
                        }


                        // Time and price arrays must pair one-to-one. A repeated time key
                        // overwrites the earlier price but keeps its first insertion position.
                        if (amount.length != price.length) {
                            sas.requestBitMapForWatch(null, -1);
                            Logger2.info(TAG,"requestBitMapForWatch _ ERROR");

                        } else {
                            for (int i = 0; i < amount.length; i++) {
                                priceHashMap.put(amount[i], price[i]);
                            }

                            PriceRange priceRange = getMaxAndMinTagValue();

                            if(priceRange != null){
                                Bitmap bitmap = saveToBitMap(priceRange, closeValue);

                                if (sas != null) {
                                    sas.requestBitMapForWatch(getBitMapDataString(bitmap), 0);

                                    Logger2.info(TAG,"requestBitMapForWatch _ SUCCESS");

                                }
                            }else{
                                sas.requestBitMapForWatch(null, -1);

                                Logger2.info(TAG,"requestBitMapForWatch _ ERROR");
                            }
                        }
                    }
                }

            });
        }

        /**
         * Scans prices by absolute value, skipping entries equal to 0x80000000 or 0x80000001. max
         * starts at 0 and min at Integer.MAX_VALUE; e.g. prices 9.8, 10.2, 10.5 give max 10.5, min
         * 9.8, mid 10.15. Returns null only when the map is null.
         */
        private PriceRange getMaxAndMinTagValue() {
            if (priceHashMap != null) {
                double maxPrice = 0;
                double minPrice = Integer.MAX_VALUE;

                Iterator<Double> iterator = priceHashMap.keySet().iterator();

                while (iterator.hasNext()) {
                    double price = priceHashMap.get(iterator.next());
                    if(Math.abs(price) > maxPrice && (price != 0x80000000 && price != 0x80000001)){
                        maxPrice = Math.abs(price);
                    }

                    if(Math.abs(price) < minPrice && (price != 0x80000000 && price != 0x80000001)){
                        minPrice = Math.abs(price);
                    }
                }

                PriceRange priceRange = new PriceRange();
                priceRange.maxValue = maxPrice;
                priceRange.minValue = minPrice;
                priceRange.midValue = (maxPrice + minPrice) / 2;
                return priceRange;
            }
            return null;
        }

        private String getBitMapDataString(Bitmap bitmap) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100; NO_WRAP keeps the Base64 text free of line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Logger2.debug(TAG, "compressed stream size  = " + stream.size());
            byte[] bytes = stream.toByteArray();
            String result = Base64.encodeToString(bytes, Base64.NO_WRAP);
            try {
                stream.close();
            } catch (IOException e) {
                Logger2.error(TAG, "sendThumbnails() Cannot close byte array stream");
                e.printStackTrace();
            }

            return result;
        }

        private void clearPriceMap() {
            priceHashMap = new LinkedHashMap<Double, Double>();
        }

        /**
         * Draws the prices as connected line segments on a 360x480 canvas and returns it.
         */
        private Bitmap saveToBitMap(PriceRange priceRange, double closeValue) {
            //画图
            Bitmap bitmap = Bitmap.createBitmap(360, 480,
                    Bitmap.Config.ARGB_8888);
            Canvas g = new Canvas(bitmap);


            g.drawColor(getResources().getColor(R.color.watch_backgroud));
            Paint p = new Paint();
            p.setStrokeWidth(2f);
            p.setAntiAlias(true);
            p.setColor(getResources().getColor(R.color.watch_paint));	//价格层
            double startPic = 0;
            double endPic = 0;
            // Y mapping: mid goes to 240, and one max-minus-mid span equals 220 px, so max lands
            // at 20 and min at 460. With mid 10.15 and max 10.5, price 10.5 maps to 20 and 9.8 to
            // 460.
            float graphHeight = 220;
            float buttonPixel = 240;
            int k = 0;

            if (priceHashMap != null) {
                Iterator<Double> iterator = priceHashMap.keySet().iterator();
                while (iterator.hasNext()) {
                    // startPic carries the previous price. Segments begin at the second point, so
                    // k=0 only seeds it.
                    startPic = endPic;
                    endPic = priceHashMap.get(iterator.next());
                    if (k > 0) {
                        // Points are 1.4876033 px apart, so index 242 reaches x ≈ 360, the right
                        // edge, and later points fall outside the bitmap.
                        double startX = (k - 1) * 1.4876033f;
                        double endX = k * 1.4876033f;
                        double startY = 0;
                        double endY = 0;

                        // When max equals mid (every price has the same absolute value), the scale
                        // would divide by zero. A flat line is drawn instead: at y 20 if max is
                        // above the previous close, otherwise at y 460.
                        if(priceRange.maxValue != priceRange.midValue){

                            endY = -(endPic - priceRange.midValue) * graphHeight / (priceRange.maxValue - priceRange.midValue) + buttonPixel ;
                            startY = -(startPic - priceRange.midValue) * graphHeight / (priceRange.maxValue - priceRange.midValue) + buttonPixel;

                        }else{

                            if(priceRange.maxValue > closeValue){
                                endY = 20;
                                startY = 20;
                            }else{
                                endY = 460;
                                startY = 460;
                            }

                        }

                        g.drawLine((float) startX, (float) startY, (float) endX,
                                (float) endY, p);
                    }
                    k++;

                }
            }
            return bitmap;
        }
    }

}
