package com.evtanix.android.component.curve.data;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import unnamed.CurveIndicatorBase;
import unnamed.CurveSharingData;

/**
 * 曲线数据对象: 把曲线数据包(StuffCurveStruct)按数据 id 拆成 ItemData，
 * 并按指标线(TechLine)的配置计算颜色、最大最小值(ScaleTag)。
 */
public class CurveObj extends CurveIndicatorBase {

    /** 无效数据 */
    public static final double INVALID_VALUE = -2.147483648E9;
    public static final double INVALID_MAX = 2.147483647E9;

    /** 刻度单位: 1 无单位，2 万，3 亿 */
    public static final int SCALE_TYPE_NONE = 1;
    public static final int SCALE_TYPE_WAN = 2;
    public static final int SCALE_TYPE_YI = 3;
    public static int DEFAULT_TYPE = SCALE_TYPE_NONE;

    public static final double WAN = 10000d;
    public static final double YI = 100000000d;
    public static final String UNIT_WAN = "万";
    public static final String UNIT_YI = "亿";

    /** 时间 */
    public static final int ID_TIME = 1;
    /** 分时价格 */
    public static final int ID_PRICE = 10;
    /** 收盘价 */
    public static final int ID_CLOSE = 11;
    /** 昨收 */
    public static final int EXT_ID_PRE_PRICE = 7;
    /** 交易时段 */
    public static final int EXT_ID_TRADE_TIME = 32770;
    /** 周期 */
    public static final int EXT_ID_PERIOD = 32769;
    /** 股票名称 */
    public static final int EXT_ID_NAME = 33282;
    /** 股票代码 */
    public static final int EXT_ID_CODE = 4;
    /** 市场 */
    public static final int EXT_ID_MARKET = 34338;

    /** 请求类型 */
    public int rid;
    /** K 线各点相对前一收盘的涨幅(%) */
    public double[] zhangFu;

    public CurveObj(int techId) {
        super(techId);
    }

