package unnamed;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 一个技术指标的定义：它画哪些曲线，以及需要在本地由答复数据算出的曲线(如 MACD)。
 * 答复中的数据号：时间 1、开 7、高 8、低 9、分时价格 10、收 11、量 13，昨收在扩展数据 7。
 */
public class TechDefinition {

	public static final int ID_TIME = 1;
	public static final int ID_OPEN = 7;
	public static final int ID_HIGH = 8;
	public static final int ID_LOW = 9;
	public static final int ID_PRICE = 10;
	public static final int ID_CLOSE = 11;
	public static final int ID_VOL = 13;

	/** 本地算出的 MACD 三条线的数据号 */
	public static final int ID_DIF = 9031;
	public static final int ID_DEA = 9032;
	public static final int ID_MACD = 9033;

	public static final int TECH_FENSHI_PRICE = 7002;
	public static final int TECH_FENSHI_VOL = 7003;
	public static final int TECH_KLINE = 7101;
	public static final int TECH_VOL = 7102;
	public static final int TECH_MACD = 7103;

	private final int techId;

	private final String name;

	protected TechDefinition(int techId, String name) {
		this.techId = techId;
		this.name = name;
	}

	/**
	 * @return 指标号的定义；没有定义的指标(如收费指标)为 null
	 */
	public static TechDefinition get(int techId) {
		switch (techId) {
		case TECH_FENSHI_PRICE:
			return new TechDefinition(techId, "分时");
		case TECH_FENSHI_VOL:
		case TECH_VOL:
			return new TechDefinition(techId, "VOL");
		case TECH_KLINE:
			return new TechDefinition(techId, "K线");
		case TECH_MACD:
			return new TechDefinition(techId, "MACD");
		default:
			return null;
		}
	}

	public int getTechId() {
		return techId;
	}

	public String getName() {
		return name;
	}

	private static int color(String name) {
		return ThemeManager.getCurveColor(name);
	}

	/**
	 * 指标的曲线，颜色取自 curvecolor.txt
	 */
	List<CurveSeries> createSeries() {
		List<CurveSeries> list = new ArrayList<CurveSeries>();
		int rise = color("red");
		int down = color("green");
		switch (techId) {
		case TECH_FENSHI_PRICE:
			list.add(new CurveSeries(8001, "价格", CurveSeries.DRAW_LINE, new int[] { ID_PRICE },
					new int[] { color("blue") }).axisDecimal().baseCentered());
			break;
		case TECH_FENSHI_VOL:
		case TECH_VOL:
			list.add(new CurveSeries(8005, "VOL", CurveSeries.DRAW_HISTOGRAM, new int[] { ID_VOL },
					new int[] { rise, down }).decimal(0, 1).zeroBased());
			break;
		case TECH_KLINE:
			list.add(new CurveSeries(8101, "收", CurveSeries.DRAW_CANDLE,
					new int[] { ID_OPEN, ID_HIGH, ID_LOW, ID_CLOSE }, new int[] { rise, down }).axisDecimal());
			break;
		case TECH_MACD:
			list.add(new CurveSeries(8031, "DIF", CurveSeries.DRAW_LINE, new int[] { ID_DIF },
					new int[] { color("white") }).decimal(3, 1).zeroBased());
			list.add(new CurveSeries(8032, "DEA", CurveSeries.DRAW_LINE, new int[] { ID_DEA },
					new int[] { color("yellow") }).decimal(3, 1).zeroBased());
			list.add(new CurveSeries(8033, "MACD", CurveSeries.DRAW_STICK, new int[] { ID_MACD },
					new int[] { rise, down }).decimal(3, 1).zeroBased().riseDownText());
			break;
		default:
			break;
		}
		return list;
	}

	/**
	 * 算出本地曲线：MACD 的 DIF = EMA(收, 短) - EMA(收, 长)，DEA = EMA(DIF, DEA)，MACD = 2 * (DIF - DEA)。
	 * 参数取自指标设置(DIF_S、DIF_L、DEA)，没有时为 12、26、9。
	 */
	void compute(StuffCurveStruct packet, HashMap params, HashMap<Integer, double[]> out) {
		if (techId != TECH_MACD) {
			return;
		}
		double[] close = packet.getData(ID_CLOSE);
		if (close == null) {
			return;
		}
		int shortN = param(params, TechSettings.DIF_SHORT_KEY, 12);
		int longN = param(params, TechSettings.DIF_LONG_KEY, 26);
		int deaN = param(params, TechSettings.DEA_KEY, 9);
		int n = close.length;
		double[] dif = new double[n];
		double[] dea = new double[n];
		double[] macd = new double[n];
		double emaS = 0, emaL = 0;
		for (int i = 0; i < n; i++) {
			double c = close[i];
			if (i == 0) {
				emaS = c;
				emaL = c;
				dea[i] = 0;
			} else {
				emaS = (2 * c + (shortN - 1) * emaS) / (shortN + 1);
				emaL = (2 * c + (longN - 1) * emaL) / (longN + 1);
			}
			dif[i] = emaS - emaL;
			dea[i] = i == 0 ? 0 : (2 * dif[i] + (deaN - 1) * dea[i - 1]) / (deaN + 1);
			macd[i] = 2 * (dif[i] - dea[i]);
		}
		out.put(ID_DIF, dif);
		out.put(ID_DEA, dea);
		out.put(ID_MACD, macd);
	}

	private static int param(HashMap params, String key, int def) {
		Object v = params != null ? params.get(key) : null;
		if (v != null) {
			try {
				return Integer.parseInt(v.toString().trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}
}
