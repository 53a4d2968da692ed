/*
 * Turns tag strings from a curve line definition into one EQCurveLineDesc that the parser holds.
 * The constructor creates the descriptor. Each parseX call reads one tag value and writes one or
 * two of its fields, and getDesc returns that same instance, so parse calls made after getDesc
 * still change what the caller holds. A null or empty tag value leaves its field at the default.
 * Most numeric tags go through Integer.parseInt or Float.parseFloat, so a NumberFormatException
 * reaches the caller. The descriptor then answers drawing questions by testing bits of paramType:
 * the low four bits pick a value kind and the higher bits are independent flags.
 */
package com.evtanix.android.component.curve;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.Logger2;

public class CurveLineParser {

    /**
     * Serializable descriptor of one curve line, filled by the parse methods of CurveLineParser
     * and read through its getters and flag tests.
     */
    public static class EQCurveLineDesc implements Serializable {

        public static final long serialVersionUID = 0x1L;
        /**
         * The constants up to CURVE_PARAM_TIME are kinds stored in the low nibble of paramType,
         * selected with CURVE_PARAM_TYPE_MASK; they are compared for equality, not tested as bits.
         */
        public static final int CURVE_PARAM_BEGIN = 0x0;
        public static final int CURVE_PARAM_VALUE = CURVE_PARAM_BEGIN;
        public static final int CURVE_PARAM_PRICE = 0x1;
        public static final int CURVE_PARAM_SCALE = 0x2;
        public static final int CURVE_PARAM_SCALE100 = 0x3;
        public static final int CURVE_PARAM_VOL = 0x4;
        public static final int CURVE_PARAM_TIME = 0x5;
        public static final int CURVE_PARAM_TYPE_MASK = 0xf;
        /**
         * From here on, single-bit flags that sit above the type nibble and combine freely with a
         * kind, e.g. 0x25 is time kind (5) plus CURVE_PARAM_SHOWTEXT (0x20).
         */
        public static final int CURVE_PARAM_CALCULATE_MAXMIN = 0x10;
        public static final int CURVE_PARAM_SHOWTEXT = 0x20;
        public static final int CURVE_PARAM_NOTSHOWGRAPH = 0x40;
        public static final int CURVE_PARAM_USESERVER_DECIMAL = 0x80;
        public static final int CURVE_PARAM_USERISEDOWN_COLOR = 0x100;
        public static final int CURVE_PARAM_USEFIXED_COLOR = 0x200;
        public static final int CURVE_PARAM_NOTCALCULATE_VALUE = 0x400;
        public static final int CURVE_PARAM_REFERENCE_CALUM = 0x800;
        public static final int CURVE_PARAM_SCALEDEPEND = 0x1000;
        public static final int CURVE_PARAM_HASSUBSCALE = 0x10000;
        public static final int CURVE_PARAM_USEEXTDATA = 0x8000;
        public static final int CURVE_PARAM_USELASTEST = 0x4000;
        public static final int CURVE_PARAM_CURSORDEPEND = 0x20000;
        public static final int CURVE_PARAM_HIDDEN_TARGETNAME = 0x40000;
        public static final int CURVE_PARAM_FLOATERDEPEND_X = 0x2000;
        public static final int CURVE_PARAM_FLOATERDEPEND_Y = 0x100000;
        public static final int CURVE_PARAM_NOTCOVER_MAXMIN = 0x80000;
        public static final int CURVE_PARAM_END = 0x8ffff;
        public static final int CURVE_PARAM_MAXMIN_SINGLE = 0x400000;
        public static final int CURVE_PARAM_SHOWTEXT_HORI = 0x200000;
        public static final int CURVE_PARAM_MINORMAX = 0x800000;
        public static final int CURVE_PARAM_ZEROAXIS = 0x1000000;
        public static final int CURVE_PARAM_RELAYZEROAXIS = 0x2000000;
        public static final int CURVE_PARAM_DRAWPOINT = 0x4000000;
        public static final int CURVE_PARAM_LABELONLY = 0x8000000;
        public static final int CURVE_PARAM_SHOWTEXT_VER = 0x10000000;
        public static final int CURVE_PARAM_USE_MASK = 0xffffff0;
        /**
         * Two bits, 0x80 and 0x10, so testFlag reports this one only when both the server-decimal
         * and max/min bits are set.
         */
        public static final int CURVE_PARAM_USE_EXT_COLOR = CURVE_PARAM_USESERVER_DECIMAL | CURVE_PARAM_CALCULATE_MAXMIN;
        public static final int CURVE_PARAM_SHOW_PARAM_WHEN_NOVALUE = 0X20000000;
        public static final int CURVE_PARAM_ZERO_IS_DOTTED = 0X40000000;
        /**
         * Read through getClassId, filled by parseClassId.
         */
        public int classId;
        public String paramName;
        public boolean isMaxMinEqu = false;
        /**
         * Holds the kind nibble plus flag bits; parseParamType reads it as hexadecimal.
         */
        public int paramType;//显示效果控制参数,
        public String exOption;//扩展选项,如大盘vol连续显示配置。
        public String drawActionType;
        public String[] syncParamName;
        /**
         * Stays 0 unless parseParamDiv finds a value.
         */
        public float paramDiv = 0;
        public int paramDec;
        /**
         * Null until parseDataIds or setDataIds assigns an array.
         */
        public int[] dataIds;//缺省数据id
        public int[] calculateDataIds;
        public int[] drawDataIds;
        public int techType;//线类型,如 条形，多空线，圆点连线等,
        public String[] colors;
        public float lineWidth = 0;
        public String targetTextColor;
        public String unit;
        public int level;
        public int[] techParam;//附加参数
        public boolean isMultiParam;//附加参数是否是多个，如ma
        public String endName;   // 指标结束时的名字（可能会存在xx平均和xx极值法）
        public String substituteColor;// 替代颜色
        public int lineType = 0;//额外线类型,如修复线，支撑线等
        /**
         * Stays -1 unless setFilterType is called.
         */
        public int filterType = -1;


