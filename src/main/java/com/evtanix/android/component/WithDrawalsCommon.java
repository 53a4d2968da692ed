/*
 * Shows a list of table rows and lets the user act on one by tapping it. The pageMode styled
 * attribute picks the second argument of every request. onForeground hides the empty note and
 * sends a refresh request. receive copies the fields listed in functionIds into row-by-column text
 * and color arrays and posts them to the adapter. Tapping a row records its index and sends it
 * back in a keydown request. Text responses are routed by id to a result dialog, a confirm dialog,
 * a follow-up action or a plain message. The dialog buttons call back through the static helper
 * methods.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import unnamed.BackEvent;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.CurveAttrs;

/**
 * 普通模式 与 三板模式 的适配布局
 *
 */
public class WithDrawalsCommon extends RelativeLayout implements PageLifecycle,DataReceiver{
	public static final String TAG = "WithDrawals";
	/**
	 * Values of pageMode: SANBAN_WEITUO_PAGE sends every request with SANBAN_PAGEID as its second
	 * argument, and PUTONG_WEITUO_PAGE sends the page id written inline in each send method.
	 */
	public static final int SANBAN_WEITUO_PAGE = 1;
	public static final int PUTONG_WEITUO_PAGE = 0;

	// 三板模式页面ID
	public static final int SANBAN_PAGEID = 20109;

	private Button confirmButton;
	private ListView codeList;
	private WithDrawalsAdapter adapter;
	private TextView emptyNote;

	/**
	 * Field ids read from each table response, in column order. Their count fixes how many cells
	 * every row has. A field that is missing from the response leaves its column null in the text
	 * array and 0 in the color array.
	 */
	private int[] functionIds = new int[] {
		2103,
		2140,
		2127,
		2129,
		2126,
		2128,
		2109,
		2105,
		2102
		
	};


	/**
	 * Both constructors that take attributes read pageMode. The context-only constructor does not
	 * call init, so that instance stays in PUTONG_WEITUO_PAGE mode unless init is called
	 * afterwards.
	 */
	public WithDrawalsCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init(context, attrs);
	}

	public WithDrawalsCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context, attrs);
	}

	public WithDrawalsCommon(Context context) {
		super(context);
	}
