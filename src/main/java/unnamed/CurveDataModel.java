/*
 * Mutable bundle for one delivery of curve data to a view: the curve object, graph and text
 * models, scale settings and an optional message. Setters fill it, and many getters are aliases
 * that read one field under different names; getIndicator, getItemSet and getHistoryData all
 * return curveObj. Defaults are div 1, scaleCount 1, hiddenIndex -1 and showMarks true. The
 * MsgCode constructor builds a message-only instance that has no curve object.
 */
package unnamed;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveExtraHttpData;
import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * 分发给曲线视图的一次数据：曲线对象、绘图模型、各文字模型、刻度参数和提示消息。
 * 由CurveDataManager按CurveDataUnitModel填写。
 */
public class CurveDataModel {

    /**数据附带的提示消息：类型0、1弹出提示并照常绘制，类型2以文字替代曲线*/
    public static class DataMessage {
        public int type;
        public String text;
    }

    /**请求处理时给出的提示消息*/
    public static class MsgCode extends DataMessage {
        /**
         * The only way to build a message here; type and text are both fixed on creation.
         */
        public MsgCode(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /**
     * Several getters return this as CurveIndicatorBase, so CurveObj must be a subtype of it.
     */
    private CurveObj curveObj;
    private CurveDataGraphModel graphModel;
    private CurveColorTextModel showTextViewModel;
    private CurveHeadTextModel tableHeadTextViewModel;
    private CurveColorTextModel leftFloatButtonModel;
    private CurveColorTextModel downFloatButtonModel;
    private CurveLineCollection lineConfig;
    private CurveExtraHttpData extraInfo;
    private EQBasicStockInfo stockInfo;
    private MsgCode msgCode;
    private int techId;
    private int scaleType;
    private int dec;
    /**
     * Starts at 1, not 0, and keeps that value until setDiv is called.
     */
    private int div = 1;
    private int scaleCount = 1;
    /**
     * Starts at -1, outside any valid index, and getHiddenScaleIndex returns that until
     * setHiddenIndex is called.
     */
    private int hiddenIndex = -1;
    private boolean requestTwice;
    /**整体刷新（新数据），否则为在原数据上追加*/
    private boolean refreshAll;
    /**实时数据已合并进K线*/
    private boolean realDataMerged;
    /**返回的K线少于请求数，历史数据已取完*/
    private boolean needMoreData;
    /**
     * No member here changes it, so isShowMarks always returns true.
     */
    private boolean showMarks = true;

    public CurveDataModel() {
    }

    /**
     * Message-only instance: curveObj stays null, so getCount returns 0 and the indicator getters
     * return null.
     */
    public CurveDataModel(MsgCode msgCode) {
        this.msgCode = msgCode;
    }

    public CurveObj getCurveObj() {
        return curveObj;
    }

    public void setCurveObj(CurveObj curveObj) {
        this.curveObj = curveObj;
    }

    public CurveIndicatorBase getIndicator() {
        return curveObj;
    }

    public CurveIndicatorBase getIndicatorBase() {
        return curveObj;
    }

    public CurveIndicatorBase getItemSet() {
        return curveObj;
    }

    public CurveIndicatorBase getHistoryData() {
        return curveObj;
    }

    /**数据点数，无曲线对象时为0*/
    public int getCount() {
        // Delegates to the curve object's count, so 120 loaded points give 120, and a model
        // without a curve object gives 0 instead of throwing.
        return curveObj != null ? curveObj.getCount() : 0;
    }

    public int getDataCount() {
        return getCount();
    }

    public CurveDataGraphModel getGraphModel() {
        return graphModel;
    }

    public void setGraphModel(CurveDataGraphModel graphModel) {
        this.graphModel = graphModel;
    }

    public CurveColorTextModel getColorTextModel() {
        return showTextViewModel;
    }

    public CurveColorTextModel getTextModel() {
        return showTextViewModel;
    }

    public void setShowTextViewModel(CurveColorTextModel showTextViewModel) {
        this.showTextViewModel = showTextViewModel;
    }

    public CurveHeadTextModel getHeadTextModel() {
        return tableHeadTextViewModel;
    }

    public void setTableHeadTextViewModel(CurveHeadTextModel tableHeadTextViewModel) {
        this.tableHeadTextViewModel = tableHeadTextViewModel;
    }

    /**左右浮动框（价格）的文字模型*/
    public CurveColorTextModel getPriceModel() {
        return leftFloatButtonModel;
    }

    public CurveColorTextModel getEdgeTextModel() {
        return leftFloatButtonModel;
    }

    public void setLeftFloatButtonModel(CurveColorTextModel leftFloatButtonModel) {
        this.leftFloatButtonModel = leftFloatButtonModel;
    }

    /**底部浮动框（时间）的文字模型*/
    public CurveColorTextModel getTimeModel() {
        return downFloatButtonModel;
    }

    public CurveColorTextModel getCenterTextModel() {
        return downFloatButtonModel;
    }

    public void setDownFloatButtonModel(CurveColorTextModel downFloatButtonModel) {
        this.downFloatButtonModel = downFloatButtonModel;
    }

    public CurveLineCollection getLineConfig() {
        return lineConfig;
    }

    public void setLineConfig(CurveLineCollection lineConfig) {
        this.lineConfig = lineConfig;
    }

    public CurveExtraHttpData getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(CurveExtraHttpData extraInfo) {
        this.extraInfo = extraInfo;
    }

    public EQBasicStockInfo getStockInfo() {
        return stockInfo;
    }

    public EQBasicStockInfo getStockModel() {
        return stockInfo;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    /**
     * Returns msgCode widened to DataMessage; this is null unless the MsgCode constructor or
     * setMsgCode supplied one.
     */
    public DataMessage getDataMessage() {
        return msgCode;
    }

    public void setMsgCode(MsgCode msgCode) {
        this.msgCode = msgCode;
    }

    public int getTechId() {
        return techId;
    }

    public int getPrecision() {
        return techId;
    }

    public void setTechId(int techId) {
        this.techId = techId;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * getDecimal and getDecimalCode both return the dec value set by setDec.
     */
    public int getDecimal() {
        return dec;
    }

    public int getDecimalCode() {
        return dec;
    }

    public void setDec(int dec) {
        this.dec = dec;
    }

    public int getDiv() {
        return div;
    }

    public int getDivision() {
        return div;
    }

    public void setDiv(int div) {
        this.div = div;
    }

    public int getScaleCount() {
        return scaleCount;
    }

    public void setScaleCount(int scaleCount) {
        this.scaleCount = scaleCount;
    }

    public int getHiddenScaleIndex() {
        return hiddenIndex;
    }

    public void setHiddenIndex(int hiddenIndex) {
        this.hiddenIndex = hiddenIndex;
    }

    public void setRequestTwice(boolean requestTwice) {
        this.requestTwice = requestTwice;
    }

    public boolean isRequestTwice() {
        return requestTwice;
    }

    public void setRefreshAll(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }

    /**
     * isNew and isNewData both return the refreshAll flag; isAppendData returns its negation.
     */
    public boolean isNew() {
        return refreshAll;
    }

    public boolean isNewData() {
        return refreshAll;
    }

    /**只重绘部分视图，数据追加到原有数据上*/
    public boolean isAppendData() {
        return !refreshAll;
    }

    public void setRealDataMerged(boolean realDataMerged) {
        this.realDataMerged = realDataMerged;
    }

    /**
     * Reads the flag set by setRealDataMerged.
     */
    public boolean isRealTime() {
        return realDataMerged;
    }

    public void setNeedMoreData(boolean needMoreData) {
        this.needMoreData = needMoreData;
    }

    /**
     * isHistoryFinished and isAllDataLoaded both return the value set by setNeedMoreData.
     */
    public boolean isHistoryFinished() {
        return needMoreData;
    }

    public boolean isAllDataLoaded() {
        return needMoreData;
    }

    public boolean isShowMarks() {
        return showMarks;
    }

    /**指标在选股映射中时支持选股*/
    public boolean isSupportXuangu() {
        // Only the presence of techId as a key in CurveConfig.curveCodes counts, not the mapped
        // value; with techId left at its default 0, the result depends on whether key 0 is
        // present.
        return CurveConfig.curveCodes.indexOfKey(techId) >= 0;
    }
}
