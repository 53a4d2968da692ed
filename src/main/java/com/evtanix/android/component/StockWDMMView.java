/*
 * Shows a ten-row quote of five sell levels above five buy levels, each row with a label, a price
 * and a number. A stock is set with setStockInfo, and request or addRequestToRealdataBuff queues a
 * request with code 1211 through MiddlewareProxy. receive turns the reply table into the values
 * and colors arrays that onDraw paints. It also hands the top prices to KCBPriceLimitManger and
 * optional extra fields to a data-change listener. Pressing a row highlights it, and releasing
 * reports that row's price to the select listeners. clearData resets the view to placeholders; it
 * runs on inflate, on text replies and when real-time data stops.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.KCBPriceLimitManger;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;

/**
 * 五档买卖盘视图
 *
 */
public class StockWDMMView extends View implements DataReceiver, Clearable {
    /**
     * Data ids read from each reply, in display order. Entry 2*i is drawn as the colored price of
     * row i and entry 2*i+1 as its number column, so these 20 ids fill the 10 label rows.
     */
    public static final int [] IDS= new int[]{156,157,152,153,34,35,32,33,30,31,24,25,26,27,28,29,150,151,154,155};
    /**
     * Row labels drawn down the left edge; the length of the active label array sets how many rows
     * are drawn and touched.
     */
    public static final String [] PRES = new String[]{"卖5","卖4","卖3","卖2","卖1","买1","买2","买3","买4","买5"};
    public static final String [] PRES_GUOZHAI = new String[]{"借出5","借出4","借出3","借出2","借出1","借入1","借入2","借入3","借入4","借入5"};
    /**普通委托、国债委托*/
    public static final int COMMON_WU = 1;
    public static final int GUOZHAI_WU = 2;
    public String[]  mPresStr = PRES;
    
    /**
     * Index into values of row 4's price (the 卖1 row, since row i uses entry 2*i).
     */
    public static final int SELL_ONE_PRICE_INDEX = 8 ;    
    /**
     * Index into values of row 5's price, the 买1 row.
     */
    public static final int BUY_ONE_PRICE_INDEX = 10 ;
    /**
     * Unlike the two indexes above, this is a data id passed straight to getData, not an index
     * into values.
     */
    public static final int ZUOSHOUJIA_KEY = 6 ; //昨收价
    /**
     * One entry per IDS id, each holding the array returned by getData; only element 0 is ever
     * drawn.
     */
    public String[][] values;// 数据
    /**
     * Parallel to values; only the price entries' colors are used, and they go through
     * HexinUtils.getTransformedColor.
     */
    public int[][] colors;
    /**
     * Row under the finger, from 0 to mPresStr.length - 1, or -1 when nothing is pressed; set on
     * press and reset on release.
     */
    public int currentselectIndex = -1;
    /**每一档的行高*/
    public float averageH;
    public Paint paint;
    public Paint linePaint;
    /**
     * Element-0 texts of the extra fields from the last reply, kept so
     * reNotifyStockWDMMDataChangeListenerList can resend them; nulled by clearData.
     */
    public String[] dataParseCacheArr;
    public int[] dataParseCacheColorArr;
    /**
     * Extra data ids the data-change listener wants; null means no extra fields are parsed.
     */
    public int[] dataParseIDArr;
    public int frameid = 2250; // 默认值
    /**
     * True once a table reply has been applied; onTouchEvent ignores selection until then.
     */
    public boolean isInitDataSuccess = false;
	/**  为true时收到数据后不刷新界面 **/
	public boolean mIsForbidenfreshView;
	/**  为false时忽略收到的数据 **/
	public boolean mIsNeedSetData = true;
    public StockWDMMDataChangeListener stockWDMMDataChangeListener;
    public ArrayList<SelectChangeListener> listners;
    
    /** stock info **/
    public EQBasicStockInfo stockInfo;

