package unnamed;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 一个曲线单元的坐标：答复数据包中的各数据号的数据(及本地算出的数据)，
 * 各缩放级别下每个点的横坐标，以及可见区间内各曲线的取值范围。
 * 分时按交易时段排满一天的点，K线按缩放级别的柱宽和间距排列。
 */
public class AxisLayout {

	/** 各缩放级别的柱宽 */
	public static final int[] BAR_WIDTHS = { 1, 3, 5, 7, 9, 13 };

	/** 各缩放级别的点间距(柱宽加空隙) */
	public static final int[] BAR_INTERVALS = { 2, 5, 7, 10, 13, 18 };

	/** 缩放级别 */
	public static final int[] scales = BAR_WIDTHS;

	/** 扩展数据：昨收、交易时段、周期、股票代码 */
	private static final int EXT_PRE_PRICE = 7;
	private static final int EXT_TRADE_TIME = 32770;
	private static final int EXT_PERIOD = 32769;
	private static final int EXT_CODE = 4;

	/** 分时的周期号 */
	private static final int PERIOD_FENSHI = 14;

	private final StuffCurveStruct packet;

	private final HashMap<Integer, CurveSeries2> data = new HashMap<Integer, CurveSeries2>();

	private final HashMap<Integer, PriceRange> ranges = new HashMap<Integer, PriceRange>();

	private int rangeStart = -1;

	private int rangeEnd = -1;

	private final int[][] xPositions = new int[BAR_WIDTHS.length][];

	private final boolean fenshi;

	private final int dataCount;

	private final String key;

	private boolean loaded;

	private TechParamList techs;

	private StringList history;

	public AxisLayout(StuffCurveStruct packet) {
		this.packet = packet;
		Object period = packet.getExtData(EXT_PERIOD);
		fenshi = packet.getExtData(EXT_TRADE_TIME) instanceof int[]
				|| (period instanceof Integer && ((Integer) period).intValue() == PERIOD_FENSHI);
		int count = packet.getTotalPoint();
		if (packet.dataTable != null) {
			for (double[] values : packet.dataTable.values()) {
				if (values != null && values.length > count) {
					count = values.length;
				}
			}
		}
		dataCount = count;
		double[] time = packet.getData(TechDefinition.ID_TIME);
		key = packet.getExtData(EXT_CODE) + ":" + count + ":"
				+ (time != null && time.length > 0 ? (long) time[time.length - 1] : 0);
	}

	boolean isFenshi() {
		return fenshi;
	}

	/** 数据的标识：股票、点数和最后一个时间，数据变了它就变 */
	public String getKey() {
		return key;
	}

