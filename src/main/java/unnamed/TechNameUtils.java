/*
 * Static helpers that turn chart-curve data into on-screen text and indexes: they map a touch
 * x-coordinate to a data index, fill the colour-text legend items for that index, and format
 * values, labels and colours from each line's description. Other helpers persist and read back the
 * selected indicator ids, both in the runtime data struct and in shared preferences, and map
 * indicator ids to display names or titles. The rest search sorted arrays, choose a display mode
 * per market, and convert times. The only shared state is the static gmt8Calendar. The first
 * getMinuteIndex call also changes the process default time zone, which affects the later
 * default-zone Calendar and Date calls here.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 曲线技术指标相关的工具方法
 */

public class TechNameUtils {
	
	/**
	 * "%s"字符串
	 */
	public static final String PLACEHOLDER_FORMAT = "%s";
	/**
	 * getMinuteIndex使用的GMT+8日历
	 */
	public static Calendar gmt8Calendar;
	
	/**
	 * 万进制
	 */
	public static final int WAN_UNIT = 10000;

	/**
	 * 缩小textpaint的textsize，使得文本输出不超过maxwidth
	 */
	public static void shrinkTextToWidth(Paint tp, String text, float maxWidth) {
		// The paint is changed in place, so the caller's Paint keeps the reduced size after this
		// returns.
		if (tp == null || text == null || maxWidth <= 0) {
			return;
		} else if (tp.measureText(text) > maxWidth) {
			// Each recursive step lowers the size by 0.5 until the text fits or the size is no
			// longer above 5. For example, a 12pt paint that never fits stops after 14 steps at
			// exactly 5.
			float txtSize = tp.getTextSize();
			if (txtSize > 5) {
				tp.setTextSize(txtSize - 0.5f);
				shrinkTextToWidth(tp, text, maxWidth);
			} else {
				return;
			}
		}
	}

	/**
	 * 此功能仅限于在技术指标说明中使用
	 * 
	 * @param techId
	 *            当前技术Id
	 * @return 当前技术Id对应的技术说明url
	 */
	public static String getTechIntroUrl(int techId) {
		// Only tech id 7006 has a file name. Every other id leaves the name empty and makes the
		// method return null instead of a URL.
		HexinApplication context = HexinApplication.getHxApplication();
		String url = context.getString(R.string.fenshi_tech_intro_url);
		String fileName = "";
		switch (techId) {
		case 7006:
			fileName = "zjby";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(fileName)) {
			// String.replace swaps every "%s" in the resource URL for the file name, not just the
			// first one.
			url = url.replace(PLACEHOLDER_FORMAT, fileName);
			return url;
		} else {
			return null;
		}
	}

	/**
	 * 通过坐标点得到数据下标
	 * @return int
	 */

	public static int getPointIndexAt(final float x, final CurveUnit curvePop) {

		if (curvePop == null) {
			return -1;
		}
		CurveObj curveObj = curvePop.getCurveObj();
		if (curveObj == null) {
			return -1;
		}
		CurveNode curveGraph = curvePop.getCurveGraph();
		if (curveGraph == null) {
			return -1;
		}

		int dataLen = curveObj.getCount();
		// A non-positive x stands for the latest point, so it selects the last data index.
		if (x <= 0) {
			return dataLen - 1;
		}

		// Example: mLeft 10, mWidth 500 and x 260 give diffW 250 and deltX 500. With drawCount 60,
		// 500*60/1000 is 30, and with startIndex 100 the index is 130, capped at dataLen-1.
		float diffW = x - curveGraph.mLeft;
		int chartW = curveGraph.mWidth;
		int drawCount = curvePop.getDrawCount(curvePop.getPageZoomIndex());
		int startIndex = curvePop.getDrawStart();
		// Returns -1 when the chart has no width, the zoom level has no draw count (-1) or there
		// is no data, so the division by chartW can't happen with zero.
		if (chartW != 0 && drawCount != -1 && dataLen != 0) {
			int deltX = (int) ((diffW * 1000) / chartW);// 缩放到1-1000范围内，这里除以1000，为了消除int除以int出现的误差
			int index = (deltX * drawCount) / 1000 + startIndex;// 单位的显示点
																// + 该页第一个点的下标
																// = 单位实际点在整个集合中的位置
			return (index <= dataLen - 1) ? index : dataLen - 1;
		}
		return -1;
	}