	public int clearState;
	/**
	 * The paint object is created once, but its size and color are read again on every call so a
	 * theme change takes effect on the next draw.
	 */
	private Paint getLinePaint(){
        if (linePaint==null) {
            linePaint=new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setFakeBoldText(true);
        }
        float size=getResources().getDimension(R.dimen.weituo_font_size_largest);
        
        linePaint.setTextSize(size);
        linePaint.setColor(ThemeManager.getColor(this.getContext(),R.color.list_divide_color));
        return linePaint;
    }
    /**
     * FontMetrics.top is negative, so this is the full height from the highest glyph top down to
     * the descent.
     */
    private float getFontHeight(Paint paint){
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.top;
	}
    /**
     * Returns null for a null array or an out-of-range index, so callers can skip missing entries.
     */
    private String parseArrPositionText(String[] arr ,int index ){
    	if (arr!=null&&index>=0&&index<arr.length) {
			return arr[index];
		}
    	return null;
    }

    /**
     * Same bounds rule as the text lookup, but a missing entry falls back to a fixed color.
     */
    private int parseArrPositionColor(int[] arr ,int index){
    	if (arr!=null&&index>=0&&index<arr.length) {
			return arr[index];
		}
    	return -16777216;
    }
    public boolean isIsNeedSetData() {
		return mIsNeedSetData;
	}
	public void setIsNeedSetData(boolean mIsNeedSetData) {
		this.mIsNeedSetData = mIsNeedSetData;
	}
	public interface SelectChangeListener{
    	void notifySelectPrice(String price);
    }
    public void setFrameid(int frameid) {
        this.frameid = frameid;
    }
    public void setIsForbidenfreshView(boolean mIsForbidenfreshView) {
    	this.mIsForbidenfreshView = mIsForbidenfreshView;
	}
    /**
     * 清除数据的时候刷新界面，主要是做了一些界面清除工作
     */
    public void clearData() {
        // Dropping these disables touch selection until new data arrives and forgets the current
        // stock.
        isInitDataSuccess = false;
        currentselectIndex = -1;
        stockInfo = null;

        // Twenty placeholder rows, matching the IDS count, so onDraw can index every price and
        // number entry.
        values = new String[][] { { "--" }, { "--" }, { "--" }, { "--" },
                { "--" }, { "--" }, { "--" }, { "--" },
                { "--" }, { "--" }, { "--" }, { "--" },
                { "--" }, { "--" }, { "--" }, { "--" },
                { "--" }, { "--" }, { "--" }, { "--" } };
        
        colors = new int[][] { { -1 }, { -1 }, { -1 }, { -1 },
                { -1 }, { -1 }, { -1 }, { -1 },
                { -1 }, { -1 }, { -1 }, { -1 },
                { -1 }, { -1 }, { -1 }, { -1 },
                { -1 }, { -1 }, { -1 }, { -1 } };
        // postInvalidate lets this run off the UI thread.
        postInvalidate();
        dataParseCacheArr = null;
        dataParseCacheColorArr = null;
    }
    /**
     * 移除1211请求并停止实时数据推送，然后清除数据
     */
    public void removeRequestToRealdataBuff(){
        // Removes the buffered request and stops pushing for this frame before clearing; the same
        // steps as requestStopRealTimeData.
        MiddlewareProxy.removeRequestStruct(frameid, 1211, getInstanceid());
        MiddlewareProxy.requestStopRealTimeData(frameid);
    	clearData();
    }

    /**
     * 把1211请求加入缓冲区，不立即发送
     */
    public void addRequestToRealdataBuff() {
        // Without a stock code there is nothing to ask for, so no request is buffered.
        if (stockInfo == null
                || stockInfo.mStockCode == null
                || TextUtils.equals("", stockInfo.mStockCode)) {
            return;
        }
        // Builds "\r\nstockcode=<code>\r\nmarketcode=<market>", for example
        // "\r\nstockcode=600000\r\nmarketcode=1" for a code of 600000 and a market of 1.
        String content = "\r\n" + "stockcode" + "=" + stockInfo.mStockCode
                + "\r\n" + "marketcode" + "=" + stockInfo.mMarket;
        MiddlewareProxy.addRequestToBuffer(frameid,
                1211, getInstanceid(), content);

    }
    public void requestStopRealTimeData() {
        MiddlewareProxy.removeRequestStruct(frameid,
                1211, getInstanceid());

        MiddlewareProxy.requestStopRealTimeData(frameid);
        clearData();
    }