//	三板模式为 1 ，普通模式为 0 
    private int pageMode = PUTONG_WEITUO_PAGE;
    /**
     * Reads index 0 of CurveAttrs.WITHDRAWALS_ATTRS as the mode, and falls back to
     * PUTONG_WEITUO_PAGE when the attribute is not set. After recycle the TypedArray must not be
     * read again.
     */
    public void init(Context context, AttributeSet attr) {
        TypedArray a = context.obtainStyledAttributes(attr, CurveAttrs.WITHDRAWALS_ATTRS);
        pageMode = a.getInt(0, PUTONG_WEITUO_PAGE);
        a.recycle();
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views can be found only after inflation has added them, so the lookups run
		// after super.onFinishInflate.
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The adapter starts with no data, so the list shows no rows until the first table
		// response arrives.
		adapter = new WithDrawalsAdapter(this);
		codeList = (ListView) findViewById(R.id.codelist);
		codeList.setAdapter(adapter);
		codeList.setOnItemClickListener(new ItemClickListener(this));
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		emptyNote = (TextView) findViewById(R.id.empty_note);
	}

	public int OnNotifyProcess(String theNofityMessage) {
		return 0;
	}

	/**
	 * 刷新数据
	 */
	private void sendSubmit() {
        // Sends the refresh request with no payload. Its answer comes back through receive.
        if (pageMode == SANBAN_WEITUO_PAGE){
            RequestSender.sendRequest(2683, SANBAN_PAGEID, getPageId(), null);
        }else{
    		RequestSender.sendRequest(2683, 1806, getPageId(), null);
        }
	}


	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {
		// The note is hidden before the request goes out. It becomes visible again only when the
		// new response yields zero rows.
		emptyNote.setVisibility(View.GONE);
		sendSubmit();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Unregisters the page from InstanceRegistry, which is where getPageId looks up the id
		// attached to every request.
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void request() {
	}

	/**
	 * 发送选中行的按键消息
	 * @param index 选中的行索引
	 */
	public void sendIndexKeyDown(int index) {
		// Builds CRLF-separated key=value lines. For example, index 3 ends the payload with
		// "index=3\r\n". It goes out with the same request and page ids as sendSubmit, so only the
		// payload differs.
		StringBuilder param = new StringBuilder();
		param.append("reqtype=196608");
		param.append("\r\n");
		param.append("keydown=ok");
		param.append("\r\n");
		param.append("ctrlcount=1");
		param.append("\r\n");

		param.append("index=");
		param.append(index);
		param.append("\r\n");
        if (pageMode == SANBAN_WEITUO_PAGE){
            RequestSender.sendRequest(2683, SANBAN_PAGEID, getPageId(), param.toString());
        }else{
    		RequestSender.sendRequest(2683, 1806, getPageId(), param.toString());
        }
	}

	/**
	 * Set by ItemClickListener just before the row is sent, and read through getSelectedIndex.
	 */
	private int selectedIndex = 0;

	/**
	 * Posting to the view's queue means the dialog is built on the UI thread. theme carries the
	 * response id, which is 3008 or 3009 when called from receive.
	 */
	private void postResult(String title, String msg, int theme) {
		post(new PostResultTask(this, title, msg, theme));
	}

	@Override
	public void receive(StuffBaseStruct inComingPacket) {
		if (inComingPacket instanceof TableResponse) {
			int[][] mapData;
			String[][] stringData;
			TableResponse response = (TableResponse) inComingPacket;
			int rows = response.getRowCount();
			// A negative count drops the response and leaves the adapter untouched. A count of
			// zero goes on and yields an empty table, which ResetListTask shows as the visible
			// empty note.
			if (rows < 0) {
				return;
			}
			int cols = functionIds.length;
			stringData = new String[rows][cols];
			mapData = new int[rows][cols];

			// Copies each field into row-major arrays. With rows = 2, for example, functionIds[0]
			// fills stringData[0][0] and stringData[1][0]. If either the text array or the color
			// array is missing, the whole column is skipped.
			for (int col = 0; col < cols && col < functionIds.length; col++) {
				int fid = functionIds[col];
				String[] arr = response.getData(fid);
				int[] map = response.getMapData(fid);
				if (arr != null && map != null) {
					for (int row = 0; row < rows; row++) {
						stringData[row][col] = arr[row];
						mapData[row][col] = map[row];
					}
				}
			}
			final String[][] postedStrings = stringData;
			final int[][] postedMap = mapData;
			// The adapter data replacement and the list reset are both posted to run on the view's
			// message queue.
			post(new Runnable() {
				@Override
				public void run() {
					// The arrays are swapped and ResetListTask runs inline in the same posted
					// runnable. This way the notify call and the empty-note check both see the new
					// data.
					adapter.setStringData(postedStrings);
					adapter.setMapData(postedMap);
					new ResetListTask(WithDrawalsCommon.this).run();
				}
			});
		} else if (inComingPacket instanceof StuffTextStruct) {
			StuffTextStruct error = (StuffTextStruct) inComingPacket;
			int errorCode = error.getId();
			switch (errorCode) {
			// Shows a result dialog whose OK button sends sendSubmit again, which reloads the
			// list.
			case 3008:
			case 3009:
				postResult(error.getCaption(), error.getContent(), errorCode);
				break;
			// Shows a confirm dialog whose OK button sends sendQuery.
			case 3024: {
				showDialog(error.getCaption(), error.getContent(), this.getContext());
				break;
			}
			case 3000: {
				// Sends an action packet that is marked not to run on the UI thread. The list and
				// the dialogs are left alone.
				RequestPacket p = new RequestPacket(0, 2602);
				p.setRuningInUIThread(false);
				RequestSender.sendAction(p);
				break;
			}
			default: {
				// Any other id shows a plain dialog with the caption and content, and nothing
				// follows it.
				post(new ErrorTask(this, error));
				break;
			}
			}

		}

	}

	public void showDialog(String title, String msg, Context context) {
		// The dialog takes the page's own context when the posted task runs.
		post(new ShowDialogTask(this, title, msg));
	}

	private void resetList() {
		// Clearing both arrays makes getCount return 0. The private method is reached through
		// triggerResetList.
		adapter.setStringData((String[][]) null);
		adapter.setMapData((int[][]) null);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 辅助类访问内部成员
	 *
	 * @param withDrawalsCommon 外部类引用
	 */
	public static WithDrawalsAdapter getAdapter(WithDrawalsCommon withDrawalsCommon) {
		return withDrawalsCommon.adapter;
	}

	/**
	 * 辅助类访问内部成员
	 *
	 * @param withDrawalsCommon 外部类引用
	 */
	public static void triggerResetList(WithDrawalsCommon withDrawalsCommon) {
		withDrawalsCommon.resetList();
	}

	/**
	 * 辅助类访问内部成员
	 *
	 * @param withDrawalsCommon 外部类引用
	 */
	public static void triggerRefresh(WithDrawalsCommon withDrawalsCommon) {
		// Called by the OK button in PostResultTask to reload the list after a result is shown.
		withDrawalsCommon.sendSubmit();
	}

	/**
	 * 辅助类访问内部成员
	 *
	 * @param withDrawalsCommon 外部类引用
	 */
	public static void triggerQuery(WithDrawalsCommon withDrawalsCommon) {
		// Called by the OK button in ShowDialogTask.
		withDrawalsCommon.sendQuery();
	}

	/**
	 * 辅助类访问内部成员
	 *
	 * @param withDrawalsCommon 外部类引用
	 */
	public static TextView getEmptyNote(WithDrawalsCommon withDrawalsCommon) {
		return withDrawalsCommon.emptyNote;
	}

	/**
	 * 辅助类访问内部成员
	 *
	 * @param withDrawalsCommon 外部类引用
	 */
	public static int getSelectedIndex(WithDrawalsCommon withDrawalsCommon) {
		return withDrawalsCommon.selectedIndex;
	}

	private int getPageId() {
		int pageId = 0;
		try {
			// If the lookup throws, the stack trace is printed and 0 is returned, so the request
			// is sent with page id 0.
			pageId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return pageId;
	}

	/**
	 * 发送查询请求
	 */
	private void sendQuery() {
        if (pageMode == SANBAN_WEITUO_PAGE){
            // Uses a different request id from sendSubmit and a fixed payload. Only the second
            // argument changes with the mode.
            RequestSender.sendRequest(2619, SANBAN_PAGEID, getPageId(), "reqctrl=4630");
        }else{
    		RequestSender.sendRequest(2619, 1822, getPageId(), "reqctrl=4630");
        }
	}

	/**
	 * 委托列表适配器：每行按列显示文字，颜色取自应答中的颜色数据
	 */
	static class WithDrawalsAdapter extends BaseAdapter {
		/**
		 * Parallel row-by-column arrays that receive replaces together. Null means there are no
		 * rows.
		 */
		private String[][] stringData;
		private int[][] mapData;

		WithDrawalsAdapter(WithDrawalsCommon page) {
		}

		void setStringData(String[][] stringData) {
			this.stringData = stringData;
		}

		void setMapData(int[][] mapData) {
			this.mapData = mapData;
		}

		@Override
		public int getCount() {
			return stringData == null ? 0 : stringData.length;
		}

		@Override
		public Object getItem(int position) {
			return stringData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A LinearLayout passed in as convertView is reused, but its cells are always removed
			// and rebuilt from the current row.
			LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
					: new LinearLayout(parent.getContext());
			row.removeAllViews();
			String[] values = stringData[position];
			int[][] colorTable = mapData;
			for (int i = 0; i < values.length; i++) {
				// A null cell adds no view. The cells after it shift left, so the row ends up with
				// fewer, wider cells.
				if (values[i] == null) {
					continue;
				}
				TextView cell = new TextView(parent.getContext());
				cell.setText(values[i]);
				cell.setGravity(Gravity.CENTER);
				// A color of 0 keeps the TextView's default text color. Any other value is applied
				// as an ARGB color int.
				if (colorTable != null && colorTable[position][i] != 0) {
					cell.setTextColor(colorTable[position][i]);
				}
				// A width of 0 with weight 1 gives every cell an equal share of the row.
				row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}

	/**
	 * 确定按钮：返回上一页
	 */
	static class ConfirmClickListener implements View.OnClickListener {
		private final WithDrawalsCommon page;

		ConfirmClickListener(WithDrawalsCommon page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Sends a BackEvent through RequestSender and does not touch the list or the
			// selection.
			RequestSender.send(new BackEvent(1));
		}
	}

	/**
	 * 点击委托行：记下选中行并把选中行发给服务器（撤单）
	 */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final WithDrawalsCommon page;

		ItemClickListener(WithDrawalsCommon page) {
			this.page = page;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The index is stored before sending, so selectedIndex always matches the last row
			// sent.
			page.selectedIndex = position;
			page.sendIndexKeyDown(position);
		}
	}

	/**
	 * 显示撤单结果，确认后刷新委托列表
	 */
	static class PostResultTask implements Runnable {
		private final WithDrawalsCommon page;
		private final String title;
		private final String msg;
		private final int theme;

		PostResultTask(WithDrawalsCommon page, String title, String msg, int theme) {
			this.page = page;
			this.title = title;
			this.msg = msg;
			this.theme = theme;
		}

		@Override
		public void run() {
			// The result dialog has only an OK button. Pressing it triggers the refresh through
			// triggerRefresh.
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							triggerRefresh(page);
						}
					}).show();
		}
	}

	/**
	 * 在界面线程刷新列表，无数据时显示空数据提示
	 */
	static class ResetListTask implements Runnable {
		private final WithDrawalsCommon page;

		ResetListTask(WithDrawalsCommon page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Notifies first, then shows the empty note only when the adapter reports zero rows.
			getAdapter(page).notifyDataSetChanged();
			getEmptyNote(page).setVisibility(getAdapter(page).getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 在界面线程显示服务器返回的提示信息
	 */
	static class ErrorTask implements Runnable {
		private final WithDrawalsCommon page;
		private final StuffTextStruct error;

		ErrorTask(WithDrawalsCommon page, StuffTextStruct error) {
			this.page = page;
			this.error = error;
		}

		@Override
		public void run() {
			// A null listener means OK just dismisses the message.
			new AlertDialog.Builder(page.getContext()).setTitle(error.getCaption())
					.setMessage(error.getContent()).setPositiveButton("确定", null).show();
		}
	}

	/**
	 * 显示服务器要求确认的提示，确定后发出确认请求
	 */
	static class ShowDialogTask implements Runnable {
		private final WithDrawalsCommon page;
		private final String title;
		private final String msg;

		ShowDialogTask(WithDrawalsCommon page, String title, String msg) {
			this.page = page;
			this.title = title;
			this.msg = msg;
		}

		@Override
		public void run() {
			// OK sends the query through triggerQuery. Cancel dismisses without sending anything.
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							triggerQuery(page);
						}
					}).setNegativeButton("取消", null).show();
		}
	}
}