        /**
         * Requires every bit of flag to be set, not just one, which is what makes the two-bit
         * CURVE_PARAM_USE_EXT_COLOR work as an AND of both bits.
         */
        private boolean testFlag(int flag) {
            return (paramType & flag) == flag; //如果有flag位置1则返回true,否则返回false;
        }

        public int getTechType() {
            return techType;
        }

        public int getFilterType() {
            return filterType;
        }

        /**
         * 是否是时间序列类型(content.Time),缺省为value
         *
         * @return
         */
        public boolean isTimeType() {
            // Masks off the flag bits first, so a paramType of 0x25 still counts as time kind;
            // only one kind can match at a time.
            return (paramType & CURVE_PARAM_TYPE_MASK) == CURVE_PARAM_TIME;
        }

        /**
         * 是否是百分值显示(content.Scale100),缺省为value
         *
         * @return
         */
        public boolean isPercentType() {
            // Kind 3 in the low nibble, e.g. paramType 0x13 is percent kind with the max/min flag.
            return (paramType & CURVE_PARAM_TYPE_MASK) == CURVE_PARAM_SCALE100;
        }

        /**
         * 是否是比例(带分割线,根据分割线分成两个部分,缺省为Value),并非真实的比例, 是否是比例(content.Scale),缺省为value
         *
         * @return
         */
        public boolean isScaleType() {
            // Kind 2 in the low nibble; the flag bits do not affect the result.
            return (paramType & CURVE_PARAM_TYPE_MASK) == CURVE_PARAM_SCALE;
        }

        /**
         * 需要计算最大值和最小值
         *
         * @return
         */
        public boolean needCalculateMaxMin() {
            return testFlag(CURVE_PARAM_CALCULATE_MAXMIN);
        }

        /**
         * 是否显示指示
         *
         * @return
         */
        public boolean showIndicator() {
            return testFlag(CURVE_PARAM_SHOWTEXT);
        }

        /**
         * 是否在竖向表格中显示
         *
         * @return
         */
        public boolean isShowInVerticalTable() {
            return testFlag(CURVE_PARAM_SHOWTEXT_VER);
        }

        /**
         * 是否在横向表格中显示
         *
         * @return
         */
        public boolean isShowHoriIndicator() {
            return testFlag(CURVE_PARAM_SHOWTEXT_HORI);
        }

        /**
         * 是否显示曲线
         *
         * @return
         */
        public boolean showGraph() {
            // Inverted flag, so a paramType without bit 0x40 (the default 0) shows the graph.
            return !testFlag(CURVE_PARAM_NOTSHOWGRAPH);
        }

        /**
         * 是否需要数据精度
         *
         * @return
         */
        public boolean useServerDecimal() {
            return testFlag(CURVE_PARAM_USESERVER_DECIMAL);
        }

