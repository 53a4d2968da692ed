/*
 * Draws a stock headline and reports its values to other code. setFenShiHeadLineData stores the
 * data, works out whether the stock is suspended, runs the zhang-die, price and data-arrival
 * listeners synchronously, then posts a redraw. onDraw puts the price (cell 0) large at top-left,
 * with the amount (cell 1) and percent (cell 2) under it. Cells from index 3 onward are drawn to
 * the right as name/value pairs in two rows. onDraw also writes mColumn and mAverageW, which
 * formatXianJiaData and later layout steps read, and for page type 1 it stores the price and
 * percent in the runtime zhangdiefu map.
 */
package com.evtanix.android.component.fenshitab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.FenShiHeadDataArriveListener;
import unnamed.FenShiZhangDieChangeListener;
import unnamed.FenShiHeadLineData;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.StringUtils2;
import unnamed.MarketUtils;
import unnamed.ThemeAttrUtils;

public class FenShiHeadLineView extends View {
    /**
     * Text values in the field-128 cell that isXsbDelistStock counts as suspended; the match is
     * exact and case-sensitive.
     */
    public static final String XINSANBAN_DELIST_T = "T";
    public static final String XINSANBAN_DELIST_H = "H";

    /**
     * onDraw sets mColumn to one of these on every draw, choosing 3 for page types 6 and 8, global
     * indices and convertible bonds.
     */
    public static final int TOTAL_COLUMN_3 = 3;
    public static final int TOTAL_COLUMN_4 = 4;
    /**
     * Read from the theme once, when the instance is built, and unchanged after that; used as the
     * fallback text colour for listener data.
     */
    public int NORMAL_COLOR = ThemeManager.getColor(getContext(), R.color.titlebar_text_color);

    public static final String DELIST = "停牌";
    /**
     * 每个模块的平均宽度
     */
    public float mAverageW;
    public float mLargeFontSize;
    public float mLandLargeFontSize;
    public float mMiddleFontSize;
    /**
     * The default of 12 is replaced by a dimension in initFontSize. The gap is used between amount
     * and percent, between a name and its value, and in the measured height.
     */
    public float mJiange = 12;
    /**
     * Starts at 4, so formatXianJiaData calls made before the first draw use the four-column rule.
     */
    public int mColumn = TOTAL_COLUMN_4;
    /**
     * Only the two-argument constructor sets this; names are drawn in the paint's default
     * typeface, and values in this one.
     */
    public Typeface mDigitalTypeface;
    public FenShiHeadLineData mFenShiHeadLineData;
    /**
     * Copy-on-write lists let the notify loops walk a snapshot while listeners are added or
     * removed during dispatch.
     */
    public CopyOnWriteArrayList<FenShiZhangDieChangeListener> 	mOnFenShiZhangDieChangeListeners = new CopyOnWriteArrayList<FenShiZhangDieChangeListener>();
    public CopyOnWriteArrayList<FenShiHeadDataArriveListener>	mOnFenShiHeadDataArriveListeners = new CopyOnWriteArrayList<FenShiHeadDataArriveListener>();
    
	/**
	 * Gates only the zhang-die notification; price and data-arrival listeners are called whatever
	 * its value.
	 */
	public boolean isNeedNotifyDataChanged = false;
	/**
	 * Set from the data in setFenShiHeadLineData and cleared by clearData; when true, onDraw
	 * replaces the amount and percent with the suspension text.
	 */
	public boolean isDelist = false;
	
	public FenShiHeadLineView(Context context) {
        super(context);
        initFontSize();
    }