    public CurveObj(int techId, CurveSharingData curveSharingData) {
        super(techId, curveSharingData);
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setCloudExtData(ArrayList<String> itemDates, ArrayList<String> itemTypes) {
        this.itemdate = itemDates;
        this.itemType = itemTypes;
    }

    public void setCurveExtraHttpData(CurveExtraHttpData extraHttpData) {
        this.mCurveExtraHttpData = extraHttpData;
    }

    /**
     * 把旧对象的文件、股票信息和状态拷贝到新对象
     */
    public static void copy(CurveObj from, CurveObj to) {
        if (from == null || to == null) {
            return;
        }
        to.baseFile = from.baseFile;
        to.extFile = from.extFile;
        to.stockCode = from.stockCode;
        to.stockName = from.stockName;
        to.stockPeriod = from.stockPeriod;
        to.mMarketId = from.mMarketId;
        to.serverDecimal = from.serverDecimal;
        to.srcStatCQ = from.srcStatCQ;
        to.rid = from.rid;
        to.itemdate = from.itemdate;
        to.itemType = from.itemType;
        to.itemHttpData = from.itemHttpData;
        to.mCurveExtraHttpData = from.mCurveExtraHttpData;
        to.mKCBPanHouDataModel = from.mKCBPanHouDataModel;
        to.vipTechName = from.vipTechName;
        to.mUseNewMinuteRule = from.mUseNewMinuteRule;
    }

    /**
     * 用数据包填充各数据项，并按指标线计算
     */
    public void stuff(StuffCurveStruct struct, List<TechLine> techLines, int requestType) {
        if (struct == null) {
            return;
        }
        this.rid = requestType;
        if (baseFile == null) {
            baseFile = struct;
        }
        readStockInfo(struct);
        itemDataList.clear();
        maxMinList.clear();
        putStructData(struct);
        if (extFile != null && extFile != struct) {
            putStructData(extFile);
        }
        int total = struct.getTotalPoint();
        ItemData time = getItem(ID_TIME);
        if (time != null && time.values != null) {
            total = time.values.length;
        }
        setCount(total);
        calculateLines(techLines);
    }

    /**
     * 用科创板盘后采样数据填充：时间（扩展数据为 x 轴时间范围）、买价、卖价和带颜色的分时量
     */
    public void stuff(KCBPanhouQushiClient.DataModel dataModel, List<TechLine> techLines, int requestType) {
        if (dataModel == null || dataModel.sampleData == null) {
            return;
        }
        this.rid = requestType;
        mKCBPanHouDataModel = dataModel;
        KCBPanhouQushiClient.SampleData sample = dataModel.sampleData;
        itemDataList.clear();
        maxMinList.clear();
        int size = sample.size();
        double[] times = new double[size];
        for (int i = 0; i < size; i++) {
            times[i] = sample.times[i];
        }
        ItemData time = obtainItem(ID_TIME);
        time.values = times;
        time.extData = sample.rangeLabels;
        obtainItem(KCBPanhouQushiClient.ID_BUY).values = sample.buyValues;
        obtainItem(KCBPanhouQushiClient.ID_SELL).values = sample.sellValues;
        ItemData fsl = obtainItem(KCBPanhouQushiClient.ID_FSL_PANHOU);
        fsl.values = sample.fslValues;
        fsl.colorNames = sample.fslColorKeys;
        setCount(size);
        calculateLines(techLines);
    }

    private void readStockInfo(StuffCurveStruct struct) {
        Object code = struct.getExtData(EXT_ID_CODE);
        if (code instanceof String) {
            stockCode = (String) code;
        }
        Object name = struct.getExtData(EXT_ID_NAME);
        if (name instanceof String) {
            stockName = (String) name;
        }
        Object period = struct.getExtData(EXT_ID_PERIOD);
        if (period instanceof Integer) {
            stockPeriod = (Integer) period;
        }
        Object market = struct.getExtData(EXT_ID_MARKET);
        if (market instanceof String && mMarketId == null) {
            mMarketId = (String) market;
        }
    }

    /**
     * 把数据包的序列和扩展数据放入数据项，时间序列转换为显示格式
     */
    private void putStructData(StuffCurveStruct struct) {
        Hashtable<Integer, double[]> table = struct.dataTable;
        if (table != null) {
            for (Map.Entry<Integer, double[]> entry : table.entrySet()) {
                int key = entry.getKey();
                double[] src = entry.getValue();
                if (src == null) {
                    continue;
                }
                double[] values = new double[src.length];
                if (key == ID_TIME) {
                    if (isFenshi) {
                        stuffTimeArrayFenshi(src, values, 4, 0);
                    } else {
                        for (int i = 0; i < src.length; i++) {
                            values[i] = getNewFormatTime(src[i]);
                        }
                    }
                } else {
                    System.arraycopy(src, 0, values, 0, src.length);
                }
                obtainItem(key).values = values;
            }
        }
        Hashtable<Integer, Object> extTable = struct.extDataTable;
        if (extTable != null) {
            for (Map.Entry<Integer, Object> entry : extTable.entrySet()) {
                obtainItem(entry.getKey()).extData = entry.getValue();
            }
        }
    }

    private ItemData obtainItem(int id) {
        Object obj = itemDataList.get(id);
        if (obj instanceof ItemData) {
            return (ItemData) obj;
        }
        ItemData item = new ItemData(id);
        itemDataList.put(id, item);
        return item;
    }

    private void calculateLines(List<TechLine> techLines) {
        if (techLines == null) {
            return;
        }
        for (TechLine line : techLines) {
            if (line != null && line.getLineDesc() != null) {
                calculateValue(line.getLineDesc());
            }
        }
    }

    /**
     * 计算一条指标线的颜色数据和单位
     */
    public void calculateValue(CurveLineParser.EQCurveLineDesc lineDesc) {
        if (lineDesc == null) {
            return;
        }
        int[] ids = lineDesc.getDataIds();
        if (ids == null) {
            return;
        }
        String[] colors = lineDesc.getColors();
        boolean unitChangeable = (lineDesc.getParamType()
                & CurveLineParser.EQCurveLineDesc.CURVE_PARAM_TYPE_MASK) == CurveLineParser.EQCurveLineDesc.CURVE_PARAM_VOL;
        for (int id : ids) {
            ItemData item = getItem(id);
            if (item == null) {
                continue;
            }
            item.unitChangeable = unitChangeable;
            if (item.values == null || colors == null || colors.length < 2) {
                continue;
            }
            double[] values = item.values;
            String[] colorData = new String[values.length];
            if (lineDesc.useRisedownColor()) {
                // 与前一个点比较，涨用第一个颜色，跌用第二个颜色
                double reference = INVALID_VALUE;
                Object pre = baseFile != null ? baseFile.getExtData(EXT_ID_PRE_PRICE) : null;
                if (pre instanceof Double) {
                    reference = (Double) pre;
                }
                for (int i = 0; i < values.length; i++) {
                    double prev = i > 0 ? values[i - 1] : reference;
                    if (isInvalidData(values[i])) {
                        colorData[i] = null;
                    } else if (isInvalidData(prev) || values[i] >= prev) {
                        colorData[i] = colors[0];
                    } else {
                        colorData[i] = colors[1];
                    }
                }
            } else {
                // 多颜色指标: 非负用第一个颜色，负值用第二个颜色
                for (int i = 0; i < values.length; i++) {
                    if (isInvalidData(values[i])) {
                        colorData[i] = null;
                    } else {
                        colorData[i] = values[i] >= 0 ? colors[0] : colors[1];
                    }
                }
            }
            item.colorNames = colorData;
        }
    }

    /**
     * 网络指标数据: 按数据 id 放入数据项
     */
    public void calculateNetTech(List<TechLine> techLines, Map<Integer, double[]> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<Integer, double[]> entry : values.entrySet()) {
            double[] src = entry.getValue();
            if (src == null || entry.getKey() == ID_TIME) {
                continue;
            }
            obtainItem(entry.getKey()).values = alignToCount(src);
        }
        calculateLines(techLines);
    }