        /**
         * 根据涨跌显示
         *
         * @return
         */
        public boolean useRisedownColor() {
            return testFlag(CURVE_PARAM_USERISEDOWN_COLOR);
        }

        /**
         * 固定颜色
         *
         * @return
         */
        public boolean useFixedColor() {
            return testFlag(CURVE_PARAM_USEFIXED_COLOR);
        }

        public boolean useExtDataColor() {
            // True only when both 0x80 and 0x10 are set; useServerDecimal or needCalculateMaxMin
            // alone can be true while this is false.
            return testFlag(CURVE_PARAM_USE_EXT_COLOR);
        }

        /**
         * 是否需要计算最大, 并且通过计算出来的值来计算最大值和最小值 例如MACD,KDJ之类的需要对中间线的之日志
         *
         * @return
         */
        public boolean needCalculateMax() {
            return testFlag(CURVE_PARAM_MINORMAX);
        }

        public boolean needCalculateMaxOrMinSingle() {
            return testFlag(CURVE_PARAM_MAXMIN_SINGLE);
        }

        /**
         * 是否需要根据计算用来计算最大最小(如有些画点不需要用于计算最大最小),默认是需要
         *
         * @return
         */
        public boolean needCalculateValue() {
            // Inverted flag, so the default is true unless bit 0x400 is set.
            return !testFlag(CURVE_PARAM_NOTCALCULATE_VALUE);
        }

        public boolean calculateMaxminWithReference() {
            return testFlag(CURVE_PARAM_REFERENCE_CALUM);
        }

        /**
         * 依赖于坐标刻度
         *
         * @return
         */
        public boolean isScaleDepend() {
            return testFlag(CURVE_PARAM_SCALEDEPEND);
        }

        /**
         * 绘制零轴
         *
         * @return
         */
        public boolean isZeroAxis() {
            return testFlag(CURVE_PARAM_ZEROAXIS);
        }

        /**
         * 根据比例线(分割线)定义零轴线
         *
         * @return
         */
        public boolean isRelayZeroAxis() {
            return testFlag(CURVE_PARAM_RELAYZEROAXIS);
        }

        /**
         * 显示信息多空,需要对不同多空设置不同颜色,例如:DMA，这个区分intdraw,讯道定义的
         *
         * @return
         */
        public boolean hasSubScale() {
            return testFlag(CURVE_PARAM_HASSUBSCALE);
        }

        /**
         * 更新坐标点最大最小值时使用扩展的数据值MAX,MIN,TOTALCOUNT
         *
         * @return
         */
        public boolean useExtData() {
            return testFlag(CURVE_PARAM_USEEXTDATA);
        }

        /**
         * 更新坐标值为最新值
         *
         * @return
         */
        public boolean useLastestData() {
            return testFlag(CURVE_PARAM_USELASTEST);
        }

        /**
         * 依赖于光标移动(X轴)
         */
        public boolean isCursorDepend() {
            return testFlag(CURVE_PARAM_CURSORDEPEND);
        }

        /**
         * 不要显示TargetName
         *
         * @return
         */
        public boolean hiddenTargetName() {
            return testFlag(CURVE_PARAM_HIDDEN_TARGETNAME);
        }

        /**
         * Y最大(最小)值依赖于FloaterHeight
         *
         * @return
         */
        public boolean isFloaterDependY() {
            return testFlag(CURVE_PARAM_FLOATERDEPEND_Y);
        }

        /**
         * 如果没有数值则仍然显示参数
         */
        public boolean isShowTextWhenNoValue() {
            return testFlag(CURVE_PARAM_SHOW_PARAM_WHEN_NOVALUE);
        }

        /**
         * 显示时零轴点线
         */
        public boolean isZeroLineDotted() {
            return testFlag(CURVE_PARAM_ZERO_IS_DOTTED);
        }

        public boolean isFloaterDependX() {
            return testFlag(CURVE_PARAM_FLOATERDEPEND_X);
        }

        public boolean needntCoverMaxmin() {
            // Bit 0x80000; true when that bit is present in paramType.
            return testFlag(CURVE_PARAM_NOTCOVER_MAXMIN);
        }

        public boolean isLabelOnly() {
            return testFlag(CURVE_PARAM_LABELONLY);
        }

        public boolean isDrawPoint() {
            return testFlag(CURVE_PARAM_DRAWPOINT);
        }


        /**
         * 获取工具Id
         */
        public int getClassId() {
            return classId;
        }

        public void setParamName(String pName) {
            paramName = pName;
        }

        public String getParamName() {
            return paramName;
        }

