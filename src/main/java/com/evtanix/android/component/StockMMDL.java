/*
 * Shows the buy and sell order queues for the stock held in stockInfo, split into a left panel and
 * a right panel. request() queues a request for the stock code and starts RefreshRunnable, which
 * repeats it every REQ_TIMER ms until stopFlag is set. receive() parses the returned table into
 * queue rows, graduation totals and summary texts, then posts notifyControlUpdate to write the
 * texts into the views. clearState links the lifecycle calls: a clear that arrives while in the
 * background is held and replayed by the next onForeground. The view is shown only when
 * hasPermission passes, and user-name or sid changes re-run init through UpdateHandler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Vector;

import unnamed.Clearable;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoListener;

/**
 * 行情界面买卖队列控件
 */
public class StockMMDL extends RelativeLayout implements Component, TabNetWorkClient, Clearable,UserInfoListener{
	
	
	public TextView leftVolumn;
	public TextView leftAverage;
	public Graduation leftGra;
	public TextView rightVolumn;
	public TextView rightAverage;
	public Graduation rightGra;
	/**
	 * Each queue receives a Vector of two-element rows: the amount text and "1" or "0" for the
	 * big-order flag.
	 */
	public Queue leftQueue;
	public Queue rightQueue;
	public View top;
	public View divider_01;
	
	public static final int REQ_TIMER = 8000; //请求定时间隔时间
	
	
	/**
	 * Staged by receive and clearData; only notifyControlUpdate copies them into the TextViews.
	 */
	public String leftVolumnStr ;
	public String rightVolumnStr;
	public String leftAverageStr;
	public String rightAverageStr;
	
	/* 买卖方向和大单标志的掩码 */
	public static final int EX_MMDL_MASK      = 0x001000;
	/**
	 * A row whose flag word masked with EX_MMDL_MASK equals this goes to the right panel; a result
	 * of EX_MMDL_ATRBT_MC (zero) goes to the left.
	 */
	public static final int EX_MMDL_ATRBT_MR  = 0x001000;
	public static final int EX_MMDL_ATRBT_MC  = 0x000000;
	
	/**
	 * A row is big only when the low two bits equal exactly 1: 0x1001 is right and big, while
	 * 0x1003 is right but not big.
	 */
	public static final int EX_MMDL_BIGCOUNT_MASK = 0x000003;
	public static final int EX_MMDL_BIGCOUNT      = 0x000001;
	
	public EQBasicStockInfo stockInfo ;
	
	/**
	 * receive reads these columns in this order: index 2 as volume, 3 as count, 4 as the row
	 * amount, and the last as the flag word.
	 */
	public static final int[] IDS = new int[]{1, 10 , 34103, 34104, 34105, 34106};//行情字段
	
	/**
	 * When true, RefreshRunnable stops at its next run and clearData skips the view update; only
	 * request() sets it false.
	 */
	public boolean stopFlag = true;
	public Handler handler = new Handler();
	public static final int TYPE_INIT = 1;
	public UpdateHandler updateHandler = new UpdateHandler();
	
	/**
	 * 1 means foreground and 3 means background. 2 means a clear arrived in the background, and
	 * the next onForeground replays it. The initial 0 makes clear() do nothing before the first
	 * onForeground.
	 */
	public int clearState;
	
	public StockMMDL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public StockMMDL(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public StockMMDL(Context context) {
		this(context, null);
	}
	
	
	public void onForeground() {
		if (clearState == 2) {
			clearData();
		}
		clearState = 1;
		this.initChildrenVisible();
		setTextColor();
		setDividerColor();
	}
	
	
	
	@Override
	public void onBackground() {
		// Cancels the pending refresh and sets stopFlag so any run already queued returns without
		// re-posting.
		clearState = 3;
		if (handler != null)
		{
			handler.removeCallbacks(timeRunnable);
		}
		stopFlag =true;
	}
	
	
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		UserInfo info = MiddlewareProxy.getUserInfo();
		if(info!=null){
			info.removeListener(this);
		}
	}
	