    /**
     * 网络指标数据未到时，先用无效值填充各指标线
     */
    public void calculateNetTechForEmptyData(List<TechLine> techLines) {
        if (techLines == null) {
            return;
        }
        for (TechLine line : techLines) {
            CurveLineParser.EQCurveLineDesc desc = line != null ? line.getLineDesc() : null;
            int[] ids = desc != null ? desc.getDataIds() : null;
            if (ids == null) {
                continue;
            }
            for (int id : ids) {
                ItemData item = obtainItem(id);
                if (item.values == null) {
                    double[] empty = new double[Math.max(getCount(), 0)];
                    java.util.Arrays.fill(empty, INVALID_VALUE);
                    item.values = empty;
                }
            }
        }
    }

    /**
     * 网络数据和本地数据尾部对齐
     */
    private double[] alignToCount(double[] src) {
        int count = getCount();
        if (count <= 0 || src.length == count) {
            return src;
        }
        double[] result = new double[count];
        java.util.Arrays.fill(result, INVALID_VALUE);
        int len = Math.min(count, src.length);
        System.arraycopy(src, src.length - len, result, count - len, len);
        return result;
    }

    /**
     * 合并扩展文件(叠加的股票、标记等)
     */
    public void mergeExtFile(StuffCurveStruct struct, List<TechLine> techLines) {
        if (struct == null) {
            return;
        }
        if (extFile == null) {
            extFile = struct;
        } else if (extFile != struct) {
            if (struct.dataTable != null) {
                extFile.dataTable.putAll(struct.dataTable);
            }
            if (struct.extDataTable != null) {
                for (Map.Entry<Integer, Object> entry : struct.extDataTable.entrySet()) {
                    extFile.replaceOrAppendExtData(entry.getKey(), entry.getValue());
                }
            }
        }
        putStructData(extFile);
        calculateLines(techLines);
    }

    /**
     * 分时实时数据: 按时间把新数据合并进基础文件后重新计算
     */
    public void appendRealData(StuffCurveStruct struct, List<TechLine> techLines) {
        if (struct == null) {
            return;
        }
        if (baseFile == null || baseFile.dataTable == null) {
            stuff(struct, techLines, rid);
            return;
        }
        mergeByTime(baseFile, struct);
        stuff(baseFile, techLines, rid);
    }

