/*
 * Abstract base for chart indicators. It holds each indicator's state: tech id, stock code and
 * period, the base and extension curve files, an int-keyed map of item data and a map of max/min
 * scale tags. It also supplies formula helpers (BARSLAST, COUNT, CROSS, EMA, MA, STD and others)
 * that read double arrays at a position index. Most helpers treat -2147483648.0 as an invalid
 * point: they return it for bad input and pass it through when they meet it. FORMATTIME and
 * TRADETIME need baseFile, set through setBaseFile, before they return anything. getNewFormatTime
 * depends on isKline and stockPeriod.
 */
package unnamed;

import com.evtanix.android.component.curve.data.CurveExtraHttpData;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.data.KCBPanhouQushiClient;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

/** 指标抽象类* */
public abstract class CurveIndicatorBase {

	/** LINE 线 * */
	public static final int CURVE_GRAPH_LINE = 100;

	/** REDGREEN 红绿 票 * */
	public static final int CURVE_GRAPH_REDGREEN = 101;

	/** CQ 除权/前复权/后复权标志 * */
	public static final int CURVE_GRAPH_CQ = 102;
	/** VOLUME 成交量图,特别的Y轴结果从0开始* */
	public static final int CURVE_GRAPH_VOLUME = 103;
	/** HISTOGRAM 柱状图,红绿 票 * */
	public static final int CURVE_GRAPH_HISTOGRAM = 104;

	/** KLINE K线图,特别的Y轴结果从0开始* */
	public static final int CURVE_GRAPH_KLINE = 105;

	/** HISTOGRAMPATH 弧柱，绘制两点间顶部以圆弧方式连接的矩形* */
	public static final int CURVE_GRAPH_HISTOGRAMPATH = 106;

	/** CQG 叠权标志 * */
	public static final int CURVE_GRAPH_CQG = 107;

	/** BAR 指标柱状图 * */
	public static final int CURVE_GRAPH_BAR = 108;

	/** SQDB 标志 * */
	public static final int CURVE_GRAPH_SQDB = 109;

	/** DPQYB 标志 * */
	public static final int CURVE_GRAPH_DPQYB = 110;

	/** GRAPH_BOOL指标出现信号标志 * */

	public static final int CURVE_GRAPH_BOOL = 111;

	/** GRAPH_SAR 指标抛物线标志 * */
	public static final int CURVE_GRAPH_SAR = 112;

	/** 文字指标标志 * */
	public static final int CURVE_GRAPH_TEXT = 113;

	/** 返回箭头标志 * */
	public static final int CURVE_GRAPH_ARRAW = 114;

	/** 返回图标标志 * */
	public static final int CURVE_GRAPH_ICON = 115;

	/** 返回成交额标志 * */
	public static final int CURVE_GRAPH_CJE = 116;

	/** 返回颜色区域标志 * */
	public static final int CURVE_GRAPH_RED_GREEN_LINE = 117;

	/** 股票对照 * */
	public static final int CURVE_GRAPH_GPDX = 118;

	/** 股票对照 纵坐标和均线水平线垂直打点 * */
	public static final int CURVE_GRAPH_GPDX_VER_DOTT = 119;

	/** 主力筹码（三角形） * */
	public static final int CURVE_GRAPH_ZLCC_TRIGON = 120;

	/** 分时均线 * */
	public static final int CURVE_GRAPH_COST_LINE = 121;

	/** 信号点数据 * */
	public static final int CURVE_GRAPH_POINT_LINE = 122;

	/** 开盘价 * */
	public static final int CURVE_GRAPH_OPENPRICE_LINE = 123;

	/** 五日分时线 * */
	public static final int CURVE_GRAPH_FIVEDAY_FENSHI = 124;

	/** 移动分时区域线 * */
	public static final int CURVE_GRAPH_YIDONG_FENSHI_AREA = 125;

	/** 移动分时买卖旗帜 * */
	public static final int CURVE_GRAPH_YIDONG_FENSHI_FLAG = 126;

	/** 分时买卖点 * */
	public static final int CURVE_GRAPH_BSPOINT_FENSHI_FLAG = 127;

	/** 大单分析：买卖 0、1 */
	public static final int CURVE_GRAPH_BID_BS = 135;