	@Override
	public void onRequestRemove() {
		// Uses the same frame id and value 1276 as request(), so the removal targets that
		// request's buffered entry.
		MiddlewareProxy.removeRequestStruct(getFrameId(),1276,getInstanceid());
		removeCallbacks(timeRunnable);
	}
	

	@Override
	public void onActivity() {
		clear();
	}
	
	public int OnNotifyProcess(String msg) {
		return 0;
	}
	
	public String getUserLicense() {
		return "StockMMDL";
	}

	public boolean isMultiable() {
		return false;
	}

	public void onPageFinishInflate(HXUIController paramHXUIController) {
	}

	/**
	 * Only an EQBasicStockInfo value replaces stockInfo; null or any other value keeps the
	 * previous stock.
	 */
	public void parseRuntimeParam(RuntimeParam rtp) {
		if (rtp == null)
			return;
		Object value = rtp.getValue();
		if(value instanceof EQBasicStockInfo){
			this.stockInfo = (EQBasicStockInfo)value;
		}
	}
	
	public void lock() {
	}

	public void unlock() {
	}
	
	@Override
	public void clear() {
		if (clearState == 1) {
			clearData();
		} else if (clearState == 3) {
			clearState = 2;
		}
		
	}
	
	
	/**
	 * Resets the queues, graduations and texts to "--" or zero. The texts reach the views only if
	 * polling is active; otherwise they wait for the next notifyControlUpdate.
	 */
	private void clearData() {
		leftQueue.setValues(null);
		rightQueue.setValues(null);
		leftVolumnStr = "--";
		leftAverageStr = "--";
		rightVolumnStr = "--";
		rightAverageStr = "--";
		leftGra.setBigCount(0);
		leftGra.setTotal(0);
		rightGra.setBigCount(0);
		rightGra.setTotal(0);
		if (!stopFlag) {
			notifyControlUpdate();
		}
		
	}
	
	/**
	 * init runs first, so visibility is set before the children are looked up. timeRunnable is
	 * created here, and request() depends on it existing.
	 */
	public void onFinishInflate() {
		init();
		top = findViewById(com.obrito.record.R.id.top);
		divider_01 = findViewById(R.id.divider_01);
		leftVolumn = (TextView)findViewById(R.id.volumn_left);
		leftAverage = (TextView)findViewById(R.id.average_left);
		leftGra = (Graduation)findViewById(R.id.gra_left);
		rightVolumn = (TextView)findViewById(R.id.volumn_right);
		rightAverage = (TextView)findViewById(R.id.average_right);
		rightGra = (Graduation)findViewById(R.id.gra_right);
		leftQueue = (Queue)findViewById(R.id.left_queue);
		rightQueue = (Queue)findViewById(R.id.right_queue);
		timeRunnable = new RefreshRunnable();
		super.onFinishInflate();
	}
	/**
	 * Skipped when no stock is set, the code is empty or the view is not VISIBLE. The pending
	 * runnable is removed before re-posting, so only one refresh chain stays queued.
	 */
	public void request() {
		if (stockInfo != null&&getVisibility()==View.VISIBLE) {
			String code = stockInfo.mStockCode;
			if (code != null && !"".equals(code)) {
				String request = "\r\nstockcode="+code;
				MiddlewareProxy.addRequestToBuffer(getFrameId(), 1276, getInstanceid(), request);
				if (handler != null)
				{
					handler.removeCallbacks(timeRunnable);
				}
				handler.postDelayed(timeRunnable, REQ_TIMER);
				stopFlag = false;
			}
		}
		
	}

