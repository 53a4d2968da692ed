package unnamed;

/**
 * 一个数据号的数据：各点的值、各点的颜色(涨跌色)，或只有一个值、附加对象的数据
 */
public class CurveSeries2 {

	private final double[] values;

	private int[] colors;

	private Object extra;

	/** 按单位(万、亿)或时间格式显示，而不按小数位 */
	private boolean formatted;

	/** 值是时间(日期或时分) */
	private boolean time;

	public CurveSeries2(double[] values) {
		this.values = values;
	}

	public double[] getValues() {
		return values;
	}

	public int getCount() {
		return values != null ? values.length : 0;
	}

	public int[] getColors() {
		return colors;
	}

	void setColors(int[] colors) {
		this.colors = colors;
	}

	public Object getExtra() {
		return extra;
	}

	void setExtra(Object extra) {
		this.extra = extra;
	}

	public boolean isFormatted() {
		return formatted;
	}

	public boolean isTime() {
		return time;
	}

	void setFormat(boolean formatted, boolean time) {
		this.formatted = formatted;
		this.time = time;
	}
}
