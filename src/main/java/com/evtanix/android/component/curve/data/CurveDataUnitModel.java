/*
 * Builds, for one technical indicator, the display models its lines need and carries the request
 * state that goes with them. The constructors mask the id to 16 bits and mark premium status. All
 * but the sub-data-source constructor hand the line list to initLocalData. initLocalData sorts
 * each visible line into the down and left float-button models, the colour-text or table-header
 * model, and the graph model, creating each model only when a line needs it. Request results
 * (curveobj, mCurveDataBean, msgCode, baseFile, itemHttpDataMap) are set later through setters and
 * cleared by reset, while the line-derived models and scale settings survive reset.
 */
package com.evtanix.android.component.curve.data;

import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.CurveTech;
import com.evtanix.android.component.curve.TechLine;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import unnamed.CurveLineCollection;
import unnamed.CurveDataModel;
import unnamed.HttpTechData;

/**
 * 单个技术指标的模型
 */
public class CurveDataUnitModel extends CurveLineCollection {

    /**
     * id号，技术指标名称
     */
    public int techId;
    /**
     * Set only through setTechname; the int techname of the sub-data-source constructor goes into
     * sTechtable instead.
     */
    public String techname;
    /**
     * 存当前网络正在当前UnitModel中请求的技术指标集合
     */
    public Hashtable<Integer, Integer> sTechtable = null;
    /**
     * Per-type HTTP results, read and written by getItemHttpData and setItemHttpData and emptied
     * by reset; Hashtable rejects null keys and values, so setItemHttpData with null data throws.
     */
    public Hashtable<Integer, HttpTechData> itemHttpDataMap = new Hashtable<>();

    /**
     * 主图数据来源
     */
    public int mainDataFrom;
    /**
     * 副图数据来源
     */
    public int subDataFrom = -1;
    public String url;
    /**
     * 判断是否要重新请求二次
     */
    public boolean isRequestTwice = false;
    /**
     * 服务器处理返回的请求状态码
     */
    public CurveDataModel.MsgCode msgCode = null;
    /**
     * 该技术指标是否为收费指标
     */
    public boolean isPremiumTech;

    /**
     * 和底端通信的CurveObject
     */
    public CurveObj curveobj;
    /**
     * 用于数据计算的Model
     */
    public CurveDataModel mCurveDataBean;
    /**
     * 用于图形绘制的Model
     */
    public CurveDataGraphModel graphmodel = null;
    /**
     * Created by initLocalData only when some line carries a horizontal-indicator, indicator or
     * vertical-table flag; otherwise it stays null.
     */
    public CurveColorTextModel showTextViewModel = null;
    /**
     * Created only when a visible line carries one of those flags, and then filled only by lines
     * routed to the table header.
     */
    public CurveHeadTextModel tableHeadTextViewModel = null;

    /**
     * Filled by visible lines whose floater depends on Y; null when there are none.
     */
    public CurveColorTextModel leftFloatButtonModel = null;
    /**
     * Filled by visible lines whose floater depends on X; null when there are none.
     */
    public CurveColorTextModel downFloatButtonModel = null;

    public StuffCurveStruct baseFile;
    public String techDes;
    public String version;
    public int vId;
    public int rId;
    public boolean hasCQ;

    /**
     * 画图的小数点位数
     */
    public int mDec = 2;
    /**
     * 画图的单位倍数
     */
    public int mDiv = 1;

    /**
     * 左轴刻度个数
     */
    public int mScaleCount = 1;

    /**
     * 线的忽略个数  指标中线的起始id
     */
    public int mHiddenIndex = -1;
    /**
     * 右轴刻度样式
     */
    public int mScaleType = 0;

    /**
     * .m分时数据id
     */
    public int fenshiDataId = -1;

    /**
     * 技术指标在技术分析列表中显示的名字
     */
    public String indexName;


    /**
     * Eleven period labels indexed by curveHasDj; only lines of tech type 8231 read them, after
     * changePeriodValue checks the index.
     */
    public static final String[] mPeriodContents = {"1分", "5分", "15分", "30分",
            "60分", "日线", "周线", "月线", "季线", "年线", "120分"};

    /**
     * @param id   请求的技术指标id
     * @param line 请求的技术指标描述线
     */
    public CurveDataUnitModel(int id, List<TechLine> line, int curveHasDj, boolean isCurrentDjType) {
        // Keeps only the low 16 bits, e.g. 0x12345 becomes 0x2345 and -1 becomes 65535;
        // isChargeTech still receives the unmasked id.
        this.techId = 0xFFFF & id;
        this.isPremiumTech = HexinUtils.isChargeTech(id);
        lineDescList = line;
        // curveHasDj is used as an index into mPeriodContents for tech type 8231 lines.
        initLocalData(line, curveHasDj, isCurrentDjType);
    }

