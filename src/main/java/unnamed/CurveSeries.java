package unnamed;

/**
 * 一条曲线的定义：画法、颜色、用到的数据号、取值范围的序号，以及它在指标文字中的显示方式
 */
public class CurveSeries {

	/** 画法：折线、柱线(以零轴为基准)、成交量柱、K线 */
	public static final int DRAW_LINE = 100;
	public static final int DRAW_STICK = 101;
	public static final int DRAW_HISTOGRAM = 103;
	public static final int DRAW_CANDLE = 105;

	private final int seriesId;

	private final String name;

	private final int drawType;

	private final int[] dataIds;

	private final int[] colors;

	private int decimal = 2;

	private int divisor = 1;

	/** 小数位取自股票(价格类)，不取自曲线 */
	private boolean axisDecimal;

	/** 以昨收为中轴上下对称(分时价格) */
	private boolean baseCentered;

	/** 范围包含零(成交量、柱线) */
	private boolean zeroBased;

	/** 数值按各点的涨跌色显示 */
	private boolean riseDownText;

	private boolean visible = true;

	public CurveSeries(int seriesId, String name, int drawType, int[] dataIds, int[] colors) {
		this.seriesId = seriesId;
		this.name = name;
		this.drawType = drawType;
		this.dataIds = dataIds;
		this.colors = colors;
	}

	CurveSeries axisDecimal() {
		axisDecimal = true;
		return this;
	}

	CurveSeries baseCentered() {
		baseCentered = true;
		return this;
	}

	CurveSeries zeroBased() {
		zeroBased = true;
		return this;
	}

	CurveSeries riseDownText() {
		riseDownText = true;
		return this;
	}

	CurveSeries decimal(int decimal, int divisor) {
		this.decimal = decimal;
		this.divisor = divisor;
		return this;
	}

	boolean isBaseCentered() {
		return baseCentered;
	}

	boolean isZeroBased() {
		return zeroBased;
	}

	/** 数据标签，8224、8225 不显示在指标文字中 */
	public int getSeriesId() {
		return seriesId;
	}

	/** 名称 */
	public String getName() {
		return name;
	}

	public int getDrawType() {
		return drawType;
	}

	public int[] getDataIndices() {
		return dataIds;
	}

	public int[] getColors() {
		return colors;
	}

	/** 没有该颜色时为 Integer.MIN_VALUE，不画 */
	public int getColor(int index) {
		if (colors == null || index < 0 || index >= colors.length) {
			return Integer.MIN_VALUE;
		}
		return colors[index];
	}

	/** 各条曲线都在同一单元的同一范围里 */
	public int getRangeIndex() {
		return 0;
	}

	public boolean useAxisBaseIndex() {
		return true;
	}

	public int getBaseIndex() {
		return 0;
	}

	public boolean isVisible() {
		return visible;
	}

	/** 小数位 */
	public int getDecimal() {
		return decimal;
	}

	/** 显示时的除数(如成交量按手) */
	public int getDivisor() {
		return divisor;
	}

	/** 小数位取自股票 */
	public boolean isAxisDecimal() {
		return axisDecimal;
	}

	/** 数值按涨跌色显示 */
	public boolean isRiseDownText() {
		return riseDownText;
	}

	/** 名称保持自身颜色，不随数值变色 */
	public boolean isNameColorFixed() {
		return false;
	}

	/** 百分比 */
	public boolean isPercent() {
		return false;
	}

	/** 正值带“+” */
	public boolean hasPlusSign() {
		return false;
	}

	/** 值为时分(HHMM) */
	public boolean isHourMinute() {
		return false;
	}

	/** 总是显示最后一个点 */
	public boolean isAlwaysShowLast() {
		return false;
	}

	/** 只有一个值(附加对象) */
	public boolean isSingleValue() {
		return false;
	}

	/** 不显示名称 */
	public boolean isNameHidden() {
		return name == null;
	}
}