	/** 答复中的数据包 */
	public StuffCurveStruct getPacket() {
		return packet;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 按指标载入数据：答复中有的数据号直接取用，其余由指标在本地算出，并定出各点的涨跌色
	 */
	public void load(StuffCurveStruct source, TechParamList params) {
		techs = params;
		loaded = true;
		if (params == null) {
			return;
		}
		fill(source.dataTable, params);
	}

	private void fill(Hashtable<Integer, double[]> table, TechParamList params) {
		HashMap<Integer, double[]> computed = new HashMap<Integer, double[]>();
		for (int i = 0; i < params.getTechCount(); i++) {
			params.getTech(i).compute(packet, params.getTechParams(i), computed);
		}
		int rise = ThemeManager.getCurveColor("red");
		int down = ThemeManager.getCurveColor("green");
		for (int i = 0; i < params.getSeriesCount(); i++) {
			CurveSeries series = params.getSeries(i);
			for (int id : series.getDataIndices()) {
				double[] values = computed.get(id);
				if (values == null && table != null) {
					values = table.get(id);
				}
				if (values == null) {
					continue;
				}
				CurveSeries2 s2 = new CurveSeries2(values);
				s2.setFormat(id == TechDefinition.ID_VOL || id == TechDefinition.ID_TIME, id == TechDefinition.ID_TIME);
				data.put(id, s2);
			}
			if (series.getColors() != null && series.getColors().length > 1) {
				for (int id : series.getDataIndices()) {
					CurveSeries2 s2 = data.get(id);
					if (s2 != null) {
						s2.setColors(riseDownColors(id, s2.getValues(), table, rise, down));
					}
				}
			}
		}
		CurveSeries2 time = data.get(TechDefinition.ID_TIME);
		if (time == null && table != null && table.get(TechDefinition.ID_TIME) != null) {
			CurveSeries2 s2 = new CurveSeries2(table.get(TechDefinition.ID_TIME));
			s2.setFormat(true, true);
			data.put(TechDefinition.ID_TIME, s2);
		}
		rangeStart = rangeEnd = -1;
	}

	/**
	 * 涨跌色：K线和K线成交量看收盘与开盘(平盘看与前一收盘)，分时成交量看价格与前一价格，其余看正负
	 */
	private int[] riseDownColors(int id, double[] values, Hashtable<Integer, double[]> table, int rise, int down) {
		int n = values.length;
		int[] colors = new int[n];
		double[] open = table != null ? table.get(TechDefinition.ID_OPEN) : null;
		double[] close = table != null ? table.get(TechDefinition.ID_CLOSE) : null;
		double[] price = table != null ? table.get(TechDefinition.ID_PRICE) : null;
		for (int i = 0; i < n; i++) {
			boolean up;
			if (open != null && close != null && i < open.length && i < close.length) {
				up = close[i] > open[i] || (close[i] == open[i] && (i == 0 || close[i] >= close[i - 1]));
			} else if (price != null && id == TechDefinition.ID_VOL && i < price.length) {
				double pre = i > 0 ? price[i - 1] : preClose();
				up = isInvalidValue(pre) || price[i] >= pre;
			} else {
				up = values[i] >= 0;
			}
			colors[i] = up ? rise : down;
		}
		return colors;
	}

	private double preClose() {
		Object pre = packet.getExtData(EXT_PRE_PRICE);
		return pre instanceof Number ? ((Number) pre).doubleValue() : Integer.MIN_VALUE;
	}

	/** 复权方式改变(0 复权，其余不复权)：价格数据换成相应的一份后重新载入 */
	public void changeFuquanType(int oldType, int newType) {
		if (oldType == newType || packet.dataTableCopy == null || techs == null) {
			return;
		}
		data.clear();
		ranges.clear();
		fill(newType == 0 ? packet.dataTable : packet.dataTableCopy, techs);
	}

	public CurveSeries2 getData(int id) {
		return data.get(id);
	}

	/** 扩展数据；交易时段按分钟(以秒给出的换算成分钟) */
	public Object getExtData(int id) {
		Object value = packet.getExtData(id);
		if (id == EXT_TRADE_TIME && value instanceof int[]) {
			int[] times = ((int[]) value).clone();
			for (int i = 0; i < times.length; i++) {
				if (times[i] > 24 * 60) {
					times[i] /= 60;
				}
			}
			return times;
		}
		return value;
	}

	public int getDataCount() {
		return dataCount;
	}

	public int getBaseIndex() {
		return packet.firstIndex;
	}

	/** 股票价格的小数位 */
	public int getPriceDecimal() {
		return 2;
	}

	public StringList getHistory() {
		return history;
	}

	public void setHistory(StringList history) {
		this.history = history;
	}

	public int[] getXPositions(int type) {
		if (type < 0 || type >= xPositions.length) {
			return null;
		}
		return xPositions[type];
	}

	/** 分时一天的点数：各交易时段的分钟数加一；没有交易时段时为数据点数 */
	private int fenshiSlots() {
		Object tradeTime = getExtData(EXT_TRADE_TIME);
		if (tradeTime instanceof int[]) {
			int[] times = (int[]) tradeTime;
			int minutes = 0;
			for (int i = 0; i + 1 < times.length; i += 2) {
				minutes += times[i + 1] - times[i];
			}
			if (minutes > 0) {
				return Math.max(minutes + 1, dataCount);
			}
		}
		return dataCount;
	}

	/**
	 * 按宽度排出各缩放级别的横坐标。分时的点铺满宽度；K线按间距排，可滚动时排下全部数据。
	 */
	public synchronized void calculate(int width, int height, boolean scrollable, boolean resize) {
		for (int type = 0; type < BAR_WIDTHS.length; type++) {
			int[] xs;
			if (fenshi) {
				int n = Math.max(fenshiSlots(), 1);
				xs = new int[n];
				for (int i = 0; i < n; i++) {
					xs[i] = n > 1 ? (int) ((long) i * (width - BAR_WIDTHS[type]) / (n - 1)) : 0;
				}
			} else {
				int interval = BAR_INTERVALS[type];
				int n = Math.max(width / interval, 1);
				if (scrollable) {
					n = Math.max(n, dataCount);
				}
				xs = new int[n];
				for (int i = 0; i < n; i++) {
					xs[i] = i * interval;
				}
			}
			xPositions[type] = xs;
		}
	}

	public PriceRange getValueRange(int index) {
		return ranges.get(index);
	}

	/** 主曲线的取值范围 */
	public PriceRange getMainRange() {
		return ranges.get(0);
	}

	public void calculateRanges(int start, int end, TechParamList params) {
		if (params == null) {
			return;
		}
		rangeStart = rangeEnd = -1;
		for (int i = 0; i < params.getSeriesCount(); i++) {
			calculateRange(start, end, params.getSeries(i), true);
		}
	}

	/**
	 * 算出曲线在 [start, end) 内的范围，并入它所在的范围。区间变了就从头算起。
	 * 分时价格以昨收为中轴上下对称；成交量、柱线的范围包含零；上下界相等时各放宽 1%。
	 */
	public synchronized void calculateRange(int start, int end, CurveSeries series, boolean merge) {
		if (series == null) {
			return;
		}
		if (start != rangeStart || end != rangeEnd || !merge) {
			ranges.clear();
			rangeStart = start;
			rangeEnd = end;
		}
		PriceRange old = ranges.get(series.getRangeIndex());
		double max = old != null ? old.getMax() : -Integer.MAX_VALUE;
		double min = old != null ? old.getMin() : Integer.MAX_VALUE;
		boolean found = false;
		for (int id : series.getDataIndices()) {
			CurveSeries2 s2 = data.get(id);
			double[] values = s2 != null ? s2.getValues() : null;
			if (values == null) {
				continue;
			}
			for (int i = Math.max(start, 0); i < end && i < values.length; i++) {
				double v = values[i];
				if (isInvalidValue(v)) {
					continue;
				}
				found = true;
				max = Math.max(max, v);
				min = Math.min(min, v);
			}
		}
		if (!found) {
			return;
		}
		double center;
		if (series.isBaseCentered() && !isInvalidValue(preClose())) {
			center = preClose();
			double dev = Math.max(Math.abs(max - center), Math.abs(min - center));
			if (dev == 0) {
				dev = Math.abs(center) * 0.01;
			}
			max = center + dev;
			min = center - dev;
		} else {
			if (series.isZeroBased()) {
				max = Math.max(max, 0);
				min = Math.min(min, 0);
			}
			if (max == min) {
				double d = max == 0 ? 1 : Math.abs(max) * 0.01;
				max += d;
				min -= d;
			}
			center = (max + min) / 2;
		}
		ranges.put(series.getRangeIndex(), new PriceRange(max, center, min));
	}

	public static boolean isInvalidValue(double value) {
		return Double.isNaN(value) || value == Integer.MAX_VALUE || value == Integer.MIN_VALUE
				|| value == StuffCurveStruct.INVALID_VALUE;
	}

	/** 成交量等大数：万、亿为单位 */
	public static String formatVolume(double value, StringBuffer buffer) {
		buffer.setLength(0);
		double abs = Math.abs(value);
		if (abs >= 100000000d) {
			NumberFormatter.formatToBuffer(value / 100000000d, 2, true, buffer);
			buffer.append("亿");
		} else if (abs >= 10000d) {
			NumberFormatter.formatToBuffer(value / 10000d, 2, true, buffer);
			buffer.append("万");
		} else {
			buffer.append((long) value);
		}
		String text = buffer.toString();
		buffer.setLength(0);
		return text;
	}

	/** 时间：日期(yyyyMMdd)写成 yyyy-MM-dd，时分(HHmm)写成 HH:mm */
	public static String formatTime(double value, StringBuffer buffer) {
		buffer.setLength(0);
		buffer.append((long) value);
		if (buffer.length() == 8) {
			buffer.insert(6, '-').insert(4, '-');
		} else {
			while (buffer.length() < 4) {
				buffer.insert(0, '0');
			}
			if (buffer.length() == 4) {
				buffer.insert(2, ':');
			}
		}
		String text = buffer.toString();
		buffer.setLength(0);
		return text;
	}
}
