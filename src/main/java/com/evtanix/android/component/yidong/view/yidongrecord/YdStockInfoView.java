/*
 * Draws one stock tile: a rounded background filling the view, the stock name on the left and a
 * change value in a digital typeface on the right, both on one baseline. init builds a single
 * Paint that onDraw reuses, switching its typeface and color before each piece it draws.
 * setmStockInfo stores the data and calls invalidate so the tile repaints. The height comes from a
 * dimension resource and the width from the parent. A click on a tile whose market is non-empty
 * builds a goto action carrying the stock info and passes it to MiddlewareProxy.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.yidong.YidongStockInfo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.EventTracker;

public class YdStockInfoView extends View implements View.OnClickListener {

    public static final String CBAS_OBJ_STOCK = ".gupiao.";

    /**
     * Frame id given to the goto action built in onClick.
     */
    public final static int GG_FRAME_ID = 2205;
    /**
     * 非st股票名称 最大显示4个汉字
     */
    public final static int MAX_LENG_OF_STOCKNAME = 4;
    /**
     * st股票名称最大显示6个汉字
     */
    public final static int MAX_LENG_OF_ST_STOCKNAME = 6;

    /**
     * 绘制文字画笔
     */
    public Paint mPaint;

    /**
     * 文字字体
     */
    public Typeface mTypefaceText;

    /**
     * 数字体
     */
    public Typeface mTypefaceDigital;
    /**
     * 股票信息
     */
    public YidongStockInfo mStockInfo;

    /**
     * 水平padding
     */
    public int mPaddingH;

    /**
     * 垂直padding
     */
    public int mPaddingV;

    /**
     * 背景区域
     */
    public RectF mRectBackShape;

    /**
     * Position of this tile in its list, assigned by YdStockListView.updateItems.
     */
    public int mIndex;

    public void setmIndex(int index) {
        mIndex = index;
    }

    public YdStockInfoView(Context context) {
        super(context);
        init();
    }

    public YdStockInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YdStockInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        // The only Paint this view uses, so each drawing step must set its own typeface, color and
        // style first.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_text_size));
        // Keeps the default typeface so onDraw can switch back to it after drawing digits in
        // mTypefaceDigital.
        mTypefaceText = mPaint.getTypeface();
        mTypefaceDigital = HexinUtils.getDigitalTypeface();
        mPaddingH = getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_padding_h);
        mPaddingV = getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_padding_v);
        mRectBackShape = new RectF();
        // The view listens for its own clicks, which onClick handles.
        setOnClickListener(this);
    }

    /**
     * 获取显示的股票名称
     *
     * @return 显示的股票名称，无效时为"--"
     */
    private String getDisplayStockName() {
        if (mStockInfo == null || !mStockInfo.isStockNameValiable()) {
            return "--";
        }
        // Trimmed before the length check so surrounding spaces do not count; a 5-character
        // ordinary name becomes its first 4 characters plus "...", while an ST name keeps up to 6
        // characters.
        String stockname = mStockInfo.mStockName.trim();
        boolean isSTStock = isSTStock(mStockInfo);
        int maxNum = isSTStock ? MAX_LENG_OF_ST_STOCKNAME : MAX_LENG_OF_STOCKNAME; // 名称最大显示的汉字个数
        if (stockname.length() > maxNum) {// 名称字数大于最大显示字数，成为“山西汾酒...”样式
            stockname = stockname.substring(0, maxNum) + "...";
        }
        return stockname;
    }


    /**
     * 是否为st股票
     *
     * @param stockInfo
     * @return
     */
    public boolean isSTStock(YidongStockInfo stockInfo) {
        if (stockInfo != null && stockInfo.isStockNameValiable()) {
            // These are case-sensitive prefix checks on the untrimmed name; "*ST" and "S*ST" need
            // their own checks because they do not start with "ST".
            if (stockInfo.mStockName.startsWith("ST")
                    || stockInfo.mStockName.startsWith("*ST")
                    ||stockInfo.mStockName.startsWith("S*ST")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (mStockInfo == null) {
            return;
        }
        // With an empty market the click does nothing.
        if (!TextUtils.isEmpty(mStockInfo.mMarket)) {

            int positionStyle = 1;
            EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(
                    1,
                    GG_FRAME_ID, (byte) positionStyle, mStockInfo.mMarket);
            action.setAddToStackDirect(true);
            action.setReplaceOld(true);
            action.setmIsForceCreateNewPage(true);
            EventTracker.record();
            EQGotoParam eqgotoparam = new EQGotoParam(
                    1,
                    mStockInfo);
            action.setParam(eqgotoparam);
            // Hands the action with its EQGotoParam to MiddlewareProxy, which carries out the
            // navigation.
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int bgColor = ThemeManager.getColor(getContext(), R.color.yidong_item_stockinfo_bg);
        mPaint.setTypeface(mTypefaceText);
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Rebuilt on every draw from the current size, so the background follows any resize.
        mRectBackShape.set(0, 0, getWidth(), getHeight());
        int radiusRect = getResources().getDimensionPixelSize(R.dimen.dpyd_item_time_tag_bg_radius);
        canvas.drawRoundRect(mRectBackShape, radiusRect, radiusRect, mPaint);

        // Without a name or market only the background is drawn.
        if (mStockInfo != null && mStockInfo.mStockName != null && mStockInfo.mMarket != null) {
            int x = mPaddingH;
            // ascent is negative, so subtracting it puts the top of the text at mPaddingV; for
            // example, mPaddingV 10 and ascent -30 give a baseline y of 40. The ascent is measured
            // with the text typeface set above.
            int y = mPaddingV - (int) mPaint.ascent();
            int color = ThemeManager.getColor(getContext(), R.color.yidong_item_stockname_textcolor);
            mPaint.setColor(color);
            String stockname = getDisplayStockName();
            mPaint.setTypeface(mTypefaceText);
            canvas.drawText(stockname, x, y, mPaint);
            // The change value is drawn in the color carried by the stock info.
            mPaint.setColor(mStockInfo.mZDFColor);

            mPaint.setTypeface(mTypefaceDigital);
            // Right-aligns the value: a width of 300, padding of 12 and text width of 60 give x =
            // 228. The text is measured after switching to the digital typeface, so the measured
            // width matches the drawn glyphs.
            x = getWidth() - mPaddingH - (int) mPaint.measureText(mStockInfo.mZDFValue, 0, mStockInfo.mZDFValue.length());
            canvas.drawText(mStockInfo.mZDFValue, x, y, mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size as the width whatever its mode, and a fixed resource height.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                getResources().getDimensionPixelSize(R.dimen.dpyd_stockinfo_item_height));

    }

    /**
     * @param mStockInfo 要设置的 mStockInfo
     */
    public void setmStockInfo(YidongStockInfo mStockInfo) {
        // A null argument is ignored, so the tile keeps showing its previous stock.
        if (mStockInfo != null) {
            this.mStockInfo = mStockInfo;
            invalidate();
        }
    }
}