        public String getEndName() {
            // Falls back to paramName when no end name was parsed, so the result is null only when
            // both are null.
            return endName == null ? paramName : endName;
        }

        public boolean isMaxMinEqu() {
            return isMaxMinEqu;
        }

        public int getParamType() {
            return paramType;
        }

        public String getExOption() {
            return exOption;
        }

        public String[] getSyncParamName() {
            return syncParamName;
        }

        public int getParamDec() {
            return paramDec;
        }

        public float getParamDiv() {
            return paramDiv;
        }

        public void setDataIds(int[] ids) {
            dataIds = ids;
        }

        public int[] getDataIds() {
            return dataIds;
        }

        public String getDrawActionType() {
            return drawActionType;
        }

        public int[] getCalculateDataIds() {
            return calculateDataIds;
        }

        public int[] getDrawDataIds() {
            return drawDataIds;
        }

        public void setDrawDataIds(int[] drawIds) {
            drawDataIds = drawIds;
        }

        public boolean isMultiParam() {
            return isMultiParam;
        }

        public void setMultiParam(boolean ismulti) {
            isMultiParam = ismulti;
        }

        public void setTechParam(int[] params) {
            techParam = params;
        }

        public int getDataId(int idx) {
            // Gives 0 when no ids were parsed or idx is out of range, so callers cannot tell a
            // missing id from an id of 0.
            if (dataIds != null && idx >= 0 && idx < dataIds.length) {
                return dataIds[idx];
            }
            return 0;
        }

        public String getUnit() {
            // Gives an empty string instead of null, so callers can append it without a null
            // check.
            return unit == null ? "" : unit;
        }

        public int getLevel() {
            return level;
        }

        public int[] getTechParam() {
            return techParam;
        }

        public String getColor(int idx) {
            // Gives null when colors was never parsed or idx is outside the array.
            if (colors != null && idx >= 0 && idx < colors.length) {
                return colors[idx];
            }
            return null;
        }

        public String[] getColors() {
            return colors;
        }

        public String getTargetTextColor() {
            return targetTextColor;
        }

        public float getLineWidth() {
            return lineWidth;
        }

        public String getSubstituteColor() {
            return substituteColor;
        }

        public int getLineType() {
            return lineType;
        }
    }

    /**
     * True when the string is non-null and has something left after trim, so "  " counts as blank.
     */
    public static boolean isNotBlank(String str) {
        return (str != null) && (!"".equalsIgnoreCase(str.trim()));
    }

    /**
     * Created once in the constructor and shared by every parse call; the same object is what
     * getDesc returns.
     */
    public EQCurveLineDesc desc = null;

    public CurveLineParser() {
        desc = new EQCurveLineDesc();
    }

    public EQCurveLineDesc getDesc() {
        return desc;
    }

    public void setFilterType(int filterType) {
        // Writes straight into the shared descriptor; the parse methods never change filterType.
        desc.filterType = filterType;
    }

    /**
     * Fills dataIds from a list such as "3,5,7" with separator "," giving {3,5,7}; a value without
     * the separator, e.g. "9", gives {9}. indexOf reads the separator literally while split reads
     * it as a regular expression, so both must mean the same thing. An empty piece such as in
     * "3,,5", or a non-number, makes parseInt throw and leaves dataIds unchanged.
     */
    public void parseDataIds(String tagInfo, String separator) {
        if (tagInfo != null && tagInfo.length() != 0) {
            int idx = tagInfo.indexOf(separator);
            if (idx >= 0) {
                // String.split drops trailing empty pieces, so "3,5," yields two ids.
                String[] ids = tagInfo.split(separator);
                int count = 0;
                if (ids != null) {
                    count = ids.length;
                }
                desc.dataIds = new int[count];
                for (int i = 0; i < count; i++) {
                    desc.dataIds[i] = Integer.parseInt(ids[i]);
                }
            } else {
                desc.dataIds = new int[]{Integer.parseInt(tagInfo)};
            }
        }
    }

    /**
     * Same rules as parseDataIds, but writes calculateDataIds; e.g. "1,2" with "," gives {1,2},
     * and a bad piece throws before the field is set.
     */
    public void parseCalculateDataIds(String tagInfo, String separator) {
        if (tagInfo != null && tagInfo.length() != 0) {
            int idx = tagInfo.indexOf(separator);
            if (idx >= 0) {
                String[] ids = tagInfo.split(separator);
                int count = 0;
                if (ids != null) {
                    count = ids.length;
                }
                desc.calculateDataIds = new int[count];
                for (int i = 0; i < count; i++) {
                    desc.calculateDataIds[i] = Integer.parseInt(ids[i]);
                }
            } else {
                desc.calculateDataIds = new int[]{Integer.parseInt(tagInfo)};
            }
        }
    }

