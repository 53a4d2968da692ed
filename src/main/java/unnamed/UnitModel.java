package unnamed;

import com.evtanix.android.component.CurveUnit;
import com.evtanix.android.view.CurveScale;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

/**
 * 一个曲线单元中一个指标的模型：指标号及参数、由数据包得出的坐标、给曲线图的模型、
 * 价格刻度的模型、指标文字和浮窗的数据，以及复权显示方式和缩放级别。
 */
public class UnitModel {

	/** 分时的周期号 */
	private static final int PERIOD_FENSHI = 14;

	private final CurveUnit unit;

	private int techType;

	private TechParamList techParams;

	private int scaleIndex;

	private int fuquanType;

	private int fuquanMode;

	private int exchangeId;

	private int displayType;

	private int zoom = -1;

	private StuffCurveStruct data;

	private AxisLayout axisLayout;

	private final CurveModel graphModel = new CurveModel(this);

	private EqModel scaleModel;

	private CurveModelList target;

	private CurveModelList target2;

	private CurveModelList bottomFloater;

	private CurveModelList leftFloater;

	private boolean premium;

	private boolean bought;

	public UnitModel(CurveUnit unit) {
		this.unit = unit;
		buildLists();
	}

	/** 菜单和定义按指标号查 */
	public int getTechType() {
		return techType;
	}

	public void setTechType(int techType) {
		this.techType = techType;
		m();
	}

	public void setTechParams(TechParamList techParams) {
		changeTechParams(techParams);
	}

	/** 换参数(被过滤时为 null)，文字和浮窗的各项随之重建 */
	public void changeTechParams(TechParamList techParams) {
		this.techParams = techParams;
		scaleModel = null;
		buildLists();
		if (techParams != null && axisLayout != null && !axisLayout.isLoaded()) {
			axisLayout.load(data, techParams);
		}
	}

	public TechParamList getTechParams() {
		return techParams;
	}

	public void setScaleIndex(int scaleIndex) {
		this.scaleIndex = scaleIndex;
	}

	public void setFuquanType(int fuquanType) {
		this.fuquanType = fuquanType;
	}

	public void setFuquanMode(int fuquanMode) {
		this.fuquanMode = fuquanMode;
	}

	public void setExchangeId(int exchangeId) {
		this.exchangeId = exchangeId;
	}

	/**
	 * 新的数据包换上新的坐标(曲线图据此重算可见区间)，当前有参数时马上载入
	 */
	public void setData(StuffCurveStruct data) {
		if (data == null) {
			return;
		}
		this.data = data;
		axisLayout = new AxisLayout(data);
		if (zoom < 0) {
			zoom = axisLayout.isFenshi() ? 0 : scaleIndex;
		}
		if (techParams != null) {
			axisLayout.load(data, techParams);
		}
		m();
	}

	public AxisLayout getAxisLayout() {
		return axisLayout;
	}

	public CurveModel getGraphModel() {
		return graphModel;
	}

	/** 价格刻度的模型，以第一条曲线为主；没有曲线时为 null */
	public EqModel getScaleModel() {
		if (scaleModel == null && techParams != null && techParams.getSeriesCount() > 0) {
			CurveScale scale = CurveUnit.scaleOf(unit);
			scaleModel = new EqModel(scale);
			scaleModel.setSeries(techParams.getSeries(0));
		}
		return scaleModel;
	}

	/** 缩放级别 */
	public int getZoom() {
		return zoom < 0 ? 0 : zoom;
	}

	public void setZoom(int zoom) {
		if (zoom >= 0 && zoom < AxisLayout.BAR_WIDTHS.length) {
			this.zoom = zoom;
		}
	}

	/** 复权显示方式：0 复权 */
	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	/** 数据的周期 */
	public int getPeriod() {
		Object period = data != null ? data.getExtData(32769) : null;
		return period instanceof Integer ? ((Integer) period).intValue() : PERIOD_FENSHI;
	}

	public boolean hasFuquanData() {
		return data != null && data.dataTableCopy != null;
	}

	/** 收费指标才可能被过滤 */
	public boolean isFilterable() {
		return premium;
	}

	/**
	 * 重新判断收费状态：收费指标只有在答复中带来了它的全部曲线数据时才算已购买
	 */
	public void m() {
		premium = CurveUtils.isPretreatTech(techType);
		boolean has = premium && techParams != null && techParams.getSeriesCount() > 0 && axisLayout != null;
		for (int i = 0; has && i < techParams.getSeriesCount(); i++) {
			for (int id : techParams.getSeries(i).getDataIndices()) {
				if (axisLayout.getData(id) == null) {
					has = false;
				}
			}
		}
		bought = has;
	}

	public boolean q() {
		return premium;
	}

	public boolean r() {
		return bought;
	}

	/** 清空：坐标和文字、浮窗的数据都重来 */
	public void clear() {
		data = null;
		axisLayout = null;
		graphModel.setAxisLayout(null);
		graphModel.setValid(false);
		buildLists();
	}

	private void buildLists() {
		target = new CurveModelList();
		target2 = new CurveModelList();
		bottomFloater = new CurveModelList();
		leftFloater = new CurveModelList();
		if (techParams == null) {
			return;
		}
		for (int i = 0; i < techParams.getSeriesCount(); i++) {
			CurveSeries series = techParams.getSeries(i);
			target.add(series, new CurveItemModel());
			target2.add(series, new CurveItemModel());
			bottomFloater.add(series, new CurveItemModel());
		}
		if (techParams.getSeriesCount() > 0) {
			leftFloater.add(techParams.getSeries(0), new CurveItemModel());
		}
	}

	/** 指标文字 */
	public CurveModelList getTarget() {
		return target;
	}

	/** 第二行指标文字 */
	public CurveModelList getTarget2() {
		return target2;
	}

	/** 底部浮窗 */
	public CurveModelList getBottomFloater() {
		return bottomFloater;
	}

	/** 左侧浮窗 */
	public CurveModelList getLeftFloater() {
		return leftFloater;
	}

	public static CurveModelList targetOf(UnitModel model) {
		return model.target;
	}

	public static CurveModelList target2Of(UnitModel model) {
		return model.target2;
	}

	public static CurveModelList bottomFloaterOf(UnitModel model) {
		return model.bottomFloater;
	}

	public static CurveModelList leftFloaterOf(UnitModel model) {
		return model.leftFloater;
	}
}
