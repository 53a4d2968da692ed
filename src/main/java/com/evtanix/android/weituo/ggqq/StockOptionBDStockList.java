/*
 * Shows a list of option contracts whose columns are chosen by setDatas, requests them through the
 * middleware, fills the list from a table reply and tells registered listeners which row was
 * tapped. setDatas must run before requestDatas or requestByRefresh, because it sets both the
 * column ID array and the frame number the request sends, and that frame number picks the filter
 * value. receive parses table replies on the calling thread into StockRow objects, then posts the
 * visibility changes and the new adapter list to the handler. Text replies become alert dialogs.
 * The adapter, the row drawing and the click handler all read the shared IDS array by position:
 * name, code, KEYONG, market.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StockSelectInfo;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class StockOptionBDStockList extends RelativeLayout implements Component, DataReceiver, AdapterView.OnItemClickListener {

	/**
	 * Type values accepted by setDatas; any other value leaves IDS and frameId unchanged.
	 */
	public static final int LockType = 0;
	public static final int UnLockType = 1;
	/**
	 * Filter values appended by requestDatas, ksd for frame 3608 and ysd for frame 3609.
	 */
	public static final String ksdqStr = "ksd";
	public static final String ysdqStr = "ysd";

	public static final int CODE_DATA_ID = 2102;//合约编码
	public static final int NAME_DATA_ID = 2103;//合约名称
	public static final int KEYONG_DATA_ID = 4086;//可用
	public static final int MARKET_DATA_ID = 2167;//市场代码

	/**
	 * Each ID's index here must match the slot StockRow.setValue stores it in, because setItemData
	 * and onItemClick read IDS[0] to IDS[3] by position. Both arrays list the same IDs in the same
	 * order.
	 */
	public static final int[] LockIDS = new int[] { NAME_DATA_ID, CODE_DATA_ID, KEYONG_DATA_ID, MARKET_DATA_ID };

	public static final int[] UnLockIDS = new int[] { NAME_DATA_ID, CODE_DATA_ID, KEYONG_DATA_ID, MARKET_DATA_ID };

	/**
	 * A text reply with this ID always raises an alert with the local system-info and logout
	 * strings, whatever receiveDataSuccess holds.
	 */
	public static final int TEXTID = 3000;
	public static final int DIALOGID_1 = 1;

	
	//stock code label
	public static final int stockname=0;
	public static final int stockcode=1;
	public static final int keyong=2;
	public static final int market=3;
	
	
	
	/**
	 * Frame number sent with every request; it stays 0 until setDatas sets 3608 or 3609.
	 */
	public int frameId;
	public MyAdapter adapter;
	/**
	 * Created lazily by addItemClickStockSelectListner; null means no listener has been added.
	 */
	public ArrayList<OnStockSelectListener> listners;
	/**
	 * Null until setDatas runs. While it is null, receive ignores table replies and setItemData
	 * draws nothing. StockRow sizes its arrays from it, so it must be set before any row is built.
	 */
	public int[] IDS;
	/**
	 * Set true after the first receive call of any kind, including one that threw. After that,
	 * text replies other than TEXTID no longer raise alerts.
	 */
	public boolean receiveDataSuccess;

	public LinearLayout titleBarLayout;
	public TextView stockNameView;
	public TextView keyongView;
	public ListView stockListView;
	public TextView noDataTv;

	/**
	 * Bound to the looper of the thread that constructs the view, so runnables posted by
	 * analysisRecivedData run there.
	 */
	public Handler mHandler = new Handler();

	public WindowManager mWm = null;
	/**
	 * Filled once in init from the default display; its width sets the fit width for the row text.
	 */
	public DisplayMetrics mDm = null;

	public StockOptionBDStockList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StockOptionBDStockList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockOptionBDStockList(Context context) {
		super(context);
	}

	@Override
	public int OnNotifyProcess(String data) {

		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void request() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * An exception from measuring a child is printed and swallowed, so one failing child does not
	 * abort the parent's measure pass.
	 */
	@Override
	public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		try {
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onFinishInflate() {
		// The child lookups in init need the inflated children, which exist by the time this
		// callback runs.
		init();
		super.onFinishInflate();
	}

	private void init() {
		titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
		stockNameView = (TextView) findViewById(R.id.stock_name);
		keyongView = (TextView) findViewById(R.id.keyong);	
		noDataTv = (TextView) findViewById(R.id.nodata_tv);
		stockListView = (ListView) findViewById(R.id.stockcodelist);

		
		// The adapter is reused across repeated inflation callbacks. onRemove nulls it, and a
		// later init would then build a fresh one.
		if (adapter == null) {
			adapter = new MyAdapter();
		}
		if (stockListView != null) {
			stockListView.setAdapter(adapter);
			stockListView.setOnItemClickListener(this);
		}
		mDm = new DisplayMetrics();
		mWm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(mDm);

		
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// The view first claims the full size the specs allow. The superclass call then
			// measures the children and sets its own measured size over it.
			int viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
			setMeasuredDimension(viewWidth, viewHeight);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRemove() {
		// Releases the registry entry from getInstanceId. Nulling the adapter also makes any list
		// update posted later do nothing, because that runnable checks adapter for null.
		InstanceRegistry.unregister(this);
		adapter = null;
		if (stockListView != null) {
			stockListView.setAdapter(adapter);
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {
		try {
			// Table replies are dropped until setDatas has chosen the columns.
			if (data instanceof StuffTableStruct) {
				StuffTableStruct tableData = (StuffTableStruct) data;
				if (IDS != null && IDS.length > 0) {
					analysisRecivedData(tableData);
				}
			} else if (data instanceof StuffTextStruct){
				StuffTextStruct textStruct = (StuffTextStruct) data;
				String caption = textStruct.getCaption();
				String content = textStruct.getContent();
				final int id = textStruct.getId();
				// For TEXTID, the reply's own caption and content are replaced by local strings.
				if (id == TEXTID) {
					caption = getResources().getString(R.string.system_info);
					content = getResources().getString(R.string.weituo_login_out);
				}
				if (id == TEXTID) {
					final String tmpCaption = caption;
					final String tmpContent = content;
					// Dialogs are built through post, so they are created on the view's UI thread
					// whatever thread delivers the reply.
					post(new Runnable() {
						@Override
						public void run() {
							showAlert(tmpCaption, tmpContent);
						}
					});
				} else {
					// Other text replies raise an alert only before the first reply has been
					// handled.
					if (!receiveDataSuccess) {
						final String tmpCaption = caption;
						final String tmpContent = content;
						post(new Runnable() {
							@Override
							public void run() {
								showAlert(tmpCaption, tmpContent);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This line comes after the try block, so it also runs after a reply that threw or was
		// dropped for lack of IDS.
		receiveDataSuccess = true;
	}

	public boolean isReceiveDataSuccess() {
		return receiveDataSuccess;
	}

	/**
	 * 弹出对话框 标题caption 内容content
	 * 
	 * @param caption
	 * @param content
	 */
	private void showAlert(String caption, String content) {
		String strCancel = getResources().getString(R.string.label_ok_key);
		// The title gets a trailing colon, and the single button only closes the dialog.
		new AlertDialog.Builder(getContext()).setTitle(caption + ":").setMessage(content).setPositiveButton(strCancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	private void analysisRecivedData(StuffTableStruct data) {
		// Rows are built on the calling thread; only the view and adapter changes are posted.
		final ArrayList<StockRow> list = new ArrayList<StockRow>();
		int row = data.getRow();
		// With zero rows, the empty label is shown but the adapter keeps its previous list,
		// because setData is posted only when row is above 0.
		if (row == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					stockListView.setVisibility(View.GONE);
					noDataTv.setVisibility(View.VISIBLE);
				}
			});
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					stockListView.setVisibility(View.VISIBLE);
					noDataTv.setVisibility(View.GONE);
				}
			});
		}

		// Each row reads every column by its ID. A column absent from the reply leaves the text
		// null and the color -1. Example: a KEYONG cell of "12.0" becomes "12" through formateNum.
		for (int rowNum = 0; rowNum < row; rowNum++) {
			StockRow rowI = new StockRow();
			for (int i = 0; i < IDS.length; i++) {
				String[] datas = data.getData(IDS[i]);
				int colors[] = data.getDataColor(IDS[i]);
				String _data = null;
				int color = -1;
				if (datas != null && datas.length > 0) {
					_data = datas[rowNum];
					// Null cells become empty strings and skip the number formatting.
					if (_data == null) {
						_data = "";
					} else if (IDS[i] == KEYONG_DATA_ID) {
						_data = formateNum(_data);
					}
				}
				if (colors != null && colors.length > 0) {
					color = colors[rowNum];
				}
				rowI.setValue(IDS[i], _data, color);
			}
			list.add(rowI);
		}
		if (row > 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The finished list is swapped in on the handler thread, so the adapter only
					// ever gets a fully built list.
					if (adapter != null) {
						adapter.setData(list);
						adapter.notifyDataSetChanged();
					}
				}
			});
		}

	}

	private void setItemData(View view, StockRow stockRow) {
		// Needs at least three IDs and a row; otherwise the reused view keeps its old text.
		if (IDS != null && IDS.length > 0 && stockRow != null) {
			float maxWidth = 0;
			if (mDm != null) {
				// Each cell may use the screen width divided by 4.2. Example: a 1080-pixel-wide
				// screen gives about 257 pixels.
				maxWidth = mDm.widthPixels * 1f / 4.2f;
			}
			TextView tv1 = (TextView) view.findViewById(R.id.result0);
			String text1 = stockRow.getText(IDS[0]);
			// All three cells take the color stored for IDS[1].
			setData(tv1, text1, stockRow.getColor(IDS[1]));
			TextView tv2 = (TextView) view.findViewById(R.id.result1);
			String text2 = stockRow.getText(IDS[1]);
			setData(tv2, text2, stockRow.getColor(IDS[1]));
			TextView tv3 = (TextView) view.findViewById(R.id.result2);
			String text3 = stockRow.getText(IDS[2]);
			setData(tv3, text3, stockRow.getColor(IDS[1]));

			// If the row has no Float tag, fitting starts from the first cell's current size
			// instead.
			float textSize = view.getTag() instanceof Float ? (Float) view.getTag() : tv1.getTextSize();
			getSuitableTextSize(tv1, text1, textSize, maxWidth);
			getSuitableTextSize(tv2, text2, textSize, maxWidth);
			getSuitableTextSize(tv3, text3, textSize, maxWidth);

		}
	}

	private String formateNum(String _data) {
		String result = _data;
		try {
			// Numeric strings are truncated toward zero: "12.9" becomes "12" and "-3.7" becomes
			// "-3". A value above 2147483647 becomes 2147483647 through the int cast. Non-numeric
			// text is returned unchanged.
			if (StringUtils4.isNumber(_data)) {
				double num = Double.parseDouble(_data);
				result = String.valueOf((int) num);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void setData(TextView tv, String data, int color) {
		if (tv != null) {
			tv.setText(data);
			tv.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
		}
	}

	private int getInstanceId() {
		// When the registry throws QueueFullException, the request goes out with instance ID -1.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public void requestByRefresh() {
		// Sends an empty parameter string, so no filter value is included.
		MiddlewareProxy.request(frameId, 22023, getInstanceId(), "");
	}

	public void requestDatas() {
		// The parameters are newline-separated key=value pairs for one control. Its value is ksd
		// for frame 3608, ysd for 3609 and empty for any other frame.
		StringBuffer sb = new StringBuffer();
		sb.append("ctrlcount=1\n");
		sb.append("ctrlid_0=34319\n");
		sb.append("ctrlvalue_0=");
		if(frameId == 3608){
			sb.append(ksdqStr);
		}else if(frameId == 3609){
			sb.append(ysdqStr);
		}
		
		MiddlewareProxy.request(frameId, 22023, getInstanceId(), sb.toString());
	}
	
	
	public void setDatas(int type) {
		if (type == LockType) {
			IDS = LockIDS;
			this.frameId = 3608;
		} else if (type == UnLockType) {
			IDS = UnLockIDS;
			this.frameId = 3609;
		} 
	}

	private List<StockRow> getModel() {
		// Null once the view has been removed, in which case onItemClick does nothing.
		if (adapter == null) {
			return null;
		}
		return adapter.getDatas();
	}

	/**
	 * Must run after onFinishInflate, because it uses the views found in init without null checks.
	 */
	public void initTheme() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
		stockNameView.setTextColor(color);
		keyongView.setTextColor(color);
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		stockListView.setDividerHeight(1);
		stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));

		noDataTv.setTextColor(color);

	}

	public class MyAdapter extends BaseAdapter {
		/**
		 * Replaced as a whole by setData; the shown code never edits the list in place.
		 */
		public List<StockRow> datas;

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// A null list and an empty list both count as zero rows.
			if (datas != null && datas.size() > 0) {
				return datas.size();
			}
			return 0;
		}

		public List<StockRow> getDatas() {
			return datas;
		}

		@Override
		public Object getItem(int position) {
			if (datas != null && datas.size() > 0 && datas.size() > position) {
				return datas.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Positions outside the list get null instead of a view.
			if (datas != null && datas.size() > 0 && datas.size() > position) {
				if (convertView == null) {
					// Inflating with no parent means the inflater does not apply the layout params
					// of the item layout's root.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_option_bd_stock_list_item, null);
					// The layout's text size is kept so a recycled row starts fitting from it again.
					convertView.setTag(((TextView) convertView.findViewById(R.id.result0)).getTextSize());
				}
				StockRow data = datas.get(position);
				setItemData(convertView, data);
				return convertView;
			}
			return null;
		}

		public void setData(List<StockRow> list) {
			this.datas = list;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<StockRow> rows = getModel();
		// The four texts are read by IDS position, so IDS must hold four entries. Each listener
		// then gets the same info object, in the order the listeners were added.
		if (rows != null && rows.size() > 0 && position < rows.size()) {
			StockRow rowI = rows.get(position);
			String stockName = rowI.getText(IDS[0]);
			String stockCode = rowI.getText(IDS[1]);
			String keyong = rowI.getText(IDS[2]);
			String market = rowI.getText(IDS[3]);
			
			StockSelectInfo info = new StockSelectInfo(stockName, stockCode,keyong,market, 1);
			if (listners != null && listners.size() > 0) {
				for (OnStockSelectListener listner : listners) {
					listner.notifySelectStock(info);
				}
			}
		}

	}

	/**
	 * Holds one row's texts and colors in four fixed slots keyed by data ID. The arrays are sized
	 * from IDS, so IDS needs at least four entries for every slot to exist.
	 */
	public class StockRow {

		public String[] texts = null;
		public int[] colors = null;

		public StockRow() {
			texts = new String[IDS.length];
			colors = new int[IDS.length];
		}

		public void setValue(int id, String text, int color) {
			switch (id) {
			case NAME_DATA_ID:
				texts[0] = text;
				colors[0] = color;
				break;
			case CODE_DATA_ID:
				texts[1] = text;
				colors[1] = color;
				break;
			case KEYONG_DATA_ID:
				texts[2] = text;
				colors[2] = color;
				break;
			case MARKET_DATA_ID:
				texts[3] = text;
				colors[3] = color;
				break;				
			// Unknown IDs are ignored.
			default:
				break;
			}
		}

		public String getText(int id) {
			String text = null;
			switch (id) {
			case NAME_DATA_ID:
				text = texts[0];
				break;
			case CODE_DATA_ID:
				text = texts[1];
				break;
			case KEYONG_DATA_ID:
				text = texts[2];
				break;
			case MARKET_DATA_ID:
				text = texts[3];
				break;
			default:
				break;
			}
			// Missing text reads as an empty string, so callers never get null.
			return text == null ? "" : text;

		}

		/**
		 * Returns -1 for MARKET_DATA_ID and for unknown IDs, which have no case here. A slot that
		 * was never set reads 0, because new int arrays start at zero.
		 */
		public Integer getColor(int id) {
			Integer color = null;
			switch (id) {
			case NAME_DATA_ID:
				color = colors[0];
				break;
			case CODE_DATA_ID:
				color = colors[1];
				break;
			case KEYONG_DATA_ID:
				color = colors[2];
				break;
			default:
				break;
			}

			return color == null ? -1 : color;

		}
	}

	/**
	 * Sets the given size, then shrinks the text one pixel per call until text width plus 5 px fits
	 * the area, so each step is one recursive call; with an area of 0 nothing ever fits, and since
	 * the size argument keeps falling below zero the recursion has no floor.
	 */
	private void getSuitableTextSize(TextView TextView, String text, float size, float areaWidth) {
		TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		float textWidth = getTextWidth(TextView, text);
		// The 5-pixel margin means text fits only when it is narrower than areaWidth minus 5.
		// Example: with areaWidth 257, a width of 252 still shrinks, because 252 + 5 >= 257.
		if (textWidth + 5 >= areaWidth) {
			getSuitableTextSize(TextView, text, size - 1, areaWidth);
		}
	}

	private float getTextWidth(TextView TextView, String text) {
		if (TextView == null) {
			return 0;
		}
		// The width is the painted text at the paint's current size plus the left and right
		// padding, so padding counts against the fit width.
		float textSize = TextView.getPaint().measureText(text);
		textSize += TextView.getPaddingLeft() + TextView.getPaddingRight();
		return textSize;
	}

	public interface OnStockSelectListener {
		public void notifySelectStock(StockSelectInfo info);
	}

	/**
	 * Duplicates are allowed, so a listener added twice is notified twice; each remove call drops
	 * only the first occurrence.
	 */
	public void addItemClickStockSelectListner(OnStockSelectListener listner) {
		if (listners == null) {
			listners = new ArrayList<OnStockSelectListener>();
		}
		listners.add(listner);
	}

	public void removeItemClickStockSelectListner(OnStockSelectListener listner) {
		if (listners != null) {
			listners.remove(listner);
		}
	}

}
