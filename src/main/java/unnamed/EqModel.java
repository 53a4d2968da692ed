package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 刻度的数据：按显示顺序的刻度文字和颜色(或刻度图)，由上界、中轴和下界按刻度数均分得出。
 * 曲线页的版式也由它读出(配置“主图指标||副图指标,...”：主图一个单元，有副图时再加一个队列单元)。
 */
public class EqModel extends QueueConfig {

	private final View owner;

	private final List<CurveItemModel> items = new ArrayList<CurveItemModel>();

	private final List<Drawable> drawables = new ArrayList<Drawable>();

	private int showCount;

	private int riseColor;

	private int downColor;

	private int referenceColor;

	private int decimal = 2;

	private int ratioDecimal = 2;

	/** 每个刻度再带一行相对中轴的百分比 */
	private boolean dupScale;

	/** 刻度本身是百分比 */
	private boolean percent;

	private String suffix = "";

	private boolean graph;

	private CurveSeries series;

	private boolean ratioScale;

	public EqModel(View owner) {
		this.owner = owner;
	}

	/**
	 * 曲线配置：“||”前为主图，后为逗号分隔的副图指标；有副图时第二个单元为队列单元
	 */
	public void setConfig(String config) {
		if (config == null || config.length() == 0) {
			unitCount = 0;
			queueUnits = new boolean[0];
			return;
		}
		String[] parts = config.split("\\|\\|");
		unitCount = parts.length >= 2 ? 2 : 1;
		queueUnits = new boolean[unitCount];
		if (unitCount == 2) {
			queueUnits[1] = true;
		}
	}

	/** 清空刻度文字 */
	public void clearItems() {
		items.clear();
	}

	/** 刻度数 */
	public void setShowCount(int count) {
		showCount = count;
	}

	public void setColors(int rise, int down, int reference) {
		riseColor = rise;
		downColor = down;
		referenceColor = reference;
	}

	public void addItem(String text, int color) {
		CurveItemModel item = new CurveItemModel();
		item.setSubText(text);
		item.setColor2(color);
		items.add(item);
	}

	/** 数值的小数位 */
	public void setDecimal(int decimal) {
		this.decimal = decimal;
	}

	/** 百分比的小数位 */
	public void setRatioDecimal(int decimal) {
		ratioDecimal = decimal;
	}

	public void setDupScale(boolean dupScale) {
		this.dupScale = dupScale;
	}

	public void setPercent(boolean percent) {
		this.percent = percent;
	}

	/** 刻度文字的后缀，如“%” */
	public void setSuffix(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
	}

	public void setGraph(boolean graph) {
		this.graph = graph;
	}

	public boolean hasDrawables() {
		return !drawables.isEmpty();
	}

	public void addDrawable(Drawable drawable) {
		drawables.add(drawable);
	}

	/** 刻度所对应的主曲线 */
	public CurveSeries getSeries() {
		return series;
	}

	public void setSeries(CurveSeries series) {
		this.series = series;
		ratioScale = series != null && series.isBaseCentered();
	}

	/** 是否另有一列相对中轴的百分比刻度 */
	public boolean isRatioScale() {
		return ratioScale;
	}

	/**
	 * 按上界、中轴、下界均分出刻度(自上而下)：中轴以上为涨色，以下为跌色，中轴为参考色
	 */
	public void buildScales(double top, double center, double bottom) {
		items.clear();
		int n = showCount;
		if (n <= 0) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < n; i++) {
			double v = n > 1 ? top - (top - bottom) * i / (n - 1) : top;
			if (n % 2 == 1 && i == n / 2) {
				v = center;
			}
			NumberFormatter.formatToBuffer(v, decimal, true, buffer);
			StringBuilder text = new StringBuilder(buffer).append(suffix);
			if (dupScale && center != 0) {
				NumberFormatter.formatToBuffer((v - center) * 100 / center, ratioDecimal, true, buffer);
				text.append('\n').append(buffer).append('%');
			}
			addItem(text.toString(), v > center ? riseColor : v < center ? downColor : referenceColor);
		}
	}

	/** 以 center 为中轴的刻度(如百分比刻度) */
	public void buildScales(double top, double bottom, int center) {
		buildScales(top, (double) center, bottom);
	}

	/** 刻度文字的项数 */
	public int getItemCount() {
		return items.size();
	}

	public CurveItemModel getItem(int index) {
		return items.get(index);
	}

	public int getCount() {
		return drawables.size();
	}

	public Drawable getDrawable(int index) {
		return drawables.get(index);
	}

	public int getScaleCount() {
		return graph ? 0 : items.size();
	}

	public String getScaleText(int index) {
		return index >= 0 && index < items.size() ? items.get(index).getSubText() : null;
	}

	public int getScaleColor(int index) {
		return index >= 0 && index < items.size() ? items.get(index).getColor2() : referenceColor;
	}
}