	/**
	 * 按数据点更新颜色文本面板中的各项
	 * 
	 * @param colorTextPanel
	 * @param alldata
	 *            当前tech下所有的数据
	 * @param point
	 *            在整个集合中的下标
	 * @return 更新后的项列表
	 */
	public static List<ColorTextItem> fillColorTextItems(
			CurveColorTextModel colorTextPanel, CurveObj alldata, int point) {
		if (colorTextPanel == null) {
			return null;
		}
		// The loop reads items.get(i) for each curve, so the item list must hold at least
		// getCurveCount() entries.
		int count = colorTextPanel.getCurveCount();
		List<ColorTextItem> items = colorTextPanel.getItemList();
		if (items == null) {
			return null;
		}
		for (int i = 0; i < count; i++) {
			CurveLineParser.EQCurveLineDesc lineDesc = colorTextPanel.getLineDesc(i);
			// A point of -1, as returned by getPointIndexAt on failure, leaves every item
			// unchanged but still returns the list.
			if (point != -1) {
				updateItemByDataPoint(items.get(i), point, lineDesc, alldata);
			}
		}
		return items;
	}

	/**
	 * 获取 point点的文本字符串和字体颜色
	 */
	public static void updateItemByDataPoint(ColorTextItem item, int point,
			final CurveLineParser.EQCurveLineDesc lineDesc, final CurveObj mainCurveDataOrin) {

		StringBuffer textBuffer = new StringBuffer();
		textBuffer.setLength(0);
		int dec;
		// The decimal places come either from the server value stored on the curve data or from
		// the line's own parameter.
		if (lineDesc.useServerDecimal()) {
			dec = mainCurveDataOrin.getServerDecimal();
		} else {
			dec = lineDesc.getParamDec();
		}

		int[] drawDataIds = lineDesc.getDrawDataIds();
		// The last entry of the line's draw-data ids is the key used to look up the value series
		// for this line.
		int curveDataId = drawDataIds[(drawDataIds.length - 1)];
		CurveObj.ItemData data = mainCurveDataOrin.getItem(curveDataId);
		// With no series, label and value are cleared unless the line asks to keep its text. The
		// method returns before any colour or "--" fallback is applied.
		if (data == null) {
			if (!lineDesc.isShowTextWhenNoValue()) {
				item.setLabelValue(null, null);
			}
			return;
		}

		// Stays at Integer.MIN_VALUE when the point lies outside the value array, and is then
		// checked by CurveObj.isInvalidData below. Extension data that is not a Double becomes 0
		// instead.
		double value = Integer.MIN_VALUE;
		if (lineDesc.useExtData()) {
			Object extData = data.getExtData();
			if (extData instanceof Double) {
				value = (Double) extData;
			} else {
				value = 0;
			}
		} else {
			double[] doubleData = data.getValues();
			if (doubleData != null && point >= 0 && point < doubleData.length) {
				value = doubleData[point];
			}
		}

		// 数据无效时显示--
		if (CurveObj.isInvalidData(value)) {
			String text = "--";
			// 仅显示标签时，没有数据只显示字段名
			if (lineDesc.isLabelOnly()) {
				text = "";
			}
			item.setLabelValue(lineDesc.getParamName(), text);
			return;
		}

		if (lineDesc.hiddenTargetName()) {
			item.setLabel(null);
		} else {
			// 显示指标名
			String paramName = lineDesc.getParamName();
			if (paramName != null) {
				// Only at the very last data point is the label replaced by the line's end name,
				// and only if that name is non-empty.
				if ((mainCurveDataOrin.getCount() - 1) == point) {
					// 最后一个点
					String endName = lineDesc.getEndName();
					if (endName != null && !"".equals(endName)) {
						paramName = endName;
					}
				}
				item.setLabel(paramName);
			}
		}

		if (lineDesc.getParamDiv() != 1) { // 除以系数
			value = value / lineDesc.getParamDiv();
		}
		// 带单位取单位
		String unit = null;
		if (!lineDesc.isTimeType()) {
			unit = lineDesc.getUnit();
		}
		String textVal = null;
		// For unit-changeable series, CurveObj.changeValueUnit gets the value and the buffer. A
		// non-null result is appended with the line's unit, and the decimal formatting below is
		// skipped.
		if (data.isUnitChangeable()) {
			textVal = CurveObj.changeValueUnit(value, textBuffer);
		}

		if (textVal != null) {
			textBuffer.append(textVal);
			if (unit != null) {
				textBuffer.append(unit);
			}
		} else {
			NumberFormatUtil.formatValue(value, dec, true, textBuffer);
			// Percent values get a leading '+' only when non-negative and the line uses rise/down
			// colours. Scale values get '+' whenever they are non-negative.
			if (lineDesc.isPercentType()) {
				if (value >= 0 && lineDesc.useRisedownColor()) {
					textBuffer.insert(0, '+');
				}
				textBuffer.append('%');
			} else if (lineDesc.isScaleType() && value >= 0) {
				textBuffer.insert(0, '+');
			} else if (lineDesc.isTimeType()) {
				// 技术7038格式化为00:00:00
				if (mainCurveDataOrin.getTechId() == 7038) {
					// Tech 7038 shows HHmmss: "93000" is padded to "093000", then colons go in at
					// 2 and 5, giving "09:30:00".
					if (textBuffer.length() == 5) {
						textBuffer.insert(0, "0");
					}
					if (textBuffer.length() == 6) {
						for (int i = 2; i < 6; i += 3) {
							textBuffer.insert(i, ':');
						}
					}
				} else {
					// The formatted text is parsed back to a number. Anything above 10000 goes
					// through DateUtil.formatTime. Smaller values are padded to four digits and
					// split, so "930" becomes "0930" and then "09:30".
					if (Double.parseDouble(textBuffer.toString())
							/ WAN_UNIT > 1) {
						String timeDate = DateUtil.formatTime(Double.parseDouble(textBuffer.toString()));
						textBuffer.setLength(0);
						textBuffer.append(timeDate);
					} else {
						int zeroLen = 4 - textBuffer.length();
						if (zeroLen > 0) {
							char[] zeros = new char[zeroLen];
							for (int i = 0; i < zeros.length; i++) {
								zeros[i] = '0';
							}
							textBuffer.insert(0, zeros, 0, zeros.length);
						}
						if (textBuffer.length() == 4) {
							textBuffer.insert(2, ':');
						}
					}
				}
			}
		}
		// 仅显示标签时不显示数据
		if (lineDesc.isLabelOnly()) {
			item.setValue("");
		} else {
			item.setValue(textBuffer.toString());
		}

		// Time lines take their first configured colour here. The rise/down or multi-colour
		// branches below may then override it.
		if (lineDesc.isTimeType() && lineDesc.getColors() != null
				&& lineDesc.getColors().length > 0) {
			// 时间指标使用第一个颜色
			item.setValueColor(ThemeManager.getCurveColor(lineDesc.getColors()[0]));
		}
		// 设置颜色
		// 是否使用了涨跌颜色指标
		if (lineDesc.useRisedownColor()) {
			// Rise/down colours are looked up per point. A missing colour array or a point past
			// its end is logged and returns early, which also skips the final "--" fallback.
			String[] riseDownDatas = data.getColorData();
			if (riseDownDatas == null || point >= riseDownDatas.length) {
				Logger2.log("AM_CURVE",
						"CurveButtomFloater_updateColorTextItemByDataPoint1:point= "
								+ point);
				return;
			}
			String color = riseDownDatas[point];
			if (color != null && !"".equals(color)) {
				item.setValueColor(ThemeManager.getCurveColor(color));
			}
		} else {
			// 是否是多颜色指标
			if (lineDesc.getColors() != null
					&& lineDesc.getColors().length > 1
					&& !lineDesc.isZeroAxis()) {
				String[] riseDownDatas = data.getColorData();
				if (riseDownDatas == null || point >= riseDownDatas.length) {
					Logger2.log("AM_CURVE",
							"CurveButtomFloater_updateColorTextItemByDataPoint2:point= "
									+ point);
					return;
				}
				String color = riseDownDatas[point];
				if (color != null && !"".equals(color)) {
					int id = ThemeManager.getCurveColor(color);
					item.setValueColor(id);
					if (!lineDesc.useFixedColor()) { // 使用固定颜色时背景颜色不随涨跌变化
						item.setLabelColor(id);
					}
				}
			} else if (lineDesc.useExtDataColor()) {
				// The extension colour is applied to value and label as given, without going
				// through ThemeManager.getCurveColor.
				Object data2 = data.getExtColorData();
				if (data2 instanceof Integer) {
					int color = (Integer) data2;
					item.setValueColor(color);
					item.setLabelColor(color);
				}
			}
		}

		// 当前文本没定义时，要将其设为--
		String text = item.getValue();
		// An empty value is shown as "--", except for label-only lines, which keep an empty value
		// on purpose.
		if (!lineDesc.isLabelOnly()
				&& (text == null || "".equals(text))) {
			item.setValue("--");
		}
	}