	/** 默认分时线 **/
	public static final int FENSHI_DEFAULT = 2;

	/** k线除权除息刻度 * */
	public static final int KGAP_ON = 1;// 开

	public static final int KGAP_OFF = 0;// 关

	/** k线打开到关闭 * */
	public static final int KLINE_DK_OPEN = 1;

	public static final int KLINE_DK_OFF = 0;

	/** 除权不复权 * */
	public static final int QUAN_CHU = 0;

	/** 除权后复权 * */
	public static final int QUAN_BACK = 1;
	/**
	 * Conversion codes between adjustment states. The two directions of each pair differ only in
	 * sign: F2B is -9 and B2F is 9, C2B is 1 and B2C is -1, C2F is 10 and F2C is -10.
	 */
	public static final int QUAN_F2B = -9;
	public static final int QUAN_C2B = 1;

	/** 除权前复权 * */
	public static final int QUAN_FOREWARD = 10;
	public static final int QUAN_B2F = 9;
	public static final int QUAN_B2C = -1;
	public static final int QUAN_C2F = 10;
	public static final int QUAN_F2C = -10;

	/** 用到复权数据的id号 -10代表从前复权转化为不复权,
	 * 10代表不复权转化为前复权,-9 代表从前复权转化为后复权,9代表从后复权转化为前复权,
	 * 1代表除权转化为后复权，-1代表后复权转化为除权 * */
	public static final int QUAN_FU_FOREWARD = 10;
	public static final int QUAN_FU_BACKWARD = 1;
	public static final int[] QUAN_REFERENCE_DATAID ={7, 8, 9, 11};

	/** old format time, max time */
	public static final long MAX_TIME = 1400000000L;
	/**
	 * Bits 29 and 30. isOldFormatTime treats a time with neither bit set as the new packed format.
	 */
	public static final long HIGH_TIME = 0x60000000L; // 1610612736
	/**
	 * Powers of ten from 10^0 to 10^8. stuffTimeArray* use MULTI_GROUP[key] as a digit-count
	 * threshold, so key must be 0 to 8. getNewFormatTime uses indexes 2, 4, 6 and 8 to place
	 * unpacked fields into decimal digit positions.
	 */
	public static final int[] MULTI_GROUP = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

	/** 新版分时时，是否启动新的取值规范 **/
	public boolean mUseNewMinuteRule = false;

	/**
	 * Derives isFenshi and isKline from techId through HexinUtils. curveSharingData stays null
	 * until setCurveSharingData is called.
	 */
	public CurveIndicatorBase(int techId) {
		this.techId = techId;
		this.maxMinList = new IntKeyMap();
		this.itemDataList = new IntKeyMap();
		this.isFenshi = HexinUtils.isFenshiTech(techId);
		this.isKline = HexinUtils.isKlineTech(techId);
	}

	public CurveIndicatorBase(int techId, CurveSharingData curveSharingData) {
		this.techId = techId;
		this.maxMinList = new IntKeyMap();
		this.itemDataList = new IntKeyMap();
		this.isFenshi = HexinUtils.isFenshiTech(techId);
		this.isKline = HexinUtils.isKlineTech(techId);
		this.curveSharingData = curveSharingData;
	}

	/** 返回自上一次满足条件到当前的周期数* */
	public int BARSLAST(double[] xdata, int posI) {
		if (xdata == null || xdata.length <= 0 || posI < 0 || posI >= xdata.length) {
			return Integer.MIN_VALUE;
		}
		for (int i = posI - 1; i >= 0; i--) {
			if (xdata[i] == 1) {
				return posI - i;
			}
		}
		return Integer.MIN_VALUE;
	}

	/** 在前count个周期内统计满足条件的周期数* */
	public int COUNT(double[] xdata, int posI, int count, double condition) {
		if (xdata == null || xdata.length < count || count <= 0 || posI - 1 < 0) {
			return -1;
		}
		int ret = 0;
		for (int i = posI - 1; i >= 0; i--) {
			if (xdata[i] == condition) {
				ret++;
			}
			count--;
			if (count == 0) {
				break;
			}
		}
		return ret;
	}