	public void receive(final StuffBaseStruct paramStuffBaseStruct) {
		
		if (paramStuffBaseStruct != null && paramStuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct structTable = (StuffTableStruct) paramStuffBaseStruct;
			int length = structTable.getRow();
			if (length >0) {
				// The table is transposed into data[row][column] by reading each requested column
				// whole.
				String[][] data = new String[length][IDS.length];
			    int[][] color = new int[length][IDS.length];
			    for (int i = 0; i < IDS.length; i++) {
					String[] tempData = structTable.getData(IDS[i]);
					int[] tempColor = structTable.getDataColor(IDS[i]);
			        // A missing or empty column leaves its cells null. Number parsing then throws
			        // for those rows, and the catch drops them. The copy assumes each column holds
			        // at least getRow() entries.
			        if (tempData!=null && tempData.length>0 && tempColor!=null && tempColor.length>0) {
			            for (int j = 0; j < length; j++) {
			                data[j][i] = tempData[j];
			                color[j][i] = tempColor[j];
			            }
			        }	
				}
			    Vector<String[]> leftVector = new Vector<String[]>();
			    Vector<String[]> rightVector = new Vector<String[]>();
			    int leftBigCount = 0;
			    int rightBigCount = 0;
			    for (int i = 0; i < data.length; i++) {
			    	String[] node = new String[2];//数量,大单标志0/1
			    	// If the flag word cannot be parsed it stays -1: -1 & 0x1000 gives 0x1000, so
			    	// the row goes right, and -1 & 3 gives 3, so it is not big.
			    	int oValue = -1;
					try {
						oValue = Integer.parseInt(data[i][IDS.length -1]);
					} catch (Exception e) {
					}
					int adult_mask = (EX_MMDL_MASK & oValue);
					if(adult_mask == EX_MMDL_ATRBT_MC){
						// The volume text is set before parsing, so a row that fails to parse
						// still updates it. With several rows on one side, the last row's volume
						// and average win.
						leftVolumnStr = data[i][2]+"手";
						try {
							node[0] = data[i][4];
							node[1] = "0";
							int volume = Integer.parseInt(data[i][2]);
							leftGra.setTotal(volume);
							int fen = Integer.parseInt(data[i][3]);
							int bb = Integer.parseInt(data[i][4]);
							if((oValue&EX_MMDL_BIGCOUNT_MASK)==EX_MMDL_BIGCOUNT){
								// The big-order graduation sums the amount column of the big rows
								// only, while setTotal takes the volume of the latest row.
								leftBigCount += bb;
								node[1] = "1";
							}
							leftVector.add(node);
							// The fractional part is kept, so 1250/400 gives 3.125, shown as
							// "3.125手/笔". A zero count throws and leaves the previous
							// average text in place.
							float avg = volume/fen + (float)(volume%fen)/fen;
							leftAverageStr = avg+"手/笔";
						} catch (Exception e) {
						}
						
					}else if(adult_mask == EX_MMDL_ATRBT_MR){
						rightVolumnStr = data[i][2]+"手";
						try {
							node[0] = data[i][4];
							node[1] = "0";
							int volume = Integer.parseInt(data[i][2]);
							rightGra.setTotal(volume);
							int fen = Integer.parseInt(data[i][3]);
							int bb = Integer.parseInt(data[i][4]);
							if((oValue&EX_MMDL_BIGCOUNT_MASK)==EX_MMDL_BIGCOUNT){
								rightBigCount += bb;
								node[1] = "1";
							}
							rightVector.add(node);
							// Same averaging as the left side; a zero count throws and keeps the
							// old text.
							float avg = volume/fen + (float)(volume%fen)/fen;
							rightAverageStr = avg+"手/笔";
						} catch (Exception e) {
						}
					}
				}
			    
				leftQueue.setValues(leftVector);
				rightQueue.setValues(rightVector);
				leftGra.setBigCount(leftBigCount);
				rightGra.setBigCount(rightBigCount);
			             
			    // The texts are written in a runnable posted to the view, so the TextViews are
			    // updated on its thread.
			    post(new Runnable() {
					
					@Override
					public void run() {
						notifyControlUpdate();
					}
				});
			}
		}
		
		
	}
	
	
	