    /**
     * Same as the first constructor but with no period index, so type 8231 lines keep the default
     * "--" period text.
     */
    public CurveDataUnitModel(int id, List<TechLine> line, boolean isCurrentDjType) {
        this.techId = 0xFFFF & id;
        this.isPremiumTech = HexinUtils.isChargeTech(id);
        lineDescList = line;
        initLocalData(line, -1, isCurrentDjType);
    }

    /**
     * @param id
     * @param isHor
     * @param sDataId
     * @param techname
     */
    public CurveDataUnitModel(int id, boolean isHor, int sDataId, int techname) {
        // Leaves lineDescList null and skips initLocalData, so every display model stays null;
        // sTechtable is created only here, with one entry mapping the sub-data source to the
        // techname argument.
        this.techId = 0xFFFF & id;
        this.isPremiumTech = HexinUtils.isChargeTech(id);
        this.subDataFrom = sDataId;

        sTechtable = new Hashtable<Integer, Integer>();
        sTechtable.put(subDataFrom, techname);
    }

    /**
     * Copies the scale settings from the CurveTech before building the models, so mDec, mDiv,
     * mScaleCount, mHiddenIndex and mScaleType replace their defaults of 2, 1, 1, -1 and 0.
     */
    public CurveDataUnitModel(int id, CurveTech lines, int dj, boolean isCurrentDj) {
        this.techId = 0xFFFF & id;
        this.isPremiumTech = HexinUtils.isChargeTech(id);
        this.lineDescList = lines.getLines();

        this.mDec = lines.getDec();
        this.mDiv = lines.getDiv();
        this.mScaleCount = lines.getScalecount();
        this.mHiddenIndex = lines.getHiddenindex();
        this.mScaleType = lines.getScaletype();
        initLocalData(lineDescList, dj, isCurrentDj);
    }

    /**
     * Walks the lines in order and appends each visible one to every model whose flag it carries,
     * so one line may land in several models and each model keeps list order. Calling it again
     * appends to the existing models rather than replacing them. A null list returns with nothing
     * built.
     */
    public void initLocalData(List<TechLine> line, int curveHasDj, boolean isCurrentDjType) {
        if (line == null) {
            return;
        }
        int localCount = line.size();
        for (int j = 0; j < localCount; j++) {
            TechLine ls = line.get(j);
            CurveLineParser.EQCurveLineDesc ld = line.get(j).getLineDesc();
            // 如果是需要按横轴跟进或者跟价格轴有交的指标
            if ((ld.isShowHoriIndicator() || ld.showIndicator() || ld.isShowInVerticalTable())
                    && showTextViewModel == null) {
                // Created before the hide check, so a hidden line with one of these flags still
                // leaves an empty showTextViewModel behind.
                showTextViewModel = new CurveColorTextModel();
            }
            // 线不显示时跳过
            boolean isDraw = !ls.isHide();

            // Hidden lines add no item or line to any model.
            if (isDraw) {
                // 在纵轴跟进
                if (ld.isFloaterDependX()) {
                    if (downFloatButtonModel == null) {
                        downFloatButtonModel = new CurveColorTextModel();
                    }
                    String lineColor = ld.getColor(0);
                    // The name is null when the description hides the target name; the text colour
                    // is the fixed target colour when useFixedColor is set, else the line's first
                    // colour.
                    String name = ld.hiddenTargetName() ? null : ld.getParamName();
                    String textColor = ld.useFixedColor() ? ld.getTargetTextColor() : lineColor;
                    // Every float-button item starts with "--" as its value text and uses the
                    // line's first colour as its own colour.
                    downFloatButtonModel.addItem(name, textColor, "--", lineColor);
                    downFloatButtonModel.addLine(ls);
                }
                // 在横轴跟进
                if (ld.isFloaterDependY()) {
                    if (leftFloatButtonModel == null) {
                        leftFloatButtonModel = new CurveColorTextModel();
                    }
                    String lineColor = ld.getColor(0);
                    String name = ld.hiddenTargetName() ? null : ld.getParamName();
                    String textColor = ld.useFixedColor() ? ld.getTargetTextColor() : lineColor;
                    leftFloatButtonModel.addItem(name, textColor, "--", lineColor);
                    leftFloatButtonModel.addLine(ls);
                }
                // 需要按横轴跟进或者跟价格轴有交的指标
                if (ld.isShowHoriIndicator() || ld.showIndicator() || ld.isShowInVerticalTable()) {
                    if (showTextViewModel == null) {
                        showTextViewModel = new CurveColorTextModel();
                    }
                    if (tableHeadTextViewModel == null) {
                        tableHeadTextViewModel = new CurveHeadTextModel();
                    }

                    // Period text is "--" by default and null for types 8258 and 8259. For type
                    // 8231 it becomes the label at index curveHasDj when changePeriodValue accepts
                    // that index, e.g. 5 gives "日线", while -1 keeps "--".
                    String periodContent = "--";
                    if (ld.getTechType() == 8258 || ld.getTechType() == 8259) {
                        periodContent = null;
                    }
                    if (ld.getTechType() == 8231) {
                        if (changePeriodValue(curveHasDj)) {
                            periodContent = mPeriodContents[curveHasDj];
                        }
                    }

                    String color = ld.getColor(0);
                    String name;
                    String contentColor;
                    // When isCurrentDjType is false, the name is always shown and the text uses
                    // the line colour, ignoring hiddenTargetName and useFixedColor.
                    if (isCurrentDjType) {
                        name = ld.hiddenTargetName() ? null : ld.getParamName();
                        contentColor = ld.useFixedColor() ? ld.getTargetTextColor() : color;
                    } else {
                        name = ld.getParamName();
                        contentColor = color;
                    }


                    // Sets the line's horizontal flag for every visible line with one of these
                    // flags, clearing it when isShowHoriIndicator is false.
                    if (ld.isShowHoriIndicator()) {
                        ls.setHor(true);
                    } else {
                        ls.setHor(false);
                    }

                    // 明细表头也不需要滑动部分的colorTextItems
                    if (!ld.isShowInVerticalTable()
                            && (!ld.isShowHoriIndicator() || !MiddlewareProxy.isNewLandStyle())) {
                        // Reached only when the line is not in the vertical table and is either
                        // not a horizontal indicator or not in new-land style; type 8026 passes
                        // its whole colour list, wrapped in maps keyed 8026, instead of single
                        // colours.
                        if (ld.getTechType() == 8026) {
                            HashMap<Integer, Object> map = new HashMap<Integer, Object>();
                            map.put(8026, ld.getColors());

                            HashMap<Integer, Object> colorMap = new HashMap<Integer, Object>();
                            colorMap.put(8026, ld.getColors());
                            showTextViewModel.addItem(name, map, periodContent, colorMap);
                            showTextViewModel.addLine(ls);
                        } else {
                            showTextViewModel.addItem(name, contentColor, periodContent, color);
                            showTextViewModel.addLine(ls);
                        }

                    } else {
                        // Lines in the vertical table, and horizontal indicators under new-land
                        // style, go to the table header keyed by their first draw-data id, so two
                        // lines sharing that id end up in one item, the later one replacing the
                        // earlier.
                        int[] ids = ld.getDrawDataIds();
                        tableHeadTextViewModel.addItem(ids[0], name, contentColor, periodContent, color);
                        tableHeadTextViewModel.addLine(ls);
                    }
                }
                // 需要绘制图表的
                if (ld.showGraph() || ld.needCalculateMaxMin()) {
                    if (graphmodel == null) {
                        graphmodel = new CurveDataGraphModel();
                    }
                    // Lines that are drawn, and lines that only feed the max/min calculation, both
                    // go into graphmodel.
                    graphmodel.addLine(ls);
                }
            }
        }
    }

