package unnamed;

import com.evtanix.android.component.CurveCtrl;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

/**
 * 曲线的模型。曲线控件用它保存页面的类型(分时/K线、个股/大盘)、单元排布、最近的数据包、
 * 缩放级别和待预处理的指标；曲线图用它(由单元模型创建)取坐标、曲线和可见区间。
 */
public class CurveModel {

	/** 页面类型：256 个股K线，768 大盘K线，512 个股分时，1024 大盘分时 */
	private static final int GG_KLINE = 256;
	private static final int DP_KLINE = 768;
	private static final int GG_FENSHI = 512;
	private static final int DP_FENSHI = 1024;

	private CurveCtrl ctrl;

	private int type;

	private QueueConfig queueConfig;

	private StuffCurveStruct data;

	private int scaleIndex = 3;

	private boolean needPretreat;

	private int pretreatTech;

	private UnitModel owner;

	private AxisLayout axisLayout;

	private int startIndex = -1;

	private int endIndex = -1;

	private boolean valid;

	public CurveModel(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	public CurveModel(UnitModel owner) {
		this.owner = owner;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isKline() {
		return type == GG_KLINE || type == DP_KLINE;
	}

	public boolean isFenshi() {
		return type == GG_FENSHI || type == DP_FENSHI;
	}

	public boolean isDapan() {
		return type == DP_KLINE || type == DP_FENSHI;
	}

	public QueueConfig getQueueConfig() {
		return queueConfig;
	}

	public void setQueueConfig(QueueConfig queueConfig) {
		this.queueConfig = queueConfig;
	}

	public StuffCurveStruct getData() {
		return data;
	}

	public void setData(StuffCurveStruct data) {
		this.data = data;
	}

	public int getScaleIndex() {
		return scaleIndex;
	}

	public void setScaleIndex(int scaleIndex) {
		this.scaleIndex = scaleIndex;
	}

	public boolean needPretreat() {
		return needPretreat;
	}

	public void setNeedPretreat(boolean needPretreat) {
		this.needPretreat = needPretreat;
	}

	public int getPretreatTech() {
		return pretreatTech;
	}

	public void setPretreatTech(int pretreatTech) {
		this.pretreatTech = pretreatTech;
	}

	// ---- 曲线图 ----

	public AxisLayout getAxisLayout() {
		return axisLayout;
	}

	/** 坐标换了，可见区间要重新算 */
	public void setAxisLayout(AxisLayout axisLayout) {
		if (this.axisLayout != axisLayout) {
			this.axisLayout = axisLayout;
			startIndex = -1;
			endIndex = -1;
		}
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isValid() {
		return valid && axisLayout != null;
	}

	/** 缩放级别 */
	public int getAxisType() {
		return owner != null ? owner.getZoom() : scaleIndex;
	}

	public int getSeriesCount() {
		TechParamList params = owner != null ? owner.getTechParams() : null;
		return params != null ? params.getSeriesCount() : 0;
	}

	public CurveSeries getSeries(int index) {
		return owner.getTechParams().getSeries(index);
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}
}
