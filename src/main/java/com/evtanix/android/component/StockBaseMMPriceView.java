/*
 * Draws a stock's rows of order-book quotes and lets the user pick a price from them. Each row
 * shows a label from prse with a price and an amount taken from values/colors. Touches map a y
 * position to a row index in mCurrentselectIndex, using the row height mAverageH that onDraw
 * computes. A numeric price from that row goes to the registered MMPriceSelectListener. A long
 * press, or a one-time guide shown through GuideManager, opens a shared PopupWindow whose buy and
 * sell callbacks open a flash-order window or a trade page. Subclasses supply the page type, the
 * selected value, the current price and the clear and request hooks, which the base class leaves
 * empty or returns defaults for.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.JumpToSupportThirdqsControl;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.KCBPriceLimitManger;
import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.NumberParser;
import unnamed.MMPriceSelectListener;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.ComponentLifecycle;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.ThemeAttrUtils;
import unnamed.TextSizeAdjuster;
import unnamed.StuffBaseStruct;
import unnamed.DecimalFormatFactory;

/**
 * 股票页面买卖五档行情(买卖盘)视图
 */
public class StockBaseMMPriceView extends View implements Component, DataReceiver, StockPriceMMPopupView.StockPriceMMPopupEventListener, ComponentLifecycle, Clearable {
    /**
     * 文字字体大小
     */
    public float mTextSize;
    /**
     * Row height in pixels, recomputed on every draw; touch hit-testing and popup placement reuse
     * the last drawn value.
     */
    public float mAverageH;
    /**
     * Parallel to values: entry 2*row holds the price colors and 2*row+1 the amount colors; only
     * element 0 is read, and -1 there means the theme text color.
     */
    public int[][] colors;
    /**
     * Two entries per data row: 2*row is the price text and 2*row+1 the amount, of which only
     * element 0 is drawn; null or fewer than 2 entries suppresses all row drawing.
     */
    public String[][] values;
    public static final String TAG = "StockBaseMMPriceView";
    /**
     * 按下、选中位置
     */
    public int mCurrentselectIndex = -1;

    public Paint mFontPaint;
    /**
     * Set to 1 while onActivity runs clear() and to 3 on background, so an overriding clear() can
     * read why it was called.
     */
    public int mClearState;
    public static final int GUIDE_POSTDELAY_TIME = 1000;
    /**
     * 买卖盘选中价格变化监听
     */
    public MMPriceSelectListener mStockMMPriceSelectChangeListener;
    /**
     * One window shared by the guide popup and the buy/sell popup; both show methods return early
     * while it is showing, so only one appears at a time.
     */
    public PopupWindow mPopupWindow;
    /**
     * Inflated on first use and reused by both popups.
     */
    public StockPriceMMPopupView mStockPriceMMView;
    /**
     * Read by the delayed guide task so a guide is not shown if the page went to the background
     * during the delay.
     */
    public boolean isBackgound = false;
    /**
     * Created once in registerPopGuide; mOnGuideDismissListener is handed in by GuideManager and
     * is told when the guide popup closes, unless onBackground cleared it first.
     */
    public GuideManager.Guide mGuide;
    public GuideManager.GuideListener mOnGuideDismissListener;
    /*
     * 长按事件
     * */
    public boolean isLongClickStatus = false;
    public EQBasicStockInfo mStockInfo;
    /**
     * Row labels; their count sets how many rows are drawn and the row height, and bounds the
     * touch index.
     */
    public String[] prse = {};
    /**
     * True only while the guide popup is up, so the guide row is highlighted even when rows are
     * not clickable.
     */
    public boolean mDrawPopupViewBGFlag = false;
    /**
     * Set only in onPageFinishInflate; gates both the guide and long-press trading.
     */
    public boolean showFlashTrade = false;