    /**
     * Same rules as parseDataIds, but writes drawDataIds; an empty or null tag leaves the previous
     * array in place.
     */
    public void parseDrawDataIds(String tagInfo, String separator) {
        if (tagInfo != null && tagInfo.length() != 0) {
            int idx = tagInfo.indexOf(separator);
            if (idx >= 0) {
                String[] ids = tagInfo.split(separator);
                int count = 0;
                if (ids != null) {
                    count = ids.length;
                }
                desc.drawDataIds = new int[count];
                for (int i = 0; i < count; i++) {
                    desc.drawDataIds[i] = Integer.parseInt(ids[i]);
                }
            } else {
                desc.drawDataIds = new int[]{Integer.parseInt(tagInfo)};
            }
        }
    }

    /**
     * Unlike the other numeric parsers, catches bad numbers and stores 0 with a log line, so
     * "5,x,20" with "," gives {5,0,20}. Whitespace-only input is skipped by the second test.
     */
    public void parseTechParam(String tagInfo, String multiSep) {
        if (tagInfo != null && tagInfo.length() != 0) {
            if (tagInfo != null && !"".equalsIgnoreCase(tagInfo.trim())) {
                if (tagInfo.indexOf(multiSep) >= 0) {
                    // Set to true only when the separator is present; a single value leaves
                    // isMultiParam at whatever it was before.
                    desc.setMultiParam(true);
                    String[] tmp = tagInfo.split(multiSep);
                    int count = 0;
                    if (tmp != null) {
                        count = tmp.length;
                    }
                    int[] techParam = new int[count];
                    for (int i = 0; i < count; i++) {
                        try {
                            techParam[i] = Integer.parseInt(tmp[i]);
                        } catch (NumberFormatException e) {
                            techParam[i] = 0;
                            Logger2.e("EQCurveUnitDesc", "NumberFormatException addContentStruct");
                        } catch (Exception e) {
                            techParam[i] = 0;
                            Logger2.e("EQCurveUnitDesc", "Exception addContentStruct");
                        }
                    }
                    desc.setTechParam(techParam);
                } else {
                    int techparam = 0;
                    try {
                        techparam = Integer.parseInt(tagInfo);
                    } catch (NumberFormatException e) {
                        techparam = 0;
                        Logger2.e("EQCurveUnitDesc", "NumberFormatException addContentStruct");
                    } catch (Exception e) {
                        techparam = 0;
                        Logger2.e("EQCurveUnitDesc", "Exception addContentStruct");
                    }
                    // Even one value is wrapped in a one-element array, so getTechParam()[0] is
                    // valid after any non-blank tag.
                    desc.setTechParam(new int[]{techparam});
                }
            }
        }
    }

    /**
     * Stores the text unchanged; the separator is not used.
     */
    public void parseDrawActionType(String actionType, String separator) {
        if (null == actionType || actionType.length() == 0) {

        } else {
            desc.drawActionType = actionType;
        }
    }