    public StockWDMMView(Context context) {
        super(context);
    }
    
    
    public StockWDMMView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockWDMMView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // A freshly inflated view shows "--" placeholders until the first reply.
        clearData();
    }

    @Override
    public void request() {
        if (stockInfo == null
                || stockInfo.mStockCode == null
                || "".equals(stockInfo.mStockCode)) {
            return;
        }
	        String content = "\r\n" + "stockcode" + "=" + stockInfo.mStockCode + "\r\n" + "marketcode" + "=" + stockInfo.mMarket;
	        MiddlewareProxy.addRequestToBuffer(frameid, 1211, getInstanceid(), content);
	        // Unlike addRequestToRealdataBuff, this also flushes the buffer so the request is sent
	        // now.
	        MiddlewareProxy.requestFlush(true);
    }

    @Override
    public void receive(StuffBaseStruct wl) {
        // Table replies are dropped entirely while mIsNeedSetData is false.
        if (wl instanceof StuffTableStruct&&mIsNeedSetData) {
            StuffTableStruct data = (StuffTableStruct) wl;
            
            int length=IDS.length;
            // New arrays are filled completely and only then assigned, so values and colors are
            // swapped in together.
            String [][]temp = new String[length][];
            int [][]tempColor = new int[length][];

            for (int i = 0; i < temp.length; i++) {
                temp[i] = data.getData(IDS[i]);
                tempColor[i] = data.getDataColor(IDS[i]);
            }
            values = temp;
            colors = tempColor;
            
            
            if (stockInfo!=null) {
                // The 买1/卖1 prices and the previous close are passed to KCBPriceLimitManger keyed
                // by stock code, only while a stock is set.
                if (!TextUtils.isEmpty(stockInfo.mStockCode)&&values[SELL_ONE_PRICE_INDEX]!=null&&values[BUY_ONE_PRICE_INDEX]!=null) {
                    KCBPriceLimitManger.INSTANCE.saveOnePrice(stockInfo.mStockCode, values[BUY_ONE_PRICE_INDEX][0], values[SELL_ONE_PRICE_INDEX][0]);
                }
                // Data id 6 is read directly from the reply here, not from values.
                String[] yesterpricevalues = data.getData(ZUOSHOUJIA_KEY);
                if (yesterpricevalues!=null) {
                    KCBPriceLimitManger.INSTANCE.saveYesterdayPrice(stockInfo.mStockCode,yesterpricevalues[0]);
                }
                // Only the first element of each requested field is kept; a missing field gives
                // null text and the fallback color.
                if (dataParseIDArr!=null) {
                    String [] temparr = new String[dataParseIDArr.length];
                    int [] temparrColor = new int[dataParseIDArr.length];
                    for(int i =0 ; i<temparr.length ; i++){
                        String [] data_tempstr  = data.getData(dataParseIDArr[i]);
                        String s  = parseArrPositionText(data_tempstr, 0);
                        temparr[i] = s;
                        int [] data_temp = data.getDataColor(dataParseIDArr[i]);
                        temparrColor[i] = parseArrPositionColor(data_temp, 0);
                    }
                    // Cached so the same extra fields can be resent later without a new reply.
                    dataParseCacheArr = temparr;
                    dataParseCacheColorArr = temparrColor;
                    notifyStockWDMMDataChangeListenerList(stockInfo.mStockCode, dataParseIDArr, temparr, temparrColor);
                }
            }
            // Set even when no stock is known, which enables touch selection for whatever rows
            // were received.
            isInitDataSuccess = true;
            if (!mIsForbidenfreshView) {
                postInvalidate();
			}
        } else if (wl instanceof StuffTextStruct) {
            clearData();
        }
    }

    /**
     * Row r's price is entry 2*r, so a press on row 6 (买2) reports values[12][0]. Nothing is sent
     * for an out-of-range row, an empty entry or a value HexinUtils.isHQInvalidValue rejects.
     */
    public void notifySelectPrice(){
    	if (values!=null&&values.length>0&&currentselectIndex>=0&&currentselectIndex*2<values.length) {
    		String[] strs = values[currentselectIndex*2];
    		if (listners!=null&&listners.size()>0&&strs!=null&&strs.length>0&&!HexinUtils.isHQInvalidValue(strs[0])) {
    			for (SelectChangeListener s : listners) {
    				if (s!=null) {
    					s.notifySelectPrice(strs[0]);
    				}
        		}
			}
		}
    }
    @Override
    public void onDraw(Canvas canvas) {
    	try {
    		// Both arrays are null only after onRemove.
    		if(values==null||colors==null)
    			return;
            int textcolor = ThemeManager.getColor(this.getContext(),R.color.text_dark_color);
        	int borderColor = ThemeManager.getColor(this.getContext(),R.color.list_divide_color);
            float left =  this.getPaddingLeft();
            float top =  this.getPaddingTop();
            // Drawing area inside the padding; the next line does the same for the height.
            float width = this.getWidth()-left-this.getPaddingRight();//这是view的宽度 / 这是指view的高度
            float height = this.getHeight()-top-this.getPaddingBottom();
            float textsize = this.getResources().getDimension(R.dimen.weituo_font_size_smaller);
            // The initial text size is set only when the paint is created, but the fitting loop
            // below resets it on every draw.
            if (paint==null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(textsize);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            float right = left+width;
            // Border around the padded area; the content is then inset by one pixel on each side.
            canvas.drawRect(left, top, right, top+height, paint);
            width = width-2;
            left+=1;
            top+=1;
            
            // For example, a 202-pixel high area gives (202 - 2) / 10 = 20 pixels per row.
            averageH = (height -2)/(float)(mPresStr.length);
            if (values==null) {
                return ;
            }
            String maxtext="";
            String maxnumberstr="";
            if (values.length<2) {
                return ;
            }
            // Row 0's price and number seed the widest-text search; a null seed value stops the
            // draw.
            maxtext = values[0] != null ? values[0][0] : "";
            maxnumberstr = values[1] != null ? values[1][0] : "";
			if (maxtext == null || maxnumberstr==null) {
			    return;
			}
            // Starts at row 1 because row 0 is already the seed; widths are measured with the
            // current paint, not by character count.
            for(int i =1 ;i <mPresStr.length; i++){
                String price = parseArrPositionText(values[i*2], 0);
                if (price != null && paint.measureText(price) > paint.measureText(maxtext) ) {
                    maxtext= price; 
                }
                String number = parseArrPositionText(values[i*2 +1], 0);
                if (number != null && paint.measureText(number) > paint.measureText(maxnumberstr) ) {
                	maxnumberstr= number; 
                }
            }

            // 字号逐次减2，直到最长的两列数值能放下
            int godflag =0;
            do {
                if (godflag>0) {
                    textsize = textsize-2;
                }
                godflag++;
                paint.setTextSize(textsize);
                float length = (int)paint.measureText(maxtext);
                float numberLength = (int) paint.measureText(maxnumberstr);
                length = length+numberLength;
                // Shrinks and retries when the widest price plus the widest number do not fit
                // beside the first label's width.
                if (length > width -paint.measureText(mPresStr[0]) ) {
                    continue;
                }

                // 两列数值按各自最长宽度的比例分配剩余宽度
                float startNumberx = (int)(numberLength*(width-paint.measureText(mPresStr[0]))/length);
                float starty = 0;
                
                // Baseline that centers the span from the font top to the descent vertically
                // within the row.
                starty = top+averageH/2+getFontHeight(paint)/2-paint.getFontMetrics().descent;              
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < mPresStr.length; i++) {
                    paint.setColor(textcolor);
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(mPresStr[i], left+1, starty, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    String[] strs = values[i * 2];
                    int[] t_colors = colors[i * 2];
                    if (strs != null && strs.length > 0 && t_colors != null
                            && t_colors.length > 0) {
                        paint.setColor(HexinUtils.getTransformedColor(t_colors[0],getContext()));
                        // Prices are right-aligned against a right edge that is startNumberx
                        // pixels left of the content's right side.
                        canvas.drawText(strs[0], left + width - startNumberx, starty,
                                paint);
                    }

                    strs = values[i * 2 + 1];
                    t_colors = colors[i * 2 + 1];
                    if (strs != null && strs.length > 0 && t_colors != null
                            && t_colors.length > 0) {
                        paint.setColor(textcolor);
                        // Numbers are right-aligned against the content's right edge and always
                        // use the plain text color.
                        canvas.drawText(strs[0], left + width, starty, paint);
                    }
                    
                    // After row 4, the last sell row, a divider is drawn a quarter row below its
                    // baseline to separate the sell and buy sides.
                    if(i == 4){
                        Paint linePaint = getLinePaint();
                        float lineY = starty + averageH/4;
                        canvas.drawLine(left,lineY,right,lineY,linePaint);
                    }
                    
                    starty += averageH;
                    

                    // The highlight fills row i's full band and is painted after that row's text,
                    // so it lies over it.
                    if (i != -1 && i == currentselectIndex) {
                        paint.setStyle(Paint.Style.FILL);
						paint.setColor(-1999946435);
                        canvas.drawRect(left, top + i * averageH, right, top + (i + 1) * averageH, paint);
                    }
                }

                break;
            } while (true);
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Nulling values makes onDraw return at once; the paint is rebuilt if the view is drawn again.
     */
    public void onRemove() {
        InstanceRegistry.unregister(this);
        stockInfo = null;
        values = null;
        paint = null;
    }
    /**
     * Falls back to id 0 when InstanceRegistry throws QueueFullException.
     */
    private int  getInstanceid(){
        int id = 0;
        try {
            id = InstanceRegistry.getId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * Synchronized with the setter so the listener and its id list are read and written as a pair.
     */
    public synchronized void notifyStockWDMMDataChangeListenerList(String stockCode,int [] ids ,String[] values,int [] colors){
    	if (stockWDMMDataChangeListener!=null) {
    	    stockWDMMDataChangeListener.onStockWDMMDataChange(stockCode, ids, values, colors);
		}
    }
	/**
	 * The id list decides which extra fields receive parses for this listener.
	 */
	public synchronized void setStockWDMMDataChangeListener(StockWDMMDataChangeListener stockWDMMDataChangeListener,int[]uids) {
		this.stockWDMMDataChangeListener = stockWDMMDataChangeListener;
		dataParseIDArr = uids;
	}
	/**
	 * Clears the readiness flag and the selection so touches wait for data belonging to the new
	 * stock.
	 */
	public void setStockInfo(EQBasicStockInfo stockInfo) {
        isInitDataSuccess = false;
        currentselectIndex = -1;
        this.stockInfo = stockInfo;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before any data arrives, touches go to the default View handling and no row can be
        // selected.
        if (isInitDataSuccess!=true) {
            currentselectIndex = -1;
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
        	// For example, with 20-pixel rows and no top padding, a touch at y = 55 gives row 2
        	// (卖3); results are clamped to the first and last rows.
        	int currentIndex = (int) ((event.getY() - (float)this.getPaddingTop()) / averageH);
        	Logger2.d("KOP", "onTouchEvent currentIndex"+currentIndex);
            if (currentIndex <= 0) {
                currentIndex = 0;
            } else if (currentIndex >= mPresStr.length) {
                currentIndex = mPresStr.length - 1;
            }

            if (currentIndex != currentselectIndex) {
            	
                currentselectIndex = currentIndex;
                postInvalidate();
            }
            break;
        }
        // Release and cancel both report the pressed row's price, then drop the highlight.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        {
        	Logger2.d("KOP", "MotionEvent.ACTION_UP");
        	notifySelectPrice();
        	currentselectIndex = -1;
            postInvalidate();
            break;
        }
        }

        // Consuming every event after data is ready keeps the following move and up events coming
        // to this view.
        return true;
    }
    
    public interface StockWDMMDataChangeListener{
        void onStockWDMMDataChange(String stockCode,int [] ids ,String[] values,int [] colors);
    }

    /**
     * The list is created on the first add.
     */
    public void addStockWDMMSelectChangeListner(SelectChangeListener l){
    	if (listners==null) {
    		listners = new ArrayList<StockWDMMView.SelectChangeListener>();
		}
    	listners.add(l);
    }
    
    public void removeStockWDMMSelectChangeListner(SelectChangeListener l){
    	listners.remove(l);
    }
    
    /**
     * Resends the cached fields, which are null before the first reply and after clearData.
     */
    public void reNotifyStockWDMMDataChangeListenerList(){
        if (stockInfo!=null) {
            notifyStockWDMMDataChangeListenerList(stockInfo.mStockCode, dataParseIDArr, dataParseCacheArr, dataParseCacheColorArr);
        }
        
    }

	/**
	 * Any value other than the two constants leaves the labels unchanged.
	 */
	public void setPresType(int presType){
		if(presType == GUOZHAI_WU){
			mPresStr = PRES_GUOZHAI;
		}else if(presType == COMMON_WU){
			mPresStr = PRES;
		}
	}
	@Override
	public void clear() {
		if(clearState == 1){
			clearData();
		}else if(clearState == 3){
			clearState = 2;
		}
	}
}