    private boolean changePeriodValue(int curveHasDj) {
        // Returns false for -1, for an index of 11 or more, and for an empty label; e.g. 10 gives
        // "120分" and returns true.
        if (curveHasDj == -1 || curveHasDj >= mPeriodContents.length || TextUtils.isEmpty(mPeriodContents[curveHasDj])) {
            return false;
        }
        return true;
    }

    public String getTechname() {
        return techname;
    }

    public void setTechname(String techname) {
        this.techname = techname;
    }

    public int getTechId() {
        return techId;
    }

    public void setTechId(int techId) {
        // Stores the value as given, without the 16-bit mask the constructors apply.
        this.techId = techId;
    }

    public List<TechLine> getTechLines() {
        return lineDescList;
    }

    public void setTechLines(List<TechLine> line) {
        // Replaces only the list; the models built from the old list are kept.
        this.lineDescList = line;
    }

    public CurveDataModel getCurveDataBean() {
        return mCurveDataBean;
    }

    public void setCurveDataBean(CurveDataModel mCurveDataBean) {
        this.mCurveDataBean = mCurveDataBean;
    }

    public CurveDataGraphModel getGraphmodel() {
        return graphmodel;
    }

    public void setGraphmodel(CurveDataGraphModel graphmodel) {
        this.graphmodel = graphmodel;
    }

    public CurveColorTextModel getShowTextViewModel() {
        return showTextViewModel;
    }

    public void setShowTextViewModel(CurveColorTextModel showTextViewModel) {
        this.showTextViewModel = showTextViewModel;
    }

    public CurveHeadTextModel getTableHeadTextViewModel() {
        return tableHeadTextViewModel;
    }

    public void setTableHeadTextViewModel(CurveHeadTextModel tableHeadTextViewModel) {
        this.tableHeadTextViewModel = tableHeadTextViewModel;
    }