    /**
     * 把 src 中从其首个时间开始的数据覆盖或追加到 target 中
     */
    private static void mergeByTime(StuffCurveStruct target, StuffCurveStruct src) {
        double[] oldTime = target.getData(ID_TIME);
        double[] newTime = src.getData(ID_TIME);
        int pos;
        if (oldTime == null || newTime == null || newTime.length == 0) {
            pos = oldTime == null ? 0 : oldTime.length;
        } else {
            pos = oldTime.length;
            for (int i = oldTime.length - 1; i >= 0; i--) {
                if (oldTime[i] < newTime[0]) {
                    break;
                }
                pos = i;
            }
        }
        int newTotal = 0;
        if (src.dataTable != null) {
            for (Map.Entry<Integer, double[]> entry : src.dataTable.entrySet()) {
                double[] add = entry.getValue();
                double[] old = target.getData(entry.getKey());
                int keep = old == null ? 0 : Math.min(pos, old.length);
                double[] merged = new double[keep + add.length];
                if (keep > 0) {
                    System.arraycopy(old, 0, merged, 0, keep);
                }
                System.arraycopy(add, 0, merged, keep, add.length);
                target.dataTable.put(entry.getKey(), merged);
                newTotal = Math.max(newTotal, merged.length);
            }
        }
        if (src.extDataTable != null) {
            for (Map.Entry<Integer, Object> entry : src.extDataTable.entrySet()) {
                target.replaceOrAppendExtData(entry.getKey(), entry.getValue());
            }
        }
        if (newTotal > 0) {
            target.totalPoint = newTotal;
        }
    }