    public FenShiHeadLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFontSize();
        // The typeface is kept on the application object, so the font asset is loaded once for
        // every instance; if loading fails, Typeface.DEFAULT is used.
        mDigitalTypeface = ((HexinApplication) getContext().getApplicationContext()).getDigitalTypeFace();
        if(mDigitalTypeface == null){
        	Typeface typeface;
			try {
				typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
	        	((HexinApplication) getContext().getApplicationContext()).setDigitalTypeFace(typeface);
	            mDigitalTypeface = typeface;
			} catch (Exception e) {
				Logger2.log(" FenshiHeadLineView ","FONT_TTF CAN NOIT SUPPORT");
				mDigitalTypeface = Typeface.DEFAULT;
			}
        	
        }
        this.setFocusable(true);
    }

    
    @Override
    public void draw(Canvas canvas) {
    	// In portrait the background is read from the theme again on each draw, so a theme switch
    	// shows up at once; in landscape the background is left as it is.
    	if(!HexinUtils.isLandscape()){
			setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
		}
    	super.draw(canvas);
    }
    

    private void initFontSize() {
        Resources resources = getResources();
        mLargeFontSize = resources.getDimensionPixelSize(R.dimen.fenshi_headLine_large);
        mMiddleFontSize = resources.getDimensionPixelSize(R.dimen.fenshi_headLine_middle);
        mJiange = resources.getDimensionPixelSize(R.dimen.fenshi_headLine_jiange);
        mLandLargeFontSize = resources.getDimensionPixelSize(R.dimen.land_curve_fenshi_headLine_large);
        // Field initializers run before this constructor code, so these values stick; if the view
        // is not built in landscape, all six offsets stay 0.
        if (HexinUtils.isLandscape()) {
            paddingTopOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_paddingtop_offset_fenshi);
            paddingLeftOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_paddingleft_offset_fenshi);
            paddingBottomOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_paddingbottom_offset_fenshi);
            priceJiangeOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_line_jiange_offset_price_fenshi);
            gkdshJiangeOffset = resources.getDimensionPixelSize(R.dimen.land_curve_header_line_jiange_offset_gkdsh_fenshi);
            priceMarginTopOffset = resources.getDimensionPixelSize(R.dimen.land_curve_fenshi_price_text_offsety);
        }
    }

    /**
     * 判断当前股票是否为停牌股票
     * @param data_
     */
    private boolean filterDelistStock(FenShiHeadLineData data_){
    	// OTC and guzhuan markets mark suspension with a text code in field 128; every other
    	// market uses a numeric bit flag.
    	EQBasicStockInfo info = data_.getStockInfo();
    	if(info!=null && (MarketUtils.isOtcMarket(info.mMarket) || MarketUtils.isGuzhuanMarket(info.mMarket))){
    		return isXsbDelistStock(data_);
    	}
    	// findIndex gives -1 when the field is absent, so the check below covers both a missing
    	// field and a values array that is too short.
    	int index = findIndex(data_.getFieldIds(), 34393);
    	String[][] values = data_.getCellValues();
        if(values.length > index && index >=0){
        	String string = StringUtils2.getFirstOrDefault(values[index], "");
        	if(HexinUtils.isValidStockFlag(string)){//解析flag是否正确
        		// The trimmed flag is parsed as a long and tested for bit 0x400: 1025 & 1024 =
        		// 1024 gives true, while 512 & 1024 = 0 gives false.
        		long flag = Long.valueOf(string.trim());
        		if ((flag & 0x400L) == 1024L) {//判断flag中是否含有停牌位
        			return true;
        		}
        	}
        }
        return false;
    }

	/**
	 * 判断当前 新三板股票是否为停牌股票flag is 128
	 * 
	 * @param data_
	 * @return true:为停牌股票
	 */
	private boolean isXsbDelistStock(FenShiHeadLineData data_) {
		int[] flags = data_.getFieldIds();
		String[][] values = data_.getCellValues();
		int index = findIndex(flags, 128);
		if (index >= 0) {// 有停牌标志
			// Only the first string in the cell is compared.
			String[] strings = values[index];
			if (strings != null && strings.length > 0) {
				String delist_accessor = strings[0];
				// T 或 H 均视为停牌
				if (XINSANBAN_DELIST_T.equals(delist_accessor) || XINSANBAN_DELIST_H.equals(delist_accessor)) {
					return true;
				}
			}
		}
		return false;
	}

    /** 数组中查找元素的下标，不存在返回-1 */
    private int findIndex(int[] flags, int targetFlag){
    	// Linear scan that stops at the first match, so a repeated id resolves to its earliest
    	// position.
    	int index = -1;
    	for (int i=0; i<flags.length; i++) {
    		int flag = flags[i];
    		if (flag == targetFlag) {
    			index = i;
    			break;
    		}
    	}
    	return index;
    }

    /**
     * 得到当前行的值
     *
     * @param values
     * @param pos
     *            当前行
     * @return
     */
    public String getDataFromValues(String[][] values, int pos) {
        // A null row or a null first element both give "--", so callers always get a drawable
        // string.
        String[] strs = values[pos];
        if (strs == null) {
            strs = new String[] { "--" };
        }
        return strs[0] != null ? strs[0] : "--";
    }
    
    /**
     * 截断过长的数据，并去除末尾多余的.
     * 
     * @param data
     *            格式化之前的数据
     * @return 格式化之后的数据
     */
    public String formatXianJiaData(String data) {
        // Examples: "12345678." (9 chars) becomes "12345678". With 3 columns, "1234567.89" keeps 8
        // chars, "1234567.", then drops the dot to give "1234567". With 4 columns it keeps 9
        // chars, "1234567.8". Strings of 9 chars or fewer that don't end in "." are returned
        // unchanged.
        int len = data.length();
        if (len == 9 && data.endsWith(".")) {
            data = data.substring(0, 8);// 9-1=8
        } else if (len > 9 && mColumn == TOTAL_COLUMN_3) {
        	if(len > 9){
        		data = data.substring(0, 9-1);
        		if(data.endsWith(".")){
        			data = data.substring(0, 9-2);//例如： 1234.2. ---> 1234.2(去多余的一个点)
        		}
        	}
        } else if (len > 9) {
        	data = data.substring(0, 9);
        	if(data.endsWith(".")){//例如： 1234.2. ---> 1234.2(去多余的一个点)
        		data = data.substring(0, 9-1);
			}
        }
        return data;
    }

    /**
     * 含有"-"时原样返回，否则在前面加上符号
     * 
     * @param data
     * @return
     */
    public String formatZhangDieFuData(String data) {
        // A "-" anywhere in the string leaves it unchanged; otherwise whatever HexinUtils.sign
        // returns for the value is put in front.
        int indexofStr = data.indexOf("-");
        return indexofStr >= 0 ? data : HexinUtils.sign(data, new StringBuffer()) + data;
    }

	/**
	 * Does nothing when no data has been set; it clears isDelist so the next draw shows values
	 * again, and postInvalidate lets this run off the UI thread.
	 */
	public void clearData(){
		if (mFenShiHeadLineData != null){
			mFenShiHeadLineData.initEmptyCells();
			isDelist = false;
			postInvalidate();
		}
	}
	
	/**
	 * getPaint
	 * @return Paint
	 */
	public Paint getPaint(){
		// Returns a fresh paint each call, sized from the large dimension; callers then change the
		// size as they need.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_headLine_large));
		return paint;
	}
	/**
	 * getWeiXinData
	 * @return String
	 */
	public String getWeiXinData() {
		// Builds three lines: the price from cell 0, the percent from cell 2 and the amount from
		// cell 1. If there is no data or fewer than 3 rows, the labelled block is left and every
		// value is "--".
		StringBuffer sb = new StringBuffer();
		final String zuiXinJia = "最新价  ";
		final String zhangDieFu = "涨跌幅  ";
		final String zhangDieE = "涨跌额  ";
		def: {
			int colume = 3;
			String temp[] = { "--", "--", "--" };
			FenShiHeadLineData info = this.mFenShiHeadLineData;
			if (info == null) {
				break def;
			}
			final String[][] values = info.getCellValues();
			if (values == null || values.length < colume) {
				break def;
			}
			for (int i = 0; i < colume; i++) {
				if (values[i] != null && values[i][0] != null) {
					temp[i] = values[i][0];
				}
			}
			String newDetail = sb.append(zuiXinJia).append(temp[0]).append("\n").append(zhangDieFu).append(temp[2])
					.append("\n").append(zhangDieE).append(temp[1]).toString();
			return newDetail;
		}
		String newDetail = sb.append(zuiXinJia).append("--").append("\n").append(zhangDieFu).append("--").append("\n")
				.append(zhangDieE).append("--").toString();
		return newDetail;
	}
	
	/**
	 * Any "--" means the values are not usable, so NORMAL_COLOR is returned. Otherwise a "-" in
	 * the percent picks the fall colour and its absence picks the rise colour, but only when the
	 * current theme is 1; every other theme gets NORMAL_COLOR.
	 */
	private int getZhangDieDataColorByText(String aZuiXinJia, String aZhangDieFu) {
		if (aZuiXinJia.contains("--") || aZhangDieFu.contains("--")) {
			return NORMAL_COLOR;
		}
		if (aZhangDieFu.contains("-")) {
			int curTheme = ThemeManager.getCurrentTheme();
			if (curTheme == 1) {
				return ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_fall);
			}
			return NORMAL_COLOR;
		} else {
			int curTheme = ThemeManager.getCurrentTheme();
			if (curTheme == 1) {
				return ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_rise);
			}
			return NORMAL_COLOR;
		}
	}

	/**
	 * 获取当前涨跌幅数据
	 * 
	 * @return 当前涨跌幅数据
	 * 			color
	 */
	public String[] getZhangDieData() {
		// Returns {text, colour as a decimal string}; the text is the price, two spaces, then cell
		// 2. The fallback text is "--  --", whose "--" leads to NORMAL_COLOR.
		StringBuffer sb = new StringBuffer();
		final String zhangDieFu = "--";
		final String zhangDieE = "--";
		int textColor = NORMAL_COLOR;
		def: {
			int colume = 3;
			String temp[] = { zhangDieFu, zhangDieE, zhangDieE };
			FenShiHeadLineData info = this.mFenShiHeadLineData;
			if (info == null) {
				break def;
			}
			final String[][] values = info.getCellValues();
			if (values == null || values.length < colume) {
				break def;
			}
			for (int i = 0; i < colume; i++) {
				if (values[i] != null && values[i][0] != null) {
					temp[i] = values[i][0];
				}
			}
			final String aZuiXinJia = temp[0];
			final String aZhangDieFu = temp[2];
			sb.append(aZuiXinJia).append("  ").append(aZhangDieFu);
			textColor = getZhangDieDataColorByText(aZuiXinJia, aZhangDieFu);
			return new String[] { sb.toString(), String.valueOf(textColor) };
		}
		sb.append(zhangDieFu).append("  ").append(zhangDieE);
		textColor = getZhangDieDataColorByText(zhangDieFu, zhangDieE);
		return new String[] { sb.toString(), String.valueOf(textColor) };
	}
	
	/**
     * 获取当前最新价
     *
     * @return 当前最新价
     */
    public String getZuiXinJia() {
        // Needs at least 3 rows, like the other getters, even though only row 0 is read; otherwise
        // it returns "--".
        String zuiXinJia = "--";
        final FenShiHeadLineData info = this.mFenShiHeadLineData;
        if (info == null) {
            return zuiXinJia;
        }
        final String[][] values = info.getCellValues();
        int col = 3;
        if (values == null || values.length < col) {
            return zuiXinJia;
        }
        if (values[0] != null && values[0][0] != null) {
            zuiXinJia = values[0][0];
        }
        return zuiXinJia;
    }

    /**
     * Public way to send the current price to listeners again without setting new data.
     */
    public void notifyGetNewStockPrice() {
        notifyZuiXinJiaDataChanged();
    }

    private void notifyZuiXinJiaDataChanged() {
        for (FenShiZhangDieChangeListener listener : mOnFenShiZhangDieChangeListeners) {
            listener.notifyZuiXinJiaChaned(getZuiXinJia());
        }
    }
	
	private void notifyZangDieDataChanged(){
		if(isNeedNotifyDataChanged){
			for (FenShiZhangDieChangeListener listener : mOnFenShiZhangDieChangeListeners) {
				listener.notifyZhangDieChanged(getZhangDieData());
			}
		}
	}
	
	/**
	 * Null listener entries are skipped, and each listener gets the same data object the view
	 * holds.
	 */
	private void notifyFenShiHeadDataArrived() {
		if(mFenShiHeadLineData == null) return;
		
		for (FenShiHeadDataArriveListener dataArived : mOnFenShiHeadDataArriveListeners) {
			if(dataArived!=null){
				dataArived.onArrive(mFenShiHeadLineData);
			}
		}
	}
	
    /**
     * 判断此股是否是国际股指
     * 
     * @param data
     * @return
     */
    private boolean isGuoJiGuZhi(FenShiHeadLineData data) {
        if (data != null && data.getStockInfo() != null) {
            // True only when the page type is 4 and the market is a global index market.
            return data.getPageType() == 4 && MarketUtils.isGlobalIndexMarket(data.getStockInfo().mMarket);
        }
        return false;
    }

    /**
     * 当前股票是否是可转债
     * 
     * @param data
     * @return
     */
    private boolean isCbond(FenShiHeadLineData data) {
        if (data == null || data.getStockInfo() == null) {
            return false;
        } else {
            return MarketUtils.isConvertibleBond(data.getStockInfo().mStockCode);
        }
    }

    /**
     * 得到字符本身的宽度
     * 
     * @param paint
     * @param text
     * @return
     */
    public float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }
    /**
     * 得到paint的文字高度(descent - ascent, 向上取整)
     * 
     * @param paint
     * @return
     */
    public float getPaintHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Example: ascent -30.2 and descent 7.5 give 37.7, rounded up to 38.
        return (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
    	// A local copy keeps one data object for the whole draw even if setFenShiHeadLineData runs
    	// in the middle of it.
    	FenShiHeadLineData data_ = this.mFenShiHeadLineData;	
    	if(data_ == null){
    		return;
    	}
    	
    	if(data_.getPageType() == 6 || data_.getPageType() == 8 || isGuoJiGuZhi(data_) || isCbond(data_)){
    		mColumn = TOTAL_COLUMN_3;
    	}else{
    		mColumn = TOTAL_COLUMN_4;
    	}
    	
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        if (HexinUtils.isLandscape()) {
            paddingTop += paddingTopOffset;
            paddingBottom += paddingLeftOffset;
            paddingLeft += paddingBottomOffset;
        }
        // The usable area inside the padding; in landscape the padding includes the offsets added
        // just above.
        int drawWidth = getWidth() - paddingLeft - paddingRight;
        int drawHeight = getHeight() - paddingTop - paddingBottom;
        float zongXianShu = drawWidth;
        // 第一列(价格区域)的宽度
        mAverageW = 1.1F * zongXianShu / mColumn;
        float textStartX = paddingLeft;
        float textStartY = paddingTop;
        String[][] values = data_.getCellValues();
        int[][] colors = data_.getCellColors();
        String[] names = data_.getFieldNames();
        // Page type 1 turns on storing the drawn price and percent in the runtime zhangdiefu map
        // under the stock code.
        boolean isGPTabAndNotXSB = data_.getPageType() == 1;
        EQBasicStockInfo stockinfo = null;
        if(isGPTabAndNotXSB){
        	stockinfo = data_.getStockInfo();
        }
        String[] zhangdiefudata = new String[2];
        // 名称数量不能超过数值和颜色的数量
        if (names.length > values.length || names.length > colors.length) {
            return;
        }
        Paint paint = getPaint();
        // The paint's default typeface is saved so names can go back to it after values are drawn
        // in the digital typeface.
        Typeface tf = paint.getTypeface();
        float deltaW = mAverageW;
        String a11yData = "";
        // Cells 0 to 2 are fixed: 0 is the price, 1 the amount, 2 the percent.
        for (int i = 0; i < 3; i++) {
            int[] color =colors[i];
            if(color == null){
            	color = new int[]{Color.WHITE};
            }
            String data = getDataFromValues(values, i);
            paint.setColor(HexinUtils.getTransformedColor(color[0],getContext()));

            paint.setTypeface(mDigitalTypeface);
            if (i == 0) {
                data = formatXianJiaData(data);
                paint.setTextSize(HexinUtils.isLandscape() ? mLandLargeFontSize : mLargeFontSize);
                // Ascent is negative, so subtracting it moves the baseline down until the top of
                // the glyphs sits at the top padding.
                textStartY = textStartY - paint.ascent();
                if (HexinUtils.isLandscape()) {
                    textStartY += priceMarginTopOffset;
                }
                // Shrinks the price until it is narrower than the price column.
                setFitTextSize(data, deltaW, paint);
                canvas.drawText(data, textStartX, textStartY, paint);
                a11yData += getContext().getString(R.string.chicang_tablehead_price) + data;
                // 缓存最新价
                if(isGPTabAndNotXSB){
                	zhangdiefudata[0] = data;
                }
                textStartY +=  mJiange;
            } else {
                // When suspended, the suspension text is drawn at the bottom baseline in the
                // middle font size, and the break skips cell 2.
                if (isDelist) {
                    paint.setTextSize(mMiddleFontSize);
                    setFitTextSize(data, (deltaW / 2 - mJiange / 2), paint);
                    canvas.drawText(DELIST, textStartX, getHeight() - paddingBottom - paint.descent() + priceJiangeOffset, paint);
                    a11yData += DELIST + data;
                    break; // 停牌股票只绘制停牌文字
                }
                if (i == 1) {
                    paint.setTextSize(mMiddleFontSize);
                    setFitTextSize(data, (deltaW / 2 - mJiange / 2), paint);
                    // Baseline measured up from the bottom: the view height, minus the bottom
                    // padding and descent, plus the landscape offset.
                    textStartY = getHeight() - paddingBottom - paint.descent() + priceJiangeOffset;
                    canvas.drawText(data, textStartX, textStartY, paint);
                    a11yData += getContext().getString(R.string.amount_up) + data;
                    // Moves x past the amount plus one gap, so the percent follows it on the same
                    // baseline.
                    textStartX += measureTextWidth(paint, data) + mJiange;
                } else if (i == 2) {
                    // The percent keeps the size left from the amount, and is shrunk further if it
                    // reaches the limit of deltaW minus the current x.
                    setFitTextSize(data, deltaW - textStartX, paint);
                    canvas.drawText(data, textStartX, textStartY, paint);
                    a11yData += getContext().getString(R.string.increase) + data;
                    // 缓存涨跌幅
                    if(isGPTabAndNotXSB && stockinfo != null){
                    	RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
                    	if(runtimeData != null){
                    		// The same two-element array (price, signed percent) is stored under
                    		// the stock code and overwritten on each draw.
                    		zhangdiefudata[1] = formatZhangDieFuData(data);
                    		runtimeData.getZhengdiefuMap().put(stockinfo.mStockCode, zhangdiefudata);
                    	}
                    }
                }
            }
        }
        // 第二部分：绘制其余的名称和数值
        paint.setTextSize(mMiddleFontSize);
        // The remaining width is split over mColumn-1 columns; with width 1000 and 4 columns that
        // is (1000-275)/3, about 241.67.
        mAverageW = (zongXianShu - deltaW) / (mColumn - 1);
        float firstItemX = paddingLeft + deltaW;
        float itemX = firstItemX;
        // First-row baseline: the top padding minus ascent plus descent.
        textStartY = paddingTop - paint.ascent() + paint.descent();
        int colorOfGPMarket = ThemeAttrUtils.getColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text2);
        int colorOfOtherMarket = ThemeAttrUtils.getColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text4);
        // The row wraps once, after j == mColumn+1. With 4 columns, j=3..5 fill the first row and
        // j=6 onward the second; with 3 columns the first row holds j=3..4. Any later items keep
        // moving right.
        for (int j = 3; j < names.length; j++) {
        	int[] color = colors[j];
        	if(color == null){
        		color = new int[] { colorOfGPMarket};
        	}
        	String data = getDataFromValues(values, j);
        	data = formatXianJiaData(data);
        	float nameLength = measureTextWidth(paint, names[j]);
        	// The size is set to the middle size once, before the loop, and setFitTextSize only
        	// lowers it, so sizes shrink step by step: a later cell is never drawn larger than an
        	// earlier one.
        	setFitTextSize(data, mAverageW - nameLength - mJiange, paint);
        	// The row's colour is used for the value; names always use the text4 theme colour.
        	int nameColor = color[0];
        	paint.setColor(colorOfOtherMarket);
        	paint.setTypeface(tf);
        	canvas.drawText(names[j], itemX, textStartY, paint);
		
        	paint.setColor(HexinUtils.getTransformedColor(nameColor, getContext()));
        	paint.setTypeface(mDigitalTypeface);
        	canvas.drawText(data, paint.measureText(names[j]) + itemX + mJiange, textStartY, paint);
        	a11yData += names[j] + data;
        	itemX += mAverageW;
        	if (j == mColumn+1) {
            	// Second-row baseline: the bottom of the draw area, minus descent and 3 px, plus
            	// the landscape offset.
            	textStartY = paddingTop + drawHeight - paint.descent() - 3.0F + gkdshJiangeOffset;
            	itemX = firstItemX;
        	}
        }
        // The accessibility text joins every label and value drawn, in drawing order.
        setContentDescription(a11yData);
        
        paint.setColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_top_line));
        canvas.drawLine(0, this.getHeight(), this.getWidth(), this.getHeight(), paint);
        // Draws the cached theme bitmap at the bottom-right corner, inset by 2dp, when the pankou
        // flag is set.
        if (hasPankouPopWin) {
            int id = ThemeManager.getDrawableRes(getContext(), R.drawable.fenshi_headline_bg);
        	Bitmap arrow = BitmapCacheManager.getInstance().getBitmap(getContext(), id);
        	int padding = getResources().getDimensionPixelSize(com.evtanix.biometric.R.dimen.hxui_dp_2);
        	int curX = getWidth() - arrow.getWidth() - padding;
        	int curY = getHeight() - arrow.getHeight() - padding;
        	canvas.drawBitmap(arrow, curX, curY, paint);
        }
    }

    /**
     * 根据string 和最大占用宽度设置 paint 的textSize; warn: 这里会不断的计算,有耗时操作
     * @param getString
     *            需要设置的分时数据
     */
    public void setFitTextSize(String getString, float deltaW, Paint paint) {
    	// Returns early for null or empty text or a width of 0 or less. Otherwise it lowers the
    	// size 0.2 px at a time, measuring again after each step, until the width is below deltaW;
    	// the paint keeps the new size.
    	if(null == getString || "".equals(getString) || deltaW <= 0) return;
    	float textSize = paint.getTextSize();
    	float currentWidth = paint.measureText(getString);
    	while(currentWidth >= deltaW){
    		textSize -=0.2F;
    		paint.setTextSize(textSize);
    		currentWidth = paint.measureText(getString);
    	}
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Width comes from the spec. Height is both paddings plus the large and middle ascents
    	// plus the gap; for example 10+10+30+15+12 gives 77. Landscape offsets are not included.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	int width = MeasureSpec.getSize(widthMeasureSpec);
    	Paint paint = getPaint();
    	paint.setTextSize(mLargeFontSize);
    	float ascent = -paint.ascent();
    	paint.setTextSize(mMiddleFontSize);
    	float ascent2 = -paint.ascent();
    	int height = (int) (getPaddingTop() + getPaddingBottom() + ascent2 + ascent + mJiange);
    	setMeasuredDimension(width, height);
    }

    public FenShiHeadLineData getmFenShiHeadLineData() {
        return mFenShiHeadLineData;
    }
    


    /**
     * The data must be non-null, since filterDelistStock reads from it. isDelist is set before
     * listeners run and before the redraw, so both see the new state.
     */
    public void setFenShiHeadLineData(FenShiHeadLineData data) {
        this.mFenShiHeadLineData = data;
        isDelist = filterDelistStock(data);
        notifyZangDieDataChanged();
        notifyZuiXinJiaDataChanged();
        notifyFenShiHeadDataArrived();
        postInvalidate();
    }

    /**
     * Adding a listener that is already registered does nothing, so it is never called twice.
     */
    public void setOnFenShiZhangDieChangeListener(FenShiZhangDieChangeListener listener) {
        if (!mOnFenShiZhangDieChangeListeners.contains(listener)) {
        	mOnFenShiZhangDieChangeListeners.add(listener);
        }
    }
    
    public void removeOnFenShiZhangDieChangeListener(FenShiZhangDieChangeListener listener) {
    	mOnFenShiZhangDieChangeListeners.remove(listener);
	}
    
    public void setOnFenShiDataArriveListener(FenShiHeadDataArriveListener listener) {
    	if(!mOnFenShiHeadDataArriveListeners.contains(listener)){
    		mOnFenShiHeadDataArriveListeners.add(listener);
    	}
	}
    
    public void removeOnFenShiDataArriveListener(FenShiHeadDataArriveListener listener) {
    	mOnFenShiHeadDataArriveListeners.remove(listener);
	}
    
    public void setIsNeedNotifyDataChanged(boolean isNeedNotifyDataChanged){
    	this.isNeedNotifyDataChanged = isNeedNotifyDataChanged;
    }

    /**
     * These stay 0 unless initFontSize ran in landscape; onDraw adds them to the padding only
     * while in landscape.
     */
    public int paddingTopOffset = 0;
    public int paddingLeftOffset = 0;
    public int paddingBottomOffset = 0;
    public int priceJiangeOffset = 0;
    public int gkdshJiangeOffset = 0;
    public int priceMarginTopOffset = 0;
    
   /**
    * Starts true, so the bitmap is drawn until setHasPankouPopWin(false) is called.
    */
   public boolean hasPankouPopWin = true;
   
   /**
    * 是否应该显示盘口相关
    * @param hasPankouPopWin
    */
   public void setHasPankouPopWin(boolean hasPankouPopWin) {
       // A layout pass is requested only while the view is VISIBLE.
       this.hasPankouPopWin = hasPankouPopWin;
       if (getVisibility() == VISIBLE) {
           requestLayout();
       }
   }
    
}