	private void notifyControlUpdate() {
		requestLayout();
		if (leftVolumn!=null) {
			leftVolumn.setText(leftVolumnStr);
		}
		if (leftAverage!=null) {
			leftAverage.setText(leftAverageStr);
		}
		if (rightVolumn!=null) {
			rightVolumn.setText(rightVolumnStr);
		}
		if (rightAverage!=null) {
			rightAverage.setText(rightAverageStr);
		}
	}


	private int getFrameId() {
		
    	if(MiddlewareProxy.getUiManager() !=null && MiddlewareProxy.getUiManager().getCurFocusPage() !=null){
    		return MiddlewareProxy.getUiManager().getCurFocusPage().getId(); 
    	}
    	
    	// Used when no focused page is available.
    	return 2205;
    }
	
	/**
	 * Returns -1 when the registry throws QueueFullException; callers pass that value on
	 * unchecked.
	 */
	private int getInstanceid(){
		int instanceid=-1;
		try {
			instanceid =InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	private void init(){
		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info!=null) {
			info.addListener(this);
		}
		initChildrenVisible();
	}
	
    public void initChildrenVisible(){
    	if (hasPermission()) {
    		setVisibility(View.VISIBLE);
		} else {
			setVisibility(GONE);
		}
    }
	
	/**
	 * Needs user info, a user for whom isMtUser is false, and HexinUtils.hasPermission(12).
	 */
	private boolean hasPermission() {
		UserInfo info = MiddlewareProxy.getUserInfo();
		return info != null && !info.isMtUser()	&& HexinUtils.hasPermission(12);

	}
	public class RefreshRunnable implements Runnable {

		/**
		 * The runnable re-posts itself even when there is no stock code, so the chain keeps
		 * running until stopFlag becomes true.
		 */
		public void run() {
			if(stopFlag){
				return;
			}
			if (stockInfo != null) {
				String code = stockInfo.mStockCode;
				if (code != null && !"".equals(code)) {
					String request = "\r\nstockcode="+code;
					MiddlewareProxy.request(getFrameId(), 1276, getInstanceid(), request,true,false);
				}
			}
			
			// This uses the buffered=true path of MiddlewareProxy.request, unlike the first call,
			// which uses addRequestToBuffer.
			handler.postDelayed(timeRunnable, REQ_TIMER);
		}
	}

	public RefreshRunnable timeRunnable = null;
	
	/**
	 * Name and sid changes send TYPE_INIT here, so the listener registration and visibility check
	 * run on this handler's thread.
	 */
	public class UpdateHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == TYPE_INIT) {
				init();
			}
		}
	}

	@Override
	public void onNameChanged(String oldname, String newname) {
		updateHandler.sendEmptyMessage(TYPE_INIT);
		
	}

	@Override
	public void onSidChanged(String oldname, String newname) {
		updateHandler.sendEmptyMessage(TYPE_INIT);
		
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		requestLayout();
		postInvalidate();
	}
	
	/**
	 * Theme colors are read again on each onForeground, so a theme change shows after returning to
	 * the page.
	 */
	private void setDividerColor() {
		int color = ThemeManager.getColor(getContext(), R.color.wd_divider);
		if (top!=null) {
			top.setBackgroundColor(color);
		}
		if (divider_01!=null) {
			divider_01.setBackgroundColor(color);
		}
		
	}
	
	private void setTextColor() {
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		if (leftVolumn!=null) {
			leftVolumn.setTextColor(color);
		}
		if (leftAverage!=null) {
			leftAverage.setTextColor(color);
		}
		if (rightVolumn!=null) {
			rightVolumn.setTextColor(color);
		}
		if (rightAverage!=null) {
			rightAverage.setTextColor(color);
		}
		
	}
}
