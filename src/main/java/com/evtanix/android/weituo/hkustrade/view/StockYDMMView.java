/*
 * Shows a two-row price panel for one stock, where each row has a label from PRES and two values
 * taken from a table response. request or addRequestToRealdataBuff sends the stock code through
 * MiddlewareProxy. receive copies the columns listed in IDS into values and colors by position.
 * onDraw paints entries 8 and 9 on row 0 and entries 10 and 11 on row 1. A touch picks a row,
 * notifySelectPrice passes that row's first value to the registered SelectPriceListener objects,
 * and clearData refills every entry with the "--" placeholder.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.Logger2;
import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.TextSizeAdjuster;
import unnamed.StuffBaseStruct;

public class StockYDMMView extends View implements DataReceiver, Clearable {

    /**
     * SELLINDEX and BUYINDEX are positions in values, not column ids: 8 is the value drawn on row
     * 0 and 10 is the one drawn on row 1.
     */
    public static final int SELLINDEX = 8;
    public static final int BUYINDEX = 10;
    public static final String defalutValue = "--";
    /**
     * Order matters, because values[i] and colors[i] hold column IDS[i]. Moving an id changes what
     * onDraw, getCurrenrPrice and notifySelectPrice read; index 8 is id 30 and index 10 is id 24.
     */
    public static final int IDS[] = {156, 157, 152, 153, 34, 35,
        32, 33, 30, 31, 24, 25, 26, 27, 28, 29,
        150, 151, 154, 155,};

    public static final String PRES[] = {"卖价", "买价",};

    public float mTextsize;
    public String values[][];
    public int colors[][]; // 颜色
    public EQBasicStockInfo stockInfo;
    public Paint paint;
    /**
     * Row height from the last onDraw. onTouchEvent divides the touch y by it, so it stays 0 until
     * the view has been drawn once.
     */
    public float averageH;
    public int currentselectIndex = -1;
    /**
     * Set by receive and cleared by clearData and setStockInfo; while it is false, touches neither
     * select a row nor notify listeners.
     */
    public boolean isInitDataSuccess = false;
    public ArrayList<SelectPriceListener> listners;
    /**
     * Read only by clear: 1 wipes the data, 3 is turned into 2, and any other value leaves the
     * view as it is.
     */
    public int clearState = 0;

    private float getFontHeight(Paint contentfontpaint) {
        Paint.FontMetrics fm = contentfontpaint.getFontMetrics();
        // Height from the top of the font to the bottom of its descent; onDraw uses it with
        // descent to centre a line of text in a row.
        return fm.descent - fm.top;
    }

    private int getInstanceid() {
        try {
            // Each call registers this view again and returns the id passed to the middleware with
            // the request; a full registry yields 0.
            return InstanceRegistry.register(this);

        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public interface SelectPriceListener {
        public void notifySelectPrice(String selectPrice);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            if (values == null || colors == null) {
                return;
            }
            int paddingleft = getPaddingLeft();
            int paddingtop = getPaddingTop();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            int drawWidth = getWidth() - paddingleft - paddingRight;
            int drawHeight = getHeight() - paddingtop - paddingBottom;

            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                // The Paint is built lazily on the first draw, and again after onRemove sets it to
                // null.
                mTextsize = getResources().getDimension(R.dimen.stock_wd_mx_tj_textsize);
                paint.setTextSize(mTextsize);
            }

            // One pixel is kept free on each side of the drawing area.
            drawWidth -= 2;
            drawHeight -= 2;
            int x = paddingleft + 1;
            // Integer division happens before widening to float, so a draw height of 101 gives
            // rows of 50.
            float rowHeight = drawHeight / PRES.length;
            averageH = rowHeight;
            if (values == null || values.length < 2 || colors == null || colors.length < 2) {
                return;
            }
            String sampleStr = PRES[0];//卖价
            // Half of the width left after the label and a 10-pixel gap. For example, drawWidth
            // 200 and a label 40 wide give offset 75, so the first value ends at x 125 and the
            // second at 200.
            int offset = (int) ((drawWidth - paint.measureText(sampleStr) - 10) / 2);
            // Baseline of the first row: half the row, plus half the font height, minus descent.
            // For example, rowHeight 50, top -20 and descent 5 give 25 + 12.5 - 5 = 32.5.
            float startY = rowHeight / 2 + getFontHeight(paint) / 2
                - paint.getFontMetrics().descent;
            int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            for (int i = 0; i < PRES.length; i++) {
                paint.setColor(color);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(mTextsize);
                canvas.drawText(PRES[i], x + 1, startY, paint);
                // 绘制文字
                paint.setTextAlign(Paint.Align.RIGHT);
                // Row 0 reads entry 8 and row 1 reads entry 10, the same entries that
                // getCurrenrPrice and notifySelectPrice use.
                String vASell[] = values[(i + 4) * 2];
                int colorASell[] = colors[(i + 4) * 2];

                if (vASell != null && vASell.length > 0
                    && colorASell != null && colorASell.length > 0) {

                    // -1 is the colour that clearData stores, and it selects the theme text colour
                    // instead of a received colour.
                    if (colorASell[0] == -1) {
                        paint.setColor(color);
                    } else {
                        paint.setColor(HexinUtils.getTransformedColor(colorASell[0], getContext()));
                    }
                    // The size comes from TextSizeAdjuster.fitTextSize with offset and the base
                    // mTextsize; it is set back to mTextsize at the start of the next row.
                    paint.setTextSize(TextSizeAdjuster.fitTextSize(offset, vASell[0], mTextsize, paint));
                    canvas.drawText(vASell[0], drawWidth - offset, startY, paint);
                }
                // Entries 9 and 11 are drawn right-aligned at the right edge in one fixed colour;
                // their received colours are only checked for presence.
                String vBBuy[] = values[(i + 4) * 2 + 1];
                int colorBBuy[] = colors[(i + 4) * 2 + 1];
                if (vBBuy != null && vBBuy.length > 0
                    && colorBBuy != null && colorBBuy.length > 0) {
                    paint.setColor(-9790767);
                    paint.setTextSize(TextSizeAdjuster.fitTextSize(offset, vBBuy[0], mTextsize, paint));
                    canvas.drawText(vBBuy[0], drawWidth, startY, paint);
                }
                startY += rowHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Other struct types are ignored and leave the current values in place.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) stuffBaseStruct;
            int len = IDS.length;
            if (values != null) {
                values = null;
            }
            if (colors != null) {
                colors = null;
            }
            // New arrays of length IDS.length are made on every response; onDraw and
            // notifySelectPrice check each entry for null before use.
            values = new String[len][];
            colors = new int[len][];
            for (int i = 0; i < len; i++) {
                values[i] = data.getData(IDS[i]);
                colors[i] = data.getDataColor(IDS[i]);
            }
            isInitDataSuccess = true;
            // postInvalidate lets receive trigger a redraw from a thread other than the UI thread.
            postInvalidate();
        }
    }

    @Override
    public void request() {
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            if (code != null && !"".equals(code)) {
                StringBuffer requestTextBuffer = new StringBuffer();
                // The request text is a line break followed by stockcode=<code>; nothing is sent
                // without a stock set or with an empty code.
                requestTextBuffer.append("\r\n");
                requestTextBuffer.append("stockcode=").append(code);
                MiddlewareProxy.request(2205, 1211, getInstanceid(), requestTextBuffer.toString(), true, false);
            }
        }
    }

    public void onRemove() {
        InstanceRegistry.unregister(this);
        stockInfo = null;
        // colors stays set, but onDraw returns early while values is null.
        values = null;
        paint = null;
    }

    public StockYDMMView(Context context) {
        super(context);
    }

    public StockYDMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockYDMMView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Inflated views start with the "--" placeholders instead of null arrays.
        clearData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before data arrives, no row is selected and the event goes to View's default handling.
        if (!isInitDataSuccess) {
            currentselectIndex = -1;
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: { // 手指按下或移动
                // The row comes from the touch y. For example, paddingTop 4, averageH 50 and y 80
                // give 76 / 50 = 1, which is row 1. Points above the top clamp to 0, and points
                // below the last row clamp to 1.
                int index = (int) ((event.getY() - getPaddingTop()) / averageH);
                Logger2.debug("KOP", "onTouchEvent currentIndex" + index);
                if (index <= 0) {
                    index = 0;
                } else if (index >= PRES.length) {
                    index = PRES.length - 1;
                }
                // The view is redrawn only when the selected row changes.
                if (index != currentselectIndex) {
                    currentselectIndex = index;
                    postInvalidate();
                }
            }
        case MotionEvent.ACTION_UP: {
            Logger2.debug("KOP", "MotionEvent.ACTION_UP");
            notifySelectPrice();
            break;
        }
        case MotionEvent.ACTION_CANCEL:
            break;
        }
        // Every event is consumed once data is in, so the move and up events of the gesture keep
        // arriving.
        return true;
    }

    public void setStockInfo(EQBasicStockInfo info) {
        // A stock change resets the selection and the data flag; the old values stay on screen
        // until receive or clearData replaces them.
        isInitDataSuccess = false;
        currentselectIndex = -1;
        stockInfo = info;
    }

    public String getCurrenrPrice(boolean x) {
        // x true gives entry 8 (row 0) and false gives entry 10 (row 1). The result is null when
        // the entry is missing or empty, or holds the "--" placeholder.
        int index = BUYINDEX;
        if (x) {
            index = SELLINDEX;
        }
        if (values != null && values.length > index) {
            String[] priceStrs = values[index];
            if (priceStrs != null && priceStrs.length > 0 && !defalutValue.equals(priceStrs[0])) {
                return priceStrs[0];
            }
        }
        return null;
    }

    public void addStockYDMMSelectChangeListner(SelectPriceListener listener) {
        if (listners == null) {
            // The list is created on the first add; duplicates are kept, so a listener added twice
            // is told twice.
            listners = new ArrayList<SelectPriceListener>();
        }
        listners.add(listener);
    }

    public void removeStockYDMMSelectChangeListner(SelectPriceListener listener) {
        listners.remove(listener);
    }

    public void notifySelectPrice() {
        //没有数据 点击
        if (values == null || values.length <= 0) {
            return;
        }
        // Row 0 reports entry 8 and row 1 reports entry 10.
        int index = (currentselectIndex + 4) * 2;
        // No selected row (-1) or too few entries means no notification. Unlike getCurrenrPrice, a
        // "--" placeholder is still passed on.
        if (currentselectIndex < 0 || index >= values.length) {
            return;
        }
        String priceStrs[] = values[index];
        if (listners != null && listners.size() > 0) {
            for (SelectPriceListener listener : listners) {
                if (listener != null && priceStrs != null
                    && priceStrs.length > 0) {
                    listener.notifySelectPrice(priceStrs[0]);
                }
            }
        }
    }

    public void requestStopRealTimeData() {
        MiddlewareProxy.requestStopRealTimeData(2205);
        // After real-time data for 2205 is stopped, the panel falls back to placeholders.
        clearData();
    }

    @Override
    public void clear() {
        if (clearState == 1) {
            clearData();
        } else if (clearState == 3) {
            clearState = 2;
        }
    }

    public void clearData() {
        isInitDataSuccess = false;
        currentselectIndex = -1;
        int len = IDS.length;
        // One-element arrays pass onDraw's length checks, so "--" is shown, and the -1 colour
        // makes onDraw use the theme colour.
        values = new String[len][1];
        colors = new int[len][1];
        for (int i = 0; i < len; i++) {
            values[i][0] = defalutValue;
            colors[i][0] = -1;
        }
        postInvalidate();
    }

    public void addRequestToRealdataBuff() {
        if (stockInfo != null) {
            String code = stockInfo.mStockCode;
            StringBuilder requestTextBuffer;
            if (code != null && !"".equals(code)) {
                requestTextBuffer = new StringBuilder();
                requestTextBuffer.append("\r\n");
                requestTextBuffer.append("stockcode=").append(code);
                // Same request text as request, but it is queued through addRequestToBuffer
                // instead of sent directly.
                MiddlewareProxy.addRequestToBuffer(2205, 1211, getInstanceid(),
                    requestTextBuffer.toString());
            }
        }
    }
}