    /**
     * 实时数据中的扩展数据写入扩展文件
     */
    public void appendRealDataExtfile(StuffCurveStruct struct) {
        if (struct == null || struct.extDataTable == null) {
            return;
        }
        if (extFile == null) {
            extFile = new StuffCurveStruct();
        }
        for (Map.Entry<Integer, Object> entry : struct.extDataTable.entrySet()) {
            extFile.replaceOrAppendExtData(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 五日分时的实时扩展数据; 主图同时更新基础文件的扩展数据
     */
    public void appendRealDataExtfileForFiveDayFenshi(StuffCurveStruct struct, boolean isMain) {
        appendRealDataExtfile(struct);
        if (isMain && baseFile != null && struct != null && struct.extDataTable != null) {
            for (Map.Entry<Integer, Object> entry : struct.extDataTable.entrySet()) {
                baseFile.replaceOrAppendExtData(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 五日分时历史数据插入当前数据之前，再重新填充
     */
    public void insertDataAndHandleData(StuffCurveStruct struct, List<TechLine> techLines, String marketId) {
        if (struct == null) {
            return;
        }
        setMarketId(marketId);
        if (baseFile == null || baseFile == struct || baseFile.dataTable == null) {
            baseFile = struct;
        } else {
            StuffCurveStruct merged = new StuffCurveStruct();
            merged.extDataTable.putAll(baseFile.extDataTable);
            if (struct.extDataTable != null) {
                merged.extDataTable.putAll(struct.extDataTable);
            }
            merged.dataTable.putAll(struct.dataTable);
            merged.totalPoint = struct.getTotalPoint();
            mergeByTime(merged, baseFile);
            baseFile = merged;
        }
        stuff(baseFile, techLines, rid);
        handleOpenPrice(baseFile);
    }

    /**
     * 开盘前没有成交的点用第一个成交价填充，使价格线从开盘价开始
     */
    public void handleOpenPrice(StuffCurveStruct struct) {
        ItemData price = getItem(ID_PRICE);
        if (price == null || price.values == null) {
            return;
        }
        double[] values = price.values;
        int first = -1;
        for (int i = 0; i < values.length; i++) {
            if (!isInvalidData(values[i]) && values[i] != 0) {
                first = i;
                break;
            }
        }
        for (int i = 0; i < first; i++) {
            values[i] = values[first];
        }
    }

    /**
     * 时间轴的长度，没有时间数据时为 -1
     */
    public int prinHQtimeLegth() {
        ItemData time = getItem(ID_TIME);
        if (time == null || time.values == null) {
            return -1;
        }
        return time.values.length;
    }

    /**
     * 美股只画有时间数据的部分
     */
    public int getShowAmericanStockAxis(int end) {
        int len = prinHQtimeLegth();
        if (len < 0) {
            return end;
        }
        return Math.min(end, len);
    }

    /**
     * 所有数据项(时间除外)的值全为 0 或无效
     */
    public boolean isAllContentZero() {
        if (itemDataList == null || itemDataList.isEmpty()) {
            return true;
        }
        for (ItemData item : getItems()) {
            if (item.itemId == ID_TIME || item.values == null) {
                continue;
            }
            for (double v : item.values) {
                if (v != 0 && !isInvalidData(v)) {
                    return false;
                }
            }
        }
        return true;
    }

    private List<ItemData> getItems() {
        List<ItemData> items = new ArrayList<ItemData>();
        for (Object obj : itemDataList.values()) {
            if (obj instanceof ItemData) {
                items.add((ItemData) obj);
            }
        }
        return items;
    }

    /**
     * 复权转换: 不复权数据在 dataTableCopy，前复权数据在 dataTable，
     * 后复权由前复权按首点比例换算
     */
    public void convertQuan(int srcState, int destState) {
        if (srcState == destState || baseFile == null) {
            return;
        }
        Hashtable<Integer, double[]> chu = baseFile.dataTableCopy != null ? baseFile.dataTableCopy : baseFile.dataTable;
        Hashtable<Integer, double[]> forward = baseFile.dataTable;
        if (chu == null || forward == null) {
            return;
        }
        for (int id : QUAN_REFERENCE_DATAID) {
            double[] source;
            if (destState == QUAN_CHU) {
                source = chu.get(id);
            } else if (destState == QUAN_FOREWARD) {
                source = forward.get(id);
            } else {
                source = toBackward(chu.get(id), forward.get(id));
            }
            if (source != null) {
                ItemData item = obtainItem(id);
                item.values = source.clone();
            }
        }
    }

    private static double[] toBackward(double[] chu, double[] forward) {
        if (chu == null || forward == null || chu.length == 0 || forward.length != chu.length) {
            return forward;
        }
        int first = -1;
        for (int i = 0; i < chu.length; i++) {
            if (!isInvalidData(chu[i]) && !isInvalidData(forward[i]) && forward[i] != 0) {
                first = i;
                break;
            }
        }
        if (first < 0) {
            return forward;
        }
        double ratio = chu[first] / forward[first];
        double[] result = new double[forward.length];
        for (int i = 0; i < forward.length; i++) {
            result[i] = isInvalidData(forward[i]) ? forward[i] : forward[i] * ratio;
        }
        return result;
    }

    /**
     * 重新计算各线的值和可见区间的最大最小值
     */
    public void recalculate(int start, int end, List<TechLine> lines) {
        clearDataBeforeCalculateMaxMinValue();
        if (lines == null) {
            return;
        }
        for (TechLine line : lines) {
            if (line != null && line.getLineDesc() != null) {
                calculateValue(line.getLineDesc());
                calculateMaxMinValue(start, end, line.getLineDesc());
            }
        }
        for (TechLine line : lines) {
            if (line != null && findScaleMaxMinTag(line.getLineDesc())) {
                break;
            }
        }
    }

    /**
     * K 线涨幅: 相对前一根 K 线收盘价的涨跌百分比
     */
    public void reCalculateKLine_zhangFu() {
        ItemData close = getItem(ID_CLOSE);
        if (close == null || close.values == null) {
            zhangFu = null;
            return;
        }
        double[] values = close.values;
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            double prev = i > 0 ? values[i - 1] : INVALID_VALUE;
            if (isInvalidData(values[i]) || isInvalidData(prev) || prev == 0) {
                result[i] = INVALID_VALUE;
            } else {
                result[i] = (values[i] - prev) / prev * 100;
            }
        }
        zhangFu = result;
    }

    public void clearDataBeforeCalculateMaxMinValue() {
        if (maxMinList != null) {
            maxMinList.clear();
        }
    }

    /**
     * 计算 start~end 范围内该线的最大最小值，合并到同一刻度(classId)
     */
    public void calculateMaxMinValue(int start, int end, CurveLineParser.EQCurveLineDesc lineDesc) {
        if (lineDesc == null || !lineDesc.needCalculateMaxMin()) {
            return;
        }
        int[] ids = lineDesc.getCalculateDataIds();
        if (ids == null || ids.length == 0) {
            ids = lineDesc.getDataIds();
        }
        if (ids == null) {
            return;
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (int id : ids) {
            ItemData item = getItem(id);
            if (item == null || item.values == null) {
                continue;
            }
            double[] values = item.values;
            int from = Math.max(0, start);
            int to = Math.min(values.length, end);
            if (lineDesc.useLastestData() && values.length > 0) {
                from = values.length - 1;
                to = values.length;
            }
            for (int i = from; i < to; i++) {
                double v = values[i];
                if (isInvalidData(v)) {
                    continue;
                }
                if (v > max) {
                    max = v;
                }
                if (v < min) {
                    min = v;
                }
            }
        }
        if (max < min) {
            return;
        }
        if (lineDesc.isZeroAxis()) {
            max = Math.max(max, 0);
            min = Math.min(min, 0);
        }
        ScaleTag tag = getMaxMin(lineDesc.getClassId());
        if (tag == null) {
            tag = new ScaleTag();
            tag.setMax(max);
            tag.setMin(min);
            maxMinList.put(lineDesc.getClassId(), tag);
        } else {
            tag.setMax(Math.max(tag.getMax(), max));
            tag.setMin(Math.min(tag.getMin(), min));
        }
        if (lineDesc.calculateMaxminWithReference()) {
            tag.setBaseValue(getPrePrice());
        }
        tag.setScaleDecimal(lineDesc.isPercentType());
        tag.refresh();
    }

    /**
     * 分时: 在全部数据上计算，以昨收为基准上下对称
     */
    public void calculateMaxMinForFenshi(CurveLineParser.EQCurveLineDesc lineDesc, boolean isRequestHistory) {
        if (lineDesc == null) {
            return;
        }
        int end = isRequestHistory ? getTotalCount() : Math.max(getCount(), getTotalCount());
        calculateMaxMinValue(0, end, lineDesc);
        ScaleTag tag = getMaxMin(lineDesc.getClassId());
        if (tag != null) {
            double pre = getPrePrice();
            if (!isInvalidData(pre)) {
                tag.setBaseValue(pre);
                tag.refresh();
            }
        }
    }

    /**
     * K 线(买卖力度开启时): 在全部数据上计算最大最小值
     */
    public void calculateBidVolMaxMinValue(CurveLineParser.EQCurveLineDesc lineDesc) {
        calculateMaxMinValue(0, getTotalCount(), lineDesc);
    }

    private double getPrePrice() {
        Object pre = baseFile != null ? baseFile.getExtData(EXT_ID_PRE_PRICE) : null;
        if (pre instanceof Double) {
            return (Double) pre;
        }
        return INVALID_VALUE;
    }

    /**
     * 刻度依赖的线决定整个单元的刻度
     */
    public boolean findScaleMaxMinTag(CurveLineParser.EQCurveLineDesc lineDesc) {
        if (lineDesc == null || !lineDesc.isScaleDepend()) {
            return false;
        }
        ScaleTag tag = getMaxMin(lineDesc.getClassId());
        if (tag == null) {
            return false;
        }
        this.sacleTag = tag;
        return true;
    }

    /**
     * 与买卖力度合并最大最小值时使用刻度依赖线的刻度
     */
    public boolean mergeMaxMinTag(CurveLineParser.EQCurveLineDesc lineDesc) {
        return findScaleMaxMinTag(lineDesc);
    }

    /**
     * 用外部(买卖力度)合并后的刻度替换刻度依赖线的刻度
     */
    public boolean replaceMaxMinTag(ScaleTag scaleTag, CurveLineParser.EQCurveLineDesc lineDesc) {
        if (scaleTag == null || lineDesc == null || !lineDesc.isScaleDepend()) {
            return false;
        }
        maxMinList.put(lineDesc.getClassId(), scaleTag);
        this.sacleTag = scaleTag;
        return true;
    }

    public static boolean isInvalidData(double value) {
        return Double.isNaN(value) || value == INVALID_VALUE || value == INVALID_MAX
                || value == Integer.MIN_VALUE || value == Integer.MAX_VALUE;
    }

    public static boolean isNull(double value) {
        return isInvalidData(value);
    }

    /**
     * 按刻度两端的值确定刻度单位
     */
    public static void checkScaleType(double left, double right) {
        double max = Math.max(Math.abs(left), Math.abs(right));
        if (max >= YI) {
            DEFAULT_TYPE = SCALE_TYPE_YI;
        } else if (max >= WAN) {
            DEFAULT_TYPE = SCALE_TYPE_WAN;
        } else {
            DEFAULT_TYPE = SCALE_TYPE_NONE;
        }
    }

    /**
     * 按当前刻度单位输出刻度值
     */
    public static void changeScaleValueUnit(double value, StringBuffer buffer) {
        buffer.setLength(0);
        if (DEFAULT_TYPE == SCALE_TYPE_YI) {
            buffer.append(formatDecimal(value / YI, 2)).append(UNIT_YI);
        } else if (DEFAULT_TYPE == SCALE_TYPE_WAN) {
            buffer.append(formatDecimal(value / WAN, 2)).append(UNIT_WAN);
        } else {
            buffer.append(formatDecimal(value, 2));
        }
    }

    /**
     * 大数值换算为万、亿，数值写入 buffer，返回单位；不需要换算时返回 null，buffer 不变
     */
    public static String changeValueUnit(double value, StringBuffer buffer) {
        double abs = Math.abs(value);
        if (abs >= YI) {
            buffer.append(formatDecimal(value / YI, 2));
            return UNIT_YI;
        } else if (abs >= WAN) {
            buffer.append(formatDecimal(value / WAN, 2));
            return UNIT_WAN;
        }
        return null;
    }

    /**
     * 大数值换算为万、亿，数值按 decimal 位小数写入 buffer，返回单位；不需要换算时写入原值并返回 null
     */
    public static String changeValueUnit(double value, int decimal, StringBuffer buffer) {
        double abs = Math.abs(value);
        if (abs >= YI) {
            buffer.append(formatDecimal(value / YI, decimal));
            return UNIT_YI;
        } else if (abs >= WAN) {
            buffer.append(formatDecimal(value / WAN, decimal));
            return UNIT_WAN;
        }
        buffer.append(formatDecimal(value, decimal));
        return null;
    }

    private static String formatDecimal(double value, int decimal) {
        return new java.math.BigDecimal(value).setScale(Math.max(decimal, 0), java.math.RoundingMode.HALF_UP)
                .toPlainString();
    }

    /**
     * 刻度: 最大、最小值，基准值(如昨收)及由此得出的上下边界
     */
    public static class ScaleTag {
        public double max = INVALID_VALUE;
        public double min = INVALID_VALUE;
        public double baseValue = INVALID_VALUE;
        public double topValue = INVALID_VALUE;
        public double bottomValue = INVALID_VALUE;
        /** 是否显示百分比刻度 */
        public boolean scaleDecimal;

        public double getMax() {
            return max;
        }

        public void setMax(double max) {
            this.max = max;
        }

        public double getMin() {
            return min;
        }

        public void setMin(double min) {
            this.min = min;
        }

        public double getBaseValue() {
            return baseValue;
        }

        public void setBaseValue(double baseValue) {
            this.baseValue = baseValue;
        }

        public double getTopValue() {
            return topValue;
        }

        public double getBottomValue() {
            return bottomValue;
        }

        public boolean getScaleDecimal() {
            return scaleDecimal;
        }

        public void setScaleDecimal(boolean scaleDecimal) {
            this.scaleDecimal = scaleDecimal;
        }

        /**
         * 有基准值时上下边界以基准值对称，否则取最大最小值
         */
        public void refresh() {
            if (!isInvalidData(baseValue) && !isInvalidData(max) && !isInvalidData(min)) {
                double diff = Math.max(Math.abs(max - baseValue), Math.abs(min - baseValue));
                topValue = baseValue + diff;
                bottomValue = baseValue - diff;
            } else {
                topValue = max;
                bottomValue = min;
            }
        }
    }

    /**
     * 一个数据 id 的序列、颜色和扩展数据
     */
    public static class ItemData {
        public int itemId;
        public double[] values;
        /** 每个点的颜色名 */
        public String[] colorNames;
        public Object extData;
        public Object extColorData;
        /** 数值可以换算为万、亿 */
        public boolean unitChangeable;

        public ItemData(int itemId) {
            this.itemId = itemId;
        }

        public double[] getValues() {
            return values;
        }

        public int getCount() {
            return values == null ? 0 : values.length;
        }

        public String[] getColorData() {
            return colorNames;
        }

        public Object getExtData() {
            return extData;
        }

        public Object getExtColorData() {
            return extColorData;
        }

        public boolean isUnitChangeable() {
            return unitChangeable;
        }
    }

    /**
     * 成本区间
     */
    public static class CostZone {
        public int index;
        public double priceFrom;
        public double priceTo;

        public int getIndex() {
            return index;
        }

        public double getPriceFrom() {
            return priceFrom;
        }

        public double getPriceTo() {
            return priceTo;
        }
    }

    /**
     * 除权信息: 除权日期
     */
    public static class CQStruct {
        public int[] time;
        /** 每个除权日的除权派息说明 */
        public String[] descriptions;

        public int[] getTime() {
            return time;
        }
    }
}