    /**
     * Posted 300 ms after a flash-order window opens so this view takes focus and its onKeyDown
     * can pass the back key to FlashOrderManager.
     */
    public Runnable mGoTopRunnable = new Runnable() {
        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

    /**
     * Undoes mGoTopRunnable when the flash-order trade view closes, so the view stops holding
     * focus.
     */
    public FlashOrderManager.FlashOrderDismissCallback dissmissCallBack = new FlashOrderManager.FlashOrderDismissCallback() {
        @Override
        public void notifyDissmissTradeView() {
            setFocusableInTouchMode(false);
            setFocusable(false);
            clearFocus();
        }

        @Override
        public void notifyDissmissFirstView() {
        }
    };

    public StockBaseMMPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockBaseMMPriceView(Context context) {
        super(context);
    }

    /**
     * Paint for the bold divider lines between row groups, in the theme divider color.
     */
    private Paint createSepPaint() {
        Paint sepPaint = new Paint();
        sepPaint.setAntiAlias(true);
        sepPaint.setTextSize(getResources().getDimension(R.dimen.font_large));
        sepPaint.setColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
        //粗线
        sepPaint.setFakeBoldText(true);
        return sepPaint;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any exception while drawing is logged and ends the draw at the current row instead of
        // propagating.
        try {
            int pl = getPaddingLeft();
            int pt = getPaddingTop();
            int pWidth = getWidth() - pl - getPaddingRight();
            int pHeight = getHeight() - pt - getPaddingBottom();
            // Top offset in pixels of the selection highlight rectangle.
            final float distance = 3;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Read on every draw so mTextSize always matches the dimension; it is also passed to
            // the listener for the guide animation.
            mTextSize = getResources().getDimension(com.evtanix.lib.hxui.R.dimen.hxui_dp_13);
            paint.setTextSize(mTextSize);
            int right_x = pl + pWidth;
            int left_x = pl + 1;
            // Right edge of the amount column, 2 px inside the padded width.
            int rightdata_measure_x = pWidth + pl - 2;
            int measure_type_w = 0;
            int h = 0;
            // Integer division: with a padded height of 302 and 10 labels, (302 - 2) / 10 = 30 px
            // per row. It runs before the values check, so touch mapping has a row height even
            // with no data.
            mAverageH = (pHeight - 2) / prse.length;
            if (values == null || values.length < 2) {
                return;
            }

            // Width of each of the two data columns: the space right of the first label, less 4
            // and 10 px, halved; with a right edge of 400 and a 40 px label, (400 - 4 - 40 - 10) /
            // 2 = 173.
            measure_type_w = (int) ((rightdata_measure_x - 4 - paint.measureText(prse[0]) - 10) / 2.0f); // 4是留空白
            h = getFontHeight(paint);
            // Baseline of the first row: half a row down, plus half the font height, minus the
            // descent, so the text sits centred; each loop iteration adds mAverageH.
            float lineY = mAverageH / 2 + h / 2.0f - paint.getFontMetrics().descent;
            int textNormalColorId = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3);
            for (int i = 0; i < prse.length; i++) {
                int newTabIndex = -1;
                // On the YD page row i shows data row i + 4, so values must hold 2 * (prse.length
                // + 4) entries; other pages map row i to data row i.
                if (getPageType() == PAGE_TYPE_YD) {
                    newTabIndex = i + 4; // 从values的第五项起
                } else {
                    newTabIndex = i;
                }
                if (i != -1) {
                    // Only the selected row gets a highlight, and only under one of the three
                    // conditions below.
                    if (i == mCurrentselectIndex) {
                            /*
                             * 长按或者在点击有效范围内或者正在做选中背景渲染时才绘制背景颜色.
                             * */
                        if (isLongClickStatus || isCanClick() || mDrawPopupViewBGFlag) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(ThemeManager.getColor(getContext(), R.color.flash_order_popup_view_color));
                            canvas.drawRect(left_x, distance + i * mAverageH, right_x, distance + (i + 1) * mAverageH, paint);
                        }
                    }
                }

                // Color, alignment and size are reset each row because the previous row's fitted
                // size and colors stay on the shared paint.
                paint.setColor(textNormalColorId);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(mTextSize);
                canvas.drawText(prse[i], left_x + 2, lineY, paint);
                // 右对齐 价格 和 均价均 画在轴的右边
                paint.setTextAlign(Paint.Align.RIGHT);
                // 值
                final int dataIndex1 = 0;
                // The price is right-aligned at the column boundary, one column width plus 2 px
                // left of the amount column's right edge.
                String[] value = values[newTabIndex * 2];
                int[] valueColors = colors[newTabIndex * 2];
                if (value != null && value.length > 0 && valueColors != null && valueColors.length > 0) {
                    paint.setColor(valueColors[dataIndex1] == -1 ? textNormalColorId : HexinUtils.getTransformedColor(valueColors[dataIndex1], getContext()));
                    // Shrinks the text from mTextSize until it fits the column width.
                    paint.setTextSize(TextSizeAdjuster.fitTextSize(
                            measure_type_w,
                            value[dataIndex1],
                            mTextSize,
                            paint));

                    canvas.drawText(value[dataIndex1],
                            rightdata_measure_x - (measure_type_w) - 2, lineY, paint); // 2是留空白
                }
                // 均价
                String[] average = values[newTabIndex * 2 + 1];
                int[] averageColors = colors[newTabIndex * 2 + 1];

                if (average != null && average.length > 0 && averageColors != null && averageColors.length > 0) {
                    // The amount is always blue; averageColors is only checked for presence.
                    paint.setColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_transform_blue));
                    paint.setTextSize(TextSizeAdjuster.fitTextSize(
                            measure_type_w,
                            average[dataIndex1],
                            mTextSize,
                            paint
                    ));
                    canvas.drawText(DecimalFormatFactory.formatAmountUnit(average[dataIndex1]),
                            rightdata_measure_x, lineY, paint);
                }
                // 深度页第10行、五档页第5行向下四分之一位置有粗实线
                if ((getPageType() == PAGE_TYPE_SD && i == 9) || (i == 4 && getPageType() == PAGE_TYPE_WD)) {
                    Paint sepPaint = createSepPaint();
                    float sepY = (int) (lineY + mAverageH / 4);
                    canvas.drawLine(left_x, sepY, right_x + 4, sepY, sepPaint);
                }
                // 异动页面时，在第五项数据所在行的下方画粗线
                if (getPageType() == PAGE_TYPE_YD) {
                    // On YD, data row 4 is drawn at i = 0, so the line falls at the bottom of the
                    // first row, at y = 1 + mAverageH.
                    if (newTabIndex == 4) {
                        Paint sepPaint = createSepPaint();
                        float sepY = 1 + mAverageH * (i + 1);
                        canvas.drawLine(left_x, sepY, right_x + 4, sepY, sepPaint);
                    }
                }
                lineY = lineY + mAverageH;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info(TAG, "onDraw():e=" + e.getMessage());
        }
    }

    /**
     * 封装字体高度
     */
    public int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from top to descent, rounded up, plus 2 px of padding.
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Page types reported by getPageType; they choose the row mapping, the divider position, the
     * guide row and whether flash trade is offered.
     */
    public static final int PAGE_TYPE_WD = 1;
    public static final int PAGE_TYPE_SD = 2;
    public static final int PAGE_TYPE_YD = 3;

    /**
     * 获取当前页面类型，子类实现
     */
    public int getPageType() {
        // Base answer is WD; subclasses override it.
        return PAGE_TYPE_WD;
    }

    @Override
    public float getAverageH() {
        return mAverageH;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String[] jiage;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                jiage = prse;
                // Row index from y minus top padding over the row height, clamped to 0..rows-1; y
                // = 95, padding 5 and rows of 30 give 3.
                int i = (int) ((event.getY() - getPaddingTop()) / mAverageH);
                Logger2.debug("KOP", "onTouchEvent currentIndex" + i);
                if (i <= 0) {
                    i = 0;
                } else if (i >= jiage.length) {
                    i = jiage.length - 1;
                }
                if (i != mCurrentselectIndex) {
                    mCurrentselectIndex = i;
                }
                // 可点击时刷新选中背景
                if (isCanClick()) {
                    postInvalidate();
                } else {
                    return super.onTouchEvent(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                Logger2.debug("KOP", "MotionEvent.ACTION_UP");
                // After notifying, execution falls through to the shared return below.
                notifySelectPrice(event);
                break;
        }
        // The SD page, and any page whose rows are not clickable, pass other events on to View,
        // which lets it keep default behaviour. The other cases consume them.
        if (getPageType() == PAGE_TYPE_SD || !isCanClick()) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /*
     * 通知监听者当前选中的价格
     * */
    public void notifySelectPrice(MotionEvent ev) {
        // Base returns null, so nothing is sent unless a subclass supplies the value. Only numeric
        // strings reach the listener, which chooses between a guide animation and a plain price
        // notification.
        String newValue = getCurrentSelectValueString();
        if (mStockMMPriceSelectChangeListener != null && !TextUtils.isEmpty(newValue)) {
            if (StringUtils4.isNumber(newValue)) {
                boolean needShowGuideAnimation = mStockMMPriceSelectChangeListener.needShowGuideAnimation();
                if (needShowGuideAnimation) {
                    mStockMMPriceSelectChangeListener.notifyRunGuideAnimatin(ev, getContext(), newValue, mTextSize, mAverageH, StockBaseMMPriceView.this);
                } else {
                    mStockMMPriceSelectChangeListener.notifySelectPrice(newValue);
                }
                // Hook for subclasses; empty here.
                sendCbasWhenClick();
            }
        }
    }

    public boolean isCanClick() {
        // Clickability is decided by the listener; with none, rows are not clickable, which also
        // sends touches to View and allows long-press trading.
        if (mStockMMPriceSelectChangeListener != null) {
            return mStockMMPriceSelectChangeListener.isCanClickItemView();
        }
        return false;
    }

    public void sendCbasWhenClick() {

    }


    /**
     * 获取当前选中的档位值
     */
    public String getCurrentSelectValueString() {
        return null;
    }

    public String getCurrenrPrice(boolean isBuy) {
        return null;
    }

    @Override
    public void notifyGetNewStockPrice(int type) {
        if (getVisibility() == View.VISIBLE) {
            // A type of 1 is passed as isBuy true, any other type as false; an empty price is
            // ignored.
            String price = getCurrenrPrice(type == 1);
            if (!TextUtils.isEmpty(price)) {
                if (mStockMMPriceSelectChangeListener != null) {
                    mStockMMPriceSelectChangeListener.notifySelectPrice(price);
                }
            }
        }
    }

    @Override
    public void request() {
    }

    /**
     * 移除请求，子类按需实现
     */
    public void removeRequestStruct() {

    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean isValid() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivity() {
        // Requests are removed first, then clear() runs with mClearState temporarily 1, and the
        // old state is restored afterwards.
        removeRequestStruct();
        int preClearState = mClearState;
        mClearState = 1;
        this.clear();
        mClearState = preClearState;
    }

    @Override
    public void clear() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            Object value = param.getValue();
            if (value instanceof EQBasicStockInfo) {
                mStockInfo = (EQBasicStockInfo) value;
                // A new stock drops the old row selection.
                mCurrentselectIndex = -1;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is offered to FlashOrderManager first, so an open flash order closes
            // before the page handles back.
            if (FlashOrderManager.getInstance().handleOnKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        //用于暂存昨收
        double preclose = getPreClose(stuffBaseStruct);
        if (preclose != -1) {
            // The stock code is the key the previous close is stored under, so without it nothing
            // is saved.
            if ((mStockInfo == null || mStockInfo.mStockCode == null)) {
                return;
            }
            KCBPriceLimitManger.INSTANCE.saveYesterdayPrice(mStockInfo.mStockCode, String.valueOf(preclose));
        }
    }

    private double getPreClose(StuffBaseStruct tableStuff) {
        double preclose = -1;
        if (tableStuff instanceof StuffTableStruct) {
            // Data id 6 holds the previous close; its first entry is parsed, falling back to -1.0.
            String[] pre = ((StuffTableStruct) tableStuff).getData(DATA_ID_PRE_CLOSE);
            if (pre != null && pre.length > 0) {
                preclose = NumberParser.parseDouble(pre[0], -1.0);
            }
        }
        Logger2.info(TAG, "preCloseInData = " + preclose);
        return preclose;
    }

    public static final int DATA_ID_PRE_CLOSE = 6;

    @Override
    public void onPageFinishInflate(HXUIController rootCtrl) {
        // 控制是否展示闪电交易
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // Flash trade is offered only when the configured value is 10000 (default 0) and the
            // page is not YD.
            int isSupport = functionManager.getInt("hq_mmp_is_support_flash_trade", 0);
            if (isSupport == 10000 && getPageType() != PAGE_TYPE_YD) {
                showFlashTrade = true;
            }
        }
    }

    @Override
    public void onBackground() {
        isBackgound = true;
        // Any open popup is closed and the guide listener dropped, so a later dismissal does not
        // report the guide as closed.
        mClearState = 3;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            dismissPopupView();
        }
        if (mOnGuideDismissListener != null) {
            mOnGuideDismissListener = null;
        }
    }

    @Override
    public void onForeground() {
        isBackgound = false;
    }

    @Override
    public void onRemove() {
        // Releases the id taken in getInstanceid and closes any showing popup.
        InstanceRegistry.unregister(this);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    @Override
    public int OnNotifyProcess(final String param) {
        return 0;
    }

    @Override
    public void addStockWDMMSelectChangeListner(MMPriceSelectListener listener) {
        this.mStockMMPriceSelectChangeListener = listener;
    }


    @Override
    public void removeStockWDMMSelectChangeListner() {
        this.mStockMMPriceSelectChangeListener = null;
    }


    public boolean isGuoZhaiStock(EQBasicStockInfo stockInfo) {
        boolean isGuoZhai = false;
        if (stockInfo != null) {
            isGuoZhai = MarketUtils.isSpecialPrefix(stockInfo.mMarket, stockInfo.mStockCode);
        }
        return isGuoZhai;
    }

    public void showGuidePopupWindow() {
        // Shown only when visible and after a 1000 ms delay; the flag is saved before the popup
        // opens, so once saved needShowGuidePop returns false from then on.
        if (getVisibility() == View.VISIBLE) {
            /*
            * 需要根据本地标记，来决定是否弹出去引导框
            * */
            boolean show = needShowGuidePop();
            if (show) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isBackgound) {
                            // 保存不再需要显示的标志位
                            saveShowGuideFlag();
                            showFlashGuidePopupWindow();
                        }
                    }
                }, GUIDE_POSTDELAY_TIME);
            }
        }
    }

    /**
     * 是否需要弹出闪电交易引导框
     */
    public final boolean needShowGuidePop() {
        // All three must hold: the stored flag is still true, the market allows a guide, and flash
        // trade is on; the market check is skipped when the flag is already false.
        boolean flag = SharedPrefUtils.getDefaultBoolean("sp_status", "flash_trade_mmdl", true);
        boolean switchFlag = showFlashTrade;//默认为关闭状态
        boolean markIdFlag = true;
        if (flag) {
            markIdFlag = judgeShowGuideWithMarkeid(mStockInfo);
        }
        return flag && markIdFlag && switchFlag;
    }

    public final void saveShowGuideFlag() {
        SharedPrefUtils.saveDefaultBoolean("sp_status", "flash_trade_mmdl", false);
    }

    private void showFlashGuidePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        if (mStockPriceMMView == null) {
            mStockPriceMMView = (StockPriceMMPopupView) LayoutInflater.from(getContext()).inflate(R.layout.view_stock_price_mm_popupview, null);
        }

        // The guide highlights row 5 (row 10 on SD) by forcing the highlight flag; the popup is
        // placed that many row heights below the view's screen top, e.g. 5 * 30 = 150 px.
        mDrawPopupViewBGFlag = true;
        mCurrentselectIndex = 5;
        if (getPageType() == PAGE_TYPE_SD) {
            mCurrentselectIndex = 10;
        }
        int backGroundPositionX = (int) (mAverageH * mCurrentselectIndex);
        postInvalidate();
        int[] location = new int[2];
        getLocationOnScreen(location);
        mStockPriceMMView.updateGuideView(getWidth(), (int) mAverageH, backGroundPositionX + location[1], location[0]);
        mStockPriceMMView.setStockPriceMMPopupEventListener(this);
        // A full-screen, focusable popup over this view.
        mPopupWindow = new PopupWindow(mStockPriceMMView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);

        mPopupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        // The parent may not intercept touches while the popup is up; the dismiss listener
        // releases this.
        getParent().requestDisallowInterceptTouchEvent(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                getParent().requestDisallowInterceptTouchEvent(false);
                if ((mStockPriceMMView != null)) {
                    mDrawPopupViewBGFlag = false;
                    mCurrentselectIndex = -1;
                    postInvalidate();
                    mStockPriceMMView.removeStockPriceMMPopupEventListener();
                }
                if (null != mOnGuideDismissListener) {
                    //通知引导已关闭
                    mOnGuideDismissListener.onGuideDismiss(mGuide);
                }
            }
        });
        // A touch that reaches the content view closes the popup.
        mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopupView();
                return true;
            }
        });

    }

    /**
     * 根据市场判断是否展示引导
     */
    private boolean judgeShowGuideWithMarkeid(EQBasicStockInfo stockInfo) {
        if (stockInfo != null) {
            // No guide for excluded guide or flash-trade markets or special-prefix codes; with no
            // stock info there is no guide.
            return !MarketUtils.isGuideExcludedMarket(stockInfo.mMarket) && !MarketUtils.isFlashTradeExcludedMarket(stockInfo.mMarket) && !isGuoZhaiStock(stockInfo);
        } else {
            return false;
        }
    }


    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    @Override
    public void notifyFlashOrderStatus(boolean status) {
        // A closed flash order clears the row selection.
        if (!status) {
            mCurrentselectIndex = -1;
            invalidate();
        }
    }

    @Override
    public void handleBuyEvent() {
        // With no login account or a margin account, the trade page opens with direction 0.
        // Otherwise the flash-order window opens as type 1 with the selected price, and the view
        // takes focus 300 ms later. The popup is closed either way.
        int brokerType = FlashOrderManager.getInstance().getSupportFlashOrderType(mStockInfo);
        WeituoAccount2 weituoAccount = FlashOrderManager.getInstance().getFlashOrderLoginAccount(brokerType, mStockInfo);
        if (weituoAccount == null || isRzrqAccount(weituoAccount)) {
            int supportType = JumpToSupportThirdqsControl.getInstance().getTradePageId(mStockInfo);
            JumpToSupportThirdqsControl.getInstance().jumpToWeiTuo(getContext(), 0, mStockInfo.mStockCode, mStockInfo.mStockName, supportType);
        } else {
            FlashOrderManager.getInstance().showFlashOrderPopupWindow(this, getContext(), mStockInfo, 1,
                    weituoAccount, brokerType, dissmissCallBack);
            String price = getCurrentSelectValueString();
            FlashOrderManager.getInstance().notifySelectPrice(price);
            postDelayed(mGoTopRunnable, 300);
        }
        dismissPopupView();
    }

    @Override
    public void handleSellEvent() {
        // Same as handleBuyEvent with direction 1 and flash-order type 2.
        int brokerType = FlashOrderManager.getInstance().getSupportFlashOrderType(mStockInfo);
        WeituoAccount2 weituoAccount = FlashOrderManager.getInstance().getFlashOrderLoginAccount(brokerType, mStockInfo);
        if (weituoAccount == null || isRzrqAccount(weituoAccount)) {
            int supportType = JumpToSupportThirdqsControl.getInstance().getTradePageId(mStockInfo);
            JumpToSupportThirdqsControl.getInstance().jumpToWeiTuo(getContext(), 1, mStockInfo.mStockCode, mStockInfo.mStockName, supportType);
        } else {
            FlashOrderManager.getInstance().showFlashOrderPopupWindow(this, getContext(), mStockInfo, 2,
                    weituoAccount, brokerType, dissmissCallBack);
            String price = getCurrentSelectValueString();
            FlashOrderManager.getInstance().notifySelectPrice(price);
            postDelayed(mGoTopRunnable, 300);
        }
        dismissPopupView();
    }


    private boolean isRzrqAccount(WeituoAccount2 account) {
        // Margin accounts are recognised only by these two classes.
        boolean isHdRzrq = account instanceof AccountRZRQStepOne;
        boolean isZyRzrq = account instanceof AccountRZRQStepTwo;
        return isHdRzrq || isZyRzrq;
    }

    public final void dismissPopupView() {
        // Dropping the reference makes the next show build a new window; the dismiss listener
        // still runs.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public int getInstanceid() {
        // Returns 0 when the registry's queue is full.
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public boolean handleLongClickEvent() {
        // Long press is taken only when flash trade is on, rows are not clickable, the view is
        // visible, the stock is known and neither excluded market nor special prefix; returning
        // true consumes it.
        if (showFlashTrade && !isCanClick() && getVisibility() == View.VISIBLE && mStockInfo != null && !MarketUtils.isFlashTradeExcludedMarket(mStockInfo.mMarket)
                && !MarketUtils.isSpecialPrefix(mStockInfo.mMarket, mStockInfo.mStockCode)) {
            isLongClickStatus = true;
            postInvalidate();
            showBuyOrSellPopupwindow();
            return true;
        }
        isLongClickStatus = false;
        return false;
    }

    public void showBuyOrSellPopupwindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }

        if (mStockPriceMMView == null) {
            mStockPriceMMView = (StockPriceMMPopupView) LayoutInflater.from(getContext()).inflate(R.layout.view_stock_price_mm_popupview, null);
        }

        int[] location = new int[2];
        getLocationOnScreen(location);
        // Places the popup at the row chosen by the last ACTION_DOWN, e.g. row 3 with rows of 30
        // gives 90 px below the view's screen top.
        int backGroundPositionX = (int) (mAverageH * mCurrentselectIndex);
        mStockPriceMMView.updateView(getWidth(), (int) mAverageH, backGroundPositionX + location[1], location[0]);
        mStockPriceMMView.setStockPriceMMPopupEventListener(this);
        mPopupWindow = new PopupWindow(mStockPriceMMView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        getParent().requestDisallowInterceptTouchEvent(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing ends the long-press state and clears the selection highlight.
                isLongClickStatus = false;
                mCurrentselectIndex = -1;
                postInvalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mStockPriceMMView != null) {
                    mStockPriceMMView.removeStockPriceMMPopupEventListener();
                }
            }
        });
        mPopupWindow.getContentView().setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopupView();
                return true;
            }
        });

    }

    public void registerPopGuide() {
        // The guide object is created once, so repeated calls add the same instance; GuideManager
        // later calls showGuide with its dismiss listener.
        if (mGuide == null) {
            mGuide = new GuideManager.Guide() {

                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    mOnGuideDismissListener = listener;
                    showGuidePopupWindow();
                }

            };
        }
        GuideManager.getInstance().addGuide(mGuide);
    }
}