    public void parseClassId(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // A non-numeric value throws NumberFormatException and leaves classId as it was.
            desc.classId = Integer.parseInt(tagInfo);
        }
    }

    public void parseLevel(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Same handling as parseClassId; level stays 0 for a missing tag.
            desc.level = Integer.parseInt(tagInfo);
        }
    }

    public void parseParamName(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Whitespace-only names are skipped, so a blank tag keeps the earlier paramName.
            if (isNotBlank(tagInfo))
                desc.paramName = tagInfo;
        }
    }

    public void parseMaxMinEqu(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Only the integer 1 gives true; "0" or "2" give false, and a non-integer throws and
            // leaves the flag unchanged.
            if (Integer.parseInt(tagInfo) == 1) {
                desc.isMaxMinEqu = true;
            } else {
                desc.isMaxMinEqu = false;
            }
        }
    }

    public void parseParamType(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Radix 16, so "400" becomes 0x400 (CURVE_PARAM_NOTCALCULATE_VALUE) and "25" becomes
            // 0x25 (time kind with the show-text bit).
            desc.paramType = Integer.parseInt(tagInfo, 16);
        }
    }

    public void parseExOption(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Kept as raw text for later readers; no parsing happens here.
            desc.exOption = tagInfo;
        }
    }

    public void parseSyncParamName(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // The separator is a regular expression here as well.
            String[] synNames = tagInfo.split(separator);
            if (synNames.length > 1) {
                desc.syncParamName = new String[synNames.length];
                for (int i = 0; i < synNames.length; i++) {
                    desc.syncParamName[i] = synNames[i];
                }
            } else {
                // When split yields a single piece the whole unsplit string is kept, so "A," with
                // "," stores "A," and not "A".
                desc.syncParamName = new String[]{tagInfo};
            }
        }
    }

    public void parseParamDiv(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Accepts any form Float.parseFloat reads, e.g. "100" gives 100.0; bad text throws and
            // paramDiv stays 0.
            desc.paramDiv = Float.parseFloat(tagInfo);
        }
    }

    public void parseParamDec(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            desc.paramDec = Integer.parseInt(tagInfo);
        }
    }

    public void parseTechType(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // isDigitsOnly rejects signs and other characters, so "-1" is silently ignored; a
            // digit string beyond int range still makes parseInt throw.
            if (TextUtils.isDigitsOnly(tagInfo)) {
                desc.techType = Integer.parseInt(tagInfo);
            }
        }
    }

    public void parseEndName(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Blank names are ignored, so getEndName keeps falling back to paramName.
            if (isNotBlank(tagInfo)) {
                desc.endName = tagInfo;
            }
        }
    }

    public static boolean isPeriodType(String metaName) {
        // Exact, case-sensitive match against PERIOD0 to PERIOD5; metaName must not be null or
        // equals throws NullPointerException.
        return (metaName.equals("PERIOD0")
                || metaName.equals("PERIOD1") || metaName.equals("PERIOD2")
                || metaName.equals("PERIOD3") || metaName.equals("PERIOD4")
                || metaName.equals("PERIOD5"));
    }

    public void parseUnit(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Whitespace-only units are ignored, so getUnit goes on returning an empty string.
            if (isNotBlank(tagInfo)) {
                desc.unit = tagInfo;
            }
        }
    }

    /**
     * Splits a color list and pulls out an optional bracketed substitute. For example
     * "red[blue],green" with "," gives colors {red, green} and substituteColor "blue". The bracket
     * counts only when it is not the first character, and text must follow it or indexing
     * colors_temp[1] throws.
     */
    public void parseColors(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            if (tagInfo != null) {
                if (tagInfo.indexOf(separator) >= 0) {
                    String[] colors = tagInfo.split(separator);
                    int count = 0;
                    if (colors != null) {
                        count = colors.length;
                    }
                    desc.colors = new String[count];
                    for (int i = 0; i < count; i++) {
                        // When several entries carry a bracket, each one overwrites
                        // substituteColor, so the last bracketed entry wins.
                        if (colors[i].indexOf("[") > 0) {
                            String[] colors_temp = colors[i].split("\\[");
                            desc.colors[i] = colors_temp[0];
                            // Only the first "]" is removed; a regex-free replaceFirst works here
                            // because "]" alone is a literal in Java regular expressions.
                            desc.substituteColor = colors_temp[1].replaceFirst("]", "");
                        } else {
                            desc.colors[i] = colors[i];
                        }
                    }
                } else if (tagInfo.indexOf("[") > 0) {
                    String[] colors_temp = tagInfo.split("\\[");
                    desc.colors = new String[]{colors_temp[0]};
                    desc.substituteColor = colors_temp[1].replaceFirst("]", "");
                } else {
                    // A single color without brackets becomes a one-element array, so getColor(0)
                    // finds it.
                    desc.colors = new String[]{tagInfo};
                }
            }
        }
    }

    public void parseTargetTextColor(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Whitespace-only values are skipped, leaving any earlier text color.
            if (tagInfo != null && !"".equals(tagInfo.trim())) {
                desc.targetTextColor = tagInfo;
            }
        }
    }

    public void parseLineWidth(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // A non-numeric width throws before lineWidth is touched, so it keeps its earlier
            // value.
            float width = Float.parseFloat(tagInfo);
            desc.lineWidth = width;
        }
    }

    public void parseLineType(String tagInfo, String separator) {
        if (tagInfo == null || tagInfo.length() == 0) {

        } else {
            // Integer only; lineType stays 0 when the tag is missing.
            int lineType = Integer.parseInt(tagInfo);
            desc.lineType = lineType;
        }
    }
}
