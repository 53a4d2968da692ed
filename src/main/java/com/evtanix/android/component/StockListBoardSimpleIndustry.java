/*
 * Shows, for one stock, the industry board it belongs to in two labels, and opens that board when
 * tapped. request() sends the stock code with a request type chosen from a layout attribute and a
 * function id chosen from a stored preference. receive() copies three fields of the returned table
 * into an IndustryData that is kept across responses, then posts an IndustryRefresher so
 * updateLabels runs on the handler's thread. parseRuntimeParam must supply the stock before
 * request() sends anything, and onClick does nothing until a response has arrived.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.CurveAttrs;

public class StockListBoardSimpleIndustry extends RelativeLayout implements View.OnClickListener, PageLifecycle, DataReceiver {
	private List<TextView> textViews;

	private EQBasicStockInfo stockParam;
	private int requestType;
	/**
	 * Created with the view, so posted refreshes run on the thread that constructed it, which must
	 * have a Looper.
	 */
	private Handler handler = new Handler();


	/**
	 * This is the default until onForeground calls updateFunctionId, and it is also what that
	 * method picks for any stored preference other than 8.
	 */
	private int functionId = 1243;
	private IndustryData tableData;

	/**
	 * These fields are copied from each response in this order, and a field's column in
	 * IndustryData is its position here: 55 is column 0, 34818 is column 1 and 4 is column 2.
	 */
	private static final int[] fieldIds = new int[] {
		55,
		34818,
		4
	};
	
	public StockListBoardSimpleIndustry(Context context) {
		this(context, null, 0);
	}

	public StockListBoardSimpleIndustry(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StockListBoardSimpleIndustry(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}
	/**
	 * Shows row 0 only, with field 55 on the left label and 34818 on the right, each in its own
	 * colour; a missing value shows "--" in colour 0. Does nothing before the first response or
	 * after onRemove.
	 */
	private void updateLabels() {
		if (tableData != null) {
			String leftstring = tableData.getText(0, 55);
			int left_color = tableData.getColor(0, 55);
			TextView leftTextView = (TextView) findViewById(R.id.text_left);
			if (leftTextView != null) {
				leftTextView.setText((leftstring != null) ? leftstring : "--");
				leftTextView.setTextColor(left_color);
			}

			String rightstring = tableData.getText(0, 34818);

			int right_color = tableData.getColor(0, 34818);
			TextView rightTextView = (TextView) findViewById(R.id.text_right);
			if (rightTextView != null) {
				rightTextView.setText((rightstring != null) ? rightstring : "--");
				rightTextView.setTextColor(right_color);
			}
		}
	}
	private final void initAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				CurveAttrs.INDUSTRY_BOARD_ATTRS);
		// Attribute 0 picks the request type: 0, which is also the default when it is unset, gives
		// 2221, and any other value gives 2246.
		int authType = ta.getInteger(0, 0);
		requestType = (authType == 0) ? 2221 : 2246;
		ta.recycle();

		// Created inside the constructor, so the list exists before inflation calls addView for
		// the children.
		textViews = new ArrayList<TextView>();
		setOnClickListener(this);
	}
	public int OnNotifyProcess(String refresh_info) {
		return 0;
	}

	public static void refreshIndustry(final StockListBoardSimpleIndustry prop) {
		prop.updateLabels();
	}

	@Override
	public void addView(View child, int index,
			ViewGroup.LayoutParams params) {
		if (child instanceof TextView) {
			textViews.add((TextView) child);
		}
		super.addView(child, index, params);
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
	public void onClick(View v) {
		// Builds the jump target from row 0, passing field 55 as the code and field 4 as the name;
		// if the response lacked either column, that argument is null.
		if (tableData != null && tableData.texts != null) {
			String hyb = tableData.getText(0, 55);
			String hyname = tableData.getText(0, 4);
			final RequestPacket packet = new RequestPacket(1, 2210);
			EQBasicStockInfo param = new EQBasicStockInfo(hyb, hyname);
			final EQGotoParam request_param = new EQGotoParam(1, param);
			request_param.setUsedForAll();
			packet.setParam(request_param);
			RequestSender.dispatch(packet);
		}

	}

	@Override
	public void onForeground() {
		updateFunctionId();
	}
	@Override
	public void onPageFinishInflate() {

	}
	@Override
	public void onRemove() {
		// Unregisters the instance id used by request(); clearing tableData makes updateLabels and
		// onClick do nothing until a new response arrives.
		InstanceRegistry.removeInstance(this);

		if (tableData != null) {
			tableData = null;
		}

	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		int type = param.getValueType();

		// Only value types 1 and 21 carry the stock; any other type leaves the previous stock in
		// place.
		if (type == 1 || type == 21) {
			stockParam = (EQBasicStockInfo) param.getValue();
		}
	}
	/**
	 * Ignores anything that is not a TableResponse. Columns the response lacks are skipped,
	 * leaving null text and colour 0 at that position for every row; with 3 rows and no field 4,
	 * for example, texts is 3x3 with column 2 all null.
	 */
	public void receive(final StuffBaseStruct packet) {
		if (packet != null && packet instanceof TableResponse && fieldIds != null) {
			String[][] tableStrings;
			int[][] tableColors;

			final TableResponse ret = (TableResponse) packet;

			final int rows = ret.getRowCount();
			final int cols = ret.getColumnCount();

			final int maxFieldCount = fieldIds.length;

			tableColors = new int[rows][maxFieldCount];
			tableStrings = new String[rows][maxFieldCount];
			String[] titles = ret.getTitles();
			for (int j = 0; (j < maxFieldCount) && (j < fieldIds.length); j++) {
				final int fid = fieldIds[j];

				String[] texts;
				int[] colors;


				texts = ret.getTexts(fid);
				colors = ret.getColors(fid);

				if (texts == null || colors == null) {
					continue;
				}


				for (int i = 0; i < rows; i++) {
					tableStrings[i][j] = texts[i];
					tableColors[i][j] = colors[i];
				}
			}

			// IndustryData is created once and then overwritten field by field, so values not
			// refreshed below keep their earlier contents.
			if (tableData == null) {
				tableData = new IndustryData(this);
				tableData.fieldIds = fieldIds;
			}

			tableData.rows = rows ;
			tableData.cols = cols;
			tableData.texts = tableStrings;
			tableData.colors = tableColors;
			tableData.titles = titles;
			// Total count and start row are read only when the data type masked with 0x7000 equals
			// 8192; otherwise the values from an earlier response stay.
			if ((ret.getDataType(34056) & 0x7000) == 8192) {
				Object o = ret.getExtraData(34056);
				tableData.totalCount = (o == null) ? 0 : ((Integer) o).intValue();
			}
			if ((ret.getDataType(34055) & 0x7000) == 8192) {
				Object o = ret.getExtraData(34055);
				tableData.startRow = (o == null) ? 0 : ((Integer) o).intValue();
			}
			// Label changes are posted to the handler rather than made here, so they run on the
			// thread that created the view.
			handler.post(new IndustryRefresher(this));
		}

	}
	@Override
	public void request() {
		if(stockParam!=null){
			
			// If the registry throws, the request still goes out, with id -1.
			int requestId = -1;
			try {
				requestId = InstanceRegistry.getInstanceId(this);
			} catch (RequestException e) {
				e.printStackTrace();
			}
			RequestSender.requestData(requestType, functionId, requestId, buildRequestParams());
		}
	}
	@Override
	public void unlock() {
		
	}

	/**
	 * Produces three newline-terminated key=value lines, such as
	 * "stockcode=600000\nrowcount=40\nstartrow=0\n"; a null code is sent as an empty value.
	 * stockParam must already be set.
	 */
	private String buildRequestParams() { 
		StringBuilder sb = new StringBuilder();
		String leftString = stockParam.mStockCode;
		if (leftString == null) {
			leftString = "";
		}
		sb.append("stockcode=").append(leftString).append("\n");
		sb.append("rowcount=").append(40).append("\n");
		sb.append("startrow=").append(0).append("\n");
		return sb.toString();
	}

	/**
	 * Reads the stored board choice, which defaults to 7: 8 selects 1340, and every other value, 7
	 * included, selects 1243.
	 */
	private void updateFunctionId() {
		int board = PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_bankuai_id", 7);
		if (board == 7 || board == 8) {
			if (board == 7) {
				functionId = 1243;
			} else {
				functionId = 1340;
			}
		} else {
			functionId = 1243;
		}
	}


	/**
	 * 行业板块表格数据：按[行][fieldIds中的位置]存放文字和颜色
	 */
	private static class IndustryData {
		int[] fieldIds;
		int rows;
		int cols;
		String[][] texts;
		int[][] colors;
		String[] titles;
		int totalCount;
		int startRow;

		IndustryData(StockListBoardSimpleIndustry board) {
		}

		/**
		 * Linear search of fieldIds that returns -1 for an id that was not requested or when
		 * fieldIds is unset.
		 */
		private int indexOfField(int fieldId) {
			if (fieldIds != null) {
				for (int j = 0; j < fieldIds.length; j++) {
					if (fieldIds[j] == fieldId) {
						return j;
					}
				}
			}
			return -1;
		}

		/**
		 * 第row行、数据id为fieldId的文字，没有时为null
		 */
		String getText(int row, int fieldId) {
			int col = indexOfField(fieldId);
			if (texts == null || col < 0 || row < 0 || row >= texts.length) {
				return null;
			}
			return texts[row][col];
		}

		/**
		 * 第row行、数据id为fieldId的颜色，没有时为0
		 */
		int getColor(int row, int fieldId) {
			int col = indexOfField(fieldId);
			if (colors == null || col < 0 || row < 0 || row >= colors.length) {
				return 0;
			}
			return colors[row][col];
		}
	}

	/**
	 * 在界面线程刷新左右两个标签
	 */
	private static class IndustryRefresher implements Runnable {
		private final StockListBoardSimpleIndustry board;

		IndustryRefresher(StockListBoardSimpleIndustry board) {
			this.board = board;
		}

		@Override
		public void run() {
			refreshIndustry(board);
		}
	}
}