    public int getMainDataFrom() {
        return mainDataFrom;
    }

    public void setDataFrom(int dataFrom) {
        this.mainDataFrom = dataFrom;
    }

    public int getSubDataFrom() {
        return subDataFrom;
    }

    public Hashtable<Integer, Integer> getsTechtable() {
        return sTechtable;
    }

    public CurveColorTextModel getLeftFloatButtonModel() {
        return leftFloatButtonModel;
    }

    public void setLeftFloatButtonModel(CurveColorTextModel leftFloatButtonModel) {
        this.leftFloatButtonModel = leftFloatButtonModel;
    }

    public CurveColorTextModel getDownFloatButtonModel() {
        return downFloatButtonModel;
    }

    public void setDownFloatButtonModel(CurveColorTextModel downFloatButtonModel) {
        this.downFloatButtonModel = downFloatButtonModel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CurveObj getCurveObj() {
        return curveobj;
    }

    public void setCurveObj(CurveObj curveobj) {
        this.curveobj = curveobj;
    }

    public HttpTechData getItemHttpData(int type) {
        return itemHttpDataMap.get(type);
    }

    public void setItemHttpData(int type, HttpTechData data) {
        itemHttpDataMap.put(type, data);
    }

    public StuffCurveStruct getBaseFile() {
        return baseFile;
    }

    public void setBaseFile(StuffCurveStruct baseFile) {
        this.baseFile = baseFile;
    }

    public String getTechDes() {
        return techDes;
    }

    public void setTechDes(String techDes) {
        this.techDes = techDes;
    }

    public boolean isRequestTwice() {
        return isRequestTwice;
    }

    public void setRequestTwice(boolean isRequestTwice) {
        this.isRequestTwice = isRequestTwice;
    }

    /**
     * Marks the graph for redrawing and drops the request results, keeping line models, ids and
     * scale settings so the unit can be requested again.
     */
    public void reset() {
        if (graphmodel != null)
            graphmodel.setNeedDraw(true);
        this.itemHttpDataMap.clear();
        curveobj = null;
        mCurveDataBean = null;
        msgCode = null;
        baseFile = null;
    }

    public CurveDataModel.MsgCode getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(CurveDataModel.MsgCode msgCode) {
        this.msgCode = msgCode;
    }

    public int getmDec() {
        return mDec;
    }

    public void setmDec(int mDec) {
        this.mDec = mDec;
    }

    public int getmDiv() {
        return mDiv;
    }

    public void setmDiv(int mDiv) {
        this.mDiv = mDiv;
    }

    public int getmScaleCount() {
        return mScaleCount;
    }

    public void setmScaleCount(int mScaleCount) {
        this.mScaleCount = mScaleCount;
    }

    public int getmHiddenIndex() {
        return mHiddenIndex;
    }

    public void setmHiddenIndex(int mHiddenIndex) {
        this.mHiddenIndex = mHiddenIndex;
    }

    public int getmScaleType() {
        return mScaleType;
    }

    public void setmScaleType(int mScaleType) {
        this.mScaleType = mScaleType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isHasCQ() {
        return hasCQ;
    }

    public void setHasCQ(boolean hasCQ) {
        this.hasCQ = hasCQ;
    }

    public int getvId() {
        return vId;
    }

    public void setvId(int vId) {
        this.vId = vId;
    }

    public int getrId() {
        return rId;
    }

    public void setrId(int rId) {
        this.rId = rId;
    }

    public int getFileDataId() {
        return fenshiDataId;
    }

    public void setFileDataId(int fenshiDataId) {
        this.fenshiDataId = fenshiDataId;
    }

    /**
     * Returns true once any line with data ids finds every one of them in src, e.g. ids {3, 7}
     * need both 3 and 7. Lines with no description or no ids are skipped, and an empty id array
     * matches at once. Throws IllegalStateException, rather than returning false, when src or
     * lineDescList is null.
     */
    public boolean checkUpdateFromBaseFile(StuffCurveStruct src) {
        if (src != null && lineDescList != null) {
            for (TechLine ln : lineDescList) {
                if (ln.getLineDesc() != null && ln.getLineDesc().getDataIds() != null) {
                    boolean match = true;
                    for (int id : ln.getLineDesc().getDataIds()) {
                        if (!src.containsData(id)) {
                            match = false;
                        }
                    }
                    if (match) {
                        return true;
                    }

                }
            }
        } else {
            throw new IllegalStateException("tryUpdateFromBaseFile的struct 不能为空!");
        }
        return false;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String name) {
        this.indexName = name;
    }

    public boolean isPremiumTech() {
        return isPremiumTech;
    }

    /**
     * Overrides the value the constructors derived from isChargeTech.
     */
    public void setPremiumTech(boolean isPremiumTech) {
        this.isPremiumTech = isPremiumTech;
    }
}