	/**
	 * Looks at a window of n elements ending at cDay inclusive, clamped at index 0; for example,
	 * cDay=5 and n=3 gives indexes 5, 4 and 3. It returns 1 as soon as m entries equal 1. It
	 * returns Integer.MIN_VALUE if an invalid entry is reached first, and 0 if the window ends
	 * short of m. With m ≤ 0 it returns 1 after checking only xdata[cDay].
	 */
	public int COUNT2(int[] xdata, int cDay, int n, int m) {
		if (xdata == null || xdata.length == 0 || cDay < 0 || cDay >= xdata.length || n <= 0 || n > xdata.length) {
			return Integer.MIN_VALUE;
		}
		int itemCount = 0;
		int windowStart = 0;
		if (cDay - n < 0) {
			windowStart = 0;
		} else {
			windowStart = cDay - n + 1;
		}
		for (int i = cDay; i >= windowStart; i--) {
			if(xdata[i] == Integer.MIN_VALUE){
				return Integer.MIN_VALUE;
			}
			if (xdata[i] == 1) {
				itemCount++;
			}
			if (itemCount >= m) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Uses the same window as COUNT2. type 1 counts values greater than k, type 2 counts values
	 * less than k, and any other type counts values equal to k. The result is 1 once m is reached,
	 * 0 otherwise, and Integer.MIN_VALUE on an invalid point met before that.
	 */
	public int COUNT3(double[] xdata, int cDay, int n, double k, int type, double m) {
		if (xdata == null || xdata.length == 0 || cDay < 0 || cDay >= xdata.length || n <= 0) {
			return Integer.MIN_VALUE;
		}
		int itemCount = 0;
		int windowStart = 0;
		if (cDay - n < 0) {
			windowStart = 0;
		} else {
			windowStart = cDay - n + 1;
		}
		if (type == 1) {
			for (int i = cDay; i >= windowStart; i--) {
				if(xdata[i] == -2147483648.0){
					return Integer.MIN_VALUE;
				}
				if (xdata[i] > k) {
					itemCount++;
				}
				if (itemCount >= m) {
					return 1;
				}
			}
		} else if (type == 2) {
			for (int i = cDay; i >= windowStart; i--) {
				if(xdata[i] == -2147483648.0){
					return Integer.MIN_VALUE;
				}
				if (xdata[i] < k) {
					itemCount++;
				}
				if (itemCount >= m) {
					return 1;
				}
			}
		} else {
			for (int i = cDay; i >= windowStart; i--) {
				if(xdata[i] == -2147483648.0){
					return Integer.MIN_VALUE;
				}
				if (xdata[i] == k) {
					itemCount++;
				}
				if (itemCount >= m) {
					return 1;
				}
			}
		}

		return 0;
	}

	/** 简单说就是数据x1从下方向上穿过数据x2* */
	public double CROSS(double[] x1, double[] x2, int posI) {
		if (x1 == null || x2 == null || x1.length <= 0 || x2.length <= 0 || posI < 0 || posI >= x1.length || posI >= x2.length) {
			return 0;
		}
		if (x1[posI] == -2147483648.0 || x2[posI] == -2147483648.0) {
			return -2147483648.0;
		}
		if (x1[posI] == x2[posI]) {
			if (posI > 0) {
				if (x1[posI - 1] < x2[posI - 1]) {
					return 1;
				}
			} else if (posI == 0) {
				// Index 0 has no earlier point, so equality counts as a cross only if x1 is
				// nonzero there and rises above x2 at index 1.
				int index = posI + 1;
				if (index < x1.length && index < x2.length && x1[posI] != 0.0) {
					// 不是0点开始的数据
					if (x1[index] > x2[index]) {
						return 1;

					}
				}
			}
		} else if (x1[posI] > x2[posI]) {
			// x1的当前值大于x2的当前值
			int index = posI - 1;
			if (index >= 0) {
				if (x1[index] < x2[index]) {
					// x1的前一个值小于x2的前一个值 仅仅一个点
					return 1;
				}
			}
		}

		return 0;
	}

	/** 计算一个序列的指数加权移动平均值* */
	public double[] EMA(double[] data, int posI) {
		if (data == null || data.length <= 0 || posI <= 0 || posI > data.length)
			return null;
		double[] ret = new double[data.length];
		for (int j = 0; j < data.length; j++) {
			if (j == 0) {
				ret[j] = data[j];
			} else {
				if (data[j] == -2147483648.0) {
					ret[j] = -2147483648.0;
				} else if (ret[j - 1] == -2147483648.0) {
					ret[j] = data[j];
				} else {
					ret[j] = (2 * data[j] + (posI - 1) * ret[j - 1]) / (posI + 1);
				}
			}
		}
		return ret;
	}

	/** 取得当前时间距离开市时间的分钟数* */
	public double[] FORMATTIME() {
	    if (baseFile == null) {
	        return null;
	    }
		double[] time = null;
		Object dataObj = baseFile.getData(1);
        if(dataObj instanceof double[]) {
            double[] data = (double[]) dataObj;
            CurveObj.ItemData dataItem = getItem(1);
            if (dataItem != null) {
                time = dataItem.values;
            }
            if (time == null) {
                time = new double[data.length];
                stuffTimeArrayFenshi(data, time, 4, 0);
            }
        }
		if (time == null || time.length == 0) {
			return null;
		}
		double[] result = new double[time.length];

		Object extData = baseFile.getExtData(32770);
		if (extData instanceof int[]) {
			int intArr[] = (int[]) extData;
			int startInt = 0;
			int midInt = 0;
			int afterInt = 0;
			switch (intArr.length) {
				// With session seconds {34200,41400,46800,54000}: start is 570, mid is 780 and
				// after is 120. A time of 1301 gives 781 and then 781−780+120+1 = 122, while 930
				// gives 1. Other lengths leave all three at 0, so each result is the minute of the
				// day plus 1.
				case 4:
					startInt = intArr[0] / 60;
					midInt = intArr[2] / 60;
					afterInt = (intArr[1] - intArr[0]) / 60;
					break;
				// With six entries, the first pair is skipped and the same formulas run on entries
				// 2 to 4.
				case 6:
					startInt = intArr[2] / 60;
					midInt = intArr[4] / 60;
					afterInt = (intArr[3] - intArr[2]) / 60;
					break;
			}

			for (int i = 0; i < time.length; i++) {
				int curIForm = (int) (time[i] / 100) * 60 + (int) (time[i] % 100);
				if (curIForm < midInt) {
					result[i] = (curIForm - startInt) + 1;
				} else {
					result[i] = (curIForm - midInt + afterInt) + 1;
				}
			}
		}
		return result;
	}

	/** 求最高* */
	public double HHV(double[] xdata, int posI, int count) {
		double res = -2147483647.0;
		if (xdata == null || xdata.length < count || count <= 0 || posI < 0) {
			return res;
		}
		for (int i = posI; i >= 0; i--) {
			if (xdata[i] > res) {
				res = xdata[i];
			}
			count--;
			if (count == 0) {
				return res;
			}
		}
		return res;
	}

	/** 求最低* */
	public double LLV(double[] xdata, int posI, int count) {
		double res = 2147483647.0;
		if (xdata == null || xdata.length < count || count <= 0 || posI < 0) {
			return res;
		}
		for (int i = posI; i >= 0; i--) {
			if (xdata[i] < res) {
				res = xdata[i];
			}
			count--;
			if (count == 0) {
				return res;
			}
		}
		return res;
	}

	/** 求平均* */
	public double MA(double[] xdata, int posI, int count) {
		double result = 0d;
		if (xdata == null || xdata.length == 0 || posI < 0 || posI >= xdata.length || count <= 0 || count > xdata.length) {
			return -2147483648.0;
		}
		if (posI < count - 1) {
			return -2147483648.0;
		}
		int tempCount = count;
		for (int i = posI; i >= 0; i--) {
			if (xdata[i] == -2147483648.0) {
				return -2147483648.0;
			}
			result += xdata[i];
			tempCount--;
			if (tempCount == 0) {
				break;
			}
		}
		return result / (double) count;
	}

	/** 求最大* */
	public double[] MAX(int maxNum, double[] xdata) {
		if (xdata == null || xdata.length == 0) {
			return null;
		}

		int count = xdata.length;
		double[] ret = new double[count];
		for (int i = 0; i < count; i++) {
			ret[i] = xdata[i] > maxNum ? xdata[i] : maxNum;
		}
		return ret;
	}

	/** 引用num帧以前的X的值* */
	public double REF(double[] xdata, int posI, int count) {
		if (xdata == null || xdata.length < count || count <= 0 || xdata.length < posI) {
			return -2147483648.0;
		}
		posI = posI - count;
		if (posI < 0 || posI < 0) {
			return -2147483648.0;
		}
		return xdata[posI];
	}

	/** 计算标准差* */
	public double STD(double[] xdata, int pos, int count) {
		if (xdata == null || xdata.length == 0 || pos < 0 || pos >= xdata.length || count <= 0 || count > xdata.length) {
			return -2147483648.0;
		}
		if (pos < count - 1) {
			return -2147483648.0;
		}
		double result = 0d;
		double standard = 0d;
		for (int i = pos; i > pos - count; i--) {
			if (xdata[i] == -2147483648.0) {
				return -2147483648.0;
			}
			result += xdata[i];
		}
		double cstandard = result / count; // 求平均值
		for (int i = pos; i > pos - count; i--) {
			standard += (xdata[i] - cstandard) * (xdata[i] - cstandard);
		}
		return Math.sqrt(standard / count);
	}

	/** 当日减当日count* */
	public double[] SUBSAMEDAY(int count, double[] xdata) {
		if (xdata == null || xdata.length == 0 || count <= 0) {
			return null;
		}
		int num = xdata.length;
		double[] ret = new double[num];
		int i = 0;
		ret[0] = xdata[i + count - 1];
		i++;

		for (int j = count; j < num - count; j++) {
			ret[i] = xdata[j] - xdata[j - count];
			i++;
		}
		while (i < ret.length) {
			ret[i] = -2147483648.0;
			i++;
		}
		return ret;
	}

	/** 总和* */
	public double SUM(double[] xdata, int posI, int count) {
		double result = 0d;
		if (xdata == null || xdata.length < count || count <= 0 || posI < 0) {
			return -1;
		}
		for (int i = posI; i >= 0; i--) {
			result += xdata[i];
			count--;
			if (count == 0) {
				break;
			}
		}
		return result;
	}

	/** 取得当前交易时间段的分钟数* */
	public int TRADETIME() {
		if (baseFile == null) {
			return -1;
		}
		int time = 0;
		Object extData = baseFile.getExtData(32770);
		if (extData instanceof int[]) {
			int intArr[] = (int[]) extData;
			if (intArr.length == 0 || intArr.length % 2 != 0) {
				return -1;
			}
			for (int i = 0; i < intArr.length; i += 2) {
				time += intArr[i + 1] - intArr[i];
			}
			return time / 60;
		}
		return -1;
	}

	public int getServerDecimal() {
		return serverDecimal;
	}

	/** 转换分时时间数组，超出时只保留末尾key位 */
	public void stuffTimeArrayFenshi(double[] tarray, double[] tfarray, int key, int beginPos) {
		if (tarray == null || tfarray == null) {
			return;
		}
		int k = MULTI_GROUP[key];
		StringBuffer buf = new StringBuffer();
		double cmpnum = 0;
		for (int i = beginPos; i < tarray.length; i++) {
			cmpnum = getNewFormatTime(tarray[i]);
			if (cmpnum > k) {
				buf.append((long) cmpnum);
				buf.delete(0, buf.length() - key);
				cmpnum = Double.parseDouble(buf.toString());
				buf.setLength(0);
			}
			tfarray[i] = cmpnum;
		}

	}

	/**
	 * Unlike the minute variant, a value above 10^key gets 1990·10^key added; with key 8,
	 * 350000000 becomes 199350000000. Other values are stored unchanged.
	 */
	public void stuffTimeArrayKLine(double[] tarray, double[] tfarray, int key, int beginPos) {
		if (tarray == null || tfarray == null) {
			return;
		}
		long k = MULTI_GROUP[key];

		for (int i = beginPos; i < tarray.length; i++) {
			double time = getNewFormatTime(tarray[i]);
			if (time > k) {
				time += 1990 * k;
			}
			tfarray[i] = time;
		}
	}

	/**
	 * For new-format values, unpacks bit fields: bits 0–5 second, 6–10 minute, 11–15 hour, 16–19
	 * day, and 20–27 month minus 90. It recombines them as month·10^8 + day·10^6 + hour·10^4 +
	 * minute·10^2 + second; minute 30 and hour 9 contribute 93000. Old-format values are returned
	 * unchanged, fractions included.
	 */
	public double getNewFormatTime(double originTime){
		long timeVal = (long)originTime;
		double intTime = originTime;
		double newTime = 0d;
		if(!isOldFormatTime(timeVal)) {
			// 按位域拆分压缩的时间值
			double second = 0x3f & timeVal;
			newTime += second;
			double minute = ((0x7c0 & timeVal) >> 6)* MULTI_GROUP[2];
			newTime += minute;
			double hour = ((0xf800 & timeVal) >> 11) * MULTI_GROUP[4];
			newTime += hour;
			double day = ((0xf0000 & timeVal) >> 16) * MULTI_GROUP[6];
			newTime += day;
			double month = (((0xff00000 & timeVal) >> 20) - 90) * MULTI_GROUP[8];
			newTime += month;
			intTime = newTime;
		}
		return intTime;
	}
	
	/**
	 * Large-period K-line data is always old format. Otherwise a value with neither HIGH_TIME bit
	 * set is new format. A value with a bit set is old format only above MAX_TIME, so values from
	 * 0x20000000 up to 1400000000 still count as new format.
	 */
	public boolean isOldFormatTime(long time){
		boolean flag = false;
		if(isKline && HexinUtils.isLargePeroid(stockPeriod)){
			flag = true;
		}else{
			if((time & HIGH_TIME) == 0){
				flag = false;
			}else if(time > MAX_TIME){
				flag = true;
			}
		}
		return flag;
	}
	

	/** 得到基本的数据类* */
	public StuffCurveStruct getBaseFile() {
		return baseFile;
	}

	public StuffCurveStruct getExtFile() {
		return extFile;
	}

	/** 获得具体某一信号的数据* */
	public CurveObj.ItemData getItem(int itemType) {
		if (itemDataList == null || itemDataList.isEmpty()) {
			return null;
		}
		Object item = itemDataList.get(itemType);
		if (item != null)
			return (CurveObj.ItemData) item;
		return null;
	}

	/**
	 * Same lookup as getItem, but returns the stored item's own ext data.
	 */
	public Object getExtData(int itemType) {
		if (itemDataList == null || itemDataList.isEmpty()) {
			return null;
		}
		Object item = itemDataList.get(itemType);
		if (item != null)
			return ((CurveObj.ItemData)item).getExtData();
		return null;
	}

	/** 所有数据* */
	public IntKeyMap getItemDataList() {
		return itemDataList;
	}

	/** 获得ScaleTag的数据* */
	public CurveObj.ScaleTag getMaxMin(int index) {
		if (maxMinList == null || maxMinList.isEmpty()) {
			return null;
		}
		Object scaleTag = maxMinList.get(index);
		if (scaleTag != null)
			return (CurveObj.ScaleTag) scaleTag;
		return null;
	}

	/** 有效的数据个数* */
	public int getCount() {
		return count;
	}

	/** 设置原始的curve文件 * */
	public void setBaseFile(StuffCurveStruct baseFile) {
		this.baseFile = baseFile;
	}

	public void setExtFile(StuffCurveStruct extFile) {
		this.extFile = extFile;
	}

	public CurveObj.ScaleTag getSacleTag() {
		return this.sacleTag;
	}

	public void setSacleTag(CurveObj.ScaleTag sacleTag) {
		this.sacleTag = sacleTag;
	}

	/** 设置有效的数据个数* */
	public void setCount(int count) {
		this.count = count;
	}

	public int getSrcStateCQ() {
		return srcStatCQ;
	}

	/** 是否用不复权数据，用以区别用前复权还是不复权去填坑* */
	public boolean hasCQ() {
		return srcStatCQ == CurveIndicatorBase.QUAN_CHU;
	}

	public void setSrcStatCQ(int srcStatCQ) {
		this.srcStatCQ = srcStatCQ;
	}

	public int getTechId() {
		return techId;
	}

	public String getStockName() {
		return this.stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public int getStockPeriod() {
		return stockPeriod;
	}

	public String getMarketId() {
		return mMarketId;
	}

	public void setMarketId(String marketId) {
		mMarketId = marketId;
	}

	public CurveSharingData getCurveSharingData() {
		return curveSharingData;
	}

	public void setCurveSharingData(CurveSharingData curveSharingData) {
		this.curveSharingData = curveSharingData;
	}

	public boolean isJcmmIsupdate() {
		return isJcmmupdate;
	}

	public void setJcmmIsupdate(boolean isUpdate) {
		this.isJcmmupdate = isUpdate;
	}

	public boolean isMacdCloudUpdate() {
		return isMacdCloudupdate;
	}

	public void setMacdCloudUpdate(boolean isUpdate) {
		this.isMacdCloudupdate = isUpdate;
	}

	public String stockCode;
	/**
	 * Read by isOldFormatTime through HexinUtils.isLargePeroid, so it must be set before time
	 * conversion on K-line data.
	 */
	public int stockPeriod;
	public int techId;
	// 存储计算数据的基本结构 index-》CurveObj.ItemData
	public IntKeyMap itemDataList;
	// 数据的最大最小值 Map
	public IntKeyMap maxMinList;

	// string,类型
	public ArrayList<String> itemType;
	// 数据是否为分时图
	public boolean isFenshi;
	// 数据是否为K线图
	public boolean isKline;
	// CurveCloudFile 的最基本的抽象类 int型的，double型
	public StuffCurveStruct baseFile;
	// 存储所有的分支股票文件信息
	public StuffCurveStruct extFile;
	public String vipTechName;
	// 是否已经计算过了非vip
	public boolean isCalculate = false;
	// 是否已经计算过了vip
	public boolean isJcmmupdate = false;
	// 是否已经计算过了，云指标
	public boolean isMacdCloudupdate = false;
	// 保存每个btn内的最大及最小值
	public CurveObj.ScaleTag sacleTag;
	// 服务器返回的小数点位数
	public int serverDecimal;
	// 此刻复权的状态,0 代表不复权
	public int srcStatCQ;
	public int count; // 有效的数据个数
	public String stockName;

	public String mMarketId; // 标的所在市场

	public ArrayList<String> itemdate; // 云指标的日期

	public CurveSharingData curveSharingData;

	public HttpTechData itemHttpData;

	public CurveExtraHttpData mCurveExtraHttpData;

	// 科创板盘后趋势，可视界面外的数据
	public KCBPanhouQushiClient.DataModel mKCBPanHouDataModel;

	/**
	 * 是否显示遮盖
	 */
	public boolean shouldShowCover() {
		return shouldShowCover;
	}

	public void setShowCover(boolean showCoverFlag) {
		this.shouldShowCover = showCoverFlag;
	}

	public boolean shouldShowCover = false;
	/**
	 * Kept apart from count and read back through getShouldDrawCount.
	 */
	public int shouldDrawCount = 0; // 需要绘制的有效数据个数

	/**
	 * 有效绘制数量
	 */
	public int getShouldDrawCount() {
		return shouldDrawCount;
	}

	/**
	 * 设置有效绘制数量
	 */
	public void setShouldDrawCount(int shouldDrawCount) {
		this.shouldDrawCount = shouldDrawCount;
	}

	/**
	 * 总数据数量
	 */
	public int getTotalCount() {
		if (itemDataList == null || itemDataList.isEmpty()) {
			return 0;
		}
		Object item = itemDataList.get(1);
		if (item == null || !(item instanceof CurveObj.ItemData)) {
			return 0;
		}
		CurveObj.ItemData itemData = (CurveObj.ItemData) item;
		double x[] = itemData.getValues();

		if (x != null)
			return x.length;
		else
			return 0;
	}

	public String getVipTechName() {
		return vipTechName;
	}

	/** 使用新的服务器时间 **/
	public boolean isUseNewMinuteRule() {
		return this.mUseNewMinuteRule;
	}
}