	/**
	 * 获取曲线数据范围内总数据量
	 * 
	 * @param data
	 *            该技术指标值
	 * @return 数据范围内数据的总和
	 */
	public static int getDrawRangeCount(final CurveObj data) {
		if (data == null) {
			return 0;
		}
		// Item 32770 holds the draw ranges as an int[] of start/end pairs. Each pair adds end
		// minus start.
		CurveObj.ItemData range = data.getItem(32770);
		if (range == null) {
			return 0;
		}
		int count = 0;
		int cal = 0;
		if (range.getExtData() instanceof int[]) {
			int[] drawRange = (int[]) (range.getExtData());
			// Example: {0,10,20,35} gives 10+15=25, and with getCount() of 30 the result is 30. An
			// odd trailing element is ignored.
			int len = drawRange.length / 2;
			for (int i = 0; i < len; i++) {
				cal += drawRange[i * 2 + 1] - drawRange[i * 2];
			}
			count = cal;
		}
		count = Math.max(count, data.getCount());
		return count;
	}

	/**
	 * 保存当前选中的技术
	 * 
	 * @param curveType
	 *            技术id
	 * @param isTimeKline 是否是分时
	 * @param isNextK 是否第二套kline技术指标
	 */
	public static void saveTechSetting(final int curveType, final boolean isTimeKline, final boolean isNextK) {
		// Writes the id both to the in-memory runtime struct and to shared preferences under one
		// of three keys. When the runtime manager is null, neither is written.
		RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeManager != null) {
			if (isTimeKline) {
				runtimeManager.getCurveRuntimeDataStruct().setTimeTechId(curveType);
				SharedPrefUtils.saveDefaultInt("sp_tech_setting",
						"sp_fenshi_tech_setting", curveType);
			} else {
				// isNextK is only checked for non-time charts. A time chart always uses the single
				// time slot.
				if (isNextK) {
					runtimeManager.getCurveRuntimeDataStruct().setKlineTechId2(curveType);
					SharedPrefUtils.saveDefaultInt("sp_tech_setting",
							"sp_kline_tech_setting2", curveType);
				} else {
					runtimeManager.getCurveRuntimeDataStruct().setKlineTechId(curveType);
					SharedPrefUtils.saveDefaultInt("sp_tech_setting",
							"sp_kline_tech_setting", curveType);
				}
			}
		}
	}

	/**
	 * 保存当前选中的技术
	 * 
	 * @param curveId
	 *            技术id
	 * @param title
	 *            标题索引
	 * @param isNextK 是否第二套kline技术指标
	 */
	public static void saveTechSettingByTechId(final int curveId, int title, final boolean isNextK) {
		// Whether the title index is a time kind decides between the time slot and the kline
		// slots.
		final boolean isTimeKline = CurveConfig.isKindTime(title);
		saveTechSetting(curveId, isTimeKline, isNextK);
	}
	
	/**
	 * 获取保存的技术类型
	 * 
	 * @param isTimeKline
	 *            是否是分时技术
	 * @param isNextK
	 *            是否第二套kline技术指标
	 * @return 技术id
	 */
	public static int getTechSetting(final boolean isTimeKline, final boolean isNextK) {
		// Reads only the runtime struct, not shared preferences. It returns 0 when the manager or
		// struct is missing.
		RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeManager == null) {
			return 0;
		}
		CurveRuntimeDataStruct curveRuntimeDataStruct = runtimeManager.getCurveRuntimeDataStruct();
		if (curveRuntimeDataStruct == null) {
			return 0;
		}

		if (isTimeKline) {
			return curveRuntimeDataStruct.getTimeTechId();
		} else if (isNextK) {
			return curveRuntimeDataStruct.getKlineTechId2();
		} else {
			return curveRuntimeDataStruct.getKlineTechId();
		}
	}

	/**
	 * 获取保存的技术类型
	 * 
	 * @param curveId
	 *            标题索引
	 * @param isNextK
	 *            是否第二套kline技术指标
	 * @return 技术id
	 */
	public static int getTechSettingByTechId(final int curveId,
			final boolean isNextK) {
		// The argument is passed to CurveConfig.isKindTime as a title index, as in
		// saveTechSettingByTechId.
		final boolean isTimeKline = CurveConfig.isKindTime(curveId);
		return getTechSetting(isTimeKline, isNextK);
	}

	/**
	 * Returns null when either the id list or the id-to-info map is null. Otherwise there is one
	 * entry per id, with "--" for unknown ids or empty names. Kline names are then remapped
	 * through resolveKlineTechName.
	 */
	public static String[] getTechNames(final List<Integer> techIds, final boolean isKline) {
		HashMap<Integer, MyTechDataManager.TechInfo> techIdNames = MyTechDataManager
				.getInstance().getTechIdNameMap();
		HexinApplication context = HexinApplication.getHxApplication();
		Resources res = context.getResources();
		String[] ret = null;
		if (techIds != null && techIdNames != null) {
			int size = techIds.size();
			ret = new String[size];
			for (int i = 0; i < size; i++) {
				int techId = techIds.get(i);
				MyTechDataManager.TechInfo techInfo = techIdNames.get(techId);
				if (techInfo != null) {
					String techName = techInfo.getTechName();
					if (techName == null || "".equals(techName)) {
						ret[i] = "--";
					} else {
						if (isKline) {
							techName = resolveKlineTechName(res, techName, techId);
						}
						ret[i] = techName;
					}
				} else {
					ret[i] = "--";
				}
			}

		}
		return ret;
	}

	/**
	 * 解析kline界面中技术指标名字
	 */
	public static String resolveKlineTechName(Resources res, String techName, int techId) {
		// Ids without a case keep the name passed in. Listed ids are replaced by a string
		// resource.
		switch (techId) {
		case 1001:
			techName = res.getString(R.string.kline_ZLLD);
			break;
		case 7030:
			techName = res.getString(R.string.fenshi_BBD);
			break;
		case 7031:
			techName = res.getString(R.string.fenshi_DDJL);
			break;
		case 7032:
			techName = res.getString(R.string.fenshi_DDJE);
			break;
		case 7102:
			techName = res.getString(R.string.kline_VOL);
			break;
		case 7131:
			techName = res.getString(R.string.kline_ddjl);
			break;
		case 7132:
			techName = res.getString(R.string.kline_ddje);
			break;
		case 7133:
			techName = res.getString(R.string.kline_zlmm);
			break;
		case 7134:
			techName = res.getString(R.string.kline_sqdb);
			break;
		case 7135:
			techName = res.getString(R.string.kline_sunshine);
			break;
		case 7136:
			techName = res.getString(R.string.kline_MACD_CLOUD);
			break;
		case 7137:
			techName = res.getString(R.string.kline_KDJ_CLOUD);
			break;
		case 7138:
			techName = res.getString(R.string.kline_WR_CLOUD);
			break;
		case 7139:
			techName = res.getString(R.string.kline_RSI_CLOUD);
			break;
		case 7140:
			techName = res.getString(R.string.kline_dxb_hptp);
			break;
		default:
			break;
		}
		return techName;
	}
	
	/**
	 * 得到指标的中文名
	 */
	public static String getTechTitle(final int techId) {
		// Returns an empty string for ids without a case. 7008 and 7003 share the same title
		// resource.
		String techTitle = "";
		HexinApplication context = HexinApplication.getHxApplication();
		Resources res = context.getResources();
		switch (techId) {
		case 7008:
			techTitle = res.getString(R.string.fenshi_VOL);
			break;
		case 7004:
		case 7005:
			techTitle = res.getString(R.string.fenshi_liangbi);
			break;
		case 7003:
			techTitle = res.getString(R.string.fenshi_VOL);
			break;
		case 7006:
			techTitle = res.getString(R.string.fenshi_zjby);
			break;
		case 7030:
			techTitle = res.getString(R.string.fenshi_dp_bbd);
			break;
		case 7031:
			techTitle = res.getString(R.string.fenshi_ddjl);
			break;
		case 7032:
			techTitle = res.getString(R.string.fenshi_ddje);
			break;
		case 7033:
			techTitle = res.getString(R.string.fenshi_zljg);
			break;
		case 7051:
			techTitle = res.getString(R.string.fenshi_macd);
			break;
		default:
			break;
		}
		return techTitle;
	}

	/**
	 * 二分法查找数据元素，下标从1开始。
	 * 
	 * @param start
	 *            查找起始下标
	 * @param size
	 *            查找结束下标
	 * @param data
	 *            要查找的数据
	 * @param dataItem
	 *            要查找的值
	 * @return 找到的下标，找不到时返回-1
	 */
	public static int binarySearchIndex(int start, int size, double[] data,
			double dataItem) {
		// The data must be sorted ascending, and size is the last index searched, so it must be
		// below data.length.
		if (data == null || start < 0 || size < start || size >= data.length) {
			return -1;
		}
		// Returns the index of the first element equal to dataItem or, if none equals it, the
		// first element greater than it. Example: in {0,1,3,5,7,9} with start 0 and size 5,
		// searching 8 moves loc 3→4→5 and returns 5.
		int middle = (size - start + 1) / 2;// 中标,下标从1开始
		int loc = middle + start;
		int pLoc = start;
		while ((loc >= 1) && loc <= size) {
			// When data[loc-1] also equals dataItem, the lower index is returned, so an equal
			// neighbour on the left wins.
			if (data[loc] == dataItem || (data[loc] > dataItem && data[loc - 1] <= dataItem)) {
				return (data[loc - 1] == dataItem) ? loc - 1 : loc;
			}
			if (data[loc] < dataItem) {
				middle = (size + 1 - loc) / 2;
				pLoc = loc;
				// Math.max keeps the step at least 1. When dataItem exceeds every element, loc
				// goes past size and the loop ends with -1.
				loc = Math.max(middle, 1) + loc;
			} else if (data[loc] > dataItem) {
				// The value lies below the range when the window has shrunk to one step above the
				// last lower position.
				if (loc - pLoc <= 1) {
					return -1;
				}
				size = loc;
				loc = (loc + 1 - pLoc) / 2 + pLoc;
			}
		}
		return -1;
	}

	/**
	 * 获取指标显示模式
	 * 
	 * @param parentTechid
	 *            父技术id
	 * @param techId
	 *            指标id
	 * @param displayMode
	 *            默认显示模式
	 * @param stockInfo
	 *            股票信息
	 * 
	 * @return 指标的显示模式
	 */
	public static int getDefaultTechDisplayMode(int parentTechid, int techId, int displayMode,
			EQBasicStockInfo stockInfo) {
		// The rules are checked in order and the first match wins, so moving a rule changes the
		// result for markets that match several rules.
		if (stockInfo == null) {
			return displayMode;
		}
		String mCurrentStockMarket = stockInfo.mMarket;
		// Tech 7101 on a non-secondary kline returns 0 unless the market is type 217, type 41 or
		// OTC. Those markets fall through to the later rules.
		if ((CurveConfig.isNonSecondaryKline(parentTechid))
				&& (techId == 7101 && !MarketUtils.isType217(mCurrentStockMarket)
				&& !MarketUtils.isType41(mCurrentStockMarket)
				&& !MarketUtils.isOtcMarket(mCurrentStockMarket))) {
			return 0;
		}
		if(CurveConfig.isVolumeHiddenTech(parentTechid) && (techId == 7001 || techId == 7101)) {
			return 3;
		}
		// Type 217 markets return 3 for every tech id. This rule sits before all the later market
		// rules.
		if(MarketUtils.isType217(mCurrentStockMarket)) {
			return 3;
		}
		if (MarketUtils.isStockMarket(mCurrentStockMarket) && (techId == 7001 || techId == 7101)) {
			return 3;
		}
		if (MarketUtils.isType18(mCurrentStockMarket) && (techId == 7001 || techId == 7101)) {
			return 3;
		}

		if (CurveConfig.isNonSecondaryKline(parentTechid)
				&& MarketUtils.isOtcMarket(mCurrentStockMarket) && techId == 7002) {
			return 2;
		}
		
		if(MarketUtils.isSzMarket(mCurrentStockMarket) && (techId == 7001 || techId == 7101)){
			return 3;
		}
		if (MarketUtils.isUsMarket(mCurrentStockMarket) && (techId == 7001 || techId == 7101) ) {
			
			return 3;
		}
		
		if ((MiddlewareProxy.isHKMarket(mCurrentStockMarket)  || MarketUtils.isType73(mCurrentStockMarket)|| MarketUtils.isType153(mCurrentStockMarket)) && (techId == 7001 || techId == 7101)) {
			return 3;
		}

		if(MarketUtils.isFuturesMarket(mCurrentStockMarket) && (techId == 7001 || techId == 7101)){
			return 0;
		}

		// Type 48 markets, or parents listed as value-display techs, return 2 for any tech id that
		// reached this point.
		if (MarketUtils.isType48(mCurrentStockMarket) || CurveConfig.isValueDisplayTech(parentTechid)){
			return 2;
		}
		if (MarketUtils.isForexMarket(mCurrentStockMarket) && (techId == 7001 || techId == 7101)) {
			return 4;
		}
		if (MarketUtils.isType233(mCurrentStockMarket)) {
			return 4;
		}
		if (MarketUtils.isBeijingLinkedMarket(mCurrentStockMarket) && (techId == 7001 || techId == 7101)) {
			return 3;
		}
		return displayMode;
	}
	
	/**
	 * 打包dos日期时间
	 */
	public static long packDosDateTime(long time) {
		// Uses the default time zone, which is GMT+8 once getMinuteIndex has run.
		Calendar fcal = Calendar.getInstance();
		fcal.setTimeInMillis(time);
		int year = fcal.get(Calendar.YEAR) - 1900;
		int month = fcal.get(Calendar.MONTH) + 1;
		int day = fcal.get(Calendar.DAY_OF_MONTH);
		int hour = fcal.get(Calendar.HOUR_OF_DAY);
		int min = fcal.get(Calendar.MINUTE);

		// Fields are packed as year-1900 in bits 20-27, month in 16-19, day in 11-15, hour in 6-10
		// and minute in 0-5. For example, 09:30 fills the low bits with 9<<6 | 30 = 606. The
		// packing is done in int and then widened to long.
		long result = year << 20 & 0xFF00000 | month << 16 & 0xF0000 | day << 11 & 0xF800 | hour << 6 & 0x7C0 | min & 0x3F;
		return result;
	}

	/**
	 * 用于判断交易数据和Kline中时间偏移量匹配 
	 * @return boolean
	 */
	public static boolean isTimeOffsetMatch(final int seconds, final double time) {
		try {
			// Only the minute and second within the hour are compared. Seconds 30 gives offset
			// 930, so any time at 15:30 past an hour matches.
			int offset = seconds + 60 * 15;
			Date date = new Date(Math.round(time) * 1000);
			int m = date.getMinutes();
			int s = date.getSeconds();
			// Any exception while building or reading the date is swallowed, so the method falls
			// through and returns false.
			if (m * 60 + s == offset) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 以9点15分为基准，获取9点内时间对应的秒数，最大599
	 * 
	 * @return int
	 */
	public static int getMinuteIndex(final double time) {
		if (gmt8Calendar == null) {
			// Setting the default time zone affects the whole process, including
			// Calendar.getInstance and Date elsewhere, and it is done only on the first call.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
			gmt8Calendar = Calendar.getInstance();
		}
		gmt8Calendar.setTimeInMillis(Math.round(time * 1000));
		int hour = gmt8Calendar.get(Calendar.HOUR_OF_DAY);
		int minute = gmt8Calendar.get(Calendar.MINUTE);
		int second = gmt8Calendar.get(Calendar.SECOND);
		int ret = -1;
		// Only hour 9 is mapped: 09:20:30 gives 60*5+30 = 330. Times before 09:15 give negative
		// values. Any other hour returns -1.
		if (hour == 9) {
			ret = 60 * (minute - 15) + second;
		}
		// Values above 599, that is after 09:24:59, are capped at 599.
		return ret <= 599 ? ret : 599;
	}

	/**
	 * 毫秒时间转换为分时图的时间值(HHmm)
	 */
	public static double toCurveTime(long millis) {
		// Converts in GMT+8 regardless of the default zone, so 13:05 becomes 1305.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
	}

	public static long getServerTimeSeconds() {
		// Integer division drops the milliseconds, truncating to whole seconds.
		return WeituoDateTimeManager.getInstance().getNowMillis(true)/1000;
	}
}
